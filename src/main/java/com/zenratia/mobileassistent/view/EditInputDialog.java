/*
 * Collects free text in a dialog. The constructor only stores the content and hint; onCreate,
 * which runs when the dialog is first shown, copies them into the field and wires both buttons.
 * The sure button reads the field at tap time, so the listener receives whatever the user typed
 * after the dialog opened.
 */
package com.zenratia.mobileassistent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenratia.mobileassistent.R;

/**
 * A dialog with one multi-line text field, filled with content. "Sure" hands the text to the
 * InputContentListener, which dismisses the dialog when it accepts it; "cancel" only dismisses.
 */
public class EditInputDialog extends Dialog {

    private String mContent;
    private String mHint;

    private InputContentListener mInputContentListener;

    public EditInputDialog(Context context, String content, String hint) {
        super(context, R.style.dialog);
        this.mContent = content;
        this.mHint = hint;
    }

    /**
     * Values from the constructor reach the view only here, and there is no setter to change them
     * afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_edit_input);
        EditText etInput = findViewById(R.id.et_input_dialog_content);
        etInput.setText(mContent);
        etInput.setHint(mHint);

        findViewById(R.id.tv_input_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_input_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, tapping sure leaves the dialog open and the text unused.
                if (mInputContentListener != null) {
                    mInputContentListener.sure(etInput.getText().toString());
                }
            }
        });
    }

    /**
     * May be set before or after show, since the click reads the field when tapped.
     */
    public void setInputContentListener(InputContentListener inputContentListener) {
        mInputContentListener = inputContentListener;
    }

    public interface InputContentListener {
        void sure(String input);
    }
}
