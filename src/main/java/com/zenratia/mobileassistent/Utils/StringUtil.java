package com.zenratia.mobileassistent.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String checks. isNotEmptyPlus also treats the texts "null" and "(null)" as empty, as
 * ToolUtils.isNotEmptyPlus does.
 */
public class StringUtil {

    public static boolean isNotEmpty2(String str) {
        return !isEmpty(str);
    }

    public static boolean isNotEmptyPlus(String str) {
        return ToolUtils.getInstance().isNotEmptyPlus(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Epoch milliseconds as local date and time, e.g. "2024-10-21 10:00:27".
     */
    public static String long2Data(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static boolean HasDigit(String str) {
        return str != null && str.matches(".*\\d.*");
    }

    public static boolean containsLetter(String str) {
        return str != null && str.matches(".*[a-zA-Z].*");
    }
}
