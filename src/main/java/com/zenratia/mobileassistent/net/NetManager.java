/*
 * Sends the app's server traffic through static helpers. Most methods build a JSON body from their
 * arguments and from values in SpUtils or on MyApplication, add the stored channel_id and token as
 * query parameters to an ApiAddress.API_BASE_URL path, and pass the call from
 * LocalService.getApi() to the caller's Subscriber, running on the io scheduler and delivering on
 * the Android main thread. A second group builds command messages (response, ack, request) and
 * pushes them through LocalService.sendMsg with a command tag instead of an HTTP call. Recording
 * upload runs in stages: uploadFile resolves the file path, marks Realm rows when no converted mp3
 * exists and starts an audio conversion, and both conversion outcomes reach upload, which counts
 * attempts per file name in preferences before posting the bytes. Token and channel are read at
 * call time, so an empty string goes out for either one that has not been stored.
 */
package com.zenratia.mobileassistent.net;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenratia.mobileassistent.BuildConfig;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.Utils.DateUtils;
import com.zenratia.mobileassistent.Utils.FileUtils;
import com.zenratia.mobileassistent.Utils.GsonUtils;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.Utils.PhoneUtils;
import com.zenratia.mobileassistent.Utils.SHAUtil;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.Utils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.BulletinBean;
import com.zenratia.mobileassistent.bean.CallRecorderBean;
import com.zenratia.mobileassistent.bean.CheckNumber;
import com.zenratia.mobileassistent.bean.CheckVersionBean;
import com.zenratia.mobileassistent.bean.CusInfo;
import com.zenratia.mobileassistent.bean.CusType;
import com.zenratia.mobileassistent.bean.CusinfoResult;
import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;
import com.zenratia.mobileassistent.bean.CustomizedField;
import com.zenratia.mobileassistent.bean.HeadBean;
import com.zenratia.mobileassistent.bean.HeadGetBean;
import com.zenratia.mobileassistent.bean.HjmdBean;
import com.zenratia.mobileassistent.bean.HmdBean;
import com.zenratia.mobileassistent.bean.HttpsBaseBean;
import com.zenratia.mobileassistent.bean.Information;
import com.zenratia.mobileassistent.bean.KhgjBean;
import com.zenratia.mobileassistent.bean.LineModeBean;
import com.zenratia.mobileassistent.bean.LogBean;
import com.zenratia.mobileassistent.bean.LoginConfigBean;
import com.zenratia.mobileassistent.bean.NumberBean;
import com.zenratia.mobileassistent.bean.NumberTimesBean;
import com.zenratia.mobileassistent.bean.PhoneBean;
import com.zenratia.mobileassistent.bean.PhoneLoginBean;
import com.zenratia.mobileassistent.bean.PwdUpdateBean;
import com.zenratia.mobileassistent.bean.RebootBean;
import com.zenratia.mobileassistent.bean.RepetSimBean;
import com.zenratia.mobileassistent.bean.SaveResult;
import com.zenratia.mobileassistent.bean.ServerContactsBean;
import com.zenratia.mobileassistent.bean.ShowInformationConfig;
import com.zenratia.mobileassistent.bean.SipCallBean;
import com.zenratia.mobileassistent.bean.SipControlBean;
import com.zenratia.mobileassistent.bean.SipStatusBean;
import com.zenratia.mobileassistent.bean.SipUserBean;
import com.zenratia.mobileassistent.bean.StatisticalBean;
import com.zenratia.mobileassistent.bean.StatusBean;
import com.zenratia.mobileassistent.bean.TaskBean;
import com.zenratia.mobileassistent.bean.ThjlBean;
import com.zenratia.mobileassistent.bean.TrafficStatisticBean;
import com.zenratia.mobileassistent.bean.UsageBean;
import com.zenratia.mobileassistent.bean.UserProtocalBean;
import com.zenratia.mobileassistent.bean.WorkTaskBean;
import com.zenratia.mobileassistent.bean.WorkTaskBeanV1;
import com.zenratia.mobileassistent.bean.crm.LotBean;
import com.zenratia.mobileassistent.bean.socket_bean.CallBean;
import com.zenratia.mobileassistent.bean.update.UpgradeCallbackBean;
import com.zenratia.mobileassistent.bean.update.UpgradeStart;
import com.zenratia.mobileassistent.bean.update.UpgradeVersionBean;
import com.zenratia.mobileassistent.contacts.Contacts;
import com.zenratia.mobileassistent.contacts.StatuUploadType;
import com.zenratia.mobileassistent.page.helper.RealmHelper;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  网络请求管理类
 */
public class NetManager {
    private static final String TAG = "NetManager";

