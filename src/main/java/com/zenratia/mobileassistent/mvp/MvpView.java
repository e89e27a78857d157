/*
 * View contract that adds one callback receiving a result string.
 */
package com.zenratia.mobileassistent.mvp;

import com.zenratia.mobileassistent.base.BaseView;

public interface MvpView extends BaseView {
    void showData(String data);
}
