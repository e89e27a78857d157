/*
 * Shows the customized fields of a server contact as name/value rows. A row is inflated from
 * layout_customerinfo_item only when no recycled view is supplied, and its two TextViews are
 * cached in a ViewHolder stored in the view's tag.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.ServerContactsBean;

import java.util.List;

public class CustomerInfoAdapter extends BaseAdapter {
    /**
     * Held by reference, and getCount reads its size on each call, so it must be non-null.
     * Elements are read by position in getView.
     */
    List<ServerContactsBean.DataBean.RowsBean.CustomizedFieldBean> list;
    private LayoutInflater mInflater;

    public CustomerInfoAdapter(Context context, List<ServerContactsBean.DataBean.RowsBean.CustomizedFieldBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first bind of a row inflates it and stores the holder. Later binds of a recycled row
        // read the holder back from its tag and skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_customerinfo_item, null);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.value = convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and value are both written on each bind, so a recycled row keeps no stale value.
        holder.name.setText(list.get(position).getName());
        holder.value.setText(list.get(position).getValue());
        return convertView;
    }

    /**
     * Holds the name and value views so each recycled row looks them up only once.
     */
    private class ViewHolder {
        TextView name;
        TextView value;
    }
}
