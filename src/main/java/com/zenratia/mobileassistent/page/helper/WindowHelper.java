/*
 * Drives a floating SIP call panel made of two overlay windows, a large panel and a small
 * draggable bubble, around an embedded WebView that loads a local page running the SIP/WebRTC
 * stack. Call state arrives from two sources: console messages logged by the page, which
 * getSdkEvent maps to event names for setStatusByEvent, and WebSocket status objects handed to
 * setStatusByWs. Both update the shared mWorkType and flags, then redraw through setWindowView,
 * which picks visible views from the state and the current window size. Startup runs getSipData,
 * then dealSipData stores credentials and calls initWebView, and when the page finishes loading a
 * READY message calls startPhone and getStatus inside the page. A MediaPlayer loops a ring tone
 * for incoming calls, and the audio mode saved at construction is restored when the windows are
 * hidden.
 */
package com.zenratia.mobileassistent.page.helper;

import android.app.Activity;
import android.app.Service;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.hjq.xtoast.XToast;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.DateUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.SipUserBean;
import com.zenratia.mobileassistent.bean.StatusBean;
import com.zenratia.mobileassistent.bean.sip.DialViewEvent;
import com.zenratia.mobileassistent.bean.sip.StatusInfo;
import com.zenratia.mobileassistent.manager.ThreadPoolManager;
import com.zenratia.mobileassistent.net.ApiAddress;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.MainActivity;
import com.zenratia.mobileassistent.view.DialPopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared instance, created on the first getInstance call and cleared by recycleWindow; after a
 * recycle the next getInstance builds a new instance that also rebuilds both windows, because
 * recycleWindow nulls the static window fields too.
 */
public class WindowHelper {
    private static final String TAG = WindowHelper.class.getSimpleName();
    private static WindowHelper INSTANCE;
    /**
     * Static, so they outlive a single instance: initWindow only builds a window when its field is
     * null, and only recycleWindow clears them.
     */
    private static XToast mRWindow, mAWindow;

    /**
     * Message code that onPageFinished sends to HANDLER once the server info string is ready,
     * which triggers the JavaScript startPhone and getStatus calls.
     */
    private final int READY = 1;
    private AssetManager mAssetManager;
    private MediaPlayer mPlayer;//播放铃声
    private AudioManager mAudioManager;
    private WebView mWebView;
    /**
     * Remembered across calls: the ANSWER and SIGN_ANSWER redraws reapply this value through
     * setSpeakerOn, so a new call keeps the last speaker choice.
     */
    private boolean isSpeakerOn = false;
    /**
     * Audio mode captured in the constructor before any call changes it; setWindowHide restores
     * it, and setSpeakerOn falls back to it when changing the mode throws.
     */
    private int oldMode = 0;

    private View mVOnline, mVCall, mVSip;
    private TextView mTvOnline, mTvCall, mTvSip, mTvTimeLen, mTvIdle, mTvNumOrInfo, mTvRInfo,
            mTvRTime, mTvAutoAnswer, mTvLongSign, mTvExitSign, mTvOpenDial, mTvCallTips, mTvBusy;
    private ImageView mIvReduce, mIvSpeaker, mIvRIdleIcon;
    private LinearLayout mLyCall, mLyAnswer, mLyHangUp, mLySpeaker, mLyOperation, mLyInfo, mLyOpenDial;
    private ConstraintLayout mCircleView;

    /**
     * State codes stored in mWorkType and switched on in setWindowView; HANGING_UP is 6 although
     * it is listed before the long-sign codes 3 to 5, so the values are not in list order.
     */
    public static final int IDLE = 0;
    public static final int RING = 1;
    public static final int ANSWER = 2;
    public static final int HANGING_UP = 6;//挂断中
    public static final int SIGN_IDLE = 3;//长签带示闲
    public static final int SIGN_RING = 4;//长签带示震铃
    public static final int SIGN_ANSWER = 5;//长签中接通
    private int mWorkType = 0;//当前状态
    /**
     * Together with mWorkType this decides what setWindowView draws, and both are compared by
     * ifNeedFilter to skip repeat redraws.
     */
    private boolean isAmplify = true;//默认是大窗口
    private boolean isAnswer = false;//是否在通话中
    /**
     * Taken from the WebSocket is_signin field in setStatusByWs and cleared by setSingOut; while
     * true, call ends keep the long-sign layout instead of going back to IDLE.
     */
    private boolean isLongSign = false;//是否在长签
    /**
     * Written both by SDK registration events through setRegister and by the WebSocket sip_status
     * field, so whichever source reports last wins.
     */
    private boolean isRegister = false;//是否注册成功

    /**
     * Source-only marker for int parameters that take the state constants above; it lists no
     * allowed values itself, so it documents intent without any check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SipType {
    }

    /**
     * Shown in both windows during ring and answer states; cleared on failed and ended calls and
     * on a WebSocket hang-up, so a later call does not show the previous number.
     */
    private String mCallee = "";//保存被收方信息
    private long startTime;
    /**
     * True from the long-sign tap until the server confirms (WebSocket is_signin, or setSingIn
     * after the confirmation call is answered) or the confirmation call fails.
     */
    private boolean isLongSigning = false;//是否长签处理中
    /**
     * Records what the user did with the long-sign confirmation call: 1 after tapping answer, 2
     * after tapping hang-up, 0 when reset; incoming.accecpted checks for 1 to enter the signed-in
     * state.
     */
    private int mLongSingClick = 0;
    /**
     * Set by the exit tap so that the incoming.ended event which follows runs setSingOut instead
     * of keeping the long-sign layout.
     */
    private boolean isExitSigning = false;//是否退签处理中
    /**
     * While true, setAWindowShow refuses to enlarge the panel unless a call is ringing, so a
     * manual shrink survives state updates.
     */
    private boolean isActiveSmall = false;//是否手动切换成小窗口 true-手动小窗口
    /**
     * Guards setRinging so ring reports from both the SDK and the WebSocket bring the window up
     * once per call; cleared on end, hang-up status and hide.
     */
    private boolean isRinging = false;//是否正在振铃中
    /**
     * Holds whether auto-answer was on before long-sign turned it off, so setSingOut and a failed
     * confirmation call can switch it back on.
     */
    private boolean mRecordAutoAnswer = false;//长签前的自动接听状态
    private boolean mStandAutoAnswer = true;//默认自动接听
    /**
     * Set when a call is accepted and read once by isSipSuccess, which resets it to 0.
     */
    private long mAcceptTime = 0;//SIP接听时间

