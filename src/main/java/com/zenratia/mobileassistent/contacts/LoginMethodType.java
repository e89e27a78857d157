/*
 * Login method codes: CC is 1 and SCANNER is 2.
 */
package com.zenratia.mobileassistent.contacts;

public class LoginMethodType {
    public static final int CC = 1;
    public static final int SCANNER = 2;
}
