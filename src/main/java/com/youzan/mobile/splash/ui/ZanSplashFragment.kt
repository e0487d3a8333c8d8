package com.youzan.mobile.splash.ui

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.splash.R
import com.youzan.mobile.splash.SplashImageSourceFetcher
import com.youzan.mobile.splash.ZanSplashManager
import com.youzan.mobile.splash.ZanSplashRoute
import com.youzan.mobile.splash.model.SplashItem
import com.youzan.mobile.splash.model.ZanSplashConfig
import com.youzan.mobile.splash.utils.Utils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Start screen: shows the downloaded splash image of the config-center entry (when there is one
 * and it may be shown) for the configured duration, then runs the next action once. The image of
 * a new entry is downloaded in the background by [prepare] and shown from the next start on.
 * The arguments carry the [ZanSplashConfig] under "config".
 */
open class ZanSplashFragment : Fragment() {

    /**
     * Runs when the splash is over (time up, skipped or tapped); at most once.
     */
    var nextAction: (() -> Unit)? = null

    private var proceeded = false
    private val handler = Handler(Looper.getMainLooper())
    private val finishRunnable = Runnable { proceed() }

    protected val config: ZanSplashConfig?
        get() = arguments?.getSerializable("config") as? ZanSplashConfig

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = config?.layoutId ?: -1
        return inflater.inflate(if (layoutId != -1) layoutId else R.layout.zan_splash_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item = preparedItem
        val url = item?.getSplashUrl()
        val imageView = view.findViewById<ImageView?>(R.id.zan_splash_image)
        val skip = view.findViewById<View?>(R.id.zan_splash_skip)
        val context = context
        var shown = false
        if (context != null && imageView != null && ZanSplashManager.shouldShowSplash(url)) {
            val metrics = resources.displayMetrics
            val bitmap = Utils.decodeSampledBitmap(ZanSplashManager.getImagePath(context),
                    metrics.widthPixels, metrics.heightPixels)
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.setOnClickListener {
                    // The tapped entry's target, for the screens after the splash to open.
                    ZanSplashRoute.route = ZanSplashManager.getRoute()
                    proceed()
                }
                ZanSplashManager.saveShowState(item?.showMode, url)
                shown = true
            }
        }
        skip?.visibility = if (shown && item?.skipEnable != false) View.VISIBLE else View.GONE
        skip?.setOnClickListener { proceed() }
        handler.postDelayed(finishRunnable, if (shown) (config?.duration ?: 2000L) else 0L)
    }

    override fun onDestroyView() {
        handler.removeCallbacks(finishRunnable)
        super.onDestroyView()
    }

    /**
     * Ends the splash and runs the next action (once).
     */
    protected fun proceed() {
        if (proceeded) return
        proceeded = true
        handler.removeCallbacks(finishRunnable)
        nextAction?.invoke()
    }

    companion object {
        private const val TAG = "ZanSplash"

        /**
         * The entry read by the last [prepare].
         */
        @Volatile
        private var preparedItem: SplashItem? = null

        /**
         * Reads the splash entry of the config-center key and, when its image isn't stored yet,
         * downloads it for the next start. Needs ConfigCenter.init to have run.
         */
        fun prepare(app: Application, config: ZanSplashConfig) {
            ZanSplashManager.init(app)
            val item = try {
                ConfigCenter.get().registerModule(config.configCenterKey, "1.0.0", "",
                        config.clientId, config.clientSecret, null)
                SplashImageSourceFetcher().fetch(config)
            } catch (e: Exception) {
                Log.e(TAG, "prepare: ${e.message}")
                null
            }
            preparedItem = item
            val url = item?.getSplashUrl()
            if (ZanSplashManager.checkDownloadState(url, item) || url.isNullOrEmpty()) {
                return
            }
            val path = ZanSplashManager.getImagePath(app)
            ZanSplashManager.requestUrl(url, object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "download failed: ${e.message}")
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use {
                        File(path).parentFile?.mkdirs()
                        val ok = it.isSuccessful && Utils.saveStreamToFile(path, it.body()?.byteStream())
                        ZanSplashManager.saveDownloadState(ok, if (ok) item else null)
                    }
                }
            })
        }
    }
}
