/*
 * Runs a four-stage face liveness check and reports each stage to an optional listener.
 * getBizToken asks the shop backend for a token and an "attach" value. On success it hands both to
 * preDetect, which runs the MegLive SDK pre-check. Only if that returns 1000 does startDetect run
 * the capture. The captured data is then Base64-encoded and uploaded by requestFaceVerify. Each
 * stage moves on only from its own success callback, so the order is fixed, and a failure at any
 * stage ends the chain.
 */
package com.youzan.mobile.shopkeeperloansdk.meglivestill

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager
import com.youzan.mobile.shopkeeperloansdk.remote.HttpRequestCallBack
import com.youzan.mobile.shopkeeperloansdk.remote.HttpRequestManager
import org.json.JSONObject

object MegLiveStillUtils {
  /**
   * The literals "9" and "sdk" are sent as they stand with every token request. A null listener
   * still runs the whole chain but drops every result.
   */
  fun getBizToken(
    activity: Context?,
    bizOrderNo: String,
    memId: String,
    token: String?,
    url: String?,
    userAgent: String,
    x5ua: String?,
    listener: OnMegLiveStillDetectListener?
  ) {
    logInfo("getBizToken")
    HttpRequestManager.getInstance().requestBizToken(activity,
      "https://api.shop.example/api/oauthentry/shop.pay.user.api.cert.service/1.0.0/getsdktoken",
      "9",
      bizOrderNo,
      memId,
      token,
      url,
      "sdk",
      userAgent,
      x5ua,
      object : HttpRequestCallBack {
        // A transport failure forwards the HTTP status code and the raw body as text.
        override fun onFailure(statusCode: Int, responseBody: ByteArray) {
          listener?.onBizTokenGet(0, "biz_token request fail",
            statusCode, String(responseBody))
        }

        override fun onSuccess(responseBody: String) {
          try {
            val jsonObject = JSONObject(responseBody)

            // An "error_response" object takes precedence over "response", even if both are
            // present; its code and msg are reported and the chain stops here.
            val errorResponse = jsonObject.optJSONObject("error_response")
            if (null != errorResponse) {
              val code = errorResponse.optInt("code")
              val msg = errorResponse.optString("msg")
              listener?.onBizTokenGet(0, "biz_token request fail", code, msg)
              return
            }

            val response = jsonObject.optJSONObject("response")
            val bizToken = response?.optString("token")
            val verifyToken = response?.optString("attach")
            // Both values are required. If "response" is absent, both are null, isEmpty is true,
            // and the request is reported as a failure with errorCode -1, meaning no server code.
            if (TextUtils.isEmpty(bizToken) || TextUtils.isEmpty(verifyToken)) {
              listener?.onBizTokenGet(0, "biz_token request fail", -1, responseBody)
            } else {
              // Success is reported before preDetect starts, so the listener can get
              // onBizTokenGet(1, …) and then a later failure callback.
              listener?.onBizTokenGet(1, "request biz_token success", -1, responseBody)
              // memId travels onward as startDetect's shopId, and userAgent as its curUrl.
              preDetect(
                activity, verifyToken!!, bizToken!!, bizOrderNo, memId, userAgent, x5ua, listener
              )
            }
          } catch (e: Exception) {
            // This branch catches malformed JSON. It reports an empty msg and puts the fixed text
            // in errorMsg.
            listener?.onBizTokenGet(0, "", -1,
              "biz_token request fail")
          }
        }
      })
  }

  fun preDetect(
    activity: Context?,
    attachVerify: String,
    bizToken: String, bizOrderNo: String, memId: String,
    userAgent: String,
    x5ua: String?,
    listener: OnMegLiveStillDetectListener?
  ) {
    // The token returned in onPreFinish, not the bizToken passed in, is what startDetect receives.
    MegLiveManager.getInstance().preDetect(activity, bizToken,
      "zh", "https://api.megvii.com", object : PreCallback {
        override fun onPreStart() {
          handlePreStart()
        }

        override fun onPreFinish(token: String?, errorCode: Int, errorMessage: String?) {
          // 1000 is the SDK's success code
          if (errorCode == 1000) {
            startDetect(activity, attachVerify, token, bizOrderNo, memId, userAgent, x5ua, listener)
          } else {
            listener?.onPreDetect(0, "preDetect fail", errorCode, errorMessage)
          }
        }
      })
  }

