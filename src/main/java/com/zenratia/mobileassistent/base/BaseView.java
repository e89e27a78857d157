package com.zenratia.mobileassistent.base;

/**
 * A screen that can show and hide a loading indicator around a request.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
