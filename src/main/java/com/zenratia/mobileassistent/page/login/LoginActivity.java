/*
 * Runs login for the app: on first run it shows a non-cancelable agreement dialog, then fills the
 * form from SpUtils and, in onResume, may log in silently. Login opens a websocket through
 * LocalService, using either typed customer, account and password or a scanned QR payload. The
 * result comes back as a LoginBean over EventBus to onMessageEvent, which stores the call method
 * and credentials and opens MainActivity. loginMethod is set before each connection and decides
 * what onMessageEvent saves. delayRunnable is a 10-second timeout armed by preHideLoading and
 * removed when login data arrives. initView binds the views that initData and initEventListener
 * use, so it must run before them.
 */
package com.zenratia.mobileassistent.page.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.AesUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SHAUtil;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseActivity;
import com.zenratia.mobileassistent.bean.socket_bean.LoginBean;
import com.zenratia.mobileassistent.contacts.Contacts;
import com.zenratia.mobileassistent.contacts.StatuUploadType;
import com.zenratia.mobileassistent.net.ApiAddress;
import com.zenratia.mobileassistent.net.LocalService;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.page.helper.WindowHelper;
import com.zenratia.mobileassistent.page.index.MainActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtInputAccount;
    private EditText mEtInputCustomerName;
    private EditText mEtInputPwd;
    private EditText mEtInputIp;
    private TextView mTvLogin;
    private LinearLayout mLyScanLogin;
    private CheckBox mCbCheckUserPrc;
    private CheckBox mCbAutoLogin;
    private LinearLayout mLyAutoLogin;
    private Dialog mAgreementDialog;
    TextView beian;
    ImageView passwordToggleIcon;
    private TextView mTvNotAgree;
    private TextView mTvAgree;
    /**
     * Which path started the current connection. onMessageEvent reads it to decide which fields to
     * persist, and saves it as login_method so the next autoLogin picks the same branch.
     */
    private int loginMethod = LOGIN_BY_ACCOUNT;
    private static final int LOGIN_BY_ACCOUNT = 1;
    private static final int LOGIN_BY_SCAN = 2;
    /**
     * Values parsed from the last scanned code, kept in fields so onMessageEvent can persist them
     * after a successful scan login.
     */
    private String token;
    private String ip;
    private String channel;
    /**
     * Set when a scan result arrives, so the onResume that follows returning from the scanner does
     * not start autoLogin over the scan connection; it is reset only in onDestroy.
     */
    private boolean isScanResume = false;
    /**
     * Created during activity construction, so it posts to the thread that built the activity,
     * which delayRunnable relies on to touch the UI.
     */
    private final Handler mHandler = new Handler();

    /**
     * Login timeout. It acts only while LoginActivity is the current activity, shows the
     * network-error toast only if the loading dialog is still visible, and always hides loading.
     */
    private final Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.getInstance().getCurrentActivity() instanceof LoginActivity) {
                if (shapeLoadingDialog.getDialog().isShowing()) {
                    ToastUtils.showToast("当前网络使用异常、无法登录，请检查网络设置是否正常");
                }
                hideLoading();
            }
        }
    };

    @Override
    protected int getResId() {
        return R.layout.activity_login;
    }

    private TextView mTvPrivacyPolicy;
    private TextView mTvUserAgreement;
    private TextView mTvTRIAL;
    private static final String TAG = "LoginActivity";
    private TextView mTvUserPro;


    /**
     * Request code passed to startActivityForResult in scanCode and matched in onActivityResult.
     */
    public static final int SCANNER_CODE = 1003;


    @Override
    protected void initData() {
        // Opens the record-filing link in an external browser through an ACTION_VIEW intent.
        beian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://beian.miit.gov.cn"));
                startActivity(intent);
            }
        });
        // The agreement dialog is not cancelable, so the user must tap agree or disagree; it is
        // shown only while is_agree is false in SpUtils.
        mAgreementDialog = new Dialog(this);
        mAgreementDialog.setContentView(R.layout.dialog_read_agreement);
        mAgreementDialog.setCancelable(false);
        boolean isAgree = SpUtils.getBoolean("is_agree", false);
        if (!isAgree) {
            mAgreementDialog.show();
        }
        // These views live in the dialog's layout, so they are looked up on the dialog rather than
        // the activity; all four clicks go to this activity's onClick.
        mTvNotAgree = mAgreementDialog.findViewById(R.id.bty);
        mTvAgree = mAgreementDialog.findViewById(R.id.ty);
        mTvPrivacyPolicy = mAgreementDialog.findViewById(R.id.yhxy);
        mTvUserAgreement = mAgreementDialog.findViewById(R.id.yhxy2);
        mTvNotAgree.setOnClickListener(this);
        mTvAgree.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
        mTvUserAgreement.setOnClickListener(this);
        mTvTRIAL = findViewById(R.id.contact_btn);
        mTvTRIAL.setOnClickListener(this);
    }

    /**
     * Handles the agreement dialog buttons and the contact button. ysFlag is set before
     * UserProtocolActivity opens: 2 for yhxy and 1 for yhxy2, the same values the inline spans use
     * for privacy policy and user agreement.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bty:
                // Declining closes the dialog and finishes the activity, so the app cannot be used
                // until the user agrees.
                mAgreementDialog.dismiss();
                finish();
                break;
            case R.id.ty:
                mAgreementDialog.dismiss();
                // Agreement is persisted so initData skips the dialog on later launches.
                SpUtils.putBoolean("is_agree", true);
                break;
            case R.id.yhxy:
                MyApplication.ysFlag = 2;
                IntentUtils.intentActivity(LoginActivity.this, UserProtocolActivity.class);
                break;
            case R.id.yhxy2:
                MyApplication.ysFlag = 1;
                IntentUtils.intentActivity(LoginActivity.this, UserProtocolActivity.class);
                break;
            case R.id.contact_btn:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the agreement sentence from three spannables and wires the login, scan, auto-login
     * and password-visibility controls.
     */
    @Override
    protected void initEventListener() {
        SpannableString spUser = new SpannableString("勾选即代表同意");
        SpannableString spYhxy = new SpannableString("《用户协议》");
        SpannableString spYsxy = new SpannableString("《隐私政策》");
        // The span covers all 7 characters of the lead-in text; tapping it toggles the checkbox,
        // whose listener then persists user_protocol.
        spUser.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mCbCheckUserPrc.setChecked(!mCbCheckUserPrc.isChecked());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_000000));
                ds.setUnderlineText(false);
            }
        }, 0, 7, 0);
        // Indexes 0 to 6 cover the whole six-character title, brackets included; ysFlag 1 marks
        // the user agreement for UserProtocolActivity.
        spYhxy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.d(TAG, "onClick: 用户协议 --");
                MyApplication.ysFlag = 1;
                IntentUtils.intentActivity(LoginActivity.this, UserProtocolActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_4646C2));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spYsxy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LogUtils.d(TAG, "onClick: 隐私政策--");
                MyApplication.ysFlag = 2;
                IntentUtils.intentActivity(LoginActivity.this, UserProtocolActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_4646C2));
                ds.setUnderlineText(false);
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvUserPro.append(spUser);
        mTvUserPro.append(spYhxy);
        mTvUserPro.append("和");
        mTvUserPro.append(spYsxy);
        // Without LinkMovementMethod the TextView does not dispatch taps to the ClickableSpans.
        mTvUserPro.setMovementMethod(LinkMovementMethod.getInstance());
        mTvUserPro.setHighlightColor(Color.parseColor("#000000"));
        mLyScanLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        mTvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this as an account login so onMessageEvent saves the typed fields rather
                // than scan data.
                loginMethod = LOGIN_BY_ACCOUNT;
                CcLogin();
            }
        });
        // The checkbox state is persisted because CcLogin, requestPermission and onActivityResult
        // read user_protocol from SpUtils, not from the checkbox.
        mCbCheckUserPrc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean("user_protocol", isChecked);
            }
        });
        // The whole row toggles the checkbox; the stored auto_login value is what onResume reads.
        mLyAutoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCbAutoLogin.setChecked(!mCbAutoLogin.isChecked());
                SpUtils.putBoolean("auto_login", mCbAutoLogin.isChecked());
            }
        });
        passwordToggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the PasswordTransformationMethod shows plain text; setting a new one
                // hides it again, and the icon swaps to match.
                if (mEtInputPwd.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    mEtInputPwd.setTransformationMethod(null);
                    passwordToggleIcon.setImageResource(R.mipmap.see1);
                } else {
                    passwordToggleIcon.setImageResource(R.mipmap.see2);
                    mEtInputPwd.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Puts the cursor back at the end of the text after the transformation changes.
                mEtInputPwd.setSelection(mEtInputPwd.getText().length());
            }
        });
    }

    /**
     * Runs first-launch bookkeeping, registers for EventBus and fills the form from stored
     * preferences.
     */
    @Override
    protected void initView() {

        // A stored 0 means no first-entry time has been recorded yet, so the current time is
        // written only once.
        long enterTime = SpUtils.getLong("enter_time", 0);
        if (enterTime == 0) {
            SpUtils.putLong("enter_time", System.currentTimeMillis());
        }

        boolean firstShow = SpUtils.getBoolean("is_first", true);
        String versionName = SpUtils.getString("app_version", "00");
        // local_contacts is cleared once, on the first launch, unless the stored app_version
        // equals the string in this check; is_first then blocks a repeat.
        if (firstShow && !"10.1.0.25".equals(versionName)) {
            SpUtils.putString("local_contacts", "");
            SpUtils.putBoolean("is_first", false);
        }


        // Registration is needed for onMessageEvent to receive LoginBean; onDestroy unregisters.
        EventBus.getDefault().register(this);
        beian = findViewById(R.id.beian);
        passwordToggleIcon = findViewById(R.id.see);
        mTvUserPro = findViewById(R.id.tv_user_pro);
        mEtInputAccount = findViewById(R.id.et_input_account);
        mEtInputCustomerName = findViewById(R.id.et_customer_name);
        mEtInputPwd = findViewById(R.id.et_input_pwd);
        mEtInputIp = findViewById(R.id.et_input_ip);
        mTvLogin = findViewById(R.id.tv_login_complete);
        mLyScanLogin = findViewById(R.id.ll_scan_login);
        mCbCheckUserPrc = findViewById(R.id.cb_check_user_prc);
        mCbAutoLogin = findViewById(R.id.cb_auto_login);
        mLyAutoLogin = findViewById(R.id.ll_auto_login);
        // auto_login defaults to true when nothing is stored, matching the default onResume uses.
        mCbAutoLogin.setChecked(SpUtils.getBoolean("auto_login", true));
        mEtInputCustomerName.setText(SpUtils.getString("customer_name", ""));
        mEtInputAccount.setText(SpUtils.getString("user_name", ""));
        mEtInputPwd.setText(SpUtils.getString("pass_word", ""));
        mEtInputIp.setText(SpUtils.getString("ip_address", ""));
        mCbCheckUserPrc.setChecked(SpUtils.getBoolean("user_protocol", false));

        mEtInputIp.setText("login.service.example");

    }

    /**
     * Silent re-login from stored data. It returns without any message when a field is missing,
     * and uses login_method from the last successful login to choose between account and scan.
     */
    private void autoLogin() {
        MyApplication.getInstance().responseTime = System.currentTimeMillis();
        int savedLoginMethod = SpUtils.getInt("login_method", LOGIN_BY_ACCOUNT);
        if (savedLoginMethod == LOGIN_BY_ACCOUNT) {
            loginMethod = LOGIN_BY_ACCOUNT;
            String customerName = mEtInputCustomerName.getText().toString().trim();
            String accountNum = mEtInputAccount.getText().toString().trim();
            String password = mEtInputPwd.getText().toString().trim();
            String ipAddress = mEtInputIp.getText().toString().trim();
            if (TextUtils.isEmpty(customerName)) {
                return;
            }
            if (TextUtils.isEmpty(accountNum)) {
                return;
            }
            if (TextUtils.isEmpty(password)) {
                return;
            }
            if (TextUtils.isEmpty(ipAddress)) {
                return;
            }
            if (!"null".equals(ipAddress)) {
                if (ipAddress.contains("/")) {
                    String[] split = ipAddress.split("/");
                    ipAddress = split[split.length - 1];
                }
                if (!Utils.isLegelUrl(ipAddress)) {
                    ToastUtils.showToast(getStr(R.string.please_current_address));
                    return;
                }
            }
            MyApplication.getInstance().responseTime = System.currentTimeMillis();
            String webSocketUrl = ApiAddress.getWebSocketUrl(ipAddress);
            // The password is hashed with SHAUtil before it goes into the query string; the raw
            // text stays only in the field.
            String shaPwd = SHAUtil.shaEncode(password);
            String url = webSocketUrl + "?customer=" + customerName + "&username=" + accountNum + "&password=" + shaPwd + "&type=okcc&model=" + android.os.Build.MODEL;
            Contacts.WEB_SOCKET_URL = url;
            ApiAddress.API_BASE_URL = ApiAddress.getBaseUrl(ipAddress);
            // The websocket URL and API base URL are set globally before connecting, so other code
            // reads the same server.
            LocalService.getWebSocket(url);
            loadLoginDialog();
        } else {
            loginMethod = LOGIN_BY_SCAN;
            // The scan branch rebuilds the connection only when all three stored values are
            // non-empty.
            String scannerIp = SpUtils.getString("scanner_ip", "");
            String scannerToken = SpUtils.getString("token", "");
            String scannerChannel = SpUtils.getString("scanner_channel", "");
            if (scannerIp.isEmpty()) {
                return;
            }
            if (scannerToken.isEmpty()) {
                return;
            }
            if (scannerChannel.isEmpty()) {
                return;
            }
            MyApplication.getInstance().responseTime = System.currentTimeMillis();
            String webSocketUrl = ApiAddress.getWebSocketUrl(scannerIp);
            String url = webSocketUrl + "?token=" + scannerToken + "&channel=" + scannerChannel + "&device_id=" + PhoneUtils.getDeviceId() + "&model=" + android.os.Build.MODEL;
            Contacts.WEB_SOCKET_URL = url;
            ApiAddress.API_BASE_URL = ApiAddress.getBaseUrl(scannerIp);
            LocalService.getWebSocket(url);
            loadLoginDialog();
        }
    }

    /**
     * Manual account login. Checks run in order: address, customer, account, password, agreement,
     * then URL format. The first failure shows its toast and stops.
     */
    private void CcLogin() {
        MyApplication.getInstance().responseTime = System.currentTimeMillis();
        String customerName = mEtInputCustomerName.getText().toString().trim();
        String accountNum = mEtInputAccount.getText().toString().trim();
        String password = mEtInputPwd.getText().toString().trim();
        String ipAddress = mEtInputIp.getText().toString().trim();
        if (TextUtils.isEmpty(ipAddress)) {
            ToastUtils.showToast(getStr(R.string.please_input_ip));
            return;
        }
        if (TextUtils.isEmpty(customerName)) {
            ToastUtils.showToast(getStr(R.string.please_input_customer_name));
            return;
        }
        if (TextUtils.isEmpty(accountNum)) {
            ToastUtils.showToast(getStr(R.string.please_input_name));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getStr(R.string.please_input_pwd));
            return;
        }
        boolean userPrc = SpUtils.getBoolean("user_protocol", false);
        if (!userPrc) {
            ToastUtils.showToast(getStr(R.string.please_check_user_protocol));
            return;
        }
        if (!Utils.isLegelUrl(ipAddress)) {
            ToastUtils.showToast(getStr(R.string.please_current_address));
            return;
        }
        // Normalises the address: keep the last path segment, turn a full-width colon into ASCII
        // and drop an https prefix. For example "host：8080" becomes "host:8080".
        if (ipAddress.contains("/")) {
            String[] split = ipAddress.split("/");
            ipAddress = split[split.length - 1];
        }
        if (ipAddress.contains("：")) {
            ipAddress = ipAddress.replace("：", ":");
        }
        if (ipAddress.contains("https://")) {
            ipAddress = ipAddress.replace("https://", "");
        }
        MyApplication.getInstance().responseTime = System.currentTimeMillis();
        String url = ApiAddress.getWebSocketUrl(ipAddress) + "?customer=" + customerName + "&username=" + accountNum + "&password=" + SHAUtil.shaEncode(password) + "&type=okcc&device_id=" + PhoneUtils.getDeviceId() + "&model=" + android.os.Build.MODEL;
        ApiAddress.API_BASE_URL = ApiAddress.getBaseUrl(ipAddress);
        Contacts.WEB_SOCKET_URL = url;
        // Any existing socket is cancelled before the new one opens, so one connection serves the
        // login.
        LocalService.socketCancel();
        LocalService.getWebSocket(url);
        // Shows loading and arms the 10-second timeout; the LoginBean event is what ends it on
        // success.
        loadLoginDialog();
    }

    /**
     * The agreement must be accepted before the camera is requested. On grant scanCode starts; a
     * denial does nothing here.
     */
    private void requestPermission() {
        boolean userPrc = SpUtils.getBoolean("user_protocol", false);
        if (!userPrc) {
            ToastUtils.showToast(getStr(R.string.please_check_user_protocol));
            return;
        }
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        PermissionUtils.getInstance().requestPermissions(LoginActivity.this, permissionList, "扫码登录需要使用相机\n功能,是否同意?", "无相机权限,无法扫码登录", getString(R.string.permission_request), new PermissionUtils.Callback() {
            @Override
            public void toDo() {
                scanCode();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void scanCode() {
        // loginMethod is set before the scanner starts, so the result handler and the later
        // LoginBean event treat this as a scan login.
        loginMethod = LOGIN_BY_SCAN;
        Intent intent = new Intent(LoginActivity.this, CaptureActivity.class);
        startActivityForResult(intent, SCANNER_CODE);
    }

    /**
     * Handles the scanner result. The text is AES-decrypted with AesUtils; if that throws, the raw
     * result is used as the JSON.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCANNER_CODE && resultCode == RESULT_OK) {
            isScanResume = true;
            showLoading();
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            try {
                scanResult = AesUtils.AESDecrypt(scanResult, "AES_KEY_PLACEHLD");
            } catch (Exception e) {
                scanResult = bundle.getString("result");
                e.printStackTrace();
            }
            try {
                Log.d(TAG, "onActivityResult");
                JSONObject object = new JSONObject(scanResult);
                MyApplication.getInstance().customerName = object.optString("customerName");
                token = object.optString("token");
                ip = object.optString("ip");
                channel = object.optString("channel");
                // The agent number is the part after the first "A" in channel; for example
                // "xA1001" gives "1001". If channel has no "A", split[1] throws and the catch
                // below runs.
                String[] split = channel.split("A");
                String agentNum = split[1];
                MyApplication.getInstance().customerNum = agentNum;
                object.optBoolean("secure");
                object.optString("timestamp");
                // The agreement is checked again here because the scan result can arrive after the
                // user unchecked it.
                boolean userPrc = SpUtils.getBoolean("user_protocol", false);
                if (!userPrc) {
                    ToastUtils.showToast(getStr(R.string.please_check_user_protocol));
                    hideLoading();
                    return;
                }
                MyApplication.getInstance().responseTime = System.currentTimeMillis();
                String url = ApiAddress.getWebSocketUrl(ip) + "?token=" + token + "&channel=" + channel
                        + "&device_id=" + PhoneUtils.getDeviceId() + "&model=" + android.os.Build.MODEL;
                ApiAddress.API_BASE_URL = ApiAddress.getBaseUrl(ip);
                Contacts.WEB_SOCKET_URL = url;
                LocalService.socketCancel();
                LocalService.getWebSocket(url);
                // Loading is left visible; it ends when the LoginBean arrives or the 10-second
                // timeout fires.
                preHideLoading();
            } catch (JSONException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                // On a parse failure no connection is made, and the loading dialog stays until the
                // timeout hides it.
                preHideLoading();
            }
        }
    }

    /**
     * Resets the page index and call status on each return to the login screen; when call_method
     * is 3, WindowHelper recycles its window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().index_page = 0;
        SpUtils.putString("call_status", "idel");
        if (SpUtils.getInt("call_method", 0) == 3) {
            WindowHelper.getInstance().recycleWindow();
        }
        boolean autoLogin = SpUtils.getBoolean("auto_login", true);
        boolean exitFlag = SpUtils.getBoolean("isExit", false);
        // Auto-login runs only if enabled, if isExit is not set and if this resume does not follow
        // a scan.
        if (autoLogin && !exitFlag && !isScanResume) {
            autoLogin();
        }
    }

    /**
     * Posts the timeout for 10,000 ms. Each call posts another copy, and removeCallbacks clears
     * all pending copies at once.
     */
    private void preHideLoading() {
        mHandler.postDelayed(delayRunnable, 1000 * 10);
    }

    private void loadLoginDialog() {
        showLoading();
        preHideLoading();
    }

    /**
     * Receives the login reply on the main thread. The line-mode part runs for any reply that
     * carries data, even when another activity is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginBean loginBean) {
        Log.d(TAG, "LoginBean onMessageEvent: " + loginBean);
        if (loginBean != null && null != loginBean.getData()) {
            // Data arrived, so the timeout is cancelled before it can report a network error.
            mHandler.removeCallbacks(delayRunnable);
            MyApplication.getInstance().lineMode = loginBean.getData().getLineMode();
            MyApplication.getInstance().job_number = loginBean.getData().getJob_number();
            SpUtils.putString("user_name_tx", loginBean.getData().getName());
            String modeInt = loginBean.getData().getCurrentLineMode();

            // When lineMode is not a single character and currentLineMode is one of the listed
            // digits, that digit chooses call_method: 1 or 5 give 3, 2 gives 1, 3 gives 2 and 4
            // gives 0.
            if (!(MyApplication.getInstance().lineMode.trim().length() == 1) && !ToolUtils.getInstance().isEmptyPlus(modeInt) && "1,2,3,4,5".contains(modeInt)) {
                switch (modeInt) {
                    case "1":
                    case "5":
                        SpUtils.putInt("call_method", 3);
                        break;
                    case "2":
                        SpUtils.putInt("call_method", 1);
                        break;
                    case "3":
                        SpUtils.putInt("call_method", 2);
                        break;
                    case "4":
                        SpUtils.putInt("call_method", 0);
                        break;
                }
            } else {
                // Otherwise each digit in lineMode is checked in turn and later matches overwrite
                // earlier ones: 1 or 5 wins, then 4, then 3, then 2. For example, "2,4" stores 0.
                if (StringUtil.isNotEmpty2(MyApplication.getInstance().lineMode)) {
                    if (MyApplication.getInstance().lineMode.contains("2")) {
                        SpUtils.putInt("call_method", 1);
                    }
                    if (MyApplication.getInstance().lineMode.contains("3")) {
                        SpUtils.putInt("call_method", 2);
                    }
                    if (MyApplication.getInstance().lineMode.contains("4")) {
                        SpUtils.putInt("call_method", 0);
                    }
                    if (MyApplication.getInstance().lineMode.contains("1")) {
                        SpUtils.putInt("call_method", 3);
                    }
                    if (MyApplication.getInstance().lineMode.contains("5")) {
                        SpUtils.putInt("call_method", 3);
                    }
                }
            }
        }
        // Only the login screen goes on to handle success or failure.
        if (!(MyApplication.getInstance().getCurrentActivity() instanceof LoginActivity)) {
            return;
        }
        // An error value of "0" means success. Any other reply cancels the socket, clears the
        // stored URL and shows a message.
        if (loginBean == null || !"0".equals(loginBean.getError())) {
            LocalService.socketCancel();
            Contacts.WEB_SOCKET_URL = "";
            hideLoading();
            if (loginBean != null) {
                // Server messages about failed authentication or an unavailable user become a
                // wrong username or password toast. The agent-feature message is replaced with a
                // shorter one; any other desc is shown as sent.
                if (loginBean.getDesc().contains("认证失败") || loginBean.getDesc().contains("用户不可用")) {
                    ToastUtils.showToast("用户名或密码输入错误");
                } else if (loginBean.getDesc().contains("坐席未开启电话管家功能")) {
                    ToastUtils.showToast("坐席未开启APP的功能");
                } else {
                    ToastUtils.showToast(loginBean.getDesc());
                }
            }
            return;
        }
        // On success the exit flag is cleared and loginMethod is saved, so the next onResume may
        // auto-login the same way.
        NetManager.loginSuccess();
        SpUtils.putBoolean("isExit", false);
        SpUtils.putInt("login_method", loginMethod);
        NetManager.uploadInfo(UUID.randomUUID().toString(), StatuUploadType.ALL);
        if (loginMethod == LOGIN_BY_ACCOUNT) {
            // Account login persists the typed fields and the address cut to its last path
            // segment, which autoLogin reads back on the next launch.
            String customerName = mEtInputCustomerName.getText().toString().trim();
            MyApplication.getInstance().customerName = customerName;
            SpUtils.putString("customer_name", customerName);
            String accountNum = mEtInputAccount.getText().toString().trim();
            SpUtils.putString("user_name", accountNum);
            String passWord = mEtInputPwd.getText().toString().trim();
            SpUtils.putString("pass_word", passWord);
            MyApplication.getInstance().customerNum = accountNum;
            String ipAddress = mEtInputIp.getText().toString().trim();
            if (StringUtil.isNotEmpty2(ipAddress)) {
                if (ipAddress.contains("/")) {
                    String[] split = ipAddress.split("/");
                    ipAddress = split[split.length - 1];
                }
            }

            SpUtils.putString("ip_address", ipAddress);
        } else if (loginMethod == LOGIN_BY_SCAN && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(channel)) {
            // Scan data is stored only when ip, token and channel are all non-empty.
            SpUtils.putString("scanner_ip", ip);
            SpUtils.putString("scanner_token", token);
            SpUtils.putString("scanner_channel", channel);
            // Rebuilds WEB_SOCKET_URL from ip and channel, taking the token from the "token"
            // preference.
            String url = ApiAddress.getWebSocketUrl(ip) + "?token=" + SpUtils.getString("token", "")
                    + "&channel=" + channel + "&device_id=" + PhoneUtils.getDeviceId() + "&model=" + android.os.Build.MODEL;
            Contacts.WEB_SOCKET_URL = url;
        }
        // Loads the login configuration, hides loading and opens MainActivity; this activity is
        // not finished here.
        LocalService.getLoginConfig();
        hideLoading();
        IntentUtils.intentActivity(LoginActivity.this, MainActivity.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isScanResume = false;
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(delayRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键时回到桌面，应用退到后台运行
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        // Every key, back included, still goes to the default handling after the home intent
        // starts.
        return super.onKeyDown(keyCode, event);
    }

}
