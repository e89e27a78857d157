package com.zenratia.mobileassistent.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenratia.mobileassistent.R;

/**
 * BaseActivity with a title bar above the subclass layout: back, title (tv_title), a right text
 * button (getRightTx, hidden when null or empty) and two right icons, all hidden until a subclass
 * shows them. The right text and the first icon call rightBtnClick, the second icon
 * rightBtnAddClick. The bar views are found before initView; the texts are applied after onCreate,
 * so a getRightTx that depends on initView gives the right text.
 */
public abstract class BaseTitleActivity extends BaseActivity {

    protected View mTitleBgColor;
    private TextView mTvTitle;
    protected TextView tvIntoBtn;
    protected ImageView mIvRightBtn;
    protected ImageView mIvRightBtnAdd;

    protected abstract String getTitleTx();

    protected abstract String getRightTx();

    protected abstract void rightBtnClick();

    protected abstract void rightBtnAddClick();

    /**
     * Puts the given layout under the title bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.layout_base_title);
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.fl_base_content), true);
        mTitleBgColor = findViewById(R.id.rl_base_title);
        mTvTitle = findViewById(R.id.tv_title);
        tvIntoBtn = findViewById(R.id.tv_base_right);
        mIvRightBtn = findViewById(R.id.iv_base_right);
        mIvRightBtnAdd = findViewById(R.id.iv_base_right_add);
        findViewById(R.id.tv_base_back).setOnClickListener(v -> finish());
        tvIntoBtn.setOnClickListener(v -> rightBtnClick());
        mIvRightBtn.setOnClickListener(v -> rightBtnClick());
        mIvRightBtnAdd.setOnClickListener(v -> rightBtnAddClick());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mTvTitle.setText(getTitleTx());
        String rightTx = getRightTx();
        tvIntoBtn.setText(rightTx);
        tvIntoBtn.setVisibility(TextUtils.isEmpty(rightTx) ? View.GONE : View.VISIBLE);
    }
}
