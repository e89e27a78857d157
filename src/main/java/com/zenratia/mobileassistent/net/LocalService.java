/*
 * Runs the app's network layer from static state: one OkHttp client with the system's default TLS
 * trust and hostname checks serves both a Retrofit ApiService and a single WebSocket. The socket
 * listener turns server commands into application fields, shared preferences and EventBus events.
 * A main-looper heartbeat sends "ping" every 10 s, counts silent ticks and triggers reconnects.
 * exitLogin and socketCancel tear the connection down. The heartbeat, the OkHttp listener threads
 * and the public entry points all read and write mWebSocket, SOCKET_STATUS, isForceOff and
 * missedBeats.
 */
package com.zenratia.mobileassistent.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.bean.LoginConfigBean;
import com.zenratia.mobileassistent.bean.ModeBean;
import com.zenratia.mobileassistent.bean.OffLineEvent;
import com.zenratia.mobileassistent.bean.SIpStatus;
import com.zenratia.mobileassistent.bean.socket_bean.CallBean;
import com.zenratia.mobileassistent.bean.socket_bean.ConfigJsonBean;
import com.zenratia.mobileassistent.bean.socket_bean.LoginBean;
import com.zenratia.mobileassistent.contacts.Contacts;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.page.helper.RealmHelper;
import com.zenratia.mobileassistent.page.helper.WorkListHelper;
import com.zenratia.mobileassistent.page.login.LoginActivity;

