package com.youzan.mobile.biz.wsc.ui.video

import java.io.IOException
import java.io.InputStream

/**
 * One kind of media upload: builds the payload (the streams to send and their sizes, cover first
 * when there is one) from the source stream. [T] is what the upload answers with.
 */
abstract class IMediaUploader<T> {

    /** A map with "data" (a list of InputStream) and "size" (a list of Long in the same order). */
    @Throws(IOException::class)
    abstract fun buildPayload(sourceInput: InputStream): Map<String, Any>
}
