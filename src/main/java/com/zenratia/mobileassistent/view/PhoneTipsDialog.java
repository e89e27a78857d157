/*
 * Shows a phone number from the constructor and offers two choices, whose taps go to
 * ClickListener.right or ClickListener.manual. Neither handler dismisses the dialog, so the
 * listener decides when to close it. The listener can come from the constructor or from
 * setClickListener at any time, because each click reads mClickListener when it happens.
 */
package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;

public class PhoneTipsDialog extends Dialog {


    private Context mContext;

    private String mErrorPhone;
    public PhoneTipsDialog(Context context, String errorPhone) {
        // Starts with a null listener, so taps are ignored until setClickListener is called.
        this(context,errorPhone, null);
    }

    public PhoneTipsDialog(Context context, String errorPhone, ClickListener clickListener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.mErrorPhone = errorPhone;
        setClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_identify_dialog);
        TextView phoneIdentify = findViewById(R.id.tv_phone_identify);
        // The number is shown exactly as given; a null value gives an empty TextView.
        phoneIdentify.setText(mErrorPhone);

        findViewById(R.id.tv_phone_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.right();
            }
        });
        findViewById(R.id.ly_phone_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.manual();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shared by both click handlers, and may be replaced after the dialog is shown.
     */
    private ClickListener mClickListener;

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface ClickListener {
        void right();

        void manual();
    }
}
