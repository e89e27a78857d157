package com.zenratia.mobileassistent.bean;

/**
 * One storage root of the device, searched for call recordings.
 */
public class StorageBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
