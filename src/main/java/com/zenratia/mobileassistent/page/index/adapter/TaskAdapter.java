package com.zenratia.mobileassistent.page.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.WorkTaskBean;

import java.util.List;

/**
 * Shows the work-task rows to dial: name (or the unknown-name text) and number1, masked when
 * "number_hidden" is not "0". The copy and SMS icons report child clicks.
 */
public class TaskAdapter extends BaseQuickAdapter<WorkTaskBean.DataBean.RowsBean, BaseViewHolder> {

    public TaskAdapter(int layoutResId, List<WorkTaskBean.DataBean.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkTaskBean.DataBean.RowsBean item) {
        helper.setText(R.id.tv_friend_name, TextUtils.isEmpty(item.getName()) ?
                MyApplication.getInstance().getString(R.string.wzmc) : item.getName());

        if ("0".equals(SpUtils.getString("number_hidden", "0"))) {
            helper.setText(R.id.tv_friend_number, item.getNumber1());
        } else {
            helper.setText(R.id.tv_friend_number, TextUtils.getHiddenNumber(item.getNumber1()));
        }
        helper.addOnClickListener(R.id.iv_copy);
        helper.addOnClickListener(R.id.iv_sms);
        // Set in both branches because rows are recycled.
        if (MyApplication.getInstance().sms_disabled == 0) {
            helper.setVisible(R.id.iv_sms, true);
        } else {
            helper.setVisible(R.id.iv_sms, false);
        }
    }
}
