/*
 * Shows the plan's used and remaining amounts. initData asks the server through usageRemain. When
 * the response has isShow set to 1, success caches the inner data in MyApplication.dataBean1 and
 * fills the type, used and remaining text views. These views are bound in initView, and success
 * writes to them.
 */
package com.zenratia.mobileassistent.page.setting;

import android.util.Log;
import android.widget.TextView;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.UsageBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

public class UsageActivity extends BaseTitleActivity {

    @Override
    protected int getResId() {
        return R.layout.activity_usage;
    }

    @Override
    protected String getTitleTx() {
        return "套餐使用情况";
    }

    @Override
    protected String getRightTx() {
        return null;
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
    protected void initData() {
        tc_request();
    }

    private void tc_request() {
        NetManager.usageRemain(new NetSubscriber<UsageBean>() {
            @Override
            public void success(UsageBean usageBean) {
                Log.e("localser", "fdafda");
                // Returns without changing any view when either the outer or inner data level is
                // null.
                if (usageBean.getData() == null || usageBean.getData().getData() == null)
                    return;
                // Only isShow equal to 1 updates the views and the cache; other values leave the
                // layout defaults.
                if (usageBean.getData().getIsShow() == 1) {
                    MyApplication.getInstance().dataBean1 = usageBean.getData().getData();
                    tclx.setText(MyApplication.getInstance().dataBean1.getType());
                    // Concatenating with an empty string hands setText a String, whatever type
                    // getUse returns.
                    useTime.setText("" + MyApplication.getInstance().dataBean1.getUse());
                    remainTime.setText("" + MyApplication.getInstance().dataBean1.getRemain());
                }
            }

            @Override
            public void onFailure(String reason) {
                // On failure only the reason is shown; the views and the cached data are left
                // unchanged.
                ToastUtils.showToast(reason);
            }
        });
    }

    TextView tclx;
    TextView useTime;
    TextView remainTime;

    @Override
    protected void initView() {
        tclx = findViewById(R.id.tclx);
        useTime = findViewById(R.id.useTime);
        remainTime = findViewById(R.id.remainTime);
    }

}
