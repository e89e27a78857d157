package com.zenratia.mobileassistent.bean;

/**
 * What was read of the SIM numbers. type: 1 only SIM 1 of one card read, 2 only SIM 2, 3 both of
 * two, 5 first of two, 6 second of two, 4 none read, -1 none read on MIUI, -2 no SIM card,
 * 7 no permission, 0 nothing decided. num1 and num2 stay null when not read.
 */
public class PhoneInfo {

    private int type;
    private String num1;
    private String num2;

    public PhoneInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNum1() {
        return num1;
    }

    public void setNum1(String num1) {
        this.num1 = num1;
    }

    public String getNum2() {
        return num2;
    }

    public void setNum2(String num2) {
        this.num2 = num2;
    }

    @Override
    public String toString() {
        return "PhoneInfo{" +
                "type=" + type +
                ", num1='" + num1 + '\'' +
                ", num2='" + num2 + '\'' +
                '}';
    }
}
