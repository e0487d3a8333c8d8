/*
 * Keeps one raw copy of the default configuration string under its own database key. backup writes
 * it and prints storage errors, and configuration reads it back or returns null.
 */
package com.youzan.mobile.configcenter.backup;

import com.youzan.mobile.DataManager;
import com.youzan.mobile.tools.ClusterException;

public class BackupSolution {

    private static final String PREF_KEY_CONFIG_DATA = "configcenter.backup.data";

    public static void backup(String data) {
        try {
            DataManager.getDatabase().put(PREF_KEY_CONFIG_DATA, data);
        } catch (ClusterException e) {
            e.printStackTrace();
        }
    }

    public static String configuration() {
        return DataManager.getDatabase().get(PREF_KEY_CONFIG_DATA, null);
    }
}
