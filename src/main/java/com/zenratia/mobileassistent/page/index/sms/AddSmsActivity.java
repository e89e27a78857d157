/*
 * Adds one hang-up SMS template to the list kept in SharedPreferences under "hang_up_sms", which
 * HangUpActivity also reads and writes. initData loads the stored list first, so the confirm
 * handler can append to it and write the whole list back. The handler then returns RESULT_OK and
 * finishes, and the caller reloads its list from the same key.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.SmsBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddSmsActivity extends BaseTitleActivity {
    private EditText etSmsContent;
    /**
     * Holds the templates already stored plus the one being added. The confirm handler serialises
     * the whole list back, so earlier entries are kept only because initData loaded them first.
     */
    private List<SmsBean> smsBeanList = new ArrayList<>();
    @Override
    protected int getResId() {
        return R.layout.activity_add_sms;
    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.add_sms_exsample);
    }

    @Override
    protected String getRightTx() {
        return null;
    }

    @Override
    protected void initData() {
        // An empty stored string leaves the list empty, so the first template saved starts a new
        // list.
        String json = SpUtils.getString("hang_up_sms", "");
        if(!TextUtils.isEmpty(json)){
            Type type = new TypeToken<List<SmsBean>>() {
            }.getType();
            List<SmsBean> smsBeans = GsonUtils.getGsonInstance().fromJson(json, type);
            smsBeanList.addAll(smsBeans);
        }
    }

    @Override
    protected void initView() {
        etSmsContent = findViewById(R.id.et_sms_content);//内容
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initEventListener() {
        findViewById(R.id.rl_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input only shows a toast and keeps the screen open, so nothing is
                // saved.
                if (TextUtils.isEmpty(etSmsContent.getText().toString())) {
                    ToastUtils.showToast(getStr(R.string.please_input_sms_content));
                    return;
                }
                SmsBean sms=new SmsBean();
                sms.setContent(etSmsContent.getText().toString());
                sms.setCheck(false);
                sms.setDate(System.currentTimeMillis());
                // The index is the new position counted from 1. For example, with two stored
                // templates the new one gets index 3.
                sms.setIndex(smsBeanList.size()+1);
                smsBeanList.add(sms);
                // When this is the only template, it is marked checked, so a one-item list always
                // has a selection for HangUpActivity to return.
                if(smsBeanList.size()==1){
                    smsBeanList.get(0).setCheck(true);
                }
                String saveSMS = GsonUtils.getGsonInstance().toJson(smsBeanList);
                SpUtils.putString("hang_up_sms",saveSMS);
                ToastUtils.showToast(getStr(R.string.add_success));
                //设置回调
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }
}
