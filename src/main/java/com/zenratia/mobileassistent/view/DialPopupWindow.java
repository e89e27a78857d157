/*
 * Builds a dial pad popup in which every key, the delete button and the call button share the one
 * onClick, which either edits the number text or passes it to the listener. The popup itself never
 * closes on a call, and the listener can be set at any time.
 */
package com.zenratia.mobileassistent.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenratia.mobileassistent.R;

/**
 * The dial pad popup. The keys append to the number shown in tv_dial_number, iv_dial_delete
 * removes the last character (a long press clears it), and iv_dial_call hands the number to the
 * CallListener. The listener decides whether to dismiss.
 */
public class DialPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * KEY_IDS and KEY_TEXTS are parallel arrays: the key at index i appends the text at index i,
     * so both must keep the same order and length.
     */
    private static final int[] KEY_IDS = {R.id.tv_dial_0, R.id.tv_dial_1, R.id.tv_dial_2, R.id.tv_dial_3,
            R.id.tv_dial_4, R.id.tv_dial_5, R.id.tv_dial_6, R.id.tv_dial_7, R.id.tv_dial_8, R.id.tv_dial_9,
            R.id.tv_dial_star, R.id.tv_dial_pound};
    private static final String[] KEY_TEXTS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};

    private TextView mTvNumber;
    private CallListener mCallListener;

    public DialPopupWindow(Activity context, int layoutRes) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mTvNumber = view.findViewById(R.id.tv_dial_number);
        for (int id : KEY_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        View delete = view.findViewById(R.id.iv_dial_delete);
        delete.setOnClickListener(this);
        delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the plain click that removes one
                // character does not also fire on release.
                mTvNumber.setText("");
                return true;
            }
        });
        view.findViewById(R.id.iv_dial_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String number = mTvNumber.getText().toString();
        if (id == R.id.iv_dial_delete) {
            // Guards the empty field, where substring(0, -1) would throw.
            if (number.length() > 0) {
                mTvNumber.setText(number.substring(0, number.length() - 1));
            }
        } else if (id == R.id.iv_dial_call) {
            if (mCallListener != null) {
                // Only the handed-off copy is trimmed; the field keeps its text, so the pad still
                // shows the number after the call. With no listener set, tapping call does
                // nothing.
                mCallListener.call(number.trim());
            }
        } else {
            // Any other id is looked up in KEY_IDS; for example, a tap on tv_dial_star matches
            // index 10 and appends "*". An id found in neither array changes nothing.
            for (int i = 0; i < KEY_IDS.length; i++) {
                if (KEY_IDS[i] == id) {
                    mTvNumber.setText(number + KEY_TEXTS[i]);
                    break;
                }
            }
        }
    }

    public void setCallListener(CallListener callListener) {
        mCallListener = callListener;
    }

    public interface CallListener {
        void call(String phone);
    }
}
