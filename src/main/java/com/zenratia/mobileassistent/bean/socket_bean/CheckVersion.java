/*
 * Empty class with no members, so any use of it relies only on its type.
 */
package com.zenratia.mobileassistent.bean.socket_bean;

public class CheckVersion {
}
