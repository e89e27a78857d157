package com.zenratia.mobileassistent.page.index.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The customer manager's pages: the server customer list, then the phone-book contacts.
 */
public class ContactsPagerAdapter extends TitlePagerAdapter {

    public ContactsPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList, new String[]{"客户列表", "通讯录"});
    }
}
