package com.zenratia.mobileassistent.bean;

/**
 * Tells the home page whether to show the auto-dial row.
 */
public class AutoCallBean {
    private boolean show;

    public AutoCallBean(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
