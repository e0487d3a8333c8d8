/*
 * Holds URI mappings in list order and returns the value of the first one whose pattern matches a
 * URI, or null when none matches.
 */
package com.youzan.router;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

class MappingNavigator<T> {
    final List<Mapping<T>> mappings = new ArrayList<>();

    T resolve(Uri url) {
        for (Mapping<T> mapping : mappings) {
            if (mapping.matches(url)) {
                return mapping.getValue();
            }
        }
        return null;
    }
}
