package com.zenratia.mobileassistent.bean.socket_bean;

import com.zenratia.mobileassistent.bean.LoginConfigBean;

/**
 * The socket login frame. token is the session token for later requests; data stays null when
 * the frame has none (e.g. a failed login).
 */
public class LoginBean extends BaseBean {

    private String token;
    private DataBean data;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * lineMode lists the agent's lines (e.g. "2,3,4"), currentLineMode the one in use. timeLimit
     * has the same shape as the call time limit of the login config.
     */
    public static class DataBean {

        private String name;
        private String job_number;
        private String lineMode;
        private String currentLineMode;
        private LoginConfigBean.DataBean.CallTimeLimit timeLimit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJob_number() {
            return job_number;
        }

        public void setJob_number(String job_number) {
            this.job_number = job_number;
        }

        public String getLineMode() {
            return lineMode;
        }

        public void setLineMode(String lineMode) {
            this.lineMode = lineMode;
        }

        public String getCurrentLineMode() {
            return currentLineMode;
        }

        public void setCurrentLineMode(String currentLineMode) {
            this.currentLineMode = currentLineMode;
        }

        public LoginConfigBean.DataBean.CallTimeLimit getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(LoginConfigBean.DataBean.CallTimeLimit timeLimit) {
            this.timeLimit = timeLimit;
        }
    }
}
