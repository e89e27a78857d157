/*
 * Models a response carrying call statistics in a nested DataBean. All six metrics are kept as
 * strings exactly as they arrive, so any arithmetic needs parsing first, and a key missing from
 * the JSON leaves its field null. data itself is null when the response has no data key.
 */
package com.zenratia.mobileassistent.bean;

public class StatisticalBean extends HttpsBaseBean{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Contains no logic or derived values, so, for example, averageTalkTime is read from the
     * response and never computed from totalTalkTime and answerVolume here.
     */
    public static class DataBean {

        /**
         * Stored as a String rather than a number. Callers must parse it and handle null or
         * non-numeric text before using it as a count.
         */
        private String answerVolume;
        private String averageTalkTime;
        private String billingMinutes;
        private String callCaptureRate;
        private String callVolume;
        private String totalTalkTime;

        public String getAnswerVolume() {
            return answerVolume;
        }

        public void setAnswerVolume(String answerVolume) {
            this.answerVolume = answerVolume;
        }

        public String getAverageTalkTime() {
            return averageTalkTime;
        }

        public void setAverageTalkTime(String averageTalkTime) {
            this.averageTalkTime = averageTalkTime;
        }

        public String getBillingMinutes() {
            return billingMinutes;
        }

        public void setBillingMinutes(String billingMinutes) {
            this.billingMinutes = billingMinutes;
        }

        public String getCallCaptureRate() {
            return callCaptureRate;
        }

        public void setCallCaptureRate(String callCaptureRate) {
            this.callCaptureRate = callCaptureRate;
        }

        public String getCallVolume() {
            return callVolume;
        }

        public void setCallVolume(String callVolume) {
            this.callVolume = callVolume;
        }

        public String getTotalTalkTime() {
            return totalTalkTime;
        }

        public void setTotalTalkTime(String totalTalkTime) {
            this.totalTalkTime = totalTalkTime;
        }
    }
}
