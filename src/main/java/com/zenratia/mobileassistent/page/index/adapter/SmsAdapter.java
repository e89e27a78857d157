package com.zenratia.mobileassistent.page.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.SmsBean;

import java.util.List;

/**
 * Shows the hang-up SMS templates: the template number as on the detail screen, its content, and
 * the default mark on the checked one.
 */
public class SmsAdapter extends BaseQuickAdapter<SmsBean, BaseViewHolder> {

    public SmsAdapter(int layoutResId, List<SmsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsBean item) {
        helper.setText(R.id.tv_sms_num, MyApplication.getInstance().getString(R.string.mb) + TextUtils.formatNum(item.getIndex()));
        helper.setText(R.id.tv_sms_content, item.getContent());
        helper.setVisible(R.id.tv_sms_default, item.isCheck());
    }
}
