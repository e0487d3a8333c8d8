/*
 * Sets up the shared storage helpers for the app: one of the two initialize methods must run first
 * so that the preference, file and database singletons are ready before the getters hand them out.
 */
package com.youzan.mobile;

import android.content.Context;

import com.google.gson.Gson;
import com.youzan.mobile.db.Database;
import com.youzan.mobile.file.FileStorage;
import com.youzan.mobile.sharedprefs.SharedPrefs;

public class DataManager {

    /**
     * 初始化，使用默认的gson实例
     */
    public static void initialize(Context context) {
        initializeWithGson(context, new Gson());
    }

    public static SharedPrefs getSharedPrefs() {
        return SharedPrefs.getInstance();
    }

    public static Database getDatabase() {
        return Database.getInstance();
    }

    /**
     * 传入自定义的gson实例
     */
    public static void initializeWithGson(Context context, Gson gson) {
        // The application context is used so the singletons never hold on to the Activity or
        // Service they were given.
        context = context.getApplicationContext();
        SharedPrefs.init(context, gson);
        FileStorage.init(gson);
        Database.init(context);
    }
}
