/*
 * Lets the user choose between calling from the device and calling through a server, and keeps
 * that choice as an int under "call_method" in SpUtils. initView reads the stored value into the
 * two checkboxes and isLocalCall. The two row listeners keep exactly one box checked and mirror it
 * in isLocalCall. The confirm row writes 0 for local or 1 for server and closes the screen.
 */
package com.zenratia.mobileassistent.page.index.dialPhone;

import android.view.View;
import android.widget.CheckBox;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;

/**
* 呼叫方式选择
 */
public class CallTypeSelectActivity extends BaseTitleActivity {

    private CheckBox cbLocalCall;
    private CheckBox cbServerCall;
    /**
     * Starts false, so confirming with nothing stored and no row tapped saves 1, the server call.
     */
    private boolean isLocalCall = false;

    @Override
    protected int getResId() {
        return R.layout.activity_call_type_select;
    }

    @Override
    protected String getTitleTx() {
        return getString(R.string.hjmsxz);
    }

    @Override
    protected String getRightTx() {
        return "";
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void initEventListener() {
        //本机呼叫点击
        findViewById(R.id.rl_local_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes together with the boxes, so the confirm handler saves what the
                // user sees.
                cbLocalCall.setChecked(true);
                cbServerCall.setChecked(false);
                isLocalCall = true;
            }
        });

        //服务器呼叫点击
        findViewById(R.id.rl_server_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbLocalCall.setChecked(false);
                cbServerCall.setChecked(true);
                isLocalCall = false;
            }
        });

        //确定
        findViewById(R.id.rl_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 = local call, 1 = server call
                if (isLocalCall) {
                    SpUtils.putInt("call_method", 0);
                } else {
                    SpUtils.putInt("call_method", 1);
                }
                // No result is passed back; the choice exists only in the stored preference.
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        cbLocalCall = findViewById(R.id.cb_local_call);
        cbServerCall = findViewById(R.id.cb_server_call);

        // -1 means nothing has been saved yet; both checkboxes then keep the state the layout
        // gives them.
        int callMethod = SpUtils.getInt("call_method", -1);
        if (callMethod != -1) {
            if (callMethod == 0) {
                isLocalCall = true;
                cbLocalCall.setChecked(true);
                cbServerCall.setChecked(false);
            } else {
                isLocalCall = false;
                cbLocalCall.setChecked(false);
                cbServerCall.setChecked(true);
            }
        }
    }

}
