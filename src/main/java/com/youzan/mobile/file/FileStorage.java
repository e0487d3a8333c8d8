/*
 * Keeps one static FileStorage holding a Gson; each init call replaces the previous instance.
 */
package com.youzan.mobile.file;

import com.google.gson.Gson;

public class FileStorage {

    private static FileStorage instance;
    private Gson gson;

    private FileMethod fileMethod;

    FileStorage(Gson gson) {
        this.gson = gson;
        fileMethod = new FileMethod();
    }

    public static void init(Gson gson) {
        instance = new FileStorage(gson);
    }

}
