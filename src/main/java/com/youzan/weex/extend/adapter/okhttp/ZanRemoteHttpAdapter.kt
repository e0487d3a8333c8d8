/*
 * Bridges Weex HTTP requests to the OkHttp client from ZanRemote. sendRequest converts each
 * WXRequest, enqueues it, and reports start, upload progress and finish to the Weex listener.
 * Transport failures and non-2xx replies become error WXResponses. For 2xx replies the body is
 * also parsed as a BaseResponse, and its error object goes to handleErrorResponse, which may send
 * a local login broadcast via showLoginBroadcast. The client, context and date format are shared
 * by all requests, and the callbacks run on OkHttp threads.
 */
package com.youzan.weex.extend.adapter.okhttp

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taobao.weex.adapter.IWXHttpAdapter
import com.taobao.weex.common.WXRequest
import com.taobao.weex.common.WXResponse
import com.youzan.mobile.remote.ZanRemote
import com.youzan.mobile.remote.response.BaseResponse
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer
import com.youzan.weex.R
import com.youzan.weex.ZWeexLog
import com.youzan.weex.extend.adapter.okhttp.listener.OkHttpRequestListener

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * Weex http 请求网络通道处理
 *
 */
internal class ZanRemoteHttpAdapter : IWXHttpAdapter {

