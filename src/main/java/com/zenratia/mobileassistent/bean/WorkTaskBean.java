package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * The agent's task list (workTaskV2). data stays null when absent.
 */
public class WorkTaskBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * total counts every task of the agent; rows is the page sent.
     */
    public static class DataBean {

        private int total;
        private List<RowsBean> rows;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One task. number1 may be masked, in which case extra is the real number in base64.
         * flag "2" marks a row the auto-dial loop skips; rows built from the old task list have
         * no flag.
         */
        public static class RowsBean {

            private String key;
            private String name;
            private String gender;
            private String type;
            private String number1;
            private String extra;
            private String flag;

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

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getNumber1() {
                return number1;
            }

            public void setNumber1(String number1) {
                this.number1 = number1;
            }

            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }
        }
    }
}
