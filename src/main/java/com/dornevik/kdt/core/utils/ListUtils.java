/*
 * Null-tolerant list helpers: emptiness checks that treat null as empty, and a merge that appends
 * only elements not already present.
 */
package com.dornevik.kdt.core.utils;

import java.util.List;

/**
 * 对Java的List的提供了简单的补充
 */

public class ListUtils {

    /**
     * 判断List是否为空
     */
    public static boolean isEmpty(List obj) {
        return obj == null || obj.size() == 0;
    }

    /**
     * 判断List不为空
     */
    public static boolean isNotEmpty(List obj) {
        return !isEmpty(obj);
    }

    /**
     * Adds other's elements in order through addIfAbsent, so null lists are ignored, null elements
     * are skipped and duplicates are dropped, also within other: target [a] and other [a, b, b,
     * null] give [a, b].
     */
    public static void addAll(List<Object> target, List<Object> other) {
        if (target != null && other != null) {
            for (int i = 0; i < other.size(); i++) {
                addIfAbsent(target, other.get(i));
            }
        }
    }

    public static void addIfAbsent(List<Object> target, Object other) {
        if (target != null && other != null && !target.contains(other)) {
            target.add(other);
        }
    }

}
