package com.zenratia.mobileassistent.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer custom fields (自定义字段) the server defines. data stays null when absent.
 */
public class CustomizedField extends HttpsBaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One field. fieldIndex names it in requests ("reserve_" + fieldIndex). type: "2" number,
     * "3" phone, "4" date, "5" time, "6" date and time, "8"/"10" single choice, "9" multiple
     * choice, "11" not shown. required and isSearch are "1" when the field must be filled / can
     * be filtered on. setDefault lists default values (option keys when there are options).
     * value and value1 are what the screens enter (value1: the range end or the chosen option
     * key); selectedList is the filter value sent for date, time and multiple-choice fields.
     */
    public static class DataBean {

        private String fieldIndex;
        private String type;
        private String name;
        private String required;
        private String isSearch;
        private List<String> setDefault;
        private List<OptionValueBean> optionValue;
        private String value;
        private String value1;
        private List<String> selectedList;

        public String getFieldIndex() {
            return fieldIndex;
        }

        public void setFieldIndex(String fieldIndex) {
            this.fieldIndex = fieldIndex;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRequired() {
            return required;
        }

        public void setRequired(String required) {
            this.required = required;
        }

        public String getIsSearch() {
            return isSearch;
        }

        public void setIsSearch(String isSearch) {
            this.isSearch = isSearch;
        }

        public List<String> getSetDefault() {
            return setDefault;
        }

        public void setSetDefault(List<String> setDefault) {
            this.setDefault = setDefault;
        }

        public List<OptionValueBean> getOptionValue() {
            return optionValue;
        }

        public void setOptionValue(List<OptionValueBean> optionValue) {
            this.optionValue = optionValue;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        /**
         * The filter screen writes a range into slots 0 (start) and 1 (end) of this list, so when
         * none is set yet (never picked, or cleared by the filter reset) a two-slot list of ""
         * is created here for it.
         */
        public List<String> getSelectedList() {
            if (selectedList == null) {
                selectedList = new ArrayList<>();
                selectedList.add("");
                selectedList.add("");
            }
            return selectedList;
        }

        public void setSelectedList(List<String> selectedList) {
            this.selectedList = selectedList;
        }

        /**
         * The filter value the customer query sends: the same list the filter screen writes
         * through getSelectedList, or null while nothing was picked (then nothing is sent).
         */
        public List<String> getSelectedListOrNull() {
            return selectedList;
        }

        /**
         * One choice. key identifies it in filters and defaults, optionKey is what a single-choice
         * field stores as its value, name is shown. flag is the local tick of a multiple choice
         * (1 ticked, 0 not).
         */
        public static class OptionValueBean {

            private String key;
            private String optionKey;
            private String name;
            private int flag;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getOptionKey() {
                return optionKey;
            }

            public void setOptionKey(String optionKey) {
                this.optionKey = optionKey;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getFlag() {
                return flag;
            }

            public void setFlag(int flag) {
                this.flag = flag;
            }
        }
    }
}
