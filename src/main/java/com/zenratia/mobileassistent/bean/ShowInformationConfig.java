/*
 * Models a configuration response that Gson reads into nested beans. The top level holds a
 * DataBean of boolean flags alongside a list of LogsBean entries. Each flag has a getter and
 * setter and defaults to false when its key is missing. The JSON key "public" is bound to publicX
 * because public is a Java keyword. Two further nested classes describe small string-only shapes,
 * LocationBean and CustomizedFieldBean. The toString methods nest, so printing the outer object
 * also prints the flags and every log entry.
 */
package com.zenratia.mobileassistent.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data and logs are independent top-level keys, and either can be null when the response omits it.
 */
public class ShowInformationConfig extends HttpsBaseBean {

    private DataBean data;
    /**
     * Null when the JSON has no logs key. Otherwise it holds one LogsBean per array element, in
     * order.
     */
    private List<LogsBean> logs;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public void setLogs(List<LogsBean> logs) {
        this.logs = logs;
    }

    /**
     * Delegates to DataBean.toString and to the list's toString, which calls LogsBean.toString on
     * each element. A null data or logs prints as the word null. The printed label is
     * "ShowInformation", not the class name.
     */
    @Override
    public String toString() {
        return "ShowInformation{" +
                "data=" + data +
                ", logs=" + logs +
                '}';
    }

    /**
     * Holds 30 boolean flags. Because each one is a primitive, a key missing from the JSON reads
     * as false, the same as an explicit false.
     */
    public static class DataBean {
        private boolean followUpRemark;
        private boolean addBlackList;
        /**
         * The explicit false matches the primitive default. The class has only the implicit
         * no-argument constructor, so this initializer runs before Gson fills the fields, and a
         * missing key still leaves false.
         */
        private boolean addTask = false;
        private boolean id;
        private boolean name;
        private boolean type;
        private boolean lastTaskTime;
        private boolean lastContactTime;
        private boolean ctime;
        private boolean mtime;
        private boolean number1;
        private boolean number2;
        private boolean gender;
        private boolean company;
        private boolean email;
        private boolean remark;
        private boolean groupID;
        private boolean batch;
        private boolean agentID;
        private boolean managerID;
        /**
         * Binds the JSON key "public", which cannot be a Java identifier, to publicX. Serialising
         * with Gson writes it back under "public".
         */
        @SerializedName("public")
        private boolean publicX;
        private boolean ctype;
        private boolean remote_id;
        private boolean batchName;
        private boolean staffNo;
        private boolean agentName;
        private boolean allocationStatus;
        private boolean allocationTo;
        private boolean location;
        private boolean customizedField;


        /**
         * Boolean getters here use the "is" prefix. Gson reads and writes the fields directly, so
         * these names do not affect the JSON keys.
         */
        public boolean isAddTask() {
            return addTask;
        }

        public void setAddTask(boolean addTask) {
            this.addTask = addTask;
        }

        public boolean isFollowUpRemark() {
            return followUpRemark;
        }

        public void setFollowUpRemark(boolean followUpRemark) {
            this.followUpRemark = followUpRemark;
        }

        public boolean isAddBlackList() {
            return addBlackList;
        }

        public void setAddBlackList(boolean addBlackList) {
            this.addBlackList = addBlackList;
        }

        public boolean isId() {
            return id;
        }

        public void setId(boolean id) {
            this.id = id;
        }

        public boolean isBatch() {
            return batch;
        }

        public void setBatch(boolean batch) {
            this.batch = batch;
        }

        public boolean isCtime() {
            return ctime;
        }

        public void setCtime(boolean ctime) {
            this.ctime = ctime;
        }

        public boolean isMtime() {
            return mtime;
        }

        public void setMtime(boolean mtime) {
            this.mtime = mtime;
        }

        public boolean isLastTaskTime() {
            return lastTaskTime;
        }

        public void setLastTaskTime(boolean lastTaskTime) {
            this.lastTaskTime = lastTaskTime;
        }

        public boolean isLastContactTime() {
            return lastContactTime;
        }

        public void setLastContactTime(boolean lastContactTime) {
            this.lastContactTime = lastContactTime;
        }

        public boolean isName() {
            return name;
        }

        public void setName(boolean name) {
            this.name = name;
        }

        public boolean isGender() {
            return gender;
        }

        public void setGender(boolean gender) {
            this.gender = gender;
        }

        public boolean isCompany() {
            return company;
        }

        public void setCompany(boolean company) {
            this.company = company;
        }

        public boolean isType() {
            return type;
        }

        public void setType(boolean type) {
            this.type = type;
        }

        public boolean isNumber1() {
            return number1;
        }

        public void setNumber1(boolean number1) {
            this.number1 = number1;
        }

        public boolean isNumber2() {
            return number2;
        }

