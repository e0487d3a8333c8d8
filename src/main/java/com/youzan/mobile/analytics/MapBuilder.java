package com.youzan.mobile.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event parameter maps passed to {@link ZanAnalytics#onEventWithParams}.
 */
public final class MapBuilder {

    private MapBuilder() {
    }

    /** A new mutable map holding the one pair. */
    public static Map<String, Object> of(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
