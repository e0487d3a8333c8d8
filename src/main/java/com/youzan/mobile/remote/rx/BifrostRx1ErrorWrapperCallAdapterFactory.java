/*
 * Wraps the RxJava 1 adapter that comes after it in Retrofit's list. For Observable, Single and
 * Completable return types it takes that adapter's result and swaps any error for the one
 * BifrostErrors.wrap returns, which also runs the handlers given at construction. Other return
 * types are left to the remaining factories.
 */
package com.youzan.mobile.remote.rx;

import com.youzan.mobile.remote.bifrost.BifrostErrorHandler;
import com.youzan.mobile.remote.bifrost.BifrostErrors;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * RxJava 1: the calls' errors go through {@link BifrostErrors#wrap} (and so to the error handlers)
 * before they reach the subscriber.
 */
public class BifrostRx1ErrorWrapperCallAdapterFactory extends CallAdapter.Factory {

    private final List<BifrostErrorHandler> errorHandlers;

    public BifrostRx1ErrorWrapperCallAdapterFactory(List<BifrostErrorHandler> errorHandlers) {
        this.errorHandlers = errorHandlers;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> raw = getRawType(returnType);
        // Returning null tells Retrofit to try the next factory, so other return types are not
        // touched.
        if (raw != Observable.class && raw != Single.class && raw != Completable.class) {
            return null;
        }
        // nextCallAdapter skips this factory, so an RxJava 1 adapter must be registered after it;
        // if there is none, Retrofit fails when it creates the service method.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public Object adapt(final Call<Object> call) {
                // The delegate builds the stream. Errors are mapped only when a subscriber
                // receives one, so the handlers run once for each failed subscription.
                Object adapted = delegate.adapt(call);
                if (adapted instanceof Observable) {
                    return ((Observable) adapted).onErrorResumeNext(new Func1<Throwable, Observable>() {
                        @Override
                        public Observable call(Throwable t) {
                            // The call captured here supplies the request that wrap attaches to
                            // the error.
                            return Observable.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                if (adapted instanceof Single) {
                    return ((Single) adapted).onErrorResumeNext(new Func1<Throwable, Single>() {
                        @Override
                        public Single call(Throwable t) {
                            return Single.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                if (adapted instanceof Completable) {
                    return ((Completable) adapted).onErrorResumeNext(new Func1<Throwable, Completable>() {
                        @Override
                        public Completable call(Throwable t) {
                            return Completable.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                // A result of any other kind is returned as the delegate made it.
                return adapted;
            }
        };
    }
}
