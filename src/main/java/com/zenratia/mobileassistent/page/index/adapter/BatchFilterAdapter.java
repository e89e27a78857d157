/*
 * Binds each batch entry to a filter_batch_item row and shows only its name. BaseQuickAdapter
 * calls convert once for each row it binds.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.crm.LotBean;

import java.util.List;

public class BatchFilterAdapter extends BaseQuickAdapter<LotBean.DataBean, BaseViewHolder> {
    public BatchFilterAdapter(List<LotBean.DataBean> data) {
        super(R.layout.filter_batch_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotBean.DataBean item) {
        helper.setText(R.id.tv_filter_batch_name, item.getName());
    }
}
