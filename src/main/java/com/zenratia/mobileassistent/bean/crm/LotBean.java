package com.zenratia.mobileassistent.bean.crm;

import com.zenratia.mobileassistent.bean.HttpsBaseBean;

import java.util.List;

/**
 * The customer batches (批次). data stays null when absent.
 */
public class LotBean extends HttpsBaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * id is what requests send as the batch; ifSelect is the local choice in the batch dialog.
     */
    public static class DataBean {

        private String id;
        private String name;
        private boolean ifSelect;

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

        public boolean isIfSelect() {
            return ifSelect;
        }

        public void setIfSelect(boolean ifSelect) {
            this.ifSelect = ifSelect;
        }
    }
}
