package com.zenratia.mobileassistent.bean;

/**
 * Holds one package-visible status string, null until setStatus is called, read and written
 * through plain accessors.
 */
public class SIpStatus {

    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
