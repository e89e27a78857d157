/*
 * Counts how often each screen and setting is used. Other code increments the public static int
 * fields, and record() writes them all to the log in one message. The singleton holds no state of
 * its own, since every counter is static.
 */
package com.zenratia.mobileassistent.contacts;

import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;

/**
 * 埋点
 */

public class UsingConstants {
    private static final String TAG = "UsingConstants";

    /**
     * Counters start at 0 and are never reset here, so they keep growing for the life of the
     * process; record() only reads them.
     */
    public static int LOGIN_TIMES = 0;   //登录次数
    public static int SCAN_CODE_TIMES = 0;  //扫码登录次数

    public static int HOME = 0;//点击首页
    public static int HOME_INFO= 0;//客户资料
    public static int HOME_STATISTICS= 0;//话务统计
    public static int HOME_SMS= 0;//挂机短信
    public static int HOME_MISSED= 0;//未接电话
    public static int HOME_AUTO= 0;//自动呼叫
    public static int HOME_CANCEL_AUTO= 0;//取消自动呼叫
    public static int HOME_PHOTO= 0;//拍照取号
    public static int HOME_APPLICATION_MATERIALS= 0;//申请资料
    public static int HOME_SET= 0;//首页设置

    public static int CALL = 0;//点击通话
    public static int CALL_SCREEN= 0;//通话筛选

    public static int DIAL= 0;//点击拨号

    public static int CUSTOM= 0;//点击客户
    public static int CUSTOM_ADD= 0;//添加客户
    public static int CUSTOM_SCREEN= 0;//客户筛选

    public static int MINE= 0;//点击我的
    public static int MINE_UPDATE= 0;//检查更新
    public static int MINE_SET= 0;//设置

    public static int SET_CALL_DELAY = 0;//自动呼叫间隔设置次数
    public static int SET_SCREEN_ON= 0;//屏幕常亮
    public static int SET_OVERCLOCKING= 0;//呼叫超频
    public static int SET_CLEAR_CACHE= 0;//清除缓存
    public static int SET_AUTHORITY= 0;//权限查看
    public static int SET_SIGNAL_INTENSITY= 0;//信号强度检测
    public static int SET_RECORDING_DETECTION= 0;//录音检测提醒

    private UsingConstants() {
    }

    private static UsingConstants INSTANCE;

    /**
     * Creates the instance on the first call and returns that same one afterward. Because all
     * counters are static, any instance would log the same values.
     */
    public static UsingConstants getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UsingConstants();
        }
        return INSTANCE;
    }

    /**
     * Builds one multi-line message and logs it at warning level. The auto-login flag reads false
     * and the call interval reads "5" when nothing is stored, so a fresh install shows false and 5
     * for those two entries.
     */
    public void record() {
        LogUtils.w(TAG, "登录次数:" + LOGIN_TIMES
                + " 扫码登录次数:" + SCAN_CODE_TIMES
                + " 是否勾选自动登录:" + SpUtils.getBoolean(Contacts.AUTO_LOGIN,false) + "\n"
                + "点击首页:" + HOME
                + " 客户资料:" + HOME_INFO
                + " 话务统计:" + HOME_STATISTICS
                + " 挂机短信:" + HOME_SMS
                + " 未接电话:" + HOME_MISSED
                + " 自动呼叫:" + HOME_AUTO
                + " 取消自动呼叫:" + HOME_CANCEL_AUTO
                + " 拍照取号:" + HOME_PHOTO
                + " 申请资料:" + HOME_APPLICATION_MATERIALS
                + " 首页设置:" + HOME_SET
                + "\n"
                + "点击通话:" + CALL
                + " 通话筛选:" + CALL_SCREEN
                + "\n"
                + "点击拨号:" + DIAL
                + "\n"
                + "点击客户:" + CUSTOM
                + " 添加客户:" + CUSTOM_ADD
                + " 客户筛选:" + CUSTOM_SCREEN
                + "\n"
                + "点击我的:" + MINE
                + " 检查更新:" + MINE_UPDATE
                + " 设置:" + MINE_SET
                + " 自动呼叫间隔设置次数:" + SET_CALL_DELAY
                + " 最终设置时间为:" + SpUtils.getString(Contacts.TIME_INTER,"5")
                + " 屏幕常亮:" + SET_SCREEN_ON
                + " 呼叫超频:" + SET_OVERCLOCKING
                + " 清除缓存:" + SET_CLEAR_CACHE
                + " 权限查看:" + SET_AUTHORITY
                + " 信号强度检测:" + SET_SIGNAL_INTENSITY
                + " 录音检测提醒:" + SET_RECORDING_DETECTION

        );
    }
}
