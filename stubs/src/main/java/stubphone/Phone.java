// Stand-in for the phone's dialer and call recorder, which the Robolectric host lacks. A call the app places (its
// ACTION_CALL intent, handed over by the host) is answered and talked for talkSeconds: it adds its row to the call
// log (CallLogProvider) and, like a phone that records calls, writes its recording into Recordings/Call on the
// external storage, where the app looks for recordings. ring() adds an incoming call, or a missed one.
package stubphone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Phone {
    /** How long the other side talks on an answered call; 0: it does not answer. */
    public static int talkSeconds = 30;

    private Phone() {
    }

    /** A call placed by the app (an ACTION_CALL intent to tel:NUMBER): logged as outgoing, recorded when answered. */
    public static void call(Context context, Intent intent) {
        PhoneAccountHandle sim = intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        log(context, intent.getData().getSchemeSpecificPart(), CallLog.Calls.OUTGOING_TYPE, talkSeconds,
                sim == null ? "1" : sim.getId());
    }

    /** A call from number to this phone: answered and talked for seconds, or missed when seconds is 0. */
    public static void ring(Context context, String number, int seconds) {
        log(context, number, seconds > 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE, seconds, "1");
    }

    private static void log(Context context, String number, int type, int seconds, String sim) {
        long start = System.currentTimeMillis();
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.CACHED_NAME, "");
        row.put(CallLog.Calls.DATE, start);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.PHONE_ACCOUNT_ID, sim);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        if (seconds > 0) {
            record(number, start, seconds);
        }
    }

    /** The recorder's file: NUMBER_yyyyMMddHHmmss.amr, last written when the call ended. */
    private static void record(String number, long start, int seconds) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Recordings/Call");
        folder.mkdirs();
        File file = new File(folder, number + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(start)) + ".amr");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[seconds * 50]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(start + seconds * 1000L);
    }
}
