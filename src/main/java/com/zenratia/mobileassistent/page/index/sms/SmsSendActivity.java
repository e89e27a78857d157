/*
 * Lets the user write or pick an SMS and send it to the number passed in the "number" extra, then
 * reacts to the send outcome. The send button passes the text, the number and the "sim" preference
 * (default 0) to PhoneUtils.sendSMS. The pick button opens SelectSmsActivity with request code 0,
 * and onActivityResult copies the chosen text into the edit box. The outcome arrives as a
 * SendSmsBean over EventBus on the main thread, which relies on the registration made in initView
 * and removed in onDestroy.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.SendSmsBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmsSendActivity extends BaseTitleActivity {

    /**
     * Recipient from the "number" extra, read once in initView.
     */
    private String number;
    private EditText mEtSendContent;
    private RelativeLayout mRlSendBtn;
    /**
     * Last picked template text; it is only used to fill the edit box.
     */
    private String smsContent;
    private RelativeLayout tvSelectSms;

    @Override
    protected int getResId() {
        return R.layout.activity_sms_send;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.sms_send);
    }

    @Override
    protected String getRightTx() {
        return "";
    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void initEventListener() {

        // These listeners use views found in initView, so initView must run first.
        mRlSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtSendContent.getText().toString();
                // Empty text is refused with a prompt, and nothing reaches PhoneUtils.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getStr(R.string.please_input_sms_content));
                    return;
                }
                // This handler does not wait for an outcome; success or failure is handled in
                // onMessageEvent.
                PhoneUtils.sendSMS(SmsSendActivity.this, number, content, SpUtils.getInt("sim", 0));
            }
        });
        tvSelectSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the one onActivityResult checks for.
                IntentUtils.startActivityForResult(SmsSendActivity.this, SelectSmsActivity.class, 0);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendSmsBean sendSms) {
        if (sendSms == null)
            return;
        if (sendSms.getRes() == 0) {
            //成功
            Log.d(TAG, "onMessageEvent: 成功");
            ToastUtils.showToast(getString(R.string.dxyfs));
            finish();
        } else if (sendSms.getRes() == 1) {
            //失败
            ToastUtils.showToast("短信发送失败");
        }
    }

    @Override
    protected void initView() {
        // Registering here pairs with unregister in onDestroy; without it onMessageEvent never
        // receives events.
        EventBus.getDefault().register(this);
        number = getIntent().getStringExtra("number");
        mEtSendContent = findViewById(R.id.et_send_content);
        mRlSendBtn = findViewById(R.id.rl_send_btn);
        tvSelectSms = findViewById(R.id.tv_select_sms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the edit box untouched, and data is read
        // only on RESULT_OK, which SelectSmsActivity sets only together with the "content" extra.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            smsContent = data.getStringExtra("content");
            // The picked text replaces whatever the user had typed.
            mEtSendContent.setText(smsContent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this destroyed activity and delivering events
        // to it.
        EventBus.getDefault().unregister(this);

    }
}
