/*
 * Static view helpers that work on screens supplied by callers. One dims an Activity window
 * through its alpha, and another refreshes task and statistics data when the first fragment is an
 * attached HomeFragment. One draws text fake-bold. setCallNumber shows a GuideDialog only while
 * the app is in the foreground, and confirming it opens SimSettingActivity through IntentUtils to
 * set the calling number.
 */
package com.zenratia.mobileassistent.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.page.index.fragment.HomeFragment;
import com.zenratia.mobileassistent.page.setting.SimSettingActivity;
import com.zenratia.mobileassistent.view.GuideDialog;

import java.util.List;

/**
 * View相关的工具类
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";


    /**
     * 设置屏幕透明度
     *
     * @param bgAlpha
     * @param context
     */
    public static void setBackgroundAlpha(float bgAlpha, Context context) {
        // The context must be an Activity or the cast throws ClassCastException. An alpha of 1.0
        // is opaque, and lower values make the whole window see-through.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }


    public static void refreshIndexData(List<Fragment> fragments) {
        // Only index 0 is checked, and an empty list throws IndexOutOfBoundsException.
        Fragment homeFragment = fragments.get(0);
        if (!(homeFragment instanceof HomeFragment)) {
            return;
        }
        // isAdded keeps the data calls from running on a fragment that is not attached.
        if (homeFragment.isAdded()) {
            HomeFragment fragment = (HomeFragment) homeFragment;
            fragment.getTaskInfo();
            fragment.getStatisticalInfo();
        }
    }

    public static void setFontMedium(TextView textView) {
        TextPaint paint = textView.getPaint();
        // Fake bold is drawn by the paint instead of a medium typeface. postInvalidate requests a
        // redraw from any thread.
        paint.setFakeBoldText(true);
        textView.postInvalidate();
    }


    public static void setCallNumber(Context context) {
        boolean isForeground = MyApplication.getInstance().isAppForeground();
        Log.d(TAG, "setCallNumber: runningForeground = " + isForeground);
        if (!isForeground) {
            return;
        }
        GuideDialog guideDialog = new GuideDialog(context, "呼叫提醒",
                "即将进入设置主叫号码界面");
        guideDialog.setOnSureListener(new GuideDialog.SureListener() {
            @Override
            public void sure() {
                Bundle bundle = new Bundle();
                // SimSettingActivity receives simIndex 0 and who 1 in the bundle.
                bundle.putInt("simIndex", 0);
                bundle.putInt("who", 1);
                IntentUtils.intentActivity(context, SimSettingActivity.class, bundle);
            }
        });
        guideDialog.show();
        guideDialog.setCancelable(true);
        guideDialog.setCanceledOnTouchOutside(true);
    }

}
