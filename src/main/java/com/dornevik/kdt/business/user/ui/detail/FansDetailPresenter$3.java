/*
 * Mapping function that turns an OpenFansDetailResponse into a FansDetailModel by calling
 * toFansDetailModel on its response field, which must be non-null or the call throws
 * NullPointerException.
 */
package com.dornevik.kdt.business.user.ui.detail;

import com.dornevik.kdt.business.user.model.detail.FansDetailModel;
import com.dornevik.kdt.business.user.remote.response.OpenFansDetailResponse;

import rx.functions.Func1;

class FansDetailPresenter$3 implements Func1<OpenFansDetailResponse, FansDetailModel> {
    FansDetailPresenter$3() {
    }

    @Override
    public FansDetailModel call(OpenFansDetailResponse response) {
        return response.response.toFansDetailModel();
    }
}
