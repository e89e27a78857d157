/*
 * Persists one call record as a Realm object. It holds the number, type, status, duration text,
 * start time, recording path and address, SIM index, two upload flags, channel, session and party
 * identifiers, plus six spare string fields. Every field is private and has its own getter and
 * setter. Records order by start time through compareTo, and the two recording path getters return
 * an empty string in place of null.
 */
package com.zenratia.mobileassistent.bean;

import io.realm.RealmObject;

/**
 * Comparable on start time, so a list of records sorts chronologically with Collections.sort or a
 * sorted collection.
 */
public class CustomCallRecorderBean extends RealmObject implements Comparable<CustomCallRecorderBean> {

    private String uuid;
    private String number;
    private String type;
    private String status;
    private String time_len;
    private long start_time;
    private String record_file;//录音文件路径

    private String deviceId;

    private String fileType;
    private String recordAddr;

    /**
     * Reached through getaType and setaType rather than accessors named after the field.
     */
    private int  atype;
    private String auuid;

    /**
     * recordIsUpload and isUpload are independent flags; neither setter touches the other, and the
     * constructor starts both at false.
     */
    private boolean recordIsUpload;

    private boolean isAppCall;
    private boolean isUpload;
    /**
     * Stays 0 when never set, which reads the same as an explicit 0.
     */
    private int simIndex;

    private String channel; //渠道名
    private String session; //会话ID
    private String mid_num;//中间号
    private String calling;
    private String callee;

    private String reservedField1;//预留字段
    private String reservedField2;//预留字段
    private String reservedField3;//预留字段
    private String reservedField4;//预留字段
    private String reservedField5;//预留字段
    private String reservedField6;//预留字段

    public String getReservedField1() {
        return reservedField1;
    }

    public void setReservedField1(String reservedField1) {
        this.reservedField1 = reservedField1;
    }

    public String getReservedField2() {
        return reservedField2;
    }

    public void setReservedField2(String reservedField2) {
        this.reservedField2 = reservedField2;
    }

    public String getReservedField3() {
        return reservedField3;
    }

    public void setReservedField3(String reservedField3) {
        this.reservedField3 = reservedField3;
    }

    public String getReservedField4() {
        return reservedField4;
    }

    public void setReservedField4(String reservedField4) {
        this.reservedField4 = reservedField4;
    }

    public String getReservedField5() {
        return reservedField5;
    }

    public void setReservedField5(String reservedField5) {
        this.reservedField5 = reservedField5;
    }

    public String getReservedField6() {
        return reservedField6;
    }

    public void setReservedField6(String reservedField6) {
        this.reservedField6 = reservedField6;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAuuid() {
        return auuid;
    }

    public void setAuuid(String auuid) {
        this.auuid = auuid;
    }

    public boolean isAppCall() {
        return isAppCall;
    }

    public void setAppCall(boolean appCall) {
        isAppCall = appCall;
    }

    public int getSimIndex() {
        return simIndex;
    }

    public void setSimIndex(int simIndex) {
        this.simIndex = simIndex;
    }

    /**
     * Converts null to an empty string only on read; the field itself stays null, so after
     * setRecordAddr(null) this returns "" and callers can test isEmpty() without a null check.
     */
    public String getRecordAddr() {
        return recordAddr == null ? "" : recordAddr;
    }

    public void setRecordAddr(String recordAddr) {
        this.recordAddr = recordAddr;
    }

    public boolean getRecordIsUpload() {
        return recordIsUpload;
    }

    public void setRecordIsUpload(boolean recordIsUpload) {
        this.recordIsUpload = recordIsUpload;
    }

    public int getaType() {
        return atype;
    }

    public void setaType(int atype) {
        this.atype = atype;
    }

    /**
     * Applies the same null-to-empty rule as getRecordAddr to record_file.
     */
    public String getRecordfile() {
        return record_file == null ? "" : record_file;
    }

    public void setRecordfile(String record_file) {
        this.record_file = record_file;
    }

    /**
     * Realm needs a public no-argument constructor to create managed instances; this one marks
     * every new record as not uploaded in both flags.
     */
    public CustomCallRecorderBean() {

        setUpload(false);
        setRecordIsUpload(false);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime_len() {
        return time_len;
    }

    public void setTime_len(String time_len) {
        this.time_len = time_len;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getMid_num() {
        return mid_num;
    }

    public void setMid_num(String mid_num) {
        this.mid_num = mid_num;
    }

    public String getCalling() {
        return calling;
    }

    public void setCalling(String calling) {
        this.calling = calling;
    }

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

    /**
     * Orders ascending by start_time. Long.compare avoids the overflow that subtracting two longs
     * and casting to int could cause. For example, 1000 against 2000 gives -1, so the earlier
     * record sorts first. Equal times give 0, so a stable sort such as Collections.sort keeps
     * their existing order.
     */
    @Override
    public int compareTo(CustomCallRecorderBean o) {
        return Long.compare(this.getStart_time(), o.getStart_time());
    }
}
