/*
 * Shows one of two bundled PDF files, chosen by MyApplication.ysFlag. A value of 1 selects
 * yhxy.pdf with the user_protocol title; any other value selects yszc.pdf with the yszc title. The
 * flag is read once for the title and again for the content, so title and document agree only if
 * it does not change between those reads.
 */
package com.zenratia.mobileassistent.page.login;

import android.util.Log;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zenratia.mobileassistent.MyApplication;
import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.base.BaseTitleActivity;

public class UserProtocolActivity extends BaseTitleActivity {

    private TextView tvProtocolContent;
    private PDFView pdfView;

    private static final String TAG = UserProtocolActivity.class.getSimpleName();

    @Override
    protected int getResId() {
        return R.layout.activity_user_protocal;
    }

    @Override
    protected String getTitleTx() {

        Log.d(TAG, "getTitleTx: ysFlag = " + MyApplication.ysFlag);

        if (MyApplication.ysFlag == 1)
            return getStr(R.string.user_protocol);
        else
            return getStr(R.string.yszc);
    }

    @Override
    protected String getRightTx() {
        return null;
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initView() {
        tvProtocolContent = findViewById(R.id.tv_protocol_content);
        pdfView = findViewById(R.id.pdfview);

    }

    @Override
    protected void initData() {

        Log.d(TAG, "initData: ysFlag = " + MyApplication.ysFlag);

        if (MyApplication.ysFlag== 1) {
            // fromAsset reads the file from the app's assets, and load() renders it into the
            // PDFView.
            pdfView.fromAsset("yhxy.pdf")
                    .load();
        } else {
            pdfView.fromAsset("yszc.pdf")
                    .load();
        }


    }

    @Override
    protected void initEventListener() {

    }


}
