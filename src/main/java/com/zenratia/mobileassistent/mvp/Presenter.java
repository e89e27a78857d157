/*
 * Holds the attached view and drives a login request: it shows a loading indicator, asks MvpModel
 * for network data, and on each outcome hides the indicator only if the view is still attached.
 */
package com.zenratia.mobileassistent.mvp;

import com.zenratia.mobileassistent.base.BasePresenter;
import com.zenratia.mobileassistent.base.MvpCallback;

public class Presenter extends BasePresenter<MvpView> {
    MvpView view;

    @Override
    public void attachView(MvpView mvpView) {
        view = mvpView;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public boolean viewIsAttach() {
        return view != null;
    }

    public void login() {
        // If no view is attached, no request is made.
        if (!viewIsAttach()) {
            return;
        }
        view.showLoading();
        MvpModel.getNetData("normal", new MvpCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The callback can arrive after detachView, so the view is checked again before
                // use rather than dereferencing a null field.
                if (!viewIsAttach()) {
                    return;
                }
                view.hideLoading();
                view.showData("12155");
            }

            @Override
            public void onFailure(String msg) {
                if (viewIsAttach()) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError() {
                if (viewIsAttach()) {
                    view.hideLoading();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
