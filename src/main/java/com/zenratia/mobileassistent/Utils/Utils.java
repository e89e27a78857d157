/*
 * Static helpers whose largest part enforces call-count limits. isCallMax reads two JSON rule
 * lists from the preferences keys call_max and sim_count with Gson. It converts call_max entries
 * into LimitationBean so both lists go through rulesMatch. rulesMatch counts call records loaded
 * from Realm that started after a cut-off built by getTimeMillis and getDiffMills, then compares
 * the count with the rule's limit. limationMaxCycle walks the same two lists to find the longest
 * window. The remaining helpers read SIM numbers, clear login preferences, format numbers, build
 * day and month boundaries, bring the app task forward, hide the keyboard, and debounce repeated
 * calls through static timestamps.
 */
package com.zenratia.mobileassistent.Utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CallMaxBean;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.bean.socket_bean.ConfigJsonBean;
import com.zenratia.mobileassistent.net.ApiAddress;
import com.zenratia.mobileassistent.page.helper.RealmHelper;

import io.realm.Realm;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 自定义的工具类
 */
public class Utils {
    private static final String TAG = "Utils";

    /**
     * The "sim" preference picks the card: 0 reads sim_one_number and any other value reads
     * sim_two_number, with "" as the default.
     */
    public static String getMainNumber() {
        int sim_index = SpUtils.getInt("sim", 0);
        String numbers;
        if (sim_index == 0) {
            numbers = SpUtils.getString("sim_one_number", "");
        } else {
            numbers = SpUtils.getString("sim_two_number", "");
        }
        return numbers;
    }

    /**
     * 获取当前呼叫ip
     *
     * @return
     */
    public static String getCcIp() {
        return ApiAddress.API_BASE_URL.replace("http://", "");
    }


    /**
     * 退出登录
     */
    public static void exitLogin() {
        // Logout only changes preferences: it sets the isExit flag and stores "" in both tokens
        // instead of removing the keys.
        SpUtils.putBoolean("isExit", true);
        SpUtils.putString("token", "");
        SpUtils.putString("scanner_token", "");
    }

    /**
     * 检测网址是否合法
     *
     * @param url
     * @return
     */
    public static boolean isLegelUrl(String url) {
        Pattern pattern = Patterns.WEB_URL;
        // matches() requires the whole string to be a URL, so text around a valid address makes
        // the result false.
        return pattern.matcher(url).matches();
    }

