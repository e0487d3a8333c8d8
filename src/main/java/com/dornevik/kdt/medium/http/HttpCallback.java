package com.dornevik.kdt.medium.http;

import com.youzan.metroplex.MetroplexError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of an {@link HttpRequest}, on the main thread. A subclass overrides the steps it needs;
 * the screens of several generations use different names for the same step, and each of them is
 * called:
 * <ol>
 * <li>start: {@link #onStart()}, {@link #onStart(MetroplexError)}, {@link #onBefore(MetroplexError)},
 * {@link #onBeforeRequest(MetroplexError)} (with no error);</li>
 * <li>answer: {@link #onSuccess(Object, int)}, which hands it to {@link #onResponse(Object, int)};
 * or failure: {@link #onError(HttpError)}, {@link #onError(MetroplexError)},
 * {@link #onRequestError(MetroplexError)}, {@link #onFailure()};</li>
 * <li>end: {@link #onFinish()}, {@link #onAfter()}, {@link #onComplete()}.</li>
 * </ol>
 *
 * @param <T> what the answer (at the request's response keys) is converted to
 */
public abstract class HttpCallback<T> {

    public void onStart() {
    }

    public void onStart(MetroplexError error) {
    }

    public void onBefore(MetroplexError error) {
    }

    public void onBeforeRequest(MetroplexError error) {
    }

    public void onSuccess(T result, int statusCode) {
        onResponse(result, statusCode);
    }

    public void onResponse(T result, int statusCode) {
    }

    public void onError(HttpError error) {
    }

    public void onError(MetroplexError error) {
    }

    public void onRequestError(MetroplexError error) {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }

    public void onAfter() {
    }

    public void onComplete() {
    }

    public void onCancel() {
    }

    /** The T of the subclass (e.g. {@code List<GoodsTagEntity>}); Object when it can't be told. */
    Type getResultType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != HttpCallback.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    final void dispatchStart() {
        MetroplexError none = null;
        onStart();
        onStart(none);
        onBefore(none);
        onBeforeRequest(none);
    }

    final void dispatchError(HttpError error) {
        MetroplexError metroplexError = new MetroplexError(error.getMessage());
        onError(error);
        onError(metroplexError);
        onRequestError(metroplexError);
        onFailure();
    }

    final void dispatchEnd() {
        onFinish();
        onAfter();
        onComplete();
    }
}
