package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * A page of a customer's follow-up notes (客户跟进). data stays null when absent.
 */
public class KhgjBean extends HttpsBaseBean {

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
         * One follow-up: content is the note saved as the customer's followUpRemark, createTime
         * when it was saved (epoch seconds).
         */
        public static class RowsBean {

            private String content;
            private String createTime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
