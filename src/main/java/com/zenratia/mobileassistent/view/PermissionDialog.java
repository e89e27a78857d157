/*
 * Shows a non-cancelable dialog with a message and one action button. The constructors store
 * optional message and button texts, and onCreate puts them over the layout's defaults only when
 * they are non-empty. A tap on the button is forwarded to the SettingListener given through
 * setSettingListener.
 */
package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;

public class PermissionDialog extends Dialog {

    private String mShowMsg;
    private String mBtnMsg;

    public PermissionDialog(Context context) {
        super(context, R.style.dialog);
    }

    public PermissionDialog(Context context, String showMsg) {
        super(context, R.style.dialog);
        this.mShowMsg = showMsg;
    }

    public PermissionDialog(Context context, String showMsg, String btnMsg) {
        super(context, R.style.dialog);
        this.mShowMsg = showMsg;
        this.mBtnMsg = btnMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses cannot close it, and the button handler does not dismiss either, so the
        // listener or the caller has to close the dialog.
        setCancelable(false);
        setContentView(R.layout.layout_permission_dialog);

        TextView tv_dialog_title = findViewById(R.id.tv_dialog_title);
        TextView tv_setting = findViewById(R.id.tv_setting);
        // A null or empty message keeps whatever text the layout defines; the button text below
        // follows the same rule.
        if (!TextUtils.isEmpty(mShowMsg))
            tv_dialog_title.setText(mShowMsg);

        if (!TextUtils.isEmpty(mBtnMsg))
            tv_setting.setText(mBtnMsg);

        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so it can be set before or after show();
                // with none set, the tap does nothing.
                if (settingListener != null) {
                    settingListener.onclick();
                }
            }
        });
    }

    public interface SettingListener {
        void onclick();
    }

    private SettingListener settingListener = null;

    public void setSettingListener(SettingListener settingListener) {
        this.settingListener = settingListener;
    }

}
