/*
 * Turns a JSON template into the cards a Tangram engine shows. Builder collects the cell types,
 * click support, card processor and data loader, makes and binds the engine, and build() wires the
 * extras into it. start() and Handle.refresh() both run show(), which parses the template, passes
 * each object card through the processor, hands the result to the engine and then starts the loads
 * of the cards that name one. Handle.destroy() ends the engine, which the dispatcher, its handles
 * and the loader share.
 */
package com.youzan.content.dispatch;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.support.SimpleClickSupport;
import com.tmall.wireless.tangram.support.async.CardLoadSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a page of cards from a JSON template in a RecyclerView through Tangram: the cells are
 * registered by type, each card of the template passes the card processor, and cards with a
 * "load" key are filled by the data loader. start() shows the page; its handle refreshes or ends
 * it.
 */
public class ContentDispatcher {

    private static final String TAG = "ContentDispatcher";

    private final TangramEngine engine;
    private final String template;
    private final CardProcessor cardProcessor;
    private final int mode;
    private final String business;
    private final String name;

    /**
     * Copies the builder's settings at build time, so later setter calls on the builder don't
     * reach this dispatcher.
     */
    private ContentDispatcher(Builder builder, String name) {
        this.engine = builder.engine;
        this.template = builder.template;
        this.cardProcessor = builder.cardProcessor;
        this.mode = builder.mode;
        this.business = builder.business;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBusiness() {
        return business;
    }

    public int getMode() {
        return mode;
    }

    public TangramEngine getEngine() {
        return engine;
    }

    /** Shows the template's cards and starts the loads. */
    public Handle start() {
        show();
        return new Handle();
    }

    private void show() {
        // Without an engine nothing is shown, but start() still returns a handle.
        if (engine == null) {
            return;
        }
        JSONArray cards;
        try {
            // A null or empty template shows an empty page.
            cards = new JSONArray(template == null || template.isEmpty() ? "[]" : template);
        } catch (JSONException e) {
            Log.w(TAG, "template of " + name + " is no JSON array", e);
            // A malformed template also falls back to an empty array, so the engine is cleared
            // rather than left with its old cards.
            cards = new JSONArray();
        }
        JSONArray shown = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (card == null) {
                continue;
            }
            // The processor may return the card changed, another card, or null to leave the card
            // out.
            JSONObject processed = cardProcessor == null ? card : cardProcessor.process(card);
            if (processed != null) {
                shown.put(processed);
            }
        }
        engine.setData(shown);
        // Runs after setData because loads start only for cards the engine now holds, and only if
        // build() registered a loader.
        ContentEngines.loadCards(engine);
    }

    /** A started page: refresh shows the template again and reloads; destroy ends the engine. */
    public class Handle {

        /**
         * Parses and shows the same template again, then starts the loads of cards that are
         * neither loaded nor loading.
         */
        public void refresh() {
            show();
        }

        public void destroy() {
            if (engine != null) {
                engine.destroy();
            }
        }
    }

    public static class Builder {
        private final RecyclerView container;
        /**
         * Insertion order keeps the cells in the order given; a type registered twice keeps its
         * last view class.
         */
        private final Map<Integer, Class<? extends View>> cells = new LinkedHashMap<>();
        private TangramEngine engine;
        private String template;
        private int mode;
        private SimpleClickSupport clickSupport;
        private CardProcessor cardProcessor;
        private CardDataLoader dataLoader;
        private String business;

        public Builder(RecyclerView container) {
            this.container = container;
        }

        /**
         * Only cells registered before initEngine() reach the engine.
         */
        public <V extends View> Builder registerCell(int type, Class<V> viewClass) {
            cells.put(type, viewClass);
            return this;
        }

        /** Makes the engine with the cells registered so far and binds it to the container. */
        public Builder initEngine() {
            // Tangram is set up app-wide once, before the first engine is built.
            ContentEngines.ensureTangram(container.getContext());
            TangramBuilder.InnerBuilder builder = TangramBuilder.newInnerBuilder(container.getContext());
            for (Map.Entry<Integer, Class<? extends View>> cell : cells.entrySet()) {
                builder.registerCell(cell.getKey(), cell.getValue());
            }
            engine = builder.build();
            engine.bindView(container);
            return this;
        }

        public Builder setTemplate(String template) {
            this.template = template;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setClickSupport(SimpleClickSupport clickSupport) {
            this.clickSupport = clickSupport;
            return this;
        }

        public Builder setCardProcessor(CardProcessor cardProcessor) {
            this.cardProcessor = cardProcessor;
            return this;
        }

        public Builder setDataLoader(CardDataLoader dataLoader) {
            this.dataLoader = dataLoader;
            return this;
        }

        public Builder setBusiness(String business) {
            this.business = business;
            return this;
        }

        public ContentDispatcher build(String name) {
            // Without an explicit initEngine() the engine is made here, with every registered
            // cell.
            if (engine == null) {
                initEngine();
            }
            if (clickSupport != null) {
                engine.addSimpleClickSupport(clickSupport);
            }
            if (dataLoader != null) {
                // The loader gets the engine first, so it can turn loaded data into cells.
                dataLoader.setEngine(engine);
                // Registering CardLoadSupport is what lets loadCards find the loader; without a
                // loader, show() starts no loads.
                engine.register(CardLoadSupport.class, new CardLoadSupport(dataLoader));
            }
            return new ContentDispatcher(this, name);
        }
    }
}
