package com.zenratia.mobileassistent.bean;

/**
 * Reply to taking public customers into the agent's tasks. data stays null when absent.
 */
public class CusinfoResult extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * total is how many customers were taken (0 none, -1 refused with tip as the reason); a
     * non-empty tip is shown instead of the count.
     */
    public static class DataBean {

        private String tip;
        private int total;

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
