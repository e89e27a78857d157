/*
 * Handles sign-up by phone number. A captcha image for this device loads at start and reloads on
 * tap. The get-code button sends a four-digit code by SMS and starts a 60-second countdown that
 * keeps the button disabled. The code and the number it went to are held in fields. Submit
 * validates the form, compares the typed code and phone against those fields, and only then calls
 * the register request. On success it saves the phone and password to preferences and returns
 * RESULT_OK.
 */
package com.zenratia.mobileassistent.page.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseActivity;
import com.zenratia.mobileassistent.bean.HttpsBaseBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity {
    private TextView mTvGetCode;
    private EditText mEtInputPhone;
    private EditText mEtInputCode;
    private EditText mEtInputPwd;
    private ImageView ivImgCode;
    private EditText etInputImgCode;
    private CheckBox cbCheckUserPrc;

    @Override
    protected int getResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        mTvGetCode = findViewById(R.id.tv_get_code);
        mEtInputPhone = findViewById(R.id.et_input_phone);
        mEtInputPwd = findViewById(R.id.et_input_pwd);
        mEtInputCode = findViewById(R.id.et_input_code);
        ivImgCode = findViewById(R.id.iv_img_code);
        etInputImgCode = findViewById(R.id.et_input_img_code);
        cbCheckUserPrc = findViewById(R.id.cb_check_user_prc);

    }

    /**
     * Set together when a code is sent and null until then, so a submit before any code is
     * requested fails the match check and shows the verification error.
     */
    private String code;
    private String codePhone;

    /**
     * Runs 60 s in 1 s steps; each tick shows whole seconds left, e.g. 45300 ms left shows "45s".
     * onFinish restores the label and re-enables the button that the click handler disabled.
     */
    private CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetCode.setText(millisUntilFinished / 1000 + "s");
        }
        @Override
        public void onFinish() {
            mTvGetCode.setText(getStr(R.string.get_vertical_code));
            mTvGetCode.setEnabled(true);
        }
    };

    @Override
    protected void initData() {

        // Math.random() makes each URL different, so Glide's cache key changes and a new image is
        // fetched each time; the device id goes along as a query parameter.
        Glide.with(this)
                .load("https://app.service.example/mapi/register/captcha?device_id="+ PhoneUtils.getDeviceId()+"&_=+"+Math.random())
                .into(ivImgCode);

    }

    @Override
    protected void initEventListener() {

        findViewById(R.id.ll_scan_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked here; the number's format is checked at submit, where
                // it must also equal the number the code was sent to.
                if (TextUtils.isEmpty(mEtInputPhone.getText().toString())){
                    ToastUtils.showToast(getStr(R.string.please_input_number));
                    return;
                }
                // Stays disabled until the countdown's onFinish, so another code cannot be
                // requested within the 60 s.
                mTvGetCode.setEnabled(false);
                countDownTimer.start();

                SecureRandom random = new SecureRandom();//定义随机类
                List<Integer> digits = new ArrayList<>();
                // Each digit is drawn on its own from 0 to 9, so repeats and leading zeros are
                // allowed and the code is always four characters, e.g. digits 0, 7, 7, 3 give
                // "0773".
                while (digits.size()<4) {
                    digits.add(random.nextInt(10));//返回[0,10)集合的整数
                }
                StringBuffer sb = new StringBuffer();
                for (Integer digit : digits) {
                    sb.append(digit+"");
                }
                code = sb.toString();
                // Captured when the code is sent, so the submit check rejects a correct code typed
                // together with a different number.
                codePhone = mEtInputPhone.getText().toString();

                // The SMS text is the two string resources with the code between them; the final 0
                // is passed through to PhoneUtils.sendSMS.
                PhoneUtils.sendSMS(RegisterActivity.this,mEtInputPhone.getText().toString(),getStr(R.string.ok_phone_manager_sms1)+sb.toString()+getStr(R.string.ok_phone_manager_sms2),0);

            }
        });

        findViewById(R.id.rl_modify_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String inputPhone = mEtInputPhone.getText().toString();
                String inputCode = mEtInputCode.getText().toString();
                String inputImgCode = etInputImgCode.getText().toString();
                String pwd = mEtInputPwd.getText().toString();

                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one toast.
                if (TextUtils.isEmpty(inputPhone)){
                    ToastUtils.showToast(getStr(R.string.please_input_number));
                    return;
                }else if (TextUtils.isEmpty(inputCode)){
                    ToastUtils.showToast(getStr(R.string.please_input_code));
                    return;
                }else if (TextUtils.isEmpty(inputImgCode)){
                    ToastUtils.showToast(getStr(R.string.please_input_img_code));
                    return;
                }else if (TextUtils.isEmpty(pwd)){
                    ToastUtils.showToast(getStr(R.string.please_input_pwd));
                    return;
                }else if (!TextUtils.isLegalPwd(pwd)){
                    ToastUtils.showToast(getStr(R.string.pwd_tip));
                    return;
                }else if (!PhoneUtils.isPhoneLegal(inputPhone)){
                    ToastUtils.showToast(getStr(R.string.please_input_legal_phone));
                    return;
                }else if (!cbCheckUserPrc.isChecked()){
                    ToastUtils.showToast("请勾选用户协议");
                    return;
                }


                // Both must match the values stored when the code was sent; a new code request
                // overwrites them, so only the latest code is accepted.
                if (inputCode.equals(code) && inputPhone.equals(codePhone)) {

                    showLoading();
                    // The typed captcha text is sent with the request and is not compared anywhere
                    // in this screen.
                    NetManager.phoneRegister(inputPhone, inputImgCode, pwd,new NetSubscriber<HttpsBaseBean>() {
                        @Override
                        public void success(HttpsBaseBean returnBean) {
                            hideLoading();
                            ToastUtils.showToast(getStr(R.string.register_success));
                            // Saved before finishing, so both values are in preferences by the
                            // time the calling screen receives RESULT_OK.
                            SpUtils.putString("phone_login_number",inputPhone);
                            SpUtils.putString("phone_login_pwd",pwd);
                            RegisterActivity.this.setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String reason) {
                            ToastUtils.showToast(reason);
                            hideLoading();
                        }
                    });

                }else ToastUtils.showToast(getStr(R.string.vertical_error));

            }
        });

        // Each tap loads a new captcha because the random suffix changes the URL.
        ivImgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Glide.with(RegisterActivity.this)
                        .load("https://app.service.example/mapi/register/captcha?device_id="+PhoneUtils.getDeviceId()+"&_=+"+Math.random())
                        .into(ivImgCode);

            }
        });

        // Like ll_scan_login, this closes the screen without setting a result.
        findViewById(R.id.ll_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.user_prc_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentActivity(RegisterActivity.this,UserProtocolActivity.class);
            }
        });


    }


}
