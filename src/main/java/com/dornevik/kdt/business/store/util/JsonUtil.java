/*
 * Declares an empty class holding an empty nested AddStoreKey class.
 */
package com.dornevik.kdt.business.store.util;

public class JsonUtil {

    public static class AddStoreKey {
    }

}
