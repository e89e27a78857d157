/*
 * Pages the server's customer contacts into a list, fetching pageSize rows per request through
 * NetManager.getCustomerInfoApi and sending the stored search keyword each time. initData loads
 * page 1. Pull-to-refresh and searchContacts reset current to 1 and replace currentList, while
 * load-more advances current and appends. getData updates currentList in place, since it backs the
 * adapter, then updates the total label and stops both refresh indicators. Row actions use the
 * number that ToolUtils.getRealPhone resolves from number1 and extra.
 */
package com.zenratia.mobileassistent.page.index.fragment.contacts_fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.CusInfoEvent;
import com.zenratia.mobileassistent.bean.ServerContactsBean;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServerContactsFragment extends BaseFragment {

    /**
     * 1-based page of the latest request; getData steps it back after a failed or skipped
     * load-more.
     */
    private int current = 1;

    private int pageSize = 10;

    private RecyclerView mRvServerContacts;

    private ServerContactsAdapter serverContactsAdapter;

    private SmartRefreshLayout smartRefreshLayout;

    private View empty;

    /**
     * Adapter's backing list; it is never reassigned, only cleared or appended to in getData.
     */
    private List<ServerContactsBean.DataBean.RowsBean> currentList = new ArrayList<>();

    private TextView mTvTotal;

    /**
     * Search keyword sent with every request. It is null until searchContacts sets it and stays in
     * force for refresh and load-more.
     */
    private String number;

    /**
     * Bound to the Looper of the thread constructing the fragment; it runs the delayed redraw
     * after a call.
     */
    Handler handler = new Handler();

    @Override
    protected int getResId() {
        return R.layout.layout_server_contacts_fragment;
    }

    @Override
    protected void setOnclickListener() {
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // current is advanced before the request (and stepped back if it fails), and the
                // new page is appended to currentList.
                current++;
                getData(current, true);
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 with append off replaces the whole list.
                current = 1;
                getData(current, false);
            }
        });
    }

    public void searchContacts(String number) {
        // A keyword that StringUtil.isNotEmpty2 accepts is trimmed, so " 138 " is sent as "138";
        // anything else is stored as given.
        if (StringUtil.isNotEmpty2(number)) {
            this.number = number.trim();
        } else {
            this.number = number;
        }
        current = 1;
        getData(current, false);
    }

    @Override
    protected void initView() {
        mTvTotal = getView(R.id.tv_custom_total);
        mRvServerContacts = getView(R.id.rv_server_contacts);
        smartRefreshLayout = getView(R.id.srl_load_more);
        // Falls back to getMContext when no activity is attached; the click listeners below
        // capture this same context.
        Context context = getActivity() == null ? getMContext() : getActivity();
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        mRvServerContacts.setLayoutManager(new LinearLayoutManager(context));
        // Inflated once with no parent and reused as the empty view, both here and when a refresh
        // returns no rows.
        empty = LayoutInflater.from(context).inflate(R.layout.layout_empty, null, false);
        serverContactsAdapter = new ServerContactsAdapter(R.layout.layout_server_contacts_item, currentList);
        serverContactsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ServerContactsBean.DataBean.RowsBean rowsBean = serverContactsAdapter.getData().get(position);
                String number = rowsBean.getNumber1();
                String extra = rowsBean.getExtra();
                // Resolved on each click; copy, SMS and the detail event all use this value rather
                // than the text shown in the row.
                String realPhone = ToolUtils.getInstance().getRealPhone(number, extra);
                switch (view.getId()) {
                    case R.id.iv_copy:
                        // When ToolUtils reports numbers hidden, nothing is copied and only a
                        // toast is shown.
                        if (ToolUtils.getInstance().isNumHidden()) {
                            ToastUtils.showToast("无法复制,点击即可拨打");
                        } else {
                            try {
                                // A clipboard failure is logged and swallowed, so the copied toast
                                // appears only on success.
                                ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("Lable", realPhone));
                                ToastUtils.showToast(getString(R.string.hmyfz));
                            } catch (Exception e) {
                                Log.d("ServerContactsFragment", "onItemChildClick: copy exception : "+e.getMessage());
                            }
                        }
                        break;
                    case R.id.iv_sms:
                        Bundle bundle = new Bundle();
                        bundle.putString("number", realPhone);
                        IntentUtils.intentActivity(context, SmsSendActivity.class, bundle);
                        break;
                    case R.id.iv_detail:
                    // The detail and head icons share this branch: the resolved number and row id
                    // go into MyApplication and are posted with a CusInfoEvent on the default
                    // EventBus.
                    case R.id.iv_head:
                        MyApplication.getInstance().phone = realPhone;
                        MyApplication.getInstance().id = rowsBean.getId();
                        EventBus.getDefault().post(new CusInfoEvent(realPhone, rowsBean.getId(), 1));
                        break;
                }
            }
        });
        serverContactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!PhoneUtils.isSettingNumber()) {
                    ViewUtils.setCallNumber(context);
                    return;
                }
                ServerContactsBean.DataBean.RowsBean rowsBean = serverContactsAdapter.getData().get(position);
                String number = rowsBean.getNumber1();
                String extra = rowsBean.getExtra();
                String realPhone = ToolUtils.getInstance().getRealPhone(number, extra);
                // The resolved number and id are stored in MyApplication before the call, and
                // clickTime and interNumber after it.
                MyApplication.getInstance().phone = realPhone;
                MyApplication.getInstance().id = rowsBean.getId();
                PhoneUtils.call(realPhone, rowsBean.getId(), getActivity());
                MyApplication.getInstance().clickTime = System.currentTimeMillis();
                MyApplication.getInstance().interNumber = realPhone;
                // Rows are redrawn 5000 ms later so convert re-reads state such as
                // MyApplication.finishNumber that may have changed meanwhile.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        serverContactsAdapter.notifyDataSetChanged();
                    }
                }, 5000);
            }
        });
        mRvServerContacts.setAdapter(serverContactsAdapter);
        serverContactsAdapter.setEmptyView(empty);
    }


    @Override
    protected void initData() {
        getData(current, false);
    }

    private void getData(int page, boolean isLoadMore) {
        // With no server address, no request is sent and the indicators are stopped.
        if (TextUtils.isEmpty(Utils.getCcIp())) {
            // A skipped load-more undoes the page step made in onLoadMore.
            if (isLoadMore) {
                current--;
            }
            finishGetData();
            return;
        }
        NetManager.getCustomerInfoApi(page, pageSize, new NetSubscriber<ServerContactsBean>() {
            @Override
            public void success(ServerContactsBean bean) {
                // Non-empty rows replace the list on refresh and are appended on load-more. Empty
                // rows clear the list only on refresh, which brings up the empty view. A load-more
                // with no rows keeps the list and leaves current advanced. A null data body only
                // zeroes the total label.
                if (bean.getData() != null) {
                    ServerContactsBean.DataBean dataBean = bean.getData();
                    List<ServerContactsBean.DataBean.RowsBean> rows = dataBean.getRows();
                    if (rows != null && rows.size() != 0) {
                        if (!isLoadMore) {
                            currentList.clear();
                        }
                        currentList.addAll(rows);
                        serverContactsAdapter.notifyDataSetChanged();
                        notifyTotalView(dataBean.getTotal());
                    } else {
                        if (!isLoadMore) {
                            currentList.clear();
                        }
                        serverContactsAdapter.notifyDataSetChanged();
                        serverContactsAdapter.setEmptyView(empty);
                        notifyTotalView(dataBean.getTotal());
                    }
                } else {
                    notifyTotalView(0);
                }
                finishGetData();
            }

            @Override
            public void onFailure(String message) {
                // Undoes a load-more page step and zeroes the total label, but leaves the loaded
                // rows in place.
                if (isLoadMore) {
                    current--;
                }
                notifyTotalView(0);
                finishGetData();
                ToastUtils.showToast(message);
            }
        }, number);
    }

    private void notifyTotalView(int total) {
        // The label appears only when WholeValue.sOver3024CC is set. It shows the adapter's row
        // count against the server total: after two full pages with a total of 25 it reads 20 of
        // 25. A total of 0 forces the count to 0 even if rows remain.
        if (WholeValue.sOver3024CC) {
            mTvTotal.setVisibility(View.VISIBLE);
            int size = serverContactsAdapter.getData().size();
            if (total == 0) {
                size = 0;
            }
            mTvTotal.setText("已加载" + size + "条/共" + total + "条");
        } else {
            mTvTotal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void finishGetData() {
        // Both indicators are stopped whichever one started the request, since getData does not
        // track which is running.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }
}
