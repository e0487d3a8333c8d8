/*
 * Loads card data for Tangram asynchronously. loadData reads an API path and query values from the
 * card's load JSON and calls the generic service endpoint. It parses the callServiceReponse string
 * as a JSON array and hands the parsed components to the callback. setParamsHolder and the
 * inherited engine must both be set before a card can load.
 */
package com.youzan.content.dispatch.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.youzan.content.dispatch.ContentAsyncLoader;
import com.youzan.content.dispatch.IWServiceCommonParamsHolder;
import com.youzan.content.dispatch.utils.Logger;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class WServiceAsyncLoader extends ContentAsyncLoader {

    private static final String TAG = "WServiceAsyncLoader";
    /**
     * Source of common request values. buildQueryMap copies from it only the names that the card
     * lists in biz_params.
     */
    private IWServiceCommonParamsHolder paramsHolder;

    public void setParamsHolder(IWServiceCommonParamsHolder paramsHolder) {
        this.paramsHolder = paramsHolder;
    }

    /**
     * Reads the card's JSON: uri becomes service_name and base_params is sent as a JSON string.
     * Each name in biz_params is copied from the common params, and skipped when the holder lacks
     * it. A missing required field or bad JSON returns null.
     */
    private HashMap<String, String> buildQueryMap(String load) {
        try {
            JsonParser jsonParser = new JsonParser();
            // A top-level value that is not an object fails this cast and lands in the catch,
            // which returns null.
            JsonObject jsonObject = (JsonObject) jsonParser.parse(load);
            if (jsonObject == null) {
                return null;
            }
            String name = jsonObject.get("name").getAsString();
            String uri = jsonObject.get("uri").getAsString();
            JsonObject baseParams = jsonObject.get("base_params").getAsJsonObject();
            JsonArray bizParams = jsonObject.getAsJsonArray("biz_params");

            // Example: a load of
            // {"api_path":"p","name":"n","uri":"svc","base_params":{"a":1},"biz_params":["x","y"]}
            // with common params {x:"7"} gives service_name=svc, params={"a":1} and x=7. y is
            // skipped.
            HashMap<String, String> map = new HashMap<>();
            map.put("service_name", uri);
            map.put("params", baseParams.toString());

            Map<String, String> queryMap = paramsHolder.getCommonParams();
            if (bizParams != null && bizParams.size() > 0) {
                for (JsonElement paramElement : bizParams) {
                    // A non-string entry, such as an object, throws here, and the whole map
                    // becomes null, not just that entry.
                    String param = paramElement.getAsString();
                    String value = queryMap.get(param);
                    if (value != null) {
                        map.put(param, value);
                    }
                }
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the card's api_path string, or null when the JSON is bad or has no api_path.
     */
    private String parseApiPath(String load) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = (JsonObject) jsonParser.parse(load);
            if (jsonObject == null) {
                return null;
            }
            return jsonObject.get("api_path").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void loadData(final Card card, @NonNull final AsyncLoader.LoadedCallback callback) {


        // These early returns, and the two below, call neither finish nor fail on the callback.
        if (paramsHolder == null) {
            return;
        }
        if (engine == null) {
            return;
        }

        // The load JSON is parsed here and again in buildQueryMap; both calls read the same
        // string.
        String apiPath = parseApiPath(card.load);

        if (apiPath == null || TextUtils.isEmpty(apiPath)) {
            Logger.debug(TAG, "Api path is null or empty...");
            return;
        }
        HashMap<String, String> fetchParams = buildQueryMap(card.load);
        if (fetchParams == null) {
            Logger.debug(TAG, "Query map is null...");
            return;
        }

        // The remote library's RemoteTransformer receives the engine's Context. Each reply is then
        // reduced to its inner response.
        CarmenServiceFactory.createService(FetchService.class).fetchWService(apiPath, fetchParams)
            .compose(new RemoteTransformer<WServiceResponse>(engine.getContext()))
            .map(new Function<WServiceResponse, WServiceResponse.Response>() {
                @Override
                public WServiceResponse.Response apply(WServiceResponse response)
                    throws Exception {
                    return response.response;
                }
            })
            .subscribe(new Consumer<WServiceResponse.Response>() {
                @Override
                public void accept(WServiceResponse.Response response)
                    throws Exception {
                    // A serviceResult that is not JSON array text throws here. RxJava 2 then
                    // routes that exception to the error consumer, so the callback gets fail
                    // instead of finish.
                    JSONArray cards = new JSONArray(response.serviceResult);
                    callback.finish(engine.parseComponent(cards));
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable)
                    throws Exception {
                    // On error the failure is logged and reported to the callback.
                    Logger.error(TAG, throwable.getMessage());
                    callback.fail(false);
                }
            });
    }
}
