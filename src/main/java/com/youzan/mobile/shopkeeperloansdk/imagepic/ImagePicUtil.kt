/*
 * Launches gallery, video and camera intents for an activity and shrinks images before use. Each
 * launcher calls startActivityForResult, so the chosen app's result returns to the activity under
 * the caller's request code. captureImage and the two loaders build a FileProvider authority from
 * the package name plus a fixed suffix, which must match a provider declared for the app.
 * compressUriToUri and loadBitmapFromFile both read a bitmap through the content resolver and pass
 * it through compressBitmap with a 2048 KB limit.
 */
package com.youzan.mobile.shopkeeperloansdk.imagepic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.util.Log

import com.youzan.spiderman.utils.IOUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImagePicUtil {
    /**
     * 打开外部相册
     */
    fun openGallery(activity: Activity, requestCode: Int, isSupportRecord: Boolean) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        if (isSupportRecord) {
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        } else {
            intent.type = "image/*"
        }
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 拍摄视频
     */
    fun captureVideo(activity: Activity, requestCode: Int) {
        val videoCaptureIntent = Intent(
                MediaStore.ACTION_VIDEO_CAPTURE)
        videoCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If no installed app handles video capture, nothing is started and the caller gets no
        // result at all.
        if (videoCaptureIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(videoCaptureIntent, requestCode)
        }

    }


    /**
     * 拍照
     * result，要处理onResult
     */
    fun captureImage(activity: Activity, requestCode: Int): String {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "PNG_\${$timeStamp}_"
        // getExternalFilesDir may return null; createTempFile then falls back to the default temp
        // directory.
        val storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val image: File
        try {
            // createTempFile puts a generated number between the prefix and the suffix, so each
            // call gets a new file.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".png",  /* suffix */
                    storageDir      /* directory */
            )
        } catch (ignored: IOException) {
            ignored.printStackTrace()
            return ""
        }

        val PATH = image.absolutePath
        try {
            // EXTRA_OUTPUT with a content URI makes the camera write the full image into the temp
            // file. getUriForFile throws IllegalArgumentException if the file lies outside the
            // provider's configured paths.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.applicationInfo.packageName
                    + ".shopkeeperloan.fileprovider", image))
            activity.startActivityForResult(captureIntent, requestCode)
        } catch (ignored: IOException) {
            ignored.printStackTrace()
        }

        // The path is returned right away; the file has content only after the camera reports
        // success.
        return PATH
    }

    @Throws(Exception::class)
    fun compressUriToUri(context: Context, uri: Uri): Uri {
        val inputStream = context.contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        // The compressed bitmap goes to FileUtil.saveBitmap, and the File it returns is wrapped in
        // a content URI under the same authority.
        val file = FileUtil.saveBitmap(compressBitmap(bitmap, 2048))
        val resultUri = FileProvider.getUriForFile(context, context.applicationInfo.packageName
                + ".shopkeeperloan.fileprovider", file)
        return resultUri
    }

    /**
     * 图片压缩
     *
     * @param unCompressedBitmap 需要压缩的图片
     * @param maxSizeKb          压缩后最大范围，单位kb
     */
    fun compressBitmap(unCompressedBitmap: Bitmap, maxSizeKb: Int): Bitmap {
        val baos = ByteArrayOutputStream()

        val startTimeMillis = System.currentTimeMillis()
        unCompressedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)

        Log.d("ShopkeeperLoanImg", "图片压缩前大小：" + baos.toByteArray().size + "byte")
        var options = 100

        // Integer division truncates, so a result up to 1023 bytes over the limit passes. For a
        // 5000 KB encoding with a 2048 KB limit, the first pass re-encodes at quality 100 and the
        // second at 50.
        while (baos.toByteArray().size / 1024 > maxSizeKb) {
            baos.reset()
            unCompressedBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            options -= 50
        }

        val afterMillis = System.currentTimeMillis()
        Log.d("ShopkeeperLoanImg", "图片压缩后大小：" + baos.toByteArray().size + "byte")

        // Decoding the JPEG bytes again keeps the original dimensions; only JPEG quality loss
        // differs, and any alpha is gone.
        val currentBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().size)
        IOUtils.closeQuietly(baos)
        return currentBitmap
    }

    @Throws(FileNotFoundException::class)
    fun loadBitmapFromFile(context: Context, fileName: String): Bitmap {
        // The file is read through its FileProvider URI, so it must lie inside the provider's
        // configured paths.
        val resultUri = FileProvider.getUriForFile(context, context.applicationInfo.packageName + ".shopkeeperloan.fileprovider", File(fileName))
        val inputStream = context.contentResolver.openInputStream(resultUri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()
        return compressBitmap(bitmap, 2048)
    }


}
