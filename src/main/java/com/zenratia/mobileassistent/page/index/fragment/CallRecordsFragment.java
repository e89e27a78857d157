/*
 * Shows a paged list of call records fetched from the server, with a local number search and a
 * bottom popup of date, source and type filters. A filter change resets pageIndex to 0 and calls
 * getPageData(true), which replaces the shared lists on success; a custom range does this only
 * once both bounds are picked. Pull-up loading instead sends the smallest loaded key minus one, so
 * the next request continues below the rows already held. The adapter renders allContacts
 * directly, while list keeps every loaded row so the search box can rebuild allContacts from it.
 * Tapping a row dials its number, and its child views post a customer-info event, open the SMS
 * screen or copy the number.
 */
package com.zenratia.mobileassistent.page.index.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.CallRecorderBean;
import com.zenratia.mobileassistent.bean.CusInfoEvent;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.CallRecordsAdapter;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;
import com.zenratia.mobileassistent.view.AbsTextWatch;
import com.zenratia.mobileassistent.view.BottomPopupWindow;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Overrides BaseFragment's getResId, initView, setOnclickListener and initData hooks, and serves
 * as the click listener for the popup's date fields, its qd button, and its source and type
 * buttons.
 */
public class CallRecordsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message code that MyHandler acts on; any other what value is ignored.
     */
    private static final int UPDATE_RECORDS = 0;
    /**
     * Rows the adapter displays. The adapter is built on this same list, so it is changed in place
     * and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<CallRecorderBean.DataBean.RowsBean> allContacts = new ArrayList<>();
    /**
     * Every row loaded since the last refresh, unfiltered; the search watcher copies matches from
     * here into allContacts.
     */
    private List<CallRecorderBean.DataBean.RowsBean> list = new ArrayList<>();
    private RecyclerView mCallRecordsList;
    /**
     * True until the handler's first update, so only that first update hides the loading
     * indicator.
     */
    private boolean isFirst = true;
    private CallRecordsAdapter callRecordsAdapter;
    private EditText mEtSearchCallRecords;
    private TextView mTvScreeningCall;
    /**
     * Holds the fragment weakly; its pending messages are dropped in onDestroy.
     */
    private MyHandler myHandler = new MyHandler(this);
    TextView callInFilterTextView;
    TextView callToFilterTextView;
    TextView noConnectFilterTextView;
    TextView quanb;
    TextView setDateFilterTextView;
    BottomPopupWindow bottomPopupWindow;
    TextView callSourceOneTextView;
    TextView callSourceTwoTextView;
    TextView callSourceAllTextView;
    String startTime, endTime;
    private SmartRefreshLayout srlLoadMore;
    /**
     * Rows requested per page; a response shorter than this marks the end of the data.
     */
    private int PageSize = 10;
    /**
     * Sent to the API as the page cursor: 0 for a fresh load, otherwise the smallest loaded key
     * minus one.
     */
    private long pageIndex = 0;
    TimePickerView pvTime;
    TextView dismissTextView;
    LinearLayout rq_ksline, rq_jsline;
    EditText rq_kset, rq_jset;
    //type
    TextView callTypeOneTextView;
    TextView callTypeTwoTextView;
    TextView quanbu;
    //type
    int callTypeApp = 0;
    /**
     * Call source filter sent to the API: 0 from qb, 1 from bd, 2 from yd.
     */
    int callSourceApp = 0;

    /**
     * Keys of loaded rows parsed as long; only its minimum is read, to build the load-more cursor.
     */
    private List<Long> idList = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.call_records_fragment;
    }

    /**
     * Reaches the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment reachable; a cleared reference makes handleMessage return without work.
     */
    private static class MyHandler extends Handler {
        private final WeakReference mFragmentReference;

        public MyHandler(Fragment fragment) {
            mFragmentReference = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallRecordsFragment fragment = (CallRecordsFragment) mFragmentReference.get();
            if (fragment == null) {
                return;
            }
            // On UPDATE_RECORDS the adapter redraws from allContacts; isFirst is cleared
            // afterwards, so later messages leave the loading state alone.
            if (msg.what == UPDATE_RECORDS) {
                if (fragment.isFirst) {
                    fragment.hideLoading();
                }
                fragment.callRecordsAdapter.notifyDataSetChanged();
                fragment.isFirst = false;
            }

        }
    }

    /**
     * Range bounds sent with every request, as strings; wherever the code divides a millisecond
     * clock by 1000 they hold epoch seconds.
     */
    private String endTimeGlobal;
    private String startTimeGlobal;
    /**
     * Last date filter chosen through screeningData; onRefresh reads it to keep the fixed end of
     * type 2.
     */
    private int SearchCallType = 0;

    /**
     * Builds the filter popup and wires every listener: date buttons call screeningData and then
     * highlight themselves, source and type buttons route to onClick, the screening button shows
     * the popup, the search box filters locally, and the refresh layout drives paging.
     * mTvScreeningCall, mEtSearchCallRecords and srlLoadMore must already be assigned by initView
     * when this runs.
     */
    @Override
    protected void setOnclickListener() {
        bottomPopupWindow = new BottomPopupWindow(getActivity(), R.layout.bottom_popuwindow_three);

        callInFilterTextView = bottomPopupWindow.getmView().findViewById(R.id.tv_call_in);
        callToFilterTextView = bottomPopupWindow.getmView().findViewById(R.id.tv_call_to);
        noConnectFilterTextView = bottomPopupWindow.getmView().findViewById(R.id.tv_no_connect);
        quanb = bottomPopupWindow.getmView().findViewById(R.id.tv_all);
        setDateFilterTextView = bottomPopupWindow.getmView().findViewById(R.id.tv_set);
        dismissTextView = bottomPopupWindow.getmView().findViewById(R.id.qd);

        callSourceOneTextView = bottomPopupWindow.getmView().findViewById(R.id.bd);
        callSourceTwoTextView = bottomPopupWindow.getmView().findViewById(R.id.yd);
        callSourceAllTextView = bottomPopupWindow.getmView().findViewById(R.id.qb);
        //type
        callTypeTwoTextView = bottomPopupWindow.getmView().findViewById(R.id.hr);
        callTypeOneTextView = bottomPopupWindow.getmView().findViewById(R.id.hc);
        quanbu = bottomPopupWindow.getmView().findViewById(R.id.quanbu);
        //type
        rq_ksline = bottomPopupWindow.getmView().findViewById(R.id.rq_ksline);
        rq_jsline = bottomPopupWindow.getmView().findViewById(R.id.rq_jsline);
        rq_kset = bottomPopupWindow.getmView().findViewById(R.id.rq_kset);
        rq_jset = bottomPopupWindow.getmView().findViewById(R.id.rq_jset);
        rq_kset.setOnClickListener(this);
        rq_jset.setOnClickListener(this);
        // The date fields are not focusable and hide the cursor, so a tap reaches onClick and
        // opens the time picker instead of the keyboard.
        rq_kset.setInputType(InputType.TYPE_CLASS_TEXT);
        rq_kset.setCursorVisible(false);// 隐藏光标
        rq_kset.setFocusable(false);
        rq_jset.setInputType(InputType.TYPE_CLASS_TEXT);
        rq_jset.setCursorVisible(false);// 隐藏光标
        rq_jset.setFocusable(false);

        callSourceOneTextView.setOnClickListener(this);
        callSourceTwoTextView.setOnClickListener(this);
        callSourceAllTextView.setOnClickListener(this);
        //type
        callTypeTwoTextView.setOnClickListener(this);
        callTypeOneTextView.setOnClickListener(this);
        quanbu.setOnClickListener(this);
        //type
        dismissTextView.setOnClickListener(this);

        // Each date button passes its type to screeningData (1, 2, 3 and 0 for these four) and
        // then highlights itself through dateReset.
        bottomPopupWindow.getmView().findViewById(R.id.tv_call_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screeningData(1);
                dateReset(callInFilterTextView);
            }
        });

        bottomPopupWindow.getmView().findViewById(R.id.tv_call_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screeningData(2);
                dateReset(callToFilterTextView);
            }
        });

        bottomPopupWindow.getmView().findViewById(R.id.tv_no_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screeningData(3);
                dateReset(noConnectFilterTextView);
            }
        });

        bottomPopupWindow.getmView().findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screeningData(0);
                dateReset(quanb);
            }
        });


        // dateReset hides the custom date rows, so it must run before they are shown again;
        // screeningData(4) then fetches only if both bounds were already picked.
        bottomPopupWindow.getmView().findViewById(R.id.tv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateReset(setDateFilterTextView);
                rq_ksline.setVisibility(View.VISIBLE);
                rq_jsline.setVisibility(View.VISIBLE);
                screeningData(4);
            }
        });

        // Showing the popup dims the activity to 0.5 alpha; this listener restores full alpha when
        // it is dismissed.
        bottomPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
