package com.zenratia.mobileassistent.page.index.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The statistics pages: position 0 shows outgoing calls (type 0), position 1 incoming calls.
 */
public class StatisticalViewPagerAdapter extends TitlePagerAdapter {

    public StatisticalViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList, new String[]{"呼出", "呼入"});
    }
}
