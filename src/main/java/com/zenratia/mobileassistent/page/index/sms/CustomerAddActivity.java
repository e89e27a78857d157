/*
 * Form for creating a customer record. initData starts two requests through WholeValue: customer
 * types fill the popup list, and custom field definitions fill the RecyclerView; the two callbacks
 * may return in either order. Taps on the type and gender rows toggle their popups, and picking an
 * entry stores an id or code for the request. Save checks the phone number and the required custom
 * fields, builds an Information with id "-1", and sends it through NetManager.save_cus. The result
 * is shown as a toast and the screen stays open.
 */
package com.zenratia.mobileassistent.page.index.sms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.bean.CusType;
import com.zenratia.mobileassistent.bean.CustomizedField;
import com.zenratia.mobileassistent.bean.Information;
import com.zenratia.mobileassistent.bean.SaveResult;
import com.zenratia.mobileassistent.contacts.WholeValue;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.index.adapter.CustomerRvAdapter;
import com.zenratia.mobileassistent.page.index.adapter.KhlxAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

 public class CustomerAddActivity extends BaseTitleActivity implements View.OnClickListener {
     TextView khlx;
     TextView sex;
     EditText mc, lxhm, qthm, bz;
     /**
      * Filled by the type callback. The popup's item click indexes straight into this list, so
      * positions in the popup match positions here.
      */
     List<CusType.DataBean> beanList;
     /**
      * Custom field definitions. This stays null until its callback returns, and while it is null,
      * save sends no custom fields and checks none as required.
      */
     List<CustomizedField.DataBean> dataBeanList;
     KhlxAdapter khlxAdapter;
     RelativeLayout sex_rela, khlx_rela;
     View contentView,sexView;
     PopupWindow popupWindow, sexWindow;
     ListView lv;
     TextView wz, nan, nv;
     /**
      * Stays null unless a type is picked in the popup, and is then sent as it stands.
      */
     String khType;
     /**
      * One of "0", "1" or "2" after a pick in the gender popup, or null if none was picked.
      */
     String gender;
     TextView save;
     RecyclerView mRvCustomized;
     Information info;
     CustomerRvAdapter mCustomerAdapter;
     List<CustomizedField.DataBean> emptyTemp = new ArrayList<>();

     private LinearLayout mLyName;
     private LinearLayout mLyGender;
     private LinearLayout mLyOtherNumbers;

     @Override
     protected int getResId() {
         return R.layout.activity_customeradd;
     }

     @Override
     protected String getTitleTx() {
         return getString(R.string.xzkhzl);
     }

     @Override
     protected String getRightTx() {
         return null;
     }

     @Override
     protected void rightBtnClick() {

     }

     @Override
     protected void rightBtnAddClick() {

     }

     @Override
     protected void initData() {
         // When data is null the adapter is never set, so the type popup stays empty and beanList
         // stays null.
         WholeValue.getTypeList(new WholeValue.onHttpCallback() {
             @Override
             public void success(List data) {
                 if (data == null) {
                     return;
                 }
                 beanList = data;
                 khlxAdapter = new KhlxAdapter(CustomerAddActivity.this, beanList);
                 lv.setAdapter(khlxAdapter);
             }
         });
         // This callback assigns dataBeanList and mCustomerAdapter together, so cusFlag can rely
         // on the adapter being set whenever the list is non-null.
         WholeValue.getCusFieldList(new WholeValue.onHttpCallback() {
             @Override
             public void success(List data) {
                 if (data == null) {
                     return;
                 }
                 dataBeanList = data;
                 LinearLayoutManager layoutManager = new LinearLayoutManager(CustomerAddActivity.this, RecyclerView.VERTICAL, false);
                 // The adapter gets the same list instance that save and cusFlag later read values
                 // from.
                 mCustomerAdapter = new CustomerRvAdapter(CustomerAddActivity.this, dataBeanList);
                 mRvCustomized.setLayoutManager(layoutManager);
                 mRvCustomized.setAdapter(mCustomerAdapter);
             }
         });
     }

     @Override
     protected void initView() {
         mLyName = findViewById(R.id.ly_name_add);
         mLyGender = findViewById(R.id.ly_gender_add);
         mLyOtherNumbers = findViewById(R.id.ly_otherNumbers_add);


         mc = findViewById(R.id.mc);
         lxhm = findViewById(R.id.lxhm);
         qthm = findViewById(R.id.qthm);
         bz = findViewById(R.id.bz);
         mRvCustomized = findViewById(R.id.customized_rv);

         khlx = findViewById(R.id.khlx);
         sex = findViewById(R.id.sex);
         khlx_rela = findViewById(R.id.khlx_rela);
         sex_rela = findViewById(R.id.sex_rela);
         khlx_rela = findViewById(R.id.khlx_rela);
         sex_rela.setOnClickListener(this);
         khlx_rela.setOnClickListener(this);
         save = findViewById(R.id.save);
         save.setOnClickListener(this);
         // Each popup is inflated once here and reused. The focusable flag (the last constructor
         // argument) lets a popup take touches while it is shown.
         contentView = LayoutInflater.from(this).inflate(R.layout.dialog_khlx, null);
         popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT
                 , ViewGroup.LayoutParams.WRAP_CONTENT, true);
         lv = contentView.findViewById(R.id.lv);
         sexView = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
         wz = sexView.findViewById(R.id.wz);
         nan = sexView.findViewById(R.id.nan);
         nv = sexView.findViewById(R.id.nv);
         wz.setOnClickListener(this);
         nan.setOnClickListener(this);
         nv.setOnClickListener(this);
         sexWindow = new PopupWindow(sexView, ViewGroup.LayoutParams.WRAP_CONTENT
                 , ViewGroup.LayoutParams.WRAP_CONTENT, true);
         lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The type id goes into the request and the name is shown on the form.
                 khType = beanList.get(position).getId();
                 khlx.setText(beanList.get(position).getName());
                 popupWindow.dismiss();
             }
         });


         // With an empty settings set, all three rows keep their layout visibility. Otherwise each
         // row is shown only if the set contains its listed string.
         if (WholeValue.PERSONAL_SETTINGS.size() > 0) {

             mLyName.setVisibility(WholeValue.PERSONAL_SETTINGS.contains("100") ? View.VISIBLE : View.GONE);
             mLyGender.setVisibility(WholeValue.PERSONAL_SETTINGS.contains("101") ? View.VISIBLE : View.GONE);
             mLyOtherNumbers.setVisibility(WholeValue.PERSONAL_SETTINGS.contains("103") ? View.VISIBLE : View.GONE);


         }









         new TimePickerBuilder(this, new OnTimeSelectListener() {
             @Override
             public void onTimeSelect(Date date, View v) {//选中事件回调

                 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
             }
         }).setType(new boolean[]{true, true, true, false, false, false})
                 .setContentTextSize(18).build();
     }


     @Override
     protected void initEventListener() {

     }


     @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.khlx_rela:
                 // A second tap on an open popup closes it instead of showing it again.
                 if (popupWindow.isShowing()) {
                     popupWindow.dismiss();
                     return;
                 }
                 popupWindow.showAsDropDown(khlx_rela, -SmartUtil.dp2px(0), 0);
                 break;

             case R.id.sex_rela:
                 if (sexWindow.isShowing()) {
                     sexWindow.dismiss();
                     return;
                 }
                 sexWindow.showAsDropDown(sex_rela, - SmartUtil.dp2px(0), 0);
                 break;
             case R.id.wz:

                 // The gender code sent is "0" for the wz text, "2" for male and "1" for female.
                 gender = "0";
                 sex.setText(getString(R.string.wz));
                 sexWindow.dismiss();
                 break;
             case R.id.nan:
                 gender = "2";
                 sex.setText(getString(R.string.male));
                 sexWindow.dismiss();
                 break;
             case R.id.nv:
                 gender = "1";
                 sex.setText(getString(R.string.female));
                 sexWindow.dismiss();
                 break;
             case R.id.save:
                 // The contact number is the only fixed field that must be filled. Its check runs
                 // before the custom-field check, so its toast takes priority.
                 if (!StringUtil.isNotEmpty2(lxhm.getText().toString())) {
                     ToastUtils.showToast(getString(R.string.hmbt));
                     return;
                 }
                 // cusFlag has already shown a toast naming the missing field.
                 if (cusFlag()) {
                     return;
                 }
                 info = new Information();
                 info.setData(new Information.DataBean());
                 info.getData().setName(mc.getText().toString());
                 info.getData().setGender(gender);
                 info.getData().setNumber1(lxhm.getText().toString());
                 info.getData().setNumber2(qthm.getText().toString());
                 info.getData().setRemark(bz.getText().toString());
                 info.getData().setType(khType);

                 // Each definition's name, value and fieldIndex are copied in list order. The
                 // request carries an empty list only if definitions loaded but were empty.
                 if (dataBeanList != null) {
                     info.getData().setCustomizedField(new ArrayList<>());
                     for (int i = 0; i < dataBeanList.size(); i++) {
                         Information.DataBean.CustomizedFieldBean bean = new Information.DataBean.CustomizedFieldBean();
                         bean.setValue(dataBeanList.get(i).getValue());
                         bean.setName(dataBeanList.get(i).getName());
                         bean.setIndex(dataBeanList.get(i).getFieldIndex());
                         info.getData().getCustomizedField().add(bean);
                     }
                 }
                 // The id "-1" marks this request as a new record rather than an update.
                 info.getData().setId("-1");
                 save_request();
                 break;
         }
     }

     private void save_request() {
         // Success only shows a toast; the form is neither cleared nor closed.
         NetManager.save_cus(info, new NetSubscriber<SaveResult>() {
             @Override
             public void success(SaveResult data) {
                 ToastUtils.showToast(getString(R.string.czcg));
             }

             @Override
             public void onFailure(String error) {
                 LogUtils.i("jsono", error + "错误日志");
                 ToastUtils.showToast(error);
             }
         });
     }

     /**
      * Returns true at the first field whose required flag is "1" and whose value
      * StringUtil.isNotEmpty2 rejects, after showing that field's name in a toast. Returns false
      * when no definitions have loaded. For example, with required flags "0", "1" and "1" and a
      * blank second value, it stops at the second field.
      */
     private boolean cusFlag() {
         if (dataBeanList == null) {
             return false;
         } else {
             for (int i = 0; i < dataBeanList.size(); i++) {
                 if ("1".equals(dataBeanList.get(i).getRequired())) {
                     // The adapter item is read only for logging, and the check itself uses
                     // dataBeanList.
                     CustomizedField.DataBean item = mCustomerAdapter.getData().get(i);

                     LogUtils.i(TAG, "cusFlag: item = " + item);
                     String value = dataBeanList.get(i).getValue();
                     LogUtils.i(TAG, "cusFlag: value = " + value);
                     if (!StringUtil.isNotEmpty2(value)) {
                         ToastUtils.showToast(dataBeanList.get(i).getName() + getString(R.string.bitian));
                         return true;
                     }
                 }
             }
             return false;
         }

     }


     @Override
     protected void onDestroy() {
         super.onDestroy();

         if (emptyTemp != null) {
             emptyTemp.clear();
             emptyTemp = null;
         }
     }
 }