        public void setNumber2(boolean number2) {
            this.number2 = number2;
        }

        public boolean isEmail() {
            return email;
        }

        public void setEmail(boolean email) {
            this.email = email;
        }

        public boolean isRemark() {
            return remark;
        }

        public void setRemark(boolean remark) {
            this.remark = remark;
        }

        public boolean isGroupID() {
            return groupID;
        }

        public void setGroupID(boolean groupID) {
            this.groupID = groupID;
        }

        public boolean isAgentID() {
            return agentID;
        }

        public void setAgentID(boolean agentID) {
            this.agentID = agentID;
        }

        public boolean isManagerID() {
            return managerID;
        }

        public void setManagerID(boolean managerID) {
            this.managerID = managerID;
        }

        /**
         * Exposes the value that came from the JSON key "public".
         */
        public boolean isPublicX() {
            return publicX;
        }

        public void setPublicX(boolean publicX) {
            this.publicX = publicX;
        }

        public boolean isCtype() {
            return ctype;
        }

        public void setCtype(boolean ctype) {
            this.ctype = ctype;
        }

        public boolean isRemote_id() {
            return remote_id;
        }

        public void setRemote_id(boolean remote_id) {
            this.remote_id = remote_id;
        }

        public boolean isBatchName() {
            return batchName;
        }

        public void setBatchName(boolean batchName) {
            this.batchName = batchName;
        }

        public boolean isStaffNo() {
            return staffNo;
        }

        public void setStaffNo(boolean staffNo) {
            this.staffNo = staffNo;
        }

        public boolean isAgentName() {
            return agentName;
        }

        public void setAgentName(boolean agentName) {
            this.agentName = agentName;
        }

        public boolean isAllocationStatus() {
            return allocationStatus;
        }

        public void setAllocationStatus(boolean allocationStatus) {
            this.allocationStatus = allocationStatus;
        }

        public boolean isAllocationTo() {
            return allocationTo;
        }

        public void setAllocationTo(boolean allocationTo) {
            this.allocationTo = allocationTo;
        }

        public boolean isCustomizedField() {
            return customizedField;
        }

        public void setCustomizedField(boolean customizedField) {
            this.customizedField = customizedField;
        }

        public boolean isLocation() {
            return location;
        }

        public void setLocation(boolean location) {
            this.location = location;
        }

        /**
         * A standalone shape that holds a single string, location1. It is separate from the
         * boolean location flag in DataBean.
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
         * Holds index, name and value as strings, all null when absent. It differs from the
         * CustomizedFieldBean in ServerContactsBean, which has no index and is not Serializable.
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

        /**
         * Prints all 30 flags, but in a different order from the field declarations. publicX
         * appears under its Java name rather than under "public".
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", batch=" + batch +
                    ", ctime=" + ctime +
                    ", mtime=" + mtime +
                    ", lastTaskTime=" + lastTaskTime +
                    ", lastContactTime=" + lastContactTime +
                    ", name=" + name +
                    ", gender=" + gender +
                    ", company=" + company +
                    ", type=" + type +
                    ", number1=" + number1 +
                    ", number2=" + number2 +
                    ", email=" + email +
                    ", remark=" + remark +
                    ", groupID=" + groupID +
                    ", agentID=" + agentID +
                    ", managerID=" + managerID +
                    ", publicX=" + publicX +
                    ", ctype=" + ctype +
                    ", remote_id=" + remote_id +
                    ", batchName=" + batchName +
                    ", staffNo=" + staffNo +
                    ", agentName=" + agentName +
                    ", allocationStatus=" + allocationStatus +
                    ", allocationTo=" + allocationTo +
                    ", addBlackList=" + addBlackList +
                    ", addTask=" + addTask +
                    ", followUpRemark=" + followUpRemark +
                    ", customizedField=" + customizedField +
                    ", location=" + location +
                    '}';
        }
    }

    /**
     * One entry of the logs array.
     */
    public static class LogsBean {
        /**
         * Typed as Object, so a string message becomes a String, a number a Double, and a nested
         * object a map.
         */
        private Object msg;
        private String file;
        /**
         * A boxed Integer rather than int, so a missing or JSON-null line stays null instead of
         * becoming 0. Unboxing it without a check throws NullPointerException.
         */
        private Integer line;

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public Integer getLine() {
            return line;
        }

        public void setLine(Integer line) {
            this.line = line;
        }

        public Object getMsg() {
            return msg;
        }

        public void setMsg(Object msg) {
            this.msg = msg;
        }

        /**
         * The file value is wrapped in single quotes, so a null file prints as 'null'.
         */
        @Override
        public String toString() {
            return "LogsBean{" +
                    "file='" + file + '\'' +
                    ", line=" + line +
                    ", msg=" + msg +
                    '}';
        }
    }
}
