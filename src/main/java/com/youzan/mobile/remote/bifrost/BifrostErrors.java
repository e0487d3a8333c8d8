package com.youzan.mobile.remote.bifrost;

import com.youzan.mobile.remote.exception.BifrostHttpException;

import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;

/**
 * What the Bifrost error-wrapping call adapters do with a failed call: an HTTP failure becomes a
 * BifrostHttpException, a backend failure learns its request, and every handler sees the result.
 */
public final class BifrostErrors {

    private BifrostErrors() {
    }

    public static Throwable wrap(Call<?> call, Throwable thrown, List<BifrostErrorHandler> handlers) {
        Throwable wrapped = thrown;
        if (thrown instanceof HttpException && ((HttpException) thrown).response() != null) {
            wrapped = new BifrostHttpException(call.request(), ((HttpException) thrown).response());
        } else if (thrown instanceof BifrostBackendException) {
            ((BifrostBackendException) thrown).setRawRequest(call.request());
        }
        if (handlers != null) {
            for (BifrostErrorHandler handler : handlers) {
                handler.handleError(wrapped);
            }
        }
        return wrapped;
    }
}