    /**
     * 百分比格式化
     *
     * @param rate
     * @return
     */
    public static String formatPercent(String rate) {
        // Example: "0.12345" becomes 12.345 after multiplying by 100, then rounds half-up to
        // "12.35". Non-numeric text throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(rate);
        bigDecimal = bigDecimal.multiply(new BigDecimal(100));
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * Returns the newest start_time, or now minus 24 hours for a null list. The list is sorted in
     * place, so callers see their list reordered. An empty list throws at get(0).
     */
    public static long getLastTime(List<CustomCallRecorderBean> recorderBeans) {
        if (recorderBeans == null)
            return System.currentTimeMillis() - (24 * 3600 * 1000);

        Collections.sort(recorderBeans, new Comparator<CustomCallRecorderBean>() {
            @Override
            public int compare(CustomCallRecorderBean o1, CustomCallRecorderBean t1) {
                if (o1 == null || t1 == null) {
                    if ((o1 == null) && (t1 == null)) {
                        return 0;
                    } else {
                        // Null elements compare as larger, so they move to the end and index 0
                        // holds a real record whenever one exists.
                        return (o1 == null) ? 1 : -1;
                    }
                } else {
                    // The arguments are swapped to sort in descending order, so the newest start
                    // time comes first.
                    return (Long.compare(t1.getStart_time(), o1.getStart_time()));
                }
            }
        });

        return recorderBeans.get(0).getStart_time();
    }

    public static void removeAllNull(List<CustomCallRecorderBean> recorderBeans) {
        // Removing through the iterator is what allows deletion during the loop without a
        // ConcurrentModificationException.
        for (Iterator<CustomCallRecorderBean> iterator = recorderBeans.iterator(); iterator.hasNext(); ) {
            CustomCallRecorderBean next = iterator.next();
            if (next == null) {
                iterator.remove();
            }
        }
    }


    /**
     * 金额格式化
     *
     * @param value
     * @param scale
     * @return
     */
    public static String formatFloat(String value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        // Truncates toward zero to two decimals: "3.149" gives "3.14" and "-3.149" gives "-3.14".
        return bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 获取毫秒数
     *
     * @param limitation
     * @return
     */
    public static long getTimeMillis(long startTime, ConfigJsonBean.DataBean.LimitationBean limitation) {
        // Type 0 returns only the window length, and the caller subtracts it from now. Type 1
        // returns an absolute cut-off at local midnight. Any other type returns 0.
        int type = limitation.getType();
        long diffMills = getDiffMills(limitation);
        if (type == 0) { //查询这一段时间的call，包括时间段内的所有信息
            return diffMills;
        } else if (1 == type) {
            Calendar instance = Calendar.getInstance();
            // Going back by the window and forward one day, then truncating to midnight, aligns
            // the window to calendar days. A 1-day cycle gives today's 00:00, and a 7-day cycle
            // gives 00:00 six days ago.
            instance.setTime(new Date(startTime - diffMills + (24 * 3600) * 1000));
            instance.set(Calendar.HOUR_OF_DAY, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MILLISECOND, 0);
            long current = instance.getTimeInMillis();
            Log.d(TAG, "getTimeMillis: currentTime = " + new Date(startTime));
            Log.d(TAG, "getTimeMillis: timeInMillis = " + new Date(current));
            return current;
        }
        return 0;
    }

    /**
     * 计算时长
     *
     * @param limitation
     * @return
     */
    private static long getDiffMills(ConfigJsonBean.DataBean.LimitationBean limitation) {
        long diffMills = 0;
        // The cycle code selects the unit: days, weeks, months of 30 days, years of 365 days,
        // hours or minutes. An unknown code leaves 0, and non-numeric cycle or cycle_value text
        // throws NumberFormatException.
        int cycle = Integer.parseInt(limitation.getCycle());
        switch (cycle) {
            case 0:
                diffMills = Integer.parseInt(limitation.getCycle_value()) * 24 * 60 * 60 * 1000L;
                break;
            case 1:
                diffMills = (Integer.parseInt(limitation.getCycle_value()) * 7) * 24 * 60 * 60 * 1000L;
                break;
            case 2:
                diffMills = (Integer.parseInt(limitation.getCycle_value()) * 30) * 24 * 60 * 60 * 1000L;
                break;
            case 3:
                diffMills = (Integer.parseInt(limitation.getCycle_value()) * 365) * 24 * 60 * 60 * 1000L;
                break;
            case 4:
                diffMills = Integer.parseInt(limitation.getCycle_value()) * 60 * 60 * 1000L;
                break;
            case 5:
                diffMills = Integer.parseInt(limitation.getCycle_value()) * 60 * 1000L;
                break;
        }
        return diffMills;
    }


    /**
     * 获取周期数
     *
     * @param cycle
     * @return
     */
    public static int getCycle(String cycle) {
        // Maps a unit name to the cycle code used elsewhere: 天 0, 周 1, 月 2, 年 3, 时 4, 分 5. Any
        // other text, including null, falls back to 0.
        if ("天".equals(cycle)) {
            return 0;
        } else if ("周".equals(cycle)) {
            return 1;
        } else if ("月".equals(cycle)) {
            return 2;
        } else if ("年".equals(cycle)) {
            return 3;
        } else if ("时".equals(cycle)) {
            return 4;
        } else if ("分".equals(cycle)) {
            return 5;
        }
        return 0;
    }

    /**
     * Returns the longest window among all call_max and sim_count rules in milliseconds, or 0 when
     * neither list has a rule.
     */
    public static long limationMaxCycle() {
        String callMax = SpUtils.getString("call_max", "");
        // With no call_max rules only the sim_count rules below count.
        if (callMax.isEmpty()) {
            callMax = "[]";
        }
        long maxSeconds = 0;
        List<CallMaxBean> callMaxBeanList = GsonUtils.getGsonInstance().fromJson(callMax, new TypeToken<List<CallMaxBean>>() {
        }.getType());
        for (CallMaxBean callMaxBean : callMaxBeanList) {
            // call_max stores the cycle as a unit name (天, 周...).
            String cycle = getCycle(callMaxBean.getCycle()) + "";
            long cycleValue = callMaxBean.getCycleValue();
            long time = 0;
            // Example: a cycle of 周 with value 2 becomes code "1", giving 2 * 604800 = 1209600
            // seconds.
            switch (cycle) {
                case "0":
                    time = cycleValue * 24 * 60 * 60;
                    break;
                case "1":
                    time = cycleValue * 7 * 24 * 60 * 60;
                    break;
                case "2":
                    time = cycleValue * 30 * 24 * 60 * 60;
                    break;
                case "3":
                    time = cycleValue * 365 * 24 * 60 * 60;
                    break;
                case "4":
                    time = cycleValue * 60 * 60;
                    break;
                case "5":
                    time = cycleValue * 60;
                    break;
            }
            if (time > maxSeconds) {
                maxSeconds = time;
            }
        }

        String simCountJson = SpUtils.getString("sim_count", "");
        List<ConfigJsonBean.DataBean.LimitationBean> limitationBeans;
        // Without sim_count rules, only the call_max maximum is returned.
        if (simCountJson.isEmpty()) {
            System.gc();
            return maxSeconds * 1000;
        } else {
            limitationBeans = GsonUtils.getGsonInstance().fromJson(
                    simCountJson, new TypeToken<List<ConfigJsonBean.DataBean.LimitationBean>>() {
                    }.getType());
            for (ConfigJsonBean.DataBean.LimitationBean limitation : limitationBeans) {
                // sim_count entries already hold the numeric code as a string, so getCycle is not
                // applied. An unmatched code adds 0, and a null cycle makes the string switch
                // throw NullPointerException.
                String cycle = limitation.getCycle();
                long cycleValue = Integer.parseInt(limitation.getCycle_value());
                long time = 0;
                switch (cycle) {
                    case "0":
                        time = cycleValue * 24 * 60 * 60;
                        break;
                    case "1":
                        time = cycleValue * 7 * 24 * 60 * 60;
                        break;
                    case "2":
                        time = cycleValue * 30 * 24 * 60 * 60;
                        break;
                    case "3":
                        time = cycleValue * 365 * 24 * 60 * 60;
                        break;
                    case "4":
                        time = cycleValue * 60 * 60;
                        break;
                    case "5":
                        time = cycleValue * 60;
                        break;
                }
                if (time > maxSeconds) {
                    maxSeconds = time;
                }
            }
            System.gc();
            // maxSeconds holds seconds, so it is multiplied by 1000 to return milliseconds, as the
            // empty-sim_count branch also does.
            return maxSeconds * 1000;
        }
    }

    /**
     * Returns true as soon as a call_max rule matches. Otherwise it evaluates every sim_count
     * rule, each running its own record query, and returns true if any of them matched.
     */
    public static boolean isCallMax() {
        String callMax = SpUtils.getString("call_max", "");
        if (!TextUtils.isEmpty(callMax)) {
            Log.d(TAG, "isCallMax: " + callMax);
            List<CallMaxBean> callMaxBeanList = GsonUtils.getGsonInstance().fromJson(callMax, new TypeToken<List<CallMaxBean>>() {
            }.getType());
            for (CallMaxBean callMaxBean : callMaxBeanList) {
                // Copying the fields into a LimitationBean, with the unit name turned into its
                // code string, lets rulesMatch and getTimeMillis treat call_max rules like
                // sim_count rules.
                ConfigJsonBean.DataBean.LimitationBean limitation = new ConfigJsonBean.DataBean.LimitationBean();
                limitation.setType(callMaxBean.getType());
                limitation.setCycle(getCycle(callMaxBean.getCycle()) + "");
                limitation.setCycle_value(callMaxBean.getCycleValue() + "");
                limitation.setLimit(callMaxBean.getCount() + "");
                limitation.setNumber(callMaxBean.getNumber());
                limitation.setSim_id(callMaxBean.getSim_id());
                if (rulesMatch(limitation)) {
                    return true;
                }
            }
        }
        String simCountJson = SpUtils.getString("sim_count", "");
        if (TextUtils.isEmpty(simCountJson)) {
            Log.d(TAG, "return: false");
            return false;
        }
        List<ConfigJsonBean.DataBean.LimitationBean> limitationBeanList = GsonUtils.getGsonInstance().fromJson(simCountJson, new TypeToken<List<ConfigJsonBean.DataBean.LimitationBean>>() {
        }.getType());
        boolean isMatch = false;
        for (ConfigJsonBean.DataBean.LimitationBean limitation : limitationBeanList) {
            if (rulesMatch(limitation)) {
                isMatch = true;
            }
        }
        Log.d(TAG, "isNotEmpty: MaxCall isMatchers = " + isMatch);
        return isMatch;
    }


    /**
     * A rule matches when the number of records with start_time strictly after the cut-off reaches
     * the limit. A limit of "0" therefore always matches, and non-numeric limit text throws
     * NumberFormatException.
     */
    private static Boolean rulesMatch(ConfigJsonBean.DataBean.LimitationBean limitation) {


        Realm realm = MyApplication.getInstance().getRealm();
        List<CustomCallRecorderBean> list = RealmHelper.queryAll(realm);
        long currentTime = System.currentTimeMillis(); //毫秒
        long timeMillis = getTimeMillis(currentTime, limitation); //获取时间差毫秒
        // A natural cycle (type 1) gives the cut-off itself, a fixed one the window's length.
        currentTime = limitation.getType() == 1 ? timeMillis : currentTime - timeMillis;

        int count = 0;
        String number = limitation.getNumber();
        // An empty rule number counts records of every calling number. Otherwise only records
        // whose calling value equals the rule number are counted.
        if (TextUtils.isEmpty(number)) { // 所有号码
            for (CustomCallRecorderBean callBean : list) {
                if (callBean.getStart_time() > currentTime) {
                    count++;
                }
            }
        } else {
            for (CustomCallRecorderBean callBean : list) {
                if (number.equals(callBean.getCalling())) {
                    if (callBean.getStart_time() > currentTime) {
                        count++;
                    }
                }
            }
        }
        // The Realm instance opened at the top is closed only after both counting loops have
        // finished reading the records.
        realm.close();
        LogUtils.w(TAG, "rulesMatch number:" + number + " count=" + count);
        int limit = Integer.parseInt(limitation.getLimit());


        return count >= limit;
    }


    /**
     * 获取主卡沒的号码
     *
     * @return
     */
    public static String getMainCallNumber() {
        // Null or empty stored numbers both fall through to "", so callers never receive null.
        int sim_index = SpUtils.getInt("sim", 0);
        String numbers;
        if (sim_index == 0) {
            numbers = SpUtils.getString("sim_one_number", "");
            if (!TextUtils.isEmpty(numbers)) {
                return numbers;
            }
        } else {
            numbers = SpUtils.getString("sim_two_number", "");
            if (!TextUtils.isEmpty(numbers)) {
                return numbers;
            }
        }
        return "";
    }


    /**
     * 获取当天毫秒数 0点到当前
     *
     * @return
     */
    public static String getTodayMillions() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        // Both bounds are in seconds and joined as "start_end". At 08:00 the two parts differ by
        // 28800.
        Long startTime = instance.getTimeInMillis() / 1000;
        Long currentTime = System.currentTimeMillis() / 1000;

        return startTime + "_" + currentTime;
    }

    /**
     * 获取昨天时间段
     */
    public static String getYestodayMillions() {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        Long todayStart = instance.getTimeInMillis() / 1000;
        // Yesterday's range runs from today's midnight minus 86400 seconds up to today's midnight.
        Long yesterdayStart = todayStart - 24 * 3600;
        return yesterdayStart + "_" + todayStart;
    }

    /**
     * 返回当前时间所针对的月的起始时间毫秒数
     *
     * @return
     */
    public static String getMonthMillions() {
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 0);
        // The result is a millisecond timestamp, as a string, for the first day of the current
        // month at 00:00:00.
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        return instance.getTimeInMillis() + "";
    }

