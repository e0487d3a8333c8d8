/*
 * Builds the upload payload for a video and sends the video to Qiniu. buildPayload returns two
 * position-matched lists, "data" and "size": a JPEG cover first and the video stream second. The
 * cover comes from a cached image file when one is found, or else from a frame of the video.
 * upload takes the token at index 0 and the video at index 1 of those lists. It streams the video
 * as a multipart form with progress callbacks and passes the response through
 * QiniuErrorCheckTransformer.
 */
package com.youzan.mobile.biz.wsc.ui.video.qiniu

import android.content.Context
import android.graphics.BitmapFactory
import com.youzan.mobile.biz.wsc.ui.video.IMediaUploader
import com.youzan.mobile.biz.wsc.ui.video.MediaUploadArgument
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import com.youzan.mobile.biz.wsc.ui.video.md5
import com.youzan.mobile.biz.wsc.utils.DownloadUtils
import io.reactivex.Observable
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class QiniuVideoUploader(
        private val context: Context,
        private val argument: MediaUploadArgument,
        private val qiniuApi: QiniuUploadApi) : IMediaUploader<QiniuUploadResponse.Data>() {

    /**
     * Reads the argument and context that the uploader is made with.
     */
    override fun buildPayload(sourceInput: InputStream): Map<String, Any> {
        val sourceUri = argument.uri
        val contentResolver = context.contentResolver
        val fileName = DownloadUtils.findCachedFile(sourceUri.path)
        var coverName: String
        // A non-empty path from findCachedFile means a cached cover image exists, and that image
        // is used. fileName already holds the same result.
        val uploadData = when(DownloadUtils.findCachedFile(sourceUri.path).isNotEmpty()) {
            true -> {
                coverName = DownloadUtils.getFileName(fileName)
                // use closes the resolver stream once the bitmap is decoded.
                var cover = contentResolver.openInputStream(android.net.Uri.fromFile(java.io.File(fileName))).use { BitmapFactory.decodeStream(it) }
                var coverByteArray = DownloadUtils.compressToJpegBytes(cover)
                // Entry 0 of each list is the cover and entry 1 is the video, so "size" lines up
                // with "data" by position.
                mapOf("data" to listOf(coverByteArray.inputStream(), sourceInput),
                        "size" to listOf(coverByteArray.size.toLong(), argument.mediaUrlMessage.fileSize)
                )
            }
            else -> {
                // no cached cover: take a frame of the video instead
                val retriever = android.media.MediaMetadataRetriever()
                try {
                    // For example, a media file named clip.mp4 would give the cover name clip.jpg,
                    // if getBaseName strips the extension.
                    coverName = "${DownloadUtils.getBaseName(argument.mediaUrlMessage.fileName)}.jpg"
                    retriever.setDataSource(context, sourceUri)
                    var cover = retriever.frameAtTime
                    var coverByteArray = DownloadUtils.compressToJpegBytes(cover)
                    mapOf("data" to listOf(coverByteArray.inputStream(), sourceInput),
                            "size" to listOf(coverByteArray.size.toLong(), argument.mediaUrlMessage.fileSize)
                    )
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    mapOf("data" to listOf(sourceInput),
                            "size" to listOf(argument.mediaUrlMessage.fileSize)
                    )
                } finally {
                    // Release runs in finally so the retriever is freed on every path. A
                    // RuntimeException from release is only logged, so the payload is still
                    // returned.
                    try {
                        retriever.release()
                    } catch (ex: RuntimeException) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        return uploadData
    }

    /**
     * tokenList[0] holds the token, and index 1 of dataList and sizeList holds the video, matching
     * the cover-first layout of buildPayload.
     */
    fun upload(
            tokenList: List<String>,
            dataList: List<InputStream>,
            sizeList: List<Long>,
            progressUpdate: (Long, Long) -> Unit): Observable<QiniuUploadResponse.Data>  {

        // video
        val data = dataList[1]
        val size = sizeList[1]
        val mediaType = MediaType.parse(argument.mediaUrlMessage.fileType)
        // The body streams data with the declared size and reports progress through
        // progressUpdate.
        val progressRequestBody = ProgressRequestBody(mediaType!!, size, progressUpdate, data)
        // The form part is named "file", and its file name is the md5 of the media's file name.
        return qiniuApi.upload(
                RequestBody.create(MultipartBody.FORM,
                        tokenList[0]), // token
                MultipartBody.Part.createFormData("file", argument.mediaUrlMessage.fileName.md5(),// fileName
                        progressRequestBody)
        ).compose(QiniuErrorCheckTransformer())
    }
}
