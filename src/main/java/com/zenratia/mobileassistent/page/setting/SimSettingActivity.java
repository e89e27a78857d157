/*
 * Lets the user assign a phone number to one SIM slot, with an optional SMS code check and an
 * option to make that slot the default for calls. The slot index comes from the launching intent.
 * Tapping the get-code view checks the number, makes a code and sends it by SMS. The send result
 * comes back as a SendSmsBean event, which starts a 60-second countdown. Tapping complete checks
 * the code, may ask the server about the number in checkNumber, then savePhoneNum compares it with
 * the device's read numbers, stores it in SpUtils, uploads status and closes the page.
 */
package com.zenratia.mobileassistent.page.setting;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.CheckNumber;
import com.zenratia.mobileassistent.bean.SendSmsBean;
import com.zenratia.mobileassistent.contacts.StatuUploadType;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.helper.SimHelper;

import java.security.SecureRandom;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SIM卡设置页面
 */
public class SimSettingActivity extends BaseTitleActivity {
    /**
     * Log tag for every debug message in this activity.
     */
    private static final String TAG = "SimSettingActivity";
    private TextView tvGetCode, tvSimNumber;
    private EditText etPhoneNumber;
    private Switch swDefaultSim;
    /**
     * Last generated code and the number it was sent to; the complete handler requires both to
     * match what is on screen.
     */
    private String sendCode = "";
    private String sendNumber = "";
    private EditText etCode;

