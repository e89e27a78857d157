/*
 * Stand-in for XToast (com.hjq.xtoast): the non-generic base of XToast that finds views in the
 * window's content, so a call on a raw XToast keeps the generic return type.
 */
package com.hjq.xtoast;

import android.view.View;

public abstract class WindowView {

    abstract View getDecorView();

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) getDecorView().findViewById(id);
    }
}
