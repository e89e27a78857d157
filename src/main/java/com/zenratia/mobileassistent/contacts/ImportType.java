/*
 * Three import formats, TXT, WORD and EXCEL, as a plain enum.
 */
package com.zenratia.mobileassistent.contacts;

public enum ImportType {
    TXT,WORD,EXCEL
}
