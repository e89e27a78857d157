/*
 * A yes/no confirmation dialog with a heading, a body text and two buttons that cannot be
 * dismissed by back press or outside touch. onCreate binds the views through initView and fills
 * them from the constructor's strings. The preset methods setCamera, setTip and setReadNum then
 * rewrite the texts and replace the listener. They and setDialogTitle use view fields that stay
 * null until onCreate runs, which Dialog does on the first show(), so they must be called after
 * showing.
 */
package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;

public class TipDialog extends Dialog{
    private  String mTitle;
    private  String mMsg;

    private TextView mTvTitle;
    private TextView mTvText;
    private TextView mTvPositive;
    private TextView mTvNegative;

    private DelListener mDelListener = null;

    public TipDialog(Context context) {
        super(context, R.style.dialog);
    }

    public TipDialog(Context context, String msg, String title) {
        super(context, R.style.dialog);
        this.mMsg = msg;
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_del_dialog);
        initView();
        // msg goes to the body view (tv_dialog_title) and title to the heading view
        // (tv_title). With the one-argument constructor both end up empty.
        mTvText.setText(mMsg);
        mTvTitle.setText(mTitle);


        // "No" notifies the listener's miss and then always dismisses, even with no listener set.
        findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelListener != null)
                    mDelListener.miss();

                dismiss();
            }
        });
        // "Yes" only notifies del and does not dismiss, so the listener must close the dialog
        // itself.
        findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelListener != null)
                    mDelListener.del();
            }
        });
    }

    /**
     * Fills a fixed camera-consent prompt under the app-description heading and relabels both
     * buttons; it throws a NullPointerException if called before onCreate has bound the views.
     */
    public void setCamera(DelListener delListener) {
        mDelListener = delListener;
        mTvTitle.setText(MyApplication.getInstance().getApplicationContext().getText(R.string.application_description));
        mTvText.setText("扫码登录需要使用相机\n功能,是否同意?");
        mTvPositive.setText("同意");
        mTvNegative.setText("不同意");
    }

    /**
     * Same heading and button labels as the camera prompt, but the body is the caller's text.
     */
    public void setTip(String text,DelListener delListener) {
        mDelListener = delListener;
        mTvTitle.setText(MyApplication.getInstance().getApplicationContext().getText(R.string.application_description));
        mTvText.setText(text);
        mTvPositive.setText("同意");
        mTvNegative.setText("不同意");
    }
    /**
     * Fixed prompt asking consent to read the phone number, with the same heading and button
     * labels.
     */
    public void setReadNum(DelListener delListener) {
        mDelListener = delListener;
        mTvTitle.setText(MyApplication.getInstance().getApplicationContext().getText(R.string.application_description));
        mTvText.setText("自动获取需要读取手机号码\n功能,是否同意?");
        mTvPositive.setText("同意");
        mTvNegative.setText("不同意");
    }


    private void initView() {
        mTvText = findViewById(R.id.tv_dialog_title);

        mTvTitle = findViewById(R.id.tv_title);
        mTvPositive = findViewById(R.id.tv_yes);
        mTvNegative = findViewById(R.id.tv_no);
    }

    /**
     * Writes to the body view mTvText (tv_dialog_title), not to the heading mTvTitle.
     */
    public void setDialogTitle(String title) {
        mTvText.setText(title);
    }

    public void setDelListener(DelListener delListener) {
        mDelListener = delListener;
    }
    public interface DelListener {

        void del();
        /**
         * Empty default so callers, including lambdas, only have to implement del; a "no" tap then
         * just dismisses.
         */
        default void miss() {

        }

    }


}
