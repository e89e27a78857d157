/*
 * Hosts the app's main screen: four tab fragments under a title bar, a line-selection popup and a
 * dial pad. It also acts as an EventBus hub that turns server socket commands, SIP status messages
 * and line-mode changes into dialing, hang-ups, status uploads and UI updates. initView builds the
 * views, timers and power receiver, starts a thread that prunes old recordings, and starts a
 * one-second call-state poller. initData adds the periodic work: a CDR and recording upload pass
 * every 10 s, a status upload and a login check every 5 min, plus delayed service start. The
 * stored "call_method" integer, read on many paths, picks the behaviour, and onDestroy cancels the
 * timers and releases the bus, receiver and services.
 */
package com.zenratia.mobileassistent.page.index;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.internal.telephony.ITelephony;
import com.google.gson.reflect.TypeToken;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.mingle.widget.ShapeLoadingDialog;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.AutoCallBean;
import com.zenratia.mobileassistent.bean.CusInfoEvent;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.bean.ErrorStatusInfo;
import com.zenratia.mobileassistent.bean.HeadBean;
import com.zenratia.mobileassistent.bean.HeadUpdate;
import com.zenratia.mobileassistent.bean.HomeRefreshBean;
import com.zenratia.mobileassistent.bean.HttpsBaseBean;
import com.zenratia.mobileassistent.bean.LineModeBean;
import com.zenratia.mobileassistent.bean.LogBean;
import com.zenratia.mobileassistent.bean.ModeBean;
import com.zenratia.mobileassistent.bean.NumberBean;
import com.zenratia.mobileassistent.bean.PageBean;
import com.zenratia.mobileassistent.bean.PhoneBean;
import com.zenratia.mobileassistent.bean.SIpStatus;
import com.zenratia.mobileassistent.bean.ShowInformationConfig;
import com.zenratia.mobileassistent.bean.SipBean;
import com.zenratia.mobileassistent.bean.SipCallBean;
import com.zenratia.mobileassistent.bean.SwitchBean;
import com.zenratia.mobileassistent.bean.sip.DialViewEvent;
import com.zenratia.mobileassistent.bean.sip.StatusInfo;
import com.zenratia.mobileassistent.bean.socket_bean.CallBean;
import com.zenratia.mobileassistent.bean.socket_bean.LoginBean;
import com.zenratia.mobileassistent.bean.socket_bean.SocketConnectStatus;
import com.zenratia.mobileassistent.bean.work.DialedEvent;
import com.zenratia.mobileassistent.component.LogService;
import com.zenratia.mobileassistent.component.PowerConnectionReceiver;
import com.zenratia.mobileassistent.component.SignalService;
import com.zenratia.mobileassistent.contacts.Contacts;
import com.zenratia.mobileassistent.contacts.StatuUploadType;
import com.zenratia.mobileassistent.mvp.MvpView;
import com.zenratia.mobileassistent.net.LocalService;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.helper.RealmHelper;
import com.zenratia.mobileassistent.page.helper.SimHelper;
import com.zenratia.mobileassistent.page.helper.SipHelper;
import com.zenratia.mobileassistent.page.helper.UpdateAppHelper;
import com.zenratia.mobileassistent.page.helper.WindowHelper;
import com.zenratia.mobileassistent.page.helper.WorkListHelper;
import com.zenratia.mobileassistent.page.index.fragment.CallRecordsFragment;
import com.zenratia.mobileassistent.page.index.fragment.CustomerManagerFragment;
import com.zenratia.mobileassistent.page.index.fragment.HomeFragment;
import com.zenratia.mobileassistent.page.index.fragment.MineFragment;
import com.zenratia.mobileassistent.page.index.sms.CustomerAddActivity;
import com.zenratia.mobileassistent.page.index.sms.CustomerInfoActivity;
import com.zenratia.mobileassistent.page.setting.SettingActivity;
import com.zenratia.mobileassistent.view.DialPopupWindow;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Subscribed to EventBus between onCreate and onDestroy. Each onMessageEvent overload runs on the
 * main thread and is chosen by the posted event type: SipBean, CusInfoEvent, SIpStatus,
 * SwitchBean, CallBean, SocketConnectStatus, LoginBean, DialViewEvent and ModeBean.
 */
