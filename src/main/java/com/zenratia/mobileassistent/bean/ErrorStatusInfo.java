package com.zenratia.mobileassistent.bean;

/**
 * A status1 socket payload of type "4": body carries the message shown to the agent.
 */
public class ErrorStatusInfo {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private String err_msg;

        public String getErr_msg() {
            return err_msg;
        }

        public void setErr_msg(String err_msg) {
            this.err_msg = err_msg;
        }
    }
}
