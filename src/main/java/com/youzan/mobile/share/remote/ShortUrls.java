/*
 * Shortens a URL through a remote service and reports the result through a two-method callback.
 * shortenUrl makes the UrlShortService on first use. It then sends the request through
 * RemoteTransformer, maps the UrlResponse to its data.shortUrl field, and passes the one result to
 * onSuccess or any stream error to onFailure.
 */
package com.youzan.mobile.share.remote;

import android.content.Context;

import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.Subscriber;
import rx.functions.Func1;

public class ShortUrls {

    /**
     * Shared by every call; it stays null until the first shortenUrl call creates it, and later
     * calls reuse it.
     */
    private static UrlShortService urlShortService;

    public interface UrlShortCallback {
        void onFailure();
        void onSuccess(String shortenUrl);
    }

    public static void shortenUrl(Context context, String originalUrl, final UrlShortCallback callback) {
        if (urlShortService == null) {
            urlShortService = CarmenServiceFactory.createService(UrlShortService.class);
        }

        urlShortService.getShortUrl(originalUrl)
                .compose(new RemoteTransformer(context))
                .map(new Func1<UrlResponse, String>() {
                    @Override
                    public String call(UrlResponse urlResponse) {
                        // If data is null, RxJava's map turns the NullPointerException thrown here
                        // into an onError, so the caller gets onFailure.
                        return urlResponse.data.shortUrl;
                    }
                })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(String shortenUrl) {
                        callback.onSuccess(shortenUrl);
                    }
                });
    }
}
