package com.youzan.hotpatch.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.youzan.hotpatch.exception.CarmenException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP calls of the patch service. Replies are gateway JSON ({"response": ...} or
 * {"error_response": {...}}), parsed into the CommonResponse type the callback declares; the
 * callbacks run on the main thread.
 */
public class RequestApi {

    public interface Callback<T> {
        /**
         * Gets the "response" part of the reply.
         */
        <M> void onSuccess(M data);

        void onError(Throwable e);
    }

    public interface DownCallback {
        void onSuccess();

        void onError(Throwable ex);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public <T> void fetchJson(String url, final Callback<T> callback) {
        Request request = new Request.Builder().url(url).get().build();
        enqueueJson(request, callback);
    }

    public <T> void postForm(String url, Map<String, String> params, final Callback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        enqueueJson(request, callback);
    }

    /**
     * Writes the body to path; an existing file is replaced.
     */
    public void downloadFile(String url, final String path, final DownCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    File file = new File(path);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } catch (final IOException e) {
                    postError(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void postError(final DownCallback callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    private <T> void enqueueJson(Request request, final Callback<T> callback) {
        final Type type = responseType(callback);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    CommonResponse<?> parsed = gson.fromJson(body.string(), type);
                    if (parsed == null) {
                        throw new IOException("empty reply");
                    }
                    if (parsed.error_response != null) {
                        throw new CarmenException(parsed.error_response);
                    }
                    final Object data = parsed.response;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    deliverError(callback, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void deliverError(final Callback<T> callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }

    /**
     * The CommonResponse type the callback was declared with (e.g. CommonResponse&lt;PatchInfo&gt;),
     * read from the callback class's generic interface; plain CommonResponse otherwise.
     */
    private static Type responseType(Object callback) {
        for (Type t : callback.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType
                    && ((ParameterizedType) t).getRawType() == Callback.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType || arg == CommonResponse.class) {
                    return arg;
                }
            }
        }
        return CommonResponse.class;
    }
}
