package com.youzan.yzimg.impls;

import android.content.Context;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.youzan.yzimg.interfaces.ImageLoaderManager;

/**
 * Starts Fresco's image pipeline for the app, once. The app may have started Fresco itself with
 * its own settings; it then sets frescoInitialized and init leaves the pipeline as it is.
 */
public class FrescoLoaderManager implements ImageLoaderManager {

    private static final FrescoLoaderManager INSTANCE = new FrescoLoaderManager();

    /** init has run: image views may be made. */
    public static volatile boolean initialized = false;

    /** Fresco was started (by init or by the app). */
    public static volatile boolean frescoInitialized = false;

    private static volatile RequestSupplier requestSupplier;

    public static FrescoLoaderManager getInstance() {
        return INSTANCE;
    }

    static RequestSupplier getRequestSupplier() {
        return requestSupplier;
    }

    /** Whether images can be requested now. */
    static boolean isPipelineReady() {
        return Fresco.hasBeenInitialized();
    }

    @Override
    public ImageLoaderManager setRequestSupplier(RequestSupplier supplier) {
        requestSupplier = supplier;
        return this;
    }

    @Override
    public synchronized void init(Context context) {
        if (!frescoInitialized && !Fresco.hasBeenInitialized() && context != null) {
            try {
                Fresco.initialize(context.getApplicationContext());
            } catch (Throwable t) {
                // without the pipeline the views still show their drawables
                Log.w("YzImg", "Fresco could not start", t);
            }
        }
        frescoInitialized = Fresco.hasBeenInitialized() || frescoInitialized;
        initialized = true;
    }
}
