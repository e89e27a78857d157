/*
 * Holds a num and a key together with an Integer origin. origin starts at 0 unless the
 * three-argument constructor supplies it, and it has no setter afterwards.
 */
package com.zenratia.mobileassistent.bean;

public class SipBean {
    private String num;
    private String key;
    /**
     * Both the no-argument and two-argument constructors leave origin at 0. Only the
     * three-argument constructor can change it, including to null.
     */
    private Integer origin = 0;


    public SipBean() {
    }

    public SipBean(String num, String key) {
        this.num = num;
        this.key = key;
        this.origin = 0;
    }

    public SipBean(String num, String key, Integer origin) {
        this.num = num;
        this.key = key;
        this.origin = origin;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getOrigin() {
        return origin;
    }
}
