/*
 * Shows a settings screen whose choices are stored through SpUtils keys and whose SIM rows show
 * the card numbers saved under "sim_one_number" and "sim_two_number". initView looks up views and
 * wires most rows, initData builds the interval dialog and the SIM switches, and initEventListener
 * wires the remaining rows and switches. initData and initSimView use views that initView assigns,
 * so initView must run first. Turning on the auto-number switch starts a chain: getPhoneNum, then
 * doReadNum, then SimHelper's number read, which ends in an empty-pass guide, a tips dialog, a
 * number pool check or readFailed. initSimView runs again after a request-code-22 result and on
 * each SettingRefresh event.
 */
package com.zenratia.mobileassistent.page.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.OffLineEvent;
import com.zenratia.mobileassistent.bean.PhoneInfo;
import com.zenratia.mobileassistent.bean.RebootBean;
import com.zenratia.mobileassistent.bean.RepetSimBean;
import com.zenratia.mobileassistent.bean.SettingRefresh;
import com.zenratia.mobileassistent.net.LocalService;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.helper.SimHelper;
import com.zenratia.mobileassistent.page.login.LoginActivity;
import com.zenratia.mobileassistent.view.BottomPopupWindow;
import com.zenratia.mobileassistent.view.PhoneTipsDialog;
import com.zenratia.mobileassistent.view.TipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the interval row and the password row; every other view gets its
 * own anonymous listener.
 */
