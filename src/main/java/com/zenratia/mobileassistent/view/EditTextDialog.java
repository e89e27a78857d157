package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;

/**
 * A dialog with one number field. "Sure" hands the typed text to the InputNumberListener, which
 * dismisses the dialog when it accepts the value; "cancel" only dismisses.
 */
public class EditTextDialog extends Dialog {

    private String mContent;
    private String mTitle;
    private String mHint;

    private EditText mEtInput;
    private InputNumberListener mInputNumberListener;

    /**
     * Asks for the phone number of the SIM card at simIndex (0 is card 1).
     */
    public EditTextDialog(Context context, String content, int simIndex) {
        super(context, R.style.dialog);
        this.mContent = content;
        this.mTitle = "请输入卡" + (simIndex + 1) + "的手机号码";
    }

    public EditTextDialog(Context context, String content, String hint) {
        super(context, R.style.dialog);
        this.mContent = content;
        this.mHint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_edit_text);
        TextView tvTitle = findViewById(R.id.tv_edit_dialog_title);
        mEtInput = findViewById(R.id.et_edit_dialog_input);
        if (mTitle == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);
        }
        mEtInput.setText(mContent);
        mEtInput.setHint(mHint);

        findViewById(R.id.tv_edit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_edit_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInputNumberListener != null) {
                    mInputNumberListener.sure(mEtInput.getText().toString());
                }
            }
        });
    }

    /**
     * May be called before or after show(); the field shows the hint once it exists.
     */
    public void setHint(String hint) {
        mHint = hint;
        if (mEtInput != null) {
            mEtInput.setHint(hint);
        }
    }

    public void setInputNumberListener(InputNumberListener inputNumberListener) {
        mInputNumberListener = inputNumberListener;
    }

    public interface InputNumberListener {
        void sure(String number);
    }
}
