/*
 * Change-password screen that checks three fields locally before sending anything to the server. A
 * tap on save runs the checks in order, and the first failure shows its toast and stops. Only when
 * every check passes does save() call NetManager.UpdatePwd with the old and new password. A
 * success shows the server's message, and a failure shows the error text.
 */
package com.zenratia.mobileassistent.page.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.PwdUpdateBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

public class PwdSettingActivity extends BaseTitleActivity implements View.OnClickListener{
    /**
     * ymm holds the old password, dlmm the new password and mmjy the confirmation.
     */
    EditText ymm,dlmm,mmjy;
    TextView save;
    @Override
    protected int getResId() {
        return R.layout.activity_pwdsetting;
    }

    @Override
    protected String getRightTx() {
        return null;
    }

    @Override
    protected String getTitleTx() {
        return "修改密码";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ymm=findViewById(R.id.ymm);
        dlmm=findViewById(R.id.dlmm);
        mmjy=findViewById(R.id.mmjy);
        save=findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save:
                if (!StringUtil.isNotEmpty2(ymm.getText().toString())) {
                    ToastUtils.showToast("原密码是必填项！");
                }else if (!StringUtil.isNotEmpty2(dlmm.getText().toString())) {
                    ToastUtils.showToast("登录密码是必填项！");
                }else if (!StringUtil.isNotEmpty2(mmjy.getText().toString())) {
                    ToastUtils.showToast("密码校验是必填项！");
                }else if (dlmm.getText().toString().length()<8){
                    ToastUtils.showToast("密码长度必须大于等于8");
                }else if (!StringUtil.HasDigit(dlmm.getText().toString())||!StringUtil.containsLetter(dlmm.getText().toString())){//排除掉纯数字密码跟 纯英文密码，密码需要字母数字混合
                    ToastUtils.showToast("此处密码必须由数字、字母组成");
                }
                else if (!dlmm.getText().toString().equals(mmjy.getText().toString())) {
                    ToastUtils.showToast("密码校验与登录密码不一致！");
                } else {
                    save();
                }
                break;
        }
    }
    /**
     * Sends the old and new password. The confirmation has already been compared locally and is
     * not sent.
     */
    private void save(){
        NetManager.UpdatePwd(new NetSubscriber<PwdUpdateBean>() {
            @Override
            public void success(PwdUpdateBean data) {
                // The screen stays open after success, showing the message from the response
                // result.
                ToastUtils.showToast(data.getResult().getMsg());
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        },ymm.getText().toString(),dlmm.getText().toString());
    }
}
