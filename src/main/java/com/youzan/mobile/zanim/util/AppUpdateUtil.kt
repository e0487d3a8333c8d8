/*
 * Uploads an image picked by content uri to Qiniu and reports progress and outcome through a
 * listener. upload moves the work onto an io thread, and uploadInternal opens the stream, sniffs
 * its type, then zips a seller-token request with a raw or recompressed copy of the bytes. The
 * zipped map feeds a multipart request whose body reports progress. Listener callbacks all arrive
 * on the main thread: onUploadStart when the token request is subscribed, onProgress while the
 * body is written, and then onSuccess or onError.
 */
package com.youzan.mobile.zanim.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.MediaAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuErrorCheckTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.QiniuUploadApi
import com.youzan.mobile.zanim.global.qiniuRetrofit
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal object AppUpdateUtil {


  /**
   * Callbacks an upload caller implements; the methods below deliver each of them on the main
   * thread.
   */
  interface UpLoadListener {
    fun onUploadStart()

    fun onProgress(total: Long, current: Long)

    fun onError(errorMsg: String?)

    fun onSuccess(content: String)
  }

  /**
   * The returned Disposable is dropped, so a started upload cannot be cancelled from here.
   */
  @SuppressLint("CheckResult")
  fun upload(context: Context, uri: Uri, upLoadListener: UpLoadListener) {
    // A failure while preparing the upload, such as the uri failing to open, is printed and
    // reported to the listener on the main thread.
    Observable.just(Any())
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe({
          uploadInternal(context, uri, upLoadListener)
        }) {
          it.printStackTrace()
          Handler(Looper.getMainLooper()).post {
            upLoadListener.onError(it.message)
          }
        }
  }

  /**
   * Returns its argument unchanged, so the multipart file name is exactly the uri path.
   */
  fun normalizePath(pathName: String): String {
    return pathName
  }

  @SuppressLint("CheckResult")
  private fun uploadInternal(context: Context, uri: Uri, listener: UpLoadListener) {

    val mContentResolver = context.contentResolver
    val buffer = BufferedInputStream(mContentResolver.openInputStream(uri))
    val mediaAPI = CarmenServiceFactory.createService(MediaAPI::class.java)
    val qiniuApi = qiniuRetrofit().create(QiniuUploadApi::class.java)
    val fileName = normalizePath(uri.path)
    // Sniff the image header, then rewind so the whole stream can be read again
    buffer.mark(Int.MAX_VALUE)
    val imageType = DefaultImageHeaderParser().getType(buffer)
    buffer.reset()
    val mimeType = if (imageType == ImageHeaderParser.ImageType.GIF) "image/gif" else mContentResolver.getType(uri)
    // Parameters arrive as (current, total) and are passed on in onProgress's (total, current)
    // order, so a call with (512, 2048) becomes onProgress(2048, 512).
    val updateProgress: (Long, Long) -> Unit = { current: Long, total: Long ->
      Handler(Looper.getMainLooper()).post {
        listener.onProgress(total, current)
      }
    }
    // GIF bytes pass through untouched so animation survives, and size is the full byte count read
    // from the rewound buffer. Other images are decoded and recompressed, and size is the compressed
    // byte count.
    val compressOptions = Observable.just(buffer)
        .map {
          if (imageType == ImageHeaderParser.ImageType.GIF) {
            // Reading starts at the reset position, so the sniffed header bytes are included in
            // the upload.
            val bytes = it.readBytes()
            mapOf(
                "data" to ByteArrayInputStream(bytes),
                "size" to bytes.size.toLong()
            )
          } else {
            val bitmap = BitmapFactory.decodeStream(it)
            val data = DownloadUtils.compressBitmap(bitmap)
            mapOf(
                "data" to ByteArrayInputStream(data),
                "size" to data.size.toLong()
            )
          }
        }
    // onUploadStart fires when zip subscribes to this source, before the token response arrives.
    val token = mediaAPI.getSellerToken(resourceType = "image")
        .doOnSubscribe {
          Handler(Looper.getMainLooper()).post {
            listener.onUploadStart()
          }
        }
        .compose(ErrorCheckerTransformer(context))
        .map {
          // A response without a token fails the upload through onError.
          it.token!!
        }
        .subscribeOn(Schedulers.io())

    // Each source emits once, so zip emits one combined map. compressOptions has no scheduler of
    // its own, so the read and compression run on the thread that subscribes, the io thread taken
    // in upload. Values are stored as Any, so the casts restore their types.
    val observable = Observable.zip(token, compressOptions, BiFunction<String, Map<String, Any>, Map<String, Any>> { t1, t2 ->
      mapOf(
          "token" to t1,
          "data" to t2["data"] as InputStream,
          "size" to t2["size"] as Long
      )
    })
        .observeOn(Schedulers.io())
        .flatMap {
          @Suppress("NAME_SHADOWING")
          val token = it["token"] as String
          val data: InputStream = it["data"] as InputStream
          val size: Long = it["size"] as Long
          // size becomes the declared length of the request body, which matches the bytes in data
          // for both branches above.
          val requestBody = ProgressRequestBody(MediaType.parse(mimeType)!!, size, updateProgress, data)
          // The token travels as a plain form field beside the file part, which is named "file".
          val uploadToken = RequestBody.create(MultipartBody.FORM, token)
          val part = MultipartBody.Part.createFormData("file", fileName, requestBody)
          return@flatMap qiniuApi.upload(uploadToken, part)
              .compose(QiniuErrorCheckTransformer())
        }

    // Closes the source stream once the chain completes or fails; both outcomes pass through here.
    observable.doOnTerminate {
      buffer.close()
    }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // onError is called instead of onSuccess when the response has no attachmentFullUrl.
          val url = it?.attachmentFullUrl
          if (url != null) listener.onSuccess(url) else listener.onError(null)
        }) {
          it.printStackTrace()
          listener.onError(it.message)
        }
  }
}
