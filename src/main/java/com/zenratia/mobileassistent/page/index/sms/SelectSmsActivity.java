/*
 * Lets the user pick one SMS template from the list saved as JSON under the "hang_up_sms" key,
 * then hands its text back to the caller. initView builds the list view and adapter over the
 * shared smsBeanList, and initData then fills that list and refreshes the adapter. Tapping an
 * item's checkbox makes it the only checked entry and records its text in content. The title bar's
 * right button returns that text as the "content" extra with RESULT_OK, or shows a prompt if
 * nothing was picked.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.SmsBean;
import com.zenratia.mobileassistent.page.index.adapter.SelectSmsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectSmsActivity extends BaseTitleActivity {

    private RecyclerView rvSelectSms;
    /**
     * The adapter holds this list by reference, so the screen updates when the list is filled or
     * edited and notifyDataSetChanged is called.
     */
    private List<SmsBean> smsBeanList = new ArrayList<>();
    private SelectSmsAdapter selectSmsAdapter;
    /**
     * Text of the picked template; it stays null until a checkbox is tapped, and rightBtnClick
     * tests it.
     */
    private String content;

    @Override
    protected int getResId() {
        return R.layout.activity_select_sms;
    }

    @Override
    protected void initData() {
        // The empty default means a missing key leaves the list empty and never reaches the JSON
        // parser.
        String json = SpUtils.getString("hang_up_sms", "");
        if (!TextUtils.isEmpty(json)) {
            List<SmsBean> smsBeans = GsonUtils.getGsonInstance().fromJson(json, new TypeToken<List<SmsBean>>() {
            }.getType());
            // Stored check flags mark a saved default; clearing them here starts the picker with
            // nothing selected, so the boxes agree with content being null.
            for (SmsBean smsBean : smsBeans) {
                smsBean.setCheck(false);
            }
            smsBeanList.addAll(smsBeans);
        }
        // This needs initView to have created the adapter first, or it dereferences null.
        selectSmsAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initView() {
        rvSelectSms = findViewById(R.id.rv_select_sms);
        rvSelectSms.setLayoutManager(new LinearLayoutManager(this));
        selectSmsAdapter = new SelectSmsAdapter(R.layout.layout_select_sms_item, smsBeanList);
        selectSmsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.ch_select_sms:
                        // Single choice works by clearing every flag and then setting only the
                        // tapped row, e.g. tapping row 2 after row 0 leaves only row 2 checked and
                        // content holding row 2's text.
                        for (SmsBean smsBean : smsBeanList) {
                            smsBean.setCheck(false);
                        }
                        SmsBean item = smsBeanList.get(i);
                        item.setCheck(true);
                        content = item.getContent();
                        // The whole list is refreshed so the previously checked row also redraws
                        // unchecked.
                        selectSmsAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        rvSelectSms.setAdapter(selectSmsAdapter);

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.select_sms_exsample);
    }

    @Override
    protected String getRightTx() {
        return getStr(R.string.ok);
    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void rightBtnClick() {
        // With nothing picked, the screen stays open and shows a prompt instead of returning.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getStr(R.string.please_select_exsample));
            return;
        }
        Intent intent = new Intent();
        // The caller reads the "content" key in its onActivityResult.
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        finish();
    }
}
