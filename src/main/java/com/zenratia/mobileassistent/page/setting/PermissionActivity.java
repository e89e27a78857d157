/*
 * Shows which of a fixed set of fourteen Android permissions the app holds and which it lacks, in
 * two lists. initData rebuilds the application-wide denyList and agreeList on MyApplication. The
 * denied list comes from XXPermissions.getDenied, and every other permission goes to the granted
 * list. Both lists feed their adapters. A button opens the app's system settings page so the user
 * can change grants.
 */
package com.zenratia.mobileassistent.page.setting;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.PermissionUtils;
import com.zenratia.mobileassistent.base.BaseTitleActivity;
import com.zenratia.mobileassistent.page.index.adapter.AgreeAdapter;
import com.zenratia.mobileassistent.page.index.adapter.DenyAdapter;
import com.zenratia.mobileassistent.view.Mylistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限查看
 *
 */
public class PermissionActivity extends BaseTitleActivity implements View.OnClickListener{
    TextView text_phone;
    Mylistview agreeList;
    Mylistview denyList;
    AgreeAdapter agreeAdapter;
    DenyAdapter denyAdapter;
    /**
     * The permission strings checked by this screen, filled once by initPermissions.
     */
    private List<String> permissions = new ArrayList<>();
    TextView permit_set;
    @Override
    protected int getResId() {
        return R.layout.activity_permission;
    }

    @Override
    protected String getRightTx() {
        return null;
    }

    @Override
    protected String getTitleTx() {
        return "权限查看";
    }

    @Override
    protected void initData() {
        // Both shared lists are reset so entries from an earlier visit are not carried over.
        // denyList is then replaced by the result of getDenied.
        MyApplication.getInstance().denyList=new ArrayList<>();
        MyApplication.getInstance().agreeList=new ArrayList<>();
        initPermissions();
        MyApplication.getInstance().denyList = XXPermissions.getDenied(this,permissions);
        // The granted list is the complement of the denied list within permissions. For example,
        // if 3 of the 14 are denied, the other 11 are added here.
        for (int i=0;i<permissions.size();i++){
            if (!MyApplication.getInstance().denyList.contains(permissions.get(i))){
                MyApplication.getInstance().agreeList.add(permissions.get(i));
            }
        }
        // The adapters take the MyApplication lists, and initData binds them to the views found in
        // initView.
        agreeAdapter = new AgreeAdapter(this,MyApplication.getInstance().agreeList);
        denyAdapter=new DenyAdapter(this,MyApplication.getInstance().denyList);
        agreeList.setAdapter(agreeAdapter);
        denyList.setAdapter(denyAdapter);
        // The phone-state hint is hidden only when readPhoneState is 0 and shown for any other
        // value.
        if (MyApplication.getInstance().readPhoneState == 0){
            text_phone.setVisibility(View.GONE);
        }else{
            text_phone.setVisibility(View.VISIBLE);
        }
    }

    private void initPermissions() {
        Log.e("requestper","请求权限2");
        permissions.add("android.permission.READ_CALL_LOG");//读取通话记录
        permissions.add("android.permission.READ_PHONE_STATE");//读取手机状态
        permissions.add("android.permission.CALL_PHONE");//拨打电话
        permissions.add("android.permission.SEND_SMS");//发送短信
        permissions.add("android.permission.WRITE_CALL_LOG");//写入通话记录
        permissions.add("android.permission.READ_PHONE_NUMBERS");//读取手机号码
        permissions.add("android.permission.RECORD_AUDIO");//听筒录音
        permissions.add("android.permission.ANSWER_PHONE_CALLS");//接听电话
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");//读写内存卡
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");//读写内存卡数据
        permissions.add("android.permission.READ_SMS");//读取短信
        permissions.add("android.permission.ACCESS_FINE_LOCATION");//定位权限
        permissions.add("android.permission.RECEIVE_SMS");//接收短信
        permissions.add("android.permission.PROCESS_OUTGOING_CALLS");//拦截或完全阻止通话

    }

    @Override
    protected void initView() {
        text_phone=findViewById(R.id.text_phone);
        agreeList=findViewById(R.id.agreeList);
        denyList=findViewById(R.id.denyList);
        permit_set=findViewById(R.id.permit_set);
        permit_set.setOnClickListener(this);
        // app_theme must be a colour string that Color.parseColor accepts, such as "#RRGGBB", or
        // this call throws.
        permit_set.setBackgroundColor(Color.parseColor(MyApplication.getInstance().app_theme));
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.permit_set:
                // Opens the system settings page for this app, where the user changes permissions.
                // The lists are rebuilt only when initData runs again.
                PermissionUtils.getAppDetailSettingIntent(this);
                break;
        }
    }
}
