/*
 * Pairs a File with the CustomCallRecorderBean it belongs to. The no-arg constructor leaves both
 * fields null until the setters run, and the two-argument constructor stores the given references
 * as they are.
 */
package com.zenratia.mobileassistent.bean.error;

import com.zenratia.mobileassistent.bean.CustomCallRecorderBean;

import java.io.File;

public class ErrorFileBean {
    private File mFile;
    private CustomCallRecorderBean mBean;

    public ErrorFileBean() {
    }

    public ErrorFileBean(File file, CustomCallRecorderBean bean) {
        mFile = file;
        mBean = bean;
    }

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public CustomCallRecorderBean getBean() {
        return mBean;
    }

    public void setBean(CustomCallRecorderBean bean) {
        mBean = bean;
    }
}
