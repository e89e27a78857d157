/*
 * Registers one receiver for the screen-on, screen-off and user-present broadcasts and forwards
 * each to the listener passed to begin. The receiver calls mListener directly, so begin sets the
 * listener before it registers; the same ScreenStateListener also gets the immediate screen-on
 * report.
 */
package com.zenratia.mobileassistent.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Reports screen on, screen off and user present. begin reports onScreenOn at once when the screen
 * is already on. When the context is a lifecycle owner (an activity), the listener removes itself
 * when that owner is destroyed.
 */
public class ScreenListener {

    private final Context mContext;
    /**
     * Set only by begin, before the receiver is registered, so the receiver never sees it unset.
     */
    private ScreenStateListener mListener;

    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any other action reaching the receiver is ignored.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        mContext = context;
    }

    public void begin(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
        // Unregistering happens only here, on the owner's ON_DESTROY; with any other context the
        // receiver stays registered.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        mContext.unregisterReceiver(mScreenReceiver);
                    }
                }
            });
        }
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // The screen-on broadcast fires only on a change, so a screen already on when begin runs
        // is reported here directly.
        if (pm != null && pm.isInteractive()) {
            mListener.onScreenOn();
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
