package com.zenratia.mobileassistent.page.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.CallRecordsBean;

import java.util.List;

/**
 * Shows missed calls from the device call log in the call-record row: name (hidden when empty),
 * number, the call's date and the not-connected status in red. Only the SMS icon reports a child
 * click, so the copy icon is hidden.
 */
public class NoReceiveAdapter extends BaseQuickAdapter<CallRecordsBean, BaseViewHolder> {

    public NoReceiveAdapter(int layoutResId, List<CallRecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallRecordsBean item) {
        if (TextUtils.isEmpty(item.getName())) {
            helper.setGone(R.id.tv_name, false);
        } else {
            helper.setGone(R.id.tv_name, true);
            helper.setText(R.id.tv_name, item.getName());
        }
        helper.setText(R.id.tv_number, item.getNumber());
        // getDuration holds the call's date in milliseconds.
        helper.setText(R.id.tv_data, TextUtils.formatDateHm(String.valueOf(item.getDuration())));
        helper.setText(R.id.tv_status, MyApplication.getInstance().getString(R.string.no_connect));
        helper.setTextColor(R.id.tv_status, MyApplication.getInstance().getResources().getColor(R.color.color_DD3038));

        helper.setGone(R.id.iv_copy, false);
        // The SMS icon is visible only when sms_disabled is 0.
        helper.setGone(R.id.iv_sms, MyApplication.getInstance().sms_disabled == 0);
        helper.addOnClickListener(R.id.iv_sms);
    }
}
