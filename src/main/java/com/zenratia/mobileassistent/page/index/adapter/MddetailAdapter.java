/*
 * Binds each call-list entry's name and number into item_mddetail rows, caching the row's two text
 * views in a holder set as the view's tag.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.HjmdBean;

import java.util.List;

/**
 * The entries of one call list: name and number per row.
 */
public class MddetailAdapter extends SimpleListAdapter<HjmdBean.DataBean.RowsBean> {

    public MddetailAdapter(Context context, List<HjmdBean.DataBean.RowsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row needs its views found; a recycled row gets its holder back
        // from the tag set when it was first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mddetail, parent, false);
            holder.name = convertView.findViewById(R.id.tv_md_name);
            holder.number = convertView.findViewById(R.id.tv_md_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both fields are overwritten on every call, so a recycled view never keeps the previous
        // entry's text.
        HjmdBean.DataBean.RowsBean item = list.get(position);
        holder.name.setText(item.getName());
        holder.number.setText(item.getNumber());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView number;
    }
}
