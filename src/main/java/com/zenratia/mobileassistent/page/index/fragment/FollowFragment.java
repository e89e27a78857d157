package com.zenratia.mobileassistent.page.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.KhgjBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.KhgjAdapter;
import com.zenratia.mobileassistent.view.Mylistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages follow-up records 15 at a time. Pull-to-refresh reloads page 1 and replaces the list;
 * pulling up appends the next page.
 */
public class FollowFragment extends BaseFragment {
    Mylistview lv;
    KhgjAdapter adapter;
    List<KhgjBean.DataBean.RowsBean> beanList;
    private String mNum;
    private String mId;
    SmartRefreshLayout layout;
    /**
     * current is the 1-based page to request. refresh_flag is 1 to replace the shown rows, 2 to
     * append to them.
     */
    int current = 1;
    int refresh_flag = 1;
    List<KhgjBean.DataBean.RowsBean> shownRows;
    Handler handler = new Handler();


    public static FollowFragment newInstance(String num, String id) {

        Bundle args = new Bundle();

        args.putString("num", num);
        args.putString("id", id);
        FollowFragment fragment = new FollowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The defaults apply when a key is absent or its value is null. With no arguments at
            // all, both fields stay null.
            mNum = args.getString("num", MyApplication.getInstance().phone);
            mId = args.getString("id", MyApplication.getInstance().id);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResId() {
        return R.layout.fragment_follow;

    }

    @Override
    protected void initView() {
        lv = getView(R.id.lv);
        layout = getView(R.id.smartLayout);
        // Without auto load-more, the next page is fetched only on an explicit pull-up.
        layout.setEnableAutoLoadMore(false);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                refresh_flag = 1;
                current = 1;
                request();
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The page advances before the request, so after pages 1 and 2 the next call asks
                // for page 3; a failed request steps it back.
                current = current + 1;
                refresh_flag = 2;
                request();
            }
        });
        // Must exist before the first request; it is the list the adapter shows and it persists
        // across pages. The adapter exists from the start, so a load-more after a failed first
        // page still has one to notify.
        shownRows = new ArrayList<>();
        adapter = new KhgjAdapter(getActivity(), shownRows);
        lv.setAdapter(adapter);
        request();

    }

    @Override
    protected void setOnclickListener() {

    }


    private void request() {

        NetManager.getKhgj(mNum,mId, current, 15, new NetSubscriber<KhgjBean>() {
            @Override
            public void success(KhgjBean khgjBean) {
                // Closes whichever of header or footer is active, for both refresh and load-more.
                layout.closeHeaderOrFooter();
                Log.i("jsono", khgjBean.getData().getRows().size() + "-----");
                beanList = khgjBean.getData().getRows();
                // Each append adds the rows of its own response.
                List<KhgjBean.DataBean.RowsBean> rows = beanList;

                if (refresh_flag == 1) {
                    // A pending append belongs to the list this refresh replaces.
                    handler.removeCallbacksAndMessages(null);
                    shownRows.clear();
                    shownRows.addAll(beanList);
                    // A refresh builds a new adapter. Load-more only notifies the existing one.
                    adapter = new KhgjAdapter(getActivity(), shownRows);
                    lv.setAdapter(adapter);
                } else {
                    // The append is posted on the main-thread handler and applied after 1000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shownRows.addAll(rows);
                            adapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }


            }

            @Override
            public void onFailure(String errorMessage) {
                Log.i("jsono", errorMessage + "错误日志");
                layout.closeHeaderOrFooter();
                // The failed page is asked for again on the next pull-up.
                if (refresh_flag == 2) {
                    current = current - 1;
                }
                ToastUtils.showToast(errorMessage);
            }
        });
    }


}
