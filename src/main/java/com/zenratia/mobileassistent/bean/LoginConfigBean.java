/*
 * Maps a login configuration response onto objects with Gson. It is an HttpsBaseBean subclass
 * holding one DataBean, which holds a name, a job number, two line mode strings, feature switches,
 * a customer parameter block and a call time limit block. CustomerParams uses SerializedName to
 * bind numeric JSON keys to Java fields. The nested toString methods chain, so printing the outer
 * object prints the whole tree. All classes are mutable holders with no validation.
 */
package com.zenratia.mobileassistent.bean;

import com.google.gson.annotations.SerializedName;

public class LoginConfigBean extends HttpsBaseBean {

    /**
     * Null until set or filled from JSON, so callers of getData need a null check when the
     * response has no data object.
     */
    private DataBean data;
    public DataBean  getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Concatenates data through its own toString, which prints "null" instead of throwing when
     * data is absent.
     */
    @Override
    public String toString() {
        return "LoginConfigBean{" +
                "data=" + data +
                '}';
    }

    /**
     * Declared static, so Gson can create it without an enclosing LoginConfigBean instance.
     */
    public static class DataBean {

        private String name;
        private String lineMode;
        private String job_number;
        /**
         * lineMode and currentLineMode are separate strings; setting one never changes the other.
         */
        private String currentLineMode;
        private CustomerParams customerParams;
        /**
         * Primitive booleans, so they read false when never set or when the JSON omits them.
         */
        private boolean ocrEnable;
        private boolean numberBindEnable;
        private CallTimeLimit callTimeLimit;
        /**
         * Declared as Object, so Gson fills it with generic tree types: a LinkedTreeMap for a JSON
         * object, an ArrayList for an array or a Double for a number. Callers must check the
         * runtime type before casting.
         */
        private Object simParams;
        /**
         * A boxed Integer, so it stays null when never set; unboxing a null return into an int
         * throws NullPointerException.
         */
        private Integer okmaDisableSendSms;
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLineMode() {
            return lineMode;
        }

        public void setLineMode(String lineMode) {
            this.lineMode = lineMode;
        }

        public String getJob_number() {
            return job_number;
        }

        public void setJob_number(String job_number) {
            this.job_number = job_number;
        }

        public String getCurrentLineMode() {
            return currentLineMode;
        }

        public Integer getOkmaDisableSendSms() {
            return okmaDisableSendSms;
        }

        public void setOkmaDisableSendSms(Integer okmaDisableSendSms) {
            this.okmaDisableSendSms = okmaDisableSendSms;
        }

        public void setCurrentLineMode(String currentLineMode) {
            this.currentLineMode = currentLineMode;
        }

        public CustomerParams getCustomerParams() {
            return customerParams;
        }

        public void setCustomerParams(CustomerParams customerParams) {
            this.customerParams = customerParams;
        }

        public boolean isOcrEnable() {
            return ocrEnable;
        }

        public void setOcrEnable(boolean ocrEnable) {
            this.ocrEnable = ocrEnable;
        }

        public boolean isNumberBindEnable() {
            return numberBindEnable;
        }

        public void setNumberBindEnable(boolean numberBindEnable) {
            this.numberBindEnable = numberBindEnable;
        }

        public CallTimeLimit getCallTimeLimit() {
            return callTimeLimit;
        }

        public void setCallTimeLimit(CallTimeLimit callTimeLimit) {
            this.callTimeLimit = callTimeLimit;
        }

        public Object getSimParams() {
            return simParams;
        }

        public void setSimParams(Object simParams) {
            this.simParams = simParams;
        }

        /**
         * Uses the label LoginConfigBean{, so the outer toString prints
         * LoginConfigBean{data=LoginConfigBean{name='...', ...}}. The nested objects print through
         * their own toString, and null ones print as null.
         */
        @Override
        public String toString() {
            return "LoginConfigBean{" +
                    "name='" + name + '\'' +
                    ", lineMode='" + lineMode + '\'' +
                    ", job_number='" + job_number + '\'' +
                    ", currentLineMode='" + currentLineMode + '\'' +
                    ", customerParams=" + customerParams +
                    ", ocrEnable=" + ocrEnable +
                    ", numberBindEnable=" + numberBindEnable +
                    ", callTimeLimit=" + callTimeLimit +
                    ", simParams=" + simParams +
                    '}';
        }