//取消遮罩层
                ViewUtils.setBackgroundAlpha(1f, getActivity());

            }
        });

        mTvScreeningCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips showing when the fragment is detached, since getActivity would then be
                // null.
                if (!isAdded()) {
                    return;
                }
                bottomPopupWindow.showAtLocation((View) getView(R.id.ll_call_records), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                ViewUtils.setBackgroundAlpha(0.5f, getActivity());
            }
        });
        // Filters only the rows already loaded; no request is sent.
        mEtSearchCallRecords.addTextChangedListener(new AbsTextWatch() {
            @Override
            protected void afterText(String text) {
                allContacts.clear();
                if (TextUtils.isEmpty(text)) {
                    allContacts.addAll(list);
                } else {
                    for (CallRecorderBean.DataBean.RowsBean item : list) {
                        // Matches are substrings of the number the row shows: the caller of an
                        // incoming row (service type "2"), else the callee. Rows with an empty
                        // number never match, and empty text restores every loaded row.
                        String shown = "2".equals(item.getServiceType()) ? item.getCaller() : item.getCallee();
                        if (StringUtil.isNotEmpty2(shown) && shown.contains(text)) {
                            allContacts.add(item);
                        }
                    }
                }
                callRecordsAdapter.notifyDataSetChanged();
            }
        });


        // Pull-down reloads from the first page only when the search box is empty; with a search
        // active it just closes the indicator, so the filtered results are not overwritten.
        srlLoadMore.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (TextUtils.isEmpty(mEtSearchCallRecords.getText().toString())) {
                    pageIndex = 0;
                    // Every range except type 2 has its end moved to the current second, so new
                    // calls appear. Example: with type 3 chosen at 10:00 and refreshed at 10:05,
                    // the end becomes the 10:05 second while the start is unchanged.
                    if (SearchCallType != 2) {
                        endTimeGlobal = String.valueOf(System.currentTimeMillis() / 1000);
                    }
                    getPageData(true);
                } else {
                    srlLoadMore.finishRefresh();
                }

            }
        });

        // Pull-up loading, like refresh, is blocked while searching, and it stops at once when the
        // last page was short.
        srlLoadMore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (TextUtils.isEmpty(mEtSearchCallRecords.getText().toString())) {
                    if (isHaveMoreData) {
                        // Cursor paging: the next request starts below the smallest key held.
                        // Example: keys 120 down to 111 give a cursor of 110. isHaveMoreData is
                        // only true after a full page was stored, so idList is not empty here.
                        pageIndex = Collections.min(idList) - 1;
                        getPageData(false);
                    } else {
                        srlLoadMore.finishLoadMore();
                    }
                } else {
                    srlLoadMore.finishLoadMore();
                }


            }
        });
    }

    /**
     * Maps a filter type to startTimeGlobal and endTimeGlobal and reloads from the first page. The
     * search box is cleared and SearchCallType recorded first, even when type 4 returns early for
     * lack of a bound.
     */
    private void screeningData(int searchType) {
        //1 今日 2 昨日 3 本月 4 自定义 其他 近三个月
        SearchCallType = searchType;
        mEtSearchCallRecords.setText("");
        if (searchType == 1) {
            String nowDate = Utils.getTodayMillions();
            // Utils returns both bounds joined by an underscore, start first; the parts are used
            // as given.
            String[] strings = (nowDate.split("_"));
            startTimeGlobal = strings[0];
            endTimeGlobal = strings[1];
        } else if (searchType == 2) {
            String nowDate = Utils.getYestodayMillions();
            String[] strings = (nowDate.split("_"));
            startTimeGlobal = strings[0];
            endTimeGlobal = strings[1];
        } else if (searchType == 3) {
            // The month start is divided by 1000, the same scaling applied to the current time for
            // the end.
            startTimeGlobal = Utils.getMonthMillions();
            startTimeGlobal = String.valueOf(Long.parseLong(startTimeGlobal) / 1000);
            endTimeGlobal = String.valueOf(System.currentTimeMillis() / 1000);
        } else if (searchType == 4) {
            // A custom range needs both picked bounds; with either missing nothing is fetched and
            // the previous range stays in place.
            if (!StringUtil.isNotEmpty2(startTime)) {
                return;
            }
            if (!StringUtil.isNotEmpty2(endTime)) {
                return;
            }
            startTimeGlobal = startTime;
            endTimeGlobal = endTime;
        } else {
            startTimeGlobal = String.valueOf(Utils.getThreeMonthMillions() / 1000);
            endTimeGlobal = String.valueOf(System.currentTimeMillis() / 1000);
        }
        // Any completed choice restarts paging at cursor 0 and replaces the lists.
        pageIndex = 0;
        getPageData(true);
    }

    /**
     * Opens a dialog date-time picker for one of the two custom fields. On selection it writes the
     * formatted time into that field, stores epoch seconds into startTime or endTime according to
     * the field's id, and retries the custom filter.
     */
    private void pickTime(EditText timeLine) {
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                timeLine.setText(formatter.format(date));
                // Each pick calls screeningData(4), which fetches only once both bounds exist.
                // Example: picking the start alone fetches nothing, and picking the end afterwards
                // sends both.
                switch (timeLine.getId()) {
                    case R.id.rq_kset:
                        startTime = String.valueOf(date.getTime() / 1000);
                        screeningData(4);
                        break;
                    case R.id.rq_jset:
                        endTime = String.valueOf(date.getTime() / 1000);
                        screeningData(4);
                        break;


                }


            }

        }).setType(new boolean[]{true, true, true, true, true, true})
                .setContentTextSize(18)
                .isDialog(true)
                .build();
        pvTime.show();
    }

    /**
     * Set from the size of the latest page and read by the load-more listener.
     */
    boolean isHaveMoreData = false;

    /**
     * Requests one page with the current source, type, cursor, page size and range. With isRefresh
     * the lists are replaced on success; otherwise the page is appended. Both outcomes close the
     * loading view and both the refresh and load-more indicators, since either gesture can have
     * started the request.
     */
    private void getPageData(boolean isRefresh) {
        LogUtils.i("refresh", "获取数据");
        // A refresh lists every row of the new range, so a search left in the box (the source
        // and type filters keep it) is cleared first, as the date filters clear it.
        if (isRefresh) mEtSearchCallRecords.setText("");
        NetManager.getCdrListApi(callSourceApp, callTypeApp, pageIndex, PageSize, startTimeGlobal, endTimeGlobal, new NetSubscriber<CallRecorderBean>() {
            @Override
            public void success(final CallRecorderBean callRecorderBean) {
                LogUtils.i("refresh", "成功");
                hideLoading();
                // Clearing waits for the response, so on failure the old rows stay on screen.
                if (isRefresh) {
                    allContacts.clear();
                    idList.clear();
                    list.clear();
                }
                // Example: with PageSize 10, a page of 10 rows keeps loading enabled and a page of
                // 7 ends it. A full last page leaves it true, so one more request returns no rows
                // and then turns it off.
                if (callRecorderBean.getData().getRows().size() < PageSize) {
                    isHaveMoreData = false;
                    LogUtils.i("刷新===没有更多了");
                } else {
                    isHaveMoreData = true;
                    LogUtils.i("刷新===还有更多");
                }
                // New rows are appended to the adapter's list, so a load-more page shows below the
                // earlier ones.
                allContacts.addAll(callRecorderBean.getData().getRows());
                // The keys of every displayed row are added, not only the new page's; only the
                // minimum of idList is used, and repeated keys do not change it.
                for (CallRecorderBean.DataBean.RowsBean item : allContacts) {
                    idList.add(Long.parseLong(item.getKey()));
                }
                // only the new page; earlier rows are already in list
                list.addAll(callRecorderBean.getData().getRows());
                callRecordsAdapter.notifyDataSetChanged();
                srlLoadMore.finishRefresh(true);
                srlLoadMore.finishLoadMore(true);
            }

            // On failure the lists are left as they were and the server message is shown.
            @Override
            public void onFailure(String msg) {
                LogUtils.i("refresh", "失败");
                hideLoading();
                srlLoadMore.finishRefresh(false);
                srlLoadMore.finishLoadMore(false);
                ToastUtils.showToast(msg);

            }
        });
    }

    /**
     * Finds the views, attaches the refresh header and footer, and binds the adapter to
     * allContacts with the row and child click handlers.
     */
    @Override
    protected void initView() {
        mCallRecordsList = getView(R.id.call_records_list);
        mEtSearchCallRecords = getView(R.id.et_search_call_records);
        srlLoadMore = getView(R.id.srl_load_more);
        srlLoadMore.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlLoadMore.setRefreshFooter(new ClassicsFooter(getActivity()));
        mTvScreeningCall = getView(R.id.tv_screening_call);
        if (isAdded()) {
            mCallRecordsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The adapter holds allContacts itself, so every later change to that list must be
        // followed by a notify call.
        callRecordsAdapter = new CallRecordsAdapter(R.layout.layout_call_records_item, allContacts);
        callRecordsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Without a configured own number, ViewUtils.setCallNumber is called instead and
                // nothing is dialled.
                if (!PhoneUtils.isSettingNumber()) {
                    ViewUtils.setCallNumber(getActivity());
                    return;
                }

                String calleeEnc = allContacts.get(position).getExtra();
                String callerEnc = allContacts.get(position).getExtra2();
                String calleeOld = allContacts.get(position).getCallee();
                String callerOld = allContacts.get(position).getCaller();
                // ToolUtils resolves the number to dial from the shown value and the row's encoded
                // extra: extra for the callee, extra2 for the caller.
                String calleeDec = ToolUtils.getInstance().getRealPhone(calleeOld, calleeEnc);
                String callerDec = ToolUtils.getInstance().getRealPhone(callerOld, callerEnc);

                MyApplication.getInstance().id = "";
                // Service type "2" rows dial the caller and all others the callee, the same number
                // the search matches; the chosen number is also stored in MyApplication.phone and
                // the id is cleared.
                if ("2".equals(allContacts.get(position).getServiceType())) {
                    MyApplication.getInstance().phone = callerDec;
                    PhoneUtils.call(callerDec, "", getActivity());
                } else {
                    MyApplication.getInstance().phone = calleeDec;
                    PhoneUtils.call(calleeDec, "", getActivity());
                }
            }
        });

        // Child clicks use the plain callee and caller fields unless numbers are hidden, in which
        // case any non-empty encoded extras are base64-decoded instead.
        callRecordsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String calleeEnc = allContacts.get(position).getExtra();
                String callerEnc = allContacts.get(position).getExtra2();
                String callee = allContacts.get(position).getCallee();
                String caller = allContacts.get(position).getCaller();

                boolean isNumHidden = ToolUtils.getInstance().isNumHidden();
                if (isNumHidden) {
                    if (ToolUtils.getInstance().isNotEmptyPlus(calleeEnc)) {
                        callee = ToolUtils.getInstance().base64Decode(calleeEnc);
                    }
                    if (ToolUtils.getInstance().isNotEmptyPlus(callerEnc)) {
                        caller = ToolUtils.getInstance().base64Decode(callerEnc);
                    }
                }
                // From here on, callee holds the counterpart number, which is the caller for
                // service type "2" rows.
                if ("2".equals(allContacts.get(position).getServiceType())) {
                    callee = caller;
                }

                Bundle bundle;
                switch (view.getId()) {
                    case R.id.iv_head:
                        MyApplication.getInstance().phone = callee;
                        MyApplication.getInstance().id = "";
                        // Tapping the avatar stores the number and posts a CusInfoEvent for
                        // subscribers; nothing is opened here.
                        EventBus.getDefault().post(new CusInfoEvent(MyApplication.getInstance().phone, "", 1));
                        break;
                    case R.id.iv_sms:
                        bundle = new Bundle();
                        bundle.putString("number", callee);
                        IntentUtils.intentActivity(getActivity(), SmsSendActivity.class, bundle);
                        break;
                    case R.id.iv_copy:
                        // Copying is refused while numbers are hidden, even though callee was
                        // decoded above.
                        if (isNumHidden) {
                            ToastUtils.showToast("无法复制,点击即可拨打");
                        } else {
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setPrimaryClip(ClipData.newPlainText("Lable", callee));
                            ToastUtils.showToast(getString(R.string.hmyfz));
                        }
                        break;
                }

            }
        });

        // setHasFixedSize tells RecyclerView that its own size does not depend on the adapter
        // contents.
        mCallRecordsList.setAdapter(callRecordsAdapter);
        mCallRecordsList.setHasFixedSize(true);
    }

    /**
     * First load: the last-three-months range up to now at cursor 0, appended into the still-empty
     * lists.
     */
    @Override
    protected void initData() {
        showLoading();
        // Hides the loading view after 6000 ms even if the request has not answered; the Runnable
        // is posted on the RecyclerView rather than on myHandler.
        mCallRecordsList.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 6000);
        startTimeGlobal = String.valueOf(Utils.getThreeMonthMillions() / 1000);
        endTimeGlobal = String.valueOf(System.currentTimeMillis() / 1000);
        getPageData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refresh() {

    }

    /**
     * Handles the date fields, the qd button, and the source and type buttons. A source or type
     * change keeps the current date range and reloads from cursor 0 before restyling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rq_kset:
                pickTime(rq_kset);
                break;
            case R.id.rq_jset:
                pickTime(rq_jset);
                break;
            case R.id.qd:
                bottomPopupWindow.dismiss();
                break;
            case R.id.bd:
                callSourceApp = 1;
                pageIndex = 0;
                getPageData(true);
                bdReset(callSourceOneTextView);
                break;
            case R.id.yd:
                callSourceApp = 2;
                pageIndex = 0;
                getPageData(true);
                bdReset(callSourceTwoTextView);
                break;
            case R.id.qb:
                callSourceApp = 0;
                pageIndex = 0;
                getPageData(true);
                bdReset(callSourceAllTextView);
                break;
            case R.id.hr:
                //type
                callTypeApp = 2;
                pageIndex = 0;
                getPageData(true);
                hrReset(callTypeTwoTextView);
                break;
            case R.id.hc:
                callTypeApp = 1;
                pageIndex = 0;
                getPageData(true);
                hrReset(callTypeOneTextView);
                break;
            case R.id.quanbu:
                callTypeApp = 0;
                pageIndex = 0;
                getPageData(true);
                hrReset(quanbu);
                break;
        }
    }

    /**
     * Greys all five date buttons and hides the custom date rows, then highlights the chosen
     * button; the tv_set handler shows the rows again after calling this.
     */
    private void dateReset(TextView checkedText) {
        rq_ksline.setVisibility(View.GONE);
        rq_jsline.setVisibility(View.GONE);
        callInFilterTextView.setTextColor(Color.parseColor("#333333"));
        callToFilterTextView.setTextColor(Color.parseColor("#333333"));
        noConnectFilterTextView.setTextColor(Color.parseColor("#333333"));
        quanb.setTextColor(Color.parseColor("#333333"));
        setDateFilterTextView.setTextColor(Color.parseColor("#333333"));

        callInFilterTextView.setBackgroundResource(R.drawable.sx_shape1);
        callToFilterTextView.setBackgroundResource(R.drawable.sx_shape1);
        noConnectFilterTextView.setBackgroundResource(R.drawable.sx_shape1);
        quanb.setBackgroundResource(R.drawable.sx_shape1);
        setDateFilterTextView.setBackgroundResource(R.drawable.sx_shape1);

        checkedText.setTextColor(Color.parseColor("#ffffff"));
        checkedText.setBackgroundResource(R.drawable.sx_shape2);
    }

    /**
     * Same highlight rule for the three source buttons: the chosen one white on sx_shape2, the
     * rest grey on sx_shape1.
     */
    private void bdReset(TextView checkedText) {
        callSourceOneTextView.setTextColor(Color.parseColor("#333333"));
        callSourceTwoTextView.setTextColor(Color.parseColor("#333333"));
        callSourceAllTextView.setTextColor(Color.parseColor("#333333"));
        callSourceOneTextView.setBackgroundResource(R.drawable.sx_shape1);
        callSourceTwoTextView.setBackgroundResource(R.drawable.sx_shape1);
        callSourceAllTextView.setBackgroundResource(R.drawable.sx_shape1);
        checkedText.setTextColor(Color.parseColor("#ffffff"));
        checkedText.setBackgroundResource(R.drawable.sx_shape2);
    }

    //type
    private void hrReset(TextView hr) {
        // Same highlight rule for the three type buttons.
        callTypeTwoTextView.setTextColor(Color.parseColor("#333333"));
        callTypeOneTextView.setTextColor(Color.parseColor("#333333"));
        quanbu.setTextColor(Color.parseColor("#333333"));
        callTypeTwoTextView.setBackgroundResource(R.drawable.sx_shape1);
        callTypeOneTextView.setBackgroundResource(R.drawable.sx_shape1);
        quanbu.setBackgroundResource(R.drawable.sx_shape1);
        hr.setTextColor(Color.parseColor("#ffffff"));
        hr.setBackgroundResource(R.drawable.sx_shape2);
    }

    /**
     * Drops queued handler messages so none reach the fragment after destruction, and closes any
     * loading view still shown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        hideLoading();
    }
}
