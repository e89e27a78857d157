package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * The customer types (客户类型) the server knows. data stays null when absent.
 */
public class CusType extends HttpsBaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * id is what a customer's type field holds; name is shown.
     */
    public static class DataBean {

        private String id;
        private String name;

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
    }
}