  private fun startDetect(
    activity: Context?, verifyToken: String, token: String?,
    orderId: String,
    shopId: String,
    curUrl: String,
    x5ua: String?,
    listener: OnMegLiveStillDetectListener?
  ) {
    // This setting is applied to the shared manager before each capture starts.
    MegLiveManager.getInstance().setVerticalDetectionType(0)
    MegLiveManager.getInstance().startDetect(object : DetectCallback {
      override fun onDetectFinish(token: String?, errorCode: Int, errorMessage: String?, data: String?) {
        if (errorCode == 1000) {
          listener?.onDetect(1, "onDetect success", errorCode, errorMessage)
          // The detection data is turned into bytes with the platform default charset. It is then
          // Base64-encoded with NO_WRAP, so the upload field contains no line breaks.
          val bytes = data?.toByteArray()
          requestFaceVerify(
            activity,
            verifyToken,
            token,
            orderId,
            shopId,
            curUrl,
            android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP), x5ua, listener
          )
        } else {
          listener?.onDetect(0, "onDetect fail", errorCode, errorMessage)
        }
      }
    })
  }

  private fun handlePreStart() {
    logInfo("handleDetectPreStart")
  }

  private fun requestFaceVerify(
    activity: Context?, verifyToken: String,
    token: String?,
    orderId: String,
    shopId: String,
    curUrl: String,
    picData: String?,
    x5ua: String?,
    listener: OnMegLiveStillDetectListener?
  ) {
    // The upload carries verifyToken, the "attach" value from the first request.
    HttpRequestManager.getInstance().uploadLivenessData(activity, verifyToken,
      "https://api.shop.example/api/oauthentry/shop.pay.user.api.cert.service/1.0.2/faceverifysdk",
      "9", orderId, token, picData, shopId, "sdk", curUrl, x5ua,
      object : HttpRequestCallBack {
        override fun onFailure(statusCode: Int, responseBody: ByteArray) {
          listener?.onVerify(0, String(responseBody))
        }

        override fun onSuccess(responseBody: String) {
          try {
            val rootJson = JSONObject(responseBody)
            val jsonObject = rootJson.optJSONObject("response")
            // optBoolean returns false for a missing key, so success is null only when "response"
            // itself is missing. A response without "compareResultboolean" therefore reports 0
            // with that object's text.
            val success = jsonObject?.optBoolean("compareResultboolean")
            if (success != null) {
              if (success) {
                listener?.onVerify(1, jsonObject.toString())
              } else {
                listener?.onVerify(0, jsonObject.toString())
              }
            } else {
              listener?.onVerify(0, responseBody)
            }
          } catch (e: Exception) {
            // A body that is not JSON reports 0 with the raw body.
            listener?.onVerify(0, responseBody)
          }
        }
      })
  }

  /**
   * Every step logs under the single tag "MegLiveStill".
   */
  fun logInfo(info: String) {
    Log.i("MegLiveStill", info)
  }

  /**
   * statusCode is 1 for success and 0 for failure. errorCode is -1 when no server or SDK code
   * exists. In this code, onPreDetect is called only on failure.
   */
  interface OnMegLiveStillDetectListener {
    fun onBizTokenGet(statusCode: Int, msg: String, errorCode: Int, errorMsg: String?)

    fun onPreDetect(statusCode: Int, msg: String, errorCode: Int, errorMsg: String?)

    fun onDetect(statusCode: Int, msg: String, errorCode: Int, errorMsg: String?)

    fun onVerify(statusCode: Int, response: String)
  }
}
