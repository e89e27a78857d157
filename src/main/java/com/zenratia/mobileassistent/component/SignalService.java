/*
 * Runs as a service that records the mobile signal level and a coarse network type per SIM in
 * preferences under sim1_ and sim2_ keys. On Android O and later, onCreate creates a
 * low-importance channel and enters the foreground. Then, if phone-state permission is granted, it
 * lists active subscriptions and registers one listener for a single SIM, or two
 * subscription-bound listeners for the first two. Every listener gets its level from
 * getSignalStrengthsLevel and its network type from the shared TelephonyManager field. Binding to
 * a subscription works by writing a hidden id into PhoneStateListener through the reflection
 * helpers at the end.
 */
package com.zenratia.mobileassistent.component;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

public class SignalService extends Service {
    /**
     * Each is created at most once per service instance, because the null checks in onCreate reuse
     * an existing listener.
     */
    private Sim2SignalStrengthsListener mSim2SignalStrengthsListener = null;
    private Sim1SignalStrengthsListener  mSim1SignalStrengthsListener = null;
    /**
     * Assigned in onCreate before the subscription check, and read inside every listener callback
     * for the network type.
     */
    private TelephonyManager mTelephonyMgr;
    private static final int GRAY_SERVICE_ID = 1001;
    /**
     * Built only on Android O and later, and only after a NotificationManager was obtained;
     * otherwise it stays null.
     */
    private Notification notification;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeats startForeground on each start request. It is skipped while notification is
            // null, for example when onCreate returned early or threw before building it.
            if(notification != null)
                startForeground(GRAY_SERVICE_ID, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            LogUtils.i("信号服务已启动");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONE_ID = "deamon";
                String CHANNEL_ONE_NAME = "deamon";
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Returning here also skips all signal listener registration, not just the
                // notification.
                if (manager == null){
                    return;
                }
                manager.createNotificationChannel(notificationChannel);

                notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                        .setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setOngoing(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .build();
                startForeground(GRAY_SERVICE_ID,notification);
            }
            SubscriptionManager manager = SubscriptionManager.from(this);
            List<SubscriptionInfo> mSubscriptionInfoList = null;
            // Without phone-state permission the list stays null and the method returns below, so
            // nothing is listened to.
            if(PermissionUtils.getInstance().readPhoneState()){
                 mSubscriptionInfoList = manager.getActiveSubscriptionInfoList();
            }

            mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if( mSubscriptionInfoList == null){
                return ;
            }
            // An empty list registers nothing, so no preference values are written.
            if (mSubscriptionInfoList.size() <= 0) {

            } else if (mSubscriptionInfoList.size() == 1) {
                LogUtils.i("单卡");

                // This listener has no subscription id set, so it uses whatever the default
                // TelephonyManager reports, and it stores under the sim1 keys.
                mTelephonyMgr.listen(new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        int level = getSignalStrengthsLevel(signalStrength);
                        String netWork;
                        // LTE is stored as 4G. Every other type, including unknown, is stored as 3G.
                        if (mTelephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                            netWork = "4G";
                        } else {
                            netWork = "3G";
                        }
                        // The level is stored as decimal text: level 3 becomes "3", and a failed
                        // reflective read becomes "-1".
                        SpUtils.putString("sim1_signal_strength", level+"");
                        SpUtils.putString("sim1_network_type",netWork);
                        LogUtils.i("sim卡信号="+(level));

                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

            } else {
                // Only the first two subscriptions get listeners, and any further entries are
                // ignored. Both registrations share this try, so an exception on the first skips
                // the second.
                try {
                    SubscriptionInfo subscriptionInfo1 = mSubscriptionInfoList.get(0);
                    if (subscriptionInfo1 != null && mSim1SignalStrengthsListener == null) {
                        // The constructor writes mSubId by reflection. If no such field exists,
                        // setFieldValue throws IllegalArgumentException, which is caught below.
                        mSim1SignalStrengthsListener = new Sim1SignalStrengthsListener(subscriptionInfo1.getSubscriptionId());
                    }
                    mTelephonyMgr.listen(mSim1SignalStrengthsListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                    SubscriptionInfo subscriptionInfo2 = mSubscriptionInfoList.get(1);
                    if (subscriptionInfo2 != null && mSim2SignalStrengthsListener == null) {
                        mSim2SignalStrengthsListener = new Sim2SignalStrengthsListener(subscriptionInfo2.getSubscriptionId());
                    }
                    mTelephonyMgr.listen(mSim2SignalStrengthsListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("信号强度333=="+e.toString());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.i("信号强度4444=="+e.toString());
        }
    }

    /**
     * Calls SignalStrength.getLevel reflectively. The platform level runs from 0 (none or unknown)
     * to 4 (great), and any failure leaves the result at -1.
     */
    private int getSignalStrengthsLevel(SignalStrength sigStrength){
        int level = -1;
        try{
            Method get_level = SignalStrength.class.getDeclaredMethod("getLevel");
            level = (int)get_level.invoke(sigStrength);
        }catch(Exception e) {
            LogUtils.i(e.toString());
        }
        return level;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets PhoneStateListener's hidden mSubId field to the given subscription id before the
     * listener is registered, and writes results under the sim2 keys.
     */
    private class Sim2SignalStrengthsListener extends PhoneStateListener {

        public Sim2SignalStrengthsListener(int subId) {
            setFieldValue(this, "mSubId", subId);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int level = getSignalStrengthsLevel(signalStrength);
            String netWork;
            if (mTelephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                netWork = "4G";
            } else {
                netWork = "3G";
            }
            LogUtils.i("卡2信号="+level);
            SpUtils.putString("sim2_signal_strength", level+"");
            SpUtils.putString("sim2_network_type",netWork);
        }
    }

    /**
     * Same binding as Sim2SignalStrengthsListener, storing under the sim1 keys.
     */
    private class Sim1SignalStrengthsListener extends PhoneStateListener {

        public Sim1SignalStrengthsListener(int subId) {
            setFieldValue(this, "mSubId", subId);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int level = getSignalStrengthsLevel(signalStrength);

            String netWork;
            if (mTelephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                netWork = "4G";
            } else {
                netWork = "3G";
            }
            LogUtils.i("卡1信号="+"3G"+level);
            SpUtils.putString("sim1_signal_strength", level+"");
            SpUtils.putString("sim1_network_type",netWork);
        }
    }

    /**
     * Finds the field with getAccessibleField and assigns it. A missing field throws
     * IllegalArgumentException, while an IllegalAccessException is only printed, leaving the field
     * unchanged. An Integer value is unwrapped when the target field is a primitive int.
     */
    public static void setFieldValue(Object object, String fieldName, Object fieldValue) {
        Field field = getAccessibleField(object, fieldName);

        if (field == null) {
            throw new IllegalArgumentException(
                    "Could not find field [" + fieldName + "] on target [" + object + "]");
        }
        try {
            field.set(object, fieldValue);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first declared field with this name, searching from the runtime class upward, so
     * a subclass field hides a same-named superclass one. Fields declared on Object itself are
     * never checked, and null means no class declared the name.
     */
    public static Field getAccessibleField(final Object object, final String fieldName) {
        if (object == null) throw new IllegalArgumentException("object can't be null");
        if (fieldName == null || fieldName.length() <= 0) {
            throw new IllegalArgumentException("fieldName can't be blank");
        }
        // walk up the class hierarchy until the field is found
        for (Class<?> superClass = object.getClass(); superClass != Object.class; superClass = superClass.getSuperclass()) {
            try {
                Field field = superClass.getDeclaredField(fieldName);
                // Made accessible before returning, so callers can write private fields.
                makeAccessible(field);
                return field;
            } catch (NoSuchFieldException e) {
            }
        }
        return null;
    }

    public static void makeAccessible(Field field) {
        // Non-public fields, fields of non-public classes and final fields need
        // setAccessible(true) before Field.set succeeds. A public, non-final field in a public
        // class is left as it is.
        if ((!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers()) || Modifier.isFinal(field.getModifiers())) && !field.isAccessible()) {
            field.setAccessible(true);
        }
    }
}
