/*
 * Wraps a single call-status string that is set in the constructor. There is no setter, so the
 * value cannot change afterwards.
 */
package com.zenratia.mobileassistent.bean;

public class SoftCallEvent {
    private String callStatus;

    public SoftCallEvent(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallStatus() {
        return callStatus;
    }
}
