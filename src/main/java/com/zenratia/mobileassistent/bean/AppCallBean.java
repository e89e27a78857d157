/*
 * Holds one call's details as a mutable holder: a number, a call time and a hang-up time as longs,
 * and a socket CallBean.DataBean payload. Each is set and read through plain accessors with no
 * checks.
 */
package com.zenratia.mobileassistent.bean;

import com.zenratia.mobileassistent.bean.socket_bean.CallBean;

/**
 * app 通话信息
 */

public class AppCallBean {

    private long hungUpTime;//挂断时间

    private long callTime;
    private String number;

    /**
     * Stores the reference exactly as passed to setDataBean, so this holder and the caller share
     * the same DataBean instance.
     */
    private CallBean.DataBean dataBean;


    public long getHungUpTime() {
        return hungUpTime;
    }

    public void setHungUpTime(long hungUpTime) {
        this.hungUpTime = hungUpTime;
    }

    public CallBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(CallBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public AppCallBean() {
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
