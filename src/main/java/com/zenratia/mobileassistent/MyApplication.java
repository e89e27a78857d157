/*
 * Holds process-wide state and sets it up at launch. The static block installs default
 * pull-to-refresh header and footer factories, attachBaseContext enables MultiDex, and onCreate
 * publishes the singleton, initialises Realm, picks the UI language, registers two broadcast
 * receivers, and configures screen adaptation and logging. Lifecycle callbacks count started
 * activities and remember the last resumed one, and isAppForeground, getCurrentActivity and both
 * receivers read that state. A "change_sim" broadcast opens a number-entry dialog for one SIM
 * slot, and a "receiver_offline" broadcast opens an offline dialog over the current activity.
 */
package com.zenratia.mobileassistent;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.mingle.widget.ShapeLoadingDialog;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.logs.CrashUtils;
import com.zenratia.mobileassistent.Utils.logs.CustomCsvFormatStrategy;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CustomizedField;
import com.zenratia.mobileassistent.bean.LogBean;
import com.zenratia.mobileassistent.bean.LoginConfigBean;
import com.zenratia.mobileassistent.bean.ShowInformationConfig;
import com.zenratia.mobileassistent.bean.UsageBean;
import com.zenratia.mobileassistent.bean.crm.CusFilter;
import com.zenratia.mobileassistent.net.LocalService;
import com.zenratia.mobileassistent.page.index.sms.CustomerInfoActivity;
import com.zenratia.mobileassistent.view.EditTextDialog;
import com.zenratia.mobileassistent.view.OffLineDialog;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

import org.zhx.common.bgstart.library.BgManager;

public class MyApplication extends MultiDexApplication {
    public int callState = 0;

    public int cycle = 0;

    public long timeInter = 0L;

    public String phone = "",id = "",key = "";

    private static final String TAG = "MyApplication";

    public String recordNum = "";
    public int isRecord = 1;

    //私有设置
    public static List<String> PERSONAL_SETTINGS = new ArrayList<>();
    //隐私弹框
    public static int ysFlag = 1;

    public String ignore_zdjt = "1";

    public boolean img_switch = false;
    public boolean number_switch = false;

    public String finishNumber = "start";//结束电话上报成功标志

    public String interNumber = "";

    public long clickTime = 0L;

    public int sms_disabled = 0;//前端隐藏短信拨号按钮

    public int okma_call_pop = 1;//前端OKMA弹框

    public int get_number_api = 0;//获取通话号码方式

    public int line_mode = 0;

    public String lineMode = ""; //线路别名

    public boolean isOne = true;

    /**
     * Built lazily by the first getRealm call and reused afterwards, so every Realm handed out
     * shares the same file name, schema version and migration.
     */
    private RealmConfiguration realmConfig;

    public String job_number = ""; //工号

    public List<CustomizedField.DataBean> filterList;

    public String calleeFileID = "";

    public int auto_phone = 0;

    public boolean isReadPhoneSuc = false;

    public boolean if_check = true;

    public int index_page = 0; //当前在哪个界面 0首页  1 历史 2 自定义 3个人 ...3

    public boolean log_flag = true;

    public long responseTime = 0L;

    public String customerNum;

    public String customerName;

    public ShowInformationConfig informationConfig = null;

    public int lot_switch = 0;

    public Thread t1;

    public Map<String, String> khlxMap;

    public String mCcVersion = "";

    public UsageBean.DataBean.PlanBean dataBean1;

    public List<String> agreeList = new ArrayList<>();
    public List<String> denyList = new ArrayList<>();
    public int readPhoneState = 0; //读取电话状态


    public boolean ifAgree = false;

    public String app_theme = "#296BAB";

    /**
     * Set in onActivityResumed and never cleared, so it can still point at an activity that has
     * since paused or been destroyed; it stays null until the first activity resumes.
     */
    private Activity app_activity=null;

    public LogBean logBean;

    public LoginConfigBean.DataBean.CallTimeLimit timeLimit;

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so it equals the
     * number of started but not yet stopped activities.
     */
    private int foregroundCount;

    /**
     * Kept across broadcasts so CallReceiver can skip a new "change_sim" event while the previous
     * dialog is still showing.
     */
    EditTextDialog editTextDialog;

