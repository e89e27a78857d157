/*
 * Shows permission names as rows, each labelled with a fixed Chinese text when its lowercased
 * string contains a known permission token, or with the raw string when none matches. Rows are
 * inflated from agree_item only when no recycled view is passed in, and the row's TextView is
 * cached in a ViewHolder kept in the view's tag.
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

public class AgreeAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;

        /**
         * Held by reference and read on every call. getCount takes its size each time, so the list
         * must be non-null.
         */
        List<String> list;

        public AgreeAdapter(Context context, List<String> list) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
            this.context = context;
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.agree_item, null);
                holder.text = convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Branches are tested top to bottom, and the first substring match wins. For example,
            // "android.permission.READ_CALL_LOG" lowercases to "android.permission.read_call_log"
            // and takes the first label. None of the current tokens contains another, so order
            // matters only if an added token contains an existing one. A null element throws here.
            if (list.get(position).toLowerCase().contains("read_call_log")) {
                holder.text.setText("读取通话记录");
            } else if (list.get(position).toLowerCase().contains("call_phone")) {
                holder.text.setText("拨打电话");
            } else if (list.get(position).toLowerCase().contains("read_contacts")) {
                holder.text.setText("读取联系人");
            } else if (list.get(position).toLowerCase().contains("send_sms")) {
                holder.text.setText("发送短信");
            } else if (list.get(position).toLowerCase().contains("write_call_log")) {
                holder.text.setText("修改通话记录");
            } else if (list.get(position).toLowerCase().contains("record_audio") ) {
                holder.text.setText("录音");
            } else if (list.get(position).toLowerCase().contains("read_phone_numbers")) {
                holder.text.setText("读取手机号");
            } else if (list.get(position).toLowerCase().contains("read_phone_state")) {
                holder.text.setText("读取通话状态");
            } else if (list.get(position).toLowerCase().contains("read_external_storage")) {
                holder.text.setText("读取手机存储");
            } else if (list.get(position).toLowerCase().contains("write_external_storage")) {
                holder.text.setText("修改手机存储");
            } else if (list.get(position).toLowerCase().contains("read_sms")) {
                holder.text.setText("读取短信内容");
            } else if (list.get(position).toLowerCase().contains("access_fine_location")) {
                holder.text.setText("定位");
            } else if (list.get(position).toLowerCase().contains("receive_sms")) {
                holder.text.setText("监听短信收发");
            } else if (list.get(position).toLowerCase().contains("answer_phone_calls")) {
                holder.text.setText("接听或挂断电话");
            }else if (list.get(position).toLowerCase().contains("process_outgoing_calls")) {
                holder.text.setText("修改或放弃播出电话");
            }else {
                holder.text.setText(list.get(position));
            }
            return convertView;
        }

        /**
         * Caches the single label view, so findViewById runs once per inflated row and not on
         * every bind.
         */
        private class ViewHolder {
            TextView text;
        }
    }
