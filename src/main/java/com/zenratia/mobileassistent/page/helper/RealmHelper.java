/*
 * Static helpers for CustomCallRecorderBean rows over a Realm that the caller supplies. Queries
 * return Realm results bound to that instance, and writes wrap their work in begin/commit.
 * deleteAll and delByTime close the Realm when they finish, while the other methods leave it open
 * for the caller.
 */
package com.zenratia.mobileassistent.page.helper;

import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;

import io.realm.Realm;

import java.util.List;

public class RealmHelper {

    private static final String TAG = RealmHelper.class.getSimpleName();

    /**
     * Clears every object of every model class in this Realm, not just recorder beans, then closes
     * the instance, so the caller must not use it afterwards.
     */
    public static void deleteAll(Realm realm) {
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    public static List<CustomCallRecorderBean> queryAll(Realm realm) {
        return realm.where(CustomCallRecorderBean.class)
                .findAll();
    }

    public static List<CustomCallRecorderBean> queryByAuuid(String auuid, Realm realm) {
        return realm.where(CustomCallRecorderBean.class)
                .equalTo("auuid", auuid)
                .findAll();
    }

    /**
     * Counts rows whose isUpload is false; queryNoUpload runs the identical query.
     */
    public static int queryNoUploadNum(Realm realm) {
        return realm.where(CustomCallRecorderBean.class)
                .equalTo("isUpload", false)
                .findAll()
                .size();
    }

    public static int queryNoUpload(Realm realm) {
        return realm.where(CustomCallRecorderBean.class)
                .equalTo("isUpload", false)
                .findAll()
                .size();
    }

    public static List<CustomCallRecorderBean> queryByStartTime(long startTime, Realm realm) {
        List<CustomCallRecorderBean> tempList = realm.where(CustomCallRecorderBean.class)
                .equalTo("start_time", startTime)
                .findAll();
        // Several rows sharing one start time are only logged; all of them are still returned.
        if (tempList.size() > 1) {
            LogUtils.w(TAG, "startTime: " + startTime + " size = " + tempList.size());
        }
        return tempList;
    }

    public static void delByTime(Realm realm) {
        // 两周前
        long timeOut = System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000L;
        // The field conditions are grouped by or(), and the last group alone matches any row whose
        // start_time is before the cutoff. The cutoff is 14 days, 1,209,600,000 ms, computed as a
        // long because of the 1000L factor.
        List<CustomCallRecorderBean> temp = realm.where(CustomCallRecorderBean.class)
                .isNull("number")
                .or()
                .equalTo("isUpload", true)
                .isNotEmpty("record_file")
                .equalTo("recordIsUpload", true)
                .or()
                .equalTo("isUpload", true)
                .isEmpty("record_file")
                .or()
                .lessThan("start_time", timeOut)
                .findAll();

        // From the end: the results are live, so a delete shifts only the rows already passed.
        for (int i = temp.size() - 1; i >= 0; i--) {
            CustomCallRecorderBean bean = temp.get(i);
            if (bean != null) {
                // Each delete runs in its own transaction.
                realm.beginTransaction();
                bean.deleteFromRealm();
                realm.commitTransaction();
            }
        }

        // Closes the caller's Realm after the deletions.
        realm.close();
    }

    /**
     * Realm.insert does not hand back a managed object, so later edits to bean are not saved.
     */
    public static void insert(CustomCallRecorderBean bean, Realm realm) {
        realm.beginTransaction();
        realm.insert(bean);
        realm.commitTransaction();
    }

    public static void insert(List<CustomCallRecorderBean> list, Realm realm) {
        // The whole list goes in within one transaction.
        realm.beginTransaction();
        LogUtils.w(TAG, "insert: " + list.size());
        realm.insert(list);
        realm.commitTransaction();
    }
}
