/*
 * Decorates the result of the next RxJava 1 call adapter in Retrofit's list so that its
 * Observable, Single or Completable delivers results and errors on the Android main thread. The
 * thread the request itself runs on is still chosen by that adapter.
 */
package com.youzan.mobile.remote.rx;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

/**
 * RxJava 1: the calls deliver their results on the Android main thread.
 */
public class Rxjava1ObserveOnMainThreadCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = getRawType(returnType);
        // Null leaves other return types to later factories.
        if (raw != Observable.class && raw != Single.class && raw != Completable.class) {
            return null;
        }
        // nextCallAdapter starts looking after this factory, so an RxJava 1 adapter has to follow
        // it in the list.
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
                    // observeOn moves only the delivery to the subscriber, not the network call.
                    return ((Observable<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                if (adapted instanceof Single) {
                    return ((Single<?>) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                if (adapted instanceof Completable) {
                    return ((Completable) adapted).observeOn(AndroidSchedulers.mainThread());
                }
                return adapted;
            }
        };
    }
}
