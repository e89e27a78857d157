package com.zenratia.mobileassistent.Utils.logs;

import android.util.Log;

import com.orhanobut.logger.Logger;

/**
 * d, e, i and w go through Logger, whose adapters MyApplication sets up (WARN and ERROR reach the
 * disk log). The n-forms write to logcat only.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";

    public static void d(String tag, String msg) {
        Logger.t(tag).d(msg);
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Logger.t(tag).i(msg);
    }

    public static void w(String tag, String msg) {
        Logger.t(tag).w(msg);
    }

    public static void nd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ne(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void nw(String tag, String msg) {
        Log.w(tag, msg);
    }
}
