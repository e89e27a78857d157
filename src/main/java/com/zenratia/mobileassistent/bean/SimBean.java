/*
 * Holds per-SIM settings as plain fields: an id, a number, a cycle and its value as strings, and
 * an int count. The id can be read and written under two accessor names.
 */
package com.zenratia.mobileassistent.bean;

public class SimBean {
    /**
     * Gson would read this from the key "cc_id", since it maps fields and not accessors.
     */
    private String cc_id;//sim卡id
    private String number;
    private String cycle;
    private String cycleValue;
    private int count;

    public String getCc_id() {
        return cc_id;
    }

    public void setCc_id(String cc_id) {
        this.cc_id = cc_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getCycleValue() {
        return cycleValue;
    }

    public void setCycleValue(String cycleValue) {
        this.cycleValue = cycleValue;
    }

    /**
     * getCcid and setCcid use the same cc_id field as getCc_id and setCc_id, so a value written
     * through either pair can be read through the other.
     */
    public String getCcid() {
        return cc_id;
    }

    public void setCcid(String cc_id) {
        this.cc_id = cc_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
