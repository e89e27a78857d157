/*
 * Five distinct int codes, 0 through 4, naming call-record types.
 */
package com.zenratia.mobileassistent.contacts;

public class CallRecordsType {
    public static final int ALL = 0;
    public static final int TODAY = 1;
    public static final int YESTODAY = 2;
    public static final int MONTH = 3;
    public static final int SD = 4;
}
