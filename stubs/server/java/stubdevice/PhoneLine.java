/*
 * Stand-in for the device's telephony around the phone stand-in (stubphone.Phone): the call state Phone reports is
 * what TelephonyManager.getCallState() answers (Robolectric's ShadowTelephonyManager), and TelecomManager.endCall()
 * ends Phone's call under way (Robolectric's ShadowTelecomManager only answers false). Listed as a shadow in
 * robolectric.properties; connected by the start.
 */
package stubdevice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import stubphone.Phone;

@Implements(TelecomManager.class)
public class PhoneLine extends ShadowTelecomManager {

    /** Connects the phone stand-in to this device's telephony, with no call under way. */
    public static void install() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        Phone.connect(state -> shadowOf(tm).setCallState(state));
    }

    /** Ends the call under way, as the platform does for an app allowed to (ANSWER_PHONE_CALLS): true when one was. */
    @Implementation
    @Override
    public boolean endCall() {
        return Phone.hangUp();
    }
}
