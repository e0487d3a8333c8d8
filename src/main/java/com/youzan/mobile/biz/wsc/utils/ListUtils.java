package com.youzan.mobile.biz.wsc.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list checks of the goods module.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /** Appends the other list's items to the target; nulls on either side add nothing. */
    public static <T> void addAll(List<T> target, List<? extends T> other) {
        if (target == null || other == null) {
            return;
        }
        target.addAll(other);
    }
}
