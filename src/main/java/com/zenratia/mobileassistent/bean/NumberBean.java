package com.zenratia.mobileassistent.bean;

/**
 * Reply to the OCR number import: how many numbers were read and what became of them.
 */
public class NumberBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * total numbers found, succ imported, repeat already present, error failed.
     */
    public static class DataBean {

        private int total;
        private int succ;
        private int repeat;
        private int error;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getSucc() {
            return succ;
        }

        public void setSucc(int succ) {
            this.succ = succ;
        }

        public int getRepeat() {
            return repeat;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }
    }
}
