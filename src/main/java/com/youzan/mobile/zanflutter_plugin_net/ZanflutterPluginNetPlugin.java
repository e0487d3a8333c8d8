/*
 * Flutter method-channel handler that performs HTTP requests with OkHttp on behalf of Dart code.
 * An "initialize" call stores a token and a base URL. "GET" and "POST" calls check the url
 * argument, prefix it with the base URL, enqueue an asynchronous request and answer Dart with a
 * JSON string built from a PluginResponse. Network failures and HTTP responses of any status are
 * all delivered through success, so Dart tells them apart by the JSON fields rather than by a
 * channel error. One lazily built OkHttpClient serves every request of an instance, and replies
 * pass through MainThreadResult because OkHttp calls back on its own threads.
 */
package com.youzan.mobile.zanflutter_plugin_net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** ZanflutterPlugin plugin. */
public class ZanflutterPluginNetPlugin  implements MethodChannel.MethodCallHandler,FlutterPlugin {

  private static final String TAG = ZanflutterPluginNetPlugin.class.getSimpleName();

  /**
   * Serializes PluginResponse objects into the JSON string returned to Dart.
   */
  private Gson gson = new Gson();

  /**
   * Set by "initialize"; while it is null or empty the interceptor leaves request URLs unchanged,
   * and it is read at send time, so a later "initialize" also affects the already built client.
   */
  private String accessToken;

  /**
   * Set by "initialize"; resolveUrl prefixes it to every request url, or ignores it when empty.
   */
  private String baseUrl;

