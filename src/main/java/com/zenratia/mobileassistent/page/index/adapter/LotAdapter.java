package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.bean.crm.LotBean;

import java.util.List;

/**
 * Batch (lot) choice list: each row shows the batch name and a radio mark for its ifSelect flag.
 * The list passed in is the one shown; setNewData refills that same list, so the caller's list
 * always holds the rows on screen.
 */
public class LotAdapter extends SimpleListAdapter<LotBean.DataBean> {

    public LotAdapter(Context context, List<LotBean.DataBean> list) {
        super(context, list);
    }

    public void setNewData(List<LotBean.DataBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_lot, parent, false);
            holder.name = convertView.findViewById(R.id.tv_lot_name);
            holder.select = convertView.findViewById(R.id.rb_lot_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(list.get(position).getName());
        holder.select.setChecked(list.get(position).isIfSelect());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        RadioButton select;
    }
}