    /**
     * Bound to the main looper because WebView methods must run on the UI thread; onPageFinished
     * posts READY here from a pool thread, and the call timer and delayed auto-answer also run
     * here.
     */
    private final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == READY) {
                // Passes the credentials stored by dealSipData into the page's startPhone function
                // as single-quoted string arguments, with pcConfigBean serialized to JSON and the
                // server info string built by setSeverMsgIfNeed appended last.
                mWebView.loadUrl("javascript:startPhone('" + user + "','" + ha1 + "','"
                        + realm + "','" + server + "','"
                        + new Gson().toJson(pcConfigBean)
                        + "','" + MyApplication.getInstance().sipServerMsg + "')");
                LogUtils.w("onPageFinished", "startPhone" + user + "--"
                        + realm + "--" + server + "--"
                        + new Gson().toJson(pcConfigBean));
                LogUtils.w("onPageFinished", "getStatus serverHost = " + serverHost + "--" + port + "--" + channel + "--" + extra);
                mWebView.loadUrl("javascript:getStatus('" + serverHost + "','"
                        + port + "','" + channel + "','" + extra + "')");
                // Half a second after starting the phone, reports the status string "idel" to the
                // server; both callbacks are empty, so the result is ignored.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //默认设置为空闲
                        NetManager.setStatus(new NetSubscriber<StatusBean>() {
                            @Override
                            public void success(StatusBean data) {

                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        }, "idel");
                    }
                }, 500);
            }
        }
    };
    /**
     * Elapsed time is recomputed from startTime on every tick instead of counting ticks, so late
     * runs of the handler do not add drift; the runnable reposts itself every second until
     * stopTime or a hide removes it.
     */
    private final Runnable mUpTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long timeLength = System.currentTimeMillis() - startTime;
            // For example 125,000 ms since startTime formats to "02:05" in both the panel and the
            // bubble.
            String time = formatTime(timeLength);
            mTvTimeLen.setText(time);
            mTvRTime.setText(time);
            HANDLER.postDelayed(this, 1000);
        }
    };


    /**
     * Order matters: windows and view fields first, then the ring tone player, then the current
     * audio mode is saved before any call can change it.
     */
    private WindowHelper() {
        initWindow();
        initManager();
        //设置加载原本声音模式
        setAudioOldMode();
    }

    public static WindowHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WindowHelper();
        }
        return INSTANCE;
    }

    /**
     * Builds each window only when its static field is null, but repeats every findViewById so the
     * view fields always point into the current windows.
     */
    public void initWindow() {
        if (mRWindow == null) {
            mRWindow = new XToast(MyApplication.getInstance())
                    .setContentView(R.layout.dialog_reduce_sip)// 设置布局
                    .setDraggable()
                    .setXOffset(3000)
                    .setYOffset(-300)
                    .setOutsideTouchable(true)
                    .setOnClickListener(R.id.cv_sip, (toast, view) -> {
                        // Tapping the bubble clears the manual-small flag before enlarging,
                        // otherwise setAWindowShow would return early.
                        isActiveSmall = false;
                        setAWindowShow();
                    });
        }

        if (mAWindow == null) {
            mAWindow = new XToast(MyApplication.getInstance())
                    .setContentView(R.layout.dialog_amplify_sip)
                    .setDraggable()
                    .setOutsideTouchable(true)
                    .setOnClickListener(R.id.iv_reduce, (toast, view) -> {
                        // Marks the shrink as manual so later setAWindowShow calls keep the bubble
                        // until a call rings or the bubble is tapped.
                        isActiveSmall = true;
                        setRWindowShow();
                    })
                    .setOnClickListener(R.id.tv_open_dial, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            //开启拨号键盘
                            Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
                            if (currentActivity == null) {
                                LogUtils.e(TAG, "cur activity null");
                                return;
                            }

                            boolean isStartActivity = !MyApplication.getInstance().isAppForeground();
                            if (isStartActivity) {
                                IntentUtils.intentActivity(MyApplication.getInstance().getApplicationContext(), currentActivity.getClass());
                            }
                            //切为小窗口
                            setRWindowShow();

                            // MainActivity opens its own dialer on a DialViewEvent; other
                            // activities get a DialPopupWindow, delayed 500 ms when the activity
                            // was just relaunched and posted at once otherwise.
                            if (currentActivity instanceof MainActivity) {//主页通过eventBus事件打开拨号
                                EventBus.getDefault().post(new DialViewEvent());
                            } else {//区分打开activity和正在显示activity
                                HANDLER.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.e(TAG, "currentActivity --" + currentActivity.getClass().getSimpleName());
                                        //开始拨号
                                        if (dialPopupwindow == null) {
                                            dialPopupwindow = new DialPopupWindow(currentActivity, R.layout.layout_dial_popuwindow);
                                            dialPopupwindow.setCallListener(number -> {
                                                // An empty number keeps the popup open with a
                                                // prompt; otherwise the popup closes and the call
                                                // goes out only if a calling number is configured,
                                                // else ViewUtils.setCallNumber is opened instead.
                                                if (TextUtils.isEmpty(number)) {
                                                    ToastUtils.showToast(getResString(R.string.please_input_call_number));
                                                } else {
                                                    dialPopupwindow.dismiss();
                                                    if (PhoneUtils.isSettingNumber()) {
                                                        PhoneUtils.call(number, "", currentActivity);
                                                    } else {
                                                        ViewUtils.setCallNumber(currentActivity);
                                                    }
                                                }
                                            });
                                        }

                                        dialPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                ViewUtils.setBackgroundAlpha(1.0f, currentActivity);
                                                dialPopupwindow = null;
                                            }
                                        });
                                        // Shows the keypad at the bottom centre and dims the
                                        // activity to half opacity; the dismiss listener set above
                                        // sets it back to full opacity.
                                        dialPopupwindow.showAtLocation(currentActivity.getWindow().getDecorView().getRootView(),
                                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                        //PopuWindow背景变色
                                        ViewUtils.setBackgroundAlpha(0.5f, currentActivity);

                                    }
                                }, isStartActivity ? 500 : 0);
                            }
                        }
                    })
                    .setOnClickListener(R.id.ly_answer, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            // While long-sign is pending, answering marks mLongSingClick 1 so the
                            // following incoming.accecpted event switches to the signed-in state
                            // instead of a normal answered call.
                            if (isLongSigning) {
                                mLongSingClick = 1;
                            }
                            answerCall();
                        }
                    })
                    .setOnClickListener(R.id.ly_hangup, (toast, view) -> {
                        Log.d(TAG, "onConsoleMessage: 点击挂断：" + DateUtils.long2Data(System.currentTimeMillis()));
                        // The panel switches to the hanging-up layout at once, before the SIP
                        // stack reports the end of the call.
                        setHangingUp();
                        SipHelper.getInstance().hangUp();
                    })
                    .setOnClickListener(R.id.ly_speaker, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            setSpeakerOn(!isSpeakerOn, true);
                        }
                    })
                    .setOnClickListener(R.id.tv_auto_answer, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            // Turning auto-answer back on while the call label shows the ringing
                            // text answers the ringing call immediately; turning it off only
                            // changes the flag and icon.
                            if (mStandAutoAnswer) {
                                mStandAutoAnswer = false;
                                setAutoAnswerIcon(false);
                                ToastUtils.showToast("自动接听已关闭");
                            } else {
                                mStandAutoAnswer = true;
                                setAutoAnswerIcon(true);
                                ToastUtils.showToast("自动接听已开启");
                                if ("振铃".equals(mTvCall.getText())) {
                                    answerCall();
                                }
                            }
                        }
                    })
                    .setOnClickListener(R.id.tv_busy, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            //设置示忙
                            SipHelper.getInstance().setBusy();
                        }
                    })
                    .setOnClickListener(R.id.tv_idle, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            //设置示闲
                            SipHelper.getInstance().setIdle(true);
                        }
                    })
                    .setOnClickListener(R.id.tv_long_sign, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            //点击长签 保存正常接听状态 修改自动接听状态。（退签恢复）
                            if (!isRegister) {
                                ToastUtils.showToast("未注册，请稍后");
                                return;
                            }
                            if (isLongSigning) {
                                mTvLongSign.setClickable(false);
                                ToastUtils.showToast("长签中，请勿重复点击");
                                return;
                            }
                            isLongSigning = true;
                            // Auto-answer is switched off so the confirmation call waits for the
                            // user, and mRecordAutoAnswer remembers to switch it back on later.
                            if (mStandAutoAnswer) {//长签前为自动接听
                                mRecordAutoAnswer = true;
                                mStandAutoAnswer = false;
                                setAutoAnswerIcon(false);
                            }
                            SipHelper.getInstance().longSignature();
                        }
                    })
                    .setOnClickListener(R.id.tv_exit_sign, new XToast.OnClickListener<View>() {
                        @Override
                        public void onClick(XToast<?> toast, View view) {
                            Log.d(TAG, "onConsoleMessage: 点击退签：" + DateUtils.long2Data(System.currentTimeMillis()));
                            // The flag is set before the withdrawal request so the incoming.ended
                            // event it produces is routed to setSingOut.
                            isExitSigning = true;
                            SipHelper.getInstance().withdrawal(true);
                        }
                    });
        }

        mIvRIdleIcon = mRWindow.findViewById(R.id.iv_r_idle);
        mTvRInfo = mRWindow.findViewById(R.id.tv_r_info);
        mTvRTime = mRWindow.findViewById(R.id.tv_r_time);
        mWebView = mAWindow.findViewById(R.id.wv_sip);

        mVOnline = mAWindow.findViewById(R.id.v_online);
        mTvOnline = mAWindow.findViewById(R.id.tv_online);
        mVCall = mAWindow.findViewById(R.id.v_call);
        mTvCall = mAWindow.findViewById(R.id.tv_call);
        mVSip = mAWindow.findViewById(R.id.v_sip);
        mTvSip = mAWindow.findViewById(R.id.tv_sip);
        mIvReduce = mAWindow.findViewById(R.id.iv_reduce);

        mLyOpenDial = mAWindow.findViewById(R.id.ly_open_dial);
        mTvOpenDial = mAWindow.findViewById(R.id.tv_open_dial);
        mLyInfo = mAWindow.findViewById(R.id.ly_info);
        mTvNumOrInfo = mAWindow.findViewById(R.id.tv_num_or_info);
        mTvTimeLen = mAWindow.findViewById(R.id.tv_timeLen);
        mTvCallTips = mAWindow.findViewById(R.id.tv_call_tips);
        mLyCall = mAWindow.findViewById(R.id.ly_call);
        mLyAnswer = mAWindow.findViewById(R.id.ly_answer);
        mLyHangUp = mAWindow.findViewById(R.id.ly_hangup);
        mLySpeaker = mAWindow.findViewById(R.id.ly_speaker);
        mIvSpeaker = mAWindow.findViewById(R.id.iv_speaker);
        mLyOperation = mAWindow.findViewById(R.id.ly_operation);
        mTvAutoAnswer = mAWindow.findViewById(R.id.tv_auto_answer);
        //初始化根据默认的接听方式，设置自动接听状态
        setAutoAnswerIcon(mStandAutoAnswer);

        mTvBusy = mAWindow.findViewById(R.id.tv_busy);
        mTvIdle = mAWindow.findViewById(R.id.tv_idle);

        mTvLongSign = mAWindow.findViewById(R.id.tv_long_sign);
        // Re-enabled here because a repeat long-sign tap disables it.
        mTvLongSign.setClickable(true);
        mTvExitSign = mAWindow.findViewById(R.id.tv_exit_sign);

        //小窗口
        mCircleView = mRWindow.findViewById(R.id.cv_sip);
    }

    /**
     * Called from dealSipData and from a failed getSipData with stored credentials; each call sets
     * the clients again and reloads the local page, and the page load ends in onPageFinished,
     * which starts the phone again through READY.
     */
    public void initWebView() {
        WebSettings setting = mWebView.getSettings();//获取webview设置属性
        setting.setJavaScriptEnabled(true);//允许使用js
        //支持通过JS打开新窗口 设置允许JS弹窗
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDefaultTextEncodingName("utf-8");//设置字符编码
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        //允许多媒体播放自动播放（不需要用户手势）
        setting.setMediaPlaybackRequiresUserGesture(false);

        // The page reports SDK events only as console text; every message goes to getSdkEvent, and
        // a recognised event is applied through setStatusByEvent, while candidate lines and errors
        // are also kept through LogUtils.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    String message = consoleMessage.message();
                    if (message.contains("a=candidate") || message.contains("Error")) {
                        LogUtils.w(TAG, message);
                    }
                    Log.d("SIPMessage", "onConsoleMessage: " + message);
                    String sdkEvent = getSdkEvent(message);
                    if (sdkEvent != null) {
                        setStatusByEvent(sdkEvent);
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            /**
             * 授权
             *
             * @param request
             */
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every resource the page asks for, such as audio capture for the call,
                // without showing a prompt.
                request.grant(request.getResources());//同意授权
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true tells the WebView the dialog was handled, so no alert, confirm,
                // prompt or unload dialog is shown to the user.
                return true;//如果设置为false则弹出
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return true;
            }


            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return true;
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtils.i("webrtc", "加载失败");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // setSeverMsgIfNeed reads stored settings, so it runs on a pool thread; the READY
            // message then moves the JavaScript calls back to the main thread.
            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载完成以后做JS调用
                ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
                    @Override
                    public void run() {
                        setSeverMsgIfNeed();
                        Message message = new Message();
                        message.what = READY;
                        HANDLER.sendMessage(message);
                    }
                });
                super.onPageFinished(view, url);
            }
        });

        // Exposes JsToJava to page scripts under the name webRtc.
        mWebView.addJavascriptInterface(new JsToJava(), "webRtc");
        mWebView.loadUrl("file:///android_asset/index.html");
    }

    /**
     * Builds the server info string only when it is still empty, as JSON such as
     * {"serverType":"<type>","clientIp":"<address>"} with values concatenated in; later page loads
     * reuse the same string.
     */
    private void setSeverMsgIfNeed() {
        if (TextUtils.isEmpty(MyApplication.getInstance().sipServerMsg)) {
            String ipAddress = SpUtils.getString("ip_address", "");
            String address = LoginHelper.getInstance().getIpAddress(ipAddress);
            String ipType = LoginHelper.getInstance().getIpType(address);
            MyApplication.getInstance().sipServerMsg = "{\"serverType\":\"" + ipType + "\"," +
                    "\"clientIp\":\"" + address + "\"}";
        }
        Log.d(TAG, "setSeverMsgIfNeed: " + MyApplication.getInstance().sipServerMsg);
        LogUtils.w(TAG, "setSeverMsgIfNeed: " + MyApplication.getInstance().sipServerMsg);
    }

    /**
     * Always stores the callee, but writes it into the views only in ring and answer states so
     * idle and hang-up screens keep their text; in other states the stored value appears on the
     * next redraw.
     */
    public void setCallee(String callee) {
        mCallee = callee;
        if (mWorkType == RING || mWorkType == SIGN_RING || mWorkType == ANSWER || mWorkType == SIGN_ANSWER) {
            mTvNumOrInfo.setText(callee);
            mTvRInfo.setText(callee);
        }
    }

    /**
     * 振铃
     */
    private void setRinging() {
        // Runs once per call until isRinging is cleared; setting isRinging before setAWindowShow
        // lets a ring enlarge a manually shrunk panel, and the state becomes SIGN_RING instead of
        // RING while long-signed.
        Log.d(TAG, "setRinging: " + isRinging + " | " + mCallee);
        if (!isRinging) {
            isRinging = true;

            mWorkType = isLongSign ? SIGN_RING : RING;
            setAWindowShow();
            setWindowView(mWorkType);
        }
    }

    /**
     * 挂断中
     */
    private void setHangingUp() {
        // During long-sign confirmation a hang-up is recorded as 2 and the timer is left alone;
        // otherwise the call timer stops.
        if (isLongSigning) {
            mLongSingClick = 2;
        } else {
            stopTime();
        }
        mWorkType = HANGING_UP;
        setWindowView(mWorkType);
    }

    /**
     * 状态改为签入
     */
    public void setSingIn() {
        // Switches to the signed-in waiting layout and ends long-sign processing, re-enabling the
        // long-sign button.
        mWorkType = SIGN_IDLE;
        setWindowView(mWorkType);
        mLongSingClick = 0;
        isLongSigning = false;
        mTvLongSign.setClickable(true);
    }

    /**
     * 状态改为退签
     */
    public void setSingOut() {
        // Restores auto-answer if long-sign had turned it off, clears every long-sign flag and
        // returns straight to IDLE.
        if (mRecordAutoAnswer) {
            mStandAutoAnswer = true;
            setAutoAnswerIcon(true);
        }
        isExitSigning = false;
        isLongSign = false;
        mRecordAutoAnswer = false;

        //从长签退出后，直接回到空闲
        mWorkType = IDLE;
        setWindowView(mWorkType);
        mTvLongSign.setClickable(true);
    }

    /**
     * True when either the panel or the bubble is on screen.
     */
    public boolean isWindowShow() {
        return mAWindow.isShow() || mRWindow.isShow();
    }

    /**
     * Three cases: nothing shown opens the panel and also refetches SIP data; bubble shown swaps
     * it for the panel; panel already shown only redraws.
     */
    public void setAWindowShow() {
        Log.d(TAG, "setAWindowShow: isActiveSmall = "+ isActiveSmall+" isRinging =" +isRinging);
        if (isActiveSmall && !isRinging) {
            return;
        }
        isAmplify = true;
        if (!mAWindow.isShow() && !mRWindow.isShow()) {
            mAWindow.show();
            setWindowView(mWorkType);
            //弹窗时重新获取SIP配置
            getSipData();
        } else if (!mAWindow.isShow() && mRWindow.isShow()) {
            mRWindow.cancel();
            mAWindow.show();
            setWindowView(mWorkType);
        } else {
            setWindowView(mWorkType);
        }
    }

    public void setRWindowShow() {
        // Swaps only when the panel is shown and the bubble is not; in every other case it just
        // redraws with the current isAmplify.
        if (mAWindow.isShow() && !mRWindow.isShow()) {
            mAWindow.cancel();
            mRWindow.show();
            isAmplify = false;
        }
        setWindowView(mWorkType);
    }

    /**
     * Filled by dealSipData from the SIP user response and the API base URL, and read when READY
     * calls startPhone and getStatus.
     */
    private String user = "";
    private String ha1 = "";
    private String realm = "";
    private String server = "";
    private String serverHost = "";
    private String port = "";
    private String channel = "";
    private String extra = "";

    private SipUserBean.DataBean.PcConfigBean pcConfigBean;//sip配置（服务器信息）

    /**
     * Resets the page's SIP session, stops the timer, hides both windows and restores the saved
     * audio mode; the WebView and player stay alive for the next show.
     */
    public void setWindowHide() {
        resetSip();
        HANDLER.removeCallbacks(mUpTimeRunnable);
        if (mAWindow != null && mRWindow != null) {
            mAWindow.cancel();
            mRWindow.cancel();
        }
        //恢复默认声音设置
        restoreAudioMode();
        isActiveSmall = false;
        isRinging = false;
    }

    /**
     * resetSip runs first because it needs the WebView that is destroyed next; afterwards every
     * pending handler message, including READY, the timer and delayed auto-answer, is dropped and
     * the singleton is cleared.
     */
    public void recycleWindow() {//释放原生资源
        resetSip();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        isActiveSmall = false;
        isRinging = false;
        if (mAWindow != null && mRWindow != null) {
            mAWindow.recycle();
            mRWindow.recycle();
        }
        mAWindow = null;
        mRWindow = null;
        mAudioManager = null;
        mAssetManager = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        HANDLER.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    public void setAutoAnswerIcon(boolean isOpen) {
        mTvAutoAnswer.setBackgroundResource(isOpen ? R.drawable.fc_btn_open : R.drawable.btn_tv_shape);
    }

    public void setSpeakerOnIcon(boolean isSpeaker) {
        Log.d(TAG, "setSpeakerOn: " + isSpeaker);
        mIvSpeaker.setImageResource(isSpeaker ? R.mipmap.tingtong : R.mipmap.mianti);
    }

    /**
     * Resets the base time and posts the runnable at once, so the display shows 00:00 immediately
     * instead of after a second.
     */
    public void startTime() {
        startTime = System.currentTimeMillis();
        HANDLER.post(mUpTimeRunnable);
    }

    public void stopTime() {
        HANDLER.removeCallbacks(mUpTimeRunnable);
    }

    /**
     * Last rendered state and window size; -1 never matches a state code, so the first
     * setWindowView always draws.
     */
    private int mOldType = -1;//保存上一个状态(是否重复)
    private boolean mOldWindow = false;

    /**
     * 是否需要过滤 因为有可能重复值
     */
    private boolean ifNeedFilter() {
        if (mOldType == mWorkType && mOldWindow == isAmplify) {
            return true;
        }
        mOldType = mWorkType;
        mOldWindow = isAmplify;
        return false;
    }

    /**
     * Each case has a panel branch and a bubble branch; views a case does not touch keep their
     * previous visibility, and view edits made outside this method stay until a later redraw
     * changes them.
     */
    public void setWindowView(@SipType int type) {
        if (ifNeedFilter()) {
            return;
        }
        switch (type) {
            case IDLE:
                if (isAmplify) {
                    mLyInfo.setVisibility(View.GONE);
                    mLyCall.setVisibility(View.GONE);
                    mLyOpenDial.setVisibility(View.VISIBLE);
                    mTvOpenDial.setText(getResString(R.string.start_call));
                    mTvAutoAnswer.setVisibility(View.VISIBLE);
                    mTvLongSign.setVisibility(View.VISIBLE);
                    mTvExitSign.setVisibility(View.GONE);
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_shape);
                    mTvRInfo.setVisibility(View.GONE);
                    mTvRTime.setVisibility(View.GONE);
                    mIvRIdleIcon.setVisibility(View.VISIBLE);
                    setRegisterIcon(isRegister);
                }
                break;
            case RING:
                if (isAmplify) {//显示接通和挂断
                    mLyInfo.setVisibility(View.VISIBLE);
                    mLyCall.setVisibility(View.VISIBLE);
                    mLyOpenDial.setVisibility(View.GONE);

                    mTvCallTips.setVisibility(View.GONE);
                    mTvTimeLen.setVisibility(View.GONE);
                    mTvNumOrInfo.setVisibility(View.GONE);
                    // A long-sign confirmation call always shows the answer button and the
                    // prompts, because auto-answer was switched off when long-sign started.
                    if (isLongSigning) {//长签确认中，接听后进入长签
                        mTvNumOrInfo.setVisibility(View.VISIBLE);
                        mTvCallTips.setVisibility(View.VISIBLE);
                        mTvNumOrInfo.setText("点击接听进入长签");
                        mTvCallTips.setText("点击挂断取消进入");

                        mLyAnswer.setVisibility(View.VISIBLE);
                    } else {
                        //如果自动接听，则不显示接听操作
                        mLyAnswer.setVisibility(mStandAutoAnswer ? View.GONE : View.VISIBLE);
                    }
                    mLyHangUp.setVisibility(View.VISIBLE);
                    mLySpeaker.setVisibility(View.GONE);
                    mTvAutoAnswer.setVisibility(View.VISIBLE);
                    mTvExitSign.setVisibility(View.GONE);
                    // With no callee yet the number line stays hidden; setCallee fills it in later
                    // while the state is still RING.
                    if (!mCallee.isEmpty()) {
                        mTvNumOrInfo.setVisibility(View.VISIBLE);
                        mTvNumOrInfo.setText(mCallee);
                    }
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_red);
                    mTvRInfo.setVisibility(View.VISIBLE);
                    mTvRTime.setVisibility(View.VISIBLE);
                    mIvRIdleIcon.setVisibility(View.GONE);
                    if (!mCallee.isEmpty()) {
                        mTvRInfo.setText(mCallee);
                    }
                    mTvRTime.setText("振铃中");
                }
                break;
            case ANSWER:
                //接通后恢复原来的免提状态
                setSpeakerOn(isSpeakerOn, false);
                if (isAmplify) {
                    mLyInfo.setVisibility(View.VISIBLE);
                    mLyCall.setVisibility(View.VISIBLE);
                    mLyOpenDial.setVisibility(View.GONE);
                    mTvNumOrInfo.setVisibility(View.VISIBLE);
                    mTvTimeLen.setVisibility(View.VISIBLE);
                    mTvCallTips.setVisibility(View.GONE);

                    mLyAnswer.setVisibility(View.GONE);
                    mLyHangUp.setVisibility(View.VISIBLE);
                    mLySpeaker.setVisibility(View.VISIBLE);
                    mTvAutoAnswer.setVisibility(View.VISIBLE);
                    mTvExitSign.setVisibility(View.GONE);
                    mTvNumOrInfo.setText(mCallee);
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_green);
                    mTvRInfo.setVisibility(View.VISIBLE);
                    mTvRTime.setVisibility(View.VISIBLE);
                    mIvRIdleIcon.setVisibility(View.GONE);
                    mTvRInfo.setText(mCallee);
                }
                break;
            case SIGN_IDLE:
                if (isAmplify) {
                    mLyInfo.setVisibility(View.GONE);
                    mLyCall.setVisibility(View.GONE);
                    mLyOpenDial.setVisibility(View.VISIBLE);
                    mTvOpenDial.setText(getResString(R.string.wait_line));
                    mTvAutoAnswer.setVisibility(View.GONE);
                    mTvLongSign.setVisibility(View.GONE);
                    mTvExitSign.setVisibility(View.VISIBLE);
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_shape);
                    mTvRInfo.setVisibility(View.VISIBLE);
                    mTvRTime.setVisibility(View.VISIBLE);
                    mIvRIdleIcon.setVisibility(View.GONE);
                    mTvRInfo.setText(getResString(R.string.wait_line));
                    mTvRTime.setText(getResString(R.string.sign_in));
                }
                break;
            case SIGN_RING:
                if (isAmplify) {//显示接通和挂断
                    mLyInfo.setVisibility(View.VISIBLE);
                    mLyCall.setVisibility(View.VISIBLE);
                    mLyOpenDial.setVisibility(View.GONE);

                    mTvNumOrInfo.setVisibility(View.VISIBLE);
                    mTvTimeLen.setVisibility(View.GONE);
                    // Only an outgoing call shows the callee-ringing tip; the tip line is hidden
                    // otherwise.
                    mTvCallTips.setVisibility(isOutgoing ? View.VISIBLE : View.GONE);
                    if (isOutgoing) {
                        mTvCallTips.setVisibility(View.VISIBLE);
                        mTvCallTips.setText(getResString(R.string.callee_ringing));
                    }

                    mLyAnswer.setVisibility(View.GONE);
                    mLyHangUp.setVisibility(View.VISIBLE);
                    mLySpeaker.setVisibility(View.GONE);
                    mTvAutoAnswer.setVisibility(View.GONE);
                    mTvExitSign.setVisibility(View.VISIBLE);
                    mTvNumOrInfo.setText(mCallee);
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_red);
                    mTvRInfo.setVisibility(View.VISIBLE);
                    mTvRTime.setVisibility(View.VISIBLE);
                    mIvRIdleIcon.setVisibility(View.GONE);
                    mTvRInfo.setText(mCallee);
                    mTvRTime.setText("振铃中");
                }
                break;
            case SIGN_ANSWER:
                //接通后恢复原来的免提状态
                setSpeakerOn(isSpeakerOn, false);
                if (isAmplify) {
                    mLyInfo.setVisibility(View.VISIBLE);
                    mLyCall.setVisibility(View.VISIBLE);
                    mLyOpenDial.setVisibility(View.GONE);

                    mTvNumOrInfo.setVisibility(View.VISIBLE);
                    mTvTimeLen.setVisibility(View.VISIBLE);
                    mTvCallTips.setVisibility(View.GONE);

                    mLyAnswer.setVisibility(View.GONE);
                    mLyHangUp.setVisibility(View.VISIBLE);
                    mLySpeaker.setVisibility(View.VISIBLE);
                    mTvAutoAnswer.setVisibility(View.GONE);
                    mTvLongSign.setVisibility(View.GONE);
                    mTvExitSign.setVisibility(View.VISIBLE);
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_green);
                    mTvRInfo.setVisibility(View.VISIBLE);
                    mTvRTime.setVisibility(View.VISIBLE);
                    mIvRIdleIcon.setVisibility(View.GONE);
                    mTvRInfo.setText(mCallee);
                }
                break;
            case HANGING_UP:
                if (isAmplify) {
                    mLyInfo.setVisibility(View.VISIBLE);
                    mLyCall.setVisibility(View.GONE);
                    mLyOpenDial.setVisibility(View.GONE);

                    mTvNumOrInfo.setVisibility(View.GONE);
                    mTvTimeLen.setVisibility(View.GONE);
                    mTvCallTips.setVisibility(View.VISIBLE);
                    mTvCallTips.setText(getResString(R.string.hanging_up));

                    // While long-signed the panel keeps the exit button and hides auto-answer and
                    // long-sign; otherwise it shows the idle buttons again.
                    mTvAutoAnswer.setVisibility(isLongSign ? View.GONE : View.VISIBLE);
                    mTvLongSign.setVisibility(isLongSign ? View.GONE : View.VISIBLE);
                    mTvExitSign.setVisibility(isLongSign ? View.VISIBLE : View.GONE);
                } else {
                    mCircleView.setBackgroundResource(R.drawable.xfc_bg_red);
                    mTvRInfo.setVisibility(View.VISIBLE);
                    mTvRTime.setVisibility(View.GONE);
                    mIvRIdleIcon.setVisibility(View.GONE);
                    mTvRInfo.setText(getResString(R.string.hanging_up));
                }
                break;
        }
    }

    /**
     * Updates the registration flag, the panel status line and dot, and the bubble icon together.
     */
    private void setRegister(boolean registered) {
        if (registered) {
            isRegister = true;
            mTvSip.setText(getResString(R.string.yzc));
            mVSip.setBackgroundResource(R.drawable.dian_shape1);
            setRegisterIcon(true);
        } else {
            isRegister = false;
            mTvSip.setText(getResString(R.string.wzc));
            mVSip.setBackgroundResource(R.drawable.dian_shape5);

            setRegisterIcon(false);
        }
    }

    private void setRegisterIcon(boolean isRegister) {
        mIvRIdleIcon.setImageResource(isRegister ? R.mipmap.sip_call_icon : R.mipmap.sip_not_call_icon);
    }

    private boolean isOutgoing;

    /**
     * Read by SIGN_RING drawing and by incoming.accecpted, which treats an outgoing call's accept
     * as the callee ringing instead of an answered call.
     */
    public void setCallType(boolean outgoing) {
        isOutgoing = outgoing;
        Log.d(TAG, "setCallType outgoing: " + isOutgoing);
    }

    /**
     * 接听时间超过500ms视为SIP接听成功，并重置接听时间
     */
    private boolean isSipSuccess() {
        Log.d(TAG, "isSipSuccess: run");
        boolean sdpDone = mAcceptTime > 0 && System.currentTimeMillis() - mAcceptTime > 500;
        mAcceptTime = 0;
        return sdpDone;
    }

    /**
     * Event names come from getSdkEvent; unrecognised names, including the ua.* connection events,
     * fall through the switch with no effect.
     */
    public void setStatusByEvent(String sEvent) {
        switch (sEvent) {
            case "reg.registered"://注册成功
                Log.d(TAG, "sdk setSipStatus: Register");
                setRegister(true);
                break;
            case "reg.unregistered":
            case "reg.failed"://注销或注册失败
                Log.d(TAG, "SDK: Unregister");
                setRegister(false);
                break;
            case "incoming.notify"://振铃
                Log.d(TAG, "SDK: INCOMING_NOTIFY");
                setRinging();
                break;
            case "incoming.failed"://呼入失败（挂断）
                Log.d(TAG, "SDK: INCOMING_FAILED");
                //重置状态
                isAnswer = false;
                isOutgoing = false;
                mCallee = "";

                // A failed long-sign confirmation call cancels long-sign, restores auto-answer and
                // returns to IDLE; the check below then runs with isLongSigning already false.
                if (isLongSigning) {
                    if (mRecordAutoAnswer) {
                        mStandAutoAnswer = true;
                        setAutoAnswerIcon(true);
                    }
                    mRecordAutoAnswer = false;
                    mWorkType = IDLE;
                    setWindowView(mWorkType);
                    mLongSingClick = 0;
                    isLongSigning = false;
                    mTvLongSign.setClickable(true);
                }
                if (!isLongSigning && !isLongSign)
                {
                    mWorkType = IDLE;
                    setWindowView(mWorkType);
                }
                break;
            case "incoming.ended"://已挂断（挂断）
                isRinging = false;
                isOutgoing = false;
                isAnswer = false;
                mCallee = "";
                Log.d(TAG, "INCOMING_ENDED 长签中状态:" + isLongSigning + " 长签状态：" + isLongSign + " 退签中状态：" + isExitSigning + " mWorkType=" + mWorkType);
                Log.d(TAG, "INCOMING_ENDED mLongSingClick:" + mLongSingClick);
                // Order of checks: pending long-sign keeps the current screen, a pending exit
                // finishes the sign-out, an active long-sign keeps its layout, and only otherwise
                // the panel returns to IDLE and the timer stops.
                if (isLongSigning) {//长签确认中，等待接听
                    return;
                }
                if (isLongSign && isExitSigning) {//退签中，直接执行退签操作
                    setSingOut();
                    return;
                }
                if (isLongSign) {//长签中只有点击退签才设置为空闲
                    return;
                }
                @SipType
                int status = IDLE;
                //空闲
                isSipSuccess();
                mWorkType = status;
                setWindowView(status);
                stopTime();
                break;
            case "incoming.accecpted"://已接听（接听）
                Log.d(TAG, "SDK: INCOMING_ACCEPTED " + mCallee);
                // Answering the long-sign confirmation call completes sign-in instead of starting
                // a normal call view.
                if (isLongSigning && mLongSingClick == 1)//长签确认接听后进入签入
                {
                    setSingIn();
                    return;
                }

                mAcceptTime = System.currentTimeMillis();
                if (!isOutgoing) {//被动接听
                    isAnswer = true;
                    mWorkType = ANSWER;
                    setWindowView(ANSWER);
                    startTime();

                    mTvCall.setText(getResString(R.string.hryjt));
                    mVCall.setBackgroundResource(R.drawable.dian_shape4);
                } else {//呼出时显示被叫振铃提示
                    mTvNumOrInfo.setVisibility(View.VISIBLE);
                    mTvNumOrInfo.setText(mCallee);
                    mLyAnswer.setVisibility(View.GONE);
                    mTvCallTips.setVisibility(View.VISIBLE);
                    mTvCallTips.setText(getResString(R.string.callee_ringing));
                }
                break;
        }
    }

    public boolean getSipRegStatus() {
        return isRegister;
    }

    /**
     * 根据WS推送的状态刷新界面
     *
     * @param statusInfo WS状态信息
     */
    public void setStatusByWs(StatusInfo statusInfo) {//设置状态
        // Only message types "1" and "2" are handled; any other type leaves every flag and view
        // unchanged.
        if ("1".equals(statusInfo.getType()) || "2".equals(statusInfo.getType())) {
            String workStatus = statusInfo.getBody().getWork_status();
            String serverStatus = statusInfo.getBody().getServer_status();
            Log.d(TAG, "WS: workStatus = " + workStatus + " serverStatus = " + serverStatus);
            //工作状态：1闲  2忙  3离开  0离线
            if ("0".equals(workStatus)) {//离线
                mTvOnline.setText("离线");
                mVOnline.setBackgroundResource(R.drawable.dian_shape5);
                if (isLongSign) {
                    setSingOut();
                }
            } else {
                isLongSign = "1".equals(statusInfo.getBody().getIs_signin());
                // Server confirmation of long-sign ends the pending state and re-enables the
                // button.
                if (isLongSign) {//已长签，长签处理结束
                    isLongSigning = false;
                    mTvLongSign.setClickable(true);
                }
                if (!isLongSign && !isLongSigning) {
                    mTvLongSign.setClickable(true);
                }
                if (!isLongSign) {
                    LogUtils.w(TAG, "WS LongSign false ");
                }
                Log.d(TAG, "WS LongSign: " + isLongSign);
                if ("1".equals(workStatus)) {
                    mTvOnline.setText(getResString(R.string.zx));
                    mVOnline.setBackgroundResource(R.drawable.dian_shape1);
                    if (isLongSign) {
                        mTvOnline.setText(getResString(R.string.zxyq));
                    }
                } else if ("2".equals(workStatus)) {
                    mTvOnline.setText(getResString(R.string.busy));
                    mVOnline.setBackgroundResource(R.drawable.dian_shape2);
                    if (isLongSign) {
                        mTvOnline.setText(getResString(R.string.myqr));
                        mVOnline.setBackgroundResource(R.drawable.dian_shape1);
                    }
                } else if ("3".equals(workStatus)) {
                    mTvOnline.setText(getResString(R.string.lk));
                    mVOnline.setBackgroundResource(R.drawable.dian_shape3);
                    if (isLongSign) {
                        mTvOnline.setText(getResString(R.string.lkyq));
                        mVOnline.setBackgroundResource(R.drawable.dian_shape1);
                    }
                }
            }
            // Server status drives the call line: 0 hang-up returns to idle or signed-in idle, 1
            // outgoing answered starts the timer, 3 and 4 ring, 5 stops the timer, 6 only updates
            // the label, and 2 only clears the ringing flag.
            if ("0".equals(serverStatus)) {//挂断
                isAnswer = false;
                isOutgoing = false;
                mCallee = "";
                isRinging = false;

                mTvCall.setText(getResString(R.string.kx));
                mVCall.setBackgroundResource(R.drawable.dian_shape1);
                mWorkType = isLongSign ? SIGN_IDLE : IDLE;
                setWindowView(mWorkType);
                stopTime();
            } else if ("1".equals(serverStatus)) {//呼出接通
                isRinging = false;
                Log.d(TAG, "onMessageEvent: 呼出已接通 mCallee = " + mCallee);
                mTvCall.setText(getResString(R.string.hcyjt));
                mVCall.setBackgroundResource(R.drawable.dian_shape4);
                mWorkType = isLongSign ? SIGN_ANSWER : ANSWER;
                setWindowView(mWorkType);
                startTime();
            } else if ("2".equals(serverStatus)) {//呼入接通
                isRinging = false;
                Log.d(TAG, "onMessageEvent: 呼入已接通 mCallee = " + mCallee);
            } else if ("3".equals(serverStatus)) {
                mTvCall.setText(getResString(R.string.zl));
                mVCall.setBackgroundResource(R.drawable.dian_shape4);
                setRinging();
            } else if ("4".equals(serverStatus)) {
                mTvCall.setText(getResString(R.string.zl));
                mVCall.setBackgroundResource(R.drawable.dian_shape4);
                setRinging();
            } else if ("5".equals(serverStatus)) {
                isRinging = false;
                mTvCall.setText(getResString(R.string.zlz));
                mVCall.setBackgroundResource(R.drawable.dian_shape4);
                stopTime();
            } else if ("6".equals(serverStatus)) {
                mTvCall.setText(getResString(R.string.hjz));
                mVCall.setBackgroundResource(R.drawable.dian_shape4);
            }

            // The WebSocket registration value overwrites whatever the SDK events reported last.
            isRegister = "1".equals(statusInfo.getBody().getSip_status());
            Log.d(TAG, "WS sip注册: " + isRegister);
            LogUtils.w(TAG, "WS sip注册: " + isRegister);
            setRegister(isRegister);
        }
    }

    private String getResString(int res) {
        return MyApplication.getInstance().getString(res);
    }

    /**
     * Records the audio mode active before any call so restoreAudioMode and speaker errors can
     * return to it.
     */
    private void setAudioOldMode() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Service.AUDIO_SERVICE);
        }
        oldMode = mAudioManager.getMode();
        Log.d(TAG, "setSpeakerOn: oldMode = " + oldMode);
    }

    /**
     * Both branches switch to in-call mode before changing the speaker; any exception puts the
     * saved mode back, and only user taps (hasDispose) show a toast.
     */
    private void setSpeakerOn(boolean onOff, boolean hasDispose) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Service.AUDIO_SERVICE);
        }

        try {
            if (onOff) {//开启免提 //避免重复开启
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                if (!mAudioManager.isSpeakerphoneOn()) {
                    mAudioManager.setSpeakerphoneOn(true);
                }
                isSpeakerOn = true;
            } else {//关闭免提
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setSpeakerphoneOn(false);
                isSpeakerOn = false;
            }
            Log.d(TAG, "setSpeakerOn: isSpeakerOn = " + isSpeakerOn + " onOff = " + onOff);
            setSpeakerOnIcon(isSpeakerOn);
            if (hasDispose) {
                ToastUtils.showToast(isSpeakerOn ? "免提已开启" : "免提已关闭");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAudioManager.setMode(oldMode);
            if (hasDispose) {
                ToastUtils.showToast(onOff ? "开启免提出错" : "关闭免提出错,请重试!");
            }
            LogUtils.e(TAG, "setSpeakerOn: 设置声音出错 " + isSpeakerOn);
        }
    }

    private void restoreAudioMode() {//恢复默认状态
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Service.AUDIO_SERVICE);
        }
        mAudioManager.setMode(oldMode);
    }


    /**
     * Minutes are not wrapped into hours: 3,725,000 ms gives 3725 s, so 62 minutes and 5 seconds,
     * shown as "62:05".
     */
    private String formatTime(long timeLength) {
        long second = timeLength / 1000;
        long minute = second / 60;
        second %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Shared with the dial click handler; nulled by its dismiss listener so each dial tap after a
     * dismiss builds a new popup.
     */
    DialPopupWindow dialPopupwindow = null;

    /**
     * Loads ring.mp3 from the app assets into the player once at construction; any failure is only
     * logged.
     */
    private void initManager() {
        if (mAssetManager == null) {
            mAssetManager = MyApplication.getInstance().getResources().getAssets();
        }

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Service.AUDIO_SERVICE);
        }

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {
            AssetFileDescriptor fileDescriptor = mAssetManager.openFd("ring.mp3");
            mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            fileDescriptor.close();
            mPlayer.prepare();
        } catch (Exception e) {
            LogUtils.e(TAG, "OPEN MP3 exception -> " + e.getMessage());
        }
    }

    //方便重置注册
    public void resetSip() {
        mWebView.loadUrl("javascript:reset()");
    }

    private long mLastGetTime = 0;

    /**
     * Blocks a second fetch within 1000 ms: a call at 10,000 ms stores that time, one at 10,400 ms
     * returns true, one at 11,100 ms passes and stores 11,100.
     */
    private boolean isDoubleGet() {
        long timeMillis = System.currentTimeMillis();
        Log.d(TAG, "isDoubleGet: timeMillis " + timeMillis + " | " + mLastGetTime);
        if (timeMillis - mLastGetTime < 1000) {
            return true;
        } else {
            mLastGetTime = timeMillis;
            return false;
        }
    }

    /**
     * Refetches SIP credentials each time the panel first appears; on success dealSipData restarts
     * the page with them.
     */
    public void getSipData() {
        if (isDoubleGet()) return;
        NetManager.getsip(new NetSubscriber<SipUserBean>() {
            @Override
            public void success(SipUserBean data) {
                Log.d(TAG, "success: " + data);
                dealSipData(data);
            }

            @Override
            public void onFailure(String message) {
                // Clearing the last fetch time lets an immediate retry pass isDoubleGet after a
                // failure.
                mLastGetTime = 0;
                Log.d(TAG, "getSipData onFailure: " + message);
                LogUtils.e(TAG, "onFailure: getSip -> " + message);
                // With a complete previous set of credentials the page is restarted using them;
                // otherwise nothing happens.
                if (!(user.isEmpty() || ha1.isEmpty() || realm.isEmpty() || server.isEmpty())) {
                    //使用已有配置重新注册
                    initWebView();
                }
            }
        });
    }


    /**
     * A missing body leaves everything unchanged; a disabled account shows a toast and keeps the
     * previous credentials.
     */
    private void dealSipData(SipUserBean userBean) {
        if (userBean == null || userBean.getData() == null) return;
        if (!userBean.getData().getEnabled()) {
            ToastUtils.showToast("SIP不可用");
            return;
        }
        user = userBean.getData().getUser();
        ha1 = userBean.getData().getHa1();
        realm = userBean.getData().getRealm();
        pcConfigBean = userBean.getData().getPcConfig();
        Log.d(TAG, "dealSipData前: " + pcConfigBean);
        if (pcConfigBean == null) {//使用默认配置
            pcConfigBean = getPcConfigBean();
        }
        Log.d(TAG, "dealSipData: " + (new Gson().toJson(pcConfigBean)));
        LogUtils.w(TAG, "dealSipData: " + (new Gson().toJson(pcConfigBean)));
        String[] split = ApiAddress.API_BASE_URL.split("//");
        server = split[1];
        serverHost = server;
        if (server.contains(":")) {
            serverHost = server.split(":")[0];
        }
        extra = userBean.getData().getContact();
        port = userBean.getData().getPort();

        //初始化sip登录
        initWebView();
    }

    /**
     * 默认的pcConfig（iceServers）
     *
     * @return 默认配置
     */
    private SipUserBean.DataBean.PcConfigBean getPcConfigBean() {
        pcConfigBean = new SipUserBean.DataBean.PcConfigBean();
        List<SipUserBean.DataBean.PcConfigBean.IceServersBean> iceServersList = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        urls.add("203.0.113.10");
        SipUserBean.DataBean.PcConfigBean.IceServersBean iceServersBean = new SipUserBean.DataBean.PcConfigBean.IceServersBean();
        iceServersBean.setUrls(urls);
        iceServersList.add(0, iceServersBean);
        pcConfigBean.setIceServers(iceServersList);
        return pcConfigBean;
    }

    /**
     * Instance exposed to page scripts as webRtc; its methods are called on the WebView's bridge
     * thread, not the UI thread, which is why the delayed answer is posted to HANDLER.
     */
    private class JsToJava {
        /**
         * JS调用android的方法
         * 给js提供调用的方法必须使用JavascriptInterface注解 否则无法调用
         *
         * @param str
         */
        @JavascriptInterface
        public void onStatus(String str) {

        }

        //noinspection unused
        @JavascriptInterface
        public void printlog(String log) {
        }


        @JavascriptInterface
        public void showPrinter(String msg, String isSpeaker) {
            Log.d(TAG, "showPrinter: " + msg + "==" + isSpeaker);
            LogUtils.w(TAG, "showPrinter: " + msg + "==" + isSpeaker);
            if (TextUtils.isEmpty(msg)) return;
            if (SpUtils.getInt("call_method", 0) != 3) {
                LogUtils.i(TAG, "showPrinter: not sip return");
                return;
            }
            if ("*99".equals(msg)) {
                if ("false".equals(isSpeaker)) {
                    ToastUtils.showToast(getResString(R.string.wfcq));
                    return;
                }
            } else {
                if ("false".equals(isSpeaker)) {
                    ToastUtils.showToast(getResString(R.string.wfhj));
                    return;
                }
            }

            if ("reg.unregistered".equals(msg) || "reg.failed".equals(msg)) {
            } else if ("incoming.failed".equals(msg)) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            } else if ("reg.registered".equals(msg)) {
            } else if ("outgoing.connecting".equals(msg)) {
                Log.d(TAG, "showPrinter: outgoing = " + msg);
            } else if ("incoming.notify".equals(msg)) {//振铃
                // Loops the ring tone from the start, then checks 1500 ms later, at run time,
                // whether auto-answer is on and no long-sign is pending before answering.
                mPlayer.setLooping(true);
                mPlayer.seekTo(0);
                mPlayer.start();
                //延时自动接听
                HANDLER.postDelayed(() -> {
                    if (!isLongSigning && mStandAutoAnswer) {
                        answerCall();
                    }
                }, 1500);
            }
            // Checked separately from the chain above so an ended call always pauses the ring
            // tone.
            if ("incoming.ended".equals(msg) && mPlayer != null) {
                mPlayer.pause();
            }
        }
    }


    /**
     * Pauses the ring tone before telling the page to answer, so the tone stops even if the answer
     * fails.
     */
    private void answerCall() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        mWebView.loadUrl("javascript:answerCall()");
        Log.d(TAG, "SDK: answerCall");
    }

    /**
     * ua.connecting - 链接中
     * <p>
     * ua.connected  - 链接成功
     * <p>
     * ua.disconnected  - 链接断开
     * <p>
     * reg.registered  - 注册
     * <p>
     * reg.unregistered  - 注销
     * <p>
     * reg.failed  - 失败
     * <p>
     * incoming.ended - 已挂断（呼入）
     * <p>
     * incoming.accecpted - 已接听（呼入）
     * <p>
     * incoming.notify - 振铃（呼入）
     * <p>
     * incoming.failed- 呼入失败
     */
    public String getSdkEvent(String event) {
        if (event.contains("ua.connecting")) {//连接中
            return "ua.connecting";
        } else if (event.contains("ua.connected")) {//连接成功
            return "ua.connected";
        } else if (event.contains("ua.disconnected")) {
            return "ua.disconnected";
        } else if (event.contains("reg.registered")) {//注册成功
            return "reg.registered";
        } else if (event.contains("reg.unregistered")) {//未注册
            return "reg.unregistered";
        } else if (event.contains("reg.failed")) {//失败
            return "reg.failed";
        } else if (event.contains("incoming.notify")) {//振铃
            return "incoming.notify";
        } else if (event.contains("incoming.failed")) {
            return "incoming.failed";
        } else if (event.contains("incoming.ended")) {
            return "incoming.ended";
        } else if (event.contains("incoming.accecpted")) {
            return "incoming.accecpted";
        }
        return null;
    }

}
