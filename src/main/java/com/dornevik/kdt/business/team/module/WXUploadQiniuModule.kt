/*
 * Compresses local images into the cache directory and uploads them through QiNiuService using the
 * goods source. The attachment URLs that come back are gathered into uploadImagePaths, which the
 * success callback shares. upload runs off the UI thread. progressCallBack is kept alive for
 * repeated progress values, while callBack receives either code 200 with the URL list or code "0"
 * on error.
 */
package com.dornevik.kdt.business.team.module

import com.dornevik.kdt.medium.http.ErrorResponse
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack
import com.dornevik.kdt.medium.module.qiniu.QiNiuService
import com.dornevik.kdt.medium.utils.image.BitmapUtil
import com.google.gson.JsonObject
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import java.io.File

class WXUploadQiniuModule : WXModule() {

    /**
     * This list belongs to the module instance and is cleared at the start of each upload call.
     */
    private var uploadImagePaths: ArrayList<String> = ArrayList()

    @JSMethod(uiThread = false)
    fun upload(imageArray: List<String>, callBack: JSCallback, progressCallBack: JSCallback) {
        // Reports zero progress before any compression starts.
        progressCallBack.invokeAndKeepAlive(0)
        uploadImagePaths.clear()
        val qiNiuService = QiNiuService(mWXSDKInstance.getContext())
        val filePaths = ArrayList<String>()
        for (i in imageArray.indices) {
            val filePath = imageArray[i]
            // Writes each image to <cacheDir>/<i>.jpg, where i is its position in imageArray, so
            // every call reuses the same file names.
            val compressPath = BitmapUtil.compressImage(filePath,
                    mWXSDKInstance.getContext().cacheDir.toString()
                            + File.separator
                            + i
                            + ".jpg",
                    1000, 0, 0)
            // An empty path means compression produced nothing, so that image is skipped and
            // filePaths can be shorter than imageArray.
            if ("" != compressPath) {
                filePaths.add(compressPath)
            }
        }
        qiNiuService.useGoodsSource().setFilePaths(filePaths).setCallBack(object : QiNiuCallBack() {
            override fun onUploadSuccess(result: JsonObject?, index: Int) {
                // Only responses with code 0 add a URL, but every success callback still advances
                // the progress below.
                if (result != null && result.has("code")) {
                    val code = result.get("code")
                    if (code.asInt == 0) {
                        val data = result.get("data")
                        val resultObject = data.asJsonObject
                        val resultJson = resultObject.get("attachment_url").asString
                        val attachmentTitle = resultObject.get("attachment_title").asString
                        // A URL already in the list is not added again.
                        if (!uploadImagePaths.contains(resultJson)) {
                            if (attachmentTitle.contains(".")) {
                                // the part of the title before the first dot is the insert position
                                val temp =
                                        attachmentTitle.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                // For example, the title "2.jpg" inserts the URL at list position
                                // 2.
                                uploadImagePaths.add(temp[0].toInt(), resultJson)
                            } else {
                                uploadImagePaths.add(index, resultJson)
                            }
                        }
                    }
                }
                // With 4 files, index 2 gives a progress of 2 / 4 = 0.5.
                val progress = index.toFloat() / filePaths.size
                progressCallBack.invokeAndKeepAlive(progress)
                // The final result goes out only when index equals the file count. With 4 files,
                // the callback that receives index 4 sends code 200 with the collected URLs.
                if (index == filePaths.size) {
                    val map = HashMap<String, Any>()
                    map["code"] = 200
                    map["data"] = uploadImagePaths
                    callBack.invoke(map)
                }
            }

            // Any upload error sends code "0" as a string, unlike the integer 200 sent on success,
            // and sends no final progress value.
            override fun onUploadError(errorResponse: ErrorResponse) {
                super.onUploadError(errorResponse)
                val errorMap = HashMap<String, Any>()
                errorMap["code"] = "0"
                callBack.invoke(errorMap)
            }
        }).start()
    }
}
