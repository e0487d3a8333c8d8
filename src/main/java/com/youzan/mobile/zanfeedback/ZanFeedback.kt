/*
 * Keeps a single feedback object, created by `init`, whose construction configures Fresco and
 * installs a Glide image loader for the picture picker. Its getters merge platform data (build
 * model, OS release, display size, version name) with host data from an optional InfoFetcher,
 * returning 0 or "" while none is set. `captureAndFeedback` takes a screenshot and opens
 * FeedbackActivity with its URI, or with null when capture fails. `init` must run before the
 * static `captureAndFeedback`, and `setInfoFetcher` should run before any getter whose value
 * matters.
 */
package com.youzan.mobile.zanfeedback

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.youzan.mobile.picker.PictureMedia
import com.youzan.mobile.zanfeedback.ui.FeedbackActivity
import com.youzan.mobile.zanfeedback.util.CaptureListener
import com.youzan.mobile.zanfeedback.util.ScreenshotHelper
import com.youzan.yzimg.impls.FrescoLoaderManager

class ZanFeedback private constructor(private val application: Application) {

    /**
     * Stays null until `setInfoFetcher` is called; passing null afterwards restores the default
     * values.
     */
    private var infoFetcher: InfoFetcher? = null

    init {
        // Runs once per constructed instance, and `init` constructs at most one.
        initFresco()
    }

    val shopId: Long
        get() = infoFetcher?.getShopId() ?: 0

    val sessionId: String
        get() = infoFetcher?.getSessionId() ?: ""

    val userId: Long
        get() = infoFetcher?.getUserId() ?: 0

    val versionName: String
        get() {
            // A failed lookup falls back to an empty PackageInfo, so `versionName` becomes "".
            val pInfo = try {
                application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_CONFIGURATIONS)
            } catch (e: Exception) {
                PackageInfo()
            }
            return pInfo.versionName ?: ""
        }

    val appName: String
        get() = infoFetcher?.getAppName() ?: ""

    val userPhone: String
        get() = infoFetcher?.getUserPhone() ?: ""

    val channel: String
        get() = infoFetcher?.getChannel() ?: ""

    val deviceModel: String
        get() = Build.MODEL

    val appKey: String
        get() = infoFetcher?.getAppKey() ?: ""

    val platform: String
        get() = "Android"

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val deviceId: String
        get() = infoFetcher?.getDeviceId() ?: ""

    val screenSize: String
        get() {
            val metric = application.resources.displayMetrics
            val width = metric.widthPixels
            val height = metric.heightPixels
            // Example: metrics of 1080 by 1920 give "1080x1920".
            return "${width}x$height"
        }

    val clientType: Int
        get() {
            return infoFetcher?.getClientType() ?: 0
        }

    private fun initFresco() {
        // In Fresco's constructor order these are a 10 MB cache with 20 entries, a 1 MB eviction
        // queue with 2 entries, and a 1 MB largest entry; the same limits apply to both the bitmap
        // and the encoded caches.
        val memoryCacheParamsSupplier = Supplier<MemoryCacheParams> {
            MemoryCacheParams(
                    10 * 1024 * 1024,
                    20,
                    1024 * 1024,
                    2,
                    1024 * 1024)

        }
        val config = ImagePipelineConfig.newBuilder(application.applicationContext)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setEncodedMemoryCacheParamsSupplier(memoryCacheParamsSupplier)
                .setDownsampleEnabled(true)
                .build()
        Fresco.initialize(application.applicationContext, config)

        FrescoLoaderManager.frescoInitialized = true
        // Picker images are loaded by Glide, scaled to the requested width and height and then
        // centre-cropped.
        PictureMedia.getInstance().setImageLoader { context, view, url, placeHolder, width, height ->
            val options = RequestOptions()
                    .override(width, height)
                    .centerCrop()
            Glide.with(context).load(url).apply(options).into(view)
        }
    }

    fun setInfoFetcher(infoFetcher: InfoFetcher?) {
        this.infoFetcher = infoFetcher
    }

    /**
     * 捕获截屏，跳转到反馈界面
     * @param target target activity
     */
    fun captureAndFeedback(target: Activity) {
        ScreenshotHelper.captureScreenshot(target, object : CaptureListener {
            override fun onCaptured(uri: Uri) {
                FeedbackActivity.start(target, uri)
            }

            override fun onError(throwable: Throwable) {
                // The feedback screen still opens when capture fails, just without a screenshot.
                FeedbackActivity.start(target, null)
            }

        })

    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var instance: ZanFeedback? = null

        fun init(application: Application): ZanFeedback {
            // Later calls return the existing instance and ignore the `application` argument.
            if (getInstance() == null) {
                synchronized(ZanFeedback::class.java) {
                    if (instance == null) {
                        val feedback = ZanFeedback(application)
                        instance = feedback
                    }
                }
            }
            return getInstance() ?: throw NullPointerException()
        }

        fun getInstance(): ZanFeedback? {
            return instance
        }

        fun captureAndFeedback(target: Activity) {
            // Throws NullPointerException when `init` has not run; otherwise the member call
            // returns Unit, so the elvis branch is not reached.
            getInstance()?.captureAndFeedback(target) ?: throw NullPointerException()
        }

    }
}
