/*
 * Captures the application Context when the platform creates this content provider and hands it
 * out statically through getGlobalContext. Every data operation is a stub that returns null or
 * zero.
 */
package com.youzan.device.printer.util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class ContextProvider : ContentProvider() {
    companion object {
        private lateinit var globalContext: Context

        @JvmStatic
        fun getGlobalContext(): Context {
            // Throws UninitializedPropertyAccessException if called before onCreate has run,
            // because globalContext is lateinit.
            return globalContext
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun onCreate(): Boolean {
        // The !! throws if the provider has no Context yet, so a null never gets stored.
        globalContext = context!!
        return true
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
