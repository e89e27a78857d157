package com.zenratia.mobileassistent.page.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The common part of the ListView adapters in this package: a list of rows used as given (not
 * copied) and the inflater for their row layouts.
 */
abstract class SimpleListAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected LayoutInflater mInflater;

    SimpleListAdapter(Context context, List<T> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
