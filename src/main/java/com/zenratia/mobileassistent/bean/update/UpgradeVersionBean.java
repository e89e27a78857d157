package com.zenratia.mobileassistent.bean.update;

import com.zenratia.mobileassistent.bean.HttpsBaseBean;

/**
 * The CC server's upgrade query reply. data stays null when the key is absent.
 */
public class UpgradeVersionBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * app_version is null when there is nothing to offer; force_upgrade "1" forces the update.
     */
    public static class DataBean {

        private String app_version;
        private String force_upgrade;
        private String remark;
        private String apk_url;

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getForce_upgrade() {
            return force_upgrade;
        }

        public void setForce_upgrade(String force_upgrade) {
            this.force_upgrade = force_upgrade;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }
    }
}