    //0：第一卡
    //1：第二卡
    private int simIndex;
    private int who;
    /**
     * Counts down 60 s in 1 s steps and is started only from onMessageEvent; onTick shows whole
     * seconds left, so 45,900 ms shows "45s". onFinish re-enables the button so a new code can be
     * requested.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText(getString(R.string.get_vertical_code));
        }
    };
    TextView line;
    RelativeLayout yzmrela;

    @Override
    protected int getResId() {
        return R.layout.activity_sim_setting;
    }

    @Override
    protected String getTitleTx() {
        return getString(R.string.sim_setting);
    }

    @Override
    protected String getRightTx() {
        return "";
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initData() {
        // Registration lets SMS send results reach onMessageEvent; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEventListener() {
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or invalid number returns before a code is made, so no SMS is sent and
                // the previous code stays valid.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString()) ||
                        !PhoneUtils.isPhoneLegal(etPhoneNumber.getText().toString())) {
                    ToastUtils.showToast(getStr(R.string.please_input_legal_phone));
                    return;
                }
                // Builds a 4-digit code from four random digits from 0 to 9. Leading zeros are
                // kept, so "0472" is a possible code. Each request replaces the previous code, so
                // only the latest one is accepted, and only for the number it was sent to.
                SecureRandom random = new SecureRandom();
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    stringBuilder.append(random.nextInt(10));
                }
                sendCode = stringBuilder.toString();
                // Recording the target number means a correct code typed with a changed number is
                // still rejected at completion.
                sendNumber = etPhoneNumber.getText().toString();
                // The send outcome is not returned here; it arrives later as a SendSmsBean event.
                PhoneUtils.sendSMS(SimSettingActivity.this, etPhoneNumber.getText().toString(),
                        getStr(R.string.ok_phone_manager_sms1) + sendCode + getStr(R.string.ok_phone_manager_sms2), 0);
            }
        });
        findViewById(R.id.rl_complete).setOnClickListener(new View.OnClickListener() { //完成
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    ToastUtils.showToast(getString(R.string.sjhm));
                    return;
                }
                // The code is checked only when sms_disabled is 0, the same condition under which
                // initView shows the code row.
                if (MyApplication.getInstance().sms_disabled == 0) {
                    if (TextUtils.isEmpty(etCode.getText().toString()) || !etCode.getText().toString().equals(sendCode)
                            || !etPhoneNumber.getText().toString().equals(sendNumber)) {
                        ToastUtils.showToast(getString(R.string.hfyzm));
                        return;
                    }
                }
                // The switch state is passed down so savePhoneNum can make this slot the default
                // call SIM.
                checkNumber(swDefaultSim.isChecked());
            }
        });
    }

    /**
     * Runs on the main thread, so views can be changed directly. A success (res 0) starts the
     * countdown only while the button is enabled, so a second success during a running countdown
     * does not restart it. Res 1 shows a failure toast, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendSmsBean bean) {
        if (bean == null)
            return;
        if (bean.getRes() == 0 && tvGetCode.isEnabled()) {
            Log.d(TAG, "onMessageEvent: 成功");
            tvGetCode.setEnabled(false);
            // Shows "59s" at once so the button does not sit blank before the first tick.
            tvGetCode.setText("59s");
            ToastUtils.showToast(getString(R.string.yzmyfs));
            countDownTimer.start();
        } else if (bean.getRes() == 1) {
            ToastUtils.showToast("短信发送失败");
        }
    }

    private void checkNumber(boolean isChecked) {
        String number = etPhoneNumber.getText().toString();
        // 1.判断是否开启号码校验
        int lineMode = MyApplication.getInstance().line_mode;
        // The server check runs only when number_switch is on and line_mode is 4; in every other
        // case the number goes straight to savePhoneNum.
        if (MyApplication.getInstance().number_switch && lineMode == 4) {
            NetManager.checkNumber(new NetSubscriber<CheckNumber>() {
                @Override
                public void success(CheckNumber checkNumber) {
                    if (checkNumber != null && checkNumber.getResult() != null) {
                        if (checkNumber.getResult().getError() == 0) {
                            CheckNumber.DataBean data = checkNumber.getData();
                            // A total of 0 means the server holds no record of the number, so
                            // nothing is saved and the page stays open.
                            if (data.getTotal() == 0) {
                                ToastUtils.showToast("当前设置号码没在卡管理系统中!");
                            } else {
                                savePhoneNum(number, isChecked);
                            }
                        } else {
                            ToastUtils.showToast(checkNumber.getResult().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String reason) {
                    Log.i(TAG, "checkNumber onFailure -> " + reason);
                    ToastUtils.showToast(reason);
                }
            }, number);
        } else {
            savePhoneNum(number, isChecked);
        }
    }

    private void savePhoneNum(String number, boolean isChecked) {
        // 2.保存手机号码，判断双卡手机是否存在电话号码，不存在，提示，存在，sp保存
        int simCount = SimHelper.getInstance().getSimCount();
        boolean hasSim = simCount > 0;//是否有SIM卡
        boolean isAutoRead = MyApplication.getInstance().isReadPhoneSuc && hasSim;//能否自动读出手机号码
        Log.d(TAG, "savePhoneNum: isReadPhoneSuc = " + MyApplication.getInstance().isReadPhoneSuc);
        Log.d(TAG, "savePhoneNum: SimCount = " + simCount);
        // With no SIM, or when the device numbers could not be read, the typed number is stored
        // for this slot without any comparison. It then uploads and closes.
        if (!isAutoRead) {
            if (simIndex == 0) {
                SpUtils.putString("sim_one_number", number);
            } else {
                SpUtils.putString("sim_two_number", number);
            }
            if (isChecked) {
                PhoneUtils.changeCallSim(simIndex);
            }
            // Each upload gets a fresh random UUID and asks for all status types.
            NetManager.uploadInfo(UUID.randomUUID().toString(), StatuUploadType.ALL);
            finish();
            return;
        }
        String phone1 = SimHelper.READ_NUM_1;
        String phone2 = SimHelper.READ_NUM_2;
        Log.d(TAG, "savePhoneNum: phone1 = " + phone1+" phone2 = "+phone2);
        // A read number ending in "0000" disables the matching checks below. For example, if
        // phone1 ends in "0000", any typed number passes and is stored for the current slot.
        boolean isFakeNumber=false;
        if (StringUtil.isNotEmpty2(phone1)&&phone1.endsWith("0000")){
            isFakeNumber=true;
        }
        if (StringUtil.isNotEmpty2(phone2)&&phone2.endsWith("0000")){
            isFakeNumber=true;
        }
        // A number that matches neither read number is rejected, unless a read number ends in
        // "0000".
        if (!number.equals(phone1) && !number.equals(phone2)&&!isFakeNumber) {
            ToastUtils.showToast(number + "不是本机号码");
            return;
        }
        // With two SIMs, a number that matches the other slot is rejected. It is stored when it
        // matches this slot's read number, or when a read number ends with "0000".
        if (simCount == 2) {
            if (simIndex == 0 && number.equals(phone2)&&!isFakeNumber) {
                ToastUtils.showToast("请设置" + number + "为SIM2");
                return;
            }
            if (simIndex == 1 && number.equals(phone1)&&!isFakeNumber) {
                ToastUtils.showToast("请设置" + number + "为SIM1");
                return;
            }
            if (simIndex == 1 && (number.equals(phone2) || isFakeNumber)) {
                SpUtils.putString("sim_two_number", number);
            }
            if (simIndex == 0 && (number.equals(phone1) || isFakeNumber)) {
                SpUtils.putString("sim_one_number", number);
            }
            if (isChecked) {
                PhoneUtils.changeCallSim(simIndex);
            }
        } else if (simCount == 1) {
            // With one SIM the number is stored for the current slot without any slot-mismatch
            // check.
            if (simIndex == 0) {
                SpUtils.putString("sim_one_number", number);
            } else {
                SpUtils.putString("sim_two_number", number);
            }
            if (isChecked) {
                PhoneUtils.changeCallSim(simIndex);
            }
        }
        NetManager.uploadInfo(UUID.randomUUID().toString(), StatuUploadType.ALL);
        finish();
    }

    @Override
    protected void initView() {
        // 0：第一卡
        // 1：第二卡
        simIndex = getIntent().getIntExtra("simIndex", 0);
        Log.d(TAG, "initView: simIndex = " + simIndex);
        who = getIntent().getIntExtra("who", 1);

        tvGetCode = findViewById(R.id.tv_getCode);
        etPhoneNumber = findViewById(R.id.et_phone_number);
        // Slots are 0-based, so adding 1 gives the hint's slot label; slot 0 shows 1.
        etPhoneNumber.setHint(getString(R.string.qsrsim) + (simIndex + 1) + getString(R.string.dsjh));
        tvSimNumber = findViewById(R.id.tv_sim_number);
        line = findViewById(R.id.yzm_line);
        yzmrela = findViewById(R.id.yzm_rela);

        // Hides the code row when SMS is disabled, which matches the completion handler skipping
        // the code check.
        if (MyApplication.getInstance().sms_disabled == 0) {
            yzmrela.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            yzmrela.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        swDefaultSim = findViewById(R.id.sw_default_sim);
        etCode = findViewById(R.id.et_code);
        // Pre-checks the switch when the stored default SIM equals this slot. With nothing stored
        // the default is 0, so slot 0 starts checked.
        if (SpUtils.getInt("sim", 0) == simIndex) {
            swDefaultSim.setChecked(true);
        }
        tvSimNumber.setText(getString(simIndex == 0 ? R.string.sim_1 : R.string.sim_2));
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching views after the page is
        // gone.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
