/*
 * Stand-in for XToast (com.hjq.xtoast.XToast), a floating window. Here it is a view added with the
 * platform WindowManager as an application overlay (the caller holds SYSTEM_ALERT_WINDOW): it
 * inflates the layout given, places it by the x/y offsets from the screen centre, can be dragged,
 * passes touches outside it to the windows below when outside-touchable, and routes clicks on
 * child views to its OnClickListeners. findViewById lives in the non-generic WindowView base so
 * that callers holding a raw XToast still get the view type they assign to.
 */
package com.hjq.xtoast;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> extends WindowView {

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWindowParams;
    private final DecorView mDecorView;
    private boolean isShow;

    public XToast(Application application) {
        mContext = application;
        mWindowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        mDecorView = new DecorView(application);
        mWindowParams = new WindowManager.LayoutParams();
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.CENTER;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    public X setContentView(int layoutId) {
        mDecorView.removeAllViews();
        LayoutInflater.from(mContext).inflate(layoutId, mDecorView, true);
        update();
        return (X) this;
    }

    /** The window follows the finger when dragged; taps still reach the child views. */
    public X setDraggable() {
        mDecorView.draggable = true;
        return (X) this;
    }

    /** Horizontal offset in px from the centre of the screen. */
    public X setXOffset(int px) {
        mWindowParams.x = px;
        update();
        return (X) this;
    }

    /** Vertical offset in px from the centre of the screen. */
    public X setYOffset(int px) {
        mWindowParams.y = px;
        update();
        return (X) this;
    }

    /** true lets touches outside the window reach the windows below it. */
    public X setOutsideTouchable(boolean touchable) {
        if (touchable) {
            mWindowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            mWindowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        update();
        return (X) this;
    }

    public <V extends View> X setOnClickListener(int id, final OnClickListener<V> listener) {
        View view = findViewById(id);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(XToast.this, (V) v);
            }
        });
        return (X) this;
    }

    @Override
    View getDecorView() {
        return mDecorView;
    }

    public boolean isShow() {
        return isShow;
    }

    public void show() {
        if (isShow) {
            update();
            return;
        }
        mWindowManager.addView(mDecorView, mWindowParams);
        isShow = true;
    }

    public void cancel() {
        if (!isShow) {
            return;
        }
        mWindowManager.removeViewImmediate(mDecorView);
        isShow = false;
    }

    /** Takes the window off the screen for good. */
    public void recycle() {
        cancel();
        mDecorView.removeAllViews();
    }

    private void update() {
        if (isShow) {
            mWindowManager.updateViewLayout(mDecorView, mWindowParams);
        }
    }

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }

    /** The window's root: intercepts a drag (a move past the touch slop) and moves the window. */
    private class DecorView extends FrameLayout {
        boolean draggable;
        private final int touchSlop;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        DecorView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!draggable) {
                return false;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(ev);
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                        dragging = true;
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!draggable) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    start(ev);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    mWindowParams.x = startX + (int) (ev.getRawX() - downX);
                    mWindowParams.y = startY + (int) (ev.getRawY() - downY);
                    update();
                    return true;
                default:
                    dragging = false;
                    return true;
            }
        }

        private void start(MotionEvent ev) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            startX = mWindowParams.x;
            startY = mWindowParams.y;
            dragging = false;
        }
    }
}
