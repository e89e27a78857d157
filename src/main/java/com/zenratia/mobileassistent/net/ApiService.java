package com.zenratia.mobileassistent.net;

import com.zenratia.mobileassistent.bean.BulletinBean;
import com.zenratia.mobileassistent.bean.CallRecorderBean;
import com.zenratia.mobileassistent.bean.CheckNumber;
import com.zenratia.mobileassistent.bean.CheckVersionBean;
import com.zenratia.mobileassistent.bean.CusType;
import com.zenratia.mobileassistent.bean.CusinfoResult;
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
import com.zenratia.mobileassistent.bean.QuestionListBean;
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
import com.zenratia.mobileassistent.bean.update.UpgradeCallbackBean;
import com.zenratia.mobileassistent.bean.update.UpgradeStart;
import com.zenratia.mobileassistent.bean.update.UpgradeVersionBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Desc:CRM服务器网络请求
 */
public interface ApiService {

    //Get方式请求网络
    @GET("top250")
    Observable<String> getTop250(@Query("start") int start, @Query("count") int count);

    //Get方式请求网络
    @GET
    Observable<StatisticalBean> getStatistical(@Url String url);

    //Get方式请求网络 获取任务
    @GET
    Observable<WorkTaskBeanV1> getTasksV1(@Url String url);

    //Get方式请求网络 获取任务
    @GET
    Observable<WorkTaskBean> getTasksV2(@Url String url);

    //Post方式请求网络
    @POST
    Observable<NumberBean> ocr(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<Information> cusInfo(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<CusinfoResult> ghkh(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<TaskBean> addWorkTask(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<SaveResult> saveCus(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<CallRecorderBean> cdrFind(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<UserProtocalBean> aboutUs(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络
    @POST
    Observable<StatusBean> setStatus(@Body RequestBody requestBody, @Url String url);

    //Get方式请求网络
    @GET
    Observable<SipUserBean> getsipUser(@Url String url);

    //Post方式请求网络
    @POST
    Observable<RepetSimBean> repetSim(@Body RequestBody requestBody, @Url String url);


    //Get方式请求网络
    @GET
    Observable<LogBean> check(@Url String url);

    //Get方式请求网络，获取服务器状态
    @GET
    Observable<HttpsBaseBean> appServerStatusUpload(@Url String url);

    //Post方式请求网络，获取SIP控制列表
    @POST
    Observable<SipControlBean> sipControl(@Body RequestBody requestBody, @Url String url);


    //Post方式请求网络，获取重启接口
    @POST
    Observable<RebootBean> reboot(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络，获取系统公告
    @POST
    Observable<BulletinBean> bulletGet(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络，获取sip注册状态
    @POST
    Observable<SipStatusBean> sipStatus(@Body RequestBody requestBody, @Url String url);

    //Post方式请求网络，获取空闲线路数
    @POST
    Observable<UsageBean> usageRemain(@Body RequestBody requestBody, @Url String url);


    //Post方式请求网络
    @POST
    Observable<CheckNumber> checkNumber(@Body RequestBody requestBody, @Url String url);


    //Post方式请求网络，获取sip检测信息
    @POST
    Observable<SipCallBean> sipCall(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<ThjlBean> thjl(@Body RequestBody requestBody, @Url String url);

    //Post方式请求上传头像接口
    @POST
    Observable<HeadBean> headUpload(@Body RequestBody requestBody, @Url String url);

    //Post方式请求获取头像接口
    @POST
    Observable<HeadGetBean> headGet(@Body RequestBody requestBody, @Url String url);

    //Post方式请求获取黑名单
    @POST
    Observable<HmdBean> hmd(@Body RequestBody requestBody, @Url String url);

    //Post方式请求获取客户分类
    @POST
    Observable<CusType> cusType(@Body RequestBody requestBody, @Url String url);

    //Post方式请求更新版本
    @POST
    Observable<UpgradeVersionBean> checkUpdate(@Body RequestBody requestBody, @Url String url);

    //Get方式请求更新版本
    @GET
    Observable<CheckVersionBean> checkVersion(@Url String url);

    //Get方式请求
    @GET
    Observable<UserProtocalBean> userProtocol(@Url String url);

    //Post方式请求
    @POST
    Observable<TrafficStatisticBean> trafficAll(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<UpgradeStart> startUpdate(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<UpgradeCallbackBean> updateCallback(@Body RequestBody requestBody, @Url String url);


    //Post方式请求，上传所有文件
    @POST
    Observable<HttpsBaseBean> uploadFile(@Body RequestBody requestBody, @Url String url);


    //Post方式请求，上传所有文件2
    @POST
    Observable<ResponseBody> uploadFile2(@Body RequestBody requestBody, @Url String url);

    //Post方式请求用户登录
    @POST
    Observable<PhoneLoginBean> phoneLogin(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<PhoneBean> getPhoneByiccid(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<QuestionListBean> userSuggestionList(@Body RequestBody requestBody, @Url String url);


    //Post方式请求用户反馈
    @POST
    Observable<HttpsBaseBean> userSuggestion(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<NumberTimesBean> showCallTimes(@Body RequestBody requestBody, @Url String url);


    //Post方式请求
    @POST
    Observable<HttpsBaseBean> loginOut(@Body RequestBody requestBody, @Url String url);


    //Post方式请求
    @POST
    Observable<HttpsBaseBean> phoneRegister(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<HttpsBaseBean> modifyPwd(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<HttpsBaseBean> findPwd(@Body RequestBody requestBody, @Url String url);

    //Post方式请求绑定
    @POST
    Observable<HttpsBaseBean> bindApi(@Body RequestBody requestBody, @Url String url);

    //Post方式请求更新
    @POST
    Observable<HttpsBaseBean> editUserName(@Body RequestBody requestBody, @Url String url);

    //Post方式请求解除绑定
    @POST
    Observable<HttpsBaseBean> unBindApi(@Body RequestBody requestBody, @Url String url);

    //Post方式请求终端状态接口
    @POST
    Observable<HjmdBean> statusUpload(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<PwdUpdateBean> pwdUpdate(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<LineModeBean> setLineMode(@Body RequestBody requestBody, @Url String url);

    //Post方式请求
    @POST
    Observable<KhgjBean> khgj(@Body RequestBody requestBody, @Url String url);

    //Post方式请求获取登录配置
    @POST
    Observable<LoginConfigBean> getLoginConfig(@Url String url);

    //获取服务器联系人信息
    @POST
    Observable<ServerContactsBean> postRequest(@Body RequestBody requestBody, @Url String url);

    //根据任务号查询批次列表
    @GET
    Observable<LotBean> queryBatchList(@Url String url);

    //获取自定义字段
    @POST
    Observable<CustomizedField> getCustomizedField(@Body RequestBody requestBody, @Url String url);

    //获取弹出配置
    @POST
    Observable<ShowInformationConfig> getPopupConfiguration(@Body RequestBody requestBody, @Url String url);

    //获取接听录音信息
    @POST
    Observable<HjmdBean> getCalleeFileList(@Body RequestBody requestBody, @Url String url);

    //获取接听录音详细信息
    @POST
    Observable<HjmdBean> getCalleeFileDetail(@Body RequestBody requestBody, @Url String url);
}
