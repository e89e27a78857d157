/*
 * Shows one saved template passed in as the "data" extra and lets the user delete it or make it
 * the default, writing the whole list back under "hang_up_sms". initData loads the stored list
 * into smsBeanList, and initView fills in the number, text and default switch from the passed
 * item. Entries in the list are matched to the passed item by getIndex, not by object identity.
 * Delete always sets RESULT_OK, while save sets it only when the default switch is on, so the
 * caller knows to reload.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.SmsBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmsDetailActivity extends BaseTitleActivity {

    private TextView tvExampleNum;
    private TextView tvSmsContent;

    /**
     * Full stored template list; both actions edit this copy and save it back in one JSON write.
     */
    private List<SmsBean> smsBeanList = new ArrayList<>();
    /**
     * Item being shown, read from the "data" extra; initView assumes the extra is present and not
     * null.
     */
    private SmsBean smsBean;
    private Switch swDefault;

    @Override
    protected int getResId() {
        return R.layout.activity_sms_detail;
    }

    @Override
    protected void initData() {
        String json = SpUtils.getString("hang_up_sms", "");
        if (!TextUtils.isEmpty(json)) {
            List<SmsBean> smsBeans = GsonUtils.getGsonInstance().fromJson(json, new TypeToken<List<SmsBean>>() {
            }.getType());
            smsBeanList.addAll(smsBeans);
        }
    }

    @Override
    protected void initView() {
        smsBean = (SmsBean) getIntent().getSerializableExtra("data");
        tvExampleNum = findViewById(R.id.tv_example_num);
        tvExampleNum.setText(getString(R.string.mb) + TextUtils.formatNum(smsBean.getIndex()));
        tvSmsContent = findViewById(R.id.tv_sms_content);
        swDefault = findViewById(R.id.sw_default);
        // The switch starts from the item's own check flag, that is, whether it is the current
        // default.
        swDefault.setChecked(smsBean.isCheck());
        tvSmsContent.setText(smsBean.getContent());
    }

    @Override
    protected void initEventListener() {
        findViewById(R.id.rl_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The iterator's remove avoids a ConcurrentModificationException while deleting
                // inside the loop, and it removes every entry whose index equals the shown item's.
                // Here smsBean is the field, because the loop variable below is not in scope yet.
                Iterator<SmsBean> iterator = smsBeanList.iterator();
                while (iterator.hasNext()) {
                    SmsBean next = iterator.next();
                    if (next.getIndex() == smsBean.getIndex()) {
                        iterator.remove();
                    }
                }
                // Survivors are renumbered from 1 so indexes stay consecutive, e.g. deleting index
                // 2 from 1,2,3,4 leaves 1,3,4, which become 1,2,3.
                int index = 1;
                for (SmsBean smsBean : smsBeanList) {
                    smsBean.setIndex(index);
                    index++;
                }
                // The whole list replaces the stored JSON before the result tells the caller to
                // reload.
                SpUtils.putString("hang_up_sms", GsonUtils.getGsonInstance().toJson(smsBeanList));
                setResult(RESULT_OK);
                finish();
            }

        });


        swDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        findViewById(R.id.rl_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the on state is saved; with the switch off, nothing is written and the
                // screen closes without RESULT_OK.
                if (swDefault.isChecked()) {
                    // Clearing every flag first leaves the matched entry as the only default, as
                    // long as indexes are unique.
                    for (SmsBean smsBean : smsBeanList) {
                        smsBean.setCheck(false);
                    }
                    for (SmsBean smsBean : smsBeanList) {
                        // The outer-class qualifier is needed because the loop variable hides the
                        // field of the same name.
                        if (smsBean.getIndex() == SmsDetailActivity.this.smsBean.getIndex()) {
                            smsBean.setCheck(true);
                        }
                    }
                    SpUtils.putString("hang_up_sms", GsonUtils.getGsonInstance().toJson(smsBeanList));
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.edit_sms_exsample);
    }

    @Override
    protected String getRightTx() {
        return null;
    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void rightBtnClick() {

    }
}
