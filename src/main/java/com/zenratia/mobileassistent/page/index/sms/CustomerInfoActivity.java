/*
 * Customer detail screen with three tabs, in the order information, follow-up and ThjlFragment.
 * Each tab is built from the "phone" and "dataIndex" intent extras, and a ViewPager is linked to
 * the TabLayout. The activity registers itself with MyApplication on creation and clears the
 * application's phone, key and id fields on destroy.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.page.index.adapter.CustomerPagerAdapter;
import com.zenratia.mobileassistent.page.index.fragment.FollowFragment;
import com.zenratia.mobileassistent.page.index.fragment.InfomationFragment;
import com.zenratia.mobileassistent.page.index.fragment.ThjlFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoActivity extends BaseTitleActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order of this list sets the tab order, because the pager adapter receives it as it is.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    CustomerPagerAdapter pagerAdapter;
    @Override
    protected int getResId() {
        return R.layout.activity_customerinfo;
    }

    @Override
    protected String getTitleTx() {
        return getString(R.string.khxx);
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
    protected void initData() {

    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // Either extra is null if the launching intent did not supply it, and null is passed on to
        // all three fragments.
        String key = intent.getStringExtra("phone");
        String dataIndex=intent.getStringExtra("dataIndex");
        MyApplication.getInstance().addCustomer(this);
        tabLayout = (TabLayout) findViewById(R.id.top_tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        FollowFragment followFragment = FollowFragment.newInstance(key,dataIndex);
        InfomationFragment infomationFragment = InfomationFragment.newInstance(key,dataIndex);
        ThjlFragment thjlFragment = ThjlFragment.newInstance(key,dataIndex);
        fragmentList.add(infomationFragment);
        fragmentList.add(followFragment);
        fragmentList.add(thjlFragment);
        // The tabs take their entries from the pager's adapter, which is attached two lines later.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new CustomerPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all the other pages in memory, so switching tabs never rebuilds a
        // fragment.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initEventListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These application-wide fields are reset here, so they carry nothing over from this
        // customer once the screen is gone.
        MyApplication.getInstance().phone = "";
        MyApplication.getInstance().key = "";
        MyApplication.getInstance().id = "";
    }
}
