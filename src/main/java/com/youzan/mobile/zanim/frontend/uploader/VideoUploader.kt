/*
 * Uploads a video as two Qiniu multipart requests, one after the other: first a JPEG cover frame,
 * then the video itself. compress gets the frame either by decoding a cached local copy or by
 * extracting one with MediaMetadataRetriever. It returns parallel "data" and "size" lists with the
 * cover at index 0 and the video at index 1, and upload reads those lists, plus a matching token
 * list, by the same indices. The cover file name is kept in thumbName between the two calls, so
 * compress must run before upload.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.google.gson.Gson
import com.youzan.mobile.zanim.ext.md5
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.global.qiniuRetrofit
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import com.youzan.mobile.zanim.remote.response.UploadResponse
import com.youzan.mobile.zanim.util.DownloadUtils
import io.reactivex.Observable
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class VideoUploader(private val context: Context, private val argument: MediaUploadArgument) :
        IMediaUploader() {
    /**
     * Retrofit service used for both requests; each response is passed through
     * QiniuErrorCheckTransformer before it is used.
     */
    val qiniuApi = qiniuRetrofit().create(QiniuUploadApi::class.java)
    private val gson = Gson()
    /**
     * Set by compress and used as the multipart file name of the cover upload; it stays empty if
     * upload runs without a prior compress.
     */
    private var thumbName = ""

    @Throws(IOException::class)
    override fun compress(sourceInput: InputStream): Map<String, Any> {
        val uri = argument.uri
        val contentResolver = context.contentResolver
        // Both values come from the same cache lookup on the URI path. A non-empty result means a
        // local copy exists, which is decoded directly instead of extracting a frame with the
        // retriever.
        val thumbnail = DownloadUtils.instance.findCachedFile(uri.path)
        val videoPath = DownloadUtils.instance.findCachedFile(uri.path)
        return if (videoPath.isNotEmpty()) {
            thumbName = DownloadUtils.instance.getFileName(thumbnail)
            // The cached path is parsed as a URI and opened through the content resolver; use
            // closes the stream once the bitmap is decoded.
            val frameInput = contentResolver.openInputStream(Uri.parse(videoPath))
            val frame = frameInput.use { BitmapFactory.decodeStream(it) }
            val frameBytes = DownloadUtils.instance.compressBitmap(frame)
            // The cover bytes are held in memory, so their exact length can be reported next to
            // the video's sourceSize.
            mapOf("data" to listOf(ByteArrayInputStream(frameBytes), sourceInput),
                    "size" to listOf(frameBytes.size.toLong(), argument.mediaUrlMessage.sourceSize)
            )
        } else {
            val metaDataRetriever = MediaMetadataRetriever()
            return try {
                // The cover name is the video's file name passed through
                // getFileNameWithoutExtension, with ".jpg" appended.
                thumbName = "${DownloadUtils.instance.getFileNameWithoutExtension(argument.mediaUrlMessage.fileName)}.jpg"
                metaDataRetriever.setDataSource(this.context, uri)
                val frame = metaDataRetriever.frameAtTime
                val frameBytes = DownloadUtils.instance.compressBitmap(frame)
                mapOf("data" to listOf(ByteArrayInputStream(frameBytes), sourceInput),
                        "size" to listOf(frameBytes.size.toLong(), argument.mediaUrlMessage.sourceSize))
            } catch (ex: IllegalArgumentException) {
                // If setDataSource rejects the URI, only the video stream and its size are
                // returned, with no cover entry.
                ex.printStackTrace()
                mapOf("data" to listOf(sourceInput),
                        "size" to listOf(argument.mediaUrlMessage.sourceSize))
            } finally {
                try {
                    // Runs in finally on both the success and the failure path; a RuntimeException
                    // from release is only printed, so the map is still returned.
                    metaDataRetriever.release()
                } catch (runtimeException: RuntimeException) {
                    runtimeException.printStackTrace()
                }
            }
        }
    }

    override fun upload(
            tokenList: List<String>,
            dataList: List<InputStream>,
            sizeList: List<Long>,
            progressUpdate: ((Long, Long) -> Unit)
    ): Observable<UploadResponse.Data> {
        // The cover request is always sent as image/jpeg from index 0 of each list, with a no-op
        // progress callback, so callers only see progress for the video.
        val fileType = MediaType.parse("image/jpeg")!!
        val size = sizeList[0]
        val data = dataList[0]
        val token = tokenList[0]
        val requestBody = ProgressRequestBody(fileType, size, { _, _ -> }, data)
        val tokenBody = RequestBody.create(MultipartBody.FORM, token)
        val multipartBody = MultipartBody.Part.createFormData(
                "file",
                thumbName,
                requestBody)
        // flatMap starts the video upload only after the cover response passes the error check;
        // that response supplies the cover URL, width and height.
        return qiniuApi.upload(tokenBody, multipartBody)
                .compose(QiniuErrorCheckTransformer())
                .flatMap<UploadResponse.Data> {
                    val thumbnailUrl = it.attachmentFullUrl!!
                    val width = it.width
                    val height = it.height
                    val fileData = dataList[1]
                    val fileSize = sizeList[1]
                    // The video's MIME type comes from the message's fileType; the !! throws if
                    // MediaType.parse cannot parse it.
                    val fileMediaType = MediaType.parse(argument.mediaUrlMessage.fileType)!!
                    val fileToken = tokenList[1]
                    val fileBody = ProgressRequestBody(fileMediaType, fileSize, progressUpdate, fileData)
                    val fileTokenBody = RequestBody.create(MultipartBody.FORM, fileToken)
                    // The video's multipart file name is the md5 of the original file name, not
                    // the name itself.
                    val fileMultipart = MultipartBody.Part.createFormData(
                            "file",
                            argument.mediaUrlMessage.fileName.md5(),
                            fileBody)
                    qiniuApi.upload(fileTokenBody, fileMultipart)
                            .compose(QiniuErrorCheckTransformer())
                            .doOnNext {
                                // cover uri is the thumbnail url with the video size as fragment
                                val videoSizeString = "width=$width&height=$height"
                                // For a cover URL ending in /a.jpg with width 720 and height 1280,
                                // the emitted video response gets videoCoverUri
                                // ".../a.jpg#width=720&height=1280".
                                val videoThumbnailUrl = Uri.parse(thumbnailUrl)
                                it.videoCoverUri = videoThumbnailUrl
                                        .toBuilder()
                                        .fragment(videoSizeString)
                                        .build()
                                        .toString()
                            }
                }
    }
}
