package com.zenratia.mobileassistent.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mingle.widget.ShapeLoadingDialog;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.Utils.SpUtils;

/**
 * Sets the layout from getResId, then calls initView, initData and initEventListener in that
 * order. It does not register with EventBus; subclasses that subscribe do it themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Created in onCreate, so it is never null in the subclasses. Not final: a subclass may put
     * its own dialog here.
     */
    protected ShapeLoadingDialog shapeLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shapeLoadingDialog = new ShapeLoadingDialog(this);
        shapeLoadingDialog.setLoadingText(getString(R.string.jzz));
        setContentView(getResId());
        initView();
        initData();
        initEventListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "screen_light" (屏幕常亮, set in the settings screen, default on) keeps the screen on
        // while one of the app's screens is shown.
        if (SpUtils.getBoolean("screen_light", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected abstract int getResId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEventListener();

    protected String getStr(int resId) {
        return getString(resId);
    }

    public void showLoading() {
        if (!isFinishing()) {
            shapeLoadingDialog.show();
        }
    }

    public void hideLoading() {
        shapeLoadingDialog.dismiss();
    }
}
