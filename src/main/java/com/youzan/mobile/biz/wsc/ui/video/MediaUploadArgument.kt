package com.youzan.mobile.biz.wsc.ui.video

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

/**
 * What an upload needs to know of one picked medium: its uri, what the content provider tells of
 * it, and its path and size.
 */
data class MediaUploadArgument(
        val uri: Uri,
        val mediaUrlMessage: MediaUrlMessage,
        val media: MediaFile
)

/** The provider's name, type and size of the medium; defaults where the provider has no answer. */
data class MediaUrlMessage(
        var fileSize: Long = 0,
        var fileName: String = "",
        var fileType: String = ""
)

/** The medium's path (the uri's path) and size in bytes. */
data class MediaFile(
        val path: String,
        val size: Long
)

/** Reads the name, type and size of the medium at [uri] from its content provider. */
fun createMediaUploadArgument(context: Context, uri: Uri): MediaUploadArgument {
    val resolver = context.contentResolver
    val message = MediaUrlMessage()
    message.fileType = resolver.getType(uri) ?: ""
    resolver.query(uri, null, null, null, null)?.use {
        if (it.moveToFirst()) {
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (sizeIndex >= 0) message.fileSize = it.getLong(sizeIndex)
            if (nameIndex >= 0) message.fileName = it.getString(nameIndex) ?: ""
        }
    }
    val path = uri.path ?: ""
    if (message.fileName.isEmpty()) {
        message.fileName = fileNameOf(path)
    }
    if (message.fileSize == 0L && path.isNotEmpty()) {
        val file = File(path)
        if (file.exists()) message.fileSize = file.length()
    }
    return MediaUploadArgument(uri, message, MediaFile(path, message.fileSize))
}

/** The last segment of a path, e.g. "/a/b/c.mp4" -> "c.mp4". */
fun fileNameOf(path: String): String = path.substringAfterLast('/')

/** The MD5 of the string's bytes as 32 lowercase hex digits. */
fun String.md5(): String {
    return BigInteger(1, MessageDigest.getInstance("MD5").digest(toByteArray()))
            .toString(16)
            .padStart(32, '0')
}
