package com.zenratia.mobileassistent.bean;

import java.io.Serializable;

/**
 * One SMS template, kept as a JSON array under SpUtils "hang_up_sms". Serializable because the list
 * hands it to the detail screen as an Intent extra. index is one-based; check marks the default
 * template; date is when it was added (epoch ms).
 */
public class SmsBean implements Serializable {

    private String content;
    private long date;
    private int index;
    private boolean check;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
