package com.zenratia.mobileassistent.bean;

/**
 * Declares a class with no fields or methods; an instance carries nothing beyond its type.
 */
public class PathRefresh {
}
