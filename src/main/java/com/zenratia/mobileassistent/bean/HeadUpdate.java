package com.zenratia.mobileassistent.bean;

public class HeadUpdate {

    /**
     * Holds a single string that stays null until setDataUri is called.
     */
    String dataUri;

    public String getDataUri() {
        return dataUri;
    }

    public void setDataUri(String dataUri) {
        this.dataUri = dataUri;
    }
}
