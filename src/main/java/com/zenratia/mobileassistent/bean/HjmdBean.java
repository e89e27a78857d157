/*
 * Holds a call-list reply as nested getters and setters: the result comes from HttpsBaseBean, then
 * data, whose rows list has one name and number per entry. Nothing here checks or copies values,
 * so anyone reading data, rows or an entry's fields must allow for null.
 */
package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * A call-list (呼叫名单) reply: data.rows holds its entries.
 */
public class HjmdBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stays null until set. It may also be an empty list, so code that loops over it checks
         * both cases.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One entry of the list: the customer's name and number.
         */
        public static class RowsBean {

            private String name;
            private String number;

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
        }
    }
}
