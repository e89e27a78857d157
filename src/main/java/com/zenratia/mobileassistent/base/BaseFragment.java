/*
 * Gives fragments one inflate-then-initialise path and a loading dialog that is built only when
 * first needed. The root stored by onCreateView is what getView searches, so getView works only
 * once onCreateView has started. The dialog is created on the first showLoading while the fragment
 * has an activity; hideLoading does nothing until then.
 */
package com.zenratia.mobileassistent.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mingle.widget.ShapeLoadingDialog;
import com.zenratia.mobileassistent.R;

/**
 * Inflates getResId, then calls initView, initData and setOnclickListener in that order from
 * onCreateView. getView(int) looks in that root, so it already works inside initView. It does not
 * register with EventBus; subclasses that subscribe do it themselves.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    private View mRootView;
    private ShapeLoadingDialog shapeLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getResId(), container, false);
        initView();
        initData();
        setOnclickListener();
        return mRootView;
    }

    protected abstract int getResId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setOnclickListener();

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int id) {
        // Returns null when the id is not in this layout; if T is the wrong type, the cast fails
        // with ClassCastException where the result is used.
        return (T) mRootView.findViewById(id);
    }

    public Context getMContext() {
        return getContext();
    }

    public void showLoading() {
        // A detached fragment has no activity to build the dialog on, so the call is skipped.
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and reused by every later call.
        if (shapeLoadingDialog == null) {
            shapeLoadingDialog = new ShapeLoadingDialog(getActivity());
            shapeLoadingDialog.setLoadingText(getString(R.string.jzz));
        }
        shapeLoadingDialog.show();
    }

    public void hideLoading() {
        if (shapeLoadingDialog != null) {
            shapeLoadingDialog.dismiss();
        }
    }
}
