package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * A page of a customer's talk history (通话记录). data stays null when absent.
 */
public class ThjlBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One call, named as in the call-record rows: serviceType "2" is incoming, answerTime is in
         * epoch seconds and timeLength in seconds. recordUrl is the recording's URL (empty when
         * there is none), which the player is given. disable (playing) and loading (preparing) are
         * local play states the list shows; the server does not send them.
         */
        public static class RowsBean {

            private String serviceType;
            private String answerTime;
            private String timeLength;
            private String recordUrl;
            private boolean disable;
            private boolean loading;

            public String getServiceType() {
                return serviceType;
            }

            public void setServiceType(String serviceType) {
                this.serviceType = serviceType;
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

            public String getRecordUrl() {
                return recordUrl;
            }

            public void setRecordUrl(String recordUrl) {
                this.recordUrl = recordUrl;
            }

            public boolean isDisable() {
                return disable;
            }

            public void setDisable(boolean disable) {
                this.disable = disable;
            }

            public boolean isLoading() {
                return loading;
            }

            public void setLoading(boolean loading) {
                this.loading = loading;
            }
        }
    }
}