        /**
         * Java field names cannot start with a digit, so each field carries a SerializedName that
         * binds it to a numeric JSON key; for example, the key "133" fills key133.
         */
        public static class CustomerParams {
            /**
             * 48 : 电话
             * 49 : QQ
             * 65 : 100000
             */
            @SerializedName("48")
            private String key48;
            @SerializedName("49")
            private String key49;
            @SerializedName("133")
            private String key133;
            @SerializedName("65")
            private String key65;
            public String getKey48() {
                return key48;
            }

            public void setKey48(String key48) {
                this.key48 = key48;
            }

            public String getKey49() {
                return key49;
            }

            public void setKey49(String key49) {
                this.key49 = key49;
            }

            public String getKey133() {
                return key133;
            }

            public void setKey133(String key133) {
                this.key133 = key133;
            }

            public String getKey65() {
                return key65;
            }

            public void setKey65(String key65) {
                this.key65 = key65;
            }

            /**
             * Quotes every value, so a key missing from the JSON prints as 'null' rather than
             * being left out.
             */
            @Override
            public String toString() {
                return "CustomerParams{" +
                        "key48='" + key48 + '\'' +
                        ", key49='" + key49 + '\'' +
                        ", key133='" + key133 + '\'' +
                        ", key65='" + key65 + '\'' +
                        '}';
            }
        }


        /**
         * Seven raw strings: three start and end pairs plus one day value. This class does no
         * parsing or comparison of them, so the values pass through exactly as received.
         */
        public static class CallTimeLimit {

            /**
             * With Gson's default naming these field names are themselves the JSON keys, so no
             * SerializedName is needed here.
             */
            private String call_time_start;
            private String call_time_end;
            private String call_time_day;
            private String call_time_start_two;
            private String call_time_end_two;
            private String call_time_start_three;
            private String call_time_end_three;


            public String getCall_time_start() {
                return call_time_start;
            }

            public void setCall_time_start(String call_time_start) {
                this.call_time_start = call_time_start;
            }

            public String getCall_time_end() {
                return call_time_end;
            }

            public void setCall_time_end(String call_time_end) {
                this.call_time_end = call_time_end;
            }

            public String getCall_time_day() {
                return call_time_day;
            }

            public void setCall_time_day(String call_time_day) {
                this.call_time_day = call_time_day;
            }

            public String getCall_time_start_two() {
                return call_time_start_two;
            }

            public void setCall_time_start_two(String call_time_start_two) {
                this.call_time_start_two = call_time_start_two;
            }

            public String getCall_time_end_two() {
                return call_time_end_two;
            }

            public void setCall_time_end_two(String call_time_end_two) {
                this.call_time_end_two = call_time_end_two;
            }

            public String getCall_time_start_three() {
                return call_time_start_three;
            }

            public void setCall_time_start_three(String call_time_start_three) {
                this.call_time_start_three = call_time_start_three;
            }

            public String getCall_time_end_three() {
                return call_time_end_three;
            }

            public void setCall_time_end_three(String call_time_end_three) {
                this.call_time_end_three = call_time_end_three;
            }

            /**
             * Prints all seven fields in declaration order, each wrapped in quotes, so an unset
             * value appears as 'null'.
             */
            @Override
            public String toString() {
                return "CallTimeLimit{" +
                        "call_time_start='" + call_time_start + '\'' +
                        ", call_time_end='" + call_time_end + '\'' +
                        ", call_time_day='" + call_time_day + '\'' +
                        ", call_time_start_two='" + call_time_start_two + '\'' +
                        ", call_time_end_two='" + call_time_end_two + '\'' +
                        ", call_time_start_three='" + call_time_start_three + '\'' +
                        ", call_time_end_three='" + call_time_end_three + '\'' +
                        '}';
            }
        }
    }
}
