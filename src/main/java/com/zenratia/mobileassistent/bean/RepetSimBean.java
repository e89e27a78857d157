package com.zenratia.mobileassistent.bean;

/**
 * Subclasses HttpsBaseBean without adding fields or methods, so it carries only inherited members.
 */
public class RepetSimBean extends HttpsBaseBean {
}
