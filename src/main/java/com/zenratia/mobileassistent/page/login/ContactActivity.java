/*
 * Shows a web page inside the app under a titled bar. Links open in the same WebView, and the back
 * key steps back through its history before leaving the screen.
 */
package com.zenratia.mobileassistent.page.login;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenratia.mobileassistent.R;
import com.zenratia.mobileassistent.base.BaseTitleActivity;

public class ContactActivity extends BaseTitleActivity {

    WebView webView;

    @Override
    protected int getResId() {
        return R.layout.activity_contact;
    }

    @Override
    protected String getTitleTx() {
        return "申请试用";
    }

    @Override
    protected String getRightTx() {
        return "";
    }

    @Override
    protected void rightBtnClick() {

    }

    @Override
    protected void rightBtnAddClick() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Looked up here rather than in initView, so onKeyDown relies on initData having run
        // before any key press reaches it.
        webView = findViewById(R.id.webview);
        webView.loadUrl("https://www.vendor.example/apply");
        webView.getSettings().setJavaScriptEnabled(true);  //设置WebView属性，能够执行Javascript脚本
        webView.canGoBack();
        webView.canGoForward();

        //设置屏幕能跳转
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; //重写方法，让点击链接url在自己当前页面进行跳转
            }
        });

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the WebView has no earlier page, the key falls through to the default handling,
        // which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
