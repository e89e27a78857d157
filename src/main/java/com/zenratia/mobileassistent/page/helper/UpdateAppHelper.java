/*
 * Handles app version checks and install bookkeeping. checkUpgradeVer compares MyApplication's
 * mCcVersion with 2.6.45 to choose one of two server endpoints. It maps either reply to a version,
 * force flag, description and URL, then passes them to update. update opens a VersionUpdateDialog
 * only when verCompare ranks the server version above BuildConfig.VERSION_NAME. sortInstallType
 * and updateCallback use keys stored through SpUtils (enter_time, ver_record, call_max,
 * last_call_log_time) to tell first, reinstalled, downgraded and upgraded installs apart, and they
 * report upgrades to the server. The instance holds the open dialog and a shared time-of-day
 * format.
 */
package com.zenratia.mobileassistent.page.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenratia.mobileassistent.BuildConfig;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.FileUtils;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.Utils.ToolUtils;
import com.zenratia.mobileassistent.Utils.logs.LogUtils;
import com.zenratia.mobileassistent.bean.CheckVersionBean;
import com.zenratia.mobileassistent.bean.update.UpgradeCallbackBean;
import com.zenratia.mobileassistent.bean.update.UpgradeStart;
import com.zenratia.mobileassistent.bean.update.UpgradeVersionBean;
import com.zenratia.mobileassistent.manager.ThreadPoolManager;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;
import com.zenratia.mobileassistent.view.VersionUpdateDialog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateAppHelper {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UpdateAppHelper INSTANCE;
    private UpdateAppHelper() {
    }
    public static UpdateAppHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UpdateAppHelper();
        }
        return INSTANCE;
    }

    private final String TAG = UpdateAppHelper.class.getSimpleName();
    /**
     * Parses and formats hours and minutes only. Both sides of every comparison in isEffectiveDate
     * pass through it, so they fall on the same calendar day.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    /**
     * The slot number 1–8 is drawn once and stored under times, so later calls reuse the same
     * hour; 0 is the default for a missing value and means no slot has been drawn yet. Slots 1–3
     * cover 09:00–12:00 and slots 4–8 cover 13:00–18:00, which leaves 12:00–13:00 out. For
     * example, a stored 2 gives true at 10:30 and false at 11:00. A stored value outside 1–8
     * matches no case and returns false.
     */
    public boolean inWorkTime() {
        boolean isEffective = false;
        int times = SpUtils.getInt("times", 0);
        if (times == 0) {
            Random random = new Random();
            times = random.nextInt(8) + 1;
            SpUtils.putInt("times", times);
        }
        LogUtils.w(TAG, "update: times = " + times);

        Date date = new Date();
        switch (times) {
            case 1:
                isEffective= isEffectiveDate(date, "09:00", "10:00");
                break;
            case 2:
                isEffective= isEffectiveDate(date, "10:00", "11:00");
                break;
            case 3:
                isEffective= isEffectiveDate(date, "11:00", "12:00");
                break;
            case 4:
                isEffective= isEffectiveDate(date, "13:00", "14:00");
                break;
            case 5:
                isEffective= isEffectiveDate(date, "14:00", "15:00");
                break;
            case 6:
                isEffective= isEffectiveDate(date, "15:00", "16:00");
                break;
            case 7:
                isEffective= isEffectiveDate(date, "16:00", "17:00");
                break;
            case 8:
                isEffective= isEffectiveDate(date, "17:00", "18:00");
                break;
        }
        return isEffective;
    }

    /**
     * The window is half-open: the start time is inside and the end time is not. A ParseException
     * is only printed, and the result stays false.
     */
    private  boolean isEffectiveDate(Date nowTime, String startTime, String endTime) {
        boolean effective = false;
        try {
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);
            // 只保留时分，与起止时间在同一天比较
            Date nowDate = sdf.parse(sdf.format(nowTime));
            if (nowDate.getTime() >= startDate.getTime()
                    && nowDate.getTime() < endDate.getTime()) {
                effective = true;
            }
            Log.d(TAG, "isEffectiveDate: " + effective);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return effective;
    }

    /**
     * 比较两个版本号的大小
     * @param preVer    前一个版本号
     * @param curVer    后一个版本号
     * @return  1 是新版；-1 是旧版；0 两个相等或格式不符
     */
    public int verCompare(String preVer, String curVer) {
        // Letters are removed only from preVer. v3.0.24 is accepted as the first argument, but any
        // letter in curVer fails the format check and the method returns 0.
        preVer = preVer.replaceAll("[A-Za-z]", "");
        if (isVerStandardFormat(preVer) && isVerStandardFormat(curVer)) {
            String[] versions1 = preVer.trim().split("\\.");  //注意此处为正则匹配，不能用"."；
            String[] versions2 = curVer.trim().split("\\.");
            int minLength = Math.min(versions1.length, versions2.length);//取最小长度值

            int diff = 0;
            // Example: 3.0.24 against 3.0.13 gives segments 3,0,24 and 3,0,13. The first two
            // match, and 24 − 13 > 0 returns 1.
            for (int i = 0; i < minLength; i++) {//逐段比较
                int v1 = 0;
                int v2 = 0;
                // An empty segment, as in 3..1, counts as 0. A segment too large for an int makes
                // parseInt throw NumberFormatException.
                if (i < versions1.length && !versions1[i].isEmpty()) {
                    v1 = Integer.parseInt(versions1[i]);
                }
                if (i < versions2.length && !versions2[i].isEmpty()) {
                    v2 = Integer.parseInt(versions2[i]);
                }
                diff = v1 - v2;
                if (diff > 0) {   //v1>v2
                    diff = 1;
                    break;
                } else if (diff < 0) {   //v1<v2
                    diff = -1;
                    break;              //当不相等时,取当前的diff值即可
                }
            }

            //如果循环比较完后相等就比较版本号段数
            if (diff == 0) {
                // Example: 3.0 against 3.0.1 matches on both shared segments, then 2 segments
                // against 3 gives -1.
                diff = Integer.compare(versions1.length, versions2.length);
            }
            return diff;
        }else {
            return 0;
        }
    }

    /**
     * Accepts only digits and dots. That includes the empty string, which then compares as a
     * single 0 segment.
     */
    private boolean isVerStandardFormat(String version){
        String regex="^[0-9.]*$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(version);
        return matcher.matches();
    }

    /**
     * Returns silently, whatever isShow is, when there is no context, no connection or an empty
     * mCcVersion. isShow only controls the toasts; an update that is found is still handed to
     * update.
     */
    public void checkUpgradeVer(final Context context, boolean isShow) {
        if (context == null || !ToolUtils.getInstance().isConnected()) {
            return;
        }
        if (MyApplication.getInstance().mCcVersion.isEmpty()) {
            LogUtils.e(TAG, "checkUpgradeVer: not get cc version");
            return;
        }
        // A CC version at or above 2.6.45 uses checkUpdate with UpgradeVersionBean fields, and a
        // lower one uses checkAppVersion with CheckVersionBean. verCompare also returns 0 for a
        // malformed version, which sends it to the checkUpdate branch.
        int ccVer = verCompare(MyApplication.getInstance().mCcVersion, LOW_CC_VERSION);
        if (ccVer >= 0) {
            NetManager.checkUpdate(new NetSubscriber<UpgradeVersionBean>() {
                @Override
                public void success(UpgradeVersionBean bean) {
                    if (null == bean || null == bean.getData()) {
                        if (isShow) {
                            ToastUtils.showToast(ERROR_MSG_EMPTY);
                        }
                        return;
                    }
                    UpgradeVersionBean.DataBean data = bean.getData();
                    String version = data.getApp_version();
                    // A reply without a version counts as nothing to offer, and the toast only
                    // shows the installed build's version.
                    if (null == version) {
                        if (isShow) {
                            ToastUtils.showToast(context.getString(R.string.current_version) + BuildConfig.VERSION_NAME);
                        }
                        return;
                    }
                    String force = data.getForce_upgrade();
                    String desc = data.getRemark();
                    String url = data.getApk_url();
                    boolean isForce = UpdateAppHelper.getInstance().isForce(force);
                    UpdateAppHelper.getInstance().update(context, isShow, isForce, version, desc, url);
                }

                @Override
                public void onFailure(final String msg) {
                    if (isShow) {
                        ToastUtils.showToast(ERROR_MSG_FAILED + msg);
                    }
                }
            });
        } else {
            NetManager.checkAppVersion(new NetSubscriber<CheckVersionBean>() {
                @Override
                public void success(CheckVersionBean bean) {
                    if (null == bean || null == bean.getData()) {
                        if (isShow) {
                            ToastUtils.showToast(ERROR_MSG_EMPTY);
                        }
                        return;
                    }
                    CheckVersionBean.DataBean data = bean.getData();
                    String version = data.getVersion();
                    // Same handling as the other branch. Only the field names of the reply type
                    // differ.
                    if (null == version) {
                        if (isShow) {
                            ToastUtils.showToast(context.getString(R.string.current_version) + BuildConfig.VERSION_NAME);
                        }
                        return;
                    }
                    String force = data.getForce();
                    String desc = data.getVersion_desc();
                    String url = data.getUrl();
                    boolean isForce = UpdateAppHelper.getInstance().isForce(force);
                    UpdateAppHelper.getInstance().update(context, isShow, isForce, version, desc, url);
                }

                @Override
                public void onFailure(final String msg) {
                    if (isShow) {
                        ToastUtils.showToast(ERROR_MSG_FAILED + msg);
                    }
                }
            });
        }
    }

    /**
     * Only the exact string 1 forces the update; null and any other value do not.
     */
    private boolean isForce(String force) {
        return "1".equals(force);
    }

    /**
     * Only a result of 1 opens the dialog. A 0 from equal or malformed versions and a -1 from an
     * older server version both lead to the up-to-date toast when isShow is set.
     */
    public void update(final Context context, boolean isShow, boolean isForce, String version, String desc, String url) {
        int isNew = verCompare(version, BuildConfig.VERSION_NAME);
        LogUtils.d(TAG, "update: isNew = " + isNew);
        if (isNew == 1) {
            showDialog(context, isForce, version, desc, url);
        } else {
            if (isShow) {
                ToastUtils.showToast("当前已是最新版本!");
            }
        }
    }

    private VersionUpdateDialog mVerTipDialog;

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none, so
     * the caller needs a Looper; the posted work then runs on that thread. An existing dialog is
     * reused as is, keeping the version, text and URL it was built with, until dismissDialog
     * clears the field.
     */
    public void showDialog(final Context context, boolean isForce, String version, String desc, String url) {
        Handler handler = new Handler();
        handler.post(() -> {
            if (mVerTipDialog == null) {
                mVerTipDialog = new VersionUpdateDialog(context, version, desc, url);
            }
            // A forced update cannot be dismissed with back or an outside touch.
            if (isForce) {
                mVerTipDialog.setCancelable(false);
                mVerTipDialog.setCanceledOnTouchOutside(false);
            }
            // Dismissing the dialog drops the reference, so the next showDialog builds a new one.
            mVerTipDialog.setOnDismissListener(dialog -> {
                dismissDialog();
            });
            mVerTipDialog.show();
        });
    }

    /**
     * Checks for null first, so it can be called when no dialog is open.
     */
    public void dismissDialog() {
        if (mVerTipDialog != null) {
            mVerTipDialog.cancel();
            mVerTipDialog = null;
        }
    }

    /**
     * Runs on a pool thread. An enter_time of 0 means nothing was recorded before: the method
     * stores the current time and version, then classifies the install by whether the contacts
     * file exists on external storage. Otherwise it compares the build version with ver_record.
     */
    public void sortInstallType(){
        ThreadPoolManager.getInstance().executeRunnable(() -> {
            long enterTime = SpUtils.getLong("enter_time", 0);
            if (0 == enterTime) {
                SpUtils.putLong("enter_time", System.currentTimeMillis());
                SpUtils.putString("ver_record", BuildConfig.VERSION_NAME);

                SoftReference<File> softReference = new SoftReference<>(new File(Environment.getExternalStorageDirectory() + "/ipcc/okma/LAST_LOCAL_CONTACTS.txt"));
                File file = softReference.get();
                // An existing file counts as a reinstall. Non-empty content read by FileUtils is
                // parsed as a long for both stored times, and non-numeric content throws
                // NumberFormatException on the pool thread.
                if (file.exists()) {
                    //卸载后安装
                    LogUtils.w(TAG, "卸载后安装 " + BuildConfig.VERSION_NAME);
                    String content = FileUtils.getInstance().readFileSdcard();
                    LogUtils.w(TAG, "read enter time " + content);
                    if (!TextUtils.isEmpty(content)) {
                        SpUtils.putLong("enter_time", Long.parseLong(content));
                        SpUtils.putLong("last_call_log_time", Long.parseLong(content));
                    } else {
                        SpUtils.putLong("last_call_log_time", System.currentTimeMillis());
                    }
                } else {
                    //首次安装
                    LogUtils.w(TAG, "首次安装" + BuildConfig.VERSION_NAME);
                    SpUtils.putLong("last_call_log_time", System.currentTimeMillis());
                }
            } else {
                String versionnew = BuildConfig.VERSION_NAME;
                // Falls back to 1.0.0 when ver_record is missing. A result of 0, equal or
                // malformed, changes nothing. A -1 only rewrites the record. A 1 also clears
                // call_max and reports the upgrade.
                String versionold = SpUtils.getString("ver_record", "1.0.0");
                int isNewer = verCompare(versionnew, versionold);
                if (isNewer == -1) {
                    //回退安装
                    SpUtils.putString("ver_record", BuildConfig.VERSION_NAME);
                    LogUtils.w(TAG, "回退安装 " + BuildConfig.VERSION_NAME);
                } else if (isNewer == 1) {
                    //升级安装
                    SpUtils.putString("ver_record", BuildConfig.VERSION_NAME);
                    SpUtils.putString("call_max", "");
                    LogUtils.w(TAG, "升级安装 " + BuildConfig.VERSION_NAME);
                    upgradeCallback();
                }
            }
        });
    }

    public void updateCallback() {
        String versionnew = BuildConfig.VERSION_NAME;
        String versionold = SpUtils.getString("ver_record", "10.0.0.1");
        int isNewer = verCompare(versionnew, versionold);
        if (isNewer == 1) {
            SpUtils.putString("ver_record", BuildConfig.VERSION_NAME);
            SpUtils.putString("call_max", "");
            //升级安装
            LogUtils.w(TAG, "升级安装 " + BuildConfig.VERSION_NAME);
            upgradeCallback();
        }
    }

    /**
     * Only logs the outcome. A success reply whose result is null logs nothing.
     */
    public void startUpdate() {
        NetManager.startUpgrade(new NetSubscriber<UpgradeStart>() {
                    @Override
                    public void success(UpgradeStart upgradeStart) {
                        if (null != upgradeStart && null != upgradeStart.getResult()) {
                            LogUtils.w(TAG, "startUpgrade send success");
                        }
                    }

                    @Override
                    public void onFailure(final String msg) {
                        LogUtils.e(TAG, "startUpgrade send onFailure: " + msg);
                    }
                });
    }

    /**
     * Reports an upgrade to the server. It is reached only when the recorded version ranks below
     * the build, and it only logs the reply.
     */
    private void upgradeCallback() {
        NetManager.updateCallback(new NetSubscriber<UpgradeCallbackBean>() {
                    @Override
                    public void success(UpgradeCallbackBean callbackBean) {
                        if (null != callbackBean && null != callbackBean.getResult()) {
                            LogUtils.w(TAG, "up success");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.e(TAG, "up fail -> " + msg);
                    }
                });
    }

    /**
     * Lowest CC version that uses the checkUpdate endpoint in checkUpgradeVer.
     */
    private final String LOW_CC_VERSION = "2.6.45";
    /**
     * Toast texts: the first is shown when a reply carries no data, the second prefixes failure
     * messages.
     */
    private final String ERROR_MSG_EMPTY = "服务器配置信息不全";
    private final String ERROR_MSG_FAILED = "获取信息失败：";
}
