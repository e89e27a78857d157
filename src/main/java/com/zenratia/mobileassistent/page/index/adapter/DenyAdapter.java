/*
 * Shows a list of permission name strings as single-text rows, replacing each known permission
 * with a fixed Chinese label. Rows are recycled through a ViewHolder stored as the view's tag, and
 * a name that matches none of the known keys is shown unchanged.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;

import java.util.List;

public class DenyAdapter extends BaseAdapter {

    List<String> list;
    private LayoutInflater mInflater;
    Context context;

    public DenyAdapter(Context context, List<String> deny) {
        this.list = deny;
        mInflater = LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index, not the string, so callers read the text from their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters in agree_item are not
            // applied.
            convertView = this.mInflater.inflate(R.layout.agree_item, null);

            viewHolder.text = (TextView) convertView.findViewById(R.id.text);
            // Storing the holder on the view lets a recycled convertView skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Show a readable label for known permission names
        if (list.get(position).toLowerCase().contains("read_call_log")) {
            // Matching lowercases the string and looks for a substring, so a full name such as
            // android.permission.READ_CALL_LOG matches read_call_log; the checks run in order and
            // the first match wins.
            viewHolder.text.setText("读取通话记录");
        } else if (list.get(position).toLowerCase().contains("call_phone")) {
            viewHolder.text.setText("拨打电话");
        } else if (list.get(position).toLowerCase().contains("read_contacts")) {
            viewHolder.text.setText("读取联系人");
        } else if (list.get(position).toLowerCase().contains("send_sms")) {
            viewHolder.text.setText("发送短信");
        } else if (list.get(position).toLowerCase().contains("write_call_log")) {
            viewHolder.text.setText("修改通话记录");
        } else if (list.get(position).toLowerCase().contains("record_audio")) {
            viewHolder.text.setText("录音");
        } else if (list.get(position).toLowerCase().contains("read_phone_numbers")) {
            viewHolder.text.setText("读取手机号");
        } else if (list.get(position).toLowerCase().contains("read_phone_state")) {
            viewHolder.text.setText("读取通话状态");
        }else if (list.get(position).toLowerCase().contains("read_external_storage")) {
            viewHolder.text.setText("读取手机存储");
        }else if (list.get(position).toLowerCase().contains("write_external_storage")) {
            viewHolder.text.setText("修改手机存储");
        }else if (list.get(position).toLowerCase().contains("read_sms")) {
            viewHolder.text.setText("读取短信内容");
        }else if (list.get(position).toLowerCase().contains("access_fine_location")) {
            viewHolder.text.setText("定位");
        }else if (list.get(position).toLowerCase().contains("receive_sms")) {
            viewHolder.text.setText("监听短信收发");
        }else if (list.get(position).toLowerCase().contains("process_outgoing_calls")) {
            viewHolder.text.setText("修改或放弃播出电话");
        }else if (list.get(position).toLowerCase().contains("answer_phone_calls")) {
            viewHolder.text.setText("接听或挂断电话");
        } else {
            // A name with no match above is shown exactly as given.
            viewHolder.text.setText(list.get(position));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView text;
    }
}
