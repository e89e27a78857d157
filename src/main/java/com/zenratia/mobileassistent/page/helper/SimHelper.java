/*
 * Reads the device's SIM subscriptions and caches the numbers in SpUtils. Every non-empty number
 * read is stored under sim_one_real or sim_two_real, and under sim_one_number or sim_two_number
 * only if it does not end in 0000. getSimNum is the main entry: after context, SIM and permission
 * checks it reads one or two active subscriptions, stores what it found and reports the outcome as
 * a PhoneInfo type code. getSimCalling and getCdrCalling later pick a stored number using the sim
 * preference. checkNumberPool sends the cached numbers to the server and blanks any the reply does
 * not list.
 */
package com.zenratia.mobileassistent.page.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.hjq.permissions.XXPermissions;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CheckNumber;
import com.zenratia.mobileassistent.bean.PhoneInfo;
import com.zenratia.mobileassistent.bean.SettingRefresh;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 此类处理一些有关卡信息的功能
 * 卡槽切换
 */
public class SimHelper {

    /**
     * Created lazily by getInstance; the constructor is private.
     */
    private static SimHelper INSTANCE;

    private static final String TAG = SimHelper.class.getSimpleName();

    /**
     * 当前读到的卡1号码
     */
    public static String READ_NUM_1 = "";
    /**
     * 当前读到的卡2号码
     */
    public static String READ_NUM_2 = "";

    /**
     * 通话记录时 不知道是哪个卡的记录 的 获取拨打电话开启的那个卡的号码
     */
    public String getSimCalling() {
        // A sim preference of 0 selects slot one's cached number; any other value selects slot
        // two's.
        int sim = SpUtils.getInt("sim", 0);
        return sim == 0 ? SpUtils.getString("sim_one_number", "") : SpUtils.getString("sim_two_number", "");
    }

    /**
     * 通话记录时 不知道是哪个卡的记录 的 获取拨打电话开启的那个卡的号码
     */
    public String getCdrCalling(String key) {
        // Starts from the current calling SIM's number, which is returned as is when key is empty.
        String num = getSimCalling();
        if (TextUtils.isEmpty(key)) {
            return num;
        }

        // A value stored under key that is empty or ends in 0000 is not used. On a two-SIM device
        // the other slot's read number is taken instead (sim 0 gives sim_two_real); on other
        // devices the calling SIM's number stays. Any other stored value is returned unchanged.
        String real = SpUtils.getString(key, "");
        if (real.isEmpty() || real.endsWith(DefineFields.END_40)) {
            if (PhoneUtils.getSimCount() == 2) {
                int sim = SpUtils.getInt("sim", 0);
                num = sim == 0 ?
                        SpUtils.getString("sim_two_real", "") :
                        SpUtils.getString("sim_one_real", "");
            }
        } else {
            num = real;
        }

        return num;
    }

    /**
     * Returns 0 when there is no SubscriptionManager or PermissionUtils.readPhoneState() is false;
     * otherwise it returns the active subscription count.
     */
    public int getSimCount() {
        int count = 0;

        SubscriptionManager subscriptionManager = SubscriptionManager.from(MyApplication.getInstance());

        if (subscriptionManager == null) {
            return count;
        }

        if (PermissionUtils.getInstance().readPhoneState()) {

            count = subscriptionManager.getActiveSubscriptionInfoCount();

            Log.d(TAG, "getSimCount: " + count);
        }

        return count;
    }

    /**
     * 获取就绪的卡槽：0 或 1，两个都就绪为 2，否则 -1
     */
    public int getIndexState() {
        int res = -1;
        // getSimState(int) needs Android O, so older versions return -1 without checking; for
        // example, slot 0 not ready and slot 1 ready gives 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            boolean sim1Ready = (tm.getSimState(0) == TelephonyManager.SIM_STATE_READY);
            boolean sim2Ready = (tm.getSimState(1) == TelephonyManager.SIM_STATE_READY);

            if (sim1Ready && sim2Ready) {
                res = 2;
            } else if (sim1Ready) {
                res = 0;
            } else if (sim2Ready) {
                res = 1;
            }

            Log.w(TAG, "getIndexState:  sim1 = " + sim1Ready + " ,sim2 = " + sim2Ready + " ,res = " + res);
        }

