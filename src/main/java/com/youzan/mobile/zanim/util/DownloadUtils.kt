package com.youzan.mobile.zanim.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.youzan.mobile.zanim.Factory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Files go to a "shopchat" folder on external storage.
 */
object DownloadUtils {

    /**
     * The object itself, for callers that reach it as DownloadUtils.instance.
     */
    @JvmField
    val instance: DownloadUtils = this
    interface DownloadListener {

        /**
         * 下载开始
         */
        fun onStart()

        /**
         * 下载成功
         */
        fun onSuccess()

        /**
         * 下载失败
         *
         * @param errorInfo：错误信息
         */
        fun onFail(errorInfo: String)

        /**
         * 下载进度
         *
         * @param progress：当前下载进度
         */
        fun onProgress(progress: Int)
    }

    /**
     * 从服务器下载文件.
     *
     * @param url：下载地址
     * @param destFileDir：本地文件路径
     * @param listener：监听器
     */
    fun downLoad(url: String, destFileDir: String,
                 listener: DownloadListener) {
        val request = Request.Builder().url(url).build()
        Factory.getInstance().getHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Callbacks are posted to the main thread; an IOException without a message falls
                // back to the exception text.
                Handler(Looper.getMainLooper()).post { listener.onFail(e.message ?: e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                var fos: FileOutputStream? = null
                var `is`: InputStream? = null
                val buf = ByteArray(2048)
                // Creates the shared download folder, but the output goes to destFileDir, which is
                // used as a full file path.
                val dirFile = File(getDownloadDir()) //新建一个目录
                if (!dirFile.exists()) dirFile.mkdirs()
                try {
                    Handler(Looper.getMainLooper()).post { listener.onStart() }
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    `is` = response.body()?.byteStream()
                    val fileSize = response.body()?.contentLength()
                    fos = FileOutputStream(destFileDir)
                    var curSize: Long = 0
                    while (true) {
                        val len = `is`!!.read(buf)
                        if (len == -1) {
                            fos.flush()
                            Handler(Looper.getMainLooper()).post { listener.onSuccess() }
                            break
                        }
                        fos.write(buf, 0, len)
                        curSize += len.toLong()
                        // A body without a length (null or -1) reports no progress.
                        if (fileSize != null && fileSize > 0) {
                            val progress = (curSize * 1.0F / fileSize * 100).toInt()
                            Handler(Looper.getMainLooper()).post { listener.onProgress(progress) }
                        }
                    }
                } catch (e: Exception) {
                    val error = e.toString()
                    Handler(Looper.getMainLooper()).post { listener.onFail(error) }
                } finally {
                    try {
                        // Both streams are closed quietly, so a close failure after onSuccess is
                        // never reported.
                        `is`?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        })

    }

    /**
     * 查找本地缓存的图片文件.
     *
     * @param url：服务器地址
     * @return String
     */
    fun findCachedFile(url: String): String {
        val fileName = getFileNameWithoutExtension(url)
        val dirFile = File(getDownloadDir()) //新建一个目录
        // listFiles returns null when the folder can't be read; then nothing is cached.
        if (!dirFile.exists()) dirFile.mkdir()
        var localFile: String? = null
        val files = dirFile.listFiles() ?: return ""
        val png = "$fileName.png"
        val webp = "$fileName.webp"
        val jpg = "$fileName.jpg"
        for (file in files) {
            val videoPath = file.path
            val videoName = getFileName(videoPath)
            // Matches only the .png, .jpg and .webp versions of the URL's base name; the first
            // match in listing order wins.
            if (png == videoName || jpg == videoName || webp == videoName) {
                localFile = file.absolutePath
                break
            }
        }
        return localFile ?: ""
    }

    /**
     * 获取URL的短文件名.

     * @param pathName
     * *
     * @return String:文件名，不包含扩展名
     */
    fun getFileNameWithoutExtension(pathName: String): String {
        var String = ""
        var startPos = pathName.lastIndexOf("/")
        val endPos = pathName.lastIndexOf(".")
        // The name runs from after the last "/" up to the last "."; with no "." after the last
        // "/" it returns "", so "/a.b/c" gives "" like "/a/c".
        if (startPos != -1 && endPos > startPos) {
            startPos += 1
            String = pathName.substring(startPos, endPos)
        } else if (startPos == -1 && endPos != -1) {
            String = pathName.substring(0, endPos)
        }

        return String
    }

    /**
     * 查找本地对应的文件.
     *
     * @param url：服务器地址
     * @return String
     */
    fun findFileByUrl(url: String): String {
        val fileName = getFileName(url)
        val dirFile = File(getDownloadDir()) //新建一个目录
        if (!dirFile.exists()) dirFile.mkdir()
        var localFile: String? = null
        val files = dirFile.listFiles()
        if (files != null) {
            for (file in files) {
                val videoPath = file.path
                val videoName = getFileName(videoPath)
                if (fileName == videoName) {
                    localFile = file.absolutePath
                    break
                }
            }
        }
        return localFile ?: ""
    }

    /**
     * 获取文件名.

     * @param pathName
     * *
     * @return String
     */
    fun getFileName(pathName: String): String {
        var String = ""
        val pos = pathName.lastIndexOf("/")
        // Without a "/" the result is "", not the whole input.
        if (pos != -1) {
            String = pathName.substring(pos + 1)
        }

        return String
    }

    /**
     * 获取下载目录.
     *
     * @return String
     */
    fun getDownloadDir(): String {
        val destFileDir = Environment.getExternalStorageDirectory()
        return destFileDir.path + File.separator + "shopchat"
    }

    /**
     * 压缩bitmap到1024kb
     *
     * @param bitmap the bitmap
     */
    fun compressBitmap(bitmap: Bitmap): ByteArray {
        val outputStream = ByteArrayOutputStream()
        var options = 100

        // 压缩到不大于1024kb
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream)
        val maxSize = 1024 * 1024
        // Quality drops by 10 per pass after each try; if still over 1 MB after quality 0, the loop
        // stops and the quality 0 result is returned.
        while (outputStream.size() > maxSize.toLong() && options >= 0) {
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, outputStream)
            options -= 10
        }

        return outputStream.toByteArray()
    }

