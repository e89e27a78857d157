package com.zenratia.mobileassistent.bean;

import java.util.List;

/**
 * The agent's SIP account. data stays null when the key is absent.
 */
public class SipUserBean extends HttpsBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * enabled false means the account may not be used. ha1 is the digest hash the SIP page logs in
     * with; contact and port go to its status query. pcConfig is null when the server sends none.
     */
    public static class DataBean {

        private boolean enabled;
        private String user;
        private String ha1;
        private String realm;
        private String contact;
        private String port;
        private PcConfigBean pcConfig;

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getHa1() {
            return ha1;
        }

        public void setHa1(String ha1) {
            this.ha1 = ha1;
        }

        public String getRealm() {
            return realm;
        }

        public void setRealm(String realm) {
            this.realm = realm;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public PcConfigBean getPcConfig() {
            return pcConfig;
        }

        public void setPcConfig(PcConfigBean pcConfig) {
            this.pcConfig = pcConfig;
        }

        /**
         * The WebRTC peer-connection settings, handed to the SIP page as JSON, so the field names
         * are the ones that page reads.
         */
        public static class PcConfigBean {

            private List<IceServersBean> iceServers;

            public List<IceServersBean> getIceServers() {
                return iceServers;
            }

            public void setIceServers(List<IceServersBean> iceServers) {
                this.iceServers = iceServers;
            }

            public static class IceServersBean {

                private List<String> urls;

                public List<String> getUrls() {
                    return urls;
                }

                public void setUrls(List<String> urls) {
                    this.urls = urls;
                }
            }
        }
    }
}
