/*
 * Runs one media upload from a content uri. It reads the uri's type, size and name, opens the
 * stream and picks an uploader by type. Compression runs on the computation scheduler, paired with
 * the token fetch, and the upload follows on the io scheduler. A stream that can't be opened
 * yields an empty Data, and an unknown type yields an error.
 */
package com.youzan.mobile.zanim.frontend.uploader

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.youzan.mobile.zanim.remote.response.UploadResponse.Data
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.FileNotFoundException
import java.io.InputStream

@SuppressLint("CheckResult")
class MediaUploader(private val tokenFetcher: Observable<List<String>>,
                    private val updateProgress: (fileSize: Long, totalSize: Long) -> Unit) {

    fun uploadMedia(
        context: Context, uri: Uri, type: String,
        meta: Map<String, Any>
    ): Observable<Data> {

        val contentResolver = context.contentResolver
        val mediaUrlMessage = MediaUrlMessage()
        mediaUrlMessage.fileType = contentResolver.getType(uri)
        // A null cursor skips this block, which leaves sourceSize at 0 and fileName empty.
        contentResolver.query(uri, null, null, null, null)?.use {
            it.moveToFirst()
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            mediaUrlMessage.sourceSize = it.getLong(sizeIndex)
            mediaUrlMessage.fileName = it.getString(nameIndex)
        }

        @Suppress("NAME_SHADOWING") val sourceInput = try {
            contentResolver.openInputStream(uri)
        } catch (e: FileNotFoundException) {
            // A uri that can't be opened is reported as an empty Data, not as an error.
            return Observable.just(Data())
        }

        sourceInput?.let {
            // toMap gives the argument its own copy of meta.
            val mediaUploadArgument = MediaUploadArgument(uri, mediaUrlMessage, meta.toMap())
            val baseUploader = when (type) {
                "image" -> ImageUploader(mediaUploadArgument)
                "video" -> VideoUploader(context, mediaUploadArgument)
                "voice" -> VoiceUploader(mediaUploadArgument)
                else -> return Observable.error(Throwable("unknown error"))
            }

            // compress runs only when the chain is subscribed, and then on a computation thread.
            val compressTask = Observable.just(sourceInput)
                .map { baseUploader.compress(it) }
                .subscribeOn(Schedulers.computation())

            // zip waits until both sources have emitted and stops with the shorter one.
            // compressTask emits a single map, so each subscription uploads at most once, even if
            // tokenFetcher emits more lists.
            return Observable.zip<List<String>, Map<String, Any>, Map<String, List<Any>>>(tokenFetcher, compressTask,
                BiFunction { tokenList, compressData ->
                    @Suppress("UNCHECKED_CAST") val data = compressData["data"] as List<InputStream>
                    @Suppress("UNCHECKED_CAST") val size = compressData["size"] as List<Long>
                    mapOf("token" to tokenList, "data" to data, "size" to size)
                })
                .observeOn(Schedulers.io())
                .flatMap {
                    @Suppress("UNCHECKED_CAST") val token = it["token"] as List<String>
                    @Suppress("UNCHECKED_CAST") val data = it["data"] as List<InputStream>
                    @Suppress("UNCHECKED_CAST") val size = it["size"] as List<Long>
                    return@flatMap baseUploader.upload(token, data, size, updateProgress)
                }
                .map {
                    // Attaches the argument so that subscribers can tell which source and file
                    // details the result belongs to.
                    it.mediaUploadArgs = mediaUploadArgument
                    return@map it
                }
                .doFinally {
                    // Closes the input stream on completion, error and disposal.
                    sourceInput.close()
                }
        }

        // Reached only when openInputStream returned null.
        return Observable.just(Data())

    }

}
