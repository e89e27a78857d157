package com.zenratia.mobileassistent.Utils.logs;

import android.util.Log;

/**
 * Writes an uncaught exception to the log (ERROR, so it reaches the disk log), then hands it to
 * the handler that was there before.
 */
public class CrashUtils implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashUtils";

    private static CrashUtils INSTANCE;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashUtils();
        }
        return INSTANCE;
    }

    private CrashUtils() {
    }

    public void init() {
        // A second init keeps the first one's previous handler, so it never hands to itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.e(TAG, "crash in " + t.getName() + ": " + Log.getStackTraceString(e));
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
