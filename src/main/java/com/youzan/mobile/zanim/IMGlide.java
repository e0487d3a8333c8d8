package com.youzan.mobile.zanim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point for loading images with Glide that returns {@link GlideRequests}.
 *
 * @see Glide
 */
public final class IMGlide {

    private IMGlide() {
        // Utility class.
    }

    /**
     * Returns a request manager.
     *
     * @param context Any context.
     * @see com.bumptech.glide.Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast only holds when Glide has been set up to make GlideRequests managers; otherwise
        // it throws ClassCastException.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * Returns a request manager.
     *
     * @param view The view on which to wait for the requests (and from which to retrieve the context).
     * @see com.bumptech.glide.Glide#with(android.view.View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // The same cast rule as with(Context) applies here.
        return (GlideRequests) Glide.with(view);
    }
}
