package com.zenratia.mobileassistent.page.index.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The customer detail's pages: information, follow-up records, call history.
 */
public class CustomerPagerAdapter extends TitlePagerAdapter {

    public CustomerPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList, new String[]{"客户信息", "跟进记录", "通话记录"});
    }
}
