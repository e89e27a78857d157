package com.zenratia.mobileassistent.bean;

/**
 * Adds nothing to HttpsBaseBean; no caller reads more than the result.
 */
public class PhoneLoginBean extends HttpsBaseBean {
}
