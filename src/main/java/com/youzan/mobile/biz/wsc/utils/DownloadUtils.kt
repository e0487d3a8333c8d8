/*
 * Downloads files with OkHttp and finds earlier images in one shared folder, "youzan" under
 * external storage, by matching path names. getBaseName and getFileName decide what counts as a
 * match for both lookups. Download events move from OkHttp's worker thread to the main looper,
 * where the DownloadListener gets each callback. Bitmaps are re-encoded as JPEG with falling
 * quality until they fit under 1 MiB.
 */
package com.youzan.mobile.biz.wsc.utils

import android.graphics.Bitmap
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object DownloadUtils {
    /**
     * 封装 okhttp 文件下载
     */
    fun downloadFile(url: String, destFileDir: String, listener: DownloadListener) {

        val request = Request.Builder()
                .url(url)
                .build()

        val okHttpClient = OkHttpClient()
        // OkHttp calls back on its own worker thread, so each listener call is posted to the main
        // looper, which keeps them in posting order.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Handler(Looper.getMainLooper()).post {
                    // An IOException without a message falls back to the exception text.
                    listener.onFail(e.message ?: e.toString())
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val buf = ByteArray(2048)

                // Only the shared folder is created here; destFileDir is opened as the output file
                // itself, so its parent must already exist.
                val file = File(getDownloadDir())
                if (!file.exists()) {
                    file.mkdirs()
                }
                var inputStream: InputStream? = null
                var fileOutputStream: FileOutputStream? = null

                try {
                    // This is posted before any byte is read, so onStart comes before every
                    // onProgress and before the final onFinish or onFail.
                    Handler(Looper.getMainLooper()).post {
                        listener.onStart()
                    }

                    // A missing body leaves inputStream null; the read below then throws, and the
                    // catch reports it through onFail.
                    inputStream = response.body()?.byteStream()
                    val total = response.body()?.contentLength()
                    fileOutputStream = FileOutputStream(destFileDir)

                    /**
                     * [offset] 偏移量
                     */
                    var offset: Long = 0

                    while (true) {

                        val len = inputStream!!.read(buf)

                        if (len == -1) {
                            break
                        }

                        //这个是与下载的文件相关,就是保存下载的文件(名字会覆盖)
                        fileOutputStream.write(buf, 0, len)
                        offset += len
                        // With total 4096 and offset 2048, progress is 50. An unknown length of -1
                        // reports no progress.
                        if (total != null && total > 0) {
                            val progress = (offset * 1.0f / total * 100).toInt()

                            // One post is made per chunk read, so a 1 MiB body at up to 2048 bytes
                            // per read yields at least 512 progress posts.
                            Handler(Looper.getMainLooper()).post {
                                listener.onProgress(progress)
                            }
                        }
                    }

                    // onFinish is posted only after every byte is written and flushed; a failure
                    // anywhere earlier gives onFail instead.
                    fileOutputStream.flush()
                    Handler(Looper.getMainLooper()).post {
                        listener.onFinish()
                    }

                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post {
                        listener.onFail(e.toString())
                    }

                } finally {
                    // Both streams are closed on every path, and close errors are dropped so they
                    // cannot replace the reported outcome.
                    inputStream?.let {
                        try {
                            it.close()
                        } catch (ignored: IOException) {
                        }
                    }
                    fileOutputStream?.let {
                        try {
                            it.close()
                        } catch (ignored: IOException) {
                        }
                    }

                }
            }
        })
    }

    /**
     * Looks in the shared folder for an earlier download of the same image under a png, jpg or
     * webp extension. For "x/photo.gif" it matches "photo.png", "photo.jpg" or "photo.webp" and
     * returns that file's absolute path, or else an empty string.
     */
    fun findCachedFile(url: String): String {
        // 1.取图片名, 不含扩展名
        val baseName = getBaseName(url)

        // 2.扫描目录查找
        val findFileName = ""
        val downLoadDir = getDownloadDir()
        val cacheDir = File(downLoadDir)
        if (!cacheDir.exists()) {
            // If mkdir fails, listFiles below returns null and the method returns an empty string.
            cacheDir.mkdir()
        }

        // 3.对齐扩展名判断 存在则返回文件名（无需重下）
        val files = cacheDir.listFiles() ?: return findFileName

        val pngName = "$baseName.png"
        val webpName = "$baseName.webp"
        val jpgName = "$baseName.jpg"
        // The first listed file that matches any of the three names wins. listFiles gives no set
        // order, so when two extensions are cached, either may be returned.
        for (file in files) {
            val fileName = getFileName(file.path)

            if (pngName == fileName) {
                return file.getAbsolutePath()
            } else if (jpgName == fileName) {
                return file.getAbsolutePath()
            } else if (webpName == fileName) {
                return file.getAbsolutePath()
            }
        }

        return findFileName
    }

    // 仅提取文件名，不带扩展名
    fun getBaseName(pathName: String): String {
        // The name starts after the last slash and ends at the first dot after it, so "a/b/c.jpg"
        // gives "c", matching getFileName. No dot in the name gives an empty string.
        var index = pathName.lastIndexOf("/")
        val dotIndex = pathName.indexOf(".", index + 1)

        return when {
            index != -1 && dotIndex != -1 -> pathName.substring(index + 1, dotIndex)

            // With no slash, index is -1, so the dot search starts at 0 and "c.tar.gz" gives "c".
            dotIndex != -1 -> pathName.substring(0, dotIndex)

            else -> ""
        }
    }

    /**
     * Matches on the exact name after the last slash, and the first hit wins.
     */
    fun findFileByUrl(url: String): String {
        val fileName = getFileName(url)
        var findFileName = ""
        val downLoadDir = getDownloadDir()
        val cacheDir = File(downLoadDir)
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        // A null listing, as for a folder that could not be made, returns an empty string.
        val files = cacheDir.listFiles() ?: return ""
        for (file in files) {
            val name = getFileName(file.path)
            if (fileName == name) {
                findFileName = file.getAbsolutePath()
                break
            }
        }
        return findFileName
    }

    /**
     * Drops everything up to the last slash, so "/sdcard/a.jpg" gives "a.jpg".
     * Without a slash the result is empty.
     */
    fun getFileName(pathName: String): String {
        val index = pathName.lastIndexOf("/")
        return if (index != -1) {
            pathName.substring(index + 1)
        } else ""
    }

    /**
     * The download folder check and both lookups build on this path, so changing it moves the
     * whole cache.
     */
    fun getDownloadDir(): String {
        val cacheDir = Environment.getExternalStorageDirectory()
        return cacheDir.path + File.separator + "youzan"
    }

    /**
     * 压缩BitMap到1M以下的图片
     *
     * @param bitmap 要压缩的图片
     * @return 压缩后的 JPEG 字节
     */
    fun compressToJpegBytes(bitmap: Bitmap): ByteArray {

        val outputStream = ByteArrayOutputStream()
        //参数100表示不压缩，把压缩后的数据放到outputStream中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        var options = 100
        // Quality drops by 10 per pass (100, 90, ...). If still over 1 MiB after quality 0,
        // the loop stops and the quality 0 result is returned.
        while (outputStream.size() > 1024 * 1024 && options >= 0) {
            // reset drops the previous encoding, so the returned array holds only the last
            // attempt's bytes.
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream)
            options -= 10
        }
        return outputStream.toByteArray()
    }

    interface DownloadListener {

        fun onStart()

        /**
         * Gets a percentage from 0 to 100, reported only when the response length is known.
         */
        fun onProgress(progress: Int)

        fun onFinish()

        /**
         * Gets the exception message or its toString. A failed request calls it without onStart.
         */
        fun onFail(errorInfo: String)

    }
}
