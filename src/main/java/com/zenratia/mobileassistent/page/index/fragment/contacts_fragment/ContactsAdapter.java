/*
 * Binds each ContactsBean to the contacts item layout, showing the name above the number, or the
 * wzxm string when the name is empty. It also registers the copy and SMS icons for child clicks,
 * which reach the owning fragment's listener.
 */
package com.zenratia.mobileassistent.page.index.fragment.contacts_fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.ContactsBean;

import java.util.List;

public class ContactsAdapter extends BaseQuickAdapter<ContactsBean, BaseViewHolder> {

    public ContactsAdapter(int layoutResId, List<ContactsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsBean item) {
        if (item != null) {
            helper.setText(R.id.tv_friend_name, TextUtils.isEmpty(item.getName()) ?
                    MyApplication.getInstance().getString(R.string.wzxm) : item.getName());
            helper.setText(R.id.tv_friend_number, item.getNumber());
        }
        helper.addOnClickListener(R.id.iv_sms);
        helper.addOnClickListener(R.id.iv_copy);
        // Visibility is set in both branches because row views are recycled, and a reused row must
        // not keep the previous row's state.
        if (MyApplication.getInstance().sms_disabled == 0) {
            helper.setVisible(R.id.iv_sms, true);
        } else {
            helper.setVisible(R.id.iv_sms, false);
        }
    }
}
