/*
 * Lets a Weex page pick one photo, upload it, and receive the uploaded URL. showImagePicker stores
 * the JS callback and starts the picker for a single square image of at most 960x960. The result
 * comes back through onActivityResult, which sends the chosen file URI to QiNiuService along with
 * a progress dialog. Each onProgress reply becomes an attachment URL, or an empty string, and is
 * passed to the stored callback. The dismiss listener only logs.
 */
package com.youzan.mobile.education.weex.extend

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import com.google.gson.JsonObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.imagepicker.ImagePicker
import com.youzan.mobile.education.weex.lib.qiniu.QiNiuCallBack
import com.youzan.mobile.education.weex.lib.qiniu.QiNiuService
import com.youzan.mobile.education.weex.lib.qiniu.progress.RoundProgressDialog

class YZEduImagePickModule : WXModule() {

    /**
     * Set by showImagePicker and read when upload progress arrives; a later pick replaces it.
     */
    private var mImagePickCallback: JSCallback? = null

    private var mRoundProgressDialog: RoundProgressDialog? = null

    /**
     * Only the result is logged; code is not used here.
     */
    private fun processIonPostResponse(code: Int, result: JsonObject) {
        Log.i("yzedu", "processIonPostResponse $result")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and this result code must match; any other result is ignored.
        if (requestCode == REQUEST_CODE_IMAGE_PICK && resultCode == 3011) {
            // The picked image arrives as a URI string under "selected_pic_uri", and the upload
            // list holds only that one file.
            val selectedPhotoUri = data!!.getStringExtra("selected_pic_uri")
            val fileList = ArrayList<String>()
            fileList.add(selectedPhotoUri)

            mRoundProgressDialog = RoundProgressDialog(mWXSDKInstance.context)
            QiNiuService(mWXSDKInstance.context)
                    .setFiles(fileList)
                    .setProgressDialog(mRoundProgressDialog)
                    .setDismissListener(object : QiNiuService.QiNiuInterface.ProgressDismissListener {
                        override fun onDismissed(e: Exception?, result: JsonObject) {
                            // 200 when the upload finished without an exception, otherwise -1.
                            val code = if (e == null) 200 else -1
                            processIonPostResponse(code, result)
                        }
                    })
                    .setCallback(object : QiNiuCallBack() {
                        override fun onProgress(result: JsonObject?, index: Int) {
                            var attachmentUrl = ""
                            result?.run {
                                if (has("code"))
                                    // For example, {"code":0,"data":{"attachment_url":"u"}} gives
                                    // "u", while {"code":1} or a reply with no "code" leaves "".
                                    if (get("code").asInt == 0)
                                        attachmentUrl = get("data").asJsonObject.get("attachment_url").asString

                            }
                            Log.i("yzedu", attachmentUrl)
                            // Weex's invoke releases the callback after its first call, so later
                            // progress replies do not reach JS.
                            mImagePickCallback?.invoke(attachmentUrl)
                        }
                    })
                    .start()
        }
    }

    @JSMethod(uiThread = true)
    fun showImagePicker(onImagePickCallBack: JSCallback) {
        mImagePickCallback = onImagePickCallBack
        // The picker needs an Activity to start from, and its result returns through
        // onActivityResult with REQUEST_CODE_IMAGE_PICK.
        ImagePicker.from(mWXSDKInstance.context as Activity)
                .setMaxPicNum(1)
                .setShowCamera(true)
                .setAspectRatio(1, 1)
                .setChooseNotCrop(false)
                .setMaxSize(960, 960)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .start(REQUEST_CODE_IMAGE_PICK)
    }

    companion object {
        /**
         * onActivityResult matches this code to recognise results from the picker.
         */
        const val REQUEST_CODE_IMAGE_PICK = 0x11
    }
}
