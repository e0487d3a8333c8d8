package com.youzan.content.dispatch;

import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.support.async.AsyncLoader;

/**
 * Fills a card whose template names a "load" key; it gets the engine that shows the cards, to turn
 * loaded data into cells.
 */
public abstract class ContentAsyncLoader implements AsyncLoader {

    protected TangramEngine engine;

    public void setEngine(TangramEngine engine) {
        this.engine = engine;
    }

    public TangramEngine getEngine() {
        return engine;
    }
}
