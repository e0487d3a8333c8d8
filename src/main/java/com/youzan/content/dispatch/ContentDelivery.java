package com.youzan.content.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows delivered content (a JSON array of cards) in a RecyclerView through Tangram, with cells
 * registered by name. The last content shown under a cache key is kept, so the page shows it when
 * no new content is given.
 */
public class ContentDelivery {

    private static final String TAG = "ContentDelivery";
    private static final String PREFS = "content_delivery_cache";

    private final RecyclerView container;
    private final Map<String, Class<? extends View>> cells;
    private TangramEngine engine;
    private String data;
    private String cacheKey;

    private ContentDelivery(EngineBuilder builder) {
        this.container = builder.container;
        this.cells = builder.cells;
    }

    /** Makes the engine with the registered cells and binds it to the container. */
    public ContentDelivery init() {
        ContentEngines.ensureTangram(container.getContext());
        TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(container.getContext());
        for (Map.Entry<String, Class<? extends View>> cell : cells.entrySet()) {
            builder.registerCell(cell.getKey(), cell.getValue());
        }
        engine = builder.build();
        engine.bindView(container);
        return this;
    }

    public ContentDelivery setData(String data) {
        this.data = data;
        return this;
    }

    /** Keeps the content shown under this key, for the next time no content is given. */
    public ContentDelivery bindCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public TangramEngine getEngine() {
        return engine;
    }

    private SharedPreferences prefs() {
        return container.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows the content (or the kept one) and starts the loads of its cards. */
    public ContentAction load() {
        if (engine == null) {
            init();
        }
        String content = data;
        if ((content == null || content.isEmpty()) && cacheKey != null) {
            content = prefs().getString(cacheKey, null);
        }
        JSONArray cards;
        try {
            cards = new JSONArray(content == null || content.isEmpty() ? "[]" : content);
        } catch (JSONException e) {
            Log.w(TAG, "content is no JSON array", e);
            return new ContentAction(false);
        }
        engine.setData(cards);
        ContentEngines.loadCards(engine);
        if (cacheKey != null && data != null) {
            prefs().edit().putString(cacheKey, data).apply();
        }
        return new ContentAction(true);
    }

    /** One showing of the content: whether it was shown, and a way to end the engine. */
    public class ContentAction {
        private final boolean shown;

        ContentAction(boolean shown) {
            this.shown = shown;
        }

        public boolean isShown() {
            return shown;
        }

        public void destroy() {
            if (engine != null) {
                engine.destroy();
            }
        }
    }

    public static class EngineBuilder {
        private final RecyclerView container;
        private final Map<String, Class<? extends View>> cells = new LinkedHashMap<>();

        public EngineBuilder(RecyclerView container) {
            this.container = container;
        }

        public <V extends View> EngineBuilder registerCell(String type, Class<V> viewClass) {
            cells.put(type, viewClass);
            return this;
        }

        public ContentDelivery build() {
            return new ContentDelivery(this);
        }
    }
}
