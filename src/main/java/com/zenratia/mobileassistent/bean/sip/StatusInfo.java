package com.zenratia.mobileassistent.bean.sip;

/**
 * A status1 socket payload of type "1" or "2": the agent's and the line's state in body, every
 * value a string code.
 */
public class StatusInfo {

    private String type;
    private BodyBean body;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * work_status: 0 offline, 1 idle, 2 busy, 3 away. server_status: 0 hung up, 1 outgoing
     * connected, 2 incoming connected, 3/4 ringing, 5 ring ended, 6 calling. is_signin and
     * sip_status are "1" when signed in / registered.
     */
    public static class BodyBean {

        private String work_status;
        private String server_status;
        private String is_signin;
        private String sip_status;
        private String callType;

        public String getWork_status() {
            return work_status;
        }

        public void setWork_status(String work_status) {
            this.work_status = work_status;
        }

        public String getServer_status() {
            return server_status;
        }

        public void setServer_status(String server_status) {
            this.server_status = server_status;
        }

        public String getIs_signin() {
            return is_signin;
        }

        public void setIs_signin(String is_signin) {
            this.is_signin = is_signin;
        }

        public String getSip_status() {
            return sip_status;
        }

        public void setSip_status(String sip_status) {
            this.sip_status = sip_status;
        }

        public String getCallType() {
            return callType;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }
    }
}
