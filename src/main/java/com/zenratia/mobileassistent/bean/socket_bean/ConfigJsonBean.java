/*
 * Models a configuration response: a data object with switches for recording, logging, number
 * lookup, line mode, SMS and lot dispatch, plus account info and a list of limit rules. Every
 * nested type is a plain mutable holder whose getters return exactly what was set or initialized.
 * Nested objects and the list stay null until assigned.
 */
package com.zenratia.mobileassistent.bean.socket_bean;

import java.util.List;

public class ConfigJsonBean extends BaseBean {

    /**
     * Null until set, and callers reach each setting through getData().getConfig(), so both levels
     * need null checks.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ConfigBean config;
        private InfoBean info;
        /**
         * May be null or empty, and entries are stored without any checks.
         */
        private List<LimitationBean> limitation;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public List<LimitationBean> getLimitation() {
            return limitation;
        }

        public void setLimitation(List<LimitationBean> limitation) {
            this.limitation = limitation;
        }

        public static class ConfigBean {

            /**
             * Kept as a String rather than a boolean, so the flag is read by comparing text.
             * "false" holds until a setter replaces it, and the setter accepts any string or null.
             */
            private String upload_log = "false";
            private String record_format;
            private String number_hidden;
            private String record_url;
            private String record_type;
            /**
             * The Integer switches start at the values shown but are boxed. A setter can store
             * null, and a caller that unboxes the getter result would then throw
             * NullPointerException.
             */
            private Integer okma_call_pop = 1;//话权弹窗（0不弹窗，1弹窗）
            private Integer get_number_api = 0;//是否从接口获取号码（0为从本地获取，1为从api接口获取）
            private Integer line_mode = 0;//是否切换线路（0为原模式，1为切换线路模式）
            private Integer sms_disabled = 0; //是否禁止发短信（0 允许 1 禁止）
            private Integer lot_switch = 0; //抽卡是否需要调线程池（0 不调度，1 调度）
            /**
             * The field initializers run with this constructor, so a new instance starts with
             * upload_log "false", okma_call_pop 1, the other switches 0 and the four string fields
             * null.
             */
            public ConfigBean(){

            }
            public Integer getLot_switch() {
                return lot_switch;
            }

            public void setLot_switch(Integer lot_switch) {
                this.lot_switch = lot_switch;
            }

            public Integer getLine_mode() {
                return line_mode;
            }

            public void setLine_mode(Integer line_mode) {
                this.line_mode = line_mode;
            }

            public Integer getGet_number_api() {
                return get_number_api;
            }

            public void setGet_number_api(Integer get_number_api) {
                this.get_number_api = get_number_api;
            }

            public Integer getOkma_call_pop() {
                return okma_call_pop;
            }

            public void setOkma_call_pop(Integer okma_call_pop) {
                this.okma_call_pop = okma_call_pop;
            }

            public Integer getSms_disabled() {
                return sms_disabled;
            }

            public void setSms_disabled(Integer sms_disabled) {
                this.sms_disabled = sms_disabled;
            }

            public String getUpload_log() {
                return upload_log;
            }

            public void setUpload_log(String upload_log) {
                this.upload_log = upload_log;
            }

            public String getRecord_type() {
                return record_type;
            }

            public void setRecord_type(String record_type) {
                this.record_type = record_type;
            }

            public String getRecord_url() {
                return record_url;
            }

            public void setRecord_url(String record_url) {
                this.record_url = record_url;
            }

            public String getRecord_format() {
                return record_format;
            }

            public void setRecord_format(String record_format) {
                this.record_format = record_format;
            }

            public String getNumber_hidden() {
                return number_hidden;
            }

            public void setNumber_hidden(String number_hidden) {
                this.number_hidden = number_hidden;
            }
        }

        /**
         * Version and account are plain strings, null until set, so any ordering or parsing of the
         * version is left to callers.
         */
        public static class InfoBean {
            private String version;
            private String account;

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }
        }

        /**
         * One limit rule. cycle, cycle_value and limit are strings, so any arithmetic needs
         * parsing by the caller, which must handle null or non-numeric text.
         */
        public static class LimitationBean {

            private String id;
            private String cycle;
            private String cycle_value;
            private String limit;

            //添加拨打号码，、发送短信
            private String number;//号码
            /**
             * Primitive int, so it reads 0 when never set and cannot hold null, unlike the Integer
             * switches in ConfigBean.
             */
            private int type;//类型

            private String sim_id;

            public String getSim_id() {
                return sim_id;
            }

            public void setSim_id(String sim_id) {
                this.sim_id = sim_id;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCycle() {
                return cycle;
            }

            public void setCycle(String cycle) {
                this.cycle = cycle;
            }

            public String getCycle_value() {
                return cycle_value;
            }

            public void setCycle_value(String cycle_value) {
                this.cycle_value = cycle_value;
            }

            public String getLimit() {
                return limit;
            }

            public void setLimit(String limit) {
                this.limit = limit;
            }
        }
    }
}
