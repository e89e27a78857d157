/*
 * Fetches two server lists, customer types and customized fields, and caches each in a static
 * field so later calls skip the network. A pair of flags decides when to fetch: while a flag is
 * true the next call requests through NetManager, a success clears it, and a failure sets it
 * again. resetValue sets both flags back and drops the caches. Customized fields are first
 * filtered by PERSONAL_SETTINGS and handed out as deep copies, while the type list is handed out
 * as the shared cached list itself.
 */
package com.zenratia.mobileassistent.contacts;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CusType;
import com.zenratia.mobileassistent.bean.CustomizedField;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量
 */

public class WholeValue {
    private static final String TAG = "WholeValue";

    /**
     * True means the next call goes to the network. Any success clears it, even one whose response
     * or data is null, so such an empty result is served from cache until resetValue.
     */
    private static boolean isNeedReqCusField = true;
    private static boolean isNeedReqType = true;

    /**
     * 客户属性列表
     */
    public static List<CusType.DataBean> sTypeList;

    /**
     * 客户自定义字段列表
     */
    public static List<CustomizedField.DataBean> sCusFieldList;

    public static boolean sOver3024CC = false;//记录呼叫超频 当登录设备为CC时
    public static boolean sCCGetRealCallee = false;//CC是否获取被叫

    /**
     * success can receive null when the response or its data is null. Both fail methods do nothing
     * by default. getTypeList and getCusFieldList call fail(String), so callers must override that
     * one. E is the list's element type; onHttpCallback2 is the same callback under a second name.
     */
    public interface onHttpCallback<E> {
        void success(List<E> list);

        default void fail() {
        }

        default void fail(String msg) {
        }
    }

    public interface onHttpCallback2<E> extends onHttpCallback<E> {
    }


    /**
     * Field indexes to keep, filled elsewhere. It is read only when a field response arrives, so
     * if it is empty then, every field is dropped and an empty list is cached. Later changes have
     * no effect until resetValue.
     */
    public static List<String> PERSONAL_SETTINGS = new ArrayList<>();

    public static void getTypeList(onHttpCallback callback) {
        if (!isNeedReqType) {
            // Cache path: runs the callback at once, on the caller's thread, with the same list
            // object that every caller shares.
            callback.success(sTypeList);
            return;
        }
        NetManager.getCusType(new NetSubscriber<CusType>() {
            @Override
            public void success(CusType cusType) {
                isNeedReqType = false;
                if (cusType == null) {
                    callback.success(null);
                    LogUtils.w(TAG, "getCusType success but web back null");
                    LogUtils.nw(TAG, "getCusType success but web back null");
                    return;
                }
                List list = cusType.getData();
                if (list == null) {
                    callback.success(null);
                    LogUtils.w(TAG, "getCusType success but no data");
                    LogUtils.nw(TAG, "getCusType success but no data");
                    return;
                }

                LogUtils.w(TAG, "getCusType size: " + list.size());
                LogUtils.nw(TAG, "getCusType size: " + list.size());
                //noinspection unchecked
                sTypeList = list;
                callback.success(sTypeList);
            }

            @Override
            public void onFailure(String msg) {
                // Leaves the flag true so the next call retries; the cached list is not cleared.
                isNeedReqType = true;
                LogUtils.e(TAG, "getCusType Failure: " + msg);
                LogUtils.ne(TAG, "getCusType Failure: " + msg);
                callback.fail(msg);
            }
        });
    }

    /**
     * Same caching as getTypeList. The cached sCusFieldList may be null. Each caller gets its own
     * copies of the fields, so values entered on one screen (filter, customer card, new customer)
     * do not show up on, or get sent from, another.
     */
    public static void getCusFieldList(onHttpCallback callback) {
        if (!isNeedReqCusField) {
            callback.success(copyOf(sCusFieldList));
            return;
        }

        NetManager.getCustomizedField(new NetSubscriber<CustomizedField>() {
            @Override
            public void success(CustomizedField customizedField) {
                isNeedReqCusField = false;
                if (customizedField == null) {
                    callback.success(null);
                    LogUtils.w(TAG, "getCustomizedField success but web back null");
                    LogUtils.nw(TAG, "getCustomizedField success but web back null");
                    return;
                }

                List<CustomizedField.DataBean> list = customizedField.getData();
                if (list == null) {
                    callback.success(null);
                    LogUtils.w(TAG, "getCustomizedField success but no data");
                    LogUtils.nw(TAG, "getCustomizedField success but no data");
                    return;
                }

                // 去掉不在个人设置中的字段以及类型为11的字段
                List<CustomizedField.DataBean> dropped = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    CustomizedField.DataBean dataBean = list.get(i);
                    if (!PERSONAL_SETTINGS.contains(dataBean.getFieldIndex()) || "11".equals(dataBean.getType())) {
                        dropped.add(dataBean);
                    }
                }
                // The response's own list is edited in place and then becomes the cache.
                list.removeAll(dropped);

                LogUtils.w(TAG, "getCustomizedField size : " + list.size());
                LogUtils.nw(TAG, "getCustomizedField size : " + list.size());
                sCusFieldList = list;
                callback.success(copyOf(sCusFieldList));
            }

            @Override
            public void onFailure(String msg) {
                isNeedReqCusField = true;
                LogUtils.e(TAG, "getCustomizedField onFailure ->" + msg);
                LogUtils.ne(TAG, "getCustomizedField onFailure ->" + msg);
                callback.fail(msg);
            }
        });
    }

    /**
     * Deep copy by a Gson round trip: the list is serialized to JSON and parsed back into new
     * DataBean objects. Null gives null, and fields Gson skips, such as transient ones, come back
     * at their defaults.
     */
    private static List<CustomizedField.DataBean> copyOf(List<CustomizedField.DataBean> list) {
        return list == null ? null : new Gson().fromJson(new Gson().toJson(list),
                new TypeToken<List<CustomizedField.DataBean>>() { }.getType());
    }

    /**
     * 重置所有值
     */
    public static void resetValue() {
        isNeedReqType = true;
        isNeedReqCusField = true;

        sTypeList = null;
        sCusFieldList = null;

        sOver3024CC = false;
        sCCGetRealCallee = false;
    }
}
