package com.zenratia.mobileassistent.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A full-width popup that shows the given layout; callers show it at the bottom of the screen and
 * look its views up through getmView(). A tap outside or the back key closes it.
 */
public class BottomPopupWindow extends PopupWindow {

    private View mView;

    public BottomPopupWindow(Activity context, int layoutRes) {
        super(context);
        mView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup's input fields take typing and the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public View getmView() {
        return mView;
    }
}
