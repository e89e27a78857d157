/*
 * Collects shared constants, mostly string keys, plus a few mutable static fields that act as
 * process-wide state. The class has no methods; it only holds values. Code elsewhere reads and
 * writes settings by passing these keys; for example, UsingConstants reads AUTO_LOGIN and
 * TIME_INTER through SpUtils. So changing a key's string changes where data lands, while renaming
 * the field does not.
 */
package com.zenratia.mobileassistent.contacts;

import com.zenratia.mobileassistent.bean.socket_bean.CallBean;

/**
 * 常量
 */

public class Contacts {
    //更新日志开关
    public static final String LOGSWITCH = "logSwitch";
    public static final String ICCID_LAST = "iccid_last";

    //语言
    public static final String Lag = "app_lag";
    //TOKEN
    public static final String TOKEN = "token";
    /**
     * SIM_ONE_GET and SIM_TWO_GET use the strings "sim_one_real" and "sim_two_real", so search by
     * those strings when tracing saved data.
     */
    public static final String CALL_NUMBER = "call_number";
    public static final String SIM_ONE_NUMBER = "sim_one_number";
    public static final String SIM_TWO_NUMBER = "sim_two_number";
    public static final String SIM_ONE_GET = "sim_one_real";
    public static final String SIM_TWO_GET = "sim_two_real";
    //是否绑定CC
    public static final String IS_BIND_CC = "is_bind_cc";
    //记录id
    public static final String RECORD_IDS = "record_ids";
    //是否接听
    public static final String ANSWER = "answer";
    //是否为呼入
    public static final String CALL_IN = "call_in";
    public static final String CONFIG = "config";
    //　录音detect提醒
    public static final String RECORD_DETECT = "record_detect";
    //呼叫超频
    public static final String CALL_MAX = "call_max";
    public static final String VER_RECORD = "ver_record";
    public static final String IDEL = "idel";
    //当前的版本
    public static final String APP_VERSION = "app_version";

    public static final String LOGIN = "login";
    public static final String BLANK_FLAG = "blank_flag";
    public static final String CALL_STATUS = "call_status";
    public static final String CALL = "call";
    public static final String HANGUP = "hangup";
    //应用包名
    public static final String PACKAGE_NAME = "app.qyz.mobileassistent";
    public static final String OUT_GOING_STATUS = "out_going";
    //挂机要发短信
    public static final String HANG_UP_SMS = "hang_up_sms";
    public static final String TIME_INTER = "time_inter";
    //顶层Activity名称
    public static final String TOP_ACTIVITY_NAME = "com.zenratia.mobileassistent";
    public static final String SIM = "sim";

    public static final String STATUS1 = "status1";
    public static final String ENTER_TIME = "enter_time";
    //自动登录
    public static final String AUTO_LOGIN = "auto_login";
    public static final String AUTO_GET_NUM = "auto_get_num";
    public static final String CALL_DURATION = "call_duration";
    public static final String CUSTOMER_NAME = "customer_name";
    public static final String RECORDER_FORMAT = "recorder_format";

    /**
     * Five words held in a final array: the reference cannot change, but any caller can overwrite
     * an element, and every other reader would then see the change.
     */
    public static final String[] AUDIO_FILES = new String[]{"RECORD", "SOUND", "录音", "CALL", "MUSIC"};
    public static final String SIM1_NETWORK_TYPE = "sim1_network_type";
    public static final String SIM1_SIGNAL_STRENGTH = "sim1_signal_strength";
    public static final String SIM2_NETWORK_TYPE = "sim2_network_type";
    public static final String SIM2_SIGNAL_STRENGTH = "sim2_signal_strength";

    public static final String SIM_INFO = "sim_info";


    /**
     * Not final: a shared value that any code may reassign. It starts at 0 and nothing in this
     * class updates it.
     */
    public static long IDEL_TIME = 0;


    public static final String SIM_COUNT = "sim_count";


    public static final String SCANNER_IP = "scanner_ip";
    public static final String SCANNER_CHANNEL = "scanner_channel";


