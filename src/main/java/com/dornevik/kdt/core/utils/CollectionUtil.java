package com.dornevik.kdt.core.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtil {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** Adds every element of source to target; a null on either side adds nothing. */
    public static <T> void addAll(List<T> target, List<? extends T> source) {
        if (target != null && source != null) {
            target.addAll(source);
        }
    }

    public static <T> void appendAll(List<T> target, List<? extends T> source) {
        addAll(target, source);
    }
}
