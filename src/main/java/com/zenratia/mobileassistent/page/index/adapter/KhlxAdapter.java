/*
 * Fills item_name_text rows with each customer type's name from the shared list, reusing a
 * recycled row when one is given.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.CusType;

import java.util.List;

/**
 * Customer type choice list: one type name per row.
 */
public class KhlxAdapter extends SimpleListAdapter<CusType.DataBean> {

    public KhlxAdapter(Context context, List<CusType.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_name_text, parent, false);
        }
        // No holder is cached, so the name view is looked up again on every call, whether the row
        // is new or recycled.
        TextView name = convertView.findViewById(R.id.tv_item_name);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