    /**
     * 删除指定的文件.

     * @param context  : 当前上下文对象
     * *
     * @param filePath：要删除文件的绝对路径名
     * *
     * @return 成功true失败false
     */
    fun deleteFile(context: Context, filePath: String): Boolean {
        var isSuccess = false
        val file = File(filePath)
        if (file.exists() && file.isFile) {
            // When the delete succeeds, the MediaStore row for that path is removed as well.
            isSuccess = file.delete()
            if (isSuccess) context.contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", arrayOf(filePath))
        }
        return isSuccess

    }

    /**
     * 重命名文件
     * @param oldFilePath 要重命新名的元路径名
     * @param newPath 要重命名的新路径名
     *
     * @return 成功true失败false
     */
    fun renameFile(oldFilePath: String, newPath: String): Boolean {

        if (TextUtils.isEmpty(oldFilePath)) {
            return false
        }

        // Same file name means nothing to rename, which counts as success.
        if (getFileName(oldFilePath) == getFileName(newPath)) {

            return true
        }

        // Looks both files up by file name in the download folder only, not at the paths given.
        val oldName = findFileByUrl(oldFilePath)

        if (oldName.isEmpty()) {
            return false
        }

        val newName = findFileByUrl(newPath)
        // Refuses to overwrite a file that already has the new name.
        if (newName.isNotEmpty()) {
            return false
        }

        val oldFile = File(oldName)
        return oldFile.renameTo(File(oldFile.parent, getFileName(newPath)))
    }

    /**
     * 保存文件

     * @param filePath file path
     * *
     * @param is       输入流
     * *
     * @return boolean
     */
    fun saveStream(filePath: String, `is`: InputStream?): Boolean {
        var result = false
        if (`is` == null) {
            return false
        }
        var outputStream: FileOutputStream? = null
        var bufferedInputStream: BufferedInputStream? = null
        try {
            bufferedInputStream = BufferedInputStream(`is`)
            outputStream = FileOutputStream(filePath)
            val tmp = ByteArray(1024)
            var i = bufferedInputStream.read(tmp)
            while (i != -1) {
                outputStream.write(tmp, 0, i)
                i = bufferedInputStream.read(tmp)
            }
            result = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (outputStream != null) {
                    // Closing the buffered stream also closes the input stream passed in.
                    outputStream.flush()
                    outputStream.close()
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close()
                }
            } catch (e: Throwable) {
            }
        }
        return result
    }

    /**
     * Keeps a video just sent under the name its remote URL gives in the download folder, so
     * playing it back finds it there instead of downloading it.
     */
    fun cacheVideo(filePath: String?, url: String): Boolean {
        if (filePath == null || !File(filePath).exists()) return false
        File(getDownloadDir()).mkdirs()
        return saveStream(getDownloadDir() + File.separator + getFileName(url), File(filePath).inputStream())
    }

    /** The whole seconds of a duration the upload metadata gives as text: "12.7" gives "12". */
    fun parseDuration(duration: String): String = duration.toDouble().toInt().toString()
}
