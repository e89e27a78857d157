/*
 * Prompts for an app update, showing the new version and its description, with the title, version
 * text and button background tinted in the app's theme color. Values come either directly from
 * strings or from the CheckVersionBean's data, read once in the constructor. Tapping the update
 * button starts UpdateAppHelper's update on a pool thread. If a link is present, it also opens the
 * link through an ACTION_VIEW intent and then dismisses the dialog.
 */
package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.TextUtils;
import com.zenratia.mobileassistent.bean.CheckVersionBean;
import com.zenratia.mobileassistent.manager.ThreadPoolManager;
import com.zenratia.mobileassistent.page.helper.UpdateAppHelper;

/**
 * An update prompt. Its version, text and link come from the four-argument constructor, or from
 * the bean's data.
 */
public class VersionUpdateDialog extends Dialog {

    private Context context;

    private String mNewVer;
    private String mDesc;
    private String mUrl;
    private boolean isForceUpdate;
    private CheckVersionBean checkVersionBean;
    private TextView mTvDialogVersion;
    private TextView tv_dialog_title;
    private TextView mTvDialogContent;
    private RelativeLayout mRlUpdateRightNow;

    public VersionUpdateDialog(Context context, String newVer,String desc, String url) {
        super(context, R.style.dialog);
        this.context = context;
        this.mNewVer = newVer;
        this.mDesc = desc;
        this.mUrl = url;
    }

    public VersionUpdateDialog(Context context, boolean isForceUpdate, CheckVersionBean checkVersionBean) {
        super(context, R.style.dialog);
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.checkVersionBean = checkVersionBean;
        // The bean and its getData() must be non-null here; later changes to the bean are not seen
        // because the values are copied now.
        this.mNewVer = checkVersionBean.getData().getVersion();
        this.mDesc = checkVersionBean.getData().getVersion_desc();
        this.mUrl = checkVersionBean.getData().getUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_version_update_dialog);

        mRlUpdateRightNow = findViewById(R.id.rl_update_right_now);
        mTvDialogVersion = findViewById(R.id.tv_dialog_version);
        // A "V" prefix is added, so mNewVer "2.1.0" shows as "V2.1.0".
        mTvDialogVersion.setText("V" + mNewVer);
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        // app_theme is parsed as a color string such as "#RRGGBB" or "#AARRGGBB"; an unparseable
        // value makes Color.parseColor throw IllegalArgumentException.
        tv_dialog_title.setTextColor(Color.parseColor(MyApplication.getInstance().app_theme));
        mTvDialogVersion.setTextColor(Color.parseColor(MyApplication.getInstance().app_theme));
        // The button background must be a GradientDrawable (a shape drawable), or this cast throws
        // ClassCastException.
        GradientDrawable myGrad = (GradientDrawable) mRlUpdateRightNow.getBackground();
        myGrad.setColor(Color.parseColor(MyApplication.getInstance().app_theme));
        mTvDialogContent = findViewById(R.id.tv_dialog_content);

        // Turns each literal two-character backslash-n into a real line break, so "Fixes\\nFaster"
        // shows on two lines; a null description throws here.
        mTvDialogContent.setText(mDesc.replace("\\n", "\n"));

        mRlUpdateRightNow.setOnClickListener(view -> {
            // The update is handed to the thread pool and not awaited, so the link opening and
            // dismiss below happen right away.
            ThreadPoolManager.getInstance().executeRunnable(() -> UpdateAppHelper.getInstance().startUpdate());
            // The link is opened only when the project's TextUtils.isEmpty reports the URL as
            // non-empty.
            if(!TextUtils.isEmpty(mUrl)) {
                Uri uri = Uri.parse(mUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The intent has no FLAG_ACTIVITY_NEW_TASK, so the constructor's context is
                // expected to be an Activity.
                context.startActivity(intent);
            }
            dismiss();
        });
    }

}
