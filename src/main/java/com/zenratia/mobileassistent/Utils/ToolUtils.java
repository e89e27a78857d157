/*
 * A singleton of small helpers, created on the first getInstance call. isEmptyPlus treats null,
 * "", "null" and "(null)" as empty, and isNotEmptyPlus and getRealPhone build on it. isConnected
 * asks ConnectivityManager for the active network. getRealPhone uses the number_hidden preference
 * read by isNumHidden, or a '*' in the plain number, to choose between the plain number and
 * hiddenNum passed through base64Decode.
 */
package com.zenratia.mobileassistent.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zenratia.mobileassistent.MyApplication;

/**
 * 工具类
 */
public class ToolUtils {

    private static final String TAG = "ToolUtils";

    private ToolUtils() {
    }

    private static ToolUtils INSTANCE = null;

    public static ToolUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ToolUtils();
        }
        return INSTANCE;
    }

    /**
     * 判定当前网络是否连接
     *
     * @return false or true
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) return false;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return null != activeNetwork && activeNetwork.isConnected();
    }

    public boolean isNumHidden() {
        String numberHidden = SpUtils.getString("number_hidden", "0");
        // Every stored value other than "0" counts as hidden, including an empty string.
        return !"0".equals(numberHidden);
    }

    public String base64Decode(String encoded) {
        byte[] byteArray = Base64.decode(encoded, Base64.DEFAULT);
        String decoded = new String(byteArray);
        Log.d(TAG, "base64Decode: " + encoded + " -> " + decoded);
        return decoded;
    }

    public boolean isEmptyPlus(CharSequence str) {
        if (TextUtils.isEmpty(str)) return true;
        // contentEquals compares characters, so a StringBuilder holding "null" counts as empty,
        // while "NULL" does not.
        return "null".contentEquals(str) || "(null)".contentEquals(str);
    }

    public boolean isNotEmptyPlus(CharSequence str) {
        return !isEmptyPlus(str);
    }

    /**
     * 获取真实手机号，号码隐藏时解码hiddenNum
     * @param number
     * @param hiddenNum
     * @return
     */
    public String getRealPhone(String number, String hiddenNum) {
        if (isEmptyPlus(hiddenNum)) {
            return number;
        }
        // Example: number "138****5678" with hiding turned off still decodes hiddenNum because of
        // the '*'. Here number must be non-null.
        return (isNumHidden() || number.contains("*")) ? base64Decode(hiddenNum) : number;
    }
}
