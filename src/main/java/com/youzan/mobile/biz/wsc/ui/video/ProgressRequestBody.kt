package com.youzan.mobile.biz.wsc.ui.video

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.InputStream

/**
 * A request body that streams [input] ([contentLength] bytes of [contentType]) and reports
 * (bytes written, total) to [progress] as it goes.
 */
class ProgressRequestBody(
        private val contentType: MediaType,
        private val contentLength: Long,
        private val progress: (Long, Long) -> Unit,
        private val input: InputStream
) : RequestBody() {

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = contentLength

    override fun writeTo(sink: BufferedSink) {
        val source = input.source()
        var written = 0L
        try {
            while (true) {
                val read = source.read(sink.buffer, SEGMENT)
                if (read == -1L) break
                written += read
                sink.flush()
                progress(written, contentLength)
            }
        } finally {
            source.close()
        }
    }

    private companion object {
        const val SEGMENT = 8192L
    }
}
