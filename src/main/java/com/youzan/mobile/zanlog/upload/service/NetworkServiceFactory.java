/*
 * Builds Retrofit service proxies that turn replies into Gson objects and return RxJava
 * Observables, with one variant that also reports download progress. In that variant a network
 * interceptor swaps each response body for a ProgressResponseBody. That body wraps its source so
 * every read adds to a running byte count and posts the count to the listener on the main thread.
 */
package com.youzan.mobile.zanlog.upload.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youzan.mobile.zanlog.upload.ProgressListener;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkServiceFactory {

    /**
     * Passes length and type straight to the wrapped body and adds counting only to the byte
     * stream.
     */
    static class ProgressResponseBody extends ResponseBody {

        final ResponseBody responseBody;
        /**
         * Held weakly so a pending download does not keep the listener alive; once the listener is
         * collected, updates stop.
         */
        final WeakReference<ProgressListener> listenerRef;
        private BufferedSource bufferedSource;
        Handler handler = new Handler(Looper.getMainLooper());

        ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Built once and reused, so every reader shares one counting wrapper and a second call
            // does not reset the total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {

                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // The end-of-stream -1 is not added: for reads of 8192, 4000 and then -1 the
                    // total goes 8192, 12192, 12192, and only the last update reports done.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                    final ProgressListener listener = listenerRef.get();
                    if (null != listener) {
                        // Progress is reported on the main thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // totalBytesRead is read when the runnable runs, not when it is
                                // posted, so a queued update can show a later total; contentLength
                                // is -1 when the length is unknown.
                                listener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                            }
                        });
                    }
                    return bytesRead;
                }
            };
        }
    }

    public static <T> T createService(Context context, Class<T> clazz, String httpUrl) {
        return new Retrofit.Builder()
                .baseUrl(httpUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(clazz);
    }

    public static <T> T createServiceWithProgress(Context context, Class<T> clazz, String httpUrl, final ProgressListener listener) {

        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();


        return new Retrofit.Builder()
                .baseUrl(httpUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build().create(clazz);
    }

}
