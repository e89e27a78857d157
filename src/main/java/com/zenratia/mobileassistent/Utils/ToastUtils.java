/*
 * Shows a long-duration toast from a custom layout, with the app name put before the text, after
 * filtering the message. Empty or "null"-like texts are dropped. Texts containing 认证失败 are dropped
 * unless display is true, and texts containing 当前已是最新版本 are always dropped. One fixed text is
 * replaced before display. The static fields lastMsg, lastShowTime and toast link successive
 * calls: the same text within 3000 ms of the last shown toast is skipped, and any earlier toast is
 * cancelled before a new one appears.
 */
package com.zenratia.mobileassistent.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;

/**
 * Toast弹框
 */
public class ToastUtils {

    /**
     * Together with lastShowTime this suppresses the same text shown again within 3000 ms. lastShowTime starts
     * at 0, so the first toast always passes the check.
     */
    private static String lastMsg = "1";
    private static long lastShowTime;

    private static Toast toast;

    public static void showToast(String text) {
        showToast(text, false);
    }

    public static void showToast(String text, boolean display) {
        if (ToolUtils.getInstance().isEmptyPlus(text)) {
            return;
        }
        if (text.contains("认证失败") && !display){
            return;
        }
        if (text.contains("当前已是最新版本")) {
            return;
        } else if ("请联系管理员确认呼叫时段".equals(text)) {
            text = "当前处于禁用时段";
        }
        // Measured from the last toast actually shown, because a skipped call does not move
        // lastShowTime. For example, the same text at 0, 2000 and 3500 ms is shown, skipped, then
        // shown.
        long elapsed = System.currentTimeMillis() - lastShowTime;

        // 相同内容3秒内不重复提示
        if (text.equals(lastMsg) && elapsed < 3000) {
        } else {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            View toastView = LayoutInflater.from(MyApplication.getInstance().getApplicationContext()).inflate(R.layout.toast_layout, null);
            TextView tv_text = toastView.findViewById(R.id.text);
            tv_text.setText(MyApplication.getInstance().getString(R.string.app_name) + "：" + text);
            // lastMsg keeps the text after replacement and without the app-name prefix, so the
            // repeat check compares that form.
            lastMsg = text;
            lastShowTime = System.currentTimeMillis();
            toast = new Toast(MyApplication.getInstance().getApplicationContext());
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastView);
            toast.show();
        }
    }
}