        return res;
    }


    /**
     * 获取sim卡信息
     */
    @SuppressLint("MissingPermission")
    public PhoneInfo getSimNum(Context context) {
        Log.e("ceshi", SpUtils.getString("sim_one_number", "") + "onenumber1");
        PhoneInfo phoneInfo = new PhoneInfo(0);

        // Early exits: a null context returns the PhoneInfo(0) as built, no SIM card sets type -2,
        // and missing phone permissions set type 7.
        if (context == null) {
            LogUtils.e(TAG, "getSimNum null");
            LogUtils.ne(TAG, "getSimNum null");
            return phoneInfo;
        }
        if (!LoginHelper.getInstance().hasSimCard()){
            LogUtils.w(TAG, "getPhone: no SIM Card");
            LogUtils.nw(TAG, "getPhone: no SIM Card");
            phoneInfo.setType(-2);
            return phoneInfo;
        }

        if (!XXPermissions.isGranted(context, PermissionUtils.getInstance().getPhonePers())) {
            LogUtils.w(TAG, "getPhone: no permission");
            phoneInfo.setType(7);
            return phoneInfo;
        }

        SubscriptionManager manager = SubscriptionManager.from(context);
        List<SubscriptionInfo> infoList = manager.getActiveSubscriptionInfoList();
        // An empty or null subscription list leaves the type unchanged, or sets -1 when isMIUI is
        // true; more than two subscriptions also leave the type unchanged.
        if (infoList != null && infoList.size() > 0) {
            if (infoList.size() == 1) {
                SubscriptionInfo info = infoList.get(0);
                String number = info.getNumber();
                Log.d(TAG, "onGranted1: " + number);
                // With a single subscription, an empty number gives type -1 when isMIUI is true
                // and 4 otherwise. A non-empty number is placed by getIndexState: only slot 1
                // ready gives type 2 and num2, and any other state, including both slots ready or
                // a version before Android O, gives type 1 and num1.
                if (!TextUtils.isEmpty(number)) {
                    // 1. 设置能读到电话号码的标记
                    MyApplication.getInstance().readPhoneState = 0;
                    SpUtils.putString("0", "1");
                    // 2. 处理电话格式
                    number = subStringPhone(number);

                    // 3.设置至缓存 、 bean、本地
                    if (getIndexState() == 1) {
                        phoneInfo.setType(2);
                        phoneInfo.setNum2(number.trim());
                        setSim2Get(number);
                        // The number is always saved as the slot's real number, but cached as
                        // sim_two_number only when StringUtil.isNotEmpty2 accepts it and it does
                        // not end in 0000.
                        if (StringUtil.isNotEmpty2(number) && !number.endsWith(DefineFields.END_40)) {
                            SpUtils.putString("sim_two_number", number);
                        }
                    } else {
                        phoneInfo.setType(1);
                        phoneInfo.setNum1(number.trim());
                        setSim1Get(number);
                        if (StringUtil.isNotEmpty2(number) && !number.endsWith(DefineFields.END_40)) {
                            SpUtils.putString("sim_one_number", number);
                        }
                    }

                } else {
                    if (isMIUI()) {
                        phoneInfo.setType(-1);
                    } else {
                        phoneInfo.setType(4);
                    }
                }
            } else if (infoList.size() == 2) {
                // List entry 0 fills num1 and the slot-one keys, and entry 1 fills num2 and the
                // slot-two keys.
                SubscriptionInfo info0 = infoList.get(0);
                String number0 = info0.getNumber();
                SubscriptionInfo info1 = infoList.get(1);
                String number1 = info1.getNumber();

                // Here both numbers are shortened before the emptiness tests, unlike the
                // single-subscription branch.
                number0 = subStringPhone(number0);
                number1 = subStringPhone(number1);

                boolean isNotNull0 = !TextUtils.isEmpty(number0);
                boolean isNotNull1 = !TextUtils.isEmpty(number1);

                // Each entry is handled separately, so one unreadable number does not stop the
                // other from being stored.
                if (isNotNull0) {
                    // 设置能获取到电话号码的标记
                    SpUtils.putString("0", "1");
                    MyApplication.getInstance().readPhoneState = 0;

                    phoneInfo.setNum1(number0.trim());
                    setSim1Get(number0);
                    if (StringUtil.isNotEmpty2(number0) && !number0.endsWith(DefineFields.END_40)) {
                        SpUtils.putString("sim_one_number", number0);
                    }

                }
                if (isNotNull1) {

                    SpUtils.putString("0", "1");
                    MyApplication.getInstance().readPhoneState = 0;

                    phoneInfo.setNum2(number1.trim());
                    setSim2Get(number1);
                    if (StringUtil.isNotEmpty2(number1) && !number1.endsWith(DefineFields.END_40)) {
                        SpUtils.putString("sim_two_number", number1);
                    }
                }

                // set bean.type
                if (isNotNull0 && isNotNull1) {
                    // Type codes: both read gives 3, only the first 5, only the second 6, and
                    // neither gives -1 when isMIUI is true and 4 otherwise.
                    phoneInfo.setType(3);
                } else if (isNotNull0) {
                    phoneInfo.setType(5);
                } else if (isNotNull1) {
                    phoneInfo.setType(6);
                } else {
                    if (isMIUI()) {
                        phoneInfo.setType(-1);
                    } else {
                        phoneInfo.setType(4);
                    }
                }
            }

            // 修改获取到的卡槽号码
            if (phoneInfo.getType() == 2 || phoneInfo.getType() == 6) {
                // Types 2 and 6 mean only the second slot's number was read, so calls are switched
                // to SIM index 1.
                PhoneUtils.changeCallSim(1);
            }

            LogUtils.w(TAG, "getSimNum: " + phoneInfo.toString());
            Log.w(TAG, "API getSimNum: " + phoneInfo.toString());
            Log.e("ceshi", SpUtils.getString("sim_one_number", "") + "onenumber2");
        } else {
            LogUtils.e(TAG, "onGranted: infoList is null ->" + (infoList == null));
            if (isMIUI()) {
                phoneInfo.setType(-1);
            }
        }

        // Callers read the outcome from getType; num1 and num2 are set only for slots whose
        // numbers were read.
        return phoneInfo;
    }


    public boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        // Compares only the device manufacturer name, ignoring case.
        if ("xiaomi".equalsIgnoreCase(manufacturer) || "redmi".equalsIgnoreCase(manufacturer)) {
            return true;
        }
        return false;
    }

    private String subStringPhone(String phone) {
        // Keeps the last 11 characters, so a 14-character value loses its first 3; null, empty or
        // shorter values come back unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() > 11) {
            phone = phone.substring(phone.length() - 11);
        }
        Log.d(TAG, "subStringPhone: " + phone);
        return phone;
    }

    public static void checkNumberPool(boolean isToast, boolean isPost) {
        // Runs only when number_switch is on and line_mode is 4; otherwise it just posts
        // SettingRefresh if isPost is set.
        if (!MyApplication.getInstance().number_switch || MyApplication.getInstance().line_mode != 4) {
            if (isPost) {
                EventBus.getDefault().post(new SettingRefresh());
            }
            return;
        }

        String number = "";
        // These values are read before the request, and the response handler checks and rewrites
        // the preferences from them.
        String number_1 = SpUtils.getString("sim_one_number", "");
        String number_2 = SpUtils.getString("sim_two_number", "");

        // 直接将两个卡的号码发送给后台校验，返回可用的卡码并setting
        if (StringUtil.isNotEmptyPlus(number_1) && StringUtil.isNotEmptyPlus(number_2)) {
            number = number_1 + "," + number_2;
        } else if (StringUtil.isNotEmptyPlus(number_1)) {
            number = number_1;
        } else if (StringUtil.isNotEmptyPlus(number_2)) {
            number = number_2;
        }

        Log.d(TAG, "checkNumberPool: number = "+ number);

        // When neither cached number passes isNotEmptyPlus, no request is made and no
        // SettingRefresh is posted.
        if (StringUtil.isNotEmptyPlus(number)) {
            String finalNumber_ = number;
            // NetSubscriber calls success only for error code 0 and sends other codes to
            // onFailure, which shows the message as a toast; transport errors are only logged.
            NetManager.checkNumber(new NetSubscriber<CheckNumber>() {
                @Override
                public void success(CheckNumber checkNumber) {
                    if (checkNumber != null && checkNumber.getResult() != null) {
                        if (checkNumber.getResult().getError() == 0) {

                            // A total of 0 or a missing list clears both stored numbers.
                            // SettingRefresh is posted when isPost, as in the other branch.
                            int total = checkNumber.getData().getTotal();
                            if (total == 0 || checkNumber.getData().getNumbers() == null) {
                                // nodata

                                SpUtils.putString("sim_one_number", "");
                                SpUtils.putString("sim_two_number", "");

                                if (isToast) {
                                    ToastUtils.showToast("自动获取的号码没在卡管理系统中！");
                                }

                                if (isPost) {
                                    EventBus.getDefault().post(new SettingRefresh());
                                }


                                Log.i(TAG,"全置空");
                            } else {
                                // has data

                                boolean isNotNull1 = false, isNotNull2 = false;

                                String returnedNumbers = "";
                                for (int i = 0; i < checkNumber.getData().getNumbers().size(); i++) {
                                    // Joins every returned number with trailing commas, for
                                    // example A,B, so the contains checks below can search one
                                    // string.
                                    returnedNumbers += checkNumber.getData().getNumbers().get(i).getNumber() + ",";
                                }
                                // 过滤非以上的卡号
                                isNotNull1 = StringUtil.isNotEmptyPlus(number_1) && returnedNumbers.contains(number_1);
                                // A cached number is kept only if it passes isNotEmptyPlus and
                                // appears in the joined string; otherwise its preference is
                                // cleared. When isToast is set, a toast names any non-empty number
                                // that was missing. Example: returned A,B with cached A and C
                                // keeps sim_one_number as A and clears sim_two_number.
                                SpUtils.putString("sim_one_number", isNotNull1 ? number_1 : "");
                                if (StringUtil.isNotEmptyPlus(number_1) && !returnedNumbers.contains(number_1)) {
                                    if (isToast) {
                                        ToastUtils.showToast(number_1 + "没在卡管理系统中！");
                                    }

                                }


                                isNotNull2 = StringUtil.isNotEmptyPlus(number_2) && returnedNumbers.contains(number_2);
                                SpUtils.putString("sim_two_number", isNotNull2 ? number_2 : "");
                                if (StringUtil.isNotEmptyPlus(number_2) && !returnedNumbers.contains(number_2)) {
                                    if (isToast) {
                                        ToastUtils.showToast(number_2 + "没在卡管理系统中！");
                                    }
                                }

                                // Posted after both slots are rewritten, so listeners see the
                                // filtered values.
                                if (isPost) {
                                    EventBus.getDefault().post(new SettingRefresh());
                                }

                                Log.i(TAG, "isNotNull1 = " + isNotNull1 + " isNotNull2 = " + isNotNull2);
                            }

                        } else {
                            ToastUtils.showToast(checkNumber.getResult().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    ToastUtils.showToast(error);
                }
            }, finalNumber_);
        }

    }

    /**
     * Clears the cached numbers and the static read copies; the sim_one_real and sim_two_real
     * values are left in place.
     */
    public void clearReadPhone() {
        SpUtils.putString("sim_one_number", "");
        SpUtils.putString("sim_two_number", "");
        READ_NUM_1 = "";
        READ_NUM_2 = "";
    }

    public static SimHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SimHelper();
        }
        return INSTANCE;
    }

    private SimHelper() {

    }

    /**
     * Stores the slot-one read value that getCdrCalling falls back to.
     */
    public void setSim1Get(String sim1Get) {
        SpUtils.putString("sim_one_real", sim1Get);
    }

    /**
     * Stores the slot-two read value that getCdrCalling falls back to.
     */
    public void setSim2Get(String sim2Get) {
        SpUtils.putString("sim_two_real", sim2Get);
    }
}
