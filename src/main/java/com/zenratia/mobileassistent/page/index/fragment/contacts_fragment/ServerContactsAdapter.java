/*
 * Binds one server customer row: the name, or the wzmc string when it is empty; number1, masked
 * through TextUtils.getHiddenNumber unless the "number_hidden" preference is "0"; and a status
 * label. It registers four child-click views for the fragment's listener and shows the SMS icon
 * only when sms_disabled is 0.
 */
package com.zenratia.mobileassistent.page.index.fragment.contacts_fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.ServerContactsBean;

import java.util.List;

public class ServerContactsAdapter extends BaseQuickAdapter<ServerContactsBean.DataBean.RowsBean, BaseViewHolder> {

    public ServerContactsAdapter(int layoutResId, List<ServerContactsBean.DataBean.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerContactsBean.DataBean.RowsBean item) {
        helper.setText(R.id.tv_friend_name, TextUtils.isEmpty(item.getName()) ?
                MyApplication.getInstance().getString(R.string.wzmc) : item.getName());

        // The preference defaults to "0", so if it was never stored the number is shown unmasked.
        if ("0".equals(SpUtils.getString("number_hidden", "0"))) {
            helper.setText(R.id.tv_friend_number, item.getNumber1());
        } else {
            helper.setText(R.id.tv_friend_number, TextUtils.getHiddenNumber(item.getNumber1()));
        }
        String lastContactTime = item.getLastContactTime();
        // An empty or "0" lastContactTime falls back to MyApplication.finishNumber: a number found
        // there shows ybd in color_999999, and any other number shows wbd in color_DD3038. Any
        // other time value shows ybd. The list is read on each bind, so only a redraw, such as the
        // fragment's delayed notify, picks up a change.
        if(TextUtils.isEmpty(lastContactTime) || "0".equals(lastContactTime)){
            if(MyApplication.getInstance().finishNumber.contains(item.getNumber1())){
                helper.setText(R.id.tv_status, MyApplication.getInstance().getString(R.string.ybd));
                helper.setTextColor(R.id.tv_status,MyApplication.getInstance().getResources().getColor(R.color.color_999999));
            }else{
                helper.setText(R.id.tv_status, MyApplication.getInstance().getString(R.string.wbd));
                helper.setTextColor(R.id.tv_status,MyApplication.getInstance().getResources().getColor(R.color.color_DD3038));
            }
        }else{
            helper.setText(R.id.tv_status, MyApplication.getInstance().getString(R.string.ybd));
            helper.setTextColor(R.id.tv_status,MyApplication.getInstance().getResources().getColor(R.color.color_999999));
        }
        helper.addOnClickListener(R.id.iv_detail);
        helper.addOnClickListener(R.id.iv_copy);
        helper.addOnClickListener(R.id.iv_sms);
        helper.addOnClickListener(R.id.iv_head);
        if (MyApplication.getInstance().sms_disabled == 0) {
            helper.setVisible(R.id.iv_sms, true);
        } else {
            helper.setVisible(R.id.iv_sms, false);
        }
    }
}
