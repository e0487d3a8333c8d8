/*
 * Lets Weex pages call remote APIs by relative path through CarmenService, and can keep responses
 * in ZWeexPref under a key derived from the url and params. get and post share one flow: validate,
 * build the cache key, reply at once from the cache when caching is asked for, then send the
 * request and reply again from the network result. With caching on, a fresh response that matches
 * the stored one by MD5 of its JSON is not sent; a first or changed response is stored and then
 * sent. cacheForURL only reads that cache.
 */
package com.youzan.mobile.weexmodule.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.CarmenResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.weexmodule.entity.PlainResults;
import com.youzan.mobile.weexmodule.http.CarmenService;
import com.youzan.mobile.weexmodule.util.JsonUtils;
import com.youzan.mobile.weexmodule.util.ZWeexPref;
import com.youzan.weex.extend.module.ZWXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * carmen接口模块
 */
public class ZanCarmenModule extends ZWXModule {

    /**
     * 判断两份数据是否一致
     */
    private boolean compareData(Object newest, Object oldSet) {
        // Serializes both objects with JsonUtils and compares the MD5 digests of the text, so the
        // answer depends on the serialized form that JsonUtils produces.
        return ZWeexPref.md5(JsonUtils.toJson(newest)).equals(ZWeexPref.md5(JsonUtils.toJson(oldSet)));
    }

    /**
     * 创建service
     */
    public static <T> T createService(Class<T> clz) {
        // Each request builds its service afresh through CarmenServiceFactory; this module keeps
        // no instance.
        return CarmenServiceFactory.createService(clz);
    }

    /**
     * 根据url获取缓存
     */
    @JSMethod(uiThread = false)
    public void cacheForURL(String uri, JSONObject param, final JSCallback callback) {
        if (null == callback) {
            return;
        }

        // Only a missing url gets an error reply; params are optional.
        if (null == param.get("url")) {
            callback.invoke(PlainResults.errorWithMessage("参数不能为空"));
            return;
        }

        Map<String, Object> map = new HashMap<>();
        if (param.getJSONObject("params") != null) {
            map = param.getJSONObject("params");
        }

        // Key example: url "a/b" with no params hashes "a/b" alone; with params it hashes "a/b"
        // followed by the JsonUtils text of the params, so the same url with other params uses a
        // different entry.
        String s = "";
        if (!map.isEmpty()) {
            s = JsonUtils.toJson(map);
        }

        String cacheKey = ZWeexPref.md5(param.getString("url") + s);

        // A hit replies with the stored object run through JSON.toJSON; a miss replies with an
        // empty error.
        if (ZWeexPref.getInstance().getObject(cacheKey) != null) {
            callback.invoke(PlainResults.successWithData(
                    JSON.toJSON(ZWeexPref.getInstance().getObject(cacheKey))));
        } else {
            callback.invoke(PlainResults.errorEmpty());
        }
    }

