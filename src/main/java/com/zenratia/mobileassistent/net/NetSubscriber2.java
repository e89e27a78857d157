/*
 * Rx subscriber base for raw OkHttp responses: onNext only logs the HTTP status code and onError
 * only logs the throwable. This class calls neither success nor onFailure, so a subclass that
 * needs the response must override onNext.
 */
package com.zenratia.mobileassistent.net;

import android.util.Log;

import com.zenratia.mobileassistent.Utils.logs.LogUtils;

import okhttp3.Response;

import rx.Subscriber;

public abstract class NetSubscriber2<T extends Response> extends Subscriber<T> {

    public abstract void success(T response);
    public abstract void onFailure(String error);
    public void onFailure(int code, String error){
    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i("refresh","====="+e.toString());
        LogUtils.i("HTTP=="+e.toString());
    }

    @Override
    public void onNext(T t) {
        Log.i("resbody",t.code()+"");
    }
}
