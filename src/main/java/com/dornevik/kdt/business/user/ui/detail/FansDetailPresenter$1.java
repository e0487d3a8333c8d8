/*
 * Action1 callback that hands each emitted FansDetailModel to showDetail on the view held by its
 * presenter field.
 */
package com.dornevik.kdt.business.user.ui.detail;

import com.dornevik.kdt.business.user.model.detail.FansDetailModel;

import rx.functions.Action1;

class FansDetailPresenter$1 implements Action1<FansDetailModel> {
    FansDetailPresenter presenter;

    @Override
    public void call(FansDetailModel fansDetailModel) {
        presenter.view.showDetail(fansDetailModel);
    }
}
