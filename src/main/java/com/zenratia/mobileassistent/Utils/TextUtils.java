package com.zenratia.mobileassistent.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's own text helpers (not android.text.TextUtils).
 */
public class TextUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * At least 8 characters, with both digits and letters (the rule R.string.pwd_tip states).
     */
    public static boolean isLegalPwd(String pwd) {
        return pwd != null && pwd.length() >= 8 && StringUtil.HasDigit(pwd) && StringUtil.containsLetter(pwd);
    }

    /**
     * Masks the middle of a number, keeping the first 3 and last 4 characters:
     * "13800001111" gives "138****1111". Numbers of 7 characters or fewer are returned as they are.
     */
    public static String getHiddenNumber(String number) {
        if (number == null || number.length() <= 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    /**
     * Two digits at least: 1 gives "01", 12 gives "12".
     */
    public static String formatNum(int num) {
        return String.format("%02d", num);
    }

    /**
     * Epoch milliseconds given as text, shown as local date, hours and minutes, e.g.
     * "2024-10-21 10:00".
     */
    public static String formatDateHm(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(millis)));
    }
}
