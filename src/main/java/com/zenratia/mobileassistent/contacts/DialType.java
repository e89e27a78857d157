/*
 * Two dial modes, Batch and One; the enum carries no behavior.
 */
package com.zenratia.mobileassistent.contacts;

public enum  DialType {
    Batch,One
}
