/*
 * Reacts to SIM state broadcasts. On a ready SIM, it waits five seconds, reloads SIM numbers
 * through SimHelper and, if a number is configured, posts SettingRefresh and uploads phone info.
 * On an absent SIM, it clears the stored phone data and posts SettingRefresh. Repeated absent
 * broadcasts within a second are dropped by isSame.
 */
package com.zenratia.mobileassistent.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.SettingRefresh;
import com.zenratia.mobileassistent.contacts.StatuUploadType;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.page.helper.SimHelper;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SimChangeReceiver extends BroadcastReceiver {

    private static final String TAG = SimChangeReceiver.class.getSimpleName();
    /**
     * Static, so every receiver instance shares the last call time that isSame checks.
     */
    private static long lastTime;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the device's current SIM state from TelephonyManager rather than any value
            // carried in the broadcast.
            int sim_state = tm.getSimState();
            Log.d(TAG, "onReceive: " + sim_state);
            if (sim_state == TelephonyManager.SIM_STATE_READY) {
                LogUtils.w(TAG, "onReceive: retrieve SIM");
                // A new Handler binds to the calling thread's looper, which for onReceive is the
                // main thread, and runs the refresh 5000 ms later. Each READY broadcast schedules
                // its own run, with no deduplication on this branch.
                new Handler().postDelayed(() -> {
                    SimHelper.getInstance().getSimNum(context);
                    if (PhoneUtils.isSettingNumber()) {
                        EventBus.getDefault().post(new SettingRefresh());
                        // A fresh random UUID is generated for each upload.
                        NetManager.uploadInfo(UUID.randomUUID().toString(),StatuUploadType.PHONE);
                    }

                }, 5000);
            } else if (sim_state == TelephonyManager.SIM_STATE_ABSENT) {
                // Trace: absent broadcasts at 0 ms and 600 ms clear data once. The first finds
                // lastTime far in the past and proceeds; the second falls within 1000 ms and
                // returns here.
                if(isSame()){
                    return;
                }
                SimHelper.getInstance().clearReadPhone();
                EventBus.getDefault().post(new SettingRefresh());
            }
        }

    }

    // true when called again within a second of the previous call
    public boolean isSame(){
        // lastTime is static, so all receivers share one window. It starts at 0, so the first
        // call returns false. Every call restarts the window, so calls spaced under 1000 ms apart
        // keep returning true.
        if(System.currentTimeMillis() - lastTime <=1000){
            lastTime = System.currentTimeMillis();
            return true;
        }else {
            lastTime = System.currentTimeMillis();
           return false;
        }
    }

}
