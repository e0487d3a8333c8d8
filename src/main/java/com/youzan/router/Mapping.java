/*
 * Pairs a URI pattern with a value; two mappings are equal when this one's pattern matches the
 * other's URI, using Navigator's scheme, host and path wildcard rules.
 */
package com.youzan.router;

import android.net.Uri;

class Mapping<T> {
    protected Uri uri;
    private T value;

    T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Mapping
                && matches(((Mapping) o).uri);
    }

    @Override
    public String toString() {
        return String.format("%s->%s", uri.toString(), value);
    }

    boolean matches(Uri uri) {
        if (uri == null) return false;
        return Navigator.matchesPattern(uri, this.uri);
    }
}
