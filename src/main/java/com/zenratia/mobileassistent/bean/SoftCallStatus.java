/*
 * Provides string constants for call states. Four begin with "outgoing." and four with
 * "incoming.", and each value has the form direction.phase in lower case, for example
 * "outgoing.ended". The constant names mirror their values in upper case.
 */
package com.zenratia.mobileassistent.bean;

public class SoftCallStatus {
    public static final String OUTGOING_CONNECTING = "outgoing.connecting";
    public static final String OUTGOING_PROGRESS = "outgoing.progress";
    public static final String OUTGOING_ACCECPTED = "outgoing.accecpted";
    public static final String OUTGOING_ENDED = "outgoing.ended";
    public static final String INCOMING_NOTIFY = "incoming.notify";
    public static final String INCOMING_ACCECPTED = "incoming.accecpted";
    public static final String INCOMING_FAILED = "incoming.failed";
    public static final String INCOMING_ENDED = "incoming.ended";
}