    /**
     * Queries statistics for the channel given as an argument rather than the stored channel_id,
     * with the token in the query. When Utils.getCcIp() is empty the method returns before
     * subscribing, so the subscriber gets no callback at all, not even onError.
     */
    public static void getStatisticalApi(
            String channel, Subscriber<StatisticalBean> subscriber) {

        String token = SpUtils.getString("token", "");
        if (TextUtils.isEmpty(Utils.getCcIp())) {
            return;
        }

        // No body is built here; channel and token are the only inputs, and both travel in the
        // URL.
        LocalService.getApi()
                .getStatistical(ApiAddress.API_BASE_URL + "/okma/stat/query?" +
                        "channel=" + channel +
                        "&token=" + token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests the work task list through the version 1 path. isGetOnce is written into the update
     * query parameter as the literal text true or false, so passing false sends update=false.
     */
    public static void getTaskApiV1(Subscriber<WorkTaskBeanV1> subscriber, boolean isGetOnce) {

        String token = SpUtils.getString("token", "");

        LocalService.getApi()
                .getTasksV1(
                        ApiAddress.API_BASE_URL + "/okma/crm/workTask?" +
                                "channel=" + SpUtils.getString("channel_id", "") +
                                "&token=" + token +
                                "&update=" + isGetOnce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Same request shape as getTaskApiV1. Only the workTaskV2 path and the WorkTaskBean result
     * type differ, so the two can be swapped only along with the bean the caller parses.
     */
    public static void getTaskApiV2(Subscriber<WorkTaskBean> subscriber, boolean isGetOnce) {

        String token = SpUtils.getString("token", "");

        LocalService.getApi()
                .getTasksV2(
                        ApiAddress.API_BASE_URL + "/okma/crm/workTaskV2?" +
                                "channel=" + SpUtils.getString("channel_id", "") +
                                "&token=" + token +
                                "&update=" + isGetOnce)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts a paged customer query. The filter merges filterStr, sent as number, with the filter
     * state held on MyApplication (cusFilter, contact, type and filterList), so that state must be
     * set before the call. A JSONException, including a bad selected-list conversion, is logged
     * and no request is sent, which leaves the subscriber without any callback.
     */
    public static void getCustomerInfoApi(int current, int pageSize, Subscriber<ServerContactsBean> subscriber, String filterStr) {

        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject pagination = new JSONObject();
            JSONObject sorter = new JSONObject();
            JSONObject filter = new JSONObject();

            // objType "0" adds distribute=0 and objType "1" adds allocation=1. Null or any other
            // value, for example "2", adds neither key, so the server gets no distribution
            // criterion.
            String objType = MyApplication.getInstance().cusFilter.getObjType();
            if (objType != null) {
                if ("0".equals(objType)) {
                    filter.put("distribute", "0");
                } else if ("1".equals(objType)) {
                    filter.put("allocation", "1");
                }

            }
            // JSONObject.put with a null value removes the key instead of storing null. Every
            // getter below that returns null therefore leaves its criterion out of the filter
            // rather than sending an empty one.
            filter.put("number", filterStr);
            filter.put("batch", MyApplication.getInstance().cusFilter.getBatchId());
            filter.put("contact", MyApplication.getInstance().contact);
            filter.put("type", MyApplication.getInstance().type);
            filter.put("name", MyApplication.getInstance().cusFilter.getName());
            filter.put("createTimeType", MyApplication.getInstance().cusFilter.getCreateTimeType());
            filter.put("modifyTimeType", MyApplication.getInstance().cusFilter.getModifyTimeType());
            filter.put("contactTimeType", MyApplication.getInstance().cusFilter.getContactTimeType());
            filter.put("talkTimeType", MyApplication.getInstance().cusFilter.getTalkTimeType());
            filter.put("startTime", MyApplication.getInstance().cusFilter.getStartTime());
            filter.put("mStartTime", MyApplication.getInstance().cusFilter.getmStartTime());
            filter.put("cStartTime", MyApplication.getInstance().cusFilter.getcStartTime());
            filter.put("tStartTime", MyApplication.getInstance().cusFilter.gettStartTime());
            filter.put("endTime", MyApplication.getInstance().cusFilter.getEndTime());
            filter.put("mEndTime", MyApplication.getInstance().cusFilter.getmEndTime());
            filter.put("cEndTime", MyApplication.getInstance().cusFilter.getcEndTime());
            filter.put("tEndTime", MyApplication.getInstance().cusFilter.gettEndTime());

            // 自定义字段
            if (MyApplication.getInstance().filterList != null) {
                for (int i = 0; i < MyApplication.getInstance().filterList.size(); i++) {
                    if ("1".equals(MyApplication.getInstance().filterList.get(i).getIsSearch())) {
                        // Types 10 and 8 send value1, and types 4, 5, 6 and 9 send the selected
                        // list. Every other type falls to the default branch and sends value.
                        switch (MyApplication.getInstance().filterList.get(i).getType()) {
                            case "10":
                            case "8":
                                filter.put("reserve_" + MyApplication.getInstance().filterList.get(i).getFieldIndex(), MyApplication.getInstance().filterList.get(i).getValue1());
                                break;
                            case "4":
                            case "5":
                            case "6":
                            case "9":
                                // A null selected list leaves the key out rather than sending an
                                // empty array. A non-null list is serialized by Gson and parsed
                                // back into a JSONArray so that it nests as a real array and not
                                // as a quoted string.
                                if (MyApplication.getInstance().filterList.get(i).getSelectedListOrNull() != null) {
                                    filter.put("reserve_" + MyApplication.getInstance().filterList.get(i).getFieldIndex(), new JSONArray(new Gson().toJson(MyApplication.getInstance().filterList.get(i).getSelectedListOrNull())));
                                }
                                break;
                            default:
                                filter.put("reserve_" + MyApplication.getInstance().filterList.get(i).getFieldIndex(), MyApplication.getInstance().filterList.get(i).getValue());
                                break;
                        }
                    }
                }
            }


            // current is the page index and pageSize the number of rows per page. The sorter
            // object stays empty, so ordering is left to the server.
            pagination.put("current", current);//当前页
            pagination.put("pageSize", pageSize);//分页大小

            jsonObject.put("pagination", pagination);
            jsonObject.put("sorter", sorter);
            jsonObject.put("filter", filter);

            // The body is made from the raw JSON bytes with no media type. Most POST helpers in
            // this class build their body the same way; reboot and the two file uploads set an
            // explicit type.
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String token = SpUtils.getString("token", "");

            LocalService.getApi().postRequest(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/crm/query?" +
                            "channel=" + SpUtils.getString("channel_id", "") +
                            "&token=" + token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            Log.e(TAG, "客户资料 -> " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON object to the billing path. All inputs are the channel and token in the
     * query, and any exception while building the call is only printed.
     */
    public static void usageRemain(Subscriber<UsageBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String token = SpUtils.getString("token", "");
            String channel = SpUtils.getString("channel_id", "");
            String url = "?channel=" + channel + "&token=" + token;

            LocalService.getApi().usageRemain(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/agentBilling/queryAgentBillingInfo" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Both passwords pass through SHAUtil.shaEncode before they are put in the body, so the plain
     * text of either password is not placed in this request.
     */
    public static void UpdatePwd(Subscriber<PwdUpdateBean> subscriber, String oldPwd, String newPwd) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldPassword", SHAUtil.shaEncode(oldPwd));
            jsonObject.put("newPassword", SHAUtil.shaEncode(newPwd));
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            // The URL is built before the call, and channel and token are read again at this point
            // rather than cached.
            String url = ApiAddress.API_BASE_URL + "/okma/agentActions/modifyPassword?" +
                    "channel=" + SpUtils.getString("channel_id", "") +
                    "&token=" + SpUtils.getString("token", "");

            LocalService.getApi().pwdUpdate(
                    requestBody,
                    url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages call records between dateStart and dateEnd, filtered by source and call type. callee
     * is sent as an empty string, so no number filter narrows the result, and pagination also
     * carries simple=true.
     */
    public static void getCdrListApi(int source, int calltype, long current, int pageSize, String dateStart, String dateEnd, Subscriber<CallRecorderBean> subscriber) {

        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject pagination = new JSONObject();
            JSONObject sorter = new JSONObject();
            JSONObject filter = new JSONObject();

            filter.put("startTime", dateStart);//起始时间
            filter.put("endTime", dateEnd);//结束时间
            filter.put("callee", "");//电话号码
            filter.put("callSourceApp", source);
            filter.put("callTypeApp", calltype);

            // current is a long here, unlike the int page index of the other paged queries, so it
            // goes into the JSON as a long.
            pagination.put("current", current);//当前页
            pagination.put("pageSize", pageSize);//分页大小
            pagination.put("simple", true);

            jsonObject.put("pagination", pagination);
            jsonObject.put("sorter", sorter);
            jsonObject.put("filter", filter);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String token = SpUtils.getString("token", "");

            LocalService.getApi().cdrFind(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/cdr/query?" +
                            "channel=" + SpUtils.getString("channel_id", "") +
                            "&token=" + token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the start of an upgrade with the build's VERSION_NAME and the device id. checkUpdate
     * and updateCallback send the same two-field body, so only the path and the result bean tell
     * the three calls apart.
     */
    public static void startUpgrade(Subscriber<UpgradeStart> subscriber) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", BuildConfig.VERSION_NAME);
            // The device id comes from PhoneUtils.getInstance() here, while most other methods
            // call the static PhoneUtils.getDeviceId().
            jsonObject.put("device_id", PhoneUtils.getInstance().getDeviceId());
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            String url = ApiAddress.API_BASE_URL + "/okma/agentActions/appStartUpgrade?" +
                    "channel=" + SpUtils.getString("channel_id", "") +
                    "&token=" + SpUtils.getString("token", "");

            LocalService.getApi().startUpdate(
                    requestBody,
                    url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the same version and device id body to the appQueryUpgrade path and parses the reply
     * as an UpgradeVersionBean.
     */
    public static void checkUpdate(Subscriber<UpgradeVersionBean> subscriber) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", BuildConfig.VERSION_NAME);
            jsonObject.put("device_id", PhoneUtils.getInstance().getDeviceId());
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            String url = ApiAddress.API_BASE_URL + "/okma/agentActions/appQueryUpgrade?" +
                    "channel=" + SpUtils.getString("channel_id", "") +
                    "&token=" + SpUtils.getString("token", "");

            LocalService.getApi().checkUpdate(
                    requestBody,
                    url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the version and device id body to the appUpgradeCallBack path and parses the reply as
     * an UpgradeCallbackBean.
     */
    public static void updateCallback(Subscriber<UpgradeCallbackBean> subscriber) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", BuildConfig.VERSION_NAME);
            jsonObject.put("device_id", PhoneUtils.getInstance().getDeviceId());
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            String url = ApiAddress.API_BASE_URL + "/okma/agentActions/appUpgradeCallBack?" +
                    "channel=" + SpUtils.getString("channel_id", "") +
                    "&token=" + SpUtils.getString("token", "");

            LocalService.getApi().updateCallback(
                    requestBody,
                    url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the avatar as the string field fileContent inside JSON, so the caller must already
     * have turned the image into text. Any exception is printed and the subscriber gets no
     * callback.
     */
    public static void headUpload(Subscriber<HeadBean> subscriber, String head) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileContent", head);
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String token = SpUtils.getString("token", "");
            String channel = SpUtils.getString("channel_id", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService.getApi().headUpload(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/appOemSetting/uploadAgentAvatar" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the bulletin list. The POST body is an empty JSON object, and the session travels
     * only in the query string.
     */
    public static void bulletGet(Subscriber<BulletinBean> subscriber) {

        try {
            JSONObject jsonObject = new JSONObject();

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String token = SpUtils.getString("token", "");
            String channel = SpUtils.getString("channel_id", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService.getApi().bulletGet(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/maintain/getBulletinList" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers by phone with the code, the SHA-hashed password and the device id. Unlike the
     * channel-scoped calls, it targets a fixed host rather than ApiAddress.API_BASE_URL and puts
     * no channel or token in the URL.
     */
    public static void phoneRegister(String phone, String code, String password, Subscriber<HttpsBaseBean> subscriber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("password", SHAUtil.shaEncode(password));
            jsonObject.put("device_id", PhoneUtils.getDeviceId());

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            LocalService.getApi().phoneRegister(
                    requestBody,
                    "https://app.service.example/mapi/register")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests combined statistics for the startTime to endTime window. Both strings are passed
     * through unchanged, so the caller must supply them in the format the server accepts.
     */
    public static void trafficData(Subscriber<TrafficStatisticBean> subscriber, String startTime, String endTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            LocalService.getApi().trafficAll(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/stat/queryAll?" +
                            "channel=" + SpUtils.getString("channel_id", "") +
                            "&token=" + SpUtils.getString("token", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the agent's avatar. The body is an empty JSON object, and only channel and token
     * identify the agent.
     */
    public static void headGet(Subscriber<HeadGetBean> subscriber) {

        try {
            JSONObject jsonObject = new JSONObject();

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String token = SpUtils.getString("token", "");
            String channel = SpUtils.getString("channel_id", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService.getApi().headGet(
                    requestBody,
                    ApiAddress.API_BASE_URL + "/okma/appOemSetting/getAgentAvatar" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same body as phoneRegister (phone, code, hashed password and device id) and posts
     * it to the login path on the same fixed host, again without channel or token.
     */
    public static void phoneLogin(String phone, String code, String password, Subscriber<PhoneLoginBean> subscriber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("password", SHAUtil.shaEncode(password));
            jsonObject.put("device_id", PhoneUtils.getDeviceId());
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());

            LocalService.getApi().phoneLogin(
                    requestBody,
                    "https://app.service.example/mapi/login")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A query-only version check assembled from stored values. Account and key are joined with a
     * slash, so account a1 and key k9 give account=a1/k9. Values are concatenated as they are, so
     * they must already be valid inside a query string.
     */
    public static void checkAppVersion(Subscriber<CheckVersionBean> subscriber) {

        String url = "https://app.service.example/mapi/app/update" +
                "?sp=" + SpUtils.getString("sp_version", "") +
                "&app=" + BuildConfig.VERSION_NAME +
                "&account=" + SpUtils.getString("sp_account", "") + "/" + SpUtils.getString("sp_key", "") +
                "&ip=" + SpUtils.getString("ip_address", "") +
                "&device_id=" + PhoneUtils.getDeviceId() +
                "&token=" + SpUtils.getString("token", "");
        LocalService.getApi().checkVersion(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Posts an empty JSON object as text with a multipart/form-data media type to setAgentCancel.
     * Building this body throws no checked JSONException, so the method has no try block.
     */
    public static void reboot(Subscriber<RebootBean> subscriber) {
        RequestBody requestBody = RequestBody.create(new JSONObject().toString(), MediaType.parse("multipart/form-data"));
        String token = SpUtils.getString("token", "");
        String channel = SpUtils.getString("channel_id", "");
        String url = "?channel=" + channel +
                "&token=" + token;

        LocalService.getApi()
                .reboot(
                        requestBody,
                        ApiAddress.API_BASE_URL + "/okma/agentManage/setAgentCancel" + url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Fetches customer types with an empty JSON body. Any exception while building the call is
     * printed and nothing is sent.
     */
    public static void getCusType(Subscriber<CusType> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .cusType(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/queryCustomerType" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses lineMode from MyApplication.lineMode with substring tests: a 1 anywhere wins,
     * otherwise a 5, otherwise 0. For example "5,1" gives 1, "25" gives 5, and an empty or missing
     * value gives 0. Because the test is a substring match, "10" also yields 1.
     */
    public static void sipCall(Subscriber<SipCallBean> subscriber, String number, String key) {

        String lineMode = "0";
        if (StringUtil.isNotEmpty2(MyApplication.getInstance().lineMode)) {
            String modes = MyApplication.getInstance().lineMode;
            if (modes.contains("1")) {
                lineMode = "1";
            } else if (modes.contains("5")) {
                lineMode = "5";
            } else {
                lineMode = "0";
            }
        } else {
            lineMode = "0";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The callee number, the chosen line mode and the caller's key go together in the body
            // of the agentCallNumber request.
            jsonObject.put("callee", number);
            jsonObject.put("lineMode", lineMode);
            jsonObject.put("key", key);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .sipCall(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentActions/agentCallNumber" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an image string under img for recognition and parses the reply as a NumberBean. The
     * caller is responsible for encoding the image as text.
     */
    public static void ocr(Subscriber<NumberBean> subscriber, String img) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("img", img);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .ocr(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/ocr" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up SIM information for one number, sent as number in the body.
     */
    public static void checkNumber(Subscriber<CheckNumber> subscriber, String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("number", phone);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .checkNumber(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/sim/getSimInfo" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * list must not be null: it is copied into a JSONArray before the try block, so a null list
     * throws to the caller. An empty list sends data as an empty array.
     */
    public static void addWorkTask(Subscriber<TaskBean> subscriber, List<String> list) {
        JSONArray jsonElements = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonElements.put(list.get(i));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonElements);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .addWorkTask(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/addWorkTask" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The action is fixed to hangup, so this call only ends the current call through the
     * agentCallControl path.
     */
    public static void sipControl(Subscriber<SipControlBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "hangup");

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .sipControl(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentActions/agentCallControl" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the caller's action to the agentAction path. setStatus below sends the same body to
     * the same path and differs only in the result bean it parses.
     */
    public static void sipStatus(Subscriber<SipStatusBean> subscriber, String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .sipStatus(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentActions/agentAction" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the customized field definitions with an empty body. The filter entries read by
     * getCustomerInfoApi come from MyApplication.filterList.
     */
    public static void getCustomizedField(Subscriber<CustomizedField> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .getCustomizedField(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/getCustomizedField" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存客户信息
    public static void save_cus(Information information, Subscriber<SaveResult> subscriber) {
        try {

            Gson gson = new Gson();

            // Only information.getData() is serialized, not the Information wrapper, so the edit
            // path receives the inner record. A null information or null data fails inside the try
            // block and is only printed.
            RequestBody requestBody = RequestBody.create(gson.toJson(information.getData()).getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .saveCus(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/edit" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将公共客户加入任务
     */
    public static void khzl(CusInfo cusInfo, Subscriber<CusinfoResult> subscriber) {
        try {
            Gson gson = new Gson();
            // Sends the whole CusInfo as Gson JSON to addPublicCrmToTask. wbd builds the same body
            // and uses the same ghkh API method, differing only in the path.
            RequestBody requestBody = RequestBody.create(gson.toJson(cusInfo).getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;
            LocalService
                    .getApi()
                    .ghkh(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/addPublicCrmToTask" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将未拨打客户加入任务
     */
    public static void wbd(CusInfo cusInfo, Subscriber<CusinfoResult> subscriber) {
        try {
            Gson gson = new Gson();
            // Same body and API method as khzl, posted to addNoCallToTask instead.
            RequestBody requestBody = RequestBody.create(gson.toJson(cusInfo).getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;
            LocalService
                    .getApi()
                    .ghkh(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/addNoCallToTask" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取客户信息
    public static void getInformation(String number, String dataIndex,
                                      Subscriber<Information> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Looks up one customer by number and dataIndex. Failures while building the call are
            // logged under the jsono tag before the stack trace is printed.
            jsonObject.put("number", number);
            jsonObject.put("dataIndex", dataIndex);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .cusInfo(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/get" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            LogUtils.i("jsono", e.toString() + "获取基础信息异常");
            e.printStackTrace();
        }
    }

    // 获取呼叫次数
    public static void numberCall(Subscriber<NumberTimesBean> subscriber, String number) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Asks the server how many calls have been made to this number. The count arrives in a
            // NumberTimesBean.
            jsonObject.put("number", number);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .showCallTimes(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/getNumberCount" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取呼叫名单列表
    public static void hjmdList(Subscriber<HjmdBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            // agent is taken from MyApplication.job_number, so it must be set before this call. A
            // null value drops the agent key, because put with null removes it.
            jsonObject.put("agent", MyApplication.getInstance().job_number);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .getCalleeFileList(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/getCalleeFileList" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上报名单完成状态
    public static void statusUpload(Subscriber<HjmdBean> subscriber, String ccId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("calleeFileID", ccId);
            // Marks the given callee file as finished. status is always this literal, so this call
            // cannot report any other state.
            jsonObject.put("status", "finished");

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .statusUpload(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/statusUpload" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取当前呼叫名单详情
    public static void hjmdDetailList(Subscriber<HjmdBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Reads the file id from MyApplication.calleeFileID. The overload below takes the id
            // as an argument and posts the same body to the same path.
            jsonObject.put("calleeFileID", MyApplication.getInstance().calleeFileID);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .getCalleeFileDetail(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/calleeFileDetail" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取指定呼叫名单详情
    public static void hjmdDetailList(Subscriber<HjmdBean> subscriber, String id) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same request as the no-argument overload, but the caller chooses which callee file
            // to load.
            jsonObject.put("calleeFileID", id);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .getCalleeFileDetail(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/calleeFileDetail" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置线路
    public static void setLineMode(Subscriber<LineModeBean> subscriber, String mode) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The mode string is forwarded unchanged. The values sipCall and preCallRequest send
            // are 0 through 5, so a caller setting a mode is expected to use that same set.
            jsonObject.put("lineMode", mode);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .setLineMode(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentActions/setLineMode" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            // A failure is logged with its message under the jsono tag and no request goes out.
            LogUtils.e("jsono", e.getMessage() + " 设置线路异常");
            e.printStackTrace();
        }
    }

    // 添加黑名单
    public static void addHmd(Subscriber<HmdBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The number added to the block list is MyApplication.phone, not an argument, so that
            // field must hold the target number when the call is made. type is always "0".
            jsonObject.put("number", MyApplication.getInstance().phone);
            jsonObject.put("type", "0");

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .hmd(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/add2BlackList" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getPhoneByiccid(Subscriber<PhoneBean> subscriber, String iccid1, String iccid2) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both ICCIDs are sent as given, and a null one is dropped from the body by put. The
            // reply maps them to phone numbers in a PhoneBean.
            jsonObject.put("iccid1", iccid1);
            jsonObject.put("iccid2", iccid2);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .getPhoneByiccid(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentManage/getPhoneByIccid" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStatus(Subscriber<StatusBean> subscriber, String action) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same body and path as sipStatus, parsed as a StatusBean instead.
            jsonObject.put("action", action);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .setStatus(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentActions/agentAction" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 上报设备与SIM卡信息
    public static void repetSim(Subscriber<RepetSimBean> subscriber, Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The device report starts with the model, both stored SIM numbers, the current time,
            // the device id, the Android release and the Wi-Fi MAC. SIM details from the system
            // are added after these.
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("sim1_number", SpUtils.getString("sim_one_number", ""));
            jsonObject.put("sim2_number", SpUtils.getString("sim_two_number", ""));

            String time = DateUtils.getCurrentTime();
            jsonObject.put("time", time);
            jsonObject.put("device_id", PhoneUtils.getDeviceId());
            jsonObject.put("android_version", Build.VERSION.RELEASE);
            jsonObject.put("wifi_mac_addr", PhoneUtils.getWifiMac());

            // The inner try keeps the report going when reading subscriptions fails. The request
            // is still sent, only without the imei and iccid keys.
            try {
                int imeiSim1 = 0;
                SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                List<SubscriptionInfo> subList = new ArrayList<>();
                {
                    // Without READ_PHONE_STATE the list stays empty and no SIM keys are added. A
                    // null list from the system throws at size() and lands in the inner catch with
                    // the same result.
                    if (PermissionUtils.getInstance().readPhoneState()) {
                        subList = subscriptionManager.getActiveSubscriptionInfoList();
                    }
                    LogUtils.w(TAG, "repetSim 获取到的sim卡数量：" + subList.size());
                }
                for (int i = 0; i < subList.size(); i++) {
                    SubscriptionInfo subscriptionInfo = subList.get(i);
                    String imei = PhoneUtils.getIMEI(subscriptionInfo.getSimSlotIndex());
                    // Index 0 fills imei1 and iccid1, and every later index writes imei2 and
                    // iccid2, so a third subscription would overwrite the second. An empty IMEI is
                    // replaced by the device id plus a slot suffix, so device id D gives D01 for
                    // the first slot and D02 for the second.
                    if (i == imeiSim1) {
                        LogUtils.i("record_path", imei + "imei1----" + subscriptionInfo.getIccId());
                        if (!StringUtil.isNotEmpty2(imei)) {
                            imei = PhoneUtils.getDeviceId() + "01";
                        }
                        jsonObject.put("imei1", imei);
                        jsonObject.put("iccid1", subscriptionInfo.getIccId());
                        LogUtils.w("sim1_number", SpUtils.getString("sim_one_number", ""));
                    } else {
                        LogUtils.i("record_path", imei + "imei2" + subscriptionInfo.getIccId());
                        if (!StringUtil.isNotEmpty2(imei)) {
                            imei = PhoneUtils.getDeviceId() + "02";
                        }
                        jsonObject.put("imei2", imei);
                        jsonObject.put("iccid2", subscriptionInfo.getIccId());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.e(TAG, "repetSim: Exception -> " + ex.getMessage());
            }

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .repetSim(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/agentManage/repetSim" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A body-less call that returns the SIP account for the stored channel and token.
     */
    public static void getsip(Subscriber<SipUserBean> subscriber) {
        try {
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .getsipUser(ApiAddress.API_BASE_URL + "/okma/sipAccount/getSipAccount" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A body-less check against the log path. The reply arrives as a LogBean, and a failure is
     * logged under the xianc tag.
     */
    public static void check(Subscriber<LogBean> subscriber) {
        try {
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .check(
                            ApiAddress.API_BASE_URL + "/okma/log/check" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            Log.i("xianc", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Pages the talk history for one customer by number and dataIndex. Unlike the customer query,
     * the body has no sorter object.
     */
    public static void getThjl(String number, String dataIndex, int current, int pageSize, Subscriber<ThjlBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject pagination = new JSONObject();
            pagination.put("current", current);//当前页
            pagination.put("pageSize", pageSize);//分页大小
            jsonObject.put("pagination", pagination);

            JSONObject filter = new JSONObject();
            filter.put("number", number);
            filter.put("dataIndex", dataIndex);

            jsonObject.put("filter", filter);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .thjl(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/queryTalkHistory" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body shape as getThjl (pagination plus a number and dataIndex filter), sent to the
     * follow-up path and parsed as a KhgjBean.
     */
    public static void getKhgj(String number, String dataIndex, int current, int pageSize, Subscriber<KhgjBean> subscriber) {
        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject pagination = new JSONObject();
            pagination.put("current", current);//当前页
            pagination.put("pageSize", pageSize);//分页大小
            jsonObject.put("pagination", pagination);

            JSONObject filter = new JSONObject();
            filter.put("number", number);
            filter.put("dataIndex", dataIndex);

            jsonObject.put("filter", filter);

            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel +
                    "&token=" + token;

            LocalService
                    .getApi()
                    .khgj(
                            requestBody,
                            ApiAddress.API_BASE_URL + "/okma/crm/queryFollowUp" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户协议
     */
    public static void checkServerProtocalVersion(Subscriber<UserProtocalBean> subscriber) {
        // Builds the same kind of query as checkAppVersion, but sp_version goes out as license and
        // the app version is a fixed string rather than BuildConfig.VERSION_NAME, so the request
        // does not change with the installed build.
        String url = "https://app.service.example/mapi/app/update1" +
                "?license=" + SpUtils.getString("sp_version", "") +
                "&app=10.1.0.25" +
                "&account=" + SpUtils.getString("sp_account", "") + "/" + SpUtils.getString("sp_key", "") +
                "&ip=" + SpUtils.getString("ip_address", "") +
                "&device_id=" + PhoneUtils.getDeviceId() +
                "&token=" + SpUtils.getString("token", "");

        LocalService.getApi().userProtocol(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 发送呼叫响应
     */
    public static void sendCallResponse(
            String uuid,
            CallBean.DataBean dataBean,
            int error) {

        // Answers a call command over the message channel, copying the call fields from dataBean
        // and echoing uuid. error is sent as text, so 0 becomes "0".
        JSONObject jsonObject = new JSONObject();
        try {

            SpUtils.getString("call_status", "idel");

            jsonObject.put("type", "response");
            jsonObject.put("command", "call");
            jsonObject.put("error", "" + error);
            jsonObject.put("desc", "");
            jsonObject.put("uuid", uuid);
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));

            JSONObject data = new JSONObject();
            data.put("type", dataBean.getType());
            data.put("callee", dataBean.getCallee());
            data.put("calling", dataBean.getCalling());
            data.put("mid_num", dataBean.getMid_num());
            data.put("number", dataBean.getNumber());
            data.put("session", dataBean.getSession());
            data.put("session", dataBean.getSession());
            // The timestamp is the current time in milliseconds, written as a string.
            data.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("data", data);

            // The message goes through LocalService.sendMsg tagged call instead of through an HTTP
            // request, so no subscriber is involved.
            LocalService.sendMsg(jsonObject.toString(), "call");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "sendCallResponse: -> " + e.getMessage());
        }
    }

    /**
     * Sends a login ack with error "0" and the stored channel. The message carries no uuid and no
     * data object.
     */
    public static void loginSuccess() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "ack");
            jsonObject.put("command", "login");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));
            LocalService.sendMsg(jsonObject.toString(), "login");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.w(TAG, "loginSuccess: -> " + e.getMessage());
        }

    }

    /**
     * Reports device and call state as a status response. uploadType picks which blocks go into
     * data: PHONE sends only phone, CALL sends only call, and any other value sends both.
     */
    public static void uploadInfo(String uuid, StatuUploadType uploadType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "response");
            jsonObject.put("command", "status");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("uuid", uuid);
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));

            JSONObject data = new JSONObject();
            // isSuEnable is placed on the top-level message, not inside the phone data block.
            jsonObject.put("isSuEnable", SpUtils.getBoolean("isSuEnable", false));
            data.put("battery_status", SpUtils.getBoolean("power_status", false));
            data.put("battery_level", PhoneUtils.getBattery());
            data.put("app_version", PhoneUtils.getAppVersionName());
            data.put("device_name", Build.DEVICE);
            data.put("model", Build.MODEL);
            // getRAMInfo is expected to return available/total separated by a slash. A value such
            // as 1.2G/4G gives total 4G and available 1.2G, and the method is called once for each
            // part.
            data.put("ram_total", PhoneUtils.getRAMInfo().split("/")[1]);
            data.put("ram_available", PhoneUtils.getRAMInfo().split("/")[0]);
            data.put("cpu", Build.BOARD);
            data.put("phone_source", SpUtils.getString("0", "0"));
            data.put("android_version", Build.VERSION.RELEASE);
            data.put("wifi_enable", PhoneUtils.isWifiEnabled());
            data.put("wifi_addr", PhoneUtils.getWifiIp());
            data.put("wifi_mac_addr", PhoneUtils.getWifiMac());
            data.put("device_id", PhoneUtils.getDeviceId());
            // The default SIM is the stored int, turned into text, so 0 is sent as "0".
            data.put("default_sim", "" + SpUtils.getInt("sim", 0));
            data.put("sim1_number", SpUtils.getString("sim_one_number", ""));
            data.put("sim2_number", SpUtils.getString("sim_two_number", ""));
            // Everything from here to the send sits in this inner try. If reading subscriptions or
            // parsing the stored call list fails, the error is logged and no status message is
            // sent at all.
            try {
                int imeiSim1 = 0;
                SubscriptionManager subscriptionManager = SubscriptionManager.from(MyApplication.getInstance());
                List<SubscriptionInfo> subList = new ArrayList<>();
                {
                    if (PermissionUtils.getInstance().readPhoneState()) {
                        subList = subscriptionManager.getActiveSubscriptionInfoList();
                    }
                }
                for (int i = 0; i < subList.size(); i++) {
                    SubscriptionInfo subscriptionInfo = subList.get(i);
                    String imei = PhoneUtils.getIMEI(subscriptionInfo.getSimSlotIndex());
                    // The first subscription fills the sim1 keys and any later one fills the sim2
                    // keys. The network name is the subscription's display name, and signal
                    // strength and network type come from preferences, defaulting to "3" and "4G".
                    if (i == imeiSim1) {
                        Log.i("record_path", imei + "imei1----" + subscriptionInfo.getIccId());
                        // An empty IMEI is replaced by the device id plus 01 for the first slot or
                        // 02 for the second, as in repetSim.
                        if (!StringUtil.isNotEmpty2(imei)) {
                            imei = PhoneUtils.getDeviceId() + "01";
                        }
                        data.put("sim1_imei", imei);
                        data.put("sim1_iccid", subscriptionInfo.getIccId());
                        data.put("sim1_network", subscriptionInfo.getDisplayName().toString());
                        data.put("sim1_signal_strength", SpUtils.getString("sim1_signal_strength", "3"));
                        data.put("sim1_network_type", SpUtils.getString("sim1_network_type", "4G"));
                    } else {
                        Log.i("record_path", imei + "imei2" + subscriptionInfo.getIccId());
                        if (!StringUtil.isNotEmpty2(imei)) {
                            imei = PhoneUtils.getDeviceId() + "02";
                        }
                        data.put("sim2_imei", imei);
                        data.put("sim2_iccid", subscriptionInfo.getIccId());
                        data.put("sim2_network", subscriptionInfo.getDisplayName().toString());
                        data.put("sim2_signal_strength", SpUtils.getString("sim2_signal_strength", "3"));
                        data.put("sim2_network_type", SpUtils.getString("sim2_network_type", "4G"));
                    }
                }

                // calls_not_upload counts entries of the JSON list stored under local_contacts
                // whose upload flag is false. For example, three stored calls with one already
                // uploaded give 2. record_not_upload is always sent as 0.
                JSONObject call_info = new JSONObject();
                int notUploadCallsCount = 0;
                String callList = SpUtils.getString("local_contacts", "");
                if (!TextUtils.isEmpty(callList)) {
                    List<CustomCallRecorderBean> callBeans = GsonUtils.getGsonInstance().fromJson(callList,
                            new TypeToken<List<CustomCallRecorderBean>>() {
                            }.getType());
                    for (CustomCallRecorderBean bean : callBeans) {
                        if (!bean.isUpload()) {
                            notUploadCallsCount++;
                        }
                    }
                }

                call_info.put("calls_not_upload", notUploadCallsCount);
                call_info.put("record_not_upload", 0);
                call_info.put("status", SpUtils.getString("call_status", "idel"));
                call_info.put("number", MyApplication.getInstance().phone);
                // When Contacts.IS_APP_DIAL is set, type and session come from Contacts.callBean,
                // or are empty when it is null. Otherwise the call is reported as type normal with
                // an empty session.
                if (Contacts.IS_APP_DIAL) {
                    call_info.put("type", Contacts.callBean == null ? "" : Contacts.callBean.getData().getType());
                    call_info.put("session", Contacts.callBean == null ? "" : Contacts.callBean.getData().getSession());
                } else {
                    call_info.put("type", "normal");
                    call_info.put("session", "");
                }

                JSONObject dataBean = new JSONObject();
                if (uploadType == StatuUploadType.PHONE) {
                    dataBean.put("phone", data);
                } else if (uploadType == StatuUploadType.CALL) {
                    dataBean.put("call", call_info);
                } else {
                    dataBean.put("phone", data);
                    dataBean.put("call", call_info);
                }

                jsonObject.put("data", dataBean);
                LocalService.sendMsg(jsonObject.toString(), "status");
            } catch (Exception ex) {
                LogUtils.e(TAG, "uploadInfo1: ->" + ex.getMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "uploadInfo: ->" + e.getMessage());
        }

    }


    /**
     * Confirms a call by echoing callBean's uuid and call fields in a call_confirm request. A null
     * callBean returns without sending anything.
     */
    public static void preCallResponse(CallBean callBean) {
        if (callBean == null) {
            return;
        }
        Log.i("simka", "确认呼叫1");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "request");
            jsonObject.put("command", "call_confirm");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("uuid", callBean.getUuid());
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));

            JSONObject data = new JSONObject();
            data.put("type", callBean.getData().getType());
            data.put("callee", callBean.getData().getCallee());
            data.put("calling", callBean.getData().getCalling());
            data.put("number", callBean.getData().getNumber());
            data.put("session", callBean.getData().getSession());
            data.put("mid_num", callBean.getData().getMid_num());

            jsonObject.put("data", data);
            LocalService.sendMsg(jsonObject.toString(), "call_confirm");

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "preCallResponse -> " + e.getMessage());
        }
    }

    //预呼叫请求
    public static void preCallRequest(String phone, String type, String key) {
        // Each pre-call request gets a fresh random UUID. The data block carries the number, the
        // key and the call type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "request");
            jsonObject.put("command", "precall");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("uuid", UUID.randomUUID().toString());

            jsonObject.put("channel", SpUtils.getString("channel_id", ""));
            JSONObject data = new JSONObject();
            data.put("number", phone);
            data.put("key", key);
            data.put("type", type);
            // lineMode follows from the type: normal gives 4, mid gives 2 and api gives 3. sip
            // gives 1 or 5 from MyApplication.lineMode with 1 preferred, and any other type, or
            // sip with neither digit, omits lineMode.
            if ("normal".equals(type)) {
                data.put("lineMode", "4");
            } else if ("mid".equals(type)) {
                data.put("lineMode", "2");
            } else if ("api".equals(type)) {
                data.put("lineMode", "3");
            } else if ("sip".equals(type)) {
                if (StringUtil.isNotEmpty2(MyApplication.getInstance().lineMode)) {
                    if (MyApplication.getInstance().lineMode.contains("1")) {
                        data.put("lineMode", "1");
                    } else if (MyApplication.getInstance().lineMode.contains("5")) {
                        data.put("lineMode", "5");
                    }
                }
            }
            data.put("mid_number", "");
            data.put("timestamp", String.valueOf(System.currentTimeMillis()));
            jsonObject.put("data", data);
            LocalService.sendMsg(jsonObject.toString(), "precall");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "preCallRequest -> " + e.getMessage());
        }
    }

    /**
     * Acknowledges an answer command by echoing its uuid with error "0". No call details are
     * attached.
     */
    public static void answerCallResponse(String uuid) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "response");
            jsonObject.put("command", "answer");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("uuid", uuid);
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));
            LocalService.sendMsg(jsonObject.toString(), "answer");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "answerCallResponse: -> " + e.getMessage());
        }

    }

    /**
     * Acknowledges a hangup command by echoing its uuid, in the same shape as answerCallResponse.
     */
    public static void endCallResponse(String uuid) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "response");
            jsonObject.put("command", "hangup");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("uuid", uuid);
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));
            LocalService.sendMsg(jsonObject.toString(), "hangup");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "endCallResponse: -> " + e.getMessage());
        }

    }


    /**
     * Reports one finished call as a cdr1 request: called and calling numbers, status, auuid,
     * device and app details, start time, duration, call channel and record file.
     */
    public static void callRecorderUploadEx(CustomCallRecorderBean recorderBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "request");
            jsonObject.put("command", "cdr1");
            jsonObject.put("error", "0");
            jsonObject.put("desc", "");
            jsonObject.put("channel", SpUtils.getString("channel_id", ""));
            jsonObject.put("uuid", recorderBean.getUuid());

            JSONObject data = new JSONObject();
            data.put("number", recorderBean.getNumber());//被叫号码
            data.put("atype", recorderBean.getaType());
            jsonObject.put("uuid", UUID.randomUUID().toString());
            data.put("calling", recorderBean.getCalling());//主叫号码
            data.put("status", recorderBean.getStatus());
            data.put("auuid", recorderBean.getAuuid());
            data.put("device_id", recorderBean.getDeviceId());
            data.put("app_version", PhoneUtils.getAppVersionName());
            data.put("device_name", Build.DEVICE);
            // start_time goes into the data as a string and is also passed to sendMsg as a third
            // argument alongside the message and its tag.
            long start_time = recorderBean.getStart_time();
            data.put("start_time", start_time + "");
            data.put("time_len", recorderBean.getTime_len());
            data.put("channel", recorderBean.getChannel());
            data.put("timestamp", String.valueOf(System.currentTimeMillis()));

            data.put("record_file", recorderBean.getRecordfile());
            jsonObject.put("data", data);
            LocalService.sendMsg(jsonObject.toString(), "cdr1", start_time);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "callRecorderUploadEx: -> " + e.getMessage());
        }

    }


    public static void uploadFile(
            String uploadUrl,
            File file,
            Subscriber<HttpsBaseBean> stringSubscriber,
            CustomCallRecorderBean recorderBean) {
        // Without a CC ip the method returns and the subscriber gets no callback.
        if (TextUtils.isEmpty(Utils.getCcIp())) {
            LogUtils.e(TAG, "uploadFile: ip null");
            return;
        }
        // The default record upload path is used unless the caller passes a non-empty uploadUrl.
        String uploadPath = ApiAddress.API_BASE_URL + "/okma/record/upload";
        if (!TextUtils.isEmpty(uploadUrl)) {
            uploadPath = uploadUrl;
        }

        String finalUploadPath = uploadPath;
        String recordFormat = SpUtils.getString("recorder_format", "mp3");
        LogUtils.w(TAG, "uploadFile: recordFormat = " + recordFormat);
        String recordAddr = recorderBean.getRecordAddr();
        // The extension is swapped for the bean's file type, or for the stored format when that is
        // empty. For example "/r/a_ys.amr" with type mp3 becomes "/r/a_ys.mp3". replace swaps
        // every occurrence of the last dot segment, not only the final one.
        if (StringUtil.isNotEmpty2(recordAddr)) {

            String[] split = recordAddr.split("\\.");
            String type = recorderBean.getFileType();
            if (!StringUtil.isNotEmpty2(type)) {
                type = SpUtils.getString("recorder_format", "mp3");
            }
            Log.i("NetManager", recordAddr + "===" + split[split.length - 1] + "=====" + recorderBean.getFileType());
            recordAddr = recordAddr.replace(split[split.length - 1], type);
        }
        // Removing "_ys" gives the path the converted file uses, so "/r/a_ys.mp3" becomes
        // "/r/a.mp3".
        String audioConverterMp3 = recordAddr.replace("_ys", "");
        LogUtils.w(TAG, "uploadFile: audioConverterMp3 ->" + audioConverterMp3);
        // In mp3 mode, if that converted file is missing, every Realm row with the same auuid is
        // marked as record-uploaded in one transaction. Each row's start time is also cut from the
        // record_ids preference; for example, removing 100 from "100=200" leaves "=200".
        if ("mp3".equals(recordFormat)) {
            if (!new File(audioConverterMp3).exists()) {
                Realm realm = MyApplication.getInstance().getRealm();
                List<CustomCallRecorderBean> customBeans = RealmHelper.queryByAuuid(recorderBean.getAuuid(), realm);
                realm.beginTransaction();
                for (CustomCallRecorderBean bean : customBeans) {
                    if (StringUtil.isNotEmpty2(bean.getAuuid())) {
                        bean.setRecordIsUpload(true);
                        String recordIds = SpUtils.getString("record_ids", "=====");
                        if (StringUtil.isNotEmpty2(recordIds)) {
                            if (recordIds.contains(String.valueOf(bean.getStart_time()))) {
                                recordIds = recordIds.replace(String.valueOf(bean.getStart_time()), "");
                                SpUtils.putString("record_ids", recordIds);
                            }
                        }

                    }
                }
                realm.commitTransaction();
                if (realm != null) {
                    realm.close();
                }
            }
        }
        // A successful conversion uploads the converted file. A failed one falls back to the
        // original recording (the converted copy was never written), so an upload is tried either way.
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                LogUtils.w(TAG, "onSuccess: 格式转换成功->" + recorderBean.getRecordAddr());
                upload(finalUploadPath, convertedFile, stringSubscriber, recorderBean);
            }

            @Override
            public void onFailure(Exception error) {
                LogUtils.e(TAG, "onFailure: " + error.getMessage() + "格式转换失败" + recorderBean.getRecordAddr());
                upload(finalUploadPath, new File(audioConverterMp3), stringSubscriber, recorderBean);
            }
        };
        // Starts the conversion toward the converted path. Either callback outcome continues in
        // upload, so the upload step runs after the conversion reports back.
        FileUtils.getInstance().audioConverterMp3(audioConverterMp3, callback);

    }

    /**
     * 根据传进来的路径进行上传
     */
    private static void upload(
            String uploadPath,
            File file,
            Subscriber<HttpsBaseBean> subscriber,
            CustomCallRecorderBean recorderBean) {
        // A null file returns silently, so the subscriber gets no callback.
        if (file == null) {
            return;
        }
        Gson gson = new Gson();


        Map<String, String> map = new HashMap();
        // Upload attempts are counted per file name in a JSON map stored under filemap1. When that
        // key is absent, the default is the empty map serialized by Gson.
        map = (Map<String, String>) gson.fromJson(SpUtils.getString("filemap1", gson.toJson(map)), map.getClass());
        if (null == map) {
            map = new HashMap<>();
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Log.d(TAG, "upload: key= " + entry.getKey() + " and value= " + entry.getValue());
        }
        int uploadTimes = 0;
        if (StringUtil.isNotEmpty2(map.get(file.getName()))) {
            uploadTimes = Integer.valueOf(map.get(file.getName()));
        }
        // A count below 10 is incremented and saved before any other check, so the calls that
        // later stop at the size or uploaded tests also use up an attempt. A file counted 9 goes
        // to 10 and is still sent; on the next call the count is 10, the rows are marked uploaded
        // and nothing is sent.
        if (uploadTimes < 10) {
            map.put(file.getName(), String.valueOf(uploadTimes + 1));
            SpUtils.putString("filemap1", gson.toJson(map));
        } else {
            Realm realm = MyApplication.getInstance().getRealm();
            List<CustomCallRecorderBean> customBeans = RealmHelper.queryByAuuid(recorderBean.getAuuid(), realm);
            for (CustomCallRecorderBean bean : customBeans) {
                if (StringUtil.isNotEmpty2(bean.getAuuid())) {
                    realm.beginTransaction();
                    bean.setRecordIsUpload(true);
                    realm.commitTransaction();
                }
            }

            if (realm != null) {
                realm.close();
            }
            return;
        }


        /**
         * 超过大小不上传
         */

        long length = file.length();
        // Files over 100 MiB (104,857,600 bytes) are not sent, and the subscriber gets no
        // callback.
        if (length > 100 * 1024 * 1024) {
            return;
        }
        // A bean already flagged as record-uploaded stops here, after its attempt has been
        // counted.
        if (recorderBean.getRecordIsUpload()) {
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        String filename = file.getName();
        // Only the characters < > & ' | and the space become underscores, so "a b&c.mp3" is sent
        // as "a_b_c.mp3". Other characters pass through unchanged.
        filename = filename.replace("<", "_");
        filename = filename.replace(">", "_");
        filename = filename.replace("&", "_");
        filename = filename.replace("'", "_");
        filename = filename.replace("|", "_");
        filename = filename.replace(" ", "_");

        // The query repeats the stored channel as call_channel and adds the call's start time, the
        // cleaned file name and the stored record format.
        String url = uploadPath + "?channel=" + SpUtils.getString("channel_id", "") +
                "&token=" + SpUtils.getString("token", "") +
                "&start_time=" + recorderBean.getStart_time() +
                "&call_channel=" + SpUtils.getString("channel_id", "") +
                "&filename=" + filename +
                "&record_format=" + SpUtils.getString("recorder_format", "mp3");
        LocalService.getApi().uploadFile(
                requestBody,
                url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 日志文件上传接口
     */
    public static void uploadLogCatFile(File file, String uploadUrl, Subscriber<HttpsBaseBean> subscriber) {
        // Like uploadFile, this returns without any callback when no CC ip is stored. An empty
        // uploadUrl falls back to the log upload path.
        if (TextUtils.isEmpty(Utils.getCcIp())) {
            return;
        }
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = ApiAddress.API_BASE_URL + "/okma/log/upload";
        }
        uploadBody(uploadUrl, file, subscriber);
    }

    /**
     * 上传的具体实现
     */
    private static void uploadBody(
            String uploadPath,
            File file,
            Subscriber<HttpsBaseBean> subscriber) {
        // Posts the file as octet-stream. The query adds the device id and the raw file name, and
        // unlike upload there is no attempt count, size limit or name cleaning.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        LocalService.getApi().uploadFile(
                requestBody,
                uploadPath +
                        "?channel=" + SpUtils.getString("channel_id", "") +
                        "&token=" + SpUtils.getString("token", "") +
                        "&device_id=" + PhoneUtils.getDeviceId() +
                        "&file=" + file.getName()
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取客户信息弹屏配置表
     */
    public static void getPopupScreenConfiguration(Subscriber<ShowInformationConfig> subscriber) {

        // Requests the popup configuration for the clientInfo page from the initPriv path.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageName", "clientInfo");
            RequestBody requestBody = RequestBody.create(jsonObject.toString().getBytes());
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel + "&token=" + token;
            LocalService.getApi()
                    .getPopupConfiguration(requestBody, ApiAddress.API_BASE_URL + "/okma/crm/initPriv" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取登录后配置参数
     */
    public static void getLoginConfig(Subscriber<LoginConfigBean> subscriber) {

        // A body-less call that returns the configuration the app uses after login, identified
        // only by channel and token.
        try {
            String channel = SpUtils.getString("channel_id", "");
            String token = SpUtils.getString("token", "");
            String url = "?channel=" + channel + "&token=" + token;
            LocalService.getApi()
                    .getLoginConfig(ApiAddress.API_BASE_URL + "/okma/agentActions/getConfig" + url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void queryBatchList(Subscriber<LotBean> subscriber) {
        boolean isBandCC = SpUtils.getBoolean("is_bind_cc", false);
        int login_method = SpUtils.getInt("login_method", 0);
        String token = SpUtils.getString("token", "");
        String baseUrl = ApiAddress.API_BASE_URL;
        LogUtils.i("hjrwlist", SpUtils.getString("channel_id", "") + "===" + baseUrl);
        // Fetches the batch list with channel and token in the query. The values read into local
        // variables above are used only for the log line or not at all, so they do not change the
        // request.
        LocalService.getApi()
                .queryBatchList(
                        ApiAddress.API_BASE_URL +
                                "/okma/crm/queryBatchList" + "?channel=" + SpUtils.getString("channel_id", "") +
                                "&token=" + token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
