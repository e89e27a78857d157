/*
 * Lists the device's missed calls. initData shows loading and starts MyThread, which reads call
 * records through ContactUtils off the main thread, keeps those with the missed status and posts
 * them to MyHandler. The handler appends them to the list the adapter shows and hides the loading
 * view. Both the thread and the handler hold the activity only weakly. Tapping a row dials its
 * number, and the SMS icon opens SmsSendActivity with it.
 */
package com.zenratia.mobileassistent.page.index.dialPhone;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.ContactUtils;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.ViewUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.CallRecordsBean;
import com.zenratia.mobileassistent.page.index.adapter.NoReceiveAdapter;
import com.zenratia.mobileassistent.page.index.sms.SmsSendActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NoReceivePhoneActivity extends BaseTitleActivity {

    private RecyclerView rvList;
    private List<CallRecordsBean> callRecordsBeanList = new ArrayList<>();
    private NoReceiveAdapter noReceiveAdapter;
    /**
     * Created at the end of initView; MyThread posts through this field.
     */
    private Handler myHandler;

    @Override
    protected int getResId() {
        return R.layout.activity_no_receive_phone;
    }

    @Override
    protected String getTitleTx() {
        return getStr(R.string.no_receive_call);
    }

    @Override
    protected String getRightTx() {
        return null;
    }

    @Override
    protected void initData() {
        showLoading();
        new MyThread(this).start();
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }


    @Override
    protected void initView() {
        rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps callRecordsBeanList itself, so rows the handler adds show up on the
        // next notify and positions index that list directly.
        noReceiveAdapter = new NoReceiveAdapter(R.layout.layout_call_records_item, callRecordsBeanList);
        noReceiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When PhoneUtils.isSettingNumber() is false, ViewUtils.setCallNumber is shown
                // instead of dialing; otherwise the row's number is passed to PhoneUtils.call with
                // an empty second argument.
                if (!PhoneUtils.isSettingNumber()) {
                    ViewUtils.setCallNumber(NoReceivePhoneActivity.this);
                } else {
                    PhoneUtils.call(callRecordsBeanList.get(position).getNumber(), "", NoReceivePhoneActivity.this);
                }
            }
        });
        noReceiveAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the SMS icon is handled; other child views of a row do nothing here.
                if (view.getId() == R.id.iv_sms) {
                    Bundle bundle = new Bundle();
                    bundle.putString("number", callRecordsBeanList.get(position).getNumber());
                    IntentUtils.intentActivity(NoReceivePhoneActivity.this, SmsSendActivity.class, bundle);
                }
            }
        });
        rvList.setAdapter(noReceiveAdapter);
        // The no-argument Handler binds to the looper of the thread running initView, so
        // handleMessage runs there and can touch the adapter. MyThread reads activity.myHandler,
        // so this must be set before the thread posts.
        myHandler = new MyHandler(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null) {
            // A null token removes every pending callback and message on this handler.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initEventListener() {

    }

    /**
     * Static with a WeakReference, so a queued message does not keep a strong reference to the
     * activity.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {

            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NoReceivePhoneActivity activity = (NoReceivePhoneActivity) reference.get();
            // A result posted after the screen was left finds it gone or destroyed, and is dropped.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // The cast matches what MyThread sends: a List of CallRecordsBean.
            activity.callRecordsBeanList.addAll((List<CallRecordsBean>) msg.obj);
            LogUtils.i("长度===11--" + activity.callRecordsBeanList.size());
            activity.noReceiveAdapter.notifyDataSetChanged();
            // Ends the loading state that initData started.
            activity.hideLoading();
        }
    }

    /**
     * 获取原生通话记录数据（异步）
     */
    private static class MyThread extends Thread {
        WeakReference<NoReceivePhoneActivity> mThreadActivityRef;


        public MyThread(NoReceivePhoneActivity activity) {
            mThreadActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Thread was created without a Runnable, so the base run does nothing.
            super.run();

            // If the activity is already collected, nothing is read or posted.
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                NoReceivePhoneActivity activity = mThreadActivityRef.get();
                // Runs on this background thread. The activity is held strongly from here until
                // the result is posted.
                List<CallRecordsBean> list = ContactUtils.getAppContentCallLog(activity);
                // Matching records are collected here, and the handler adds them to the adapter's
                // backing list on the main thread and notifies the adapter once.
                List<CallRecordsBean> missed = new ArrayList<>();
                for (CallRecordsBean bean : list) {
                    // A record counts as missed only when its status equals
                    // CallLog.Calls.MISSED_TYPE; all other call types are skipped.
                    if (bean.getStatus() == CallLog.Calls.MISSED_TYPE) {
                        missed.add(bean);
                    }
                }
                // The message code is not read; the message carries the records and means loading
                // finished.
                activity.myHandler.obtainMessage(0, missed).sendToTarget();

            }

        }
    }

}
