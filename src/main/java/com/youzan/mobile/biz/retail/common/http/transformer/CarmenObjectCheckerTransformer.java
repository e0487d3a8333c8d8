package com.youzan.mobile.biz.retail.common.http.transformer;

import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.response.NetCarmenObjectResponse;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import rx.Observable;
import rx.functions.Func1;

/**
 * Validates object-wrapped responses for both RxJava versions and, when enabled, lets an empty
 * body through with a placeholder payload.
 */
public class CarmenObjectCheckerTransformer<T extends NetCarmenObjectResponse>
        implements Observable.Transformer<T, T>, ObservableTransformer<T, T> {

    /**
     * False for the no-argument constructor; only the boolean constructor can enable empty bodies.
     */
    private boolean emptyAllowed = false;

    public CarmenObjectCheckerTransformer() {

    }

    @Override
    public ObservableSource<T> apply(io.reactivex.Observable<T> observable) {
        return observable.map(new Function<T, T>() {
            @Override
            public T apply(T tNetCarmenObjectResponse) throws Exception {
                return checkResponse(tNetCarmenObjectResponse);
            }
        });
    }

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable
                .map(new Func1<T, T>() {
                    @Override
                    public T call(T t) {
                        return checkResponse(t);
                    }
                });
    }

    public CarmenObjectCheckerTransformer(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    /**
     * If response is set, it passes untouched. If response is null and error_response is set, a
     * NetException is thrown from error_response. If both are null, code 1101 is thrown unless
     * emptyAllowed, in which case response becomes a plain Object. T uses the raw response type,
     * so the field is typed Object here and that assignment compiles.
     */
    private T checkResponse(T t) {

        if (t.response == null) {
            if (t.error_response != null) {
                throw new NetException(t.error_response);
            } else if (!emptyAllowed) {
                throw new NetException("服务器开了个小差", 1101);
            }
        }

        // 如果空response被累接受，则将空response的data赋予非null的默认值
        if (t.response == null) {
            t.response = new Object();
        }

        return t;
    }

}
