/*
 * Shows one direction of call statistics, chosen by the "type" argument, for a period the user
 * picks with six radio buttons. The figures come from the serialized bean passed in the arguments,
 * and each button copies one period block into the same six text views. The custom-range button
 * also shows two read-only date fields that open a time picker. Once both a start and an end time
 * are set, it fetches range figures from the server. The listeners use the views assigned in
 * initView, so initView must run before setOnclickListener.
 */
package com.zenratia.mobileassistent.page.index.statistical;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.TrafficStatisticBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticalFragment extends BaseFragment {

    /**
     * These six result views are filled in the same order by every period handler: answer volume,
     * billing minutes, call volume, average talk time, capture rate and total talk time.
     */
    private TextView tvReceiveCount;
    private TextView tvCalCount;
    private TextView tvCallTotalCount;
    private TextView tvAvgLong;
    private TextView tvCallRate;
    private TextView tvCallTotalLong;
    /**
     * When this is 0, the call_out_* blocks are shown. Any other value shows the call_in_* blocks.
     * It is read once from the arguments in initView.
     */
    private int type;
    /**
     * This is the statistics snapshot from the arguments. request never writes to it, so the
     * preset buttons always show these original figures.
     */
    private TrafficStatisticBean.DataDTO dataBean;
    private RadioButton rbToday;
    private RadioButton rbWeek;
    private RadioButton rbMonth;
    private RadioButton rbYesterday;
    private RadioButton rblastMonth;
    private RadioButton rbSetting;
    /**
     * kset is the start field (cj_kset) and jset is the end field (cj_jset). Each one only
     * displays the chosen time, and pickTime tells them apart by view id.
     */
    EditText kset;
    EditText jset;
    /**
     * These rows hold the range fields. reset shows them only while rbSetting is checked.
     */
    LinearLayout ksline;
    LinearLayout jsline;
    /**
     * Each pickTime call builds a new picker and stores it here, replacing the previous one.
     */
    TimePickerView pvTime;

    /**
     * These hold epoch seconds as strings and stay empty until picked. Both must pass
     * StringUtil.isNotEmpty2 before a request is sent.
     */
    String startTime="";
    String endTime="";

    @Override
    protected int getResId() {
        return R.layout.layout_statistical_fragment;
    }

    /**
     * This builds and shows a dialog picker for the given field. On selection it rejects any time
     * on or after today. Otherwise it writes the formatted time into the field, stores seconds in
     * startTime or endTime by field id, and requests once both are present.
     */
    private void pickTime(final EditText text) {
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The field shows second precision. dayFormat gives just the date, which is used
                // to detect picks that fall on the current day.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

                String today = dayFormat.format(new Date());


                // The full string starts with the yyyy-MM-dd date, so "contains(today)" is true
                // exactly when the pick is on the current day. Any time from today on is rejected,
                // and so is any later one via the millisecond check. The field and stored times
                // stay unchanged.
                if (date.getTime()>System.currentTimeMillis()||format.format(date).contains(today)){
                    ToastUtils.showToast("选择的时间要小于当天零点值！");
                    return;
                }

                // The text is written only after the check passes, so a rejected pick leaves the
                // previous value visible.
                text.setText(format.format(date));

                // timestamps are sent to the server in seconds
                switch (text.getId()){
                    case R.id.cj_kset:
                        // Millis to seconds is done by keeping the first ten digits, e.g.
                        // "1234567890123" becomes "1234567890". This matches dividing by 1000 only
                        // while the value has 13 digits.
                        startTime=String.valueOf(date.getTime()).substring(0,10);
                        if (StringUtil.isNotEmpty2(startTime)&&StringUtil.isNotEmpty2(endTime)){
                            // Picking the first time does nothing further. The second pick, in
                            // either order, triggers the fetch, and re-picking either field later
                            // fetches again.
                            request(startTime,endTime);
                        }
                        break;
                    case R.id.cj_jset:
                        endTime=String.valueOf(date.getTime()).substring(0,10);
                        if (StringUtil.isNotEmpty2(startTime)&&StringUtil.isNotEmpty2(endTime)){
                            request(startTime,endTime);
                        }
                        break;
                }

            }
        }).setType(new boolean[]{true, true, true, true, true, true})
                .setContentTextSize(18)
                .isDialog(true)
                .build();

        // Picks are handled asynchronously in onTimeSelect after the dialog closes, not on return
        // from show.
        pvTime.show();

    }

    /**
     * This is left empty. All views and arguments are handled in initView.
     */
    @Override
    protected void initData() {


    }

    /**
     * This attaches one handler per period button plus the two picker fields. Each period handler
     * first calls reset, then shows the out or in block for that period depending on type.
     */
    @Override
    protected void setOnclickListener() {
        rbToday.setOnClickListener(v-> {
            // Today uses the same helpers as initView, so it restores the figures shown on first
            // display.
            reset(rbToday);
            if (type == 0) {
                setCallOutDay();
            } else {
                setCallInDay();
            }
        });
        rbWeek.setOnClickListener(v -> {
            reset(rbWeek);

            if (type == 0) {

                // If the block is missing, the handler returns after reset has already changed the
                // checked button. The views then keep the previous period's figures.
                if (dataBean.getCall_out_week() == null) {
                    return;
                }
                tvReceiveCount.setText(dataBean.getCall_out_week().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_out_week().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_out_week().getCallVolume());
                // Average talk time is shown with two decimals through Utils.formatFloat. The
                // capture rate goes through Utils.formatPercent, with "%" appended here.
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_out_week().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_out_week().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_out_week().getTotalTalkTime());
            } else {
                if (dataBean.getCall_in_week() == null) {
                    return;
                }
                tvReceiveCount.setText(dataBean.getCall_in_week().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_in_week().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_in_week().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_in_week().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_in_week().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_in_week().getTotalTalkTime());
            }
        });
        rbMonth.setOnClickListener(v -> {
            reset(rbMonth);

            if (type == 0) {

                if (dataBean.getCall_out_month() == null) {
                    return;
                }
                tvReceiveCount.setText(dataBean.getCall_out_month().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_out_month().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_out_month().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_out_month().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_out_month().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_out_month().getTotalTalkTime());
            } else {
                if (dataBean.getCall_in_month() == null) {
                    return;
                }
                tvReceiveCount.setText(dataBean.getCall_in_month().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_in_month().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_in_month().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_in_month().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_in_month().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_in_month().getTotalTalkTime());
            }
        });
        // Yesterday reads the last_day blocks and follows the same null rule and field order as
        // the other periods.
        rbYesterday.setOnClickListener(v -> {
            reset(rbYesterday);

            if (type == 0) {
                if (dataBean.getCall_out_last_day() == null) {
                    return;
                }
                tvReceiveCount.setText(dataBean.getCall_out_last_day().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_out_last_day().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_out_last_day().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_out_last_day().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_out_last_day().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_out_last_day().getTotalTalkTime());
            } else {
                if (dataBean.getCall_in_last_day() == null) {
                    return;
                }
                tvReceiveCount.setText(dataBean.getCall_in_last_day().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_in_last_day().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_in_last_day().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_in_last_day().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_in_last_day().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_in_last_day().getTotalTalkTime());
            }
        });
        // Last month reads the last_month blocks, and the same layout applies.
        rblastMonth.setOnClickListener(v -> {
            reset(rblastMonth);

            if (type == 0) {


                if (dataBean.getCall_out_last_month() == null) {
                    return;
                }

                tvReceiveCount.setText(dataBean.getCall_out_last_month().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_out_last_month().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_out_last_month().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_out_last_month().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_out_last_month().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_out_last_month().getTotalTalkTime());
            } else {
                if (dataBean.getCall_in_last_month() == null) {
                    return;
                }

                tvReceiveCount.setText(dataBean.getCall_in_last_month().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_in_last_month().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_in_last_month().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_in_last_month().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_in_last_month().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_in_last_month().getTotalTalkTime());
            }
        });
        // This first shows the time_range block from the argument snapshot, which can differ from
        // the range most recently picked, until the refetch below replaces it.
        rbSetting.setOnClickListener(v -> {
            reset(rbSetting);

            if (type == 0) {

                if (dataBean.getCall_out_time_range() == null) {
                    return;
                }

                tvReceiveCount.setText(dataBean.getCall_out_time_range().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_out_time_range().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_out_time_range().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_out_time_range().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_out_time_range().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_out_time_range().getTotalTalkTime());
            } else {

                if (dataBean.getCall_in_time_range() == null) {
                    return;
                }

                tvReceiveCount.setText(dataBean.getCall_in_time_range().getAnswerVolume());
                tvCalCount.setText(dataBean.getCall_in_time_range().getBillingMinutes());
                tvCallTotalCount.setText(dataBean.getCall_in_time_range().getCallVolume());
                tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_in_time_range().getAverageTalkTime(),2));
                tvCallRate.setText(Utils.formatPercent(dataBean.getCall_in_time_range().getCallCaptureRate()).concat("%"));
                tvCallTotalLong.setText(dataBean.getCall_in_time_range().getTotalTalkTime());
            }
            // Shows the cached range figures at once, then refetches if both times are set. The
            // response overwrites the views when it arrives, if this button is still checked.
            if (StringUtil.isNotEmpty2(startTime)&&StringUtil.isNotEmpty2(endTime)){
               request(startTime,endTime);
            }
        });
        // Both fields open the same picker. The id of the field passed in decides whether the
        // start or end time is stored.
        kset.setOnClickListener(v -> {
            pickTime(kset);
        });

        jset.setOnClickListener(v -> {
            pickTime(jset);
        });
    }

    /**
     * This unchecks all six buttons and then checks the given one, so exactly one stays checked.
     * It also toggles the range rows, which must happen before rbSetting's handler uses the
     * pickers.
     */
    private void reset(RadioButton radioButton) {
        rbToday.setChecked(false);
        rbYesterday.setChecked(false);
        rbWeek.setChecked(false);
        rbMonth.setChecked(false);
        rblastMonth.setChecked(false);
        rbSetting.setChecked(false);
        radioButton.setChecked(true);
        // The range rows are VISIBLE only for rb_setting. With GONE, the other periods free the
        // layout space those rows took.
        if (radioButton.getId()==R.id.rb_setting){
            ksline.setVisibility(View.VISIBLE);
            jsline.setVisibility(View.VISIBLE);
        }else {
            ksline.setVisibility(View.GONE);
            jsline.setVisibility(View.GONE);
        }
    }

    private void request(String startTime, String endTime) {
        // The success callback reads the time_range block for the current type. If that block is
        // null, or another period was checked before the reply came, the views keep what they
        // showed.
        NetManager.trafficData(new NetSubscriber<TrafficStatisticBean>() {
            @Override
            public void success(TrafficStatisticBean t) {
                if (!rbSetting.isChecked()) return;

                if (type == 0) {
                    if (t.getData().getCall_out_time_range() == null) {
                        return;
                    }
                    // The response's own time_range block is shown directly. dataBean is not
                    // updated, so switching away and back shows the snapshot figures again until
                    // the refetch lands.
                    tvReceiveCount.setText(t.getData().getCall_out_time_range().getAnswerVolume());
                    tvCalCount.setText(t.getData().getCall_out_time_range().getBillingMinutes());
                    tvCallTotalCount.setText(t.getData().getCall_out_time_range().getCallVolume());
                    tvAvgLong.setText(Utils.formatFloat(t.getData().getCall_out_time_range().getAverageTalkTime(),2));
                    tvCallRate.setText(Utils.formatPercent(t.getData().getCall_out_time_range().getCallCaptureRate()).concat("%"));
                    tvCallTotalLong.setText(t.getData().getCall_out_time_range().getTotalTalkTime());
                } else {

                    if (t.getData().getCall_in_time_range() == null) {
                        return;
                    }

                    tvReceiveCount.setText(t.getData().getCall_in_time_range().getAnswerVolume());
                    tvCalCount.setText(t.getData().getCall_in_time_range().getBillingMinutes());
                    tvCallTotalCount.setText(t.getData().getCall_in_time_range().getCallVolume());
                    tvAvgLong.setText(Utils.formatFloat(t.getData().getCall_in_time_range().getAverageTalkTime(),2));
                    tvCallRate.setText(Utils.formatPercent(t.getData().getCall_in_time_range().getCallCaptureRate()).concat("%"));
                    tvCallTotalLong.setText(t.getData().getCall_in_time_range().getTotalTalkTime());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The server's message is shown as a toast and the views are left as they were.
                ToastUtils.showToast(errorMsg);
            }
        },startTime,endTime);
    }

    /**
     * This looks up every view, configures the range fields, reads the arguments and shows today's
     * figures for the selected direction.
     */
    @Override
    protected void initView() {

        kset = getView(R.id.cj_kset);
        jset = getView(R.id.cj_jset);
        // With no cursor and no focus, a tap never opens the keyboard. It reaches the click
        // listener that opens the picker instead.
        kset.setInputType(InputType.TYPE_CLASS_TEXT);
        kset.setCursorVisible(false);
        kset.setFocusable(false);

        jset.setInputType(InputType.TYPE_CLASS_TEXT);
        jset.setCursorVisible(false);
        jset.setFocusable(false);

        tvReceiveCount = getView(R.id.tv_receive_count);
        tvCalCount = getView(R.id.tv_cal_count);
        tvCallTotalCount = getView(R.id.tv_call_total_count);
        tvAvgLong = getView(R.id.tv_avg_long);
        tvCallRate = getView(R.id.tv_call_rate);
        tvCallTotalLong = getView(R.id.tv_call_total_long);


        rbToday = getView(R.id.rb_today);
        rbWeek = getView(R.id.rb_week);
        rbMonth = getView(R.id.rb_month);


        rbYesterday = getView(R.id.rb_yesterday);
        rblastMonth = getView(R.id.rb_lastmonth);
        rbSetting = getView(R.id.rb_setting);

        ksline=getView(R.id.ksline);
        jsline=getView(R.id.jsline);

        Bundle bundle = getArguments();
        // A missing "type" key gives getInt's default of 0, which selects the outgoing blocks.
        type = bundle.getInt("type");
        dataBean = (TrafficStatisticBean.DataDTO) bundle.getSerializable("data");

        // The initial display matches rbToday's handler. No button is checked here by code, so any
        // checked state comes from the layout.
        if (type == 0) {
            setCallOutDay();
        } else {
            setCallInDay();
        }

    }

    /**
     * This fills the six views from the call_in_day block, or returns and leaves them untouched
     * when that block is null. initView and rbToday share it.
     */
    private void setCallInDay() {
        if (dataBean.getCall_in_day() == null) {
            return;
        }
        tvReceiveCount.setText(dataBean.getCall_in_day().getAnswerVolume());
        tvCalCount.setText(dataBean.getCall_in_day().getBillingMinutes());
        tvCallTotalCount.setText(dataBean.getCall_in_day().getCallVolume());
        tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_in_day().getAverageTalkTime(),2));
        tvCallRate.setText(Utils.formatPercent(dataBean.getCall_in_day().getCallCaptureRate()).concat("%"));
        tvCallTotalLong.setText(dataBean.getCall_in_day().getTotalTalkTime());
    }

    /**
     * This is the outgoing counterpart that reads call_out_day, with the same null rule and field
     * order.
     */
    private void setCallOutDay() {
        if (dataBean.getCall_out_day() == null) {
            return;
        }
        tvReceiveCount.setText(dataBean.getCall_out_day().getAnswerVolume());
        tvCalCount.setText(dataBean.getCall_out_day().getBillingMinutes());
        tvCallTotalCount.setText(dataBean.getCall_out_day().getCallVolume());
        tvAvgLong.setText(Utils.formatFloat(dataBean.getCall_out_day().getAverageTalkTime(),2));
        tvCallRate.setText(Utils.formatPercent(dataBean.getCall_out_day().getCallCaptureRate()).concat("%"));
        tvCallTotalLong.setText(dataBean.getCall_out_day().getTotalTalkTime());
    }


}
