/*
 * Reads UTF-8 lines from the socket source on its own thread and hands each line to every parser
 * in list order. End of stream or any exception stops the loop and is reported through the
 * listener unless close was called first.
 */
package com.youzan.mobile.zanim.internal.network

import android.util.Log
import java.io.IOException
import okio.BufferedSource

/**
 * 数据流解析线程
 */
class StreamWorker(
        private val source: BufferedSource,
        private val parsers: List<Parser>,
        private var listener: StreamWorker.StreamListener?): Runnable {

    /**
     * Written by close on another thread and read by the loop, hence volatile.
     */
    @Volatile
    private var closed: Boolean = false

    fun close() {
        this.closed = true
        closeQuietly(source)
    }

    override fun run() {
        while (true) {
            try {
                // A line comes back without its terminator; null means the peer closed the stream.
                val content: String? = source.readUtf8Line()
                if (content != null) {
                    for (parser: Parser in parsers) {
                        parser.parse(content)
                    }
                } else {
                    reportError(IOException("Remote Socket Closed, read null"))
                    break
                }
            } catch (exception: Exception) {
                Log.e(TAG, "IOException", exception)
                reportError(exception)
                break
            }
        }
        closeQuietly(source)
    }

    private fun reportError(e: Exception) {
        if (!closed) {
            Log.e(TAG, "Stream Closed", e)
            listener?.onStreamClosed(e)
        }
    }

    interface StreamListener {
        fun onStreamClosed(e: Exception)
    }

    companion object {
        private var TAG = "ZanIM"
    }
}
