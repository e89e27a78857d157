/*
 * Holds the bulletin reply as nested objects: the base reply, then data, then a list of rows, each
 * carrying only its content text. Any level may be null when the reply leaves it out, so a reader
 * checks data and rows, and that rows is not empty, before taking the first row.
 */
package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * The active bulletins; the home page shows the first row's content.
 */
public class BulletinBean extends HttpsBaseBean {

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

        public static class RowsBean {

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
