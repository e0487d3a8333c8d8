/*
 * Wraps the RxJava 2 call adapters that follow it in Retrofit, so each stream they build delivers
 * its signals on the Android main thread. get handles only the five RxJava 2 types and builds its
 * adapter on top of the next factory's adapter. adapt adds observeOn to whatever that adapter
 * returns.
 */
package com.youzan.mobile.remote.rx2;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * RxJava 2: the calls deliver their results on the Android main thread.
 */
public class Rxjava2ObserveOnMainThreadCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = getRawType(returnType);
        if (raw != Observable.class && raw != Flowable.class && raw != Single.class
                && raw != Maybe.class && raw != Completable.class) {
            // Null lets Retrofit try its other factories for any other return type.
            return null;
        }
        // The next adapter after this factory creates the stream and decides where the request
        // runs; this one only moves where the results arrive.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Object adapted = delegate.adapt(call);
                if (adapted instanceof Observable) {
                    // observeOn changes only the thread of onNext, onError and onComplete; the
                    // subscription and the request stay where the delegate put them.
                    return ((Observable<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                if (adapted instanceof Flowable) {
                    return ((Flowable<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                if (adapted instanceof Single) {
                    return ((Single<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                if (adapted instanceof Maybe) {
                    return ((Maybe<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                if (adapted instanceof Completable) {
                    return ((Completable) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                // Types outside the five pass through unchanged.
                return adapted;
            }
        };
    }
}
