package com.zenratia.mobileassistent.page.index.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.SmsBean;

import java.util.List;

/**
 * Shows the templates to choose from: the content and a check box ticked by the bean's check flag.
 * A tap on the box is reported as a child click; the screen keeps the choice single.
 */
public class SelectSmsAdapter extends BaseQuickAdapter<SmsBean, BaseViewHolder> {

    public SelectSmsAdapter(int layoutResId, List<SmsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsBean item) {
        helper.setText(R.id.tv_sms_content, item.getContent());
        ((CompoundButton) helper.getView(R.id.ch_select_sms)).setChecked(item.isCheck());
        helper.addOnClickListener(R.id.ch_select_sms);
    }
}
