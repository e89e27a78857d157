/*
 * Carries one int, whatPage, set through the int constructor or setWhatPage; the no-argument
 * constructor leaves it at 0.
 */
package com.zenratia.mobileassistent.bean;

public class PermissionBean {

    public PermissionBean() {
    }

    public PermissionBean(int whatPage) {
        this.whatPage = whatPage;
    }

    private int whatPage;

    public int getWhatPage() {
        return whatPage;
    }

    public void setWhatPage(int whatPage) {
        this.whatPage = whatPage;
    }
}
