/*
 * Binds call records into rows. Each row shows an optional contact name, a number, the answer time
 * and a duration label, plus three clickable icons. The number is the caller for service type "2"
 * and the callee otherwise, and it is masked unless the number_hidden preference is "0".
 * time2MinSec turns the duration in seconds into minute and second text or a fixed label, and
 * convert compares that result to decide the status colour.
 */
package com.zenratia.mobileassistent.page.index.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CallRecorderBean;

import java.math.BigDecimal;
import java.util.List;

public class CallRecordsAdapter extends BaseQuickAdapter<CallRecorderBean.DataBean.RowsBean, BaseViewHolder> {

    public CallRecordsAdapter(int layoutResId, List<CallRecorderBean.DataBean.RowsBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CallRecorderBean.DataBean.RowsBean item) {

        // Read on every bind, so a changed preference applies to rows bound afterwards. The
        // default "0" shows numbers in full.
        String numberHidden = SpUtils.getString("number_hidden","0");
        // The flag passed to setGone means visible. The name view is removed from layout when
        // isEmptyPlus reports the name empty, and shown otherwise.
        if (ToolUtils.getInstance().isEmptyPlus(item.getName())) {
            helper.setGone(R.id.tv_name,false);
        } else {
            helper.setGone(R.id.tv_name,true);
            helper.setText(R.id.tv_name,item.getName());
        }

        if ("0".equals(numberHidden)){
            if ("2".equals(item.getServiceType())){
                helper.setText(R.id.tv_number, item.getCaller());
            } else {
                helper.setText(R.id.tv_number, item.getCallee());
            }
        } else {
            if ("2".equals(item.getServiceType())){
                helper.setText(R.id.tv_number, TextUtils.getHiddenNumber(item.getCaller()));
            } else {
                helper.setText(R.id.tv_number, TextUtils.getHiddenNumber(item.getCallee()));
            }
        }


        // answerTime is parsed as a decimal and multiplied by 1000 before formatting. For example,
        // "12" becomes "12000". A null or non-numeric value throws and fails the bind.
        helper.setText(R.id.tv_data, TextUtils.formatDateHm(new BigDecimal(item.getAnswerTime()).multiply(new BigDecimal("1000")).toString()));


        // Grey is set before every bind, because a recycled row may still carry red from an
        // earlier record.
        helper.setTextColor(R.id.tv_status, MyApplication.getInstance().getResources().getColor(R.color.color_999999));
        String time = time2MinSec(item.getTimeLength());
        helper.setText(R.id.tv_status, time);
        // Turns red only if the no_connect string equals the text time2MinSec returns for zero
        // seconds.
        if (MyApplication.getInstance().getString(R.string.no_connect).equals(time)) {
            helper.setTextColor(R.id.tv_status, MyApplication.getInstance().getResources().getColor(R.color.color_DD3038));
        }

        // The flag means visible, so the SMS icon shows only while sms_disabled is 0.
        helper.setGone(R.id.iv_sms, MyApplication.getInstance().sms_disabled == 0);
        helper.addOnClickListener(R.id.iv_head);
        helper.addOnClickListener(R.id.iv_sms);
        helper.addOnClickListener(R.id.iv_copy);
    }

    /**
     * "0" gives the fixed not-connected label. "45" gives "00分45秒", and single-digit seconds are
     * not padded. "125" is split into 2 minutes and 5 seconds and gives "02分05秒". A negative value
     * leaves the empty string. Null or unparseable text is logged and gives the fixed unknown
     * label.
     */
    private String time2MinSec(String time) {
        String timeStr = "";
        try {
            long second = Long.parseLong(time);
            if (second == 0) {
                timeStr = "未接通";
            }
            if (second > 0 && second < 60) {
                timeStr = "00分" + second + "秒";
            }
            if (second >= 60) {
                long minute = second / 60;
                second = second % 60;
                timeStr = String.format("%02d分%02d秒", minute, second);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "time2MinSec: " + e.getMessage());
            timeStr = "未知";
        }
        return timeStr;
    }
}
