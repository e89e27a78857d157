package com.zenratia.mobileassistent.page.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;

import java.net.InetAddress;

/**
 * SIM presence and the server address facts the SIP page needs.
 */
public class LoginHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();

    private static LoginHelper INSTANCE;

    public static LoginHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoginHelper();
        }
        return INSTANCE;
    }

    private LoginHelper() {
    }

    /**
     * False when the phone reports no SIM or an unknown SIM state.
     */
    public boolean hasSimCard() {
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * The IP address of the server the login address names ("host", "host:port", with or without
     * "https://" and a path). A name is looked up, so this must not run on the main thread; when
     * the lookup fails the host itself is returned.
     */
    public String getIpAddress(String ipAddressPref) {
        String host = ipAddressPref == null ? "" : ipAddressPref.trim();
        int scheme = host.indexOf("://");
        if (scheme >= 0) {
            host = host.substring(scheme + 3);
        }
        int slash = host.indexOf('/');
        if (slash >= 0) {
            host = host.substring(0, slash);
        }
        // The login screen accepts a full-width colon too.
        host = host.replace("：", ":");
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (host.isEmpty()) {
            return host;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            LogUtils.w(TAG, "getIpAddress: " + host + " -> " + e.getMessage());
            return host;
        }
    }

    /**
     * "intranet" for a private, loopback or link-local address, otherwise "internet".
     */
    public String getIpType(String address) {
        try {
            InetAddress inetAddress = InetAddress.getByName(address);
            if (inetAddress.isSiteLocalAddress() || inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
                return "intranet";
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getIpType: " + address + " -> " + e.getMessage());
        }
        return "internet";
    }
}
