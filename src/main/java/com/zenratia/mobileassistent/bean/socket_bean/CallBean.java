package com.zenratia.mobileassistent.bean.socket_bean;

import java.io.Serializable;

/**
 * A call frame (call, precall, answer, hangup, status, offline). Serializable because CallService
 * receives it as an Intent extra. uuid is the one to echo in the reply; data stays null when the
 * frame has none.
 */
public class CallBean extends BaseBean implements Serializable {

    private String uuid;
    private DataBean data;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * type is "api", "mid" or another line; number is what the phone dials, callee the customer.
     */
    public static class DataBean implements Serializable {

        private String type;
        private String callee;
        private String calling;
        private String mid_num;
        private String number;
        private String session;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCallee() {
            return callee;
        }

        public void setCallee(String callee) {
            this.callee = callee;
        }

        public String getCalling() {
            return calling;
        }

        public void setCalling(String calling) {
            this.calling = calling;
        }

        public String getMid_num() {
            return mid_num;
        }

        public void setMid_num(String mid_num) {
            this.mid_num = mid_num;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getSession() {
            return session;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }
}
