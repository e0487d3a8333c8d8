/*
 * Saves a rendered Weex component as an image in the device gallery and reports the outcome to JS
 * as a JSON status. saveImage hands the JS arguments to handleImageSave, which checks
 * write-storage permission. With permission granted, doImageSave reads the component ref, and
 * saveImageToGallery snapshots that component's host view through its drawing cache. It then
 * writes and scans the bitmap on a background thread. Without permission, the arguments and
 * callback are stored in mParamsMap and mJsCallback, and a permission request is sent with
 * RC_WRITE_EXTERNAL_STORAGE.
 */
package com.youzan.mobile.education.weex.extend

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.taobao.weex.WXSDKManager
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.dornevik.kdt.medium.utils.image.BitmapUtil
import com.youzan.mobile.zanpermissions.ZanPermissions
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

class WSCShareModule : WXModule() {
    /**
     * Set only when a permission request is sent, together with mParamsMap.
     */
    private var mJsCallback: JSCallback? = null

    private var mParamsMap: HashMap<String, Any>? = null

    private fun doImageSave(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        paramsMap?.apply {
            // "ref" names the Weex component to capture; with an empty ref nothing is saved and
            // the callback is never invoked.
            val ref = paramsMap["ref"] as String
            if (!TextUtils.isEmpty(ref)) {
                saveImageToGallery(ref, jsCallback)
            }
        }
    }

    private fun getCacheBitmapFromView(view: View?): Bitmap? {
        if (view == null) {
            return null
        }
        var bitmap: Bitmap? = null
        // The drawing cache must be enabled and built before drawingCache can return a bitmap.
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        if (drawingCache != null) {
            // createBitmap copies the cache, so the copy stays valid after the cache is released
            // below.
            bitmap = Bitmap.createBitmap(drawingCache)
            // release the drawing cache once the copy is made
            view.isDrawingCacheEnabled = false
        }
        // This is null when the view is null or no drawing cache could be built.
        return bitmap
    }

    /**
     * For example, isSuccessFul = true with msg "m" yields {"status":"0","msg":"m"}, and false
     * yields status "1".
     */
    private fun getShareResponse(isSuccessFul: Boolean, msg: String): String {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("status", if (isSuccessFul) "0" else "1")
            jsonObject.put("msg", msg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    private fun getWeexViewBitmap(ref: String): Bitmap? {
        // The component is looked up by this instance's id plus the ref; a missing component gives
        // a null view and so a null bitmap.
        val wxComponent = WXSDKManager.getInstance().wxRenderManager.getWXComponent(mWXSDKInstance.instanceId, ref)
        val view = wxComponent?.hostView
        return getCacheBitmapFromView(view)
    }

    private fun handleImageSave(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        // Permission is checked on every call, so once it is granted the save runs directly.
        if (ZanPermissions.hasPermission(mWXSDKInstance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doImageSave(paramsMap, jsCallback)
        } else {
            this.mParamsMap = paramsMap
            this.mJsCallback = jsCallback
            // The permission request needs an Activity, so the context is cast to one here.
            ZanPermissions.requestPermissions(mWXSDKInstance.context as Activity,
                    RC_WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun saveImageToGallery(ref: String, jsCallback: JSCallback?) {
        // Capture runs on the calling UI thread; the file write runs off the UI thread and the
        // callback is invoked from that background thread.
        val bitmap = getWeexViewBitmap(ref)
        doAsync {
            // Only the returned flag decides the status code and which of the two messages is
            // sent.
            val isSaved = BitmapUtil.saveBitmapAndScan(mWXSDKInstance.context, bitmap)
            jsCallback?.invoke(getShareResponse(isSaved, if (isSaved) "保存成功" else "保存失败"))
        }
    }

    @JSMethod(uiThread = true)
    fun saveImage(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        handleImageSave(paramsMap, jsCallback)
    }

    companion object {
        /**
         * This request code goes with the storage permission request in handleImageSave.
         */
        const val RC_WRITE_EXTERNAL_STORAGE = 0x1a
    }
}
