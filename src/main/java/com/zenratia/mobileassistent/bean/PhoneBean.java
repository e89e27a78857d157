/*
 * Wraps a phone binding response as an HttpsBaseBean subclass holding one DataBean of plain
 * strings, all set and read through accessors with no checks.
 */
package com.zenratia.mobileassistent.bean;

public class PhoneBean extends HttpsBaseBean {


    /**
     * data : {"iccid1":"","phone1":"","iccid2":"","phone2":""}
     */

    private DataBean data;

    /**
     * Returns null until setData runs.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Fields pair by suffix, iccid1 with phone1 and iccid2 with phone2; nothing here links a pair
     * beyond the names.
     */
    public static class DataBean {
        /**
         * iccid1 :
         * phone1 :
         * iccid2 :
         * phone2 :
         */

        private String iccid1;
        private String phone1;
        private String iccid2;
        private String phone2;
        /**
         * hadleTime is the only field missing from the sample above; like the others it is null
         * until set.
         */
        private String hadleTime;


        public String getIccid1() {
            return iccid1;
        }

        public void setIccid1(String iccid1) {
            this.iccid1 = iccid1;
        }

        public String getPhone1() {
            return phone1;
        }

        public void setPhone1(String phone1) {
            this.phone1 = phone1;
        }

        public String getIccid2() {
            return iccid2;
        }

        public void setIccid2(String iccid2) {
            this.iccid2 = iccid2;
        }

        public String getPhone2() {
            return phone2;
        }

        public void setPhone2(String phone2) {
            this.phone2 = phone2;
        }

        public String getHadleTime() {
            return hadleTime;
        }

        public void setHadleTime(String hadleTime) {
            this.hadleTime = hadleTime;
        }
    }
}
