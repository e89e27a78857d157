package com.zenratia.mobileassistent.bean;

/**
 * Reply to saving a customer. data stays null when absent; a non-empty tip is shown.
 */
public class SaveResult extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String tip;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
