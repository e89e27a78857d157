package com.zenratia.mobileassistent.bean.socket_bean;

import java.io.Serializable;

/**
 * The part every socket frame shares: the command name, the error code (a string, "0" = success)
 * and the description. Each is null when its key is absent.
 */
public class BaseBean implements Serializable {

    private String command;
    private String error;
    private String desc;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
