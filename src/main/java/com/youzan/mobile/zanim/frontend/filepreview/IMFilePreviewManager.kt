/*
 * Maps a remote file URL to a local path under external storage, named by the MD5 of the URL plus
 * a recognised document extension. It opens such files with the X5 viewer or falls back to
 * FileChoosePreviewTypeActivity, which receives the FileInfo under fileInfoKey.
 * openWithExternalApp instead hands the file to another app through a FileProvider URI.
 */
package com.youzan.mobile.zanim.frontend.filepreview

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.youzan.mobile.zanim.R

import java.io.File
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object IMFilePreviewManager {
    private val kbSize = (1024).toLong()
    private val mbSize = kbSize * 1024
    private val gbSize = mbSize * 1024
    private val fileInfoKeyValue = "FILE_INFO"
    val fileInfoKey: String
        get() = fileInfoKeyValue

    /**
     * 预览文件
     *
     * @param fileInfo 有使用x5浏览器，否则使用自带的PDF浏览器或者android自带的打开外链的方式打开
     */
    fun previewFile(context: Context, fileInfo: FileInfo) {
        // X5 is used when its view init succeeded or QbSdk reports its core as ready. Any
        // exception while opening it falls back to the activity.
        if (X5Manager.isAvailable()) {
            try {
                // A null localPath makes the !! throw inside the try, so that case also ends in
                // the preview activity.
                X5Manager.openFile(context, fileInfo.localPath!!)
            } catch (e: Exception) {
                Log.d("ZanIM", "previewFile ${e.localizedMessage}")
                startPreviewActivity(context, fileInfo)
            }
        } else {
            startPreviewActivity(context, fileInfo)
        }
    }

    /**
     * 文件存放的根目录
     */
    private fun getDownloadDir(): String {
        val dir = Environment.getExternalStorageDirectory().toString() + "/youzan/IM/download/file/"
        return dir
    }

    /**
     * 根据文件名获取MIME类型
     */
    private fun getMimeType(fileName: String): String {
        // Only .pdf, .ppt/.pptx and .doc/.docx map to a type, and pptx and docx share the ppt and
        // doc types. Any other name yields an empty string, which makes openWithExternalApp return
        // without acting.
        return when {
            fileName.endsWith(".pdf") -> "application/pdf"
            fileName.endsWith(".ppt") || fileName.endsWith(".pptx") -> "application/vnd.ms-powerpoint"
            fileName.endsWith(".doc") || fileName.endsWith(".docx") -> "application/msword"
            else -> ""
        }
    }

    /**
     * Example: a URL ending in ".docx" gives the download dir + 32 hex digits + ".docx". A URL
     * with no listed extension gets no suffix. The same URL always maps to the same path.
     */
    fun getLocalFilePath(remoteUrl: String): String {
        val fileName = md5Hex(remoteUrl)
        val postfix = getFileExtension(remoteUrl)
        return getDownloadDir() + fileName + postfix
    }

    fun getFileExtension(remoteUrl: String): String {
        val extensions = arrayOf(".pdf", ".ppt", ".pptx", ".doc", ".docx")
        for (x in extensions) {
            if (remoteUrl.endsWith(x))
                return x
        }
        return ""
    }

    fun md5Hex(string: String): String {
        val bytes: ByteArray
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            bytes = messageDigest.digest(string.toByteArray(charset("UTF-8")))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Huh, MD5 should be supported?", e)
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException("Huh, UTF-8 should be supported?", e)
        }

        val hex = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking turns the signed byte into 0..255, and values below 16 get a leading zero so
            // each byte is exactly two digits. For example, 10 becomes "0a" and -1 becomes "ff".
            val `val` = b.toInt() and 0xff
            if (`val` < 16) {
                hex.append("0")
            }
            hex.append(Integer.toHexString(`val`))
        }
        return hex.toString()
    }


    /**
     * 判断是否是Office文档
     */
    fun isOfficeDocument(string: String): Boolean {
        // Uses the same extension list as getFileExtension, so this is true exactly when that
        // returns a non-empty suffix.
        val extensions = arrayOf(".pdf", ".ppt", ".pptx", ".doc", ".docx")
        for (x in extensions) {
            if (string.endsWith(x))
                return true
        }
        return false
    }

    /**
     * 判断是否有临时文件
     */
    fun hasTempFile(remoteUrl: String): Boolean {
        // Looks for the local path with ".temp" appended, not for the finished file that
        // findLocalFile checks.
        val localPath = getLocalFilePath(remoteUrl) + ".temp"
        val file = File(localPath)
        return file.isFile && file.exists()
    }

    /**
     * 根据文件名获取图标资源
     */
    fun getFileIconRes(fileName: String): Int {
        return when {
            fileName.endsWith(".pdf") -> R.drawable.zanim_ic_file_pdf
            fileName.endsWith(".ppt") || fileName.endsWith(".pptx") -> R.drawable.zanim_ic_file_ppt
            else -> R.drawable.zanim_ic_file_doc
        }
    }

    fun formatFileSize(size: Long): String {
        // Picks the largest unit the size reaches, and above 100 MB or KB the decimal is dropped.
        // For example, 1023 → "1023 B", 1536 → "1.5 KB" and 150 × 1024² → "150 MB". String.format
        // uses the default locale, so the decimal separator can vary.
        return when {
            size >= gbSize -> {
                val gb = size.toFloat() / gbSize
                val format = "%.1f GB"
                String.format(format, gb)
            }
            size >= mbSize -> {
                val mb = size.toFloat() / mbSize
                val format = if (mb > 100) "%.0f MB" else "%.1f MB"
                String.format(format, mb)
            }
            size >= kbSize -> {
                val kb = size.toFloat() / kbSize
                val format = if (kb > 100) "%.0f KB" else "%.1f KB"
                String.format(format, kb)
            }
            else -> {
                String.format("%d B", size)
            }
        }
    }

    private fun startPreviewActivity(context: Context, info: FileInfo) {
        val intent = Intent(context, FileChoosePreviewTypeActivity::class.java)
        intent.putExtra(fileInfoKey, info)
        context.startActivity(intent)
    }


    /**
     * find local file path, if the file exists
     */
    fun findLocalFile(remoteUrl: String): String? {
        val localPath = getLocalFilePath(remoteUrl)
        val file = File(localPath)
        return if (file.isFile && file.exists()) {
            localPath
        } else null
    }

    fun openWithExternalApp(context: Context, path: String) {
        try {
            val mimeType = getMimeType(path)
            if (TextUtils.isEmpty(mimeType)) return
            val intent = Intent()
            // NEW_TASK lets this start from a non-activity context, and the read grant gives the
            // chosen app access to the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action = Intent.ACTION_VIEW
            val applicationContext = context.applicationContext
            // The authority is the package name plus ".fileProvider" and must match a declared
            // provider. If it does not, or the file lies outside the provider's paths, the
            // exception is caught and a toast is shown.
            val uri = FileProvider.getUriForFile(
                context,
                applicationContext.packageName + ".fileProvider",
                File(path)
            )
            intent.setDataAndType(uri, mimeType)
            val chooser = Intent.createChooser(intent, "请选择相应的软件打开该附件！")
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            Toast.makeText(context, "文件无法打开，请选择相应软件打开！", Toast.LENGTH_SHORT).show()
        }
    }
}
