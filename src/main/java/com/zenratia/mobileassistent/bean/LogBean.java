package com.zenratia.mobileassistent.bean;

/**
 * Reply to the periodic log check; only the result is read.
 */
public class LogBean extends HttpsBaseBean {
}
