/*
 * Carries the older task-list reply, where data is a plain list of task entries instead of a
 * wrapper object. Each entry has the same six fields as WorkTaskBean.DataBean.RowsBean, so its
 * values map across one to one and that row's flag stays null.
 */
package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * The agent's task list from servers before 3.0.24 (workTask): data is the list itself, with no
 * total and no flag.
 */
public class WorkTaskBeanV1 extends HttpsBaseBean {

    /**
     * Stays null until set. Each element is one task, in the order the server sent it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String key;
        private String name;
        private String gender;
        private String type;
        /**
         * May be masked.
         */
        private String number1;
        /**
         * When number1 is masked, this holds the real number in base64.
         */
        private String extra;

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
    }
}
