/*
 * Drives the home screen of a phone-dialing client: call statistics, a bulletin line, a banner,
 * and a list of task rows to dial, loaded through NetManager from a V2 or V1 task API depending on
 * WholeValue.sOver3024CC. Rows can be dialed by tapping them, or by an auto-dial loop that the
 * start button begins and that advances one row per PageBean event after a configurable delay.
 * DialedEvent removes finished rows and HomeRefreshBean schedules a reload, both arriving over
 * EventBus. The loop shares state with other screens through MyApplication fields (timeInter,
 * callState, auto_phone, okma_call_pop) and WorkListHelper. initView must run before
 * setOnclickListener and initData, because those use the views and adapter that initView assigns.
 */
package com.zenratia.mobileassistent.page.index.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.AutoCallBean;
import com.zenratia.mobileassistent.bean.BulletinBean;
import com.zenratia.mobileassistent.bean.CusInfo;
import com.zenratia.mobileassistent.bean.CusinfoResult;
import com.zenratia.mobileassistent.bean.HomeRefreshBean;
import com.zenratia.mobileassistent.bean.Information;
import com.zenratia.mobileassistent.bean.PageBean;
import com.zenratia.mobileassistent.bean.SaveResult;
import com.zenratia.mobileassistent.bean.StatisticalBean;
import com.zenratia.mobileassistent.bean.WorkTaskBean;
import com.zenratia.mobileassistent.bean.WorkTaskBeanV1;
import com.zenratia.mobileassistent.bean.crm.LotBean;
import com.zenratia.mobileassistent.bean.work.DialedEvent;
import com.zenratia.mobileassistent.contacts.UsingConstants;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.helper.WindowHelper;
import com.zenratia.mobileassistent.page.helper.WorkListHelper;
import com.zenratia.mobileassistent.page.index.MainActivity;
import com.zenratia.mobileassistent.page.index.adapter.LotAdapter;
import com.zenratia.mobileassistent.page.index.adapter.TaskAdapter;
import com.zenratia.mobileassistent.page.index.dialPhone.NoReceivePhoneActivity;
import com.zenratia.mobileassistent.page.index.sms.HangUpActivity;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;
import com.zenratia.mobileassistent.page.index.statistical.TaskStatisticalActivity;
import com.zenratia.mobileassistent.page.setting.SettingActivity;
import com.zenratia.mobileassistent.view.MyTextView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    /**
     * Request code that setfc passes to startActivityForResult when it opens the
     * overlay-permission settings screen.
     */
    private static final int OVERLAY_PERMISSION_REQ_CODE = 100;
    RecyclerView mRvTaskRecyclerView;
    private TextView mTvTodayCall;
    private TextView mTvAvgTalkTime;
    private TextView mTvDialTime;
    private TextView mTvCallRate;
    private TextView mCallTotalCount;
    private TextView mCallTotalTime;
    private TextView tvSocketStatus;
    private TaskAdapter taskAdapter;
    /**
     * Initial backing list given to TaskAdapter; after that, every read goes through
     * taskAdapter.getData(), which setNewData and remove change.
     */
    private List<WorkTaskBean.DataBean.RowsBean> taskList = new ArrayList<>();
    /**
     * Fragment-bound MyHandler created at the end of initView; it renders statistics from the
     * messages it receives.
     */
    private Handler myHandler;
    private List<Integer> bannerImgList = new ArrayList<>();
    private Banner banner;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Carries every delayed task in this class: reloads, auto-dial steps and the overlay check.
     * onDestroy clears it so none of them runs after the fragment is gone.
     */
    Handler handler = new Handler();
    private TextView mTvWork;
    /**
     * Server-side task total from the V2 API, decremented locally each time a row is dropped. The
     * V1 path never sets it.
     */
    private int mWorkTotal = 0;

    LinearLayout start;
    TextView zdhj_text;
    ImageView zdhj_img;
    LinearLayout zdhj_line;
    LinearLayout more;
    /**
     * Batch rows shown in pc_dialog; each row's ifSelect flag marks the chosen batch, and the
     * commit button checks those flags.
     */
    private final List<LotBean.DataBean> lotBeanList = new ArrayList<>();
    private RelativeLayout ccBind;
    LinearLayout bulletLine;
    MyTextView bulletContent;

    LotAdapter lotAdapter;
    TextView sqkhzl;

    /**
     * Pull-to-refresh and load-more both reload statistics and tasks, sharing one `time` stamp so
     * that quick repeated gestures are throttled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setOnclickListener() {

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // With call_method 3 the SIP data is fetched again on every pull, whether or not
                // the throttle below lets the reload through.
                if (SpUtils.getInt("call_method", 0) == 3) {
                    WindowHelper.getInstance().getSipData();
                }
                // A pull within 1000 ms of the previous gesture only closes the header after 500
                // ms. `time` is updated on every pull, so pulls 800 ms apart keep skipping the
                // reload until a full second passes.
                if (System.currentTimeMillis() - time > 1000) {
                    getStatisticalInfo();
                    getTaskInfo();

                    // The header closes after 2 s at most; getTaskInfo and showStatistical call
                    // finishLoadView, which can close it sooner.
                    smartRefreshLayout.finishRefresh(2000);
                } else {
                    smartRefreshLayout.finishRefresh(500);
                }
                time = System.currentTimeMillis();
            }
        });
        // Same throttle as refresh with the shared `time`, so a load-more within a second of a
        // refresh sends no requests.
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (System.currentTimeMillis() - time > 1000) {
                    getStatisticalInfo();
                    getTaskInfo();
                    smartRefreshLayout.finishLoadMore(2000);
                } else {
                    smartRefreshLayout.finishLoadMore(500);

                }
                time = System.currentTimeMillis();
            }
        });
    }

    /**
     * Schedules a task reload 2 s after the event. getTaskInfo may still skip the request because
     * of the auto-dial check or its 5-second throttle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeRefreshBean homeRefreshBean) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTaskInfo();
            }
        }, 2000);
    }

    /**
     * Time of the last refresh or load-more gesture, in epoch milliseconds; 0 lets the first
     * gesture through.
     */
    long time = 0;

    /**
     * True while auto-dialing. The start button sets it, and the stop button or an empty list in
     * onMessageEvent(PageBean) clears it. While it is set, row taps are refused and getTaskInfo
     * keeps the current rows while any row is not flagged "2".
     */
    private boolean start_flag = false;

    /**
     * One step of the auto-dial loop: after time_inter seconds, dial the first row not flagged
     * "2", or end auto mode when no rows remain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PageBean pageBean) {
        LogUtils.w(TAG, "PageBean Event : " + System.currentTimeMillis());
        long curTime = System.currentTimeMillis();
        // Events are debounced through the shared timeInter, which is only updated when an event
        // gets past this check. Any PageBean within 2000 ms of the last accepted one is ignored,
        // wherever it was posted from, except the loop's own re-post below, which clears it.
        if (curTime - MyApplication.getInstance().timeInter < 2000) {
            LogUtils.w(TAG, "PageBean return");
            return;
        }
        if (start_flag) {
            // time_inter is stored in seconds as a string; the default "5" gives a 5000 ms delay,
            // and "3" would give 3000 ms.
            int time = Integer.parseInt(SpUtils.getString("time_inter", "5")) * 1000;
            // Runs before the delay. While undialed rows remain under auto mode it only refreshes
            // the counter, so a server reload happens only once every row is flagged "2" or the
            // list is empty.
            getTaskInfo();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A nonzero callState abandons this step, and nothing here posts another
                    // event, so the loop resumes only when the next PageBean arrives.
                    if (MyApplication.getInstance().callState != 0) {
                        return;
                    }
                    List<WorkTaskBean.DataBean.RowsBean> data = taskAdapter.getData();
                    // No rows left: auto mode ends, okma_call_pop gets back the value saved when
                    // auto mode started, and the button returns to its start look.
                    if (data == null || data.size() <= 0) {
                        ToastUtils.showToast(getString(R.string.zwhjrw));
                        MyApplication.getInstance().okma_call_pop = call_pop;
                        start_flag = false;
                        zdhj_text.setText(getString(R.string.kszd));
                        zdhj_img.setImageResource(R.mipmap.start);
                        start.setBackgroundResource(R.drawable.save_shape);
                    } else {
                        // Checked again because the user may have pressed stop during the delay.
                        if (start_flag) {
                            // Only the first row not flagged "2" is handled; the break ends the
                            // loop after it, whether that row was dialed or dropped.
                            for (int i = 0; i < data.size(); i++) {
                                WorkTaskBean.DataBean.RowsBean rowsBean = data.get(i);
                                if ("2".equals(rowsBean.getFlag())) {
                                    continue;
                                }
                                String number1 = rowsBean.getNumber1();
                                String key = rowsBean.getKey();
                                String extra = rowsBean.getExtra();
                                String phone = ToolUtils.getInstance().getRealPhone(number1, extra);
                                // A row already dialed (matched by phone plus key) is dropped and
                                // a new PageBean is posted to move to the next row. timeInter is
                                // cleared first so the debounce lets that event through, also with
                                // a time_inter below 2 s.
                                if (WorkListHelper.getInstance().includeNum(phone + key)) {
                                    taskAdapter.remove(i);
                                    notifyDataView(--mWorkTotal);
                                    MyApplication.getInstance().timeInter = 0;
                                    EventBus.getDefault().post(new PageBean());
                                } else {
                                    LogUtils.w(TAG, "PageBean Event: " + phone + "@" + key);
                                    // Dials the row. The loop continues only when the next
                                    // PageBean arrives.
                                    PhoneUtils.call(phone, key, getActivity());
                                }
                                break;
                            }
                        }
                    }
                }
            }, time);
        }
        // Recorded for every event that passes the debounce, even when start_flag is false, so
        // that event also blocks the next 2000 ms.
        MyApplication.getInstance().timeInter = System.currentTimeMillis();
        LogUtils.w(TAG, "PageBean Event: 记录时间 ->" + MyApplication.getInstance().timeInter);
    }

    /**
     * Removes at most one row, the first whose resolved number equals the event's number and whose
     * key matches. An empty key in the event matches any key, so the first row with that number is
     * removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DialedEvent dialedEvent) {
        if (dialedEvent == null) return;
        List<WorkTaskBean.DataBean.RowsBean> data = taskAdapter.getData();
        if (data.isEmpty()) return;
        String rmnumber = dialedEvent.getNum();
        String rmkey = dialedEvent.getKey();
        LogUtils.w(TAG, "need remove: " + rmnumber + "&" + rmkey);
        WorkTaskBean.DataBean.RowsBean rowsBean = null;
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            rowsBean = data.get(i);
            String number = rowsBean.getNumber1();
            String extralNumber = rowsBean.getExtra();
            // Numbers are resolved through getRealPhone, as when dialing, so the comparison uses
            // the same form that was dialed.
            number = ToolUtils.getInstance().getRealPhone(number, extralNumber);

            String key = rowsBean.getKey();
            boolean phoneFlag = number.equals(rmnumber);
            boolean keyFlag = key.equals(rmkey);
            if (TextUtils.isEmpty(rmkey)) {
                keyFlag = true;
            }
            if (phoneFlag && keyFlag) {
                Log.d(TAG, "DialedEvent: " + number + "&" + rmkey);
                position = i;
                LogUtils.w(TAG, "remove: " + position + ">" + rmnumber + "&" + rmkey);
                break;
            }
        }
        // When no row matches, the list and mWorkTotal stay unchanged.
        if (position != -1) {
            taskAdapter.remove(position);
            notifyDataView(--mWorkTotal);
        }
    }

    /**
     * Shows or hides the auto-dial row on request; initView sets its first state from call_method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AutoCallBean autoCallBean) {
        if (autoCallBean.isShow()) {
            zdhj_line.setVisibility(View.VISIBLE);
        } else {
            zdhj_line.setVisibility(View.GONE);
        }
    }

    EditText name;
    EditText lxhm;
    TextView commit;
    TextView cancel;
    Dialog pc_dialog;
    ListView pc_lv;
    /**
     * okma_call_pop as it was when auto mode started; stopping, or the loop running out of rows,
     * writes it back.
     */
    int call_pop = 0;

    /**
     * Payload that save_request sends to the server.
     */
    Information info;

    boolean clickFlag = false;


    /**
     * Id of the batch row last tapped in pc_dialog; khzl(true) sends it.
     */
    String batch;

    /**
     * Requests a customer import from the server, limited to `batch` when withBatch is true. A
     * nonblank tip takes priority in the toast; otherwise the total decides it, so a total of 12
     * shows "成功导入总数：12". Tasks are reloaded only when the response has data.
     */
    public void khzl(boolean withBatch) {
        CusInfo cusInfo = new CusInfo();
        if (withBatch) {
            cusInfo.setBatch(batch);
        }
        NetManager.khzl(cusInfo, new NetSubscriber<CusinfoResult>() {
            @Override
            public void success(CusinfoResult result) {
                if (result == null || result.getData() == null) {
                    ToastUtils.showToast(getString(R.string.zwktj));
                } else {
                    if (StringUtil.isNotEmpty2(result.getData().getTip())) {
                        ToastUtils.showToast(result.getData().getTip());
                    } else {
                        if (result.getData().getTotal() == 0) {
                            ToastUtils.showToast(getString(R.string.zwktj));
                        } else if (result.getData().getTotal() == -1) {
                            ToastUtils.showToast(result.getData().getTip());
                        } else {
                            ToastUtils.showToast("成功导入总数：" + result.getData().getTotal());
                        }
                    }
                    // Goes through getTaskInfo, so the 5-second throttle and the auto-dial check
                    // can still skip the reload.
                    getTaskInfo();
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("jsono", msg + "错误日志");
                ToastUtils.showToast(msg);
            }
        });
    }


    /**
     * Unregisters from EventBus, which initView registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Queued auto-dial steps and list reloads go with the screen.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Sends info to the server and shows its tip, or a success string when there is no tip, then
     * reloads tasks whatever the data held.
     */
    private void save_request() {
        NetManager.save_cus(info, new NetSubscriber<SaveResult>() {
            @Override
            public void success(SaveResult result) {

                if (result.getData() != null) {
                    if (StringUtil.isNotEmpty2(result.getData().getTip())) {
                        ToastUtils.showToast(result.getData().getTip());
                    } else {
                        ToastUtils.showToast(getString(R.string.czcg));
                    }

                } else {
                    ToastUtils.showToast(getString(R.string.czcg));
                }
                getTaskInfo();
            }

            @Override
            public void onFailure(String error_msg) {
                Log.i("jsono", error_msg + "错误日志");
                ToastUtils.showToast(error_msg);
            }
        });
    }


    /**
     * Shows the content of the first bulletin row only; an empty row list or a failed request
     * hides the bulletin line.
     */
    private void initDisplay() {
        NetManager.bulletGet(new NetSubscriber<BulletinBean>() {
            @Override
            public void success(BulletinBean bulletinBean) {
                if (bulletinBean.getData().getRows() != null && bulletinBean.getData().getRows().size() > 0) {
                    bulletLine.setVisibility(View.VISIBLE);
                    bulletContent.setText(bulletinBean.getData().getRows().get(0).getContent());
                } else {
                    bulletLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String error_msg) {
                bulletLine.setVisibility(View.GONE);
                ToastUtils.showToast(error_msg);
            }
        });
    }

    /**
     * Binds views, registers for EventBus, and builds the batch dialog, the more popup and the
     * task list with its click handlers.
     */
    @Override
    protected void initView() {
        mTvWork = getView(R.id.tv_work_total);
        bulletLine = getView(R.id.bullet_line);
        bulletContent = getView(R.id.bullet_content);
        // auto_phone stays 0 until the start button sets it to 1; the stop button sets it back to
        // 0.
        MyApplication.getInstance().auto_phone = 0;
        EventBus.getDefault().register(this);
        start = getView(R.id.start);
        zdhj_text = getView(R.id.zdhj_text);
        zdhj_img = getView(R.id.zdhj_img);
        zdhj_line = getView(R.id.zdhj_line);

        // Only call_method 0 shows the auto-dial row at start; AutoCallBean events can change it
        // later.
        if (SpUtils.getInt("call_method", 0) == 0) {
            zdhj_line.setVisibility(View.VISIBLE);
        } else {
            zdhj_line.setVisibility(View.GONE);
        }

        // Built once and reused; initDialog sets a new adapter on pc_lv each time it opens.
        pc_dialog = new Dialog(getActivity(), R.style.custom_dialog);
        pc_dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.pc_dialog, null));
        pc_lv = pc_dialog.findViewById(R.id.pc_lv);
        cancel = pc_dialog.findViewById(R.id.cancel);
        commit = pc_dialog.findViewById(R.id.commit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pc_dialog.dismiss();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commit needs at least one batch marked selected; `batch` was set by the row tap
                // that selected it.
                boolean ifCheck = false;
                for (int i = 0; i < lotBeanList.size(); i++) {
                    if (lotBeanList.get(i).isIfSelect()) {
                        ifCheck = true;
                    }
                }
                if (!ifCheck) {
                    ToastUtils.showToast("请选择批次");
                } else {
                    pc_dialog.dismiss();
                    khzl(true);
                }
            }
        });

        // Toggles auto mode. The calling-number check comes before the toggle, so without a
        // calling number set even stopping is refused.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PhoneUtils.isSettingNumber()) {
                    ViewUtils.setCallNumber(getActivity());
                    return;
                }

                if (!start_flag) {
                    List<WorkTaskBean.DataBean.RowsBean> data = taskAdapter.getData();
                    if (data.size() > 0) {
                        // Saves okma_call_pop so stop, or the loop finding no rows, can restore
                        // it.
                        call_pop = MyApplication.getInstance().okma_call_pop;
                        MyApplication.getInstance().auto_phone = 1;
                        start_flag = true;
                        zdhj_text.setText(getString(R.string.ztzd));
                        zdhj_img.setImageResource(R.mipmap.zhanting);
                        start.setBackgroundResource(R.drawable.zdhj_shape);
                        // The first step dials row 0 whatever its flag; later steps in
                        // onMessageEvent(PageBean) skip rows flagged "2".
                        String number1 = data.get(0).getNumber1();
                        String key = data.get(0).getKey();
                        String extra = data.get(0).getExtra();
                        String phone = ToolUtils.getInstance().getRealPhone(number1, extra);
                        // An already dialed first row is dropped and a PageBean posted. timeInter
                        // is not cleared here, so if an accepted PageBean arrived in the last 2000
                        // ms, this one is ignored.
                        if (WorkListHelper.getInstance().includeNum(phone + key)) {
                            taskAdapter.remove(0);
                            notifyDataView(--mWorkTotal);
                            EventBus.getDefault().post(new PageBean());
                        } else {
                            PhoneUtils.call(phone, key, getActivity());
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.zwhjrw));
                    }
                } else {
                    // Stopping resets auto_phone and okma_call_pop and restores the start look.
                    // Steps already queued check start_flag again and do nothing.
                    MyApplication.getInstance().auto_phone = 0;
                    MyApplication.getInstance().okma_call_pop = call_pop;
                    start_flag = false;
                    zdhj_text.setText(getString(R.string.kszd));
                    zdhj_img.setImageResource(R.mipmap.start);
                    start.setBackgroundResource(R.drawable.save_shape);
                }
            }
        });

        // Inflated and built once; the focusable flag lets an outside touch dismiss the popup.
        moreView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_more, null);
        moreWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sqkhzl = moreView.findViewById(R.id.khzl);
        more = getView(R.id.more);
        sqkhzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreWindow.dismiss();

                // With lot_switch 1 the user picks a batch first; otherwise the counter is bumped
                // and the import runs without a batch.
                if (MyApplication.getInstance().lot_switch == 1) {
                    initDialog();
                } else {
                    UsingConstants.HOME_APPLICATION_MATERIALS++;
                    khzl(false);
                }
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (moreWindow.isShowing()) {
                    moreWindow.dismiss();

                } else {
                    // Opens the popup 90 dp left of and 100 dp above the more button's drop-down
                    // position.
                    moreWindow.showAsDropDown(more, -SmartUtil.dp2px(90), -SmartUtil.dp2px(100));

                }
            }
        });
        // The cast throws unless the host activity is a MainActivity; the null checks below only
        // cover a fragment that is not attached.
        MainActivity mainActivity = (MainActivity) getActivity();

        getView(R.id.tjbb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentActivity(getActivity(), TaskStatisticalActivity.class);
            }
        });
        getView(R.id.thjl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainActivity != null) {
                    mainActivity.showCallFragment();
                }
            }
        });
        getView(R.id.khzl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mainActivity != null) {
                    mainActivity.showCustomerFragment();
                }
            }
        });
        getView(R.id.bhsz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentActivity(getActivity(), SettingActivity.class);
            }
        });
        // The dxmb entry is shown only when sms_disabled is 0.
        if (MyApplication.getInstance().sms_disabled == 0) {
            getView(R.id.dxmb).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.dxmb).setVisibility(View.GONE);

        }
        getView(R.id.dxmb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentActivity(getActivity(), HangUpActivity.class);

            }
        });
        getView(R.id.wjld).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intentActivity(getActivity(), NoReceivePhoneActivity.class);

            }
        });

        smartRefreshLayout = getView(R.id.sl_refresh);
        // The header is set only when the fragment is attached, because ClassicsHeader needs the
        // activity as its context.
        if (isAdded()) {
            // 设置下拉刷新头部样式
            smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        }

        mRvTaskRecyclerView = getView(R.id.rv_task_recyclerView);
        mRvTaskRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskAdapter = new TaskAdapter(R.layout.layout_contacts_item, taskList);
        mRvTaskRecyclerView.setAdapter(taskAdapter);

        // A tap dials the row by hand unless auto mode runs, then schedules a reload after 2 s.
        // The reload is scheduled even when the position guard below fails.
        taskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (!start_flag) {
                    if (!PhoneUtils.isSettingNumber()) {
                        ViewUtils.setCallNumber(getActivity());
                        return;
                    }
                    // Guards against a position past the current rows, as when the list changed
                    // between layout and tap.
                    if (position < taskAdapter.getItemCount()) {
                        WorkTaskBean.DataBean.RowsBean row = taskAdapter.getData().get(position);
                        String extralNumber = row.getExtra();
                        String number = row.getNumber1();
                        number = ToolUtils.getInstance().getRealPhone(number, extralNumber);
                        String key = row.getKey();
                        Log.d(TAG, "onItemClick: " + number + " " + key);
                        PhoneUtils.call(number, key, getActivity());
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getTaskInfo();
                        }
                    }, 2000);
                } else {
                    ToastUtils.showToast("正在自动呼叫中...");
                }

            }
        });
        taskAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String extralNumber = taskAdapter.getData().get(position).getExtra();
                String number = taskAdapter.getData().get(position).getNumber1();
                // When numbers are hidden and the row has extra, the base64-decoded extra is used
                // as the number for SMS.
                if (ToolUtils.getInstance().isNumHidden() && !ToolUtils.getInstance().isEmptyPlus(extralNumber)) {
                    number = ToolUtils.getInstance().base64Decode(extralNumber);
                }
                int id = view.getId();
                if (id == R.id.iv_copy) {
                    // Hidden numbers cannot be copied; the user is told to tap the row to dial
                    // instead.
                    if (ToolUtils.getInstance().isNumHidden()) {
                        ToastUtils.showToast("无法复制,点击即可拨打");
                        return;
                    }
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Lable", number);
                    cmb.setPrimaryClip(mClipData);
                    ToastUtils.showToast(getString(R.string.hmyfz));
                } else if (id == R.id.iv_sms) {
                    Bundle bundle = new Bundle();
                    bundle.putString("number", number);
                    IntentUtils.intentActivity(getActivity(), SmsSendActivity.class, bundle);
                }
            }
        });

        View empty = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_empty, null, false);
        // Shown by the adapter whenever it has no rows.
        taskAdapter.setEmptyView(empty);

        mTvTodayCall = getView(R.id.tv_today_call);
        mTvAvgTalkTime = getView(R.id.tv_incoming_count);
        mTvDialTime = getView(R.id.tv_dial_time);
        mTvCallRate = getView(R.id.tv_avg_time);
        mCallTotalCount = getView(R.id.call_total_count);
        mCallTotalTime = getView(R.id.call_total_time);
        tvSocketStatus = getView(R.id.tv_socket_status);
        banner = getView(R.id.banner);

        TextView tvTodayTitle = getView(R.id.tv_today_title);
        TextView tvTaskTitle = getView(R.id.tv_task_title);

        ViewUtils.setFontMedium(tvTodayTitle);
        ViewUtils.setFontMedium(tvTaskTitle);
        ViewUtils.setFontMedium(mTvTodayCall);
        ViewUtils.setFontMedium(mTvAvgTalkTime);
        ViewUtils.setFontMedium(mTvDialTime);
        ViewUtils.setFontMedium(mTvCallRate);
        ViewUtils.setFontMedium(mCallTotalCount);
        ViewUtils.setFontMedium(mCallTotalTime);

        myHandler = new MyHandler(HomeFragment.this);
    }

    /**
     * Renders "已加载X条/共Y条", where X is the adapter's current row count and Y is size. With 20 rows
     * loaded of 150, dropping one gives "已加载19条/共149条". Outside V2 mode the counter is hidden.
     */
    private void notifyDataView(int size) {
        if (WholeValue.sOver3024CC) {
            mTvWork.setVisibility(View.VISIBLE);
            mTvWork.setText("已加载" + taskAdapter.getData().size() + "条/共" + size + "条");
        } else {
            mTvWork.setVisibility(View.GONE);
        }
    }

    PopupWindow moreWindow;
    View moreView;

    /**
     * Sets a new LotAdapter over lotBeanList, fetches the batch list, and shows pc_dialog only
     * when that request succeeds.
     */
    private void initDialog() {
        lotAdapter = new LotAdapter(getActivity(), lotBeanList);
        pc_lv.setAdapter(lotAdapter);
        NetManager.queryBatchList(new NetSubscriber<LotBean>() {
            @Override
            public void success(LotBean lotBean) {
                if (lotBean != null && lotBean.getData() != null) {
                    Log.d(TAG, "queryBatchList success: ");
                    lotAdapter.setNewData(lotBean.getData());
                }
                pc_dialog.show();
            }

            @Override
            public void onFailure(String error_msg) {
                ToastUtils.showToast(error_msg);
            }
        });
        pc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Clears every flag first, so exactly one batch is selected after a tap.
                for (int i = 0; i < lotBeanList.size(); i++) {
                    lotBeanList.get(i).setIfSelect(false);
                }
                lotBeanList.get(position).setIfSelect(true);
                lotAdapter.notifyDataSetChanged();
                batch = lotBeanList.get(position).getId();
            }
        });
    }

    /**
     * Shows the connected or disconnected string on the status label; tvSocketStatus must already
     * be bound by initView.
     */
    public void setConnectStatus(boolean isConnect) {
        tvSocketStatus.setText(isConnect ? getString(R.string.ylj) : getString(R.string.dklj));
    }

    @Override
    protected void initData() {
        // Builds the banner, loads statistics and tasks, then the bulletin.
        initBannerList();
        getData();
        initDisplay();
    }

    /**
     * After 100 ms, if the overlay permission is missing, shows a hint; 1 s later it opens the
     * system overlay settings for this package, using OVERLAY_PERMISSION_REQ_CODE.
     */
    private void setfc() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Settings.canDrawOverlays(getActivity())) {
                    ToastUtils.showToast((getString(R.string.xfcqx)));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
                        }
                    }, 1000);
                }
            }
        }, 100);
    }


    /**
     * The banner has a single local image, and its click listener does nothing.
     */
    private void initBannerList() {
        bannerImgList.clear();
        bannerImgList.add(R.mipmap.banner3);
        BannerImageAdapter mBannerAdapter = new BannerImageAdapter<Integer>(bannerImgList) {
            @Override
            public void onBindView(BannerImageHolder holder, Integer data, int position, int size) {
                holder.imageView.setImageDrawable(MyApplication.getInstance().getDrawable(data));
            }
        };
        banner.setAdapter(mBannerAdapter)
                .setIndicator(new CircleIndicator(getActivity()))
                .addBannerLifecycleObserver(this)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {

                    }
                });
    }


    /**
     * Shows the list and the start button once both requests have been sent; each response fills
     * its own views later.
     */
    private void getData() {
        getStatisticalInfo();
        getTaskInfo();

        mRvTaskRecyclerView.setVisibility(View.VISIBLE);
        start.setVisibility(View.VISIBLE);

    }

    /**
     * lastTime throttles task requests, and taskSize is the row count after the last load;
     * getTaskInfo compares the two to set update.
     */
    private long lastTime = 0;
    private int taskSize = 0;
    boolean update = true;

    /**
     * Decides whether to request tasks. It keeps the current rows while auto mode still has a row
     * not flagged "2", skips when no CC address is set, and skips within 5 s of the last request.
     */
    public void getTaskInfo() {
        List<WorkTaskBean.DataBean.RowsBean> data = taskAdapter.getData();
        if (start_flag) {
            boolean flag = false;
            if (!data.isEmpty()) {
                for (int i = 0; i < data.size(); i++) {
                    if (!"2".equals(data.get(i).getFlag())) {
                        flag = true;
                        break;
                    }
                }
            }
            if (flag) {
                notifyDataView(mWorkTotal);
                return;
            }
        }
        // Without a CC address there is nothing to query; only the refresh spinners are closed.
        if (TextUtils.isEmpty(Utils.getCcIp())) {
            finishLoadView();
            return;
        }
        // Requests at 0 ms and 5000 ms go out; a call at 3000 ms only closes the spinners.
        if (System.currentTimeMillis() - lastTime < 5000) {
            finishLoadView();
            return;
        }
        // update is true when the list is empty or its size differs from the last loaded size.
        // Loading 20 rows and then dropping 2 gives 18, which is not 20, so update is true.
        update = data.size() == 0 ? true : data.size() != taskSize;
        lastTime = System.currentTimeMillis();
        dealWorkRequest();
    }

    /**
     * V2 gives rows plus a server total and updates the counter; V1 gives a flat list that is
     * converted into V2 rows. Both pass rows through WorkListHelper.clearDialedNum before display.
     */
    private void dealWorkRequest() {
        if (WholeValue.sOver3024CC) {
            NetManager.getTaskApiV2(new NetSubscriber<WorkTaskBean>() {
                @Override
                public void success(WorkTaskBean workTaskBean) {

                    if (workTaskBean == null || workTaskBean.getData() == null || workTaskBean.getData().getRows() == null) {
                        LogUtils.w(TAG, "get1 TaskV2: 0");
                        mWorkTotal = 0;
                        notifyDataView(mWorkTotal);
                    } else {
                        List<WorkTaskBean.DataBean.RowsBean> rowsBeans = workTaskBean.getData().getRows();
                        LogUtils.w(TAG, "get2 TaskV2: " + rowsBeans.size());
                        // Filtered through the same WorkListHelper whose includeNum the auto-dial
                        // loop checks.
                        List<WorkTaskBean.DataBean.RowsBean> newRows = WorkListHelper.getInstance().clearDialedNum(rowsBeans);
                        taskAdapter.setNewData(newRows);
                        // taskSize counts the rows after filtering, so getTaskInfo compares
                        // against what is shown.
                        taskSize = newRows.size();
                        // The total comes from the server, not from the filtered rows, so the
                        // counter can show more rows than are loaded.
                        mWorkTotal = workTaskBean.getData().getTotal();
                        notifyDataView(mWorkTotal);
                    }
                    finishLoadView();
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.e(TAG, "getTaskV2 fail: " + msg);
                    mWorkTotal = 0;
                    notifyDataView(mWorkTotal);
                    finishLoadView();
                }
            }, update);
        } else {
            NetManager.getTaskApiV1(new NetSubscriber<WorkTaskBeanV1>() {
                @Override
                public void success(WorkTaskBeanV1 workTaskBeanV1) {
                    if (workTaskBeanV1 == null || workTaskBeanV1.getData() == null) {
                        LogUtils.w(TAG, "get1 TaskV1: 0");
                    } else {
                        List<WorkTaskBeanV1.DataBean> rows = workTaskBeanV1.getData();
                        LogUtils.w(TAG, "get2 TaskV1: " + rows.size());
                        // Only the key, name, gender, type, number and extra fields are copied
                        // into each V2 row.
                        List<WorkTaskBean.DataBean.RowsBean> newRows = new ArrayList<>();
                        for (WorkTaskBeanV1.DataBean bean : rows) {
                            WorkTaskBean.DataBean.RowsBean rowsBean = new WorkTaskBean.DataBean.RowsBean();
                            rowsBean.setKey(bean.getKey());
                            rowsBean.setName(bean.getName());
                            rowsBean.setGender(bean.getGender());
                            rowsBean.setType(bean.getType());
                            rowsBean.setNumber1(bean.getNumber1());
                            rowsBean.setExtra(bean.getExtra());
                            newRows.add(rowsBean);
                        }
                        List<WorkTaskBean.DataBean.RowsBean> realRows = WorkListHelper.getInstance().clearDialedNum(newRows);
                        taskAdapter.setNewData(realRows);
                        taskSize = realRows.size();
                    }
                    finishLoadView();
                }

                @Override
                public void onFailure(String msg) {
                    LogUtils.e(TAG, "getTaskV1 fail: " + msg);
                    finishLoadView();
                }
            }, update);
        }
    }

    /**
     * Safe to call before initView has set smartRefreshLayout; that case does nothing.
     */
    private void finishLoadView() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.finishLoadMore();
        }
    }

    /**
     * Sends the stored channel_id as the token, or an empty string when it was never saved.
     */
    public void getStatisticalInfo() {
        String token = SpUtils.getString("channel_id", "");
        NetManager.getStatisticalApi(token, new NetSubscriber<StatisticalBean>() {
            @Override
            public void success(StatisticalBean statisticalBean) {
                if (statisticalBean != null && statisticalBean.getData() != null) {
                    StatisticalBean.DataBean dataBean = statisticalBean.getData();
                    showStatistical(dataBean);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.e(TAG, "getStatisticalApi onFailure: " + msg);
            }
        });
    }

    /**
     * Closes the spinners first, even if dataBean is null. The average talk time is rounded
     * half-up to 2 decimals ("12.345" becomes "12.35"), and the capture rate gets a "%" suffix.
     */
    private void showStatistical(StatisticalBean.DataBean dataBean) {
        finishLoadView();
        if (dataBean == null) return;
        mTvTodayCall.setText(dataBean.getAnswerVolume());

        String averageTalkTime = new java.math.BigDecimal(dataBean.getAverageTalkTime()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        mTvAvgTalkTime.setText(averageTalkTime);
        mTvDialTime.setText(dataBean.getBillingMinutes());
        mTvCallRate.setText(Utils.formatPercent(dataBean.getCallCaptureRate()).concat("%"));
        mCallTotalCount.setText(dataBean.getCallVolume());
        mCallTotalTime.setText(dataBean.getTotalTalkTime());
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_index;
    }

    /**
     * Handler that renders statistics from a message whose obj is a StatisticalBean.DataBean.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Fragment> weakReference = null;

        public MyHandler(Fragment fragment) {
            //弱引用 fragment
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference does not keep the fragment reachable while messages wait in the
            // queue.
            HomeFragment fragment = (HomeFragment) weakReference.get();
            final StatisticalBean.DataBean dataBean = (StatisticalBean.DataBean) msg.obj;

            fragment.mTvTodayCall.setText(dataBean.getAnswerVolume());
            // Unlike showStatistical, the average talk time is shown as received with "秒"
            // appended, and the capture rate has no "%".
            fragment.mTvAvgTalkTime.setText(dataBean.getAverageTalkTime().concat("秒"));
            fragment.mTvDialTime.setText(dataBean.getBillingMinutes());
            fragment.mTvCallRate.setText(dataBean.getCallCaptureRate());
            fragment.mCallTotalCount.setText(dataBean.getCallVolume());
            fragment.mCallTotalTime.setText(dataBean.getTotalTalkTime());

        }
    }
}
