package com.zenratia.mobileassistent.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratia.mobileassistent.Utils.SpUtils;

/**
 * Keeps whether the charger is connected in "power_status", which the status report sends as
 * battery_status.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            SpUtils.putBoolean("power_status", true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            SpUtils.putBoolean("power_status", false);
        }
    }
}
