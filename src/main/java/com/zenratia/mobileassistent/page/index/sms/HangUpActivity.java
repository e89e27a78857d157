/*
 * Lists the hang-up SMS templates stored in SharedPreferences under "hang_up_sms". It works in one
 * of two modes chosen by the "who" intent extra. In mode 0 the title button opens AddSmsActivity,
 * and in mode 1 it returns the checked template's content. Tapping a row opens SmsDetailActivity.
 * Both launches use request code 0, so onActivityResult reloads from storage whenever either
 * screen returns RESULT_OK. showDialog adds or replaces an entry in memory and writes the whole
 * list back to the same key.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.SmsBean;
import com.zenratia.mobileassistent.page.index.adapter.SmsAdapter;
import com.zenratia.mobileassistent.view.EditInputDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HangUpActivity extends BaseTitleActivity {
    private RecyclerView recyclerView;
    private SmsAdapter smsAdapter;
    private List<SmsBean> smsList = new ArrayList<>();
    /**
     * The value is read in initView from the intent, with 0 as the default.
     */
    private int who = 0;//0：管理短信模板，1：选择一条并返回其内容

    @Override
    protected int getResId() {
        return R.layout.activity_hang_up;
    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.hang_up_sms);
    }

    @Override
    protected String getRightTx() {
        // The label follows the mode, so in mode 1 the button confirms the selection instead of
        // adding.
        return getStr(who == 0 ? R.string.add : R.string.sure);
    }

    @Override
    protected void rightBtnClick() {
        if (who == 1) {
            String content = "";
            // The loop does not break, so if several items are checked the last one wins. If none
            // are checked, an empty string is returned.
            for (SmsBean item : smsList) {
                if (item.isCheck()) {
                    content = item.getContent();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            IntentUtils.startActivityForResult(this, AddSmsActivity.class, 0);
        }
    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initView() {
        // Any value other than 1 behaves like mode 0 in rightBtnClick.
        who = getIntent().getIntExtra("who", 0);
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_sms_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        smsAdapter = new SmsAdapter(R.layout.layout_sms_item, smsList);
        smsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        smsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // SmsBean is passed whole as a Serializable extra, so the detail screen receives a
                // copy, not the list entry.
                bundle.putSerializable("data", smsList.get(position));
                IntentUtils.startActivityForResult(HangUpActivity.this, SmsDetailActivity.class, 0, bundle);
            }
        });
        this.recyclerView.setAdapter(smsAdapter);
        View view = LayoutInflater.from(this).inflate(R.layout.emptyview, null, false);
        smsAdapter.setEmptyView(view);
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request code 0, so a successful return from either one triggers
        // the reload.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            //重新查询列表
            initData();
            smsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        String json = SpUtils.getString("hang_up_sms", "");
        // The list is cleared only when stored data exists. An empty stored string leaves the
        // current contents in place.
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<SmsBean>>() {
            }.getType();

            List<SmsBean> smsBeans = GsonUtils.getGsonInstance().fromJson(json, type);
            smsList.clear();
            smsList.addAll(smsBeans);
        }
    }

    private void showDialog(boolean isAdd, int position, String content) {
        EditInputDialog editTextDialog = new EditInputDialog(this, content, getStr(R.string.please_input_sms_content));
        editTextDialog.setInputContentListener(new EditInputDialog.InputContentListener() {
            @Override
            public void sure(String input) {
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.showToast(getStr(R.string.please_input_sms_content));
                } else {
                    editTextDialog.dismiss();
                    // The new bean has only content and an unchecked flag, so an edited entry
                    // replaces the old one without its date, index or checked state.
                    SmsBean smsBean = new SmsBean();
                    smsBean.setContent(input);
                    smsBean.setCheck(false);
                    if (isAdd) {
                        smsList.add(smsBean);
                    } else {
                        smsList.set(position, smsBean);
                    }
                    // Only a one-item list is checked automatically. In a longer list, a replaced
                    // entry stays unchecked.
                    if (smsList.size() == 1) {
                        smsList.get(0).setCheck(true);
                    }
                    smsAdapter.notifyDataSetChanged();
                    // The whole list is written back, replacing what was stored under the key.
                    SpUtils.putString("hang_up_sms", GsonUtils.getGsonInstance().toJson(smsList));

                }
            }
        });
        editTextDialog.show();
    }
}