import io.realm.Realm;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocalService {
    private static final String TAG = "LocalService";

    /**
     * Runs during class initialisation and builds mOkHttpClient and mRetrofit on the way. Those
     * two fields have no initialisers of their own, so the values set here survive. The timeout
     * constants are compile-time constants, so they are already usable at this point.
     */
    private static final ApiService service = getRetrofit().create(ApiService.class);

    /*  CONNECT_TIMEOUT 限制连接能花费的最长时间
        READ_TIMEOUT    限制读取数据所能花费的最长时间
        WRITE_TIMEOUT   限制写入数据所能花费的最长时间 */
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;
    private static final int CONNECT_TIMEOUT = 60;

    // 实例创建
    private static OkHttpClient mOkHttpClient;
    private static Retrofit mRetrofit;
    private static WebSocket mWebSocket;
    public static String SOCKET_STATUS = SocketStatus.CLOSED; //当前的socket连接状态

    private static long sendTime = 0L;

    /**
     * 10 * 1000 = 10 000 ms between heartbeat ticks.
     */
    private static final long HEART_BEAT_RATE = 10 * 1000;//每隔10秒进行一次对长连接的心跳检测

    /**
     * Incremented each time getWebSocket creates a socket and reset to 0 in onOpen, so it counts
     * connection attempts since the last successful open.
     */
    static int getTimes;//创建连接的次数

    /**
     * Set true by exitLogin(false) and socketCancel. Cleared by exitLogin(true), getWebSocket and
     * onOpen. While true, sendMsg drops messages and reConnectNow stops the heartbeat instead of
     * reconnecting.
     */
    public static boolean isForceOff = false;//判断是否强制下线

    public static int missedBeats = 0;//未收到回复的心跳次数

    /**
     * Result of the last heartbeat send. If send throws, the exception is swallowed and this keeps
     * its previous value.
     */
    private static boolean isSuccess = true; //判断是否成功发送心跳包
    /**
     * Bound to the main looper, so the heartbeat and delayed reconnects run on the main thread
     * while the WebSocket callbacks run on OkHttp threads.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()); //消息分发队列
    /**
     * Set by getLoginConfig before its request is made. While true, the "login" frame leaves the
     * permission fields alone. exitLogin(false) clears it.
     */
    private static boolean isGetLoginConfig = false;
    /**
     * Becomes true once the HTTP config supplies okmaDisableSendSms. From then on, "config" frames
     * stop overwriting sms_disabled.
     */
    private static boolean isGetSmsStatus = false;

   /**
    * Self-rescheduling heartbeat. It first checks the 60 s silence timeout, then pings and decides
    * whether to reconnect, then posts itself again. onOpen starts it, and exitLogin or a forced
    * reConnectNow removes it.
    */
   private static final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {

            // During a call, responseTime is refreshed on every tick, so the 60 s timeout below
            // cannot fire mid-call.
            if (MyApplication.getInstance().callState != 0) { // 通话中不需要检测网络连接情况
                MyApplication.getInstance().responseTime = System.currentTimeMillis();
            }

            //判断连接是否断开,如果没有断开则发送心跳,如果断开则重连
            if (System.currentTimeMillis() - MyApplication.getInstance().responseTime > 60000 &&
                    MyApplication.getInstance().cycle == 0) {
                // Reached when no frame has arrived for over 60 000 ms and cycle is 0. For
                // example, a last reply 70 s ago triggers a non-forced logout. The return then
                // skips rescheduling, and exitLogin has already removed pending ticks.
                ToastUtils.showToast("连接断开请重新登录");
                exitLogin(true);
                return;
            }
            if (mWebSocket != null) {
                try {
                    // OkHttp returns false when it did not enqueue the frame, for example because
                    // the socket is closing, closed or failed.
                    isSuccess = mWebSocket.send("ping");
                    Log.e(TAG, "ping " + isSuccess);
                    if (!isSuccess) {
                        LogUtils.w(TAG, MyApplication.getInstance().callState + "发送ping失败");
                    }
                }catch (Exception ignored){
                } //false重连 true正常

                // onMessage and onOpen reset missedBeats, so missedBeats > 2 means three ticks in a row, about 30
                // s at 10 s each, with no frame received.
                missedBeats++;//连续超过2次没有回复或空闲时发送失败就重连
                // A failed send alone triggers a reconnect only when idle. During a call, only
                // three silent ticks do.
                boolean canReconnect = !isSuccess && MyApplication.getInstance().callState == 0;
                if (missedBeats > 2 || canReconnect){
                    LogUtils.w(TAG, "开始重连 --> " + canReconnect);
                    // The reconnect is deferred 100 ms on the main handler. Either way, this tick
                    // still reposts itself at the end.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reConnectNow();
                        }
                    }, 100L);
                } else  {
                    // Each healthy tick re-announces the connected state.
                    EventBus.getDefault().post(new NetBean(true));
                }
                Log.d(TAG, "websocket连接发送..." + (isSuccess ? "正常" : "断开"));
            } else {
                LogUtils.e(TAG, "websocket is null");
                EventBus.getDefault().post(new NetBean(false));
                // With no socket object, this tries to create one from Contacts.WEB_SOCKET_URL. If
                // isForceOff is set, it stops the heartbeat instead.
                reConnectNow();
                if (isForceOff) { // forced off: reConnectNow has stopped the heartbeat
                    return;
                }
            }

            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);//10s进行心跳包发送

        }
    };

    /**
     * mWebSocket must be nulled before getWebSocket, because getWebSocket only creates a socket
     * when mWebSocket is null. It also returns early while the status is CONNECTED and a socket
     * exists. If Contacts.WEB_SOCKET_URL is empty, no socket is created and mWebSocket stays null.
     */
    private static void reConnectNow() {
        if (isForceOff) {
            mHandler.removeCallbacks(heartBeatRunnable);
            // isOne back to true lets the next onOpen start a fresh heartbeat loop.
            MyApplication.getInstance().isOne = true;
            LogUtils.w(TAG, "force reConnectNow");
            return;
        }
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
        getWebSocket(Contacts.WEB_SOCKET_URL);
    }


    /**
     * 退出登录
     * reLogin 为true时不算强制下线
     */
    public static void exitLogin(boolean reLogin) {
        // reLogin true means the connection was lost, so isForceOff is false and later reconnects
        // stay possible. false marks a forced logout and also clears isGetLoginConfig, so the next
        // login fetches the HTTP config again.
        missedBeats = 0;
        if (reLogin) {
            isForceOff = false;
        } else {
            isGetLoginConfig = false;
            isForceOff = true;
        }
        // With the URL cleared, any reConnectNow that follows creates nothing until a new URL is
        // set.
        Contacts.WEB_SOCKET_URL = ""; //清空socket的地址
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
        // Stops the heartbeat. Setting isOne lets the next onOpen restart it.
        mHandler.removeCallbacks(heartBeatRunnable);
        MyApplication.getInstance().isOne = true;
        // Opens LoginActivity, announces the logout on EventBus and resets the shared WholeValue
        // state.
        IntentUtils.intentActivity(MyApplication.getInstance(), LoginActivity.class);
        EventBus.getDefault().post(new OffLineEvent());
        WholeValue.resetValue();
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default CA store. Any
     * failure becomes an IllegalStateException. Because this runs during class initialisation,
     * such a failure surfaces as ExceptionInInitializerError.
     */
    private static TrustManager[] getTrustManager() {
        // https的证书
        // 使用系统默认的证书信任管理器校验证书链。
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        // Delegates every check to HttpsURLConnection's default verifier, looked up at
        // verification time.
        return new HostnameVerifier() {

            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        };
    }

    /**
     * Same delegation as getHostnameVerifier, held as a single shared instance.
     */
    private final static HostnameVerifier mHostVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Builds the one client shared by Retrofit and the WebSocket: header logging, upload-status
     * logging, 60 s timeouts and TLS backed by the default trust manager.
     */
    private static OkHttpClient genericClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.i("Http==" + message);
            }
        });

        Interceptor uploadLogInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // proceed runs first, so the interceptor sees the response code before logging it
                // for any URL containing "record/upload".
                Response response=chain.proceed(chain.request());
                Request request=chain.request();
                if(request.url().toString().contains("record/upload")){
                    LogUtils.w(TAG, "intercept: " +response.code()+"录音上传请求返回码以及地址"+request.url());
                }

                return response;
            }
        };

        // HEADERS logs request and response lines plus headers, without bodies. The interceptor is
        // added both as a network and as an application interceptor, so each call's headers are
        // logged twice.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        SSLContext sslContext = null;
        X509TrustManager x509TrustManager = null;
        try {
            TrustManager[] trustManagers = getTrustManager();
            // Takes the first X509TrustManager in the factory's array. OkHttp needs that exact
            // manager alongside the socket factory.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (x509TrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented. A null SecureRandom uses
            // the default source.
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return new OkHttpClient().newBuilder()
                .addNetworkInterceptor(interceptor)//网络拦截器 添加日志
                .retryOnConnectionFailure(true) // 是否自动重连
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(sslContext.getSocketFactory(), x509TrustManager)
                .hostnameVerifier(getHostnameVerifier())//校验主机名
                .addInterceptor(interceptor)//http拦截器
                .addInterceptor(uploadLogInterceptor)
                .build();
    }

    /**
     * Returns the single ApiService created during class initialisation.
     */
    public static ApiService getApi() {
        LogUtils.i("service===" + service);
        return service;
    }

    public static boolean isConnectWs() {
        return SocketStatus.CONNECTED.equals(SOCKET_STATUS);
    }

    /**
     * Synchronized on the class so that two threads cannot both see mWebSocket as null and open
     * two sockets.
     */
    public synchronized static void getWebSocket(String URL) {
        Log.d(TAG, "getWebSocket: getTimes= " + getTimes);
        Log.d(TAG, "getWebSocket: WEB_SOCKET_URL = " + Contacts.WEB_SOCKET_URL);
        //检查状态, 如果连接了就不用再进行连接了
        isForceOff = false; //重连了，说明不是强制下线
        // isForceOff has already been cleared above, even when this early return is taken.
        if (SocketStatus.CONNECTED.equals(SOCKET_STATUS) && mWebSocket != null) {
            return;
        }
        // An empty URL is only logged here. Creation below is skipped by the isNotEmpty2 check.
        if (TextUtils.isEmpty(URL)) {
            LogUtils.e(TAG, "getWebSocket: URL is NULL");
        }
        // Only a missing socket object is replaced. For example, a non-null socket whose status is
        // CLOSED is left alone here, which is why reConnectNow nulls it first.
        if (mWebSocket == null && StringUtil.isNotEmpty2(URL)) {
            mWebSocket = createSocket(URL);
            // Stays CONNECTING until onOpen, or a text frame, sets CONNECTED.
            SOCKET_STATUS = SocketStatus.CONNECTING;
            Log.d(TAG, "getWebSocket null : getTimes= " + ++getTimes);
        }

    }


    public static void sendMsg(String msg, String type) {
        sendMsg(msg, type, 0);
    }

    /**
     * Guards run in a fixed order: forced-off, not connected, over 1024 bytes, then a null socket.
     * Each one drops the message with only a log line and no retry.
     */
    public static void sendMsg(String msg, String type, long time) {
        if (isForceOff) {
            LogUtils.w(TAG, SOCKET_STATUS + " Force can't sendMsg: " + type);
            return;
        }
        if (!SOCKET_STATUS.equals(SocketStatus.CONNECTED)) {
            LogUtils.e(TAG, SOCKET_STATUS + " Can't sendMsg " + type);
            return;
        }
        // getBytes uses the platform charset, which is UTF-8 on Android. For example, 400 Chinese
        // characters are 1200 bytes and are rejected, although they are only 400 characters.
        int bytes = msg.getBytes().length;

        if ( bytes > 1024 ) {
            LogUtils.w(TAG, type + " send fail over 1KB ->" + msg);
            return;
        }
        if (mWebSocket != null) {

            boolean sent = mWebSocket.send(msg);
            Log.d(TAG, "sendMsg: " + type);
            if ("cdr1".equals(type)) {
                LogUtils.w(TAG, "upload cdr:" + msg);
            }
            LogUtils.w(TAG, type + " send res -> " + sent + " B = " + bytes);

        }
    }

    /**
     * isForceOff is set before cancelling, so any later reConnectNow, from the heartbeat or a
     * failure callback, stops the heartbeat instead of reconnecting. SOCKET_STATUS is left
     * unchanged.
     */
    public static void socketCancel() {
        LogUtils.i("websocket", "断开socket");
        try {
            isForceOff = true;
            if (mWebSocket != null) {
                mWebSocket.cancel();
                mWebSocket = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * An empty URL returns the current mWebSocket, which is null when called from getWebSocket.
     * mOkHttpClient is already set by class initialisation. The listener below runs on OkHttp
     * threads.
     */
    private static WebSocket createSocket(String URL) {
        if (com.zenratia.mobileassistent.Utils.TextUtils.isEmpty(URL)) {
            return mWebSocket;
        }
        Request requestSocket = new Request.Builder()
                .url(URL)
                .build();
        return mOkHttpClient.newWebSocket(requestSocket, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                Log.i(TAG, "onOpen: --- 开始心跳检测");
                SOCKET_STATUS = SocketStatus.CONNECTED;
                EventBus.getDefault().post(new NetBean(true)); //连接了就显示状态
                isForceOff = false; //重新上线了，就设置为否
                LocalService.getTimes = 0; //新连接，这个值回归为0
                LocalService.missedBeats = 0;
                // isOne gates the heartbeat so that only one loop exists. It is cleared right
                // after posting and set again only where the heartbeat is removed, so reconnecting
                // while the loop runs does not start a second one.
                if (MyApplication.getInstance().isOne) {
                    //连接成功之后，发送心跳包
                    LogUtils.w(TAG, "onOpen: 开始心跳检测");
                    mHandler.post(heartBeatRunnable);
                    MyApplication.getInstance().isOne = false;
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                Log.d(TAG, "onMessage: --------- text\n" + text);

                if (ToolUtils.getInstance().isEmptyPlus(text)) {
                    return;
                }
                SOCKET_STATUS = SocketStatus.CONNECTED; //接受到消息认定为连接成功
                MyApplication.getInstance().responseTime = System.currentTimeMillis(); //记录回复时间
                MyApplication.getInstance().signal =false; //有推送消息就是有网络
                missedBeats = 0;
                if ("pong".equals(text)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    String command = jsonObject.optString("command");
                    String error = jsonObject.optString("error");
                    // Stored for every JSON frame. optString yields an empty string when "channel"
                    // is absent.
                    SpUtils.putString("channel_id", jsonObject.optString("channel"));
                    // A frame without "command" gives an empty string, which falls through to the
                    // default branch.
                    switch (command) {
                        case "login":
                             JSONObject data = jsonObject.optJSONObject("data");
                             SpUtils.putString("token", jsonObject.optString("token"));
                            //获取坐席权限
                            if(data!=null&&!isGetLoginConfig){
                                // Only runs while the HTTP config has not been requested, so the
                                // HTTP values win when both arrive. A missing "49" becomes "",
                                // which splits into a one-element list holding an empty string.
                                JSONObject customerParams = data.optJSONObject("customerParams");
                                if(customerParams!=null) {
                                    String key49 = customerParams.optString("49");
                                    if (key49 != null) {
                                        WholeValue.PERSONAL_SETTINGS =
                                                Arrays.asList(key49.split(","));
                                    }

                                    String key48 = customerParams.optString("48");
                                    MyApplication.getInstance().ignore_zdjt = key48;
                                }

                                JSONObject serverMsg=data.optJSONObject("serverMsg");
                                if(serverMsg!=null){
                                    MyApplication.getInstance().sipServerMsg=serverMsg.toString();
                                }

                                // These flags are only ever switched on here. A false value leaves
                                // an earlier true in place.
                                boolean ocrEnable = data.optBoolean("ocrEnable");
                                if(ocrEnable){
                                    MyApplication.getInstance().img_switch = true;
                                }

                                boolean numberBindEnable = data.optBoolean("numberBindEnable");

                                if(numberBindEnable){
                                    MyApplication.getInstance().number_switch = true;
                                }


                            }else if(!isGetLoginConfig){
                                // A login frame without data, before any HTTP config, resets
                                // ignore_zdjt to "0".
                                MyApplication.getInstance().ignore_zdjt = "0";
                            }

                            LoginBean loginBean = GsonUtils.getGsonInstance().fromJson(text, LoginBean.class);
                            if(loginBean!=null&&loginBean.getData()!=null){
                                MyApplication.getInstance().timeLimit =loginBean.getData().getTimeLimit();
                            }
                            // Any error other than "0" or "6" forces a logout, including an absent
                            // error, which reads as "". For example, error "3" calls
                            // exitLogin(false). loginBean is still posted afterwards.
                            if (!error.equals("0")&&!"6".equals(error)) {
                                exitLogin(false);
                            }
                            EventBus.getDefault().post(loginBean);
                            break;
                        case "config":

                            ConfigJsonBean configJsonBean = GsonUtils.getGsonInstance().fromJson(text, ConfigJsonBean.class);
                            // A null anywhere in this getter chain throws, and the outer catch
                            // skips the rest of the config case.
                            MyApplication.getInstance().mCcVersion = configJsonBean.getData().getInfo()
                                    .getVersion(); //取到CC版本号放在这里
                            if (StringUtil.isNotEmpty2(MyApplication.getInstance().mCcVersion)) {
                                // Strips both cases of the prefix, so "v3.0.24" becomes "3.0.24".
                                MyApplication.getInstance().mCcVersion = MyApplication.getInstance().mCcVersion.replace("v", "");
                                MyApplication.getInstance().mCcVersion = MyApplication.getInstance().mCcVersion.replace("V", "");
                            }
                            WholeValue.sOver3024CC = WorkListHelper.getInstance().isCC3024(); //检查一下CC是否是3024已上
                            WholeValue.sCCGetRealCallee = WorkListHelper.getInstance().isCC3013(); //检查一下CC是否是3013已上
                            ConfigJsonBean.DataBean.ConfigBean config = configJsonBean.getData().getConfig(); //所有的数据都塞到这个里面的,自己拿
                            // Left alone once the HTTP config has supplied the SMS setting.
                            if(!isGetSmsStatus){
                                MyApplication.getInstance().sms_disabled = config.getSms_disabled();
                            }

                            MyApplication.getInstance().okma_call_pop = config.getOkma_call_pop(); //是否启用在okma里面模拟拨打
                            MyApplication.getInstance().get_number_api = config.getGet_number_api(); //电话号码是否走接口获取
                            MyApplication.getInstance().line_mode = config.getLine_mode();
                            MyApplication.getInstance().lot_switch = config.getLot_switch();
                            // sLastMode starts at -1, so the first config always posts ModeBean.
                            // For example, line_mode 1 posts, a second 1 posts nothing, then 2
                            // posts again.
                            if (sLastMode != MyApplication.getInstance().line_mode){
                                sLastMode = MyApplication.getInstance().line_mode;
                                ModeBean modeBean = new ModeBean();
                                EventBus.getDefault().post(modeBean); //切换模式成功
                            }


                            SpUtils.putString("upload_log", config.getUpload_log()); //上传日志的方式
                            SpUtils.putString("recorder_format", config.getRecord_format()); //录音格式
                            SpUtils.putString("recorder_type", config.getRecord_type()); //录音上传方式
                            SpUtils.putString("recorder_url", config.getRecord_url());
                            SpUtils.putString("number_hidden", config.getNumber_hidden()); //是否隐藏真实的号码
                            // The limitation object is kept as a JSON string.
                            SpUtils.putString("sim_count", GsonUtils.getGsonInstance().toJson(configJsonBean.getData().getLimitation())); //sim卡可显示的数目
                            break;
                        case "sp_status":
                            // A missing data object makes the next line throw, and the outer catch
                            // drops the frame.
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            SpUtils.putString("sp_version", dataJson.optString("version")); //sp的类型
                            SpUtils.putString("sp_account", dataJson.optString("account")); //SP的账号
                            SpUtils.putString("sp_key", dataJson.optString("corp_key")); //SP的Key
                            break;
                        case "call":
                        case "precall":
                        case "answer":
                        case "hangup":
                        case "status":
                        case "offline":
                            LogUtils.d("LocalService", "onMessage: 呼叫相关 ->" + text);
                            // All six call-related commands share one CallBean shape and are
                            // forwarded as-is to EventBus subscribers.
                            CallBean callBean = GsonUtils.getGsonInstance().fromJson(text, CallBean.class);
                            EventBus.getDefault().post(callBean);
                            break;
                        case "status1":
                            // Ignored when the call_method preference is 0, which is also its
                            // default.
                            if(SpUtils.getInt("call_method", 0) == 0) { //SP分机
                                break;
                            }
                            dataJson = jsonObject.optJSONObject("data");
                            if(dataJson != null) {
                                SIpStatus sIpStatus = new SIpStatus();
                                sIpStatus.setStatus(dataJson.toString());
                                EventBus.getDefault().post(sIpStatus);
                            }
                            break;
                        case "cdr":
                            MyApplication.getInstance().responseTime = System.currentTimeMillis();

                            dataJson = jsonObject.optJSONObject("data");
                            if (dataJson != null) {
                                String uuid = dataJson.optString("uuid");
                                String callee = dataJson.optString("callee");
                                // The uuid's second dash-separated part is read as the call start
                                // time. For example, "a-12345-b" queries records starting at
                                // 12345. A uuid without a dash makes uuidParts[1] throw, and the
                                // outer catch logs it.
                                String[] uuidParts = uuid.split("-");
                                if (ToolUtils.getInstance().isEmptyPlus(uuidParts[1])) {
                                    return;
                                }
                                Realm realm = MyApplication.getInstance().getRealm();
                                List<CustomCallRecorderBean> customCallRecorderBeanList = RealmHelper.queryByStartTime(Long.parseLong(uuidParts[1]), realm);
                                //这里要去除数据, 如果空数据
                                try {
                                    // An empty result list throws here, and the local catch skips
                                    // number removal but still runs the upload-flag update.
                                    String number = customCallRecorderBeanList.get(0).getNumber(); // 拿这个号码去除
                                    // When real callees are enabled and one is present, the callee
                                    // is removed from the dial list. Otherwise the stored number
                                    // is removed. The stored number is always removed from the
                                    // special list.
                                    if (WholeValue.sCCGetRealCallee && ToolUtils.getInstance().isNotEmptyPlus(callee)){
                                        WorkListHelper.getInstance().removeDialedNum(callee);
                                    } else {
                                        WorkListHelper.getInstance().removeDialedNum(number);
                                    }
                                    WorkListHelper.getInstance().removeSpecialNum(number); //3024
                                } catch (Exception e) {
                                    LogUtils.w(TAG ,"remove e -> " + Arrays.toString(e.getStackTrace()));
                                }
                                // Error "-1" marks the matching records as not uploaded, "0" or
                                // "1" marks them as uploaded, and any other value leaves them
                                // unchanged.
                                realm.beginTransaction();
                                for (int i = 0; i < customCallRecorderBeanList.size(); i++) {
                                    if ("-1".equals(error)) {
                                        customCallRecorderBeanList.get(i).setUpload(false);
                                    } else if ("0".equals(error) || "1".equals(error)) {
                                        customCallRecorderBeanList.get(i).setUpload(true);
                                    }
                                }
                                realm.commitTransaction();
                                realm.close();
                                // On error "1", the start time is appended with no separator. For
                                // example, "123" then "456" gives "123456". contains is a
                                // substring check on that joined string.
                                String record_ids = SpUtils.getString("record_ids", "");
                                if ("1".equals(error) && !record_ids.contains(uuidParts[1])) {
                                    record_ids += uuidParts[1];
                                    SpUtils.putString("record_ids", record_ids);
                                }

                            }
                            break;
                        default:
                            LogUtils.e(TAG, "onMessage: unknow command " + command);
                            break;
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure drops the frame with a log line. Connection
                    // state has already been refreshed above.
                    LogUtils.w(TAG, "onMessage: Exception ->  " + e.getMessage());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                SOCKET_STATUS = SocketStatus.CLOSING;
                LogUtils.w(TAG, "onClosing: " + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                SOCKET_STATUS = SocketStatus.CLOSED;
                LogUtils.w(TAG, "onClosed: " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // A socket that another has already replaced changes nothing. Every other failure
                // ends in reConnectNow. Whether it reconnects or stops the heartbeat depends on
                // isForceOff at that moment.
                if (mWebSocket != null && webSocket != mWebSocket) {
                    return;
                }
                // Marks the link down and tells the UI before reconnecting. reConnectNow cancels
                // and nulls the failed socket before opening a new one.
                SOCKET_STATUS = SocketStatus.CLOSED;
                EventBus.getDefault().post(new NetBean(false));
                LogUtils.e(TAG, "onFailure: =" + t.getMessage());
                LogUtils.i("websocket", "onFailure=" + t.getMessage() + "-- 是否强制下线：" + isForceOff);
                //开始重连
                reConnectNow();
            }
        });
    }

    /**
     * -1 never matches a real line_mode from the config frame, so the first config always counts
     * as a mode change.
     */
    private static int sLastMode = -1;

    /**
     * Lazily builds the client first, then Retrofit around it. The first call happens during class
     * initialisation, which the JVM runs only once.
     */
    private static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            if (mOkHttpClient == null) {
                mOkHttpClient = genericClient();
            }
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiAddress.API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(mOkHttpClient)
                    .build();
        }
        return mRetrofit;
    }

    /**
     * The flag is set before the request, so repeated calls make only one request. It stays set
     * even after onFailure, so later calls do not retry until exitLogin(false) clears it.
     */
    public static void getLoginConfig(){
        if(isGetLoginConfig){
            return;
        }
        isGetLoginConfig =true;
        NetManager.getLoginConfig(new NetSubscriber<LoginConfigBean>() {
            @Override
            public void success(LoginConfigBean loginConfigBean) {
                // A null body or null data leaves every field unchanged.
                if(loginConfigBean==null){
                    return;
                }
                if(loginConfigBean.getData()==null){
                    return;
                }

                LoginConfigBean.DataBean.CustomerParams customerParams = loginConfigBean.getData().getCustomerParams();
                if(customerParams!=null){
                    String key49 = customerParams.getKey49();
                    if (key49 != null) {
                        WholeValue.PERSONAL_SETTINGS =Arrays.asList(key49.split(","));
                    }

                    MyApplication.getInstance().ignore_zdjt = customerParams.getKey48();
                }

                //是否开启截图识别号码
                MyApplication.getInstance().img_switch = loginConfigBean.getData().isOcrEnable();
                //是否开启新号码绑定
                MyApplication.getInstance().number_switch = loginConfigBean.getData().isNumberBindEnable();
                MyApplication.getInstance().timeLimit =loginConfigBean.getData().getCallTimeLimit();
                //是否禁用发送短信
                Integer okmaDisableSendSms =loginConfigBean.getData().getOkmaDisableSendSms();
                Log.d(TAG, "success okmaDisableSendSms: "+okmaDisableSendSms);
                // When the value is null, isGetSmsStatus stays false, and config frames keep
                // supplying sms_disabled.
                if(okmaDisableSendSms!=null){
                    isGetSmsStatus=true;
                    MyApplication.getInstance().sms_disabled = okmaDisableSendSms;

                }
            }

            @Override
            public void onFailure(String error) {
                LogUtils.e(TAG, "getLoginConfig onFailure: " + error);
            }
        });

    }

}
