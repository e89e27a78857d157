/*
 * Lists the options of one multi-choice field. Each row shows the option name and an image that is
 * visible whenever the option's flag is not 0. The adapter reads the caller's option list
 * directly, so flags toggled elsewhere appear after notifyDataSetChanged.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.CustomizedField;

import java.util.List;

public class FxAdapter extends BaseAdapter {
    List<CustomizedField.DataBean.OptionValueBean> list;
    private LayoutInflater mInflater;

    public FxAdapter(Context mContext, List<CustomizedField.DataBean.OptionValueBean> list) {
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Reuses the row view through the ViewHolder tag. Visibility is set on every bind, because a
     * recycled row may belong to a different option.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.fx_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(list.get(i).getName());
        if (list.get(i).getFlag() == 0) {
            // INVISIBLE rather than GONE keeps the image's space, so names stay in place whether
            // an option is flagged or not.
            viewHolder.img.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.img.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        TextView name;
        ImageView img;
    }
}
