/*
 * Gives Weex JavaScript a native comment input. focus reads the placeholder, content and max
 * values from its JSON argument, then builds and shows a CommentInputView with the instance's
 * context and the callback. blur dismisses the most recently built view, and both methods run on
 * the UI thread.
 */
package com.dornevik.kdt.business.team.module

import android.content.Context

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.business.team.widget.CommentInputView
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

class WXCommentInputModule : WXModule() {

    lateinit var mPlaceHolder: String
    lateinit var mContent: String
    private lateinit var mCommentInput: CommentInputView
    var mMax: Int = 0

    /**
     * mCommentInput is lateinit, so calling blur before any focus does nothing.
     */
    @JSMethod(uiThread = true)
    fun blur() {
        if (::mCommentInput.isInitialized) {
            mCommentInput.dismiss()
        }
    }

    @JSMethod(uiThread = true)
    fun focus(jsonObject: JSONObject, callBack: JSCallback) {
        // A missing "placeholder" or "content" key falls back to an empty string.
        mPlaceHolder = jsonObject.getString("placeholder") ?: ""
        mContent = jsonObject.getString("content") ?: ""
        // getIntValue returns 0 when "max" is absent.
        mMax = jsonObject.getIntValue("max")
        val context: Context = this.mWXSDKInstance.getContext()
        // Each focus replaces the stored view, so a later blur reaches only the newest one.
        mCommentInput = CommentInputView(context, mPlaceHolder, mMax, mContent, callBack)
        mCommentInput.show()
    }
}
