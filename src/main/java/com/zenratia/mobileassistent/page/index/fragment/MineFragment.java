/*
 * Builds the profile tab. It shows the stored user name and the customer name and number held on
 * the application singleton, loads the avatar from the server, and sends taps on each settings row
 * to an activity or a toast. The avatar arrives as a base64 data URI, both from the first fetch
 * and from HeadUpdate events posted on EventBus, and either way it is decoded into a bitmap on the
 * same ImageView. initView must look up the views before initData or setOnclickListener runs,
 * because both use them. The EventBus registration made in initView is undone in onDestroy.
 */
package com.zenratia.mobileassistent.page.index.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.lwkandroid.imagepicker.utils.GlideImagePickerDisplayer;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.IntentUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.StringUtil;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.base.BaseFragment;
import com.zenratia.mobileassistent.bean.HeadGetBean;
import com.zenratia.mobileassistent.bean.HeadUpdate;
import com.zenratia.mobileassistent.bean.UsageBean;
import com.zenratia.mobileassistent.contacts.UsingConstants;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.page.helper.UpdateAppHelper;
import com.zenratia.mobileassistent.page.login.UserProtocolActivity;
import com.zenratia.mobileassistent.page.setting.SettingActivity;
import com.zenratia.mobileassistent.page.setting.UsageActivity;
import com.zenratia.mobileassistent.view.PermissionDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的tab
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Row shown only when the usage response asks for it, and hidden whenever that request fails.
     */
    LinearLayout syqkLine;
    private ImageView mIvMineImg;
    private TextView mTvUserName, mTvCustomerName, mTvCustomerNum;
    private LinearLayout mLyUpdate, mLyPath, mLyUserAgreement, mLyPrivacyPolicy, mLySetting, mLyLastUpTime;
    /**
     * Time in ms of the last accepted update-check tap; because it starts at 0, the first tap
     * always passes the 2000 ms gate in onClick.
     */
    private long startTime = 0L;

    @Override
    protected int getResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void setOnclickListener() {
        // Tapping the avatar starts picking a new image.
        mIvMineImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the all-files access permission, a dialog that cannot be cancelled
                // explains the need first. Its button dismisses it and opens the picker anyway, so
                // the picker is reached on both branches.
                if (!XXPermissions.isGranted(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                    PermissionDialog dialog = new PermissionDialog(getActivity(), "选择头像需要读取文件权限，若拒绝则无法上传新头像", "知道了");
                    dialog.setCancelable(false);
                    dialog.setSettingListener(() -> {
                        dialog.dismiss();
                        getPicture();
                    });
                    dialog.show();

                } else {
                    getPicture();
                }
            }
        });
    }

    private void getPicture() {
        // Picks one image, with the camera offered, crops it square at 300 by 300, and uses
        // request code 1 for the result.
        new ImagePicker()
                .pickType(ImagePickType.SINGLE)//设置选取类型
                .maxNum(1)//设置最大选择数量
                .needCamera(true)
                .doCrop(1, 1, 300, 300)
                .displayer(new GlideImagePickerDisplayer())
                .start(getActivity(), 1);
    }

    @Override
    protected void initData() {
        mTvUserName.setText("用户：" + SpUtils.getString("user_name_tx",
                getString(R.string.app_name)));

        // Both requests are asynchronous, so the texts set below are applied before either one
        // answers.
        tc_request();
        headGet();
        // This is the label left on screen; it falls back to the app name when no user name is
        // stored.
        mTvUserName.setText("用户姓名：" + SpUtils.getString("user_name_tx",
                getString(R.string.app_name)));
        // Each customer line is hidden rather than left blank when its value on the application
        // singleton is empty.
        if (StringUtil.isNotEmpty2(MyApplication.getInstance().customerName)) {
            mTvCustomerName.setVisibility(View.VISIBLE);
            mTvCustomerName.setText("客户名称：" + MyApplication.getInstance().customerName);

        } else {
            mTvCustomerName.setVisibility(View.GONE);

        }
        if (StringUtil.isNotEmpty2(MyApplication.getInstance().customerNum)) {
            mTvCustomerNum.setVisibility(View.VISIBLE);
            mTvCustomerNum.setText("用户名：" + MyApplication.getInstance().customerNum);
        } else {
            mTvCustomerNum.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so HeadUpdate events stop once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void headGet() {

        // Fetches the current avatar; failures only show the error message as a toast.
        NetManager.headGet(new NetSubscriber<HeadGetBean>() {
            @Override
            public void success(HeadGetBean yyBean) {

                // Only error code 0 with a non-empty payload replaces the image; in every other
                // case the current avatar stays.
                if (yyBean.getResult() != null && yyBean.getResult().getError() == 0) {
                    if (StringUtil.isNotEmpty2(yyBean.getData())) {
                        // The payload must be a data URI containing "base64,", and only the text
                        // after that marker is decoded; for "data:image/png;base64,XYZ" just "XYZ"
                        // goes to Base64.decode.
                        byte[] decode = Base64.decode(yyBean.getData().split("base64,")[1], Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        mIvMineImg.setImageBitmap(bitmap);
                    }

                }

            }

            @Override
            public void onFailure(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onMessageEvent receives HeadUpdate
        // events while the fragment lives.
        EventBus.getDefault().register(this);
        mTvCustomerName = getView(R.id.customerName);
        mTvCustomerNum = getView(R.id.tv_custom_num);

        mIvMineImg = getView(R.id.mine_img);
        mTvUserName = getView(R.id.tv_user_name);
        mLyUpdate = getView(R.id.jcgxline);
        mLyLastUpTime = getView(R.id.zhgxsjline);
        mLyPath = getView(R.id.lyljline);
        mLyUserAgreement = getView(R.id.yhxyline);
        mLyPrivacyPolicy = getView(R.id.yszcline);
        mLySetting = getView(R.id.szline);
        syqkLine = getView(R.id.syqkline);
        // Every row shares onClick, which dispatches on the view id.
        mLyUpdate.setOnClickListener(this);
        mLyLastUpTime.setOnClickListener(this);
        mLyPath.setOnClickListener(this);
        mLyUserAgreement.setOnClickListener(this);
        mLyPrivacyPolicy.setOnClickListener(this);
        mLySetting.setOnClickListener(this);
        syqkLine.setOnClickListener(this);
    }

    /**
     * Delivered on the main thread so the ImageView can be set directly; an empty data URI is
     * ignored and no toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HeadUpdate toUpdate) {
        if (StringUtil.isNotEmpty2(toUpdate.getDataUri())) {
            // Uses the same data-URI split as headGet, so the value must contain "base64,".
            byte[] decode = Base64.decode(toUpdate.getDataUri().split("base64,")[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            mIvMineImg.setImageBitmap(bitmap);
            ToastUtils.showToast("上传成功");
        }

    }

    private void tc_request() {
        // Asks the server whether to show the usage row and with what data.
        NetManager.usageRemain(new NetSubscriber<UsageBean>() {
            @Override
            public void success(UsageBean usageBean) {
                Log.e("localser", "fdafda");
                if (usageBean.getData() != null) {
                    // The row appears only when the nested data is non-null and isShow equals 1;
                    // that data is then kept on the application singleton as dataBean1.
                    if (usageBean.getData().getData() != null && usageBean.getData().getIsShow() == 1) {
                        syqkLine.setVisibility(View.VISIBLE);
                        MyApplication.getInstance().dataBean1 = usageBean.getData().getData();
                    } else {
                        syqkLine.setVisibility(View.GONE);
                    }

                } else {
                    syqkLine.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request hides the row as well as showing the error.
                syqkLine.setVisibility(View.GONE);
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.szline:
                IntentUtils.intentActivity(getActivity(), SettingActivity.class);
                break;
            //检测更新线
            case R.id.jcgxline:
                // Ignores taps less than 2000 ms after the last accepted one. For example, taps at
                // 10000 and 11500 leave only the first checking; a tap at 12100 passes, since
                // 12100 − 10000 = 2100.
                long now = System.currentTimeMillis();
                if (now - startTime < 2000) {
                    return;
                }
                startTime = now;
                // Counted only for taps that pass the gate, just before the check starts.
                UsingConstants.MINE_UPDATE++;

                UpdateAppHelper.getInstance().checkUpgradeVer(getActivity(), true);

                break;
            //上次更新时间线
            case R.id.zhgxsjline:
                // Shows a fixed date and time string; nothing here reads a stored value.
                ToastUtils.showToast(getString(R.string.last_updated) + "2024/10/21" + " " + "10:00:27");
                break;
            //录音存储路径线
            case R.id.lyljline:
                // With no stored path the default is empty, so the toast shows only the label.
                String path = SpUtils.getString("recorder_path", "");
                ToastUtils.showToast(getString(R.string.recording_path) + path);
                break;
            //用户协议线
            case R.id.yhxyline:
                // ysFlag is the only difference between this row and the next: the same
                // UserProtocolActivity is launched, with 1 set here and 2 below.
                MyApplication.ysFlag = 1;
                IntentUtils.intentActivity(getActivity(), UserProtocolActivity.class);
                break;
            //隐私政策线
            case R.id.yszcline:
                MyApplication.ysFlag = 2;
                IntentUtils.intentActivity(getActivity(), UserProtocolActivity.class);
                break;
            case R.id.syqkline:
                Intent intent = new Intent(getActivity(), UsageActivity.class);
                startActivity(intent);
                break;
            default:
                break;


        }
    }
}
