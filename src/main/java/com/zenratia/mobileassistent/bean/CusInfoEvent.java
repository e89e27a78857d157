package com.zenratia.mobileassistent.bean;

/**
 * Asks MainActivity to open the customer screen for num (id is the customer id, "" when
 * unknown). origin 1 opens it even when the call pop-up is switched off; the two-argument
 * constructor leaves origin at 0.
 */
public class CusInfoEvent {
    private String num;
    private String id;
    private int origin;

    public CusInfoEvent(String num, String id) {
        this.num = num;
        this.id = id;
    }

    public CusInfoEvent(String num, String id, int origin) {
        this.num = num;
        this.id = id;
        this.origin = origin;
    }

    public String getNum() {
        return num;
    }

    public String getId() {
        return id;
    }

    public int getOrigin() {
        return origin;
    }
}
