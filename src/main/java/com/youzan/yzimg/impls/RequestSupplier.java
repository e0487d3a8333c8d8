package com.youzan.yzimg.impls;

import android.net.Uri;

/**
 * Rewrites the URI of each image request before it goes to the pipeline. Subclasses return the
 * URI to request; a failure keeps the original one.
 */
public abstract class RequestSupplier {

    public abstract Uri filterUri(Uri uri) throws Exception;

    /** The URI to request for the given one: the filtered one, or the given one when filtering fails. */
    public final Uri supply(Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            Uri result = filterUri(uri);
            return result == null ? uri : result;
        } catch (Exception e) {
            return uri;
        }
    }
}
