/*
 * Adds a logs value to the inherited fields. It is typed Object, so callers must check and cast
 * it.
 */
package com.zenratia.mobileassistent.bean.update;

import com.zenratia.mobileassistent.bean.HttpsBaseBean;

public class UpgradeStart extends HttpsBaseBean {

    private Object logs;

    public Object getLogs() {
        return logs;
    }

    public void setLogs(Object logs) {
        this.logs = logs;
    }

}