    private ShapeLoadingDialog shapeLoadingDialog;
    //根据状态来控制接收的广播
    private CallReceiver callReceiver = null;
    private OffLineReceiver offLineReceiver = null;

    public boolean stateFlag=true;

    /**
     * Slot index read from the latest "change_sim" intent; the delayed hint update reads this
     * field when it runs, so a newer broadcast can change which slot it looks up.
     */
    private int index=0;

    public String sipServerMsg;

    public boolean signal = false;

    public String contact = "-1";

    public String type = "";

    public CusFilter cusFilter =new CusFilter();

    static {
        // Runs once when the class loads, before any SmartRefreshLayout is created, so every
        // refresh layout in the app gets these defaults unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置（优先级最低）
                layout.setHeaderHeight(60F);
                // 0.4 makes content move 0.4 pixels per pixel of finger drag, which is less than
                // the library default noted here.
                layout.setDragRate(0.4F);//拉动距离 默认0.5f
                layout.setPrimaryColorsId(R.color.white, R.color.black2);//全局设置主题颜色（优先级第二低，可以覆盖 DefaultRefreshInitializer 的配置）
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Every default footer is a classic footer with a 16 icon size and a 13 title
                // size.
                return new ClassicsFooter(context).setDrawableSize(16F).setTextSizeTitle(13F);
            }
        });

        // Registers a second default header factory with its own icon, time and title text sizes.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context).setDrawableSize(16F).setTextSizeTime(12F).setTextSizeTitle(13F);
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Assigned at the start of onCreate, so getInstance returns null if it is called before the
     * application object has been created.
     */
    private static MyApplication instance;
    /**
     * Each call opens a Realm through the shared configuration, so Realm.init in onCreate must
     * already have run. Under Realm's rules the caller owns the returned instance and must close
     * it on the same thread.
     */
    public Realm getRealm() {
        if(realmConfig == null) {
            realmConfig = new RealmConfiguration.Builder()
                    .name("qyz.realm")
                    .schemaVersion(1)
                    .migration(new RealmMigration() {
                        @Override
                        public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
                            // DynamicRealm exposes an editable schema
                            RealmSchema schema = realm.getSchema();

                            // Upgrading from schema version 0 to the configured version 1 adds six
                            // nullable String columns to CustomCallRecorderBean. The null check
                            // skips this when that class is not in the old schema.
                            if (oldVersion == 0) {
                                RealmObjectSchema userSchema = schema.get("CustomCallRecorderBean");
                                if (userSchema != null) {
                                    // 添加新字段
                                    userSchema
                                            .addField("reservedField1", String.class)
                                            .addField("reservedField2", String.class)
                                            .addField("reservedField3", String.class)
                                            .addField("reservedField4", String.class)
                                            .addField("reservedField5", String.class)
                                            .addField("reservedField6", String.class)
                                    ;
                                }
                            }
                        }
                    })
                    .build();
        }
        // Realm compares the file's stored schema version with 1 and runs the migration above only
        // when the file is older.
        return Realm.getInstance(realmConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取当前活动的Locale
        instance = this;
        responseTime = System.currentTimeMillis();
        // Must come before any getRealm call, because Realm cannot open files until it has been
        // initialised with a context.
        Realm.init(this);
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        LogUtils.i("recordpath", locale.getLanguage()+"==="+locale.getCountry());
        LogUtils.i("recordpath", ((locale != null) ? locale.getLanguage() : "zh")+"-----");

        SharedPreferences shared = getSharedPreferences("share_data",MODE_PRIVATE);
        shared.edit();
        LogUtils.i("recordpath", shared.getString("app_lag", "======")+"语言");
        // The saved "app_lag" value wins, and the system language is only the fallback. Example:
        // with nothing saved and a system language of "en" the app switches to English; with "fr"
        // it falls to the else branch and uses simplified Chinese.
        if ("en".equals(shared.getString("app_lag", (locale != null) ? locale.getLanguage() : "zh"))){
            LogUtils.i("recordpath", "进来了");
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(Locale.ENGLISH);
            getResources().updateConfiguration(configuration, null);
        }else {
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
            getResources().updateConfiguration(configuration, null);
        }
        // BgManager is initialised before the receivers, whose dialogs open over the current
        // activity.
        BgManager.getInstance().init(this);

        initGlobeActivity();

        // 注册广播接收者
        callReceiver = new CallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("change_sim");
        // CallReceiver handles only the "change_sim" action.
        registerReceiver(callReceiver, filter);

        offLineReceiver = new OffLineReceiver();
        IntentFilter offLineFilter = new IntentFilter();
        offLineFilter.addAction("receiver_offline");
        // OffLineReceiver handles only "receiver_offline"; both registrations are undone in
        // onTerminate.
        registerReceiver(offLineReceiver, offLineFilter);

        AutoSize.initCompatMultiProcess(this);
        AutoSizeConfig.getInstance()
                //是否让框架支持自定义Fragment的适配参数，由于这个需求是比较少见的，所以此特性默认为false，如果自定义了Fragment
                // 并且想要实现适配的效果，请将这个属性改为true
                .setCustomFragment(true)
                //是否使用设备的实际尺寸做适配, 默认为 false, 如果设置为 false, 在以屏幕高度为基准进行适配时
                // 状态栏的高度不会被纳入适配计算之内, 这样在全面屏手机上可能会有一点误差
                .setUseDeviceSize(true)
                //是否全局按照宽度进行等比例适配, 默认为 true, 如果设置为 false, AndroidAutoSize 会全局按照高度进行适配
                .setBaseOnWidth(true)
                .setVertical(true);

        // Runs after the receivers are registered, so a broadcast handled before this point logs
        // through a Logger with no adapters yet.
        initLogs();

        LocalService.getApi();

    }

    /**
     * Tracks CustomerInfoActivity screens so finishAll can close them together; a null argument is
     * ignored.
     */
    public void addCustomer(CustomerInfoActivity activity){
        if (activity != null){

            MyApplication.cInfoLists.add(activity);
            LogUtils.d( "Application", "addCustomer: ");

        }
    }

    private void initLogs() {


        // The crash handler is set up before the log adapters are added.
        CrashUtils.getInstance().init();

        Logger.addLogAdapter(new DiskLogAdapter(CustomCsvFormatStrategy.newBuilder().build()){
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // Only WARN and ERROR entries are written to disk; VERBOSE, DEBUG, INFO and ASSERT
                // are all dropped.
                switch (priority)
                {
                    case Log.WARN:
                    case Log.ERROR:
                        return true;
                    default:
                        return false;
                }
            }
        });

        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  // 可选：是否显示线程信息
                .methodCount(3)         // 可选：显示的调用栈层数
                .tag("TTXT")     // 可选：自定义全局标签
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy){
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                // Always returning false keeps the formatted logcat adapter registered while
                // suppressing all of its output.
                return  false;
            }
        });
    }
    /**
     * Entries are added by addCustomer and removed by onActivityDestroyed, so the list holds the
     * customer screens that have not been destroyed yet.
     */
    private static List<CustomerInfoActivity> cInfoLists = new ArrayList<>();

    /**
     * Calls finish on each tracked screen but does not clear the list; each entry leaves the list
     * when its activity reaches onActivityDestroyed.
     */
    public void finishAll() {
        if (cInfoLists.size() <= 0){
            return;
        }
        LogUtils.d("Application", "finishAll: ");
        for (CustomerInfoActivity activity : cInfoLists) {
            activity.finish();
        }
    }

    public boolean isAppForeground() {
        // Example: A starts (1), B starts (2), A stops (1) and the app still counts as foreground;
        // once B stops the count is 0.
        return foregroundCount > 0;
    }

    private void initGlobeActivity() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                foregroundCount ++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Remembers the resumed activity first, so dialogs opened from broadcasts attach
                // to the screen the user currently sees.
                app_activity = activity;
                boolean appForeground = isAppForeground();

                // A resume always follows a start, so the count is normally positive here and the
                // broadcast goes out on every resume.
                if (appForeground) {
                    // 如果应用程序处于前台,则发送广播
                    Intent intent = new Intent("_ACTION_SCREEN_ON");
                    getApplicationContext().sendBroadcast(intent);
                }
                LogUtils.i(TAG, "isCurrentRunningForeground = " + appForeground);
            }

            @Override public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                foregroundCount -- ;
                // Fires only when the last started activity stops, so switching between two
                // screens of the app does not send "_ACTION_SCREEN_OFF".
                if(!isAppForeground()) {
                    // 当应用程序关闭或最化的时候 需要检测是否有activity活着 如果activity没活着
                    // 则发关闭的广播
                    getApplicationContext().sendBroadcast(new Intent("_ACTION_SCREEN_OFF"));
                }
            }

            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Removing an activity that is not a CustomerInfoActivity has no effect on the
                // list.
                cInfoLists.remove(activity);
            }

        });
    }

    /**
     * Returns true only when the running package equals the configured application id and the top
     * task's activity class name starts with the app's package prefix. A null or empty top
     * activity name gives false.
     */
    public boolean isRunningForeground() {

        String packageName=getPackageName(this);
        String topActivityClassName=getTopActivityName(this);
        System.out.println("packageName="+packageName+",topActivityClassName="+topActivityClassName);
        if (!BuildConfig.APPLICATION_ID.equals(packageName)) {
            return false;
        }else{
            if(!TextUtils.isEmpty(topActivityClassName)){
                if(topActivityClassName.startsWith("com.zenratia.mobileassistent"))
                {
                    System.out.println("---> isRunningForeGround");
                    return true;
                }else{
                    System.out.println("---> isRunningBackGround");
                    return false;
                }
            }else{
                return false;
            }
        }
    }
    public String getTopActivityName(Context context) {

        String topActivityClassName=null;
        ActivityManager activityManager =(ActivityManager)(context.getSystemService(android.content.Context.ACTIVITY_SERVICE )) ;
        // Asks only for the most recent task; since Android 5.0 this call returns just the
        // caller's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos != null && runningTaskInfos.size() > 0){
            ComponentName topActivity=runningTaskInfos.get(0).topActivity;
            if(topActivity!=null){
                topActivityClassName=topActivity.getClassName();
            }
        }
        return topActivityClassName;
    }

    public String getPackageName(Context context) {

        return context.getPackageName();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files right after the base context is attached, before onCreate
        // loads any class that may live in them.
        MultiDex.install(this); // 启用 MultiDex
    }



    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    public Activity getCurrentActivity() {
        return app_activity;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.i("我来了===onTerminate");
        // 在应用程序终止时取消注册广播接收者
        unregisterReceiver(callReceiver);
        unregisterReceiver(offLineReceiver);
    }

    private class OffLineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from building or showing the offline dialog is discarded, so a missing
            // or finishing activity does not crash the receiver.
            try {
                Activity activity = getCurrentActivity();
                new OffLineDialog(activity).show();
            } catch (Exception ignored) {
            }
        }
    }

    private class CallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One dialog at a time: while the previous number-entry dialog is visible, new
            // "change_sim" events are ignored.
            if (editTextDialog != null && editTextDialog.isShowing()){
                return;
            }
            index = intent.getIntExtra("index", 0);

            List<SubscriptionInfo> data = new ArrayList<>();

            // Without phone-state permission the list stays empty and the dialog never opens.
            if (PermissionUtils.getInstance().readPhoneState()) {
                data = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            }
            // getActiveSubscriptionInfoList may return null when no SIM is active
            if (data != null && data.size() > 0 && index >= 0 && index < data.size()){
                editTextDialog = new EditTextDialog(getCurrentActivity(),"", index);

                // After 10 * 1000 ms (10 seconds) the subscriptions are read again and the slot's
                // display name becomes the hint. The bounds are rechecked because a SIM may have
                // been removed in the meantime.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<SubscriptionInfo> laterData = new ArrayList<>();
                        if (PermissionUtils.getInstance().readPhoneState()) {
                            laterData = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                        }
                        if (laterData == null || index < 0 || index >= laterData.size()) {
                            return;
                        }
                        CharSequence displayName = laterData.get(index).getDisplayName();
                        editTextDialog.setHint(displayName.toString());
                    }
                },10 * 1000);

                editTextDialog.setInputNumberListener(new EditTextDialog.InputNumberListener() {
                    @Override
                    public void sure(String number) {
                        // Confirming a number shows a loading dialog with the R.string.dxfsz text
                        // over the current activity, and touches outside it do not cancel it.
                        shapeLoadingDialog = new ShapeLoadingDialog(getInstance().getCurrentActivity());
                        shapeLoadingDialog.setLoadingText(getString(R.string.dxfsz));
                        shapeLoadingDialog.setCanceledOnTouchOutside(false);
                        shapeLoadingDialog.show();
                    }
                });
                editTextDialog.show();
            }
        }
    }


}