public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private ConstraintLayout mClCallRecorder;
    private Switch shScreen;
    private TextView mTvLineName;
    private RelativeLayout permissionrela;
    private TextView mTvPhoneNumber;
    private TextView mTvPhoneNumberSimTwo;
    private RelativeLayout mRlSettingLocalPhoneSim2;
    private RelativeLayout mRlSettingLocalPhone;

    TextView fj;
    private ConstraintLayout rela_fj;
    /**
     * Built once in initData and reused for every tap on the interval row, so the EditText keeps
     * whatever was last typed into it.
     */
    Dialog time_dialog;
    TextView cancel;
    TextView commit;
    EditText et_time;
    TextView des_sim1;
    TextView des_iccid1;
    /**
     * The two SIM switches work as a pair that picks the default call card; checking one by hand
     * unchecks the other.
     */
    Switch sim_switch1;
    Switch sim_switch2;
    /**
     * Each arrow is shown instead of its card's switch when that card has no stored number.
     */
    ImageView arrow2;
    ImageView arrow1;
    RelativeLayout rlIccid1;
    TextView tvIccid1;
    RelativeLayout rlIccid2;
    TextView tvIccid2;
    RelativeLayout pwdLine;


    @Override
    protected void initData() {

        // Prefilled from "time_inter", which defaults to "5", the lower bound that the commit
        // button accepts.
        time_dialog = new Dialog(this, R.style.custom_dialog);
        time_dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.time_dialog, null));
        cancel = time_dialog.findViewById(R.id.cancel);
        commit = time_dialog.findViewById(R.id.commit);
        et_time = time_dialog.findViewById(R.id.time);
        et_time.setText(SpUtils.getString("time_inter", "5"));
        sim_switch1 = findViewById(R.id.setting_switch1);
        sim_switch2 = findViewById(R.id.setting_switch2);
        // The listener on this switch returns unless the view is pressed, so restoring the saved
        // state here does not start a number read.
        mSwAutoNum.setChecked(SpUtils.getBoolean("auto_get_num", false));


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                time_dialog.dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only whole numbers from 5 to 15 inclusive are saved. For example, "3" shows the
                // toast and leaves the dialog open, while "10" is stored and closes it.
                if (StringUtil.isNotEmpty2(et_time.getText().toString())) {

                    int times = Integer.parseInt(et_time.getText().toString());

                    if (times >= 5 && times <= 15) {
                    } else {
                        ToastUtils.showToast(getString(R.string.qsrhf));
                        return;
                    }

                } else {
                    ToastUtils.showToast(getString(R.string.qsrhf));
                    return;
                }

                // Stored as the typed text, not as the parsed int.
                SpUtils.putString("time_inter", et_time.getText().toString());

                time_dialog.dismiss();

            }
        });
        sim_switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made in code, such as initSimView's setChecked or the other switch
                // unchecking this one, fail isPressed and are ignored, so only a real tap can
                // change the call card.
                if (!buttonView.isPressed()) {
                    return;
                }
                // Unchecking by tap does nothing else, so both switches can end up off.
                if (isChecked) {
                    Log.d(TAG, "onCheckedChanged: sim_switch1 is checked");
                    sim_switch2.setChecked(false);
                    // Switches to card 0 only when "sim" holds another value; the card-2 handler
                    // calls changeCallSim(1) every time.
                    if (SpUtils.getInt("sim", 0) != 0) {
                        PhoneUtils.changeCallSim(0);
                    }
                }
            }
        });
        sim_switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    sim_switch1.setChecked(false);
                    PhoneUtils.changeCallSim(1);

                }

            }
        });

        initSimView();

    }

    /**
     * isEmptyPass is set when doReadNum shows the empty-pass guide; coming back to this screen
     * repeats the read once and clears the flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isEmptyPass) {
            isEmptyPass = false;
            doReadNum();
        }
    }

    /**
     * Request code 22 is used for every SimSettingActivity launch here. The views are refreshed
     * whatever the resultCode is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22) {
            initSimView();
        }
    }

    /**
     * Picks which phone and ICCID rows to show from the card count. With one card, getIndexState
     * of 1 shows only the card-2 rows and any other value shows only the card-1 rows. With two
     * cards all four rows show. Any other count shows only the card-1 rows. If SimHelper throws,
     * only the card-2 rows are hidden and the card-1 rows keep their previous visibility.
     */
    private void initSimView() {
        try {
            int count = SimHelper.getInstance().getSimCount();
            if (count == 1) {
                if (1 == SimHelper.getInstance().getIndexState()) {
                    mRlSettingLocalPhoneSim2.setVisibility(View.VISIBLE);
                    mRlSettingLocalPhone.setVisibility(View.GONE);

                    rlIccid2.setVisibility(View.VISIBLE);
                    rlIccid1.setVisibility(View.GONE);
                } else {
                    mRlSettingLocalPhoneSim2.setVisibility(View.GONE);
                    mRlSettingLocalPhone.setVisibility(View.VISIBLE);
                    rlIccid2.setVisibility(View.GONE);
                    rlIccid1.setVisibility(View.VISIBLE);
                }
            } else if (count == 2) {
                mRlSettingLocalPhoneSim2.setVisibility(View.VISIBLE);
                mRlSettingLocalPhone.setVisibility(View.VISIBLE);
                rlIccid2.setVisibility(View.VISIBLE);
                rlIccid1.setVisibility(View.VISIBLE);
            } else {
                rlIccid1.setVisibility(View.VISIBLE);
                mRlSettingLocalPhone.setVisibility(View.VISIBLE);
                mRlSettingLocalPhoneSim2.setVisibility(View.GONE);
                rlIccid2.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mRlSettingLocalPhoneSim2.setVisibility(View.GONE);
            rlIccid2.setVisibility(View.GONE);
        }
        // Whether a card counts as present here depends only on a non-empty stored number, not on
        // the count from SimHelper.
        boolean isSim2Exists = StringUtil.isNotEmpty2(SpUtils.getString("sim_two_number", ""));
        if (isSim2Exists) {
            sim_switch2.setVisibility(View.VISIBLE);
            arrow2.setVisibility(View.GONE);
        } else {
            sim_switch2.setVisibility(View.GONE);
            arrow2.setVisibility(View.VISIBLE);
        }

        boolean isSim1Exists = StringUtil.isNotEmpty2(SpUtils.getString("sim_one_number", ""));
        if (isSim1Exists) {
            sim_switch1.setVisibility(View.VISIBLE);
            arrow1.setVisibility(View.GONE);
        } else {
            sim_switch1.setVisibility(View.GONE);
            arrow1.setVisibility(View.VISIBLE);
        }
//        设置哪个卡为默认卡
        if (isSim1Exists && isSim2Exists) {
            //双卡
            if (SpUtils.getInt("sim", 0) == 0) {//默认使用卡1
                // With both numbers stored, the stored "sim" index picks the checked switch and
                // changeCallSim is not called.
                sim_switch1.setChecked(true);
                sim_switch2.setChecked(false);
            } else {
                sim_switch1.setChecked(false);
                sim_switch2.setChecked(true);
            }
        } else if (!isSim1Exists && isSim2Exists) {
            //只有卡2
            sim_switch2.setChecked(true);
            // With only one number stored, the call card is forced to that card on every refresh.
            // With neither stored, the switches keep their state but stay hidden.
            PhoneUtils.changeCallSim(1);
        } else if (isSim1Exists) {
            //只有卡1
            sim_switch1.setChecked(true);
            PhoneUtils.changeCallSim(0);
        }


        // Shows an empty label when no number is stored.
        mTvPhoneNumber.setText(SpUtils.getString("sim_one_number", ""));
        mTvPhoneNumberSimTwo.setText(SpUtils.getString("sim_two_number", ""));
    }

    /**
     * Set only by the empty-pass branch of doReadNum and read and cleared in onResume.
     */
    private boolean isEmptyPass = false;

    /**
     * When phone permissions are missing, an explanation dialog is shown first. Confirming calls
     * doReadNum, and cancelling calls readFailed, which turns the auto-number switch back off. The
     * dialog is created once but its listener is set again on each call.
     */
    private void getPhoneNum() {
//        权限判断和请求
        if (!PermissionUtils.getInstance().isGetPhonePer(this)) {
            if (mPerDialog == null) {
                mPerDialog = new TipDialog(this);
            }
            mPerDialog.show();
            mPerDialog.setReadNum(new TipDialog.DelListener() {
                @Override
                public void del() {
                    doReadNum();
                    mPerDialog.dismiss();
                }

                @Override
                public void miss() {
                    readFailed();
                    mPerDialog.dismiss();
                }
            });
        } else {
            doReadNum();
        }
    }

    private void doReadNum() {
        PermissionUtils.getInstance().getPhonePers();
        PermissionUtils.getInstance().requestPermissions(this, PermissionUtils.permissions
                , "获取手机信息需要相关权限", "权限不足", getString(R.string.permission_request), new PermissionUtils.Callback() {
                    @Override
                    public void toDo() {
                        PhoneInfo phoneInfo = SimHelper.getInstance().getSimNum(SettingActivity.this);
                        boolean blankFlag = SpUtils.getBoolean("blank_flag", true);
                        // A type of -1 with blank_flag still true shows the empty-pass guide only
                        // once, and the next onResume reads again. The flag is saved as false
                        // first, so later reads skip this branch and continue with whatever
                        // numbers came back.
                        if (phoneInfo.getType() == -1 && blankFlag) {
                            SpUtils.putBoolean("blank_flag", false);
                            isEmptyPass = true;
                            PermissionUtils.getInstance().showEmptyPass(SettingActivity.this);
                            return;
                        }
                        // Turns null or empty numbers into "" so the endsWith checks below cannot
                        // fail on null.
                        String sim1Number = TextUtils.isEmpty(phoneInfo.getNum1()) ? "" : phoneInfo.getNum1();
                        String sim2Number = TextUtils.isEmpty(phoneInfo.getNum2()) ? "" : phoneInfo.getNum2();
                        // 如果以0000结尾代表有异常
                        boolean isSim1Emp = sim1Number.endsWith("0000");
                        boolean isSim2Emp = sim2Number.endsWith("0000");
                        String simNumber = "";
                        // mIndex records which flagged card the manual path should open. When both
                        // cards are flagged it stays 0 and both numbers are joined with "&", for
                        // example "a0000&b0000".
                        mIndex = 0;
                        if (isSim1Emp && isSim2Emp) {
                            simNumber = sim1Number + "&" + sim2Number;
                        } else if (isSim1Emp) {
                            simNumber = sim1Number;
                        } else if (isSim2Emp) {
                            simNumber = sim2Number;
                            mIndex = 1;
                        }
                        // Any flagged card shows the tips dialog instead of checking the number
                        // pool. The dialog is created on the first flagged read and reused
                        // afterwards, showing each read's numbers.
                        if (isSim1Emp || isSim2Emp) {
                            if (mTipsDialog == null) {
                                // manual() reads the field mIndex when it is clicked, not when the
                                // dialog is built, so a reused dialog still opens the card from
                                // the latest read.
                                mTipsDialog = new PhoneTipsDialog(SettingActivity.this, simNumber, new PhoneTipsDialog.ClickListener() {
                                    @Override
                                    public void right() {
                                        // Accepting the numbers leads to the same number pool
                                        // check as a read with no flagged card.
                                        SimHelper.checkNumberPool(true, true);
                                        mTipsDialog.dismiss();
                                    }

                                    @Override
                                    public void manual() {
                                        // The manual path first clears the read state and turns
                                        // auto-number off, then opens the card editor with request
                                        // code 22 so this screen refreshes when it returns.
                                        readFailed();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("simIndex", mIndex);
                                        IntentUtils.startActivityForResult(SettingActivity.this, SimSettingActivity.class, 22, bundle);
                                        mTipsDialog.dismiss();
                                    }
                                });
                            }
                            mTipsDialog.show();
                            ((TextView) mTipsDialog.findViewById(R.id.tv_phone_identify)).setText(simNumber);
                        } else {
                            // No card is flagged, so the numbers go straight to the pool check.
                            SimHelper.checkNumberPool(true, true);
                        }
                    }

                    @Override
                    public void onFailure() {
                        readFailed();
                    }
                });
    }

    /**
     * Undoes a read by clearing SimHelper's read data, the app-wide success flag, the saved
     * preference and the switch. The switch's isPressed guard keeps this setChecked from calling
     * getPhoneNum again.
     */
    private void readFailed() {
        SimHelper.getInstance().clearReadPhone();
        MyApplication.getInstance().isReadPhoneSuc = false;
        SpUtils.putBoolean("auto_get_num", false);
        mSwAutoNum.setChecked(false);
    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.setting);
    }

    @Override
    protected void initEventListener() {
        mClCallRecorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhoneUtils.startCallSetting(SettingActivity.this);
            }
        });
        // Opens the card editor for card 0 with "who" set to 1. Request code 22 makes
        // onActivityResult rebuild the SIM views.
        mRlSettingLocalPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("simIndex", 0);
                bundle.putInt("who", 1);
                IntentUtils.startActivityForResult(SettingActivity.this, SimSettingActivity.class,
                        22, bundle);
            }
        });
        mRlSettingLocalPhoneSim2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("simIndex", 1);
                bundle.putInt("who", 1);
                IntentUtils.startActivityForResult(SettingActivity.this, SimSettingActivity.class,
                        22, bundle);

            }
        });
        // Defaults to on. This listener has no isPressed guard, so every change, including ones
        // made in code, is saved.
        record_jc.setChecked(SpUtils.getBoolean("record_detect", true));
        record_jc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean("record_detect", isChecked);
            }
        });

        // The starting state is restored in initView from "screen_light", which defaults to true.
        shScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putBoolean("screen_light", isChecked);

            }
        });

        findViewById(R.id.rl_exit_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TipDialog tipDialog = new TipDialog(SettingActivity.this, getStr(R.string.sure_exit_login), getString(R.string.tctx));
                tipDialog.setDelListener(new TipDialog.DelListener() {
                    @Override
                    public void del() {

                        // "isExit" is saved before LocalService.exitLogin(false) runs.
                        SpUtils.putBoolean("isExit", true);
                        tipDialog.dismiss();

                        LocalService.exitLogin(false);

                    }
                });
                tipDialog.show();
            }
        });

        findViewById(R.id.permission_rela).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, PermissionActivity.class));
            }
        });


        findViewById(R.id.zx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Kept in a field so that reboot's success callback can dismiss it. Each tap
                // replaces the previous instance.
                zxDialog = new TipDialog(SettingActivity.this, getStr(R.string.sure_zx), "注销提醒");
                zxDialog.setDelListener(new TipDialog.DelListener() {
                    @Override
                    public void del() {

                        reboot();
                    }
                });
                zxDialog.show();

            }
        });
        // Turning the switch on starts the read chain. Turning it off only clears the app-wide
        // success flag, because the preference was already written above.
        mSwAutoNum.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            SpUtils.putBoolean("auto_get_num", isChecked);
            if (isChecked) {
                getPhoneNum();
            } else {
                MyApplication.getInstance().isReadPhoneSuc = false;
            }
        });
    }

    /**
     * Runs on the main thread because it touches views. The subscription exists from initView's
     * register until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingRefresh refresh) {
        initSimView();
    }

    /**
     * The dialog is dismissed and the screen moves to LoginActivity only when the result error is
     * 0. Any other error does nothing visible. A network failure shows a toast and leaves the
     * confirmation dialog open.
     */
    public void reboot() {
        NetManager.reboot(new NetSubscriber<RebootBean>() {
            @Override
            public void success(RebootBean bean) {
                if (bean.getResult().getError() == 0) {
                    zxDialog.dismiss();
                    Utils.exitLogin();

                    IntentUtils.intentActivity(SettingActivity.this, LoginActivity.class);
                    // OffLineEvent is posted after the login screen is started.
                    EventBus.getDefault().post(new OffLineEvent());
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.i("quanxian", msg + "错误日志");
                ToastUtils.showToast(msg);

            }
        });
    }

    @Override
    protected void rightBtnClick() {
    }

    @Override
    protected void rightBtnAddClick() {
    }

    TipDialog zxDialog;
    private TipDialog mPerDialog;//读取本机号码信息权限弹框
    private PhoneTipsDialog mTipsDialog;//本机号码为空弹框
    /**
     * Written by each doReadNum read and read by the tips dialog's manual action.
     */
    private int mIndex = 0;

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);


        mCyTempLog = findViewById(R.id.cy_temp_log);
        mSwAutoNum = findViewById(R.id.sw_auto_num);
        record_jc = findViewById(R.id.record_jc);
        mClInterval = findViewById(R.id.jgsj_line);
        arrow1 = findViewById(R.id.iv_setting_local);
        arrow2 = findViewById(R.id.iv_setting_sim2);
        rlIccid1 = findViewById(R.id.rl_setting_local_iccid);
        rlIccid2 = findViewById(R.id.rl_setting_local_iccid2);
        tvIccid1 = findViewById(R.id.tv_iccid);
        tvIccid2 = findViewById(R.id.tv_iccid2);
        des_sim1 = findViewById(R.id.text_sim1);
        des_iccid1 = findViewById(R.id.text_iccid1);

        rela_fj = findViewById(R.id.rela_fj);
        fj = findViewById(R.id.fj);
        mSwShowTimes = findViewById(R.id.sw_show_times);
        pwdLine = findViewById(R.id.pwdLine);
        pwdLine.setOnClickListener(this);
        // Defaults to on. As with the other guarded switches, only pressed changes are saved.
        mSwShowTimes.setChecked(SpUtils.getBoolean("num_times_switch", Boolean.TRUE));
        mSwShowTimes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) {
                return;
            }
            SpUtils.putBoolean("num_times_switch", isChecked);
        });

        // Created once here. The button is disabled while the timer runs, so start cannot be
        // called again before onFinish re-enables it and restores its label.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                fj.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                fj.setEnabled(true);
                fj.setText(getString(R.string.scxx2));
            }
        };
        mClInterval.setOnClickListener(this);
        fj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the button and shows "5s" at once, before the first tick updates the
                // label.
                fj.setEnabled(false);
                fj.setText("5s");
                countDownTimer.start();

                // Sends one request per enabled tap. On success the server's message is shown
                // whatever the result was.
                NetManager.repetSim(new NetSubscriber<RepetSimBean>() {
                    @Override
                    public void success(RepetSimBean repetSimBean) {

                        ToastUtils.showToast(repetSimBean.getResult().getMsg());
                    }

                    @Override
                    public void onFailure(String msg) {

                        Log.i("webrtcs", msg + "错误日志");
                        ToastUtils.showToast(msg);

                    }
                }, SettingActivity.this);


            }
        });


        findViewById(R.id.rl_switch_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(SettingActivity.this, R.layout.bottom_popuwindow_two);

                TextView tv_local = bottomPopupWindow.getmView().findViewById(R.id.tv_local);
                TextView tv_api = bottomPopupWindow.getmView().findViewById(R.id.tv_api);

                // Highlights the current choice by comparing the label text with the "local"
                // string; any other text highlights the api option.
                if (getStr(R.string.local).equals(mTvLineName.getText().toString())) {
                    tv_local.setTextColor(getResources().getColor(R.color.color_4AC496));
                } else {
                    tv_api.setTextColor(getResources().getColor(R.color.color_4AC496));
                }

                tv_local.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing an option only sets the label text; nothing in this listener
                        // stores it.
                        mTvLineName.setText(getStr(R.string.local));
                        bottomPopupWindow.dismiss();
                    }
                });
                tv_api.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mTvLineName.setText(getStr(R.string.api));
                        bottomPopupWindow.dismiss();
                    }
                });

                bottomPopupWindow.showAtLocation((View) findViewById(R.id.setting_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the window to half opacity while the popup is open, and the dismiss
                // listener below sets it back to full opacity.
                ViewUtils.setBackgroundAlpha(0.5f, SettingActivity.this);
                bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //在dismiss中恢复透明度
                        ViewUtils.setBackgroundAlpha(1f, SettingActivity.this);
                    }
                });
            }
        });
        // Assigned after the line-switch listener that reads it, which is fine because that
        // listener only runs on a later tap.
        mTvLineName = findViewById(R.id.tv_line_name);
        mClCallRecorder = findViewById(R.id.rl_call_recorder);
        mTvPhoneNumber = findViewById(R.id.tv_phone_number);
        mTvPhoneNumberSimTwo = findViewById(R.id.tv_phone_number_sim2);
        mRlSettingLocalPhone = findViewById(R.id.rl_setting_local_phone);
        mRlSettingLocalPhoneSim2 = findViewById(R.id.rl_setting_local_phone_sim2);
        shScreen = findViewById(R.id.sh_screen);
        // Restored before initEventListener attaches the listener that saves changes.
        shScreen.setChecked(SpUtils.getBoolean("screen_light", true));
        findViewById(R.id.rl_call_max).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                IntentUtils.intentActivity(SettingActivity.this, CallMaxActivity.class);
            }
        });
    }


    @Override
    protected int getResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getRightTx() {
        return "";
    }

    private ConstraintLayout mCyTempLog;
    private Switch mSwAutoNum;
    private Switch record_jc;
    private Switch mSwShowTimes;
    private ConstraintLayout mClInterval;

    /**
     * Only the interval row and the password row register this listener, and each id opens its own
     * dialog or screen.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.jgsj_line) {

            time_dialog.show();


        }
        if (v.getId() == R.id.pwdLine) {
            startActivity(new Intent(this, PwdSettingActivity.class));
        }


    }

    /**
     * Dismisses every dialog this screen may have open and hides the empty-pass guide, so nothing
     * stays shown for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTipsDialog != null) {
            mTipsDialog.dismiss();
        }
        if (time_dialog != null) time_dialog.dismiss();
        if (zxDialog != null) zxDialog.dismiss();
        if (mPerDialog != null) mPerDialog.dismiss();
        PermissionUtils.getInstance().hideEmptyPass();
    }
}
