package com.zenratia.mobileassistent.bean;

/**
 * The agent's avatar: data is a data URI ("data:image/...;base64,...").
 */
public class HeadGetBean extends HttpsBaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
