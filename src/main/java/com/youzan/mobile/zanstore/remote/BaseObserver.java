/*
 * Base RxJava 2 observer that turns any stream error into an ErrorResponseException and hands it
 * to the subclass's handleResponseError. It does nothing when no Context can be reached.
 * onSubscribe, onNext and onComplete are empty, so subclasses override only what they need.
 */
package com.youzan.mobile.zanstore.remote;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 配有检查错误功能的Observer，如果处理错误逻辑相同，请选择具体的子类继承
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private WeakReference<Context> contextRef;

    public Context getContext() {
        // Null either when the reference was never set or when its Context has been
        // garbage-collected.
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Context context = getContext();
        // A live Context is needed to load the localized message, so without one the error is
        // dropped and handleResponseError is not called.
        if (context == null) {
            return;
        }
        if (e instanceof ErrorResponseException) {
            handleResponseError((ErrorResponseException) e);
        } else if (e instanceof JsonSyntaxException) {
            // Gson parse failures get the same generic message and code as the fallback branch
            // below.
            ErrorResponseException exception = new ErrorResponseException(
                context.getString(R.string.zan_remote_request_failed),
                102401);
            handleResponseError(exception);
        } else {
            // TODO，需要更加细致的区分错误
            ErrorResponseException exception = new ErrorResponseException(
                context.getString(R.string.zan_remote_request_failed),
                102401);
            handleResponseError(exception);
        }
    }

    @Override
    public void onComplete() {
    }

    /**
     * 请求错误的处理逻辑
     */
    public abstract void handleResponseError(ErrorResponseException exception);
}
