package com.zenratia.mobileassistent.bean.crm;

/**
 * The customer list filter the customer tab builds and the customer query sends. objType null
 * means all customers, "1" assigned ones, "0" the public pool. The *TimeType fields pick a range
 * ("0" all, "1" today, "2" this week, "3" this month, "4" custom, "5" last month) for creation
 * (startTime/endTime), modification (m), last contact (c) and last talk (t); the times are epoch
 * seconds. Every field is a String and starts null.
 */
public class CusFilter {

    private String objType;
    private String batchId;
    private String name;
    private String createTimeType;
    private String modifyTimeType;
    private String contactTimeType;
    private String talkTimeType;
    private String startTime;
    private String endTime;
    private String mStartTime;
    private String mEndTime;
    private String cStartTime;
    private String cEndTime;
    private String tStartTime;
    private String tEndTime;

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTimeType() {
        return createTimeType;
    }

    public void setCreateTimeType(String createTimeType) {
        this.createTimeType = createTimeType;
    }

    public String getModifyTimeType() {
        return modifyTimeType;
    }

    public void setModifyTimeType(String modifyTimeType) {
        this.modifyTimeType = modifyTimeType;
    }

    public String getContactTimeType() {
        return contactTimeType;
    }

    public void setContactTimeType(String contactTimeType) {
        this.contactTimeType = contactTimeType;
    }

    public String getTalkTimeType() {
        return talkTimeType;
    }

    public void setTalkTimeType(String talkTimeType) {
        this.talkTimeType = talkTimeType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getcStartTime() {
        return cStartTime;
    }

    public void setcStartTime(String cStartTime) {
        this.cStartTime = cStartTime;
    }

    public String getcEndTime() {
        return cEndTime;
    }

    public void setcEndTime(String cEndTime) {
        this.cEndTime = cEndTime;
    }

    public String gettStartTime() {
        return tStartTime;
    }

    public void settStartTime(String tStartTime) {
        this.tStartTime = tStartTime;
    }

    public String gettEndTime() {
        return tEndTime;
    }

    public void settEndTime(String tEndTime) {
        this.tEndTime = tEndTime;
    }
}
