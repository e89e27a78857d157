/*
 * Shows call statistics as two swipeable pages under a tab strip. initView links the tabs to the
 * pager and creates the adapter over a still-empty fragment list. initData then requests traffic
 * data, and only when it succeeds builds two StatisticalFragment pages from the same response,
 * fills the list and attaches the adapter. On failure the reason is shown as a toast and the pager
 * gets no adapter.
 */
package com.zenratia.mobileassistent.page.index.statistical;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.TrafficStatisticBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.StatisticalViewPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskStatisticalActivity extends BaseTitleActivity implements Serializable {

    private TabLayout tlTypeSelect;
    private ViewPager vpStatistical;

    /**
     * Handed to the adapter in initView and stays empty until the traffic request succeeds; each
     * successful response appends two more pages to it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private StatisticalViewPagerAdapter statisticalViewPagerAdapter;

    private TrafficStatisticBean trafficStatisticBeanGlobal = null;

    @Override
    protected int getResId() {
        return R.layout.activity_task_statiscal;
    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.call_statistical);
    }

    @Override
    protected String getRightTx() {
        return "";
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initView() {
        tlTypeSelect = findViewById(R.id.tl_type_select);
        vpStatistical = findViewById(R.id.vp_statistical);

        // Linked before any adapter exists, so the tabs only fill in once setAdapter runs in the
        // success callback and TabLayout picks up the adapter change.
        tlTypeSelect.setupWithViewPager(vpStatistical);

        statisticalViewPagerAdapter = new StatisticalViewPagerAdapter(getSupportFragmentManager(), fragmentList);



    }

    @Override
    protected void initData() {
        NetManager.trafficData(new NetSubscriber<TrafficStatisticBean>() {
            @Override
            public void success(TrafficStatisticBean returnBean) {

                trafficStatisticBeanGlobal = returnBean;

                StatisticalFragment outCallFragment = new StatisticalFragment();
                Bundle bundleOutcall = new Bundle();
                // Both pages get the same payload under "data"; only the "type" argument, 0 here
                // and 1 below, sets them apart.
                bundleOutcall.putSerializable("data",returnBean.getData());
                bundleOutcall.putInt("type",0);
                outCallFragment.setArguments(bundleOutcall);

                StatisticalFragment inCallFragment = new StatisticalFragment();
                Bundle bundleIncall = new Bundle();
                bundleIncall.putSerializable("data",returnBean.getData());
                bundleIncall.putInt("type",1);
                inCallFragment.setArguments(bundleIncall);

                fragmentList.add(outCallFragment);
                fragmentList.add(inCallFragment);

                // Set only after both fragments are in the list, so the pager's first layout
                // already sees two pages.
                vpStatistical.setAdapter(statisticalViewPagerAdapter);

            }

            @Override
            public void onFailure(String reason) {

                // Nothing is added on failure, so fragmentList stays empty and the pager stays
                // without an adapter.
                ToastUtils.showToast(reason);

            }
        },"","");

    }

    @Override
    protected void initEventListener() {

        // All three callbacks are empty; switching pages relies only on the link made by
        // setupWithViewPager in initView.
        tlTypeSelect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }




}
