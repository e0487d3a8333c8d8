/*
 * Opens biz-perm.db for the DAO schema; on a version upgrade it drops and re-creates every table,
 * discarding stored permissions.
 */
package com.youzan.bizperm;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

public class PermDBHelper extends DaoMaster.OpenHelper {
    private static final String NAME = "biz-perm.db";

    public PermDBHelper(Context context) {
        super(context, NAME);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // drop and re-create all tables
        DaoMaster.dropAllTables(db, true);
        // ifNotExists true is harmless right after the drop.
        DaoMaster.createAllTables(db, true);
    }
}
