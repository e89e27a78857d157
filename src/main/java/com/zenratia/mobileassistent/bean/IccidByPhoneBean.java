/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenratia.mobileassistent.bean;

public class IccidByPhoneBean{
}
