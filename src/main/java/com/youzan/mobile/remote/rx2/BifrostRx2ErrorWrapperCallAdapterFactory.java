/*
 * Wraps Retrofit's RxJava 2 call adapters so that an error signalled by a call's stream is
 * replaced by BifrostErrors.wrap's result for that call before an observer sees it. get claims
 * only the five RxJava 2 return types and asks Retrofit for the next adapter for that type. It
 * returns an adapter that forwards responseType and adapt to that delegate, then changes the error
 * path of the adapted stream. The handler list given at construction goes to every wrap.
 */
package com.youzan.mobile.remote.rx2;

import com.youzan.mobile.remote.bifrost.BifrostErrorHandler;
import com.youzan.mobile.remote.bifrost.BifrostErrors;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import org.reactivestreams.Publisher;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * RxJava 2: the calls' errors go through {@link BifrostErrors#wrap} (and so to the error handlers)
 * before they reach the observer.
 */
public class BifrostRx2ErrorWrapperCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Kept as given, not copied; every error of every call this factory adapts passes it to
     * BifrostErrors.wrap.
     */
    private final List<BifrostErrorHandler> errorHandlers;

    public BifrostRx2ErrorWrapperCallAdapterFactory(List<BifrostErrorHandler> errorHandlers) {
        this.errorHandlers = errorHandlers;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // The raw class of the declared return type decides whether this factory takes part, e.g.
        // Single for Single<Response<User>>.
        Class<?> raw = getRawType(returnType);
        if (raw != Observable.class && raw != Flowable.class && raw != Single.class
                && raw != Maybe.class && raw != Completable.class) {
            // Null tells Retrofit this factory does not handle the type, so Retrofit asks its
            // other factories.
            return null;
        }
        // nextCallAdapter skips this factory and those before it, so a later registered factory
        // does the real RxJava adaptation; Retrofit throws if none can.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                // The body type is the delegate's, so Retrofit picks the same converter it would
                // pick without this wrapper.
                return delegate.responseType();
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public Object adapt(final Call<Object> call) {
                // The delegate builds the stream; only its error path is changed below.
                Object adapted = delegate.adapt(call);
                if (adapted instanceof Observable) {
                    // Raw types are used because the element type is unknown here;
                    // onErrorResumeNext swaps the failure for a stream failing with the wrapped
                    // error, so values emitted before the failure still pass.
                    return ((Observable) adapted).onErrorResumeNext(new Function<Throwable, ObservableSource>() {
                        @Override
                        public ObservableSource apply(Throwable t) {
                            return Observable.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                if (adapted instanceof Flowable) {
                    return ((Flowable) adapted).onErrorResumeNext(new Function<Throwable, Publisher>() {
                        @Override
                        public Publisher apply(Throwable t) {
                            return Flowable.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                if (adapted instanceof Single) {
                    return ((Single) adapted).onErrorResumeNext(new Function<Throwable, SingleSource>() {
                        @Override
                        public SingleSource apply(Throwable t) {
                            return Single.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                if (adapted instanceof Maybe) {
                    return ((Maybe) adapted).onErrorResumeNext(new Function<Throwable, MaybeSource>() {
                        @Override
                        public MaybeSource apply(Throwable t) {
                            return Maybe.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                // Completable carries no values; only its error is swapped.
                if (adapted instanceof Completable) {
                    return ((Completable) adapted).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
                        @Override
                        public CompletableSource apply(Throwable t) {
                            return Completable.error(BifrostErrors.wrap(call, t, errorHandlers));
                        }
                    });
                }
                // Any other result passes through unchanged.
                return adapted;
            }
        };
    }
}
