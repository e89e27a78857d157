package com.zenratia.mobileassistent.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;
import com.zenratia.mobileassistent.net.LocalService;

/**
 * The notice that the server has forced this agent offline. It cannot be dismissed by back or an
 * outside tap; its button logs out the way the settings screen does (no auto-login on the login
 * screen) and returns to the login screen.
 */
public class OffLineDialog extends Dialog {

    public OffLineDialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.view_dialog_offline);

        findViewById(R.id.tv_offline_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SpUtils.putBoolean("isExit", true);
                LocalService.exitLogin(false);
            }
        });
    }
}
