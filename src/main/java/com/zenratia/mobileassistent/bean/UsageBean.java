package com.zenratia.mobileassistent.bean;

/**
 * The agent's billing plan usage. data stays null when the key is absent.
 */
public class UsageBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * isShow 1 means the usage is to be shown; the figures are in data.
     */
    public static class DataBean {

        private int isShow;
        private PlanBean data;

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public PlanBean getData() {
            return data;
        }

        public void setData(PlanBean data) {
            this.data = data;
        }

        /**
         * type names the plan; use and remain are the used and remaining amounts, shown as sent.
         */
        public static class PlanBean {

            private String type;
            private String use;
            private String remain;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getUse() {
                return use;
            }

            public void setUse(String use) {
                this.use = use;
            }

            public String getRemain() {
                return remain;
            }

            public void setRemain(String remain) {
                this.remain = remain;
            }
        }
    }
}
