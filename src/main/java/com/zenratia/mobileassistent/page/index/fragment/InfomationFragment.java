/*
 * Shows one customer's record for the number and id passed in, lets the user edit it, and posts it
 * back to the server. initView binds the form and builds two popup pickers, one for customer type
 * and one for gender, then shows or hides rows from the app-wide display config and personal
 * settings. initData loads call counts, then the type list, and calls getInfo only after that
 * request ends either way, so the picker list is in place when the record arrives. getInfo fills
 * the form, then loads the custom field definitions and gives each one the record's value or its
 * default. save checks required fields, copies the form, the picked gender and type, and the field
 * values into the loaded record, and posts it; info, gender, khType, dataBeanList and the decoded
 * real numbers are the state these steps share.
 */
package com.zenratia.mobileassistent.page.index.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mingle.widget.ShapeLoadingDialog;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.CusType;
import com.zenratia.mobileassistent.bean.CustomizedField;
import com.zenratia.mobileassistent.bean.HmdBean;
import com.zenratia.mobileassistent.bean.Information;
import com.zenratia.mobileassistent.bean.NumberTimesBean;
import com.zenratia.mobileassistent.bean.SaveResult;
import com.zenratia.mobileassistent.bean.ShowInformationConfig;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.CustomerRvAdapter;
import com.zenratia.mobileassistent.page.index.adapter.KhlxAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>description：客户信息页面</p>
 */
