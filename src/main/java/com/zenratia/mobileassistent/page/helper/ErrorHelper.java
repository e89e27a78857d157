/*
 * Keeps two records in SpUtils, "filing" for TYPE_1 and "call_duration" for TYPE_2, each stored as
 * value@count#value@count. calculateError folds each new reading into both records: the first pair
 * tracks the largest value seen and how often it recurred, and the second pair tracks the
 * smallest. getErrorTime returns a stored forced time, or else getAppError's value derived from
 * TYPE_1's largest value, in milliseconds.
 */
package com.zenratia.mobileassistent.page.helper;

import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;

public class ErrorHelper {

    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static ErrorHelper INSTANCE;
    private static final String TAG = ErrorHelper.class.getSimpleName();
    /**
     * Neither separator is special in the regex that String.split takes, so getErrorInfo splits on
     * them without escaping.
     */
    public static final String SYMBOL_RULE = "#";
    public static final String SYMBOL_COUNT = "@";
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    private ErrorHelper() {
    }

    public static ErrorHelper getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new ErrorHelper();
        }

        return INSTANCE;
    }

    /**
     * 获取错误间隔时间间隔
     */
    public int getAppError() {
        // Uses the first number of the TYPE_1 record; for example, a stored 12@3#4@1 gives 12000
        // ms, and with nothing stored the result is 10000.
        int[] errorInfo = getErrorInfo(TYPE_1);

        if (errorInfo == null) {
            return 10000;
        }

        return errorInfo[0] * 1000;
    }

    /**
     * 读取保存的信息，格式为 time@count#time@count
     */
    public int[] getErrorInfo(int type) {

        String error = SpUtils.getString("filing", "");
        if (type == TYPE_2) {
            error = SpUtils.getString("call_duration", "");
        }

        // Nothing stored yet; callers treat null as no record.
        if (error.isEmpty()) {
            return null;
        }

        // The result order is {firstValue, firstCount, secondValue, secondCount}. A string without
        // both pairs or with non-numeric parts throws here instead of returning.
        String[] pairs = error.split(SYMBOL_RULE);
        String[] lastDot = pairs[0].split(SYMBOL_COUNT);
        String[] lastMinue = pairs[1].split(SYMBOL_COUNT);

        return new int[]{Integer.parseInt(lastDot[0]), Integer.parseInt(lastDot[1]),
                Integer.parseInt(lastMinue[0]), Integer.parseInt(lastMinue[1])};

    }

    /**
     * 设置相关信息
     * @param type
     * @param lastDotTime
     * @param lastDotCount
     * @param lastMinueTime
     * @param lastMinueCount
     */
    public void setErrorInfo(int type, long lastDotTime, int lastDotCount, long lastMinueTime, int lastMinueCount) {
        // Types other than TYPE_1 and TYPE_2 write nothing.
        if (TYPE_1 == type) {
            SpUtils.putString("filing", lastDotTime + SYMBOL_COUNT + lastDotCount + SYMBOL_RULE + lastMinueTime + SYMBOL_COUNT + lastMinueCount);
        } else if (TYPE_2 == type) {
            SpUtils.putString("call_duration", lastDotTime + SYMBOL_COUNT + lastDotCount + SYMBOL_RULE + lastMinueTime + SYMBOL_COUNT + lastMinueCount);
        }
    }


    /**
     * 更新两类记录，并写入 bean 的保留字段
     */
    public CustomCallRecorderBean calculateError(long lastDot, long lastMinue, CustomCallRecorderBean custom) {
        // Both records follow the same rules. A value above the stored first value replaces it
        // with count 1, and an equal value increments its count. Below that, a value equal to the
        // second value increments the second count, a smaller one replaces it with count 1, and
        // one strictly between the two leaves the record unchanged. Example with 30@2#5@1: 40
        // gives 40@1#5@1, 30 gives 30@3#5@1, 5 gives 30@2#5@2, 3 gives 30@2#3@1, and 10 keeps
        // 30@2#5@1.
        int[] all = getErrorInfo(TYPE_1);

        if (all == null) {
            // The first reading seeds both pairs with the same value and count 1.
            setErrorInfo(TYPE_1, lastDot, 1, lastDot, 1);
            custom.setReservedField2(getStrandString(lastDot, 1, lastDot, 1));
        } else {
            String content = getStrandString(all[0], all[1], all[2], all[3]);
            if (lastDot > all[0]) {
                setErrorInfo(TYPE_1, lastDot, 1, all[2], all[3]);
                content = getStrandString(lastDot, 1, all[2], all[3]);
            } else if (lastDot == all[0]) {
                setErrorInfo(TYPE_1, lastDot, all[1] + 1, all[2], all[3]);
                content = getStrandString(lastDot, all[1] + 1, all[2], all[3]);
            } else {
                if (lastDot == all[2]) {
                    setErrorInfo(TYPE_1, all[0], all[1], all[2], all[3] + 1);
                    content = getStrandString(all[0], all[1], all[2], all[3] + 1);
                } else if (lastDot < all[2]) {
                    setErrorInfo(TYPE_1, all[0], all[1], lastDot, 1);
                    content = getStrandString(all[0], all[1], lastDot, 1);
                }
            }
            // The bean receives the same string that was just persisted, so its reserved field
            // mirrors the stored record.
            custom.setReservedField2(content);
        }

        // The second record is updated from lastMinue under the same rules and stored in
        // reservedField3; the same bean instance is returned.
        all = getErrorInfo(TYPE_2);

        if (all == null) {
            setErrorInfo(TYPE_2, lastMinue, 1, lastMinue, 1);
            custom.setReservedField3(getStrandString(lastMinue, 1, lastMinue, 1));
        } else {
            String content = getStrandString(all[0], all[1], all[2], all[3]);
            if (lastMinue > all[0]) {
                setErrorInfo(TYPE_2, lastMinue, 1, all[2], all[3]);
                content = getStrandString(lastMinue, 1, all[2], all[3]);
            } else if (lastMinue == all[0]) {
                setErrorInfo(TYPE_2, lastMinue, all[1] + 1, all[2], all[3]);
                content = getStrandString(lastMinue, all[1] + 1, all[2], all[3]);
            } else {
                if (lastMinue == all[2]) {
                    setErrorInfo(TYPE_2, all[0], all[1], all[2], all[3] + 1);
                    content = getStrandString(all[0], all[1], all[2], all[3] + 1);
                } else if (lastMinue < all[2]) {
                    setErrorInfo(TYPE_2, all[0], all[1], lastMinue, 1);
                    content = getStrandString(all[0], all[1], lastMinue, 1);
                }
            }
            custom.setReservedField3(content);
        }

        return custom;
    }

    /**
     * 拼接记录字符串
     *
     * @param lastDot      上一个点
     * @param lastDotCount 上一个点重复的次数
     * @param lastMinue    上一分钟
     * @param lastMinueCount 上一分钟重复的次数
     */
    public String getStrandString(long lastDot, int lastDotCount, long lastMinue, int lastMinueCount) {
        return lastDot + SYMBOL_COUNT + lastDotCount + SYMBOL_RULE + lastMinue + SYMBOL_COUNT + lastMinueCount;
    }


    /**
     * 设置强制的时间（秒）
     */
    public void setForceTime(String time) {
        try {
            // Negative values are ignored and unparsable input is only logged, leaving any earlier
            // value in place; storing 0 makes getErrorTime fall back to getAppError.
            int seconds = Integer.parseInt(time);
            if (seconds < 0) {
                return;
            }

            SpUtils.putInt("force_time", seconds);
        } catch (Exception e) {
            LogUtils.e(TAG, "setForceTime Exception: " + e.getMessage());
        }
    }

    /**
     * 获取时间（毫秒）
     */
    public int getErrorTime() {
        // A positive forced time in seconds takes priority; for example, 15 gives 15000 ms.
        int result = SpUtils.getInt("force_time", 0);
        if (result > 0) {
            return result * 1000;
        }

        return getAppError();
    }
}
