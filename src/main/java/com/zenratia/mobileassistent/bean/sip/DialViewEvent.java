/*
 * Empty class with no fields or methods, so instances carry only their type.
 */
package com.zenratia.mobileassistent.bean.sip;

public class DialViewEvent {
}
