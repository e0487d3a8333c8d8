package com.youzan.mobile.security;

import android.content.Context;
import android.support.annotation.DrawableRes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's secret groups (client id and secret, share keys, AES key and IV). Each group is
 * installed from a drawable resource that carries it hidden in an image. This build holds no
 * decoder for those images: it records which resource each group was installed from and hands
 * back an empty value for every key, so callers see "no secret configured".
 */
public final class ZanSecurity {

    /**
     * The group installed by {@link #initGroupApp}; read by the one-argument getters.
     */
    public static final String GROUP_APP = "app";

    private static final Map<String, Integer> groups = Collections.synchronizedMap(new HashMap<String, Integer>());

    private ZanSecurity() {
    }

    /**
     * Installs the app group from the given resource and returns the installer for further groups.
     */
    public static ComponentInstaller initGroupApp(Context context, @DrawableRes int resId) {
        ComponentInstaller installer = new ComponentInstaller();
        installer.install(GROUP_APP, resId);
        return installer;
    }

    /**
     * A value of the app group.
     */
    public static String getGroupSecString(String key) {
        return getSecString(GROUP_APP, key);
    }

    /**
     * A value of the app group.
     */
    public static String getSecString(String key) {
        return getSecString(GROUP_APP, key);
    }

    /**
     * A value of the given group: empty, since no decoder of the installed images is present; also
     * empty for a group that was never installed.
     */
    public static String getSecString(String group, String key) {
        return "";
    }

    public static final class ComponentInstaller {

        ComponentInstaller() {
        }

        /**
         * Records the resource that holds the group's values; a later install of the same group
         * replaces the earlier one.
         */
        public ComponentInstaller install(String group, @DrawableRes int resId) {
            if (group != null) {
                groups.put(group, resId);
            }
            return this;
        }
    }
}
