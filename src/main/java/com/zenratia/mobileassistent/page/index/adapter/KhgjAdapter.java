/*
 * Binds follow-up rows from the list held by SimpleListAdapter to item_khgj views, reusing each
 * recycled row's cached text views through a holder stored as the view's tag.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.KhgjBean;

import java.util.List;

/**
 * A customer's follow-up records: the follow-up text and when it was written. The list is used as
 * given, so rows the caller appends show after notifyDataSetChanged.
 */
public class KhgjAdapter extends SimpleListAdapter<KhgjBean.DataBean.RowsBean> {

    public KhgjAdapter(Context context, List<KhgjBean.DataBean.RowsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once, and its two text views are found and cached in the tag; a
        // recycled row takes them from its tag, so item_khgj must keep both ids.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_khgj, parent, false);
            holder.content = convertView.findViewById(R.id.tv_khgj_content);
            holder.time = convertView.findViewById(R.id.tv_khgj_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KhgjBean.DataBean.RowsBean item = list.get(position);
        holder.content.setText(item.getContent());
        // The creation time is shown exactly as the string in the row, without formatting.
        holder.time.setText(item.getCreateTime());
        return convertView;
    }

    private class ViewHolder {
        TextView content;
        TextView time;
    }
}
