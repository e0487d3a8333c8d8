/*
 * Action0 callback that tells the presenter's view to hide its loading indicator.
 */
package com.dornevik.kdt.business.user.ui.detail;

import rx.functions.Action0;

class FansDetailPresenter$5 implements Action0 {
    FansDetailPresenter presenter;

    @Override
    public void call() {
        presenter.view.hideLoading();
    }
}
