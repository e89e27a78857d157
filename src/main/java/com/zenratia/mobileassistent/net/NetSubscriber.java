/*
 * Base Rx subscriber for responses that carry a result block. onNext sends an error code of 0 to
 * success and any other code to both onFailure overloads, the text-only one first. onError only
 * logs, so transport failures never reach onFailure.
 */
package com.zenratia.mobileassistent.net;

import android.util.Log;

import com.zenratia.mobileassistent.bean.HttpsBaseBean;

import rx.Subscriber;

/**
 * 备注：NetSubscriber解析数据格式 请求成功的回调
 */

public abstract class NetSubscriber<T extends HttpsBaseBean> extends Subscriber<T> {

    public abstract void success(T entity);
    public abstract void onFailure(String error);
    /**
     * Optional hook, empty by default; onNext calls it right after onFailure(String) with the same
     * message.
     */
    public void onFailure(int code,String error){
    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (e!=null){
            Log.e("localser","请求啦错误" +e.toString());
            Log.i("NetSubscriber","====="+e.toString());

        }
    }

    @Override
    public void onNext(T t) {
        if (t.getResult().getError() == 0){
            success(t);
        }else {
            onFailure(t.getResult().getMsg());
            onFailure(t.getResult().getError(),t.getResult().getMsg());
        }


    }
}
