/*
 * Models a server response that lists contacts, as read by Gson: the top-level object holds a
 * DataBean with a total count and a page of RowsBean records, and each record may carry a list of
 * CustomizedFieldBean name/value pairs. Gson matches JSON keys to field names, except that "#id"
 * is mapped onto serverId. When a key is missing, the field keeps its Java default: null for
 * references, 0 for ints and false for booleans. Two getters, for lastTalkTime and
 * lastContactTime, return "0" in place of an empty stored value, and the other accessors pass
 * values through unchanged.
 */
package com.zenratia.mobileassistent.bean;

import com.google.gson.annotations.SerializedName;
import com.zenratia.mobileassistent.Utils.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The payload sits in data, which is null when the response has no data key, so callers must check
 * it before calling getData().getRows().
 */
public class ServerContactsBean extends HttpsBaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Nothing here links total to rows.size(). total comes straight from the JSON and is 0 when
     * the key is absent, while rows stays null in that case rather than becoming an empty list.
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
         * A single contact record. It implements Serializable, so Java serialization walks every
         * field, including the customizedField list and the Object-typed fields, and each value
         * they hold at runtime must itself be serializable or writing the row throws
         * NotSerializableException.
         */
        public static class RowsBean implements Serializable {
            private String extra;
            /**
             * Null when the JSON omits the key. Otherwise it holds one CustomizedFieldBean per
             * array element, in array order.
             */
            private List<CustomizedFieldBean> customizedField;
            private String key;
            /**
             * Bound to the plain JSON key "id". This value is separate from serverId, which comes
             * from "#id", and neither overwrites the other.
             */
            private String id;
            /**
             * Stored exactly as received. Only getLastContactTime applies the empty-to-"0"
             * substitution, so the field and its getter can disagree.
             */
            private String lastContactTime;
            /**
             * Typed as Object, so Gson picks the runtime type from the JSON token: a string gives
             * String, a number gives Double, an object gives a map, an array gives a list, and
             * JSON null or a missing key gives null.
             */
            private Object remoteID;
            private String name;
            private String gender;
            private String type;
            /**
             * The JSON key "#id" contains a character that a Java field name cannot use, so the
             * annotation binds it to serverId. Renaming this field is safe, but changing the
             * annotation string breaks the mapping.
             */
            @SerializedName("#id")
            private String serverId;
            private String number1;
            private String number2;
            private String ctime;
            private String transfer;
            private String share;
            private String lastTalkTime;
            private String batchID;
            private String groupID;
            private String managerID;
            private String agentID;
            private String remark;
            /**
             * Each reserve_1 to reserve_9 is an Object, so its runtime type follows the JSON
             * token, as with remoteID. Callers must check the type before casting.
             */
            private Object reserve_1;
            private Object reserve_2;
            private Object reserve_3;
            private Object reserve_4;
            private Object reserve_5;
            private Object reserve_6;
            private Object reserve_7;
            private Object reserve_8;
            private Object reserve_9;
            private String batch;
            private Object transferShareFrom;
            private String agentJobNumber;
            /**
             * Primitive boolean, so a missing key reads as false, and the record cannot tell an
             * absent value from an explicit false.
             */
            private boolean transferEdit;
            private String agentName;
            private String groupName;
            private String managerName;


            public String getExtra() {
                return extra;
            }

            public void setExtra(String extra) {
                this.extra = extra;
            }

            public List<CustomizedFieldBean> getCustomizedField() {
                return customizedField;
            }

            public void setCustomizedField(List<CustomizedFieldBean> customizedField) {
                this.customizedField = customizedField;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * Returns the value taken from the "#id" key, not the one from "id".
             */
            public String getServerId() {
                return serverId;
            }

            public void setServerId(String serverId) {
                this.serverId = serverId;
            }

            public Object getRemoteID() {
                return remoteID;
            }

            public void setRemoteID(Object remoteID) {
                this.remoteID = remoteID;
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

            public String getNumber2() {
                return number2;
            }

            public void setNumber2(String number2) {
                this.number2 = number2;
            }

            public String getCtime() {
                return ctime;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getTransfer() {
                return transfer;
            }

            public void setTransfer(String transfer) {
                this.transfer = transfer;
            }

            public String getShare() {
                return share;
            }

            public void setShare(String share) {
                this.share = share;
            }

            /**
             * When TextUtils.isEmpty reports the stored value as empty, "0" is returned instead.
             * For example, setLastTalkTime("") followed by getLastTalkTime() yields "0", while a
             * stored "123" comes back as "123". Callers therefore get the placeholder rather than
             * the empty value.
             */
            public String getLastTalkTime() {
                if (TextUtils.isEmpty(lastTalkTime)) {
                    return "0";
                }
                return lastTalkTime;
            }

            /**
             * Stores the argument as is, with no substitution. The "0" default is applied only
             * when reading.
             */
            public void setLastTalkTime(String lastTalkTime) {
                this.lastTalkTime = lastTalkTime;
            }

            public String getBatchID() {
                return batchID;
            }

            public void setBatchID(String batchID) {
                this.batchID = batchID;
            }

            public String getGroupID() {
                return groupID;
            }

            public void setGroupID(String groupID) {
                this.groupID = groupID;
            }

            public String getManagerID() {
                return managerID;
            }

            public void setManagerID(String managerID) {
                this.managerID = managerID;
            }

            public String getAgentID() {
                return agentID;
            }

            public void setAgentID(String agentID) {
                this.agentID = agentID;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            /**
             * Same rule as getLastTalkTime: an empty stored value, as judged by TextUtils.isEmpty,
             * reads as "0", and any other value is returned unchanged.
             */
            public String getLastContactTime() {
                if (TextUtils.isEmpty(lastContactTime)) {
                    return "0";
                }
                return lastContactTime;
            }

            /**
             * Stores the raw value. The getter, not this setter, decides what an empty value reads
             * as.
             */
            public void setLastContactTime(String lastContactTime) {
                this.lastContactTime = lastContactTime;
            }

            public Object getReserve_1() {
                return reserve_1;
            }

            public void setReserve_1(Object reserve_1) {
                this.reserve_1 = reserve_1;
            }

            public Object getReserve_2() {
                return reserve_2;
            }

            public void setReserve_2(Object reserve_2) {
                this.reserve_2 = reserve_2;
            }

            public Object getReserve_3() {
                return reserve_3;
            }

            public void setReserve_3(Object reserve_3) {
                this.reserve_3 = reserve_3;
            }

            public Object getReserve_4() {
                return reserve_4;
            }

            public void setReserve_4(Object reserve_4) {
                this.reserve_4 = reserve_4;
            }

            public Object getReserve_5() {
                return reserve_5;
            }

            public void setReserve_5(Object reserve_5) {
                this.reserve_5 = reserve_5;
            }

            public Object getReserve_6() {
                return reserve_6;
            }

            public void setReserve_6(Object reserve_6) {
                this.reserve_6 = reserve_6;
            }

            public Object getReserve_7() {
                return reserve_7;
            }

            public void setReserve_7(Object reserve_7) {
                this.reserve_7 = reserve_7;
            }

            public Object getReserve_8() {
                return reserve_8;
            }

            public void setReserve_8(Object reserve_8) {
                this.reserve_8 = reserve_8;
            }

            public Object getReserve_9() {
                return reserve_9;
            }

            public void setReserve_9(Object reserve_9) {
                this.reserve_9 = reserve_9;
            }

            public String getBatch() {
                return batch;
            }

            public void setBatch(String batch) {
                this.batch = batch;
            }

            public Object getTransferShareFrom() {
                return transferShareFrom;
            }

            public void setTransferShareFrom(Object transferShareFrom) {
                this.transferShareFrom = transferShareFrom;
            }

            /**
             * Returns false for any row whose JSON had no transferEdit key.
             */
            public boolean isTransferEdit() {
                return transferEdit;
            }

            public void setTransferEdit(boolean transferEdit) {
                this.transferEdit = transferEdit;
            }

            public String getAgentJobNumber() {
                return agentJobNumber;
            }

            public void setAgentJobNumber(String agentJobNumber) {
                this.agentJobNumber = agentJobNumber;
            }

            public String getAgentName() {
                return agentName;
            }

            public void setAgentName(String agentName) {
                this.agentName = agentName;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getManagerName() {
                return managerName;
            }

            public void setManagerName(String managerName) {
                this.managerName = managerName;
            }

            /**
             * Must stay Serializable because RowsBean holds a list of these, and a
             * non-serializable element would make serializing the enclosing row fail. Both fields
             * are null when their keys are missing.
             */
            public static class CustomizedFieldBean implements Serializable{

                private String name;
                private String value;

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
}
