/*
 * Three status upload kinds, CALL, PHONE and ALL, with no behavior attached.
 */
package com.zenratia.mobileassistent.contacts;

public enum StatuUploadType {
    CALL, PHONE,ALL
}
