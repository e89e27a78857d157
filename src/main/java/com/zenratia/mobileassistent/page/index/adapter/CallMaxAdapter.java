/*
 * Binds call-limit rules into rows of the layout the caller supplies. Each row shows the rule
 * text, a number line and the cycle type, and a delete view whose taps go to the adapter's
 * child-click listener.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.CallMaxBean;

import java.util.List;

public class CallMaxAdapter extends BaseQuickAdapter<CallMaxBean, BaseViewHolder> {

    public CallMaxAdapter(int layoutResId, List<CallMaxBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallMaxBean item) {
        // Joins cycleValue, cycle, count and the ci string directly, with no separators between
        // them.
        helper.setText(R.id.tv_max_rules, item.getCycleValue() + item.getCycle() + item.getCount() + MyApplication.getInstance().getString(R.string.ci));
        helper.setText(R.id.tv_max_number, MyApplication.getInstance().getString(R.string.xzsjh) + item.getNumber());
        // Type 0 shows cycle_fixed, and every other type value shows cycle_nature.
        helper.setText(R.id.tv_type_rules, item.getType() == 0 ? MyApplication.getInstance().getString(R.string.cycle_fixed) : MyApplication.getInstance().getString(R.string.cycle_nature));
        // Taps on tv_del reach the adapter's item-child click listener, not its item click
        // listener.
        helper.addOnClickListener(R.id.tv_del);
    }
}
