/*
 * Abstract RxJava 2 observer for remote calls. It holds its Context only weakly and turns errors
 * into an ErrorResponseException passed to the subclass's onResponseError. The subscription, item
 * and completion callbacks do nothing here, so subclasses override onNext to consume results.
 */
package com.youzan.mobile.zancashier.remote;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * A weak reference keeps this observer from holding the context reachable, so getContext may
     * return null once it is collected.
     */
    private WeakReference<Context> contextRef;

    public BaseObserver(Context context){
        this.contextRef = new WeakReference<>(context);
    }

    public Context getContext(){
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable t) {
        // Errors that arrive after the context is gone are dropped silently, because the fallback
        // message cannot be resolved without a context.
        Context context = getContext();
        if (context == null){
            return;
        }
        // An ErrorResponseException is passed through unchanged. Anything else, including a JSON
        // parse failure, becomes a request-failed error with code 102401.
        if (t instanceof ErrorResponseException) {
            onResponseError((ErrorResponseException) t);
        } else if(t instanceof JsonSyntaxException){
            onResponseError(new ErrorResponseException(context.getString(R.string.zan_remote_request_failed), 102401));
        }else {
            onResponseError(new ErrorResponseException(context.getString(R.string.zan_remote_request_failed), 102401));
        }
    }

    public abstract void onResponseError(ErrorResponseException e);
}
