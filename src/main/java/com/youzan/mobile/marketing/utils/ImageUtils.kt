/*
 * Turns a view into a PNG file, tells the media scanner about saved files, and shares a single
 * image to a social platform. saveViewToPath chains getViewBitmap, which copies the view's drawing
 * cache, into saveBitmapToCache, which picks a path through FileUtils, writes the bitmap with
 * writeBitmapToFile and returns that path or null. sharePoster builds a platform-specific
 * ShareInfo around an image path and hands it to YZShareSDK.
 */
package com.youzan.mobile.marketing.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.youzan.mobile.marketing.R
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.ovulaovum.OnNetworkFailedCallback
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.QQShareInfo
import com.youzan.ovulaovum.model.QZoneShareInfo
import com.youzan.ovulaovum.model.ShareInfo
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.ovulaovum.model.ShareType
import com.youzan.ovulaovum.model.WBShareInfo
import com.youzan.ovulaovum.model.WXShareInfo
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class ImageUtils {
    companion object {
        fun saveViewToPath(context: Context?, v: View): String? {
            return saveBitmapToCache(context, getViewBitmap(v))
        }

        fun getViewBitmap(v: View): Bitmap? {
            // Builds the drawing cache so the current rendering can be read; a null cache yields a
            // null result and leaves caching enabled.
            v.isDrawingCacheEnabled = true
            v.buildDrawingCache(true)
            val cache = v.drawingCache
            var bitmap: Bitmap? = null
            if (cache != null) {
                // Copies the cache because the cached bitmap is released once caching is turned
                // off on the next line.
                bitmap = Bitmap.createBitmap(cache)
                v.isDrawingCacheEnabled = false
            }
            return bitmap
        }

        private fun saveBitmapToCache(context: Context?, bitmap: Bitmap?): String? {
            // Null input, or a FileNotFoundException while writing, ends in a null path; other
            // exceptions from writing propagate to the caller.
            if (context == null || bitmap == null) {
                return null
            }
            val dir = FileUtils.getSaveDirectory()
            val filePath = FileUtils.buildFilePath(dir)
            val file = try {
                ImageUtils.writeBitmapToFile(filePath, bitmap)
            } catch (e: FileNotFoundException) {
                return null
            }
            return filePath
        }

        fun notifyMediaScanner(ctx: Context, path: String) {
            val intent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
            )
            // Sends the file URI so the media scanner indexes the image and gallery apps can show
            // it.
            intent.data = Uri.fromFile(File(path))
            ctx.sendBroadcast(intent)
        }

        private fun writeBitmapToFile(path: String, bitmap: Bitmap): File {
            val file = File(path)
            // Registers the file for deletion when the VM exits, so the saved image may be removed
            // when the process ends.
            file.deleteOnExit()
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                // Writes lossless PNG; the quality value 100 has no effect on PNG output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos!!)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                throw e
            }

            // Flush and close failures are only logged; the file is returned whether or not the
            // data reached disk.
            try {
                fos!!.flush()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                fos!!.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return file
        }

        fun sharePoster(context: Context, platform: SharePlatform, desc: String, path: String) {
            var result: ShareInfo

            // Platforms not listed here fall back to WXShareInfo.
            when (platform) {
                SharePlatform.WX_SESSION -> result = WXShareInfo()
                SharePlatform.WX_TIMELINE -> result = WXShareInfo()
                SharePlatform.WEIBO -> result = WBShareInfo()
                SharePlatform.QZONE -> result = QZoneShareInfo()
                SharePlatform.QQ -> result = QQShareInfo()
                else -> result = WXShareInfo()
            }

            with(result) {
                // The context must be an Activity; any other Context throws ClassCastException
                // here.
                activity = context as Activity
                this.platform = platform
                shareType = ShareType.SINGLE_PIC
                maxCount = -1
                imageUrl = path
                // Network failures are silently ignored; only a missing platform app produces
                // feedback, as a toast.
                networkFailedCallback = OnNetworkFailedCallback { }
                platformNotInstalledCallback = OnPlatformNotInstalledCallback {
                    ToastUtil.showToast(
                        context,
                        (context as Activity).resources.getString(R.string.marketing_app_not_installed_warn)
                    )
                }
                description = desc
            }

            YZShareSDK.INSTANCE.share(result)
        }


    }
}
