package com.zenratia.mobileassistent.bean;

/**
 * How often a number was called today, this week and this month. Strings, because they go
 * straight into TextView.setText.
 */
public class NumberTimesBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String today;
        private String week;
        private String month;

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }
    }
}
