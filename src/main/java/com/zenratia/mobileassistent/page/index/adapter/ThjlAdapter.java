package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.ThjlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's call history. Each row shows when the call was answered, its direction, its length
 * and a play button for its recording. The button follows the row's flags: "loading" while the
 * recording is being prepared (and not tappable), "pause" while it plays (disable is true), "play"
 * otherwise. Taps go to the ClickPlay callback with the recording URL; rows without a recording
 * have no button.
 */
public class ThjlAdapter extends SimpleListAdapter<ThjlBean.DataBean.RowsBean> {
    private ClickPlay clickPlay;
    /**
     * The row whose recording was played last, kept for the caller.
     */
    private ThjlBean.DataBean.RowsBean lastData;

    public ThjlAdapter(Context context) {
        super(context, new ArrayList<>());
    }

    public void updateData(List<ThjlBean.DataBean.RowsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setClickPlay(ClickPlay clickPlay) {
        this.clickPlay = clickPlay;
    }

    public ThjlBean.DataBean.RowsBean getLastData() {
        return lastData;
    }

    public void setLastData(ThjlBean.DataBean.RowsBean lastData) {
        this.lastData = lastData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_thjl, parent, false);
            holder.time = convertView.findViewById(R.id.tv_thjl_time);
            holder.type = convertView.findViewById(R.id.tv_thjl_type);
            holder.length = convertView.findViewById(R.id.tv_thjl_length);
            holder.play = convertView.findViewById(R.id.tv_thjl_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ThjlBean.DataBean.RowsBean item = list.get(position);

        // Service type "2" is an incoming call, every other type an outgoing one.
        holder.type.setText("2".equals(item.getServiceType()) ? "呼入" : "呼出");
        try {
            // answerTime and timeLength are in seconds.
            holder.time.setText(TextUtils.formatDateHm(String.valueOf(Long.parseLong(item.getAnswerTime()) * 1000)));
            long second = Long.parseLong(item.getTimeLength());
            holder.length.setText(second == 0 ? MyApplication.getInstance().getString(R.string.no_connect)
                    : String.format("%02d分%02d秒", second / 60, second % 60));
        } catch (NumberFormatException e) {
            holder.time.setText("");
            holder.length.setText("未知");
        }

        String path = item.getRecordUrl();
        if (TextUtils.isEmpty(path)) {
            holder.play.setVisibility(View.GONE);
            holder.play.setOnClickListener(null);
        } else {
            holder.play.setVisibility(View.VISIBLE);
            if (item.isLoading()) {
                holder.play.setText("加载中");
                holder.play.setEnabled(false);
            } else {
                holder.play.setText(item.isDisable() ? "暂停" : "播放");
                holder.play.setEnabled(true);
            }
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickPlay == null) {
                        return;
                    }
                    if (item.isDisable()) {
                        clickPlay.pause(path, item);
                    } else {
                        clickPlay.play(path, item);
                    }
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        TextView time;
        TextView type;
        TextView length;
        TextView play;
    }

    public interface ClickPlay {
        void play(String path, ThjlBean.DataBean.RowsBean rowsBean);

        void pause(String path, ThjlBean.DataBean.RowsBean rowsBean);
    }
}
