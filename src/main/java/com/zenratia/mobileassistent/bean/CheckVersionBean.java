package com.zenratia.mobileassistent.bean;

/**
 * The app server's version query reply. data stays null when the key is absent.
 */
public class CheckVersionBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * version is null when there is nothing to offer; force "1" forces the update.
     */
    public static class DataBean {

        private String version;
        private String force;
        private String version_desc;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getForce() {
            return force;
        }

        public void setForce(String force) {
            this.force = force;
        }

        public String getVersion_desc() {
            return version_desc;
        }

        public void setVersion_desc(String version_desc) {
            this.version_desc = version_desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
