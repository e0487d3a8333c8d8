/*
 * Builds the upload payload for a video by pairing the video stream with a JPEG cover. The cover
 * comes from a cached image in the download folder whose base name matches the upload uri, or else
 * from a frame of the video itself. The "data" and "size" lists line up by index, with the cover
 * first. If no frame can be read, the payload holds the video alone.
 */
package com.youzan.mobile.biz.wsc.ui.video.tencent

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.youzan.mobile.biz.wsc.ui.video.IMediaUploader
import com.youzan.mobile.biz.wsc.ui.video.MediaUploadArgument
import com.youzan.mobile.biz.wsc.utils.DownloadUtils
import java.io.ByteArrayInputStream
import java.io.InputStream

class TencentVideoUploader(
        private val context: Context,
        argument: MediaUploadArgument) : IMediaUploader<TencentResponse>() {

    private val uploadArgument: MediaUploadArgument = argument

    override fun buildPayload(sourceInput: InputStream): Map<String, Any> {
        val imageSrc = uploadArgument.uri
        val contentResolver = context.contentResolver
        //外链
        val filename = DownloadUtils.findCachedFile(imageSrc.path)
        val coverName = DownloadUtils.findCachedFile(imageSrc.path)
        val coverStream: InputStream
        if (coverName.isNotEmpty()) {
            val coverFileName = DownloadUtils.getFileName(filename)
            //外链封面
            val inputStream = contentResolver.openInputStream(Uri.fromFile(java.io.File(coverName)))
            val map = try {
                BitmapFactory.decodeStream(inputStream)
            } finally {
                // The file stream is closed right after decoding, since the decoded bitmap is all
                // that compression needs.
                inputStream?.close()
            }
            val bytes = DownloadUtils.compressToJpegBytes(map)
            coverStream = ByteArrayInputStream(bytes)
            return mapOf("data" to listOf(coverStream, sourceInput),
                    "size" to listOf(bytes.size.toLong(), uploadArgument.media.size))
        } else {
            //本地视频封面
            val metadataRetriever = MediaMetadataRetriever()
            try {
                try {
                    val imageFileNameWithoutSuffix =
                            "${DownloadUtils.getBaseName(uploadArgument.media.path)}.jpg"
                    // An IllegalArgumentException here or below skips the cover and falls through
                    // to the video-only payload.
                    metadataRetriever.setDataSource(context, imageSrc)
                    val frame = metadataRetriever.getFrameAtTime()

                    val bytes = DownloadUtils.compressToJpegBytes(frame)
                    coverStream = ByteArrayInputStream(bytes)
                    return mapOf("data" to listOf(coverStream, sourceInput),
                            "size" to listOf(bytes.size.toLong(), uploadArgument.media.size))
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                return mapOf("data" to listOf(sourceInput),
                        "size" to listOf(uploadArgument.media.size))

            } finally {
                // Release runs after every return, and its RuntimeException is only logged so the
                // built payload still comes back.
                try {
                    metadataRetriever.release()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
            }
        }

    }

}