    public static final String POWER_STATUS = "power_status";

    public static final String STATUS = "status";
    public static final String FORCE_TIME = "force_time";

    public static final String SCANNER_TOKEN = "scanner_token";
    public static final String NUMBER_HIDDEN = "number_hidden";

    public static final String CDR = "cdr";
    public static final String CDR_COUNT = "cdr_count";
    public static final String CALL_CACHE = "call_cache";


    /**
     * Mutable process-wide flag that stays false until some caller sets it. Nothing in this class
     * resets it, and WholeValue.resetValue does not touch it either.
     */
    public static boolean IS_APP_DIAL = false;

    public static final String DELIMITER = "*";
    public static final String RING = "ring";
    public static final String RING_BACK = "ring_back";
    public static final String IP_ADDRESS = "ip_address";
    /**
     * For keys passed to SpUtils, the string value is what is stored, not the field name; here
     * IF_AGREE stores under "is_agree". Changing a string loses access to anything already saved
     * under the old one.
     */
    public static final String IF_AGREE = "is_agree";
    public static final String IF_UPLOAD_LOCAL_CALL = "if_upload_local_call";
    public static final String SPECIAL_NUM = "special_num";
    public static final String recentlist = "recentlist";
    public static final String OFFLINE = "offline";
    public static final String FIRST_REQUEST = "first_request";
    //屏幕常亮
    public static final String SCREEN_LIGHT = "screen_light";
    public static final String LAST_TIME = "lasttime";
    //本地通话记录和今天时间的时间戳
    public static final String LAST_LOCAL_CONTACTS = "last_call_log_time";
    //登录方式
    public static final String LOGIN_METHOD = "login_method";
    public static final String NUM_TIMES_SWITCH = "num_times_switch";
    public static final String FILING = "filing";
    public static final String LOCAL_CONTACTS = "local_contacts";
    public static final String PRECALL = "precall";
    public static final String AUDIO_PATH = "audio_path";
    public static final String hjrwlist = "hjrwlist";
    /**
     * Unlike the keys around them, phone_source, callRes and timelen hold the digit strings "0",
     * "2" and "1" instead of key names.
     */
    public static final String phone_source = "0";
    public static final String MD5 = "md5";
    public static final String RECORDER_URL = "recorder_url";
    public static final String callRes = "2";
    public static final String timelen = "1";
    public static final String USER_NAME = "user_name";
    public static final String USER_PROTOCOL = "user_protocol";
    public static final String USER_PROTOCOL_VERSION = "user_protocol_version";
    public static final String PASS_WORD = "pass_word";
    public static final String DIALED_LIST = "dialed_list";
    public static final String FINISH_NUMBER = "finish_number";
    public static final String SP_ACCOUNT = "sp_account";
    public static final String SP_KEY = "sp_key";
    public static final String SP_STATUS = "sp_status";
    public static final String SP_VERSION = "sp_version";
    public static final String USER_NAME_TX = "user_name_tx";
    public static final String UNAUTHORIZED = "unauthorized";
    /**
     * callBean and WEB_SOCKET_URL start as null and are not final. Every reader sees whatever was
     * last assigned, and WholeValue.resetValue leaves both alone.
     */
    public static CallBean callBean;
    public static String WEB_SOCKET_URL;
    public static final String PHONE_LOGIN_NUMBER = "phone_login_number";
    public static final String PHONE_LOGIN_PWD = "phone_login_pwd";
    public static final String CALL_METHOD = "call_method";
    public static final String CHANNEL_ID = "channel_id";
    public static final String READ_CONTACTS_PERMISSION = "read_contacts_permission";
    public static final String IS_BG = "isBac";
    public static final String RECORDER_PATH = "recorder_path";
    public static final String RECORDER_TYPE = "recorder_type";
    public static final String IS_EXIT = "isExit";
    public static final String IS_FIRST = "is_first";
    /**
     * Keep each new key's string unique within this class, because two fields sharing a string
     * would read and write the same stored value.
     */
    public static final String UPLOAD_LOG = "upload_log";
}
