package com.zenratia.mobileassistent.component;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.ContactUtils;
import com.zenratia.mobileassistent.Utils.FileUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CallRecordsBean;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.bean.SwitchBean;
import com.zenratia.mobileassistent.bean.error.ErrorStringBean;
import com.zenratia.mobileassistent.manager.ThreadPoolManager;
import com.zenratia.mobileassistent.page.helper.RealmHelper;
import com.zenratia.mobileassistent.page.helper.SimHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.UUID;

import io.realm.Realm;

/**
 * The call-record collector. On start and on every "update" broadcast (MainActivity sends one each
 * period while the phone is idle) it reads the calls in the phone's call log newer than
 * "last_call_log_time" (the first time: since "enter_time"), looks up each answered call's
 * recording file and stores every call as a CustomCallRecorderBean row, which MainActivity then
 * uploads. "last_call_log_time" then moves to the newest call read, so no call is stored twice.
 */
public class LogService extends Service {

    private static final String TAG = "LogService";

    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            collectAsync();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mUpdateReceiver, new IntentFilter("update"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        collectAsync();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The storage search is slow, so it runs on the shared pool.
     */
    private void collectAsync() {
        ThreadPoolManager.getInstance().executeRunnable(this::collect);
    }

    /**
     * Synchronized, so two collections never read the same calls.
     */
    private synchronized void collect() {
        long lastTime = SpUtils.getLong("last_call_log_time", 0);
        List<CallRecordsBean> calls = ContactUtils.getAppContentCallLogByTime(this, lastTime);
        if (calls.isEmpty()) {
            return;
        }
        long newest = lastTime;
        Realm realm = MyApplication.getInstance().getRealm();
        for (CallRecordsBean call : calls) {
            RealmHelper.insert(toRecord(call), realm);
            newest = Math.max(newest, call.getDuration());
        }
        realm.close();
        SpUtils.putLong("last_call_log_time", newest);
    }

    /**
     * One call-log row as a record: number, call-log type (1 incoming, 2 outgoing, 3 missed) as
     * atype and status, start time (epoch ms), length (s), the call-log id as auuid and this
     * phone's number on the SIM that carried the call as calling. An answered call also gets its
     * recording: record_file is the name and recordAddr the path of the converted copy
     * (FileUtils.getZipNamePath), fileType the original's extension; when none is found
     * SwitchBean is posted (call recording seems to be off).
     */
    private CustomCallRecorderBean toRecord(CallRecordsBean call) {
        CustomCallRecorderBean bean = new CustomCallRecorderBean();
        bean.setUuid(UUID.randomUUID().toString());
        bean.setAuuid(call.getAuuid());
        bean.setNumber(call.getNumber());
        bean.setaType(call.getStatus());
        bean.setStatus(String.valueOf(call.getStatus()));
        bean.setStart_time(call.getDuration());
        bean.setTime_len(String.valueOf(call.getTimeLong()));
        bean.setCalling(SimHelper.getInstance().getCdrCalling(call.getIccid()));
        bean.setChannel(SpUtils.getString("channel_id", ""));
        bean.setDeviceId(PhoneUtils.getDeviceId());
        if (call.getTimeLong() > 0) {
            ErrorStringBean found = FileUtils.getInstance().getBeanRecordPath(bean, call);
            bean = found.getBean();
            if (StringUtil.isNotEmpty2(found.getPath())) {
                File file = new File(found.getPath());
                String[] zip = FileUtils.getInstance().getZipNamePath(file);
                bean.setRecordfile(zip[0]);
                bean.setRecordAddr(zip[1]);
                bean.setFileType(file.getName().substring(file.getName().lastIndexOf('.') + 1));
            } else {
                EventBus.getDefault().post(new SwitchBean());
            }
        }
        LogUtils.w(TAG, "record: " + bean.getNumber() + " at " + bean.getStart_time() + " file " + bean.getRecordfile());
        return bean;
    }
}
