package com.zenratia.mobileassistent.bean;

/**
 * One row of the phone's call log, built by ContactUtils. duration holds the call's date in epoch
 * milliseconds (not its length); timeLong is the length in seconds; status is the CallLog type
 * (1 incoming, 2 outgoing, 3 missed); auuid is the call-log row id.
 */
public class CallRecordsBean {

    private String name;
    private String number;
    private String time;
    private long duration;
    private int timeLong;
    private int status;
    private String auuid;
    private String iccid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuuid() {
        return auuid;
    }

    public void setAuuid(String auuid) {
        this.auuid = auuid;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }
}
