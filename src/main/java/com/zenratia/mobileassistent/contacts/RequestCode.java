/*
 * Two int request codes: SOFT_DIAL_CODE is 1000 and SOFT_INCOMING_CODE is 1001.
 */
package com.zenratia.mobileassistent.contacts;

public class RequestCode {
    public static final int SOFT_DIAL_CODE = 1000;
    public static final int SOFT_INCOMING_CODE = 1001;
}
