/*
 * Shows a two-button confirmation. The constructor stores the title and message, and onCreate
 * copies them into view_dialog_guide when the dialog is first shown; there are no setters, so they
 * cannot change after construction.
 */
package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;

/**
 * A title, a message and two buttons. "Sure" closes the dialog and then calls the SureListener;
 * "cancel" only closes it.
 */
public class GuideDialog extends Dialog {

    private String mTitle;
    private String mMsg;

    private SureListener mSureListener;

    public GuideDialog(Context context, String title, String msg) {
        super(context, R.style.dialog);
        this.mTitle = title;
        this.mMsg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_guide);
        TextView tvTitle = findViewById(R.id.tv_guide_title);
        TextView tvMsg = findViewById(R.id.tv_guide_msg);
        tvTitle.setText(mTitle);
        tvMsg.setText(mMsg);

        findViewById(R.id.tv_guide_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_guide_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs with this dialog already closed, so
                // whatever the listener opens does not appear beneath it. With no listener set,
                // sure behaves like cancel.
                dismiss();
                if (mSureListener != null) {
                    mSureListener.sure();
                }
            }
        });
    }

    /**
     * Can be set before or after show, because the click reads the field at tap time.
     */
    public void setOnSureListener(SureListener sureListener) {
        mSureListener = sureListener;
    }

    public interface SureListener {
        void sure();
    }
}
