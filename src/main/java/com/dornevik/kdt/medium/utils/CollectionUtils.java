package com.dornevik.kdt.medium.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Small helpers for collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Whether two collections hold the same elements (by equals), in any order and with the same
     * number of each. A null collection counts as empty.
     */
    public static boolean isEqual(Collection<?> a, Collection<?> b) {
        if (isEmpty(a) || isEmpty(b)) {
            return isEmpty(a) && isEmpty(b);
        }
        if (a.size() != b.size()) {
            return false;
        }
        List<Object> rest = new ArrayList<Object>(b);
        for (Object item : a) {
            if (!rest.remove(item)) {
                return false;
            }
        }
        return rest.isEmpty();
    }
}
