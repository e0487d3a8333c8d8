package com.youzan.hotpatch.utils;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public class SPUtils {

    /**
     * Looks up SharedPreferences.Editor.apply() once via reflection.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class SharedPreferencesCompat {
        // The result of the lookup for "apply" in SharedPreferences.Editor is stored below
        private static final Method applyMethod = findApplyMethod();

        /**
         * Find SharedPreferences.Editor.apply method
         *
         * @return the apply method, or null if it does not exist
         */
        private static Method findApplyMethod() {
            try {
                Class clazz = SharedPreferences.Editor.class;
                // getMethod finds only public methods, including inherited ones, and this one
                // takes no parameters.
                return clazz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // apply() not available
            }

            // A null result tells callers that apply() could not be found.
            return null;
        }
    }
}