public class InfomationFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "InfomationFragment";
    EditText bz;
    TextView hmd;
    EditText mc;
    EditText gjjl;
    TextView pc;
    TextView tvSaveAndExit;
    TextView khlx;
    TextView sex;
    TextView khgj;
    TextView fpzt;
    TextView lxhm;
    TextView gsd;
    EditText qthm;
    TextView thjl;
    RecyclerView customized_lv;
    RelativeLayout khlx_rela;
    RelativeLayout sex_rela;
    TextView wz;
    TextView nan;
    TextView nv;
    View contentView;
    PopupWindow popupWindow;
    View sexView;
    PopupWindow sexWindow;
    /**
     * The record getInfo loaded. It is null until a reply with data arrives, and save edits this
     * object in place before posting it.
     */
    Information info;
    /**
     * Gender code of the record, first taken from the loaded data and then replaced by the sex
     * popup.
     */
    String gender;
    /**
     * Id of the customer type that save writes back into the record.
     */
    String khType;
    ListView lv;
    /**
     * Custom field definitions holding their current values. It is null until getCusFieldList
     * succeeds, and save both checks and copies from it.
     */
    List<CustomizedField.DataBean> dataBeanList;
    /**
     * Customer types backing the type popup. The popup's item position indexes this list directly,
     * so it must stay the adapter's list.
     */
    List<CusType.DataBean> beanList;
    KhlxAdapter khlxAdapter;
    CustomerRvAdapter fieldAdapter;
    List<CustomizedField.DataBean> temp = new ArrayList<>();
    /**
     * Custom field name to value, taken from the loaded record. When two fields share a name, the
     * later one wins.
     */
    Map<String, String> mCustomMap = new HashMap<>();

    private LinearLayout mLyName;
    private LinearLayout mLyGender;
    private LinearLayout mLyContactNumber;
    private LinearLayout mLyOtherNumbers;
    private LinearLayout mLyRemarks;
    private LinearLayout mLyCustomerType;
    private LinearLayout mLyFollowUpRecords;
    private LinearLayout mLyBelongingPlace;
    private LinearLayout mLyBatch;
    private ImageView mIvCusType;

    private ShapeLoadingDialog mLoadingDialog;
    private String mNum;
    private String mId;
    /**
     * Real first number, decoded from the record's extra field with ToolUtils.base64Decode. save
     * sends it as number1 when numbers are hidden.
     */
    private String mRealNum1;
    /**
     * Real other number, decoded from extra2. save sends it when the other-number box still shows
     * a masked value.
     */
    private String mRealNum2;
    private LinearLayout mLyDayTimes;
    private LinearLayout mLyWeekTimes;
    private LinearLayout mLyMonTimes;
    private TextView mTvDayTimes;
    private TextView mTvWeekTimes;
    private TextView mTvMonTimes;

    /**
     * @param num 号码
     * @param id  id
     */
    public static InfomationFragment newInstance(String num, String id) {
        Bundle args = new Bundle();
        args.putString("num", num);
        args.putString("id", id);
        InfomationFragment fragment = new InfomationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null key falls back to the application's phone and id. Without any
        // arguments bundle, mNum and mId stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mNum = arguments.getString("num", MyApplication.getInstance().phone);
            mId = arguments.getString("id", MyApplication.getInstance().id);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_information;
    }

    @Override
    protected void setOnclickListener() {
        // 见initView()
    }

    @Override
    protected void initView() {
        // 号码外显
        mLyDayTimes = getView(R.id.number_dayline);
        mLyWeekTimes = getView(R.id.number_weekline);
        mLyMonTimes = getView(R.id.number_monline);
        mTvDayTimes = getView(R.id.number_day);
        mTvWeekTimes = getView(R.id.number_week);
        mTvMonTimes = getView(R.id.number_mon);
        //左边个人信息
        mLyName = getView(R.id.ly_name);
        mLyGender = getView(R.id.ly_gender);
        mLyContactNumber = getView(R.id.ly_contactNumber);
        mLyOtherNumbers = getView(R.id.ly_otherNumbers);
        mLyRemarks = getView(R.id.ly_remarks);
        mLyCustomerType = getView(R.id.ly_customerType);
        mLyFollowUpRecords = getView(R.id.ly_followUpRecords);
        mLyBelongingPlace = getView(R.id.belonging_place);
        mLyBatch = getView(R.id.batch);

        //自定义
        customized_lv = getView(R.id.lv);
        khlx_rela = getView(R.id.khlx_rela);
        khlx_rela.setOnClickListener(this);
        sex_rela = getView(R.id.xb_rela);
        sex_rela.setOnClickListener(this);
        khlx = getView(R.id.khlx);
        mIvCusType = getView(R.id.iv_cus_type);
        sex = getView(R.id.sex);
        getView(R.id.save_and_exit).setOnClickListener(this);
        getView(R.id.save).setOnClickListener(this);
        getView(R.id.exit).setOnClickListener(this);
        hmd = getView(R.id.hmd);
        hmd.setOnClickListener(this);
        mc = getView(R.id.mc);
        pc = getView(R.id.pc);
        fpzt = getView(R.id.fpzt);
        lxhm = getView(R.id.lxhm);
        gsd = getView(R.id.gsd);
        qthm = getView(R.id.qthm);
        bz = getView(R.id.bz);
        gjjl = getView(R.id.gjjl);
        //客户类型的弹窗
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_khlx, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv = contentView.findViewById(R.id.lv);
        //性别的弹窗
        sexView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex, null);
        wz = sexView.findViewById(R.id.wz);
        nan = sexView.findViewById(R.id.nan);
        nv = sexView.findViewById(R.id.nv);
        wz.setOnClickListener(this);
        nan.setOnClickListener(this);
        nv.setOnClickListener(this);
        sexWindow = new PopupWindow(sexView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Reuses the cached type list when there is one, so the popup works before initData's
        // request returns. initData later replaces both the list and the adapter.
        if (beanList == null) {
            if (WholeValue.sTypeList != null) {
                beanList = WholeValue.sTypeList;
                khlxAdapter = new KhlxAdapter(getActivity(), beanList);
                lv.setAdapter(khlxAdapter);
            }

        }

        // Reads from beanList by the clicked position, which matches because the adapter was built
        // on that same list.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // khType is the loaded type until a pick here, and save() copies it into the record.
                khType = beanList.get(position).getId();
                khlx.setText(beanList.get(position).getName());
                popupWindow.dismiss();
            }
        });

        //如果传入config，则读取
        ShowInformationConfig informationConfig = MyApplication.getInstance().informationConfig;
        if (null != informationConfig && null != informationConfig.getData()) {
            mLyName.setVisibility(informationConfig.getData().isName() ? View.VISIBLE : View.GONE);
            mLyBatch.setVisibility(informationConfig.getData().isBatchName() ? View.VISIBLE : View.GONE);
            mLyGender.setVisibility(informationConfig.getData().isGender() ? View.VISIBLE : View.GONE);
            mLyContactNumber.setVisibility(informationConfig.getData().isNumber1() ? View.VISIBLE : View.GONE);
            mLyBelongingPlace.setVisibility(informationConfig.getData().isLocation() ? View.VISIBLE : View.GONE);
            mLyOtherNumbers.setVisibility(informationConfig.getData().isNumber2() ? View.VISIBLE : View.GONE);
            mLyRemarks.setVisibility(informationConfig.getData().isRemark() ? View.VISIBLE : View.GONE);
        }

        if (WholeValue.PERSONAL_SETTINGS.size() > 0) {
            //名字
            mLyName.setVisibility(WholeValue.PERSONAL_SETTINGS.contains("100") ? View.VISIBLE : View.GONE);
            //性别
            mLyGender.setVisibility(WholeValue.PERSONAL_SETTINGS.contains("101") ? View.VISIBLE : View.GONE);
            //其他号码
            mLyOtherNumbers.setVisibility(WholeValue.PERSONAL_SETTINGS.contains("103") ? View.VISIBLE : View.GONE);
        }

        //添加到黑名单
        if (MyApplication.getInstance().informationConfig != null && MyApplication.getInstance().informationConfig.getData() != null) {
            if (MyApplication.getInstance().informationConfig.getData().isAddBlackList()) {
                hmd.setVisibility(View.VISIBLE);
            } else {
                hmd.setVisibility(View.GONE);
            }
        } else {
            hmd.setVisibility(View.GONE);
        }

        // Shows the number passed in until getInfo replaces it with the record's number1.
        lxhm.setText(mNum);

        // The loading text comes from the application context, so it does not depend on this
        // fragment being attached.
        mLoadingDialog = new ShapeLoadingDialog(getMContext());
        mLoadingDialog.setLoadingText(MyApplication.getInstance().getString(R.string.jzz));
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initData() {
        //号码外显
        if (SpUtils.getBoolean("num_times_switch", true)) {
            mLyDayTimes.setVisibility(View.VISIBLE);
            mLyWeekTimes.setVisibility(View.VISIBLE);
            mLyMonTimes.setVisibility(View.VISIBLE);
            NetManager.numberCall(new NetSubscriber<NumberTimesBean>() {
                @Override
                public void success(NumberTimesBean result) {
                    mTvDayTimes.setText(result.getData().getToday());
                    mTvWeekTimes.setText(result.getData().getWeek());
                    mTvMonTimes.setText(result.getData().getMonth());
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.showToast(msg);
                }
            }, mNum);
        }

        // getInfo runs on both success and failure, so the record still loads without a type list.
        // A failure first shows the busy toast.
        WholeValue.getTypeList(new WholeValue.onHttpCallback<CusType.DataBean>() {
            @Override
            public void success(List<CusType.DataBean> beanLists) {
                if (null != beanLists) {
                    beanList = beanLists;
                    Log.d(TAG, "getTypeList success: " + beanList);
                    khlxAdapter = new KhlxAdapter(getActivity(), beanList);
                    lv.setAdapter(khlxAdapter);
                }
                getInfo();
            }

            @Override
            public void fail(String string) {
                LogUtils.e(TAG, "getCusType Failure: " + string);
                onFailed();
                getInfo();
            }
        });
    }

    /**
     * Loads the record for mNum and mId and fills the form. When the record has custom fields, it
     * then loads the field definitions and merges the values into them.
     */
    private void getInfo() {
        NetManager.getInformation(mNum, mId, new NetSubscriber<Information>() {
            @Override
            public void success(Information information) {
                // A null reply changes nothing, and info keeps whatever it held before.
                if (null == information) return;
                info = information;
                Information.DataBean data = info.getData();
                // A reply without a record is no loaded record: save() then copies no edits.
                if (data == null) {
                    info = null;
                    return;
                }
                hideDialog();
                mc.setText(data.getName());
                pc.setText(data.getBatchName());
                // Gender codes are "0" unspecified, "1" female, "2" male, the same codes onClick()
                // writes into gender. Any other value leaves the text unchanged. The loaded gender
                // and type are kept, so a save without re-picking sends them back unchanged.
                gender = data.getGender();
                khType = data.getType();
                if ("0".equals(data.getGender())) {
                    sex.setText(getString(R.string.wz));
                } else if ("1".equals(data.getGender())) {
                    sex.setText(getString(R.string.female));
                } else if ("2".equals(data.getGender())) {
                    sex.setText(getString(R.string.male));
                }
                // Each real number is decoded only when isEmptyPlus reports its source as
                // non-empty. Otherwise the field keeps its earlier value, which is null on the
                // first load.
                if (!ToolUtils.getInstance().isEmptyPlus(data.getExtra())) {
                    mRealNum1 = ToolUtils.getInstance().base64Decode(data.getExtra());
                }
                if (!ToolUtils.getInstance().isEmptyPlus(data.getExtra2())) {
                    mRealNum2 = ToolUtils.getInstance().base64Decode(data.getExtra2());
                }
                lxhm.setText(data.getNumber1());
                gsd.setText(data.getLocation().getLocation1());
                qthm.setText(data.getNumber2());
                bz.setText(data.getRemark());

                // 客户类型
                if (WholeValue.sTypeList != null) {
                    mIvCusType.setVisibility(View.VISIBLE);
                    for (int i = 0; i < WholeValue.sTypeList.size(); i++) {
                        CusType.DataBean bean = WholeValue.sTypeList.get(i);
                        if (bean.getId().equals(data.getType())) {
                            khlx.setText(bean.getName());
                            break;
                        }
                    }
                } else {
                    mIvCusType.setVisibility(View.GONE);
                    khlx.setText("未分类");
                }
                // A record with no custom fields stops here. dataBeanList then stays null, so save
                // skips the required check and sends no field list.
                if (data.getCustomizedField() == null) {
                    return;
                }
                if (data.getCustomizedField().isEmpty()) {
                    return;
                }
                // The map is rebuilt on each load, so values from an earlier record do not carry
                // over.
                mCustomMap = new HashMap<>();
                for (int i = 0; i < data.getCustomizedField().size(); i++) {
                    String key = data.getCustomizedField().get(i).getName();
                    String value = data.getCustomizedField().get(i).getValue();
                    // These two fixed date strings count as blank, so the field falls through to
                    // its default below.
                    if ("1970-01-01 08:00:00".equals(value) || "1970-01-01".equals(value)) {
                        value = "";
                    }
                    mCustomMap.put(key, value != null ? value : "");
                }
                WholeValue.getCusFieldList(new WholeValue.onHttpCallback2<CustomizedField.DataBean>() {
                    @Override
                    public void success(List<CustomizedField.DataBean> customizedFieldList) {
                        if (null == customizedFieldList) return;
                        dataBeanList = customizedFieldList;
                        Log.d(TAG, "getCusFieldList success: " + customizedFieldList);
                        // A non-empty value from the record wins. Otherwise the value is built
                        // from the field's defaults.
                        for (CustomizedField.DataBean bean : dataBeanList) {
                            String v = mCustomMap.get(bean.getName());
                            if (v != null && !v.isEmpty()) {
                                bean.setValue(v);
                            } else {
                                // count grows only for defaults that end up written, so only the
                                // first one written has no comma before it.
                                int count = 0;
                                List<String> setDefault = bean.getSetDefault();
                                List<CustomizedField.DataBean.OptionValueBean> optionValue = bean.getOptionValue();
                                boolean isOptionValueNotEmpty = optionValue != null && !optionValue.isEmpty();
                                boolean isSetDefaultNotEmpty = setDefault != null && !setDefault.isEmpty();

                                StringBuilder string = new StringBuilder();
                                // With no options, the default keys are joined as they are. For
                                // example, defaults ["a","b"] give "a,b".
                                if (isSetDefaultNotEmpty && !isOptionValueNotEmpty) {
                                    for (int j = 0; j < setDefault.size(); j++) {
                                        count++;
                                        String key = setDefault.get(j);
                                        if (count <= 1) {
                                            string.append(key);
                                        } else {
                                            string.append(",").append(key);
                                        }
                                    }
                                } else if (isSetDefaultNotEmpty && isOptionValueNotEmpty) {
                                    // 默认值为选项的key，显示对应选项的名称
                                    for (int j = 0; j < setDefault.size(); j++) {
                                        String defaultKey = setDefault.get(j);
                                        for (int n = 0; n < optionValue.size(); n++) {
                                            String optionKey = optionValue.get(n).getKey();
                                            if (null != defaultKey && defaultKey.equals(optionKey)) {
                                                count++;
                                                String optionName = optionValue.get(n).getName();
                                                if (count <= 1) {
                                                    string.append(optionName);
                                                } else {
                                                    string.append(",").append(optionName);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                                // When there are no defaults, the value is set to the empty
                                // string.
                                bean.setValue(string.toString());
                            }
                        }
                        Log.d(TAG, "getCusFieldList success: " + customizedFieldList);
                        // A new adapter and layout manager are attached on each load, over the
                        // merged list.
                        fieldAdapter = new CustomerRvAdapter(getActivity(), dataBeanList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                        customized_lv.setAdapter(fieldAdapter);
                        customized_lv.setLayoutManager(layoutManager);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.e(TAG, "getInformation onFailure ->" + msg);
                onFailed();
            }
        });
    }

    /**
     * Shared failure path for the type list and the record: it closes the loading dialog and tells
     * the user to retry.
     */
    private void onFailed() {
        hideDialog();
        ToastUtils.showToast("服务器繁忙，获取客户信息失败，可稍后点击右上角重试！");
    }

    private void hideDialog() {
        // The check is needed because onDestroy sets the dialog to null, and network callbacks can
        // still arrive after that.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.exit) {
            exitCurrentPage();

        } else if (id == R.id.hmd) {
            hmd_request();

        } else if (id == R.id.khlx_rela) {
            // Tapping the row again while its popup is open closes the popup.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(khlx_rela, -SmartUtil.dp2px(0), 0);
            }

        } else if (id == R.id.nan) {
            gender = "2";
            sex.setText(getString(R.string.male));
            sexWindow.dismiss();

        } else if (id == R.id.nv) {
            gender = "1";
            sex.setText(getString(R.string.female));
            sexWindow.dismiss();

        } else if (id == R.id.save) {
            save(false);

        } else if (id == R.id.save_and_exit) {
            save(true);

        } else if (id == R.id.wz) {
            gender = "0";
            sex.setText(getString(R.string.wz));
            sexWindow.dismiss();

        } else if (id == R.id.xb_rela) {
            if (sexWindow.isShowing()) {
                sexWindow.dismiss();
            } else {
                sexWindow.showAsDropDown(sex_rela, -SmartUtil.dp2px(0), 0);
            }
        }
    }

    //黑名单
    private long mBlackListTime = 0;

    private void hmd_request() {
        // Ignores taps within three seconds of the last request. For example, a second tap 2500 ms
        // later is dropped, while one 3100 ms later sends a new request.
        if (System.currentTimeMillis() - mBlackListTime < 3 * 1000) {
            return;
        }
        mBlackListTime = System.currentTimeMillis();
        NetManager.addHmd(new NetSubscriber<HmdBean>() {
            @Override
            public void success(HmdBean result) {
                ToastUtils.showToast(MyApplication.getInstance().getString(R.string.czcg));
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Time of the last save that passed validation. save uses it to drop repeats within two
     * seconds.
     */
    private long mSaveTime = 0;

    //保存客户信息
    private void save(boolean exit) {
        if (null != dataBeanList) {
            for (int i = 0; i < dataBeanList.size(); i++) {
                // A field is required when its required flag is the string "1". The first empty
                // one is named in a toast and the save stops, before the throttle time is updated.
                if ("1".equals(dataBeanList.get(i).getRequired()) && !StringUtil.isNotEmpty2(dataBeanList.get(i).getValue())) {
                    ToastUtils.showToast(dataBeanList.get(i).getName() + "是必填项！");
                    return;
                }
            }
        }

        if (System.currentTimeMillis() - mSaveTime < 2000) {
            return;
        }
        mSaveTime = System.currentTimeMillis();
        // When no record was loaded, the form is not copied, and info goes to save_cus as it is.
        if (null != info) {
            info.getData().setName(mc.getText().toString());
            // gender is the loaded one unless the sex popup changed it.
            info.getData().setGender(gender);
            // number1 is never read back from the form. It keeps the loaded value unless numbers
            // are hidden, in which case the decoded real number is sent instead.
            if (ToolUtils.getInstance().isNumHidden()) {
                info.getData().setNumber1(mRealNum1);
            }
            // Text containing "**" counts as the masked form. For example, "138**1234" sends
            // mRealNum2, while anything typed without "**" is sent as it is.
            if (qthm.getText().toString().contains("**")) {
                info.getData().setNumber2(mRealNum2);
            } else {
                info.getData().setNumber2(qthm.getText().toString());
            }
            info.getData().setRemark(bz.getText().toString());
            info.getData().setType(khType);
            info.getData().setFollowUpRemark(gjjl.getText().toString());

            if (null != dataBeanList) {
                // The record's custom field list is replaced by a new one built from dataBeanList.
                // Each entry carries the value, name and field index.
                info.getData().setCustomizedField(new ArrayList<>());
                for (int i = 0; i < dataBeanList.size(); i++) {
                    Information.DataBean.CustomizedFieldBean fieldBean = new Information.DataBean.CustomizedFieldBean();
                    fieldBean.setValue(dataBeanList.get(i).getValue());
                    fieldBean.setName(dataBeanList.get(i).getName());
                    fieldBean.setIndex(dataBeanList.get(i).getFieldIndex());
                    info.getData().getCustomizedField().add(fieldBean);
                }
            }

            // A record with an empty id gets "-1".
            if (!StringUtil.isNotEmpty2(info.getData().getId())) {
                info.getData().setId("-1");
            }
        }

        // The request is asynchronous, and its result only shows a toast.
        NetManager.save_cus(info, new NetSubscriber<SaveResult>() {

            @Override
            public void success(SaveResult result) {
                ToastUtils.showToast(MyApplication.getInstance().getString(R.string.czcg));
            }

            @Override
            public void onFailure(String msg) {
                Log.i("jsono", msg + "错误日志");
                ToastUtils.showToast(msg);
            }
        });
        // The page finishes 500 ms after posting, without waiting for the save's reply.
        if (exit) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitCurrentPage();
                }
            }, 500);
        }
    }

    /**
     * getActivity is null once the fragment is detached, so nothing is finished then.
     */
    private void exitCurrentPage() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (temp != null) {
            temp.clear();
            temp = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();
}