    val remoteHttpClient: OkHttpClient by lazy { ZanRemote.getHttpClient() }
    /**
     * This value, as text, is used for both errorCode and statusCode when a call fails without an
     * HTTP reply.
     */
    val errorCode = -100
    /**
     * May be null; every use checks it with ?. or returns early.
     */
    private val context: Context? by lazy { ZanRemote.getAppContext() }
    private val defaultErrorMsg: String by lazy { "请求失败(0)" }
    /**
     * SimpleDateFormat is not thread-safe, so its one use locks on it.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA)

    override fun sendRequest(request: WXRequest?, listener: IWXHttpAdapter.OnHttpListener?) {
        // A null request or an empty URL returns before any listener call, so Weex gets neither
        // start nor finish.
        if (request == null || TextUtils.isEmpty(request.url)) {
            return
        }
        // An empty method is rewritten to GET on the request itself before conversion.
        if (TextUtils.isEmpty(request.method)) {
            request.method = WXRequestMethod.GET
        }

        listener?.onHttpStart()

        val okHttpRequestListener: OkHttpRequestListener = object: OkHttpRequestListener {
            override fun onProgress(bytesWritten: Long, contentLength: Long, done: Boolean) {
                // Only the written byte count reaches Weex, narrowed to Int; the length and the
                // done flag are dropped.
                listener?.onHttpUploadProgress(bytesWritten.toInt())
            }

        }

        val call: Call = remoteHttpClient.newCall(request.toOkHttpRequest(okHttpRequestListener))
        // enqueue returns at once, and the callbacks below run later on OkHttp's threads.
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                //发生错误，直接返回
                val wxResponse = WXResponse().apply {
                    errorCode = this@ZanRemoteHttpAdapter.errorCode.toString()
                    statusCode = this@ZanRemoteHttpAdapter.errorCode.toString()
                    errorMsg = e.message
                }

                listener?.onHttpFinish(wxResponse)

                ZWeexLog.error("${request.url} 请求失败: ${e.message}")
                //log
                ZWeexLog.logException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val wxResponse = WXResponse()
                wxResponse.statusCode = response.code().toString()

                if (!response.isSuccessful) {
                    wxResponse.errorCode = response.code().toString()
                    // A non-2xx body is read as text into errorMsg, or "未知错误" when there is no
                    // body; originalData stays null in this case.
                    wxResponse.errorMsg = response.body()?.string() ?: "未知错误"
                } else {
                    //正确返回
                    wxResponse.originalData = response.body()?.bytes()

                    //处理错误信息
                    wxResponse.originalData?.let {

                        //解析结果
                        val result = String(it)
                        // A new Gson is made per response. A body that does not parse as a
                        // BaseResponse throws, becomes null, and so skips error handling.
                        val baseResponse: BaseResponse? = try {
                            Gson().fromJson<BaseResponse>(result, object : TypeToken<BaseResponse>() {}.type)
                        } catch (parseE: Exception) {
                            // 解析失败时按无响应处理
                            null
                        }
                        //是否登录过期或者错误
                        try {
                            Log.i("WeexModule", baseResponse?.errorResponse?.code.toString())
                            // Exceptions from error handling are swallowed so that the reply still
                            // reaches onHttpFinish below.
                            baseResponse?.errorResponse?.let {
                                //处理错误信息
                                handleErrorResponse("Weex Remote", it)
                            }
                        } catch (e: Exception) {
                            // 忽略错误处理中的异常
                        }
                    }
                }

                // Runs for every reply that arrives, including one that triggered a login
                // broadcast, and passes the raw bytes on untouched.
                listener?.onHttpFinish(wxResponse)
            }

        })
    }

    /**
     * Sorts the error object into cases by msg, code and subCode; only the token-related cases end
     * in showLoginBroadcast.
     */
    fun handleErrorResponse(requestDetail: String, errorResponse: BaseResponse.ErrorResponse) {
        // In this branch a broadcast goes out only when code equals codeTokenEmpty; any other code
        // with an empty message or -1 ends here and nothing is sent.
        if (TextUtils.isEmpty(errorResponse.msg) || errorResponse.code == -1) {
            // 如果错误消息为空或者code返回-1，抛出错误消息
            var message = errorResponse.msg.orDefaultMessage()
            //订单默认提示，后台未做code验证时，以具体业务处出现的默认提示为准
            if (errorResponse.code == ErrorCheckerTransformer.codeTokenEmpty) {
                // Falls back to the default text when the context is null or the string is empty.
                message = context
                        ?.getString(R.string.zan_remote_token_valid)
                        .orDefaultMessage()

                showLoginBroadcast(requestDetail, message)
            }
        } else {
            // Without a context no message can be built, so all remaining cases are skipped.
            if (context == null) return

            if (errorResponse.subCode == ErrorCheckerTransformer.subCodeKickOff
                    && errorResponse.code == ErrorCheckerTransformer.codeTokenExpired) {

                var message: String? = defaultErrorMsg
                //解析被踢下线的设备类型与时间
                if (!TextUtils.isEmpty(errorResponse.subData)) {
                    try {
                        val jsonObject = JSONObject(errorResponse.subData)
                        // getString and getLong throw JSONException when a key is missing, which
                        // leads to the plain kick-off text; time is read as epoch milliseconds by
                        // Date below.
                        val deviceType = jsonObject.getString("device_type")
                        val time = jsonObject.getLong("time")
                        if (TextUtils.isEmpty(deviceType) || time <= 0) {
                            //未携带设备类型或时间，则直接使用默认提示
                            message = context?.getString(R.string.zan_weex_kick_off)
                        } else {
                            message = context
                                    ?.getString(R.string.zan_weex_kick_off_with_type, synchronized(dateFormat) { dateFormat.format(Date(time)) }, deviceType)
                        }
                    } catch (e: JSONException) {
                        //解析失败时，弹出默认提示
                        message = context?.getString(R.string.zan_weex_kick_off)
                    }
                }

                // 提示用户登录已过期
                showLoginBroadcast(requestDetail, message)
            } else if (errorResponse.code == ErrorCheckerTransformer.codeTokenExpired) {
                //提示用户登录已失效
                showLoginBroadcast(requestDetail,
                        context
                                ?.getString(R.string.zan_weex_token_valid)
                )
            } else {
                //直接抛出远端返回的错误消息
                val message = errorResponse.msg.orDefaultMessage()
            }
        }
    }

    private fun showLoginBroadcast(detail: String?, message: String?) {
        (context ?: return).apply {
            //包含登录或者token失效，则拉起登录界面
            val intent = Intent("com.dornevik.account.action.LOGIN")
            // The extras carry the message and the caller's detail, which onResponse sets to "Weex
            // Remote".
            intent.putExtra("extra_message", message)
            intent.putExtra("extra_detail", detail)
            LocalBroadcastManager
                    .getInstance(this)
                    .sendBroadcast(intent)
        }
    }

    private fun String?.orDefaultMessage(): String {
        // TextUtils.isEmpty is true for null, so the !! only runs on a non-empty string.
        return if (TextUtils.isEmpty(this)) defaultErrorMsg else this!!
    }
}