    @JSMethod(uiThread = false)
    public void get(JSONObject map, final JSCallback jsCallback) {
        if (null == jsCallback) {
            return;
        }

        if (null == map.get("url")) {
            jsCallback.invoke(PlainResults.errorWithMessage("参数不能为空"));
            return;
        }

        CarmenService carmenService = createService(CarmenService.class);

        Map<String, Object> params = new HashMap<>();
        // cache is read only when params are present, so a call without params never reads or
        // fills the cache, even when cache is "true".
        String cache = "";
        if (map.getJSONObject("params") != null) {
            params = map.getJSONObject("params");
            cache = map.getString("cache");
        }

        String s = "";
        if (!params.isEmpty()) {
            s = JsonUtils.toJson(params);
        }

        final String cacheKey = ZWeexPref.md5(map.getString("url") + s);

        // 即取即投缓存
        if (!TextUtils.isEmpty(cache) && "true".equals(cache) && ZWeexPref.getInstance().getObject(cacheKey) != null) {
            jsCallback.invoke(PlainResults.successWithData(
                    JSON.toJSON(ZWeexPref.getInstance().getObject(cacheKey))));
        }

        final String finalCache = cache;
        // The url goes into the path as given and the params become query parameters;
        // RemoteTransformer and BaseSubscriber both receive the page context.
        carmenService.getQuery(map.getString("url"), params)
                .compose(new RemoteTransformer<>(mWXSDKInstance.getContext()))
                .subscribe(new BaseSubscriber<CarmenResponse<Object>>(mWXSDKInstance.getContext()) {
                    @Override
                    public void handleError(ErrorResponseException exception) {
                        // Failures that BaseSubscriber passes here become an error reply that
                        // carries only the exception message.
                        jsCallback.invoke(PlainResults.errorWithMessage(exception.getMessage()));
                    }

                    @Override
                    public void onNext(CarmenResponse<Object> data) {
                        // A null payload, a server errorResponse, and a payload with neither
                        // response nor errorResponse all end in error replies; only a response
                        // gives a success reply.
                        if (data == null) {
                            jsCallback.invoke(PlainResults.errorEmpty());
                            return;
                        }
                        if (data.response != null) {
                            Object default_object = data.response;
                            // 对返回结果做转换
                            Object newest_object = JSON.toJSON(default_object);
                            if (!TextUtils.isEmpty(finalCache) && "true".equals(finalCache)) {
                                // 本地无数据 直接存
                                if (ZWeexPref.getInstance().getObject(cacheKey) == null) {
                                    ZWeexPref.getInstance().put(cacheKey, newest_object);
                                } else if (!compareData(newest_object, ZWeexPref.getInstance().getObject(cacheKey))) {
                                    // 数据有变化，更新缓存
                                    ZWeexPref.getInstance().put(cacheKey, newest_object);
                                } else {
                                    // 一样不回调
                                    return;
                                }
                            }

                            jsCallback.invoke(PlainResults.successWithData(newest_object));
                        } else if (data.errorResponse != null) {
                            BaseResponse.ErrorResponse error = data.errorResponse;
                            // The whole errorResponse becomes the reply's data and its msg the
                            // message; a null msg becomes "" in buildResult.
                            jsCallback.invoke(PlainResults.errorWithDataAndMessage(error, error.msg));
                        } else {
                            jsCallback.invoke(PlainResults.errorEmpty());
                        }
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void post(JSONObject map, final JSCallback jsCallback) {
        if (null == jsCallback) {
            return;
        }

        if (null == map.getString("url")) {
            jsCallback.invoke(PlainResults.errorWithMessage("参数不能为空"));
            return;
        }

        CarmenService carmenService = createService(CarmenService.class);

        Map<String, Object> params = new HashMap<>();
        String cache = "";
        if (map.getJSONObject("params") != null) {
            params = map.getJSONObject("params");
            cache = map.getString("cache");
        }

        String s = "";
        if (!params.isEmpty()) {
            s = JsonUtils.toJson(params);
        }

        final String cacheKey = ZWeexPref.md5(map.getString("url") + s);

        // 即取即投缓存
        if (!TextUtils.isEmpty(cache) && "true".equals(cache) && ZWeexPref.getInstance().getObject(cacheKey) != null) {
            jsCallback.invoke(PlainResults.successWithData(
                    JSON.toJSON(ZWeexPref.getInstance().getObject(cacheKey))));
        }

        final String finalCache = cache;
        // Same flow as get, except that the params are sent as form fields in a POST.
        carmenService.postForm(map.getString("url"), params)
                .compose(new RemoteTransformer<>(mWXSDKInstance.getContext()))
                .subscribe(new BaseSubscriber<CarmenResponse<Object>>(mWXSDKInstance.getContext()) {
                    @Override
                    public void handleError(ErrorResponseException exception) {
                        // Unlike in get, the error reply's data also carries the exception code
                        // and message, so pages can branch on the code.
                        HashMap<String, Object> res = new HashMap<>();
                        res.put("code", exception.code);
                        res.put("message", exception.getMessage());
                        jsCallback.invoke(PlainResults.errorWithDataAndMessage(res, exception.getMessage()));
                    }

                    @Override
                    public void onNext(CarmenResponse<Object> data) {
                        if (data == null) {
                            jsCallback.invoke(PlainResults.errorEmpty());
                            return;
                        }
                        if (data.response != null) {
                            Object default_object = data.response;
                            // 对返回结果做转换
                            Object newest_object = JSON.toJSON(default_object);
                            if (!TextUtils.isEmpty(finalCache) && "true".equals(finalCache)) {
                                // 本地无数据 直接存
                                if (ZWeexPref.getInstance().getObject(cacheKey) == null) {
                                    ZWeexPref.getInstance().put(cacheKey, newest_object);
                                } else if (!compareData(newest_object, ZWeexPref.getInstance().getObject(cacheKey))) {
                                    // 数据有变化，更新缓存
                                    ZWeexPref.getInstance().put(cacheKey, newest_object);
                                } else {
                                    // 一样不回调
                                    return;
                                }
                            }

                            jsCallback.invoke(PlainResults.successWithData(newest_object));
                        } else if (data.errorResponse != null) {
                            BaseResponse.ErrorResponse errorResponse = data.errorResponse;
                            // An empty or null msg is replaced by "" before the reply is built.
                            final String message = TextUtils.isEmpty(errorResponse.msg) ? "" : errorResponse.msg;
                            jsCallback.invoke(PlainResults.errorWithDataAndMessage(errorResponse, message));
                        } else {
                            jsCallback.invoke(PlainResults.errorEmpty());
                        }
                    }
                });
    }
}
