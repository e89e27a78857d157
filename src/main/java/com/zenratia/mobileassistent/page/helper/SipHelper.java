/*
 * Sends call-control requests and status changes. answer runs a page script in a WebView and stops
 * a MediaPlayer. The other methods call NetManager with a NetSubscriber, and its success and
 * failure callbacks only show toasts or log. Every status change goes through
 * NetManager.setStatus, and only the string in its last argument tells one change from another.
 * Between calls, the instance holds no state except the single instance that getInstance creates
 * on first use.
 */
package com.zenratia.mobileassistent.page.helper;

import android.media.MediaPlayer;
import android.util.Log;
import android.webkit.WebView;

import com.zenratia.mobileassistent.Utils.ToastUtils;
import com.zenratia.mobileassistent.bean.SipControlBean;
import com.zenratia.mobileassistent.bean.StatusBean;
import com.zenratia.mobileassistent.net.NetManager;
import com.zenratia.mobileassistent.net.NetSubscriber;

public class SipHelper {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SipHelper INSTANCE;
    private SipHelper() {
    }
    public static SipHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SipHelper();
        }
        return INSTANCE;
    }

    /**
     * Either argument may be null, and that step is then skipped. The page's answerCall() runs
     * through a javascript: URL. The player is stopped only if it is playing.
     */
    public void answer(WebView webView, MediaPlayer player) {
        if (webView != null) {
            webView.loadUrl("javascript:answerCall()");
        }
        if (player != null) {
            if (player.isPlaying()) {
                 player.stop();
            }
        }

    }
    public void hangUp() {
        // The outcome is reported only as a toast. On failure, the server's message is also logged
        // under the tag webrtcs.
        NetManager.sipControl( new NetSubscriber<SipControlBean>() {
                    @Override
                    public void success(SipControlBean bean) {
                        ToastUtils.showToast("挂断成功");
                    }

                    @Override
                    public void onFailure(String msg) {
                        Log.i("webrtcs", msg+"错误日志");
                        ToastUtils.showToast("挂断出错了:" + msg);
                    }
                });
    }
    public void setBusy() {
        // Sends the status value busy. Success and failure only show a toast.
        NetManager.setStatus(new NetSubscriber<StatusBean>() {

                    @Override
                    public void success(StatusBean bean) {
                        ToastUtils.showToast("已置忙");
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showToast("置忙出错了:" + msg);
                    }
                },"busy");
    }
    /**
     * showToast only silences the feedback; the status request is sent either way. The status
     * value passed is idel, exactly as written here.
     */
    public void setIdle( boolean showToast) {
        NetManager.setStatus(new NetSubscriber<StatusBean>() {
                    @Override
                    public void success(StatusBean bean) {
                        if (showToast) {
                            ToastUtils.showToast("已置闲");
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (showToast) {
                            ToastUtils.showToast("置闲出错了:" + msg);
                        }
                    }
                },"idel");
    }
    /**
     * Sends the status value signin through the same setStatus call. The result is shown as a
     * toast.
     */
    public void longSignature() {
        NetManager.setStatus(new NetSubscriber<StatusBean>() {


                    @Override
                    public void success(StatusBean bean) {
                        ToastUtils.showToast("长签成功");
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showToast("长签出错了:" + msg);
                    }
                },"signin");
    }
    /**
     * The sign-out request does not wait before queryStatus runs at the end. Each callback also
     * calls queryStatus, so one withdrawal issues two status queries: one right after signout is
     * sent, and one from whichever callback fires.
     */
    public void withdrawal( boolean isShow) {

        NetManager.setStatus(new NetSubscriber<StatusBean>() {
                    @Override
                    public void success(StatusBean bean) {
                        if (isShow) {
                            ToastUtils.showToast("退签成功");
                        }
                        queryStatus();
                    }
                    @Override
                    public void onFailure(String msg) {
                        if (isShow) {
                            ToastUtils.showToast("退签出错了:" + msg);
                        }
                        queryStatus();
                    }
                },"signout");
        queryStatus();
    }

    /**
     * Sends setStatus with the value query. The returned StatusBean is ignored, and only a failure
     * message is shown as a toast, with no prefix.
     */
    public void queryStatus() {
        NetManager.setStatus(new NetSubscriber<StatusBean>() {
                    @Override
                    public void success(StatusBean bean) {

                    }
                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showToast(msg);
                    }
                },"query");
    }
}