    /**
     * 获取近三个月的毫秒数
     *
     * @return
     */
    public static long getThreeMonthMillions() {
        Calendar instance = Calendar.getInstance();
        // Moves back three months and then to day 1, so a call in May yields 1 February at
        // 00:00:00 as milliseconds.
        instance.add(Calendar.MONTH, -3);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        return instance.getTimeInMillis();
    }

    /**
     * @param cls 要置顶的Activity.class
     */
    public static void setTopApp(Context context, Class cls) {
        // Acts only when the app process is not in the foreground. It scans up to 100 running
        // tasks, brings forward the first one whose top activity belongs to this package, launches
        // cls with a launcher intent, and stops.
        if (!isRunningForeground(context)) {
            ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activtyManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    activtyManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    Intent intent = new Intent(context, cls);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(intent);
                    LogUtils.i("执行了===" + runningTaskInfo.id + "--" + context.getPackageName());
                    return;
                }
            }
        }

    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo app : appList) {
            // Foreground means a process at IMPORTANCE_FOREGROUND whose process name equals this
            // app's process name.
            if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && app.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 输入框失去焦点时,隐藏键盘
     *
     * @param v
     */
    public static void hideKeyboard(MotionEvent event, View v, Activity activity) {
        try {
            // Only EditText views are handled. When the touch falls outside the view's bounds in
            // window coordinates, the soft keyboard is hidden, and any exception is printed and
            // swallowed.
            if ((v != null) && (v instanceof EditText)) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + v.getHeight(),
                        right = left + v.getWidth();
                if (event.getRawX() < left || event.getRawX() > right
                        || event.getY() < top || event.getRawY() > bottom) {
                    // 隐藏键盘
                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These hold the times of the last calls to isFirstClick and avoidCallBackMoreCount. They
     * start at 0, so the first call of each returns true.
     */
    static long preCurrentTime;
    static long preIdelCurrentTime;

    public static boolean isFirstClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag;
        // The timestamp is updated even when false is returned, so taps every 1500 ms keep
        // returning false until a gap exceeds 2000 ms.
        if ((currentTime - preCurrentTime) > 2000) {
            flag = true;
        } else {
            flag = false;
        }
        preCurrentTime = currentTime;
        LogUtils.i("nnnnnnn====" + flag);
        return flag;
    }

    public static boolean avoidCallBackMoreCount() {
        long currentTime = System.currentTimeMillis();
        boolean flag;
        // Works like isFirstClick with a 500 ms gap; calls at 0, 400 and 1000 ms return true,
        // false, true.
        if ((currentTime - preIdelCurrentTime) > 500) {
            flag = true;
        } else {
            flag = false;
        }
        preIdelCurrentTime = currentTime;
        LogUtils.i("nnnnnnn111====" + flag);
        return flag;
    }
}
