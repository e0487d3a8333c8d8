package com.youzan.mobile.soloader

import android.content.Context

/**
 * Remembers which version of each zipped library has been unpacked, so that a library is fetched
 * again only when its config names another version.
 */
class FileLoaderPrefs(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("zan_so_loader", Context.MODE_PRIVATE)

    fun saveSoVersion(soName: String?, version: String) {
        if (soName == null) return
        prefs.edit().putString(soName, version).apply()
    }

    fun isSoVersionSaved(soName: String, version: String): Boolean = prefs.getString(soName, null) == version
}
