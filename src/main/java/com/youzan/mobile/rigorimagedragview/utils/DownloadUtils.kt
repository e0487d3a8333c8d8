/*
 * Helpers that take the file name from a path or URL and look for an already downloaded image in a
 * fixed folder under external storage. findCachedFile reduces the URL to its base name and creates
 * the folder if needed. It then returns the absolute path of the first .png, .jpg or .webp file
 * with that base name, or an empty string.
 */
package com.youzan.mobile.rigorimagedragview.utils

import android.os.Environment
import java.io.File

object DownloadUtils {


    /**
     * 从路径中获取文件名
     */
    fun getFileName(pathName: String): String {
        var filename = ""
        // Without a slash the result is empty, e.g. "a.png" gives "" while "/x/a.png" gives
        // "a.png".
        val start = pathName.lastIndexOf("/")
        if (start != -1) {
            filename = pathName.substring(start + 1)
        }
        return filename
    }

    /**
     * 从路径中获取文件名(不包括后缀名)
     */
    fun getFileNameWithoutExtension(pathName: String): String {
        var filename = ""
        val start = pathName.lastIndexOf("/")
        val end = pathName.lastIndexOf(".")
        // A dot before the last slash is not an extension; "/a.b/c" gives "" like "/a/c".
        if (start != -1 && end > start) {
            filename = pathName.substring(start + 1, end)
        } else if (start == -1 && end != -1) {
            filename = pathName.substring(0, end)
        }
        return filename
    }

    fun getDownloadDirectory(): String {
        val sdCardDir = Environment.getExternalStorageDirectory()
        return sdCardDir.path + File.separator + "exampleco"
    }

    fun findCachedFile(url: String): String {
        val fileName = getFileNameWithoutExtension(url)
        val downloadDirectory = getDownloadDirectory()
        val downloadDirectoryFile = File(downloadDirectory)
        if (!downloadDirectoryFile.exists()) {
            downloadDirectoryFile.mkdir()
        }
        // listFiles returns null if the directory is still missing or unreadable; then nothing
        // is cached.
        val files = downloadDirectoryFile.listFiles() ?: return ""
        val pngFileName = "$fileName.png"
        val webpFileName = "$fileName.webp"
        val jpgFileName = "$fileName.jpg"
        // The order listFiles returns decides which file wins when the same name exists with
        // several extensions.
        for (file in files) {
            val fileNameWithExtension = getFileName(file.path)
            if (pngFileName == fileNameWithExtension ||
                    jpgFileName == fileNameWithExtension ||
                    webpFileName == fileNameWithExtension) {
                return file.absolutePath
            }
        }
        return ""
    }


    interface DownloadListener {

    }
}
