/*
 * Wraps an OkHttp RequestBody so uploads report progress. writeTo routes the real body's bytes
 * through a counting ForwardingSink, which passes the running total to the listener before each
 * chunk moves on. Length and media type come straight from the wrapped body.
 */
package com.youzan.weex.extend.adapter.okhttp

import com.youzan.weex.extend.adapter.okhttp.listener.OkHttpRequestListener

import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(
        /**
         * 实际的待包装请求体
         */
        private val realBody: RequestBody,
        /**
         * 进度回调接口
         */
        val requestListener: OkHttpRequestListener) : RequestBody() {

    /**
     * 重写调用实际的请求体的contentLength
     */
    override fun contentLength(): Long {
        return realBody.contentLength()
    }

    /**
     * 重写调用实际的请求体的contentType
     */
    override fun contentType(): MediaType? {
        return realBody.contentType()
    }

    /**
     * 重写进行写入
     *
     * @throws IOException
     */
    override fun writeTo(sink: BufferedSink) {
        // A fresh counter is made on each writeTo, so a body that is written again counts from
        // zero.
        val bufferedSink = wrapSink(sink).buffer()
        //写入
        realBody.writeTo(bufferedSink)
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush()
    }

    /**
     * 包装Sink，写入时回调进度
     *
     * @param sink 待包装的Sink
     * @return Sink
     */
    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            //当前写入字节数
            private var bytesWritten = 0L
            // 写入
            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                bytesWritten += if (byteCount != -1L) byteCount else 0
                // done is true only when the total equals contentLength(). For a 10000-byte body
                // emitted as 8192 then 1808 bytes, the calls are (8192, 10000, false) and then
                // (10000, 10000, true). A length of -1 keeps done false.
                requestListener.onProgress(bytesWritten, contentLength(), contentLength() == bytesWritten)
                super.write(source, byteCount)
            }
        }
    }
}
