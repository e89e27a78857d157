package com.zenratia.mobileassistent.bean.work;

/**
 * Posted when a number has been dialed, so the home task list drops the row with this number and
 * key. An empty key matches any key for the number.
 */
public class DialedEvent {
    private String num;
    private String key;

    public DialedEvent(String num, String key) {
        this.num = num;
        this.key = key;
    }

    public String getNum() {
        return num;
    }

    public String getKey() {
        return key;
    }
}