public class MainActivity extends BaseTitleActivity implements MvpView, View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * hb, xh, sip and sim are bound in initView to the apibtn, xhbtn, sipbtn and simbtn views
     * inside xlwindow. initData shows or hides each by the digits in MyApplication.lineMode, and
     * resetModeBg highlights the one matching call_method.
     */
    TextView hb;
    TextView xh;
    TextView sip;
    TextView sim;
    /**
     * Title-bar view iv_xl; clicking it toggles xlwindow, which is shown as a drop-down anchored
     * to it.
     */
    TextView xl;
    TextView commit;
    /**
     * Non-cancelable dialog that shows the import counts after an OCR upload; only a commit or
     * cancel click closes it.
     */
    Dialog numberDialog;
    /**
     * Filled by uploadImg with, in order, total, error, success and repeat counts from NumberBean.
     */
    TextView drzs, sbs, cgs, cfs;
    PopupWindow xlwindow;
    View xlview;
    private TextView mTvTitle;
    private RadioButton mRbIndex;
    private RadioButton mRbMine;
    private RadioButton mRbCustomerManager;
    private RadioButton mRbCallRecorder;
    /**
     * Fixed order: index 0 HomeFragment, 1 CallRecordsFragment, 2 CustomerManagerFragment, 3
     * MineFragment. Each index is also the fragment's transaction tag and the value stored in
     * MyApplication.index_page, so reordering breaks tab guards and the cast in the
     * SocketConnectStatus handler.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read by showFragment to pick the title colors and by rightBtnClick to decide whether the
     * settings screen opens.
     */
    private int currentPosition = 0;
    private FragmentManager mFragmentManager;

    /**
     * Created during construction on the main thread, so every runnable posted through it runs on
     * the main looper.
     */
    Handler handler = new Handler();
    private PowerConnectionReceiver powerConnectionReceiver;
    /**
     * Guards both registration and the unregister in onDestroy; unregisterReceiver on a receiver
     * that was never registered throws IllegalArgumentException.
     */
    private boolean isRegisterPowerReceiver = false;
    WebView webView;
    private ImageView mFbCall;
    private DialPopupWindow mDialPopupWindow;
    /**
     * Set from the overlay-permission result (request 100). While true, a ModeBean that asks for
     * the SIP mode only shows a toast instead of reopening the system settings.
     */
    private boolean isRefuseOverlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Undone in onDestroy; EventBus throws if the same subscriber registers twice, so this
        // must run once per instance.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // cycle is 0 while this activity is alive and is set to 1 in onDestroy.
        MyApplication.getInstance().cycle = 0;
        //导入数据的时候显示
        shapeLoadingDialog = new ShapeLoadingDialog(this);
        shapeLoadingDialog.setLoadingText(MyApplication.getInstance().getString(R.string.jzz));
        shapeLoadingDialog.setCanceledOnTouchOutside(false);
        // Replaces the text set just above. The avatar upload sets its own text again in the
        // compression onStart callback.
        shapeLoadingDialog.setLoadingText("导入任务中...");

        LogUtils.i("luyin", "开始");
        // Deletes files in the "recorder_path" folder older than a retention picked by the "1"
        // key: "1" keeps 7 days, "2" keeps 15, "3" keeps 30. Any other value leaves dot at 0.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String path = SpUtils.getString("recorder_path", "");
                try {
                    String day = SpUtils.getString("1", "1");
                    long dot = 0;
                    if ("1".equals(day)) {
                        // dot is in seconds: 24*60*60*7 = 604800.
                        dot = 24 * 60 * 60 * 7;
                    } else if ("2".equals(day)) {
                        dot = 24 * 60 * 60 * 15;
                    } else if ("3".equals(day)) {
                        dot = 24 * 60 * 60 * 30;
                    }

                    // An empty stored path gives a File whose listFiles returns null, so the else
                    // branch only logs.
                    File file = new File(path);
                    File[] subFile = file.listFiles();
                    if (subFile != null) {
                        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                            // Compares whole seconds. A file is kept when lastModified/1000 >=
                            // now/1000 - dot. With dot 604800, a file modified 8 days ago is
                            // deleted and one from 6 days ago stays. With dot 0, every file
                            // modified before the current second is deleted.
                            if (!(subFile[iFileLength].lastModified() / 1000 >= (System.currentTimeMillis() / 1000 - dot))) {
                                subFile[iFileLength].delete();
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "run: 存放录音的文件夹为空");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "run: 清理录音异常");
                }
            }
        };
        // Runs on its own thread so listing and deleting a large folder does not block the main
        // thread during startup.
        Thread thread = new Thread(runnable);
        thread.start();
        mFragmentManager = getSupportFragmentManager();

        xlview = LayoutInflater.from(this).inflate(R.layout.dialog_xl, null);
        xl = findViewById(R.id.iv_xl);
        xl.setOnClickListener(this);
        xl.setVisibility(View.VISIBLE);
        // The last argument makes the popup focusable. Its content view supplies the four line
        // buttons looked up next.
        xlwindow = new PopupWindow(xlview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sip = xlwindow.getContentView().findViewById(R.id.sipbtn);
        sim = xlwindow.getContentView().findViewById(R.id.simbtn);
        hb = xlwindow.getContentView().findViewById(R.id.apibtn);
        xh = xlwindow.getContentView().findViewById(R.id.xhbtn);
        sip.setOnClickListener(this);
        sim.setOnClickListener(this);
        hb.setOnClickListener(this);
        xh.setOnClickListener(this);
        numberDialog = new Dialog(this, R.style.custom_dialog);
        numberDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.number_dialog, null));
        // Not cancelable by back or outside touch; see the commit and cancel case in onClick.
        numberDialog.setCancelable(false);
        commit = numberDialog.findViewById(R.id.commit);
        commit.setOnClickListener(this);
        drzs = (TextView) numberDialog.findViewById(R.id.drzs);
        sbs = (TextView) numberDialog.findViewById(R.id.sbs);
        cgs = (TextView) numberDialog.findViewById(R.id.cgs);
        cfs = (TextView) numberDialog.findViewById(R.id.cfs);
        // timer carries both the CDR pass and the status upload, and timerCcSchedule carries the
        // login check. All three timers are cancelled and nulled in onDestroy.
        timer = new Timer();
        timerCcSchedule = new Timer();
        timerCdrMade = new Timer();
        powerConnectionReceiver = new PowerConnectionReceiver();
        // Called before the rest of the UI is bound. The poller itself only starts if the
        // application's stateFlag is still true.
        initCallStateListener();


        // Registers for plug and unplug broadcasts once. The flag is the only record of this, so
        // onDestroy can unregister.
        if (!isRegisterPowerReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(powerConnectionReceiver, filter);
            isRegisterPowerReceiver = true;
        }

        mRbIndex = (RadioButton) findViewById(R.id.rb_index);
        mRbCallRecorder = (RadioButton) findViewById(R.id.dial_recorder);
        mRbCustomerManager = (RadioButton) findViewById(R.id.rb_customer_manager);
        mRbMine = (RadioButton) findViewById(R.id.rb_mine);
        mTvTitle = findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wv_rtc);
        this.mFbCall = findViewById(R.id.fb_call);

        // The order here fixes the meaning of the tab indexes used by onClick,
        // showCustomerFragment and showCallFragment.
        fragmentList.add(new HomeFragment());
        fragmentList.add(new CallRecordsFragment());
        fragmentList.add(new CustomerManagerFragment());
        fragmentList.add(new MineFragment());
        showFragment(fragmentList.get(0), "0");
        // Stays null when READ_PHONE_STATE is not granted or the call throws, and null is then
        // passed on to saveLatestSubInfo.
        List<SubscriptionInfo> subscriptionInfos = null;
        try {
            if (PermissionUtils.getInstance().readPhoneState()) {
                subscriptionInfos = SubscriptionManager.from(this).getActiveSubscriptionInfoList();
            }
        } catch (Exception ex) {
        }
        PhoneUtils.saveLatestSubInfo(subscriptionInfos);
        // Either starts the number-pool check right away or schedules the delayed ICCID lookup,
        // depending on "auto_get_num".
        getPhoneByiccid();
        int callMethod = SpUtils.getInt("call_method", 0);
        Log.d(TAG, "initView: line mode = " + callMethod);
        // Posts AutoCallBean(true) when the saved call method is 3 and false otherwise. For 3, the
        // overlay permission check also starts, which leads to setSipMode once it is granted.
        hideSimAutoCallBtn(callMethod == 3);
        if (callMethod == 3) {
            requestOverlay();
        }
        SpUtils.putString("app_version", "10.1.0.25");
        UpdateAppHelper.getInstance().updateCallback();
    }


    /*获取sim卡号*/
    public void getPhoneByiccid() {
        // With "auto_get_num" off (the default), the number-pool check runs at once and no ICCID
        // lookup is made.
        final boolean auto_get_num = SpUtils.getBoolean("auto_get_num", false);
        Log.i("MainActivity", "自动获取是否开启 " + auto_get_num);
        if (!auto_get_num) {
            SimHelper.checkNumberPool(false, false);
            return;
        }
        // The lookup runs 1.5 s later on the main looper through the shared handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String sim_one = "";
                String sim_one_iccid = "";
                String sim_two_iccid = "";
                // Starts empty, but getActiveSubscriptionInfoList may return null, which is why
                // the size check below also tests for null.
                List<SubscriptionInfo> subscriptionInfos = new ArrayList<>();
                if (PermissionUtils.getInstance().readPhoneState()) {
                    try {
                        subscriptionInfos = SubscriptionManager.from(MainActivity.this).getActiveSubscriptionInfoList();
                    } catch (Exception ex) {
                    }
                }
                if (subscriptionInfos != null && subscriptionInfos.size() > 0) {
                    // Only the first two subscriptions are used. The first gives both ICCID and
                    // number, the second only its ICCID, and any further entries are only logged.
                    for (int i = 0; i < subscriptionInfos.size(); i++) {
                        LogUtils.i("record_path", subscriptionInfos.get(i).getNumber() + "获取到的手机号码");
                        if (i == 0) {
                            sim_one_iccid = subscriptionInfos.get(i).getIccId();
                            sim_one = subscriptionInfos.get(i).getNumber();
                        }

                        if (i == 1) {
                            sim_two_iccid = subscriptionInfos.get(i).getIccId();
                        }
                    }
                }
                // Each early return stops the server lookup. The lookup needs get_number_api == 1,
                // a first-slot number that PhoneUtils.PhoneLegal rejects, a non-empty first ICCID,
                // and no recent lookup for the same card.
                if (MyApplication.getInstance().get_number_api != 1) {
                    return;
                }
                if (PhoneUtils.PhoneLegal(sim_one)) {
                    return;
                }
                if (!StringUtil.isNotEmpty2(sim_one_iccid)) {
                    return;
                }
                // 2 * 60 * 1000 = 120000 ms. "lasttime" is written only on success, so after a
                // success at T the same ICCID is skipped at T+90 s and requested again at T+130 s.
                // A failed request leaves "lasttime" old, so the next start retries.
                if (System.currentTimeMillis() - SpUtils.getLong("lasttime", 0) <= 2 * 60 * 1000 && SpUtils.getString("iccid_last", "111").equals(sim_one_iccid)) {
                    return;
                }
                // Written before the request, so a card change is noticed even if this request
                // then fails.
                SpUtils.putString("iccid_last", sim_one_iccid);
                NetManager.getPhoneByiccid(new NetSubscriber<PhoneBean>() {
                    @Override
                    public void success(PhoneBean phoneBean) {
                        // Only non-empty numbers overwrite the stored slot numbers; an empty
                        // phone2 keeps whatever "sim_two_number" held before.
                        if (phoneBean.getData() != null) {
                            SpUtils.putLong("lasttime", System.currentTimeMillis());
                            if (StringUtil.isNotEmpty2(phoneBean.getData().getPhone1())) {
                                SpUtils.putString("sim_one_number", phoneBean.getData().getPhone1());
                            }
                            if (StringUtil.isNotEmpty2(phoneBean.getData().getPhone2())) {
                                SpUtils.putString("sim_two_number", phoneBean.getData().getPhone2());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        Log.i("jsono", message + "错误日志");
                    }
                }, sim_one_iccid, sim_two_iccid);
            }
        }, 1500);
    }

    /**
     * Kept so onDestroy can cancel it and hand stateFlag back to the application.
     */
    Timer callStateTimer;

    /**
     * One polling timer runs at a time. stateFlag in the application is consumed here and given
     * back by onDestroy, which cancels this timer, so the next instance starts its own.
     */
    private void initCallStateListener() {
        if (!MyApplication.getInstance().stateFlag) {
            return;
        }
        MyApplication.getInstance().stateFlag = false;
        callStateTimer = new Timer();
        callStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks every second after a one-second delay. For call methods 2 and 3 the tick
                // returns early, so lastCallstate and the application's callState stay at their
                // last values.
                int callMethod = SpUtils.getInt("call_method", 0);
                if (callMethod == 2 || callMethod == 3) {
                    return;
                }
                if (!PermissionUtils.getInstance().readPhoneState()) {
                    return;
                }
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (tm == null) {
                    return;
                }
                // Fires once per return to idle: OFFHOOK then IDLE triggers the status upload (and
                // a PageBean in auto-dial mode), while IDLE then IDLE does not. lastCallstate
                // starts at 0, equal to CALL_STATE_IDLE, so the first tick never fires.
                if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE && lastCallstate != TelephonyManager.CALL_STATE_IDLE) {
                    if (MyApplication.getInstance().auto_phone == 1) {
                        EventBus.getDefault().post(new PageBean());
                    }
                    NetManager.uploadInfo(UUID.randomUUID().toString(), StatuUploadType.CALL);
                }
                // This value is also read by the CDR timer to decide whether the "update"
                // broadcast is sent, and the application's copy by auto dialing and the heartbeat.
                lastCallstate = tm.getCallState();
                MyApplication.getInstance().callState = lastCallstate;
            }
        }, 1000, 1000);
    }

    /**
     * Returns whether a call was ended. On API 28 and up it tries TelecomManager.endCall when
     * ANSWER_PHONE_CALLS is granted. Above 28 it then gives up with false. Only API 28 itself, and
     * anything below it, goes on to the reflective ITelephony path.
     */
    public static boolean stopCall(Context context) {
        if (context == null) {
            return false;
        }
        // 版本大于9，使用新api执行结束通话
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                if (context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    return telecomManager.endCall();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only API 28 falls through here when the telecom call could not be made; newer levels
            // stop with false.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return false;
            }
        }
        try {
            ITelephony telephony = getITelephony(context);
            if (telephony == null) {
                return false;
            }
            // Calls endCall by reflection on the binder proxy and unboxes the Boolean result; any
            // exception, including an access failure, ends in false.
            return (Boolean) ITelephony.class.getMethod("endCall").invoke(telephony);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks up the telephony binder through android.os.ServiceManager.getService by reflection and
     * wraps it with ITelephony.Stub. Any failure is printed and yields null, which stopCall turns
     * into false.
     */
    private static ITelephony getITelephony(Context context) {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            java.lang.reflect.Method getServiceMethod = serviceManager.getMethod("getService", String.class);
            IBinder remoteBinder = (IBinder) getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);
            return ITelephony.Stub.asInterface(remoteBinder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SipBean sipBean) {
        if (sipBean == null) {
            return;
        }
        // Marks the floating window's call as a SIP call before dialing starts.
        WindowHelper.getInstance().setCallType(true);
        String sipnumber = sipBean.getNum();
        String key = sipBean.getKey();
        if (sipBean.getOrigin() == 0) {
            PermissionUtils.getInstance().requestPermissions(this, PermissionUtils.permissions,
                    getString(R.string.permission_necessary), "权限不足，无法呼叫!",
                    getString(R.string.permission_request), new PermissionUtils.Callback() {
                        @Override
                        public void toDo() {
                            sipCall(sipnumber, key);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
        } else {
            sipCall(sipnumber, key);
        }
    }

    /**
     * 发起SIP呼叫，成功后记录已拨打的号码
     */
    final private void sipCall(String number, String key) {
        // The request is asynchronous. On success, the dial count is updated only if the user's
        // click (MyApplication.clickTime) was less than 5 s ago; failures only log and toast the
        // server message.
        NetManager.sipCall(new NetSubscriber<SipCallBean>() {
            @Override
            public void success(SipCallBean sipCallBean) {
                if ((System.currentTimeMillis() - MyApplication.getInstance().clickTime) < 5 * 1000) {
                    /*呼叫成功*/
                    MyApplication.getInstance().finishNumber = SpUtils.getString("finish_number", "0");
                    // finishNumber grows by string concatenation of interNumber and is persisted
                    // after each counted call.
                    MyApplication.getInstance().finishNumber = MyApplication.getInstance().finishNumber + MyApplication.getInstance().interNumber;
                    SpUtils.putString("finish_number", MyApplication.getInstance().finishNumber);
                    // Caps the stored string. When it passes 3000 characters, the first 100 are
                    // dropped, so a 3010-character value is saved back as its last 2910
                    // characters.
                    if (SpUtils.getString("finish_number", "0").length() > 3000) {
                        MyApplication.getInstance().finishNumber = SpUtils.getString("finish_number", "0");
                        MyApplication.getInstance().finishNumber = MyApplication.getInstance().finishNumber.substring(100, MyApplication.getInstance().finishNumber.length());
                        SpUtils.putString("finish_number", MyApplication.getInstance().finishNumber);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Log.i("jsono", message + "错误日志");
                ToastUtils.showToast(message);
            }
        }, number, key);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CusInfoEvent cusInfoEvent) {
        Log.d("Application", "onMessageEvent: priority = 1");
        // Opens the customer details when okma_call_pop is 1 or the event came with origin 1. The
        // SIpStatus handler posts this event only when okma_call_pop is 1.
        if (MyApplication.getInstance().okma_call_pop == 1 || cusInfoEvent.getOrigin() == 1) {
            //这个是需要显示的信息
            MyApplication.getInstance().finishAll();
            String num = cusInfoEvent.getNum();
            String id = cusInfoEvent.getId();
            // Stores the number on the application so later screens can read the current callee.
            MyApplication.getInstance().phone = num;
            Intent intent = new Intent(this, CustomerInfoActivity.class);
            intent.putExtra("phone", num);
            intent.putExtra("dataIndex", id);
            startActivity(intent);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final SIpStatus sipStatus) {
        String type = "";
        String wsStatus = "";
        // Methods 0 and 1 ignore SIP status entirely. Method 2 only toasts certain errors, and
        // every other value runs the full status handling below.
        int call_method = SpUtils.getInt("call_method", 0);
        if (0 == call_method || 1 == call_method) {
            return;
        }
        String status = sipStatus.getStatus();//接口返回的状态
        try {
            JSONObject statusJson = new JSONObject(status);
            // Type "0" in pop-up mode opens the customer screen. The callee is the Base64-decoded
            // "extra" when present, otherwise the raw "number". A missing body throws inside the
            // try and is only logged.
            if ("0".equals(statusJson.optString("type"))) {
                if (MyApplication.getInstance().okma_call_pop == 1) {
                    JSONObject body = statusJson.optJSONObject("body");
                    String extra = body.optString("extra");
                    String sip_key = body.optString("number");
                    if (ToolUtils.getInstance().isNotEmptyPlus(extra)) {
                        sip_key = ToolUtils.getInstance().base64Decode(extra);
                    }
                    WindowHelper.getInstance().setCallee(sip_key);
                    MyApplication.getInstance().phone = sip_key;
                    EventBus.getDefault().post(new CusInfoEvent(sip_key, ""));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Decode type status ->" + e.getMessage());
        }
        // In method 2, only type "4" with err_code "-1" shows a toast, and the method returns
        // before the full handling.
        if (call_method == 2) {
            try {
                JSONObject statusJson = new JSONObject(status);
                type = statusJson.optString("type");
                JSONObject body = statusJson.optJSONObject("body");
                if ("4".equals(type)) {
                    String errCode = body.optString("err_code");
                    String errMsg = body.optString("err_msg");
                    if ("-1".equals(errCode)) {
                        ToastUtils.showToast(errMsg);
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "Decode api status ->" + e.getMessage());
            }
            return;
        }
        if (call_method == 3) {
            Log.d(TAG, "onMessageEvent: SIpStatus initfc");
        }
        LogUtils.w(TAG, "onMessageEvent SIpStatus: " + status);
        StatusInfo statusInfo = null;
        ErrorStatusInfo errorStatusInfo = null;
        try {
            JSONObject statusJson = new JSONObject(status);
            type = statusJson.optString("type");
            // Types "1" and "2" become StatusInfo for the floating window, and type "4" becomes
            // ErrorStatusInfo for a toast. Every other type is dropped by blanking status.
            if ("1".equals(type) || "2".equals(type)) {
                statusInfo = GsonUtils.getGsonInstance().fromJson(status, StatusInfo.class);
                if (statusInfo != null && statusInfo.getBody() != null && !TextUtils.isEmpty(statusInfo.getBody().getCallType())) {
                    callType = statusInfo.getBody().getCallType();
                }
                // wsStatus keeps the text so the window update below runs, and status is blanked
                // so the error toast does not.
                wsStatus = status;
                status = "";
            } else if ("4".equals(type)) {
                errorStatusInfo = GsonUtils.getGsonInstance().fromJson(status, ErrorStatusInfo.class);
            } else {
                status = "";
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "Decode sip status ->" + e.getMessage());
            // On parse failure, both outputs are cleared so nothing is shown for this message.
            status = "";
            errorStatusInfo = null;
        }
        // Reached only for types 1 and 2 with a parsed body.
        if (!TextUtils.isEmpty(wsStatus) && statusInfo != null)
            WindowHelper.getInstance().setStatusByWs(statusInfo);
        // Reached only for type 4, because every other path has blanked status.
        if (!TextUtils.isEmpty(status) && errorStatusInfo != null && errorStatusInfo.getBody() != null)
            ToastUtils.showToast(errorStatusInfo.getBody().getErr_msg());
    }

    /**
     * Last non-empty call type seen in a type 1 or 2 SIP status; only that handler writes it.
     */
    String callType = "";


    /**
     * Time of the previous SwitchBean, in milliseconds; 0 until the first event.
     */
    long time = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final SwitchBean switchBean) {
        // Warns at most once per quiet minute. Because time is refreshed on every event, events 30
        // s apart show only the first toast. The "record_detect" setting (default true) turns the
        // warning off.
        if (System.currentTimeMillis() - time > 60 * 1000 && SpUtils.getBoolean("record_detect", true)) {
            Log.i("luyin", "请开启以保证正常功能使用");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("检测到通话录音开关没有开启,请开启以保证正常功能使用!");
                }
            }, 500);
        }
        // Updated even when no toast is shown, which is what keeps the warning quiet during a
        // steady stream.
        time = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallBean callBean) {
        if (null == callBean) {
            return;
        }
        // Any error other than "0" is a failure and is reported through a toast. Successful
        // commands are dispatched by name further down.
        if (!"0".equals(callBean.getError())) {/*失败*/
            if ("precall".equals(callBean.getCommand())) {
                if (StringUtil.isNotEmpty2(callBean.getDesc())) {
                    // In auto-dial mode, a rejected precall with this reason marks number+key as
                    // dialed, tells listeners through DialedEvent, and asks for the next page 5 s
                    // later so dialing moves on.
                    if (MyApplication.getInstance().auto_phone == 1 && callBean.getDesc().contains("黑名单")) {
                        WorkListHelper.getInstance().addDialedNum(callBean.getData().getNumber() + MyApplication.getInstance().key);
                        EventBus.getDefault().post(new DialedEvent(callBean.getData().getNumber(), MyApplication.getInstance().key));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PageBean());
                            }
                        }, 5000);

                    }
                }
            }
            if ("precall".equals(callBean.getCommand())) {
                if (StringUtil.isNotEmpty2(callBean.getDesc())) {
                    // In auto-dial mode, this reason refreshes the home screen and also asks for
                    // the next page after 5 s.
                    if (MyApplication.getInstance().auto_phone == 1 && callBean.getDesc().contains("超频")) {
                        EventBus.getDefault().post(new HomeRefreshBean());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PageBean());
                            }
                        }, 5000);
                    }
                }
            }
            // The keyword branches all show desc. The only failure that stays silent is a desc
            // that contains "Successfully" and none of the keywords; an empty desc shows the
            // generic xlbt text.
            if (StringUtil.isNotEmpty2(callBean.getDesc())) {
                if (callBean.getDesc().contains("黑名单")) {
                    ToastUtils.showToast(callBean.getDesc());
                } else if (callBean.getDesc().contains("欠费")) {
                    ToastUtils.showToast(callBean.getDesc());
                } else if (callBean.getDesc().contains("超频")) {
                    ToastUtils.showToast(callBean.getDesc());
                } else if (callBean.getDesc().contains("计费")) {
                    ToastUtils.showToast(callBean.getDesc());
                } else {
                    if (!callBean.getDesc().contains("Successfully")) {
                        ToastUtils.showToast(callBean.getDesc());
                    }
                }
            } else {
                ToastUtils.showToast(getString(R.string.xlbt));
            }
        } else {
            if ("call".equals(callBean.getCommand())) {
                // A "call" with no local number configured opens the number setup and reports -1
                // to the server. So does hitting the SIM call limit; otherwise the server gets 0.
                if (!PhoneUtils.isSettingNumber()) {
                    ViewUtils.setCallNumber(MainActivity.this);
                    NetManager.sendCallResponse(callBean.getUuid(), callBean.getData(), -1);
                } else {
                    if (Utils.isCallMax()) {
                        ToastUtils.showToast(getString(R.string.sim_max_tip));
                        NetManager.sendCallResponse(callBean.getUuid(), callBean.getData(), -1);
                    } else {
                        // In the background, dialing waits 1 s and the response is sent after
                        // serverCall. In the foreground, the response is sent first and dialing
                        // follows at once.
                        if (!MyApplication.getInstance().isAppForeground()) {
                            new Handler(getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    serverCall(callBean);
                                    /*APP 在后台,调用成功,*/
                                    NetManager.sendCallResponse(callBean.getUuid(), callBean.getData(), 0);
                                }
                            }, 1000);
                        } else {
                            NetManager.sendCallResponse(callBean.getUuid(), callBean.getData(), 0);
                            serverCall(callBean);
                        }
                    }
                }
            } else if ("precall".equals(callBean.getCommand())) {
                Log.e("rizhi", "发起呼叫callbean");
                // An empty number stops here with a toast, before any dialing or counting.
                if (TextUtils.isEmpty(callBean.getData().getNumber())) {
                    ToastUtils.showToast(getStr(R.string.call_number_error));
                    return;
                }
                Log.i("simindex", callBean.getDesc());
                serverCall(callBean);
                // Same five-second click window and 3000-character cap as in sipCall.
                if ((System.currentTimeMillis() - MyApplication.getInstance().clickTime) < 5 * 1000) {
                    /*呼叫成功*/
                    MyApplication.getInstance().finishNumber = SpUtils.getString("finish_number", "0");
                    MyApplication.getInstance().finishNumber = MyApplication.getInstance().finishNumber + MyApplication.getInstance().interNumber;
                    SpUtils.putString("finish_number", MyApplication.getInstance().finishNumber);
                    if (SpUtils.getString("finish_number", "0").length() > 3000) {
                        MyApplication.getInstance().finishNumber = SpUtils.getString("finish_number", "0");
                        MyApplication.getInstance().finishNumber = MyApplication.getInstance().finishNumber.substring(100, MyApplication.getInstance().finishNumber.length());
                        SpUtils.putString("finish_number", MyApplication.getInstance().finishNumber);
                    }
                }
                Log.i("wenti", "准备发起呼叫");
                // After 5 s, the precall result is reported only if the stored call state is no
                // longer "idel". That is also the default, so an unset state sends nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String call_status = SpUtils.getString("call_status", "idel");
                        if ("idel".equals(call_status)) {
                            Log.d("simka", "run: IDEL");
                            return;
                        }
                        Log.i("simka", "准备发起呼叫2");
                        NetManager.preCallResponse(callBean);
                    }
                }, 5000);
            } else if ("answer".equals(callBean.getCommand())) {
                /*接听*/
                NetManager.answerCallResponse(callBean.getUuid());
                // The answer acknowledgement is sent before the ringing call is picked up.
                PhoneUtils.answerRingingCall(MainActivity.this);

            } else if ("hangup".equals(callBean.getCommand())) {
                /*挂断*/
                NetManager.endCallResponse(callBean.getUuid());
                int callMethod = SpUtils.getInt("call_method", 0);
                if (callMethod == 3) {
                    return;
                }
                stopCall(this);
            } else if ("status".equals(callBean.getCommand())) {
                /*状态*/
                NetManager.uploadInfo(callBean.getUuid(), StatuUploadType.ALL);
            } else if ("offline".equals(callBean.getCommand())) {
                // Drops the socket, then sends a "receiver_offline" broadcast without a target
                // package.
                LocalService.socketCancel();
                Intent intent = new Intent();
                intent.setAction("receiver_offline");
                sendBroadcast(intent);
            }
        }
    }

    private void serverCall(CallBean callBean) {
        // Utils.isFirstClick debounces repeated dial requests; a rejected one is only logged.
        if (!Utils.isFirstClick()) {
            LogUtils.i("重复点击了");
            return;
        }
        String type = callBean.getData().getType();
        // In API mode nothing is dialed on the phone; only a toast is shown and the callee is
        // stored on the application.
        if ("api".equals(type)) {/*API模式*/
            ToastUtils.showToast(getString(R.string.qsh));
            MyApplication.getInstance().phone = callBean.getData().getCallee();
        } else {/*SIM/SIP*/
            int callMethod = SpUtils.getInt("call_method", 0);
            // In SIP mode (3) the server-driven SIM dial is skipped.
            if (3 == callMethod) {
                return;
            }
            // Both statics are set before dialing so the call-handling code can tell that this
            // call came from the app and which command started it.
            Contacts.IS_APP_DIAL = true;
            Contacts.callBean = callBean;
            String callId = callBean.getData().getNumber();
            String callee = callBean.getData().getCallee();
            String desc;
            // desc is only logged. It is the callee for the "mid" type and empty for every other
            // type.
            if ("mid".equals(type)) {/*中间号*/
                desc = callee;
            } else {/*本机*/
                desc = "";
            }
            LogUtils.w(TAG, desc + " serverCall: " + callId + "-" + MyApplication.getInstance().key);
            // Posts the callee, not the dialed number, with the current key. The phone then dials
            // getNumber.
            EventBus.getDefault().post(new DialedEvent(callee, MyApplication.getInstance().key));
            PhoneUtils.dialPhone(this, callBean.getData().getNumber(), callBean.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketConnectStatus status) {
        ((HomeFragment) fragmentList.get(0)).setConnectStatus(status.isConnect());
    }

    @Override
    public void showData(String data) {
    }

    @Override
    protected void rightBtnClick() {
        // The settings button acts only when currentPosition is 0.
        if (currentPosition == 0) {
            IntentUtils.intentActivity(MainActivity.this, SettingActivity.class);
        }
    }

    @Override
    protected void rightBtnAddClick() {
        startActivity(new Intent(this, CustomerAddActivity.class));
    }

    @Override
    protected void initData() {
        Log.i("huibo", MyApplication.getInstance().lineMode + "线路模式");
        // Each popup button is shown when lineMode contains its digit anywhere: "1" or "5" for
        // sip, "2" for xh, "3" for hb, "4" for sim. With "14", sip and sim are shown. With "15",
        // the single sip button shows, and clicking it reports the conflict.
        if (StringUtil.isNotEmpty2(MyApplication.getInstance().lineMode)) {
            if (MyApplication.getInstance().lineMode.contains("1") || MyApplication.getInstance().lineMode.contains("5")) {
                sip.setVisibility(View.VISIBLE);

            } else {
                sip.setVisibility(View.GONE);
            }
            if (MyApplication.getInstance().lineMode.contains("2")) {
                xh.setVisibility(View.VISIBLE);
            } else {
                xh.setVisibility(View.GONE);
            }
            if (MyApplication.getInstance().lineMode.contains("3")) {
                hb.setVisibility(View.VISIBLE);
            } else {
                hb.setVisibility(View.GONE);
            }
            if (MyApplication.getInstance().lineMode.contains("4")) {
                sim.setVisibility(View.VISIBLE);
            } else {
                sim.setVisibility(View.GONE);
            }
        } else {
            // An empty or missing lineMode hides all four buttons; the iv_xl click then shows a
            // toast instead of opening the popup.
            sip.setVisibility(View.GONE);
            xh.setVisibility(View.GONE);
            hb.setVisibility(View.GONE);
            sim.setVisibility(View.GONE);
        }

        /*定时上报*/
        timerSchedule();
        //初始化服务
        startAllService();
        // The try covers only posting the runnable; the configuration request itself runs 2 s
        // later, outside it.
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetManager.getPopupScreenConfiguration(new NetSubscriber<ShowInformationConfig>() {
                        @Override
                        public void success(ShowInformationConfig config) {
                            if (null == config) {
                                Log.e(TAG, "PopupScreenConfiguration success but InformationConfig is null");
                                return;
                            }
                            Log.w(TAG, "PopupScreenConfiguration success: " + config);
                            // The fetched configuration is kept on the application for other
                            // screens; a null result leaves the earlier value in place.
                            MyApplication.getInstance().informationConfig = config;
                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e(TAG, "PopupScreenConfiguration onFailure: " + message);
                        }
                    });
                }
            }, 2000);
        } catch (Exception e) {
            Log.e(TAG, "initData: getPopupScreenConfiguration is Exception -> " + e.getMessage());
        }
        // Login check every 300000 ms (5 min), starting after 1 s, on timerCcSchedule, which
        // onDestroy cancels.
        timerCcSchedule.schedule(new TimerTask() {
            @Override
            public void run() {
                NetManager.check(new NetSubscriber<LogBean>() {
                    @Override
                    public void success(LogBean logBean) {
                        // A non-zero result error marks the login check as failed. Success sets
                        // if_check and keeps the LogBean on the application.
                        if (logBean.getResult().getError() != 0) {
                            MyApplication.getInstance().if_check = false;
                        } else {
                            MyApplication.getInstance().if_check = true;
                            MyApplication.getInstance().logBean = logBean;
                        }

                    }

                    @Override
                    public void onFailure(String message) {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // A coded failure with a non-zero code also clears if_check, while the
                        // message-only failure leaves it unchanged.
                        if (code != 0) {
                            MyApplication.getInstance().if_check = false;
                        }
                    }
                });
            }
        }, 1000, 300000);
        // Prunes stored call records through RealmHelper.delByTime on each start.
        clearLocalData();
        // Opens the system prompt only when the app is not already exempt from battery
        // optimization.
        if (!isIgnoringBatteryOptimizations()) {
            requestIgnoreBatteryOptimizations();
        }

        String contacts_local = SpUtils.getString("local_contacts", "");
        Log.i("ceshiFile", contacts_local + "话单=========");
        Type type = new TypeToken<List<CustomCallRecorderBean>>() {
        }.getType();
        // Gson returns null for an empty string, so with no stored list the sort and rewrite are
        // skipped.
        List<CustomCallRecorderBean> list_local = GsonUtils.getGsonInstance().fromJson(contacts_local, type);
        if (list_local != null) {
            // Sorted by the bean's own ordering, then saved back so later readers get the list in
            // that order.
            Collections.sort(list_local);
            SpUtils.putString("local_contacts", GsonUtils.getGsonInstance().toJson(list_local));
            LogUtils.i("维护的数组===" + SpUtils.getString("local_contacts", ""));
        }
        /*初始化SIP*/
        if (3 == SpUtils.getInt("call_method", 0)) {
            handler.postDelayed(() -> {
                WindowHelper.getInstance().setAWindowShow();
                SipHelper.getInstance().withdrawal(false);
                SipHelper.getInstance().setIdle(false);
            }, 1000);
        }
    }

    private void clearLocalData() {
        RealmHelper.delByTime(MyApplication.getInstance().getRealm());
    }

    private boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // Reports false when the PowerManager service is missing, which leads to the exemption
            // request.
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        return isIgnoring;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginBean loginBean) {
        if (null == loginBean) {
            return;
        }
        // Only a successful login replaces the stored token; failures keep the earlier one.
        if ("0".equals(loginBean.getError())) {/*成功*/
            SpUtils.putString("token", loginBean.getToken());
        }
    }

    public void requestIgnoreBatteryOptimizations() {
        try {
            // Opens the system exemption dialog for this package. Failures such as a missing
            // settings activity are only printed.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建定时器
     */
    private Timer timer;
    private Timer timerCcSchedule;
    private Timer timerCdrMade;
    /**
     * 5 * 60 * 1000 = 300000 ms between full status reports.
     */
    public static final int UPLOAD_STATUS = 5 * 60 * 1000;
    /**
     * 10 * 1000 = 10000 ms between CDR and recording upload passes.
     */
    public static final int PERIOD = 10 * 1000;

    /**
     * Both tasks share one java.util.Timer thread, so a slow CDR pass delays the next status
     * report.
     */
    private void timerSchedule() {
        scheduleCdr();
        scheduleStatus();
    }

    /**
     * Reads the whole file into a buffer sized from its length in one read and encodes it with
     * Base64.DEFAULT, which adds line breaks. Any exception gives an empty string.
     */
    public static String encodeBase64File(File file) {
        try {
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    ShapeLoadingDialog shapeLoadingDialog;

    private void uploadImg(String img) {
        NetManager.ocr(new NetSubscriber<NumberBean>() {
            @Override
            public void success(NumberBean importBean) {
                // The count dialog opens on every successful response, but the counts are filled
                // only when the result error is 0; otherwise it shows the earlier values.
                numberDialog.show();
                Log.i("refresh", "成功");
                if (importBean.getResult() != null) {
                    if (importBean.getResult().getError() == 0) {
                        sbs.setText(importBean.getData().getError() + "");
                        cgs.setText(importBean.getData().getSucc() + "");
                        drzs.setText(importBean.getData().getTotal() + "");
                        cfs.setText(importBean.getData().getRepeat() + "");
                    }
                }
                shapeLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                shapeLoadingDialog.dismiss();
                Log.i("fanhui", message + "错误日志");
                ToastUtils.showToast(message);
            }
        }, img);
    }

    /*
     * Check and request the SYSTEM_ALERT_WINDOW permission
     * must be allowed to add the suspended window
     * */
    private void requestOverlay() {
        // Checks 100 ms later. Without overlay permission it shows a toast, then opens the system
        // overlay settings a further 1 s later with request code 100. With permission it switches
        // to SIP mode at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Settings.canDrawOverlays(MainActivity.this)) {
                    ToastUtils.showToast(getString(R.string.xfcqx));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 100);
                        }
                    }, 1000);
                } else {
                    setSipMode();
                }
            }
        }, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 uploads a single avatar image, 1025 imports one or more images through OCR,
        // and 100 returns from the overlay settings.
        if (requestCode == 1 && data != null) {
            final List<ImageBean> imageBeanList = data.getParcelableArrayListExtra("ImageBeans");

            // Only the first selected image is used for the avatar.
            Log.e("HeadSculpture", imageBeanList.get(0).getImagePath());
            File file = new File(imageBeanList.get(0).getImagePath());
            // Safety dismiss after 10 s in case neither compression nor upload ever closes the
            // dialog.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shapeLoadingDialog.dismiss();
                }
            }, 10000);

            Luban.with(this)
                    .load(file)                                   //传人要压缩的图片
                    .ignoreBy(100)                                  //设置忽略压缩
                    .filter(new CompressionPredicate() {//设置过滤器用来指定哪些图片可以被压缩
                        @Override
                        public boolean apply(String path) {
                            // GIFs and empty paths are excluded from compression.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                            // 压缩开始前调用，启动 loading UI
                            shapeLoadingDialog.setLoadingText("上传图片...");
                            shapeLoadingDialog.show();
                        }

                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            String encodeString = encodeBase64File(file);
                            try {
                                // Builds a data URI from the extension: "a.jpg" splits to
                                // ["a","jpg"] and gives "data:image/jpg;base64,...". "a.b.png"
                                // uses "b". A name without a dot throws, and the plain Base64 text
                                // is uploaded unchanged.
                                String[] split = file.getName().split("\\.");
                                encodeString = "data:image/" + split[1] + ";base64," + encodeString;
                                Log.d("HeadSculpture", "onSuccess: " + encodeString);
                            } catch (Exception e) {
                            }
                            // Passes the data URI on; headUpload reuses the same string for the
                            // HeadUpdate event.
                            headUpload(encodeString);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Log.d("HeadSculpture", "onError: " + e.getMessage());
                            ToastUtils.showToast("上传失败");
                        }
                    }).launch();
        }
        if (requestCode == 1025 && data != null) {
            ArrayList<String> imgSet = data.getStringArrayListExtra("select_result");
            // Each selected image is compressed and uploaded on its own, with its own loading show
            // and its own 10-second fallback hide.
            for (int i = 0; i < imgSet.size(); i++) {
                File file = new File(imgSet.get(i));
                Log.i("luyin", imgSet.get(i) + "地址" + file.length());
                shapeLoadingDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 10000);
                Luban.with(this)
                        .load(file)                                   //传人要压缩的图片
                        .ignoreBy(100)                                  //设置忽略压缩
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                String encodeString = encodeBase64File(file);
                                try {
                                    String[] split = file.getName().split("\\.");
                                    // Same extension-based data URI as the avatar path.
                                    encodeString = "data:image/" + split[1] + ";base64," + encodeString;
                                    Log.i("luyin", encodeString);
                                } catch (Exception e) {
                                }
                                uploadImg(encodeString);
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();
            }
        }
        if (requestCode == 100) {
            // Checked again because the user may return from settings without granting. A refusal
            // is remembered in isRefuseOverlay and closes the line popup.
            if (!Settings.canDrawOverlays(this)) {
                ToastUtils.showToast(getString(R.string.refuse_overlay));
                isRefuseOverlay = true;
                xlwindow.dismiss();
            } else {
                isRefuseOverlay = false;
                setSipMode();
            }
        }
    }

    private void headUpload(final String encodeString) {
        // On success with result error 0, posts a HeadUpdate carrying the same data URI. Both
        // outcomes close the loading dialog.
        NetManager.headUpload(new NetSubscriber<HeadBean>() {
            @Override
            public void success(HeadBean headBean) {

                Log.i("HeadSculpture", "成功");
                if (headBean.getResult() != null) {
                    if (headBean.getResult().getError() == 0) {
                        HeadUpdate update = new HeadUpdate();
                        update.setDataUri(encodeString);
                        EventBus.getDefault().post(update);
                    }
                }
                shapeLoadingDialog.dismiss();
            }

            @Override
            public void onFailure(String message) {
                shapeLoadingDialog.dismiss();
                Log.i("HeadSculpture", "错误日志" + message);
                ToastUtils.showToast("上传失败");
            }
        }, encodeString);
        // Independent 5-second dismiss, so the dialog closes even if neither callback arrives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shapeLoadingDialog.dismiss();
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*上报cdr*/
    int lastCallstate = 0;

    private void scheduleCdr() {
        // Runs every 10 s after a 10-second delay on the timer thread. It broadcasts "update" when
        // idle, uploads at most one pending CDR, then at most one pending recording, and closes
        // the Realm.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // lastCallstate is written by the one-second poller. The broadcast is limited to
                // this package and is sent only while the last polled state is idle.
                if (lastCallstate == TelephonyManager.CALL_STATE_IDLE) {
                    Intent intent = new Intent();
                    intent.setAction("update");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
                Realm realm = MyApplication.getInstance().getRealm();
                List<CustomCallRecorderBean> list = RealmHelper.queryAll(realm);
                // These counts are used only for the log line below.
                int numCdr = RealmHelper.queryNoUploadNum(realm);
                int numRecord = RealmHelper.queryNoUpload(realm);
                ArrayList<CustomCallRecorderBean> beans = new ArrayList<CustomCallRecorderBean>(list);
                int numAll = beans.size();
                Utils.removeAllNull(beans);
                int numAllRemoveNull = beans.size();
                boolean connectWs = LocalService.isConnectWs();
                boolean connected = ToolUtils.getInstance().isConnected();
                if (numCdr > 0 || numRecord > 0) {
                    LogUtils.w(TAG, "ALL:" + numAll + " Filter NULL：" + numAllRemoveNull + ",numCdr：" + numCdr + " ,numRecord:" + numRecord
                            + " WS:" + connectWs + " NET:" + connected);
                }
                // Sorted by start time, oldest first, and any null entries are placed before all
                // records.
                Collections.sort(beans, (o1, o2) -> {
                    if (o1 == null || o2 == null) {
                        if (o1 == null && o2 == null) {
                            return 0;
                        } else if (o2 == null) {
                            return 1;
                        } else {
                            return -1;
                        }
                    } else {
                        return Long.compare(o1.getStart_time(), o2.getStart_time());
                    }
                });
                // Only the oldest record not yet uploaded is handled each pass, because of the
                // break. Without a WebSocket connection every pending record is skipped.
                for (CustomCallRecorderBean customCallRecorderBeanTmp : beans) {
                    LogUtils.i("MainActivity", "被叫号码" + customCallRecorderBeanTmp.getNumber() + " upload " + customCallRecorderBeanTmp.isUpload());
                    if (!customCallRecorderBeanTmp.isUpload()) {/*未上传*/
                        if (!connectWs) {/*未连接webSocket*/
                            continue;
                        }
                        LogUtils.w(TAG, "Callee：" + customCallRecorderBeanTmp.getNumber());
                        // Counts repeated attempts for the same auuid across passes. A record
                        // stuck pending is sent on 11 passes (counter 0 to 10). On the 12th pass
                        // the counter reaches 11 and the record is marked uploaded without
                        // sending.
                        if (StringUtil.isNotEmpty2(customCallRecorderBeanTmp.getAuuid()) && customCallRecorderBeanTmp.getAuuid().equals(auuid)) {
                            uploadTimes++;
                        } else {
                            uploadTimes = 0;
                        }
                        auuid = customCallRecorderBeanTmp.getAuuid();
                        if (StringUtil.isNotEmpty2(customCallRecorderBeanTmp.getAuuid()) && uploadTimes <= 10) {
                            // Detached from Realm because the Realm is closed at the end of this
                            // pass and the upload runs 1 s later on the main thread.
                            final CustomCallRecorderBean customCallRecorderBean = realm.copyFromRealm(customCallRecorderBeanTmp);
                            Handler secondaryHandler = new Handler(getMainLooper());
                            secondaryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.w(TAG, "start cdr:" + customCallRecorderBean.getNumber());
                                    /*网络请求*/
                                    SpUtils.putString("hd", String.valueOf(System.currentTimeMillis()));
                                    NetManager.callRecorderUploadEx(customCallRecorderBean);
                                }
                            }, 1000);
                        } else {
                            LogUtils.w(TAG, "more than 10: " + customCallRecorderBeanTmp.getNumber());
                            uploadTimes = 0;
                            /*超过10次更新为已经上传*/
                            realm.beginTransaction();
                            customCallRecorderBeanTmp.setUpload(true);
                            realm.commitTransaction();
                        }
                        break;
                    }
                }
                String type = SpUtils.getString("recorder_type", "0");
                String ids = SpUtils.getString("record_ids", "");
                LogUtils.d(TAG, "run: 上传录音Type = " + type + " ids = " + ids);
                // Recordings are uploaded only when "record_ids" is not empty and both the network
                // and the WebSocket are up.
                if (StringUtil.isNotEmpty2(ids) && connected && connectWs) {
                    switch (type) {
                        case "1":
                            for (CustomCallRecorderBean customCallRecorderBeanTmp : beans) {
                                // Matched by substring: the record's start_time digits must appear
                                // somewhere in the stored "record_ids" string.
                                boolean idContain = ids.contains(String.valueOf(customCallRecorderBeanTmp.getStart_time()));
                                LogUtils.d(TAG, "callee:" + customCallRecorderBeanTmp.getNumber() + " RecUpload " + customCallRecorderBeanTmp.getRecordIsUpload() + " Addr:" + customCallRecorderBeanTmp.getRecordAddr() + " contains:" + idContain);
                                if (!customCallRecorderBeanTmp.getRecordIsUpload() && StringUtil.isNotEmpty2(customCallRecorderBeanTmp.getRecordAddr()) && idContain) {
                                    /*未上传*/
                                    LogUtils.w(TAG, "recorderType = 1,Addr：" + customCallRecorderBeanTmp.getRecordAddr() + "---STime：" + customCallRecorderBeanTmp.getStart_time());
                                    final CustomCallRecorderBean customCallRecorderBean = realm.copyFromRealm(customCallRecorderBeanTmp);
                                    // Type "1" sends the first match with an empty URL; at most
                                    // one recording is sent per pass.
                                    uploadRecorderFile(customCallRecorderBean, "");
                                    break;
                                }
                            }
                            break;
                        case "2":
                            // Type "2" sends to the stored "recorder_url" and does nothing when
                            // that URL is empty; any other type uploads no recordings.
                            String recorderUrl = SpUtils.getString("recorder_url", "");
                            if (!TextUtils.isEmpty(recorderUrl)) {
                                for (CustomCallRecorderBean customCallRecorderBeanTmp : beans) {
                                    LogUtils.i("ceshi1", ids + "=====" + customCallRecorderBeanTmp.getStart_time());
                                    if (!customCallRecorderBeanTmp.getRecordIsUpload() && StringUtil.isNotEmpty2(customCallRecorderBeanTmp.getRecordAddr()) && ids.contains(String.valueOf(customCallRecorderBeanTmp.getStart_time()))) {/*未上传*/
                                        LogUtils.w(TAG, "recorderType = 2, Addr：" + customCallRecorderBeanTmp.getRecordAddr() + "---STime：" + customCallRecorderBeanTmp.getStart_time());
                                        final CustomCallRecorderBean customCallRecorderBean = realm.copyFromRealm(customCallRecorderBeanTmp);
                                        uploadRecorderFile(customCallRecorderBean, recorderUrl);
                                        break;
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The Realm from getRealm is closed at the end of every pass, which is why the
                // objects were copied out before the delayed uploads.
                beans.clear();
                if (realm != null) {
                    realm.close();
                }
                // 手动触发GC
                System.gc();
            }
        }, PERIOD, PERIOD);
    }

    /**
     * Starts at "-1" so the first pending record counts as a new auuid and its counter resets to
     * 0.
     */
    String auuid = "-1";
    int uploadTimes = 0;

    private void scheduleStatus() {
        // First report after 1 s, then one every UPLOAD_STATUS ms, each with a fresh random UUID.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NetManager.uploadInfo(UUID.randomUUID().toString(), StatuUploadType.ALL);
            }
        }, 1000, UPLOAD_STATUS);
    }

    /*上报录音文件*/
    private void uploadRecorderFile(final CustomCallRecorderBean customCallRecorderBean, final String url) {
        /*延迟IO*/
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1 s after being scheduled, on the main looper. On success, it marks every
                // record sharing the auuid as recording uploaded and removes their start times
                // from "record_ids", so the next pass does not pick them again.
                NetManager.uploadFile(url, new File(customCallRecorderBean.getRecordAddr()), new NetSubscriber<HttpsBaseBean>() {
                    @Override
                    public void success(HttpsBaseBean result) {
                        /*成功上传*/
                        LogUtils.w(TAG, "上传录音成功");
                        Realm realm = MyApplication.getInstance().getRealm();
                        List<CustomCallRecorderBean> list = RealmHelper.queryByAuuid(customCallRecorderBean.getAuuid(), realm);
                        realm.beginTransaction();
                        // Read with a non-empty default, so the contains check below still runs
                        // against some text.
                        String recordIds = SpUtils.getString("record_ids", "=====");
                        for (CustomCallRecorderBean customCallRecorderBeanTmp : list) {
                            if (StringUtil.isNotEmpty2(customCallRecorderBeanTmp.getAuuid())) {/*file返回，更新为true*/
                                customCallRecorderBeanTmp.setRecordIsUpload(true);
                                if (StringUtil.isNotEmpty2(recordIds) && recordIds.contains(String.valueOf(customCallRecorderBeanTmp.getStart_time()))) {
                                    // replace removes every occurrence of these digits from the
                                    // ids string, not just one entry.
                                    recordIds = recordIds.replace(String.valueOf(customCallRecorderBeanTmp.getStart_time()), "");
                                }
                            }
                        }
                        SpUtils.putString("record_ids", recordIds);
                        // The commit covers both the flag changes; the ids string was already
                        // saved just before it.
                        realm.commitTransaction();
                        if (realm != null) {
                            realm.close();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failure only shows a toast. The record stays pending and the next CDR
                        // pass can offer it again.
                        ToastUtils.showToast(message);
                    }
                }, customCallRecorderBean);
            }
        }, 1000);
    }


    @Override
    protected String getRightTx() {
        return getStr(R.string.setting);
    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.index);
    }

    @Override
    protected void initEventListener() {
        // The four tab buttons share onClick with the popup and dialog buttons.
        mRbIndex.setOnClickListener(this);
        mRbCallRecorder.setOnClickListener(this);
        mRbCustomerManager.setOnClickListener(this);
        mRbMine.setOnClickListener(this);
        this.mFbCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int call_method = SpUtils.getInt("call_method", 0);
                // In SIP mode, a shown floating window is switched over with setRWindowShow before
                // the dial pad opens.
                if (call_method == 3) {
                    if (WindowHelper.getInstance().isWindowShow()) {
                        WindowHelper.getInstance().setRWindowShow();
                    }
                }
                showDialView();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialViewEvent dialViewEvent) {
        if (null == dialViewEvent) {
            return;
        }
        showDialView();
    }

    private void showDialView() {
        // Built lazily. The dismiss listener clears the field, so every opening after a dismiss
        // builds a fresh popup.
        if (this.mDialPopupWindow == null) {
            this.mDialPopupWindow = new DialPopupWindow(this, R.layout.layout_dial_popuwindow);
            this.mDialPopupWindow.setCallListener(new DialPopupWindow.CallListener() {
                @Override
                public void call(String phone) {
                    // An empty number shows a toast and keeps the pad open.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showToast(getStr(R.string.please_input_call_number));
                        return;
                    }
                    mDialPopupWindow.dismiss();
                    // Without a configured local number, the pad closes and the number setup opens
                    // instead of dialing.
                    if (!PhoneUtils.isSettingNumber()) {
                        ViewUtils.setCallNumber(MainActivity.this);
                    } else {
                        PhoneUtils.call(phone, "", MainActivity.this);
                    }
                }
            });
            this.mDialPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ViewUtils.setBackgroundAlpha(1f, MainActivity.this);
                    mDialPopupWindow = null;
                }
            });
        }
        // Anchored at the bottom center of ll_call_records; the window behind is dimmed to 0.5
        // until dismiss restores 1.
        this.mDialPopupWindow.showAtLocation((View) findViewById(R.id.ll_call_records), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景半透明
        ViewUtils.setBackgroundAlpha(0.5f, MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dial pad when the activity leaves the screen; the dismiss listener restores
        // the background alpha.
        if (null != mDialPopupWindow) {
            mDialPopupWindow.dismiss();
            mDialPopupWindow = null;
        }
    }

    private Intent mSignalService;
    private Intent mLogService;
    /**
     * Becomes true only when the delayed start has actually run, and stopAllService checks it.
     */
    private boolean isServiceStart = false;

    private void startAllService() {
        if (isServiceStart) {
            return;
        }
        // Starts both services 2 s later. The Intents are created once and reused, so
        // stopAllService stops the same components.
        handler.postDelayed(() -> {
            if (null == mSignalService) {
                mSignalService = new Intent(MainActivity.this, SignalService.class);
            }
            if (null == mLogService) {
                mLogService = new Intent(MainActivity.this, LogService.class);
            }
            // From API 26, the signal service is started with startForegroundService, which
            // requires that service to call startForeground soon after starting.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(mSignalService);
            } else {
                startForegroundService(mSignalService);
            }
            startService(mLogService);
            isServiceStart = true;
        }, 2000);
    }

    private void stopAllService() {
        if (isServiceStart) {
            // Stops only what startAllService started; before the delayed start has run there is
            // nothing to stop.
            stopService(mSignalService);
            stopService(mLogService);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("localser", "销毁啦");
        stopAllService();
        // Marks the activity as gone for code that reads cycle.
        MyApplication.getInstance().cycle = 1;
        if(null != webView){
            webView.destroy();
        }
        if (null != mDialPopupWindow) {
            mDialPopupWindow.dismiss();
        }
        LocalService.socketCancel();
        // Unregisters only if initView registered, which avoids the IllegalArgumentException from
        // unregistering an unknown receiver.
        if (isRegisterPowerReceiver) {
            unregisterReceiver(powerConnectionReceiver);
        }
        // After this, none of the onMessageEvent handlers receive events, though timer tasks
        // already running may still post.
        EventBus.getDefault().unregister(this);
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerCcSchedule) {
            timerCcSchedule.cancel();
            timerCcSchedule = null;
        }
        if (null != timerCdrMade) {
            timerCdrMade.cancel();
            timerCdrMade = null;
        }
        if (null != callStateTimer) {
            callStateTimer.cancel();
            // Hands the poller flag back, as the comment on initCallStateListener describes.
            MyApplication.getInstance().stateFlag = true;
        }
        LogUtils.w(TAG, "onDestroy: MainActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_index:
                // Each tab returns early when index_page already equals its index, so tapping the
                // current tab does nothing.
                if (MyApplication.getInstance().index_page == 0) {
                    return;
                }
                MyApplication.getInstance().id = "";
                showFragment(fragmentList.get(0), 0 + "");
                mTvTitle.setText(getStr(R.string.index));
                tvIntoBtn.setVisibility(View.GONE);
                mIvRightBtn.setVisibility(View.VISIBLE);
                mIvRightBtnAdd.setVisibility(View.GONE);

                break;
            case R.id.dial_recorder:
                if (MyApplication.getInstance().index_page == 1) {
                    return;
                }
                showFragment(fragmentList.get(1), 1 + "");
                mTvTitle.setText(getStr(R.string.call_records));
                tvIntoBtn.setVisibility(View.GONE);
                mIvRightBtn.setVisibility(View.GONE);
                mIvRightBtnAdd.setVisibility(View.GONE);
                break;
            case R.id.rb_customer_manager:
                if (MyApplication.getInstance().index_page == 2) {
                    return;
                }
                showFragment(fragmentList.get(2), 2 + "");
                mTvTitle.setText(getStr(R.string.customer_manage));
                tvIntoBtn.setVisibility(View.GONE);
                mIvRightBtn.setVisibility(View.GONE);
                mIvRightBtnAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_mine:
                if (MyApplication.getInstance().index_page == 3) {
                    return;
                }
                showFragment(fragmentList.get(3), 3 + "");
                mTvTitle.setText(getStr(R.string.mine));
                mIvRightBtn.setVisibility(View.GONE);
                mIvRightBtnAdd.setVisibility(View.GONE);

                break;
            case R.id.iv_xl:
                // With no configured lines, the popup never opens and a toast is shown.
                if(ToolUtils.getInstance().isEmptyPlus(MyApplication.getInstance().lineMode)){
                    ToastUtils.showToast("未配置可选线路");
                    return;
                }
                if (xlwindow.isShowing()) {
                    xlwindow.dismiss();
                } else {
                    resetModeBg();
                    xlwindow.showAsDropDown(xl, SmartUtil.dp2px(10), SmartUtil.dp2px(10));
                }
                break;
            case R.id.apibtn:
                // The popup buttons request server line modes: hb asks for "3", xh for "2", sim
                // for "4".
                setLineMode("3");
                break;
            case R.id.xhbtn:
                setLineMode("2");
                break;
            case R.id.simbtn:
                setLineMode("4");
                break;
            case R.id.sipbtn:
                // sipbtn asks for "1" or "5", whichever lineMode contains. When it contains both,
                // only an error toast is shown and no request is made.
                if (MyApplication.getInstance().lineMode.contains("1") && MyApplication.getInstance().lineMode.contains("5")) {
                    ToastUtils.showToast("SIP配置错误，同时存在2种SIP线路");
                } else if (MyApplication.getInstance().lineMode.contains("1")) {
                    setLineMode("1");
                } else if (MyApplication.getInstance().lineMode.contains("5")) {
                    setLineMode("5");
                }
                break;
            case R.id.commit:
            // Both buttons only close the import count dialog.
            case R.id.cancel:
                numberDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void setSipMode() {
        // Switches to SIP: posts AutoCallBean(false), saves call_method 3, refreshes the
        // highlights and shows the floating window.
        hideSimAutoCallBtn(false);
        resetModeBg();
        xlwindow.dismiss();
        SpUtils.putInt("call_method", 3);
        WindowHelper.getInstance().setAWindowShow();
    }

    /**
     * 保存呼叫方式并回收浮窗
     */
    private void hideFloatingWindow(int mode) {
        // Saves the new method before resetModeBg so the highlight reflects it. Passes true to
        // AutoCallBean only for method 0.
        SpUtils.putInt("call_method", mode);
        WindowHelper.getInstance().recycleWindow();
        resetModeBg();
        hideSimAutoCallBtn(mode == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ModeBean modeBean) {
        // Maps the server line_mode onto the stored call_method: 2 gives 1, 3 gives 2, 4 gives 0,
        // and 1 or 5 gives 3 through the overlay check. For example, line_mode 3 with method 0
        // stores 2, recycles the window and highlights hb.
        int currentMode = SpUtils.getInt("call_method", 0);
        Log.d(TAG, "onMessageEvent ModeBean: currentMode = " + currentMode);
        Log.d(TAG, "onMessageEvent ModeBean: line_mode = " + MyApplication.getInstance().line_mode);
        if (MyApplication.getInstance().line_mode == 2) {
            if (currentMode != 1) {
                hideFloatingWindow(1);
            }
        } else if (MyApplication.getInstance().line_mode == 3) {
            if (currentMode != 2) {
                hideFloatingWindow(2);
            }
        } else if (MyApplication.getInstance().line_mode == 4) {
            if (currentMode != 0) {
                hideFloatingWindow(0);
            }
        } else if (MyApplication.getInstance().line_mode == 5 || MyApplication.getInstance().line_mode == 1) {
            // Already in SIP mode, so nothing changes.
            if (currentMode == 3) return;

            // After a refused overlay, only a toast is shown so settings are not reopened on every
            // mode event.
            if (isRefuseOverlay) {
                ToastUtils.showToast(this.getString(R.string.refuse_overlay));
            } else {
                requestOverlay();
            }
        }
    }

    private void setLineMode(final String mode) {
        if (null != xlwindow) {
            xlwindow.dismiss();
        }
        // Requesting the mode already active only closes the popup. The parse handles the digit
        // strings that onClick passes.
        if (MyApplication.getInstance().line_mode == Integer.parseInt(mode)) {
            return;
        }
        // Leaving SIP mode recycles the floating window before the request is sent.
        if (SpUtils.getInt("call_method", 0) == 3) {
            WindowHelper.getInstance().recycleWindow();
        }
        showLoading();
        final Runnable hideLoading = new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        };
        // Fallback hide after 6 s. Every callback that hides the loading removes it first, but a
        // null response returns before doing so and leaves the hide to this fallback.
        handler.postDelayed(hideLoading, 6000);
        NetManager.setLineMode(new NetSubscriber<LineModeBean>() {
            @Override
            public void success(LineModeBean lineModeBean) {
                if (null == lineModeBean) {
                    return;
                }
                HttpsBaseBean.ResultBean resultBean = lineModeBean.getResult();
                handler.removeCallbacks(hideLoading);
                hideLoading();
                if (resultBean != null && resultBean.getError() == 0) {
                    // On success, line_mode is updated and a ModeBean is posted. This activity's
                    // own ModeBean handler then turns it into the stored call_method.
                    MyApplication.getInstance().line_mode = Integer.parseInt(mode);
                    EventBus.getDefault().post(new ModeBean());
                    if ("4".equals(mode)) {
                        final boolean auto_get_num = SpUtils.getBoolean("auto_get_num", false);
                        Log.i("MainActivity", "自动获取是否开启 " + auto_get_num);
                        if (!auto_get_num) {
                            SimHelper.checkNumberPool(false, false);
                        }
                    }
                } else {
                    resetModeBg();
                    // SIP线路不回收浮窗
                    if (MyApplication.getInstance().line_mode != 5 && MyApplication.getInstance().line_mode != 1) {
                        WindowHelper.getInstance().recycleWindow();
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                LogUtils.e(TAG, mode + "setLineMode onFailure: " + message);
                handler.removeCallbacks(hideLoading);
                hideLoading();
                ToastUtils.showToast(message);
                resetModeBg();
                // SIP线路不回收浮窗
                if (MyApplication.getInstance().line_mode != 5 && MyApplication.getInstance().line_mode != 1) {
                    WindowHelper.getInstance().recycleWindow();
                }
            }
        }, mode);

    }

    /**
     * 通知首页切换遍历拨打号码按钮的显示状态
     *
     * @param flag 传给 AutoCallBean 的标志
     */
    private void hideSimAutoCallBtn(boolean flag) {
        // The flag is forwarded unchanged; the subscribers decide what true and false mean.
        EventBus.getDefault().post(new AutoCallBean(flag));
    }

    private void resetModeBg() {
        // All four buttons are reset first, then one is marked: call_method 0 marks sim, 1 xh, 2
        // hb, 3 sip. Any other value leaves none highlighted.
        sip.setBackgroundResource(R.drawable.xl_bg2);
        sim.setBackgroundResource(R.drawable.xl_bg2);
        hb.setBackgroundResource(R.drawable.xl_bg2);
        xh.setBackgroundResource(R.drawable.xl_bg2);
        switch (SpUtils.getInt("call_method", 0)) {
            case 0:
                sim.setBackgroundResource(R.drawable.xl_bg);
                break;
            case 2:
                hb.setBackgroundResource(R.drawable.xl_bg);
                break;
            case 3:
                sip.setBackgroundResource(R.drawable.xl_bg);
                break;
            case 1:
                xh.setBackgroundResource(R.drawable.xl_bg);
                break;
        }
    }

    public void showCustomerFragment() {
        // Does nothing when the customer tab is already current.
        if (MyApplication.getInstance().index_page == 2) {
            return;
        }
        showFragment(fragmentList.get(2), 2 + "");
        mTvTitle.setText(getStr(R.string.customer_manage));
        tvIntoBtn.setVisibility(View.GONE);
        mIvRightBtn.setVisibility(View.GONE);
        mIvRightBtnAdd.setVisibility(View.VISIBLE);
        // Checks the radio button too, since this is called from outside the tab click path.
        mRbCustomerManager.setChecked(true);
        // Waits 200 ms because the fragment transaction is committed asynchronously; isAdded then
        // guards against a fragment that still is not attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomerManagerFragment customerManagerFragment = (CustomerManagerFragment) fragmentList.get(2);
                if (customerManagerFragment.isAdded()) {
                    customerManagerFragment.showServerContacts();
                }
            }
        }, 200);
    }


    public void showCallFragment() {
        // Unlike showCustomerFragment, this does not check index_page first.
        mRbCallRecorder.setChecked(true);
        showFragment(fragmentList.get(1), 1 + "");
        mTvTitle.setText(getStr(R.string.call_records));
        tvIntoBtn.setVisibility(View.GONE);
        mIvRightBtn.setVisibility(View.GONE);
        mIvRightBtnAdd.setVisibility(View.GONE);
    }


    /**
     * 当前显示的fragment
     */
    private Fragment preFragment;

    private void showFragment(Fragment fragment, String position) {
        try {
            if (currentPosition == 0) {
                // Colors are chosen from currentPosition, not from the requested position.
                mTitleBgColor.setBackgroundColor(getResources().getColor(R.color.color_fff));
                mTvTitle.setTextColor(getResources().getColor(R.color.color_000000));
            } else {
                mTitleBgColor.setBackgroundColor(getResources().getColor(R.color.color_4646C2));
                mTvTitle.setTextColor(getResources().getColor(R.color.color_fff));
            }
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // When the instance is added or a fragment already uses this tag, the previous one is
            // hidden and this one shown. Otherwise it is added under the tag and the previous one
            // hidden if attached.
            if (fragment.isAdded() || mFragmentManager.findFragmentByTag(position) != null) {
                Log.d(TAG, "showFragment: 已经添加 " + position);
                // commitAllowingStateLoss lets the switch run even after state has been saved, at
                // the cost of losing it if the activity is restored.
                fragmentTransaction.hide(preFragment).show(fragment).commitAllowingStateLoss();
            } else {
                Log.d(TAG, "showFragment: 没有添加 " + position);
                if (preFragment != null && preFragment.isAdded()) {
                    Log.d(TAG, "showFragment: 没有添加  前一个fragment 存在");
                    fragmentTransaction.hide(preFragment);
                }
                fragmentTransaction.add(R.id.index_frame_layout, fragment, position).commitAllowingStateLoss();
            }
            // Records the shown fragment so the next switch can hide it.
            preFragment = fragment;
            // The tag string doubles as the page index that onClick and showCustomerFragment
            // compare against.
            MyApplication.getInstance().index_page = Integer.parseInt(position);
        } catch (Exception e) {
            LogUtils.e(TAG, "showFragment -> " + e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen with a HOME intent instead of closing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            backHome.setAction(Intent.ACTION_MAIN);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
        }
        // Returns false for every key, including back, without calling super.
        return false;
    }

}
