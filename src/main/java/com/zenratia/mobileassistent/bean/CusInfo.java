/*
 * Extends HttpsBaseBean with one package-visible batch string, read and written through plain
 * accessors.
 */
package com.zenratia.mobileassistent.bean;

public class CusInfo extends HttpsBaseBean {

    String batch;

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }
}