  /**
   * Built on the first request by getHttpClient and reused afterwards.
   */
  private OkHttpClient okHttpClient;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    // Registers a new plugin instance as the handler, so token, base URL and client state live on
    // that instance rather than on the one the engine attached.
    new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "zanflutter_plugin_net")
            .setMethodCallHandler(new ZanflutterPluginNetPlugin());
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Wraps the reply once per call so that every answer, including those sent from OkHttp
    // threads, reaches Flutter on the main thread.
    final MainThreadResult mainResult = new MainThreadResult(result);
    if (call.method.equals("initialize")){
      // Either argument may be absent, which leaves the field null and turns off token rewriting
      // or URL prefixing.
      configure(call.<String>argument("token") , call.<String>argument("base_url"));
      mainResult.success(null);
    } else if(call.method.equals("GET")) {
      Log.d(TAG,"Flutter Net GET arguments" + call.arguments);
      // Throws IllegalArgumentException for a missing or empty url before any request is made; the
      // exception leaves onMethodCall and no reply is posted through mainResult.
      validateUrl(call);
      get(call.<String>argument("url"), call.hasArgument("params") ? call.<Map<String,String>>argument("params"): null, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          // Only the exception message is set here; code and result keep whatever PluginResponse
          // holds by default.
          PluginResponse pluginResponse = new PluginResponse();
          pluginResponse.setMessage(e.getMessage());
          String json = gson.toJson(pluginResponse);
          Log.d(TAG,"Flutter GET onFailure: " + json);
          mainResult.success(json);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          PluginResponse pluginResponse = new PluginResponse();
          pluginResponse.setMessage(response.message());
          pluginResponse.setCode(response.code());
          ResponseBody body = response.body();
          // body.string() reads the whole body into memory; a null body yields a null result
          // field.
          pluginResponse.setResult(body == null ? null :  body.string());
          String json = gson.toJson(pluginResponse);
          Log.d(TAG,"Flutter GET onResponse: " + json);
          mainResult.success(json);

        }
      });

    } else if (call.method.equals("POST")) {
      validateUrl(call);
      // Values here may be any objects, because post sends each one as its toString() text.
      post(call.<String>argument("url"), call.hasArgument("params") ? call.<Map<String,Object>>argument("params"): null, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          PluginResponse pluginResponse = new PluginResponse();
          pluginResponse.setMessage(e.getMessage());
          String json = gson.toJson(pluginResponse);
          Log.d(TAG,"Flutter POST onFailure: " + json);
          mainResult.success(json);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          PluginResponse pluginResponse = new PluginResponse();
          pluginResponse.setMessage(response.message());
          pluginResponse.setCode(response.code());
          ResponseBody body = response.body();
          pluginResponse.setResult(body == null ? null: body.string());
          String json = gson.toJson(pluginResponse);
          Log.d(TAG,"Flutter POST onResponse: " + json);
          mainResult.success(json);

        }
      });
    } else {
      mainResult.notImplemented();
    }
  }

  /**
   * Lazily builds one client with a token-rewriting interceptor and 10-second connect, read and
   * write timeouts.
   */
  private OkHttpClient getHttpClient() {
    if (okHttpClient != null) {
      return okHttpClient;
    }
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Response response;
        // Without a token the request is sent as it is.
        if (TextUtils.isEmpty(accessToken)) {
           response = chain.proceed(chain.request());
        } else {
          // Replace any access_token query parameter with the configured token
          Request request = chain.request();
          HttpUrl oldUrl = request.url();
          // Drops every existing access_token query parameter before adding the configured one, so
          // exactly one remains; for example "?access_token=old&a=1" becomes
          // "?a=1&access_token=T".
          HttpUrl httpUrl = oldUrl.newBuilder().removeAllQueryParameters("access_token").
                  build().newBuilder().addQueryParameter("access_token",accessToken).build();
          Request newRequest = request.newBuilder().url(httpUrl).build();
          response = chain.proceed(newRequest);
        }
        return response.newBuilder().body(response.body()).build();
      }
    });

    builder.connectTimeout(10, TimeUnit.SECONDS);
    builder.readTimeout(10, TimeUnit.SECONDS);
    builder.writeTimeout(10, TimeUnit.SECONDS);
    okHttpClient = builder.build();
    return okHttpClient;
  }

  private void configure(String token, String baseurl) {
    this.accessToken = token;
    this.baseUrl = baseurl;
  }

  private void validateUrl(MethodCall call) {
    if (!call.hasArgument("url")) {
      throw  new IllegalArgumentException("must have url !!!");
    }
    String url = call.<String>argument("url");
    if (TextUtils.isEmpty(url)) {
      throw new IllegalArgumentException("request url wrong!!!");
    }
  }

  /**
   * Sends params as a form-urlencoded body, each value converted with toString(); a null map posts
   * an empty form.
   */
  public void post(String url, Map<String, Object> params, Callback callback) {
    FormBody.Builder formBuild = new FormBody.Builder();
    if (params != null) {
      for (Map.Entry<String,Object> entry: params.entrySet()) {
        formBuild.add(entry.getKey(), entry.getValue().toString());
      }
    }
    FormBody body = formBuild.build();
    Request request = new Request.Builder().
            url(resolveUrl(url)).post(body).build();
    // enqueue runs the call asynchronously and reports to callback on an OkHttp thread.
    getHttpClient().newCall(request).enqueue(callback);
  }

  /**
   * Appends params as encoded query parameters to the resolved URL; HttpUrl.get throws
   * IllegalArgumentException when the result is not a valid http or https URL.
   */
  public void get(String url, Map<String,String> params, Callback callback) {
    Request.Builder builder = new Request.Builder();
    HttpUrl.Builder httpUrl = HttpUrl.get(resolveUrl(url)).newBuilder();
    if (params != null) {
      for (Map.Entry<String,String> entry: params.entrySet()) {
        httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
      }
    }
    Request request = builder.url(httpUrl.build()).get().build();
    getHttpClient().newCall(request).enqueue(callback);
  }

  /**
   * Plain concatenation with no separator added: base "api/" and url "items" give "api/items",
   * while an empty or null base returns url unchanged.
   */
  private String resolveUrl(String url) {
    if (TextUtils.isEmpty(baseUrl)) {
      return url;
    }
    return baseUrl + url;
  }

  /**
   * Forwards each Result call to the wrapped one by posting it to the main looper, so callers may
   * reply from any thread.
   */
  private static class MainThreadResult implements MethodChannel.Result {
    private MethodChannel.Result delegate;
    private Handler handler;

    MainThreadResult(MethodChannel.Result delegate) {
      this.delegate = delegate;
      // Bound to the main looper whichever thread constructs the wrapper.
      handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          delegate.error(errorCode, errorMessage, errorDetails);
        }
      });
    }

    @Override
    public void notImplemented() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          delegate.notImplemented();
        }
      });
    }

    @Override
    public void success(final Object result) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          delegate.success(result);
        }
      });
    }
  }

}
