/*
 * Holds one shared instance; the private constructor prevents creating any others.
 */
package com.youzan.zanbizmenu.db.cache;

public final class DBVersionManager {

    public static final DBVersionManager instance = new DBVersionManager();

    private DBVersionManager() {

    }
}
