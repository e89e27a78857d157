/*
 * Lists the device's contacts and lets the user filter them. Each time the fragment becomes
 * visible it asks for READ_CONTACTS, and once that is granted getData queries all contacts on a
 * worker thread into allList. MyHandler then copies allList into currentList, refreshes the
 * adapter and hides the progress bar. searchContacts rebuilds currentList from allList by
 * substring match. Item clicks place a call, and child clicks copy the number or open
 * SmsSendActivity.
 */
package com.zenratia.mobileassistent.page.index.fragment.contacts_fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ContactUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.ContactsBean;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ContactsAdapter contactsAdapter;
    /**
     * Backing list handed to ContactsAdapter in initView; the field is never reassigned, so the
     * changes made here are what the adapter shows.
     */
    private List<ContactsBean> currentList = new ArrayList<>();
    /**
     * Result of the latest contact query, replaced as a whole by the worker thread; searches and
     * the load handler read from it.
     */
    private List<ContactsBean> allList = new ArrayList<>();
    private ProgressBar pbLoading;
    /**
     * The progress bar shows only while this is true, which is until the first load completes;
     * initView sets it back to true.
     */
    private boolean isFirst = true;
    private Handler myHandler;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_CONTACTS);
            PermissionUtils.getInstance().requestPermissions(getActivity(), permissions,
                    "将会获取手机通讯录信息",
                    "请打开获取手机通讯录权限",
                    getString(R.string.permission_request),
                    new PermissionUtils.Callback() {
                        @Override
                        public void toDo() {
                            getData();
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
    }

    private void getData() {
        try {
            if (isFirst) {
                pbLoading.setVisibility(View.VISIBLE);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The contact query runs off the main thread; the adapter's list is refilled
                    // through myHandler because it may only be touched on the main thread.
                    allList = ContactUtils.getAllContacts(getActivity());
                    myHandler.sendEmptyMessage(0);
                }
            }).start();
        } catch (Exception e) {

        }
    }

    public void searchContacts(String keyWord) {
        try {
            // Cleared in place for the same reason as in MyHandler: the adapter reads this list
            // directly.
            currentList.clear();
            // An empty keyword, as TextUtils.isEmpty judges it, restores the full list. Otherwise
            // a contact stays if its number or name contains the keyword, and null fields are
            // skipped: keyWord "138" keeps number "13800001111".
            if (TextUtils.isEmpty(keyWord)) {
                currentList.addAll(allList);
            } else {
                for (ContactsBean contactsBean : allList) {
                    if ((contactsBean.getNumber() != null && contactsBean.getNumber().contains(keyWord))
                            || (contactsBean.getName() != null && contactsBean.getName().contains(keyWord))) {
                        currentList.add(contactsBean);
                    }
                }
            }
            // The adapter exists only after initView, so a search made before that only fills
            // currentList.
            if (contactsAdapter != null) {
                contactsAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void initView() {
        // Reset here so a rebuilt view shows the progress bar again on its next load.
        isFirst = true;
        recyclerView = getView(R.id.rv_contacts);
        pbLoading = getView(R.id.pb_loading);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactsAdapter = new ContactsAdapter(R.layout.layout_contacts_item, currentList);
        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Without a configured number, ViewUtils.setCallNumber is shown instead of
                // dialing. Position indexes the adapter's data, which is currentList, so it
                // follows the filtered view.
                if (!PhoneUtils.isSettingNumber()) {
                    ViewUtils.setCallNumber(getActivity());
                    return;
                }
                MyApplication.getInstance().phone = contactsAdapter.getData().get(position).getNumber();
                PhoneUtils.call(contactsAdapter.getData().get(position).getNumber(), "", getActivity());
            }
        });
        contactsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_copy:
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Lable", contactsAdapter.getData().get(position).getNumber()));
                        ToastUtils.showToast(getString(R.string.hmyfz));
                        break;
                    case R.id.iv_sms:
                        Bundle bundle = new Bundle();
                        // SmsSendActivity receives the number under the "number" key.
                        bundle.putString("number", contactsAdapter.getData().get(position).getNumber());
                        IntentUtils.intentActivity(getActivity(), SmsSendActivity.class, bundle);
                        break;
                }
            }
        });
        recyclerView.setAdapter(contactsAdapter);
        // A Handler built with no arguments uses the Looper of the thread that creates it.
        // MyHandler is made after the adapter because handleMessage calls notifyDataSetChanged on
        // it.
        myHandler = new MyHandler(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setOnclickListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any load-finished message still queued, so it is not handled after the fragment is
        // destroyed.
        if (myHandler!=null){
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.layout_contacts_fragment;
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the fragment
     * alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Fragment> fragmentReference;

        public MyHandler(Fragment fragment) {
            fragmentReference = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is treated as "load finished"; msg.what is not checked, and the cast
            // requires a ContactsFragment. A fragment already collected has nothing to show.
            ContactsFragment fragment = (ContactsFragment) fragmentReference.get();
            if (fragment == null) {
                return;
            }
            // Copied into the existing list so the adapter's reference stays valid. A search
            // keyword in use is not reapplied, so every finished load shows the full list.
            fragment.currentList.clear();
            fragment.currentList.addAll(fragment.allList);
            fragment.contactsAdapter.notifyDataSetChanged();
            fragment.pbLoading.setVisibility(View.GONE);
            fragment.isFirst = false;
        }
    }
}
