/*
 * Builds an android.net.Uri in a fixed order: withScheme sets the scheme and returns a Schemed
 * step whose authority call hands back the builder, so scheme and authority are set before any
 * path or query parameter. Each later method changes the one Uri.Builder and returns this for
 * chaining, and build() turns the collected parts into a Uri.
 */
package com.youzan.mobile.zanrouter;

import android.net.Uri;

public class ZanRouterUri {

    protected Uri.Builder uriBuilder = new Uri.Builder();

    private ZanRouterUri() {
    }

    public static Schemed withScheme(String scheme) {
        final ZanRouterUri lRouterUri = new ZanRouterUri();
        lRouterUri.uriBuilder.scheme(scheme);
        return new Schemed() {
            @Override
            public ZanRouterUri authority(String authority) {
                lRouterUri.uriBuilder.authority(authority);
                return lRouterUri;
            }
        };
    }

    public ZanRouterUri path(String path) {
        // Uri.Builder.path replaces any earlier path rather than appending to it.
        uriBuilder.path(path);
        return this;
    }

    public ZanRouterUri appendQueryParam(String key, String value) {
        uriBuilder.appendQueryParameter(key, value);
        return this;
    }

    public ZanRouterUri appendQueryParam(String key, int value) {
        // The int is stored as its decimal text, e.g. 42 becomes "42".
        uriBuilder.appendQueryParameter(key, String.valueOf(value));
        return this;
    }

    public Uri build() {
        return uriBuilder.build();
    }

    public interface Schemed {
        ZanRouterUri authority(String authority);
    }
}
