/*
 * Keeps integers in one app-private SharedPreferences file named "cluster_storage" through a
 * single static instance; init must run before getInstance, which returns null until then. Every
 * put reuses one editor and is applied asynchronously.
 */
package com.youzan.mobile.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefs {

  private static SharedPrefs instance;

  private Gson gson;
  private SharedPreferences preferences;
  private SharedPreferences.Editor editor;

  public static void init(Context context, Gson gson) {
    instance = new SharedPrefs(context, gson);
  }

  private SharedPrefs(Context context, Gson gson) {
    preferences = context.getSharedPreferences("cluster_storage", Context.MODE_PRIVATE);
    editor = preferences.edit();

    this.gson = gson;
  }

  public static SharedPrefs getInstance() {
    return instance;
  }

  public SharedPrefs putInt(String key, int val) {
    editor.putInt(key, val);
    // apply updates the in-memory map at once and writes to disk in the background, so a getInt
    // right after this call already sees the new value.
    editor.apply();
    return this;
  }

  public int getInt(String key, int defaultVal) {
    return preferences.getInt(key, defaultVal);
  }
}
