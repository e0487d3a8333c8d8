package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorDataResponse;
import com.youzan.mobile.biz.retail.common.http.NetCarmenPaginatorResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * RxJava 1 step that strips the outer wrapper and emits its data block, the items with their
 * paginator. It does not check data, so CarmenPaginatorCheckerTransformer must run first or a null
 * data is emitted.
 */
class CarmenPaginatorTransformer<T extends NetCarmenPaginatorResponse<R>, R>
        implements Observable.Transformer<T, NetCarmenPaginatorDataResponse<R>> {
    @Override
    public Observable<NetCarmenPaginatorDataResponse<R>> call(Observable<T> observable) {
        return observable
                .map(new Func1<T, NetCarmenPaginatorDataResponse<R>>() {
                    @Override
                    public NetCarmenPaginatorDataResponse<R> call(T t) {
                        return t.data;
                    }
                });
    }
}
