package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * One customer record (客户资料). Read from the server and, edited, sent back as it is: the
 * DataBean itself is the save request's body, so its field names are the server's keys.
 */
public class Information extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * id is the customer id ("-1" saves a new customer). gender: "0" unspecified, "1" female,
     * "2" male. type is a customer type id. number1 and number2 may be masked, in which case
     * extra and extra2 hold the real numbers in base64. followUpRemark, when set, is saved as a
     * new follow-up note.
     */
    public static class DataBean {

        private String id;
        private String name;
        private String batchName;
        private String gender;
        private String type;
        private String number1;
        private String number2;
        private String extra;
        private String extra2;
        private LocationBean location;
        private String remark;
        private String followUpRemark;
        private List<CustomizedFieldBean> customizedField;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBatchName() {
            return batchName;
        }

        public void setBatchName(String batchName) {
            this.batchName = batchName;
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

        public String getNumber2() {
            return number2;
        }

        public void setNumber2(String number2) {
            this.number2 = number2;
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

        public LocationBean getLocation() {
            return location;
        }

        public void setLocation(LocationBean location) {
            this.location = location;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getFollowUpRemark() {
            return followUpRemark;
        }

        public void setFollowUpRemark(String followUpRemark) {
            this.followUpRemark = followUpRemark;
        }

        public List<CustomizedFieldBean> getCustomizedField() {
            return customizedField;
        }

        public void setCustomizedField(List<CustomizedFieldBean> customizedField) {
            this.customizedField = customizedField;
        }

        /**
         * Where the number is registered; location1 is shown.
         */
        public static class LocationBean {

            private String location1;

            public String getLocation1() {
                return location1;
            }

            public void setLocation1(String location1) {
                this.location1 = location1;
            }
        }

        /**
         * One custom field's value; index is the field's fieldIndex.
         */
        public static class CustomizedFieldBean {

            private String index;
            private String name;
            private String value;

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
