/*
 * Filter predicate that keeps an OpenFansDetailResponse only when its response field is non-null,
 * the condition FansDetailPresenter$3 needs before it dereferences that field.
 */
package com.dornevik.kdt.business.user.ui.detail;

import com.dornevik.kdt.business.user.remote.response.OpenFansDetailResponse;

import rx.functions.Func1;

class FansDetailPresenter$4 implements Func1<OpenFansDetailResponse, Boolean> {
    FansDetailPresenter$4() {
    }

    @Override
    public Boolean call(OpenFansDetailResponse openFansDetailResponse) {
        return openFansDetailResponse.response != null;
    }
}
