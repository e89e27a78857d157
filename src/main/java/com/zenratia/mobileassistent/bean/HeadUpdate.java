package com.zenratia.mobileassistent.bean;

public class HeadUpdate {

    /**
     * Holds a single string that stays null until setS is called.
     */
    String s;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
