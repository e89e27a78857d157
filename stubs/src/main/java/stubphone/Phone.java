// Stand-in for the phone's dialer and call recorder, which the Robolectric host lacks. A call the app places (its
// ACTION_CALL intent, handed over by the host) is answered at once and is off hook for talkSeconds on the device's
// clock (the main looper's), or until the app ends it (TelecomManager.endCall, which the host turns into hangUp);
// then it is idle, adds its row to the call log (CallLogProvider) and, like a phone that records calls, writes its
// recording (AMR-NB, silent) into Recordings/Call on the external storage, where the app looks for recordings.
// ring() is an incoming call: ringing, then off hook while answered, or missed. The host's telephony hears the call
// state through connect().
package stubphone;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.IntConsumer;

public final class Phone {
    /** How long the other side talks on an answered call; 0: it does not answer. */
    public static int talkSeconds = 30;
    /** How long an incoming call rings before it is answered or missed. */
    public static final int RING_SECONDS = 3;
    /** Hears each change of the call state (TelephonyManager.CALL_STATE_*). */
    private static IntConsumer callState = state -> { };
    /** The end of each call under way, latest last. */
    private static final List<Runnable> calls = new ArrayList<>();

    private Phone() {
    }

    /** Connects the host's telephony, which hears the call state, to a phone with no call under way. */
    public static void connect(IntConsumer listener) {
        callState = listener;
        calls.clear();
    }

    /** A call placed by the app (an ACTION_CALL intent to tel:NUMBER): logged as outgoing, recorded when answered. */
    public static void call(Context context, Intent intent) {
        PhoneAccountHandle sim = intent.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        begin(context, intent.getData().getSchemeSpecificPart(), CallLog.Calls.OUTGOING_TYPE, 0, talkSeconds,
                sim == null ? "1" : sim.getId());
    }

    /** A call from number to this phone: it rings, then is answered and talked for seconds, or missed when seconds is 0. */
    public static void ring(Context context, String number, int seconds) {
        begin(context, number, seconds > 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE, RING_SECONDS,
                seconds, "1");
    }

    /** Ends the latest call under way now, with the talk time so far (TelecomManager.endCall); false when none is. */
    public static boolean hangUp() {
        if (calls.isEmpty()) {
            return false;
        }
        calls.get(calls.size() - 1).run();
        return true;
    }

    private static void begin(Context context, String number, int type, int ringSeconds, int seconds, String sim) {
        long start = System.currentTimeMillis();
        long[] answered = {0};
        Handler main = new Handler(Looper.getMainLooper());
        Runnable[] end = new Runnable[1];
        end[0] = () -> {
            main.removeCallbacksAndMessages(null);
            if (calls.remove(end[0])) {
                if (calls.isEmpty()) {
                    callState.accept(TelephonyManager.CALL_STATE_IDLE);
                }
                long talked = answered[0] == 0 ? 0 : (System.currentTimeMillis() - answered[0]) / 1000;
                log(context, number, answered[0] == 0 && type == CallLog.Calls.INCOMING_TYPE ? CallLog.Calls.MISSED_TYPE
                        : type, start, (int) Math.min(seconds, talked), sim);
            }
        };
        Runnable answer = () -> {
            if (seconds <= 0) {
                end[0].run();
                return;
            }
            answered[0] = System.currentTimeMillis();
            callState.accept(TelephonyManager.CALL_STATE_OFFHOOK);
            main.postDelayed(end[0], seconds * 1000L);
        };
        calls.add(end[0]);
        if (ringSeconds > 0) {
            callState.accept(TelephonyManager.CALL_STATE_RINGING);
            main.postDelayed(answer, ringSeconds * 1000L);
        } else {
            answer.run();
        }
    }

    private static void log(Context context, String number, int type, long start, int seconds, String sim) {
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
            byte[] frames = new byte[seconds * 50];
            java.util.Arrays.fill(frames, (byte) 0x7c);   // 20 ms frames of type 15, NO_DATA: silence
            out.write(frames);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        file.setLastModified(start + seconds * 1000L);
    }
}
