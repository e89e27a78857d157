/*
 * Central table of server endpoints: fixed app-server URLs built from one base, CRM URLs built
 * from a configurable base, and helpers that turn a host string into a secure WebSocket or HTTPS
 * base URL.
 */
package com.zenratia.mobileassistent.net;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;

/**
 * Function: API地址
 */

public class ApiAddress {

    /**
     * The CRM URLs below are concatenated once when the class initialises, so assigning a new
     * value here later does not change them; they must be reassigned as well.
     */
    public static String API_BASE_URL = "https://172.16.99.120/";

    public static final String APP_SERVER_API_BASE_URL = "https://app.server.example/mapi/";

    public static final String SERVER_PROTOCOL_CHECK_VERSION_URL = APP_SERVER_API_BASE_URL + "app/update1";


    public static final String APP_CHECK_VERSION_URL = APP_SERVER_API_BASE_URL + "app/update";

    public static final String IMG_CODE_URL = APP_SERVER_API_BASE_URL + "register/captcha";
    // 注册相关接口链接
    public static final String APP_LOGIN_URL = APP_SERVER_API_BASE_URL + "login";
    public static final String APP_REGISTER_URL = APP_SERVER_API_BASE_URL + "register";

    public static final int VER = 1;

    /**
     * 功能：ip+port 地址
     *
     * @return 地址
     */
    public static String getWebSocketUrl(String ip) {
        if (TextUtils.isEmpty(ip)) {
            ToastUtils.showToast(MyApplication.getInstance().getString(R.string.ip_can_not_empty));
        }
        return "wss://" + ip + "/ma/control/login";
    }

    public static String getBaseUrl(String ip) {
        String url = "";
        if (TextUtils.isEmpty(ip)) {
        } else {
            url = "https://" + ip;
        }
        return url;
    }

    /**
     * 注册在连接串的拼接任务，尾部拼接
     */
    public static String FIND_WORK_URL = API_BASE_URL + "okma/crm/workTask";

    /**
     * 注册在连接串的客户详情，尾部拼接
     */
    public static String FIND_CUSTOMER_URL = API_BASE_URL + "okma/crm/query";

    /**
     * 注册在连接串的通话记录，尾部拼接
     */
    public static String FIND_CDR_URL = API_BASE_URL + "okma/cdr/query";

    /**
     * 注册在连接串的录音上传，尾部拼接
     */
    public static String RECORDER_UPLOAD_URL = API_BASE_URL + "okma/record/upload";

    /**
     * 注册在连接串的统计详情，尾部拼接
     */
    public static String FIND_STATISTICAL_URL = API_BASE_URL + "okma/stat/query";

    /**
     * 注册在连接串的流量统计，尾部拼接
     */
    public static String TRAFFIC_URL = API_BASE_URL + "okma/stat/queryAll";

    /**
     * 服务器状态
     */
    public static final String APP_SERVER_STATUS_URL = "http://status.server.example:8088/check/app.php";
}
