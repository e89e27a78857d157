package com.zenratia.mobileassistent.bean;

/**
 * Posted with the outcome of sending an SMS from this phone: res 0 sent, 1 failed.
 */
public class SendSmsBean {
    private int res;

    public SendSmsBean(int res) {
        this.res = res;
    }

    public int getRes() {
        return res;
    }
}
