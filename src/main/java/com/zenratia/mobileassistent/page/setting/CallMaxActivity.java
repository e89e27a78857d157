/*
 * Shows the stored call-limit rules as a list and lets the user add, edit or delete them. The
 * rules live as one JSON array in preferences under "call_max". onResume reloads that array into
 * callMaxBeanList, which the adapter displays. A delete rewrites the whole array at once. The
 * title-bar button opens CallMaxAddActivity to add a rule. Tapping a row opens the same screen
 * with that rule and isAdd false, and the list picks up any changes on the next onResume.
 */
package com.zenratia.mobileassistent.page.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.CallMaxBean;
import com.zenratia.mobileassistent.page.index.adapter.CallMaxAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CallMaxActivity extends BaseTitleActivity {
    private RecyclerView recyclerView;
    private CallMaxAdapter callMaxAdapter;
    /**
     * Backing list for callMaxAdapter. It is refilled in onResume and rewritten to "call_max"
     * after each delete.
     */
    private List<CallMaxBean> callMaxBeanList = new ArrayList<>();

    @Override
    protected int getResId() {
        return R.layout.activity_call_max;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void rightBtnClick() {
        IntentUtils.intentActivity(this, CallMaxAddActivity.class);
    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected String getRightTx() {
        return getString(R.string.xinzeng);
    }

    @Override
    protected String getTitleTx() {
        return getString(R.string.hjcp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first means a reload replaces the rows instead of appending duplicates of rules
        // already shown. It uses callMaxAdapter, so initView must have created it before the first
        // resume.
        callMaxBeanList.clear();
        String call_max = SpUtils.getString("call_max", "");
        if (!TextUtils.isEmpty(call_max)) {
            Gson gson = GsonUtils.getGsonInstance();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CallMaxBean objects rather than untyped maps.
            Type type = new TypeToken<List<CallMaxBean>>() {
            }.getType();
            callMaxBeanList.addAll(gson.fromJson(call_max, type));
            callMaxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_max_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        callMaxAdapter = new CallMaxAdapter(R.layout.layout_call_max_item, callMaxBeanList);
        callMaxAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_del) {
                    // Removes the object at this adapter position from the backing list. It then
                    // saves the shortened list straight away, so the deletion survives leaving the
                    // screen.
                    callMaxBeanList.remove(callMaxAdapter.getData().get(position));
                    callMaxAdapter.notifyDataSetChanged();
                    SpUtils.putString("call_max",GsonUtils.getGsonInstance().toJson(callMaxBeanList));
                }
            }
        });
        callMaxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CallMaxBean data = callMaxAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                // CallMaxAddActivity reads "data" and "isAdd" in its initView. With isAdd false it
                // pre-fills the form and updates the matching stored entry instead of appending a
                // new one.
                bundle.putSerializable("data",data);
                bundle.putBoolean("isAdd", false);
                IntentUtils.intentActivity(CallMaxActivity.this, CallMaxAddActivity.class, bundle);
            }
        });
        recyclerView.setAdapter(callMaxAdapter);
        // The empty view appears when the list has no rows. Its bind button is hidden and its text
        // is replaced with this screen's own message.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
        emptyView.findViewById(R.id.rl_cc_bind_btn).setVisibility(View.GONE);
        TextView tv_no_data = emptyView.findViewById(R.id.tv_no_data);
        tv_no_data.setText(getString(R.string.zwgz));
        callMaxAdapter.setEmptyView(emptyView);
    }


    @Override
    protected void initEventListener() {
    }

}
