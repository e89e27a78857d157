/*
 * Holds one page of call records as nested objects: the base reply, then data, then a rows list
 * with one record per call. Every field of a record is kept as the string received, so numeric
 * values must be parsed by whoever reads them, and any field may be null when the reply leaves it
 * out.
 */
package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * A page of the agent's call records from the server. data stays null when absent.
 */
public class CallRecorderBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * May be null or empty when the page has no records.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One call. key is a numeric string (the paging cursor); serviceType "2" is incoming.
         * extra and extra2 are the real callee and caller in base64 when numbers are masked.
         * answerTime is in epoch seconds and timeLength in seconds ("0" = not connected).
         */
        public static class RowsBean {

            /**
             * A numeric string such as "1025"; parsing fails with NumberFormatException if it is
             * null or not a number.
             */
            private String key;
            private String name;
            private String serviceType;
            private String caller;
            private String callee;
            private String extra;
            private String extra2;
            /**
             * Seconds, not milliseconds: multiply by 1000 before passing to
             * TextUtils.formatDateHm, which expects milliseconds, e.g. "1729476027" becomes
             * 1729476027000.
             */
            private String answerTime;
            /**
             * Whole seconds as text, e.g. "125" is 2 min 5 s (2 × 60 + 5).
             */
            private String timeLength;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getServiceType() {
                return serviceType;
            }

            public void setServiceType(String serviceType) {
                this.serviceType = serviceType;
            }

            public String getCaller() {
                return caller;
            }

            public void setCaller(String caller) {
                this.caller = caller;
            }

            public String getCallee() {
                return callee;
            }

            public void setCallee(String callee) {
                this.callee = callee;
            }

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public String getExtra2() {
                return extra2;
            }

            public void setExtra2(String extra2) {
                this.extra2 = extra2;
            }

            public String getAnswerTime() {
                return answerTime;
            }

            public void setAnswerTime(String answerTime) {
                this.answerTime = answerTime;
            }

            public String getTimeLength() {
                return timeLength;
            }

            public void setTimeLength(String timeLength) {
                this.timeLength = timeLength;
            }
        }
    }
}
