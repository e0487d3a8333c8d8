/*
 * Error callback that passes the throwable to the presenter's view and then prints its stack
 * trace; if showError itself throws, only that exception is printed.
 */
package com.dornevik.kdt.business.user.ui.detail;

import rx.functions.Action1;

class FansDetailPresenter$2 implements Action1<Throwable> {
    FansDetailPresenter presenter;

    @Override
    public void call(Throwable throwable) {
        try {
            presenter.view.showError(throwable);
            throwable.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
