/*
 * Holds the same pairing but keeps the location as a String path, so no File object is made. Both
 * fields are null after the no-arg constructor, and the setters store values unchecked.
 */
package com.zenratia.mobileassistent.bean.error;

import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;

public class ErrorStringBean {
    private String mPath;
    private CustomCallRecorderBean mBean;

    public ErrorStringBean() {
    }

    public ErrorStringBean(String path, CustomCallRecorderBean bean) {
        mPath = path;
        mBean = bean;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public CustomCallRecorderBean getBean() {
        return mBean;
    }

    public void setBean(CustomCallRecorderBean bean) {
        mBean = bean;
    }
}
