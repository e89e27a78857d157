package com.zenratia.mobileassistent.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.zenratia.mobileassistent.BuildConfig;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.SendSmsBean;
import com.zenratia.mobileassistent.bean.SipBean;
import com.zenratia.mobileassistent.bean.socket_bean.CallBean;
import com.zenratia.mobileassistent.contacts.Contacts;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.page.helper.SimHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Calls, SMS and device facts. The calling SIM is the preference "sim" (0 = card one, 1 = card
 * two), its own number "sim_one_number" / "sim_two_number".
 */
public class PhoneUtils {

    private static final String TAG = "PhoneUtils";

    private static PhoneUtils INSTANCE;

    public static PhoneUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PhoneUtils();
        }
        return INSTANCE;
    }

    private PhoneUtils() {
    }

    private static Context app() {
        return MyApplication.getInstance();
    }

    /**
     * The device's Android id, or "" when there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * True when the calling SIM has its own number set.
     */
    public static boolean isSettingNumber() {
        return StringUtil.isNotEmpty2(Utils.getMainNumber());
    }

    /**
     * Places a call on the line the settings choose ("call_method"): SIP (3) posts the SipBean that
     * MainActivity turns into a SIP call; SIM (0), middle number (1) and callback/API (2) send a
     * pre-call request, and the server's "precall" answer makes MainActivity dial. key is the task
     * row's key (empty when the number is not from a task).
     */
    public static void call(String number, String key, Activity activity) {
        MyApplication.getInstance().key = key;
        int callMethod = SpUtils.getInt("call_method", 0);
        LogUtils.w(TAG, "call: " + number + " key " + key + " call_method " + callMethod);
        switch (callMethod) {
            case 3:
                EventBus.getDefault().post(new SipBean(number, key));
                break;
            case 1:
                NetManager.preCallRequest(number, "mid", key);
                break;
            case 2:
                NetManager.preCallRequest(number, "api", key);
                break;
            default:
                NetManager.preCallRequest(number, "normal", key);
                break;
        }
    }

    /**
     * Dials number from this phone on the calling SIM. Notes the number for the call-log reader
     * (ContactUtils ties the call log's SIM account to the calling number) and marks the call
     * status "out_going" for the pre-call confirmation.
     */
    @SuppressLint("MissingPermission")
    public static void dialPhone(Context context, String number, CallBean.DataBean data) {
        LogUtils.w(TAG, "dialPhone: " + number + " type " + (data == null ? "" : data.getType()));
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        PhoneAccountHandle handle = getCallSimAccount(context);
        if (handle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        }
        MyApplication.getInstance().recordNum = number;
        MyApplication.getInstance().isRecord = 2;
        try {
            context.startActivity(intent);
            SpUtils.putString("call_status", Contacts.OUT_GOING_STATUS);
        } catch (Exception e) {
            LogUtils.e(TAG, "dialPhone: " + e.getMessage());
        }
    }

    /**
     * The phone account of the SIM chosen by "sim", or null (system default) when it can't be
     * told.
     */
    @SuppressLint("MissingPermission")
    private static PhoneAccountHandle getCallSimAccount(Context context) {
        try {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            List<PhoneAccountHandle> accounts = telecomManager.getCallCapablePhoneAccounts();
            int sim = SpUtils.getInt("sim", 0);
            if (accounts != null && sim < accounts.size()) {
                return accounts.get(sim);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getCallSimAccount: " + e.getMessage());
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static void answerRingingCall(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            LogUtils.w(TAG, "answerRingingCall: not allowed");
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        telecomManager.acceptRingingCall();
    }

    /**
     * Opens the system call settings (where call recording is switched on).
     */
    public static void startCallSetting(Activity activity) {
        try {
            activity.startActivity(new Intent(TelecomManager.ACTION_SHOW_CALL_SETTINGS));
        } catch (Exception e) {
            LogUtils.e(TAG, "startCallSetting: " + e.getMessage());
        }
    }

    /**
     * Makes card simIndex (0 or 1) the calling SIM.
     */
    public static void changeCallSim(int simIndex) {
        SpUtils.putInt("sim", simIndex);
    }

    /**
     * Sends text through the platform SmsManager on SIM slot simIndex, then posts SendSmsBean:
     * res 0 sent, 1 failed.
     */
    public static void sendSMS(Context context, String number, String text, int simIndex) {
        int res = 0;
        try {
            SmsManager smsManager = getSmsManager(context, simIndex);
            smsManager.sendMultipartTextMessage(number, null, smsManager.divideMessage(text), null, null);
        } catch (Exception e) {
            LogUtils.e(TAG, "sendSMS: " + e.getMessage());
            res = 1;
        }
        EventBus.getDefault().post(new SendSmsBean(res));
    }

    @SuppressLint("MissingPermission")
    private static SmsManager getSmsManager(Context context, int simIndex) {
        if (PermissionUtils.getInstance().readPhoneState()) {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(simIndex);
            if (info != null) {
                return SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
            }
        }
        return SmsManager.getDefault();
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneLegal(String number) {
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    public static boolean PhoneLegal(String number) {
        return isPhoneLegal(number);
    }

    /**
     * Saves the active SIMs as "sim_info", a JSON array in slot order whose entries carry the card's
     * ICCID as "cc_id" (CallMaxAddActivity reads it for card one and two). null saves an empty
     * array.
     */
    public static void saveLatestSubInfo(List<SubscriptionInfo> subscriptionInfos) {
        JSONArray array = new JSONArray();
        if (subscriptionInfos != null) {
            List<SubscriptionInfo> sorted = new ArrayList<>(subscriptionInfos);
            Collections.sort(sorted, (a, b) -> Integer.compare(a.getSimSlotIndex(), b.getSimSlotIndex()));
            try {
                for (SubscriptionInfo info : sorted) {
                    JSONObject object = new JSONObject();
                    object.put("cc_id", info.getIccId());
                    array.put(object);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "saveLatestSubInfo: " + e.getMessage());
            }
        }
        SpUtils.putString("sim_info", array.toString());
    }

    public static int getSimCount() {
        return SimHelper.getInstance().getSimCount();
    }

    /**
     * The IMEI of a slot, or "" when the system does not give it (ordinary apps can't read it
     * since Android 10).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slotIndex) : tm.getDeviceId(slotIndex);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMac() {
        WifiInfo info = getWifiInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * The Wi-Fi IPv4 address as dotted text, e.g. "192.168.1.20".
     */
    public static String getWifiIp() {
        WifiInfo info = getWifiInfo();
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    private static WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) app().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public static String getAppVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Battery level in percent.
     */
    public static int getBattery() {
        BatteryManager batteryManager = (BatteryManager) app().getSystemService(Context.BATTERY_SERVICE);
        return batteryManager == null ? 0 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * Memory as "available/total" in MB, e.g. "1520/3742".
     */
    public static String getRAMInfo() {
        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / 1024 / 1024 + "/" + memoryInfo.totalMem / 1024 / 1024;
    }
}
