package com.youzan.mobile.zanim.frontend.conversation

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.LruCache
import android.widget.TextView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Reads how long a voice message lasts (whole seconds, at least 1) from its file or URL, off the
 * main thread, and remembers it per URL.
 */
class AudioMetadata(context: Context) {

    private val appContext: Context = context.applicationContext
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val durations = LruCache<String, Long>(200)

    /**
     * Shows the duration as 12" in textView and hands it to onLoaded. The text view is marked
     * with the URL, so a row that was reused for another message meanwhile is left alone.
     */
    fun loadDuration(textView: TextView, url: String?, onLoaded: (Long) -> Unit) {
        if (url.isNullOrEmpty()) {
            return
        }
        textView.tag = url
        val cached = durations.get(url)
        if (cached != null) {
            show(textView, url, cached, onLoaded)
            return
        }
        executor.execute {
            val seconds = readSeconds(url) ?: return@execute
            durations.put(url, seconds)
            mainHandler.post { show(textView, url, seconds, onLoaded) }
        }
    }

    private fun show(textView: TextView, url: String, seconds: Long, onLoaded: (Long) -> Unit) {
        if (textView.tag != url) {
            return
        }
        textView.text = String.format("%d\"", seconds)
        onLoaded(seconds)
    }

    private fun readSeconds(url: String): Long? {
        val retriever = MediaMetadataRetriever()
        return try {
            val uri = Uri.parse(url)
            if (uri.scheme == "http" || uri.scheme == "https") {
                retriever.setDataSource(url, HashMap<String, String>())
            } else {
                retriever.setDataSource(appContext, uri)
            }
            val millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    ?: return null
            Math.max(1L, (millis + 500) / 1000)
        } catch (e: Exception) {
            Log.w("ZanIM", "cannot read voice duration: ${e.message}")
            null
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }
}
