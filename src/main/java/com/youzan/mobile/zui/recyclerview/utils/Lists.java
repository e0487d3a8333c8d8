/*
 * A list size helper that counts a null list as 0 elements.
 */
package com.youzan.mobile.zui.recyclerview.utils;

import java.util.List;

public class Lists {
    public static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
