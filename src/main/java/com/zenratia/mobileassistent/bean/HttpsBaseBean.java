package com.zenratia.mobileassistent.bean;

/**
 * Base of every reply: each one carries a "result" object with an error code (0 = success) and
 * a message. result stays null until set, so a bean built locally and sent by Gson omits it.
 */
public class HttpsBaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private int error;
        private String msg;

        public int getError() {
            return error;
        }

        public void setError(int error) {
            this.error = error;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
