/*
 * Maps each option in the list, used as given, to a row from item_name_text whose only content is
 * the option's name.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.CustomizedField;

import java.util.List;

/**
 * Single-select option list of a custom field: one option name per row.
 */
public class TzzdAdapter extends SimpleListAdapter<CustomizedField.DataBean.OptionValueBean> {

    public TzzdAdapter(Context context, List<CustomizedField.DataBean.OptionValueBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when ListView passes no recycled row; the text view is looked up again on
        // every call because no holder is tagged on the row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_name_text, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_item_name);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
