/*
 * Adds no fields to HttpsBaseBean, so it holds only what the base class declares.
 */
package com.zenratia.mobileassistent.bean;

public class SipStatusBean extends HttpsBaseBean {
}
