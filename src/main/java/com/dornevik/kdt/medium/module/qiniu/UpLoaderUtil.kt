/*
 * Reads an image from a content Uri, re-encodes it as JPEG under a size cap, fetches an upload
 * token, and posts both as a multipart form to the upload host, reporting each stage through
 * UpLoadListener. The token request and the compression are separate observables that zip joins,
 * so the upload starts only once each has produced its value. Start and progress callbacks are
 * posted to the main looper, while success and error reach the listener on the Android main thread
 * through observeOn.
 */
package com.dornevik.kdt.medium.module.qiniu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.biz.wsc.ui.video.ProgressRequestBody
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MultipartBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object UpLoaderUtil {

    /** This object, for Java callers that reach it as UpLoaderUtil.instance. */
    @JvmField
    val instance: UpLoaderUtil = this


    /**
     * Registers both the RxJava 1 and RxJava 2 call adapters, so a service interface built here
     * may return either kind of type; response bodies are parsed with Gson.
     */
    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }


    /**
     * Size cap in kilobytes, read through getMaxSize; compressBitmap's own maxSize parameter
     * shadows this field.
     */
    private var maxSize = 1024  //最大限制1024k

    fun getMaxSize(): Int {
        return maxSize
    }

    fun compressBitmap(bitmap: Bitmap, maxSize: Int): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        /* 第一参数:图片格式,第二参数:图片质量,第三参数:输出的流 */
        var options =100//图片质量压缩
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream)
        // Integer division in kilobytes: a 3,000,000-byte encode is 2929 KB, above 1024, so the
        // loop re-encodes at quality 50, then at 0 if still too large.
        while (byteArrayOutputStream.toByteArray().size / 1024 > maxSize) {
            options -= 50
            byteArrayOutputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream)
        }
        return byteArrayOutputStream.toByteArray()
    }


    /** Same as [uploade]. */
    fun upload(context: Context, uri: Uri?, upLoadListener: UpLoadListener) = uploade(context, uri, upLoadListener)

    fun uploade(context: Context, uri: Uri?, upLoadListener: UpLoadListener) {
        if (uri == null) return
        val inputStream = context.contentResolver.openInputStream(uri)
        // Two clients share one interface: api fetches the token, and upLoaderService is bound to
        // the upload host for the file itself.
        val api = CarmenServiceFactory.createService(UpLoaderService::class.java)
        val upLoaderService = createRetrofit("https://upload.qiniup.com").create(UpLoaderService::class.java)
        val path = uri.path
        val fileName = getFileNameWithoutExtension(path)
        // The parameters are swapped so the listener gets onProgress(total, progress) in its
        // declared order.
        val updateProgress: (Long, Long) -> Unit =
            { bytesWritten, contentLength ->
                Handler(Looper.getMainLooper()).post {
                    upLoadListener.onProgress(contentLength, bytesWritten)
                }
            }

        val compressTask = Observable.just(inputStream)
            .map {
                    val bitmap = BitmapFactory.decodeStream(it)
                    val compressBitmap = compressBitmap(bitmap, getMaxSize())
                    // size is the compressed byte count and later becomes the request body's
                    // content length, so it must match the bytes in data.
                    mapOf("data" to ByteArrayInputStream(compressBitmap), "size" to compressBitmap.size.toLong())
            }

        val uploadTokenTask = api.getQiniuToken("app_public")
            .doOnSubscribe {
                Handler(Looper.getMainLooper()).post {
                    upLoadListener.onStart()
                }
            }
            .compose(RemoteTransformer(context))
            .map {
                Log.e("UpLoaderUtil","token received =>" +  (it.response?.token != null))
                // Without a token the chain ends in onError, as a null item would end it.
                it.response?.token ?: throw IllegalStateException("no upload token")
            }.subscribeOn(Schedulers.io())



        // Each source emits one item, so zip pairs the single token with the single compressed
        // image.
        Observable.zip(uploadTokenTask, compressTask, BiFunction<String, Map<String, Any>, Map<String, Any>> { token, compressData ->
                val inputStream: InputStream = compressData["data"] as InputStream
                val size = compressData["size"] as Long
                val map = mapOf("token" to token, "data" to inputStream, "size" to size,)
                map
        })


            .observeOn(Schedulers.io())
            .flatMap {
                val token = it["token"] as String
                val inputStream = it["data"] as InputStream
                val size= it["size"] as Long
                val requestFile = ProgressRequestBody(
                    MediaType.parse("image/jpeg")!!,
                    size, updateProgress, inputStream
                )
                // The token travels as its own form field beside the file part named by fileName.
                val token1 = MultipartBody.Part.createFormData("token", token)
                val origin = MultipartBody.Part.createFormData("file", fileName, requestFile)
                upLoaderService.uploadFile(token1, origin)
                    .compose(ErrorCheckerTransformer(context))
            }
            .map {
                it.data
            }
            .doOnTerminate {
                // Closes the stream opened from the Uri on both completion and error.
                inputStream.close()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The non-null assertion means a response without attachmentFullUrl reaches
                // onSuccess as a thrown exception instead.
                upLoadListener.onSuccess(it.attachmentFullUrl!!)
            }, {
                Log.e("UpLoaderUtil",it.localizedMessage)
                it.printStackTrace()
                upLoadListener.onError(it.message)
            })
    }


    /**
     * Returns the text between the first slash and the first dot: "/images/photo.jpg" gives start
     * 0 and end 13, so "images/photo"; without any dot it returns "".
     */
    fun getFileNameWithoutExtension(pathName: String): String {
        var start = pathName.indexOf("/")
        val end = pathName.indexOf(".")
        val fileName = if (start != -1 && end != -1) pathName.substring(start + 1, end) else if (end != -1) pathName.substring(0, end) else ""
        return fileName
    }

    /**
     * Callbacks for one upload, called in the order onStart, any onProgress, then onSuccess or
     * onError.
     */
    interface UpLoadListener {
        fun onStart()
        fun onProgress(total: Long, progress: Long)
        fun onSuccess(url: String)
        fun onError(msg: String?)
    }
}
