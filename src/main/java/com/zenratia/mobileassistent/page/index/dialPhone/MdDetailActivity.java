/*
 * Shows the rows of a call list's detail by requesting them through NetManager.hjmdDetailList and
 * giving the response rows to a MddetailAdapter on the ListView. The success callback reads lv, so
 * initView must have set it before a response arrives.
 */
package com.zenratia.mobileassistent.page.index.dialPhone;

import android.widget.ListView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.HjmdBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.MddetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class MdDetailActivity extends BaseTitleActivity {
    ListView lv;
    List<String> list;

    @Override
    protected void initData() {
        NetManager.hjmdDetailList(new NetSubscriber<HjmdBean>() {
            @Override
            public void success(HjmdBean hjmdBean) {
                // Each successful response builds a new adapter from that response's rows,
                // replacing whatever the list showed.
                adapter = new MddetailAdapter(MdDetailActivity.this, hjmdBean.getData().getRows());
                lv.setAdapter(adapter);
            }

            @Override
            public void onFailure(String errorMessage) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // A failure that carries a code is passed on to the base subscriber's handling.
                super.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected int getResId() {
        return R.layout.activity_mddetail;
    }

    @Override
    protected String getTitleTx() {
        return "呼叫名单详细";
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

    /**
     * Assigned only in the success callback.
     */
    MddetailAdapter adapter;

    @Override
    protected void initView() {
        lv = findViewById(R.id.lv);
        list = new ArrayList<>();
        list.add("dfafda");


    }

    @Override
    protected void initEventListener() {

    }
}
