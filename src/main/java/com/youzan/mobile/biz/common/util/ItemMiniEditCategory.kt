/*
 * Drives one category-dependent property input on the quick item edit screen: a text field when
 * the property's valueType is 1, or a single-image draggable grid when it is 6. initViews must run
 * first, because it finds the views and attaches the grid fragment; bindProperty then picks the
 * property and either restores earlier values from the goods data or adds, renames or removes this
 * class's PropertyParams entry in goodsPubParams. selectedProId links these calls, since it holds
 * the pro_id of the entry this class owns, with 0 meaning none. On save, compressSelectedImage,
 * then uploadImage, then saveInputToParams must run in that order, so that the uploaded
 * attachmentUrl reaches val_names.
 */
package com.youzan.mobile.biz.common.util

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.GoodsPubParams
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.api.entity.PropertyParams
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryProperRes
import com.youzan.mobile.biz.wsc.component.categorypicker.PropertyItem
import com.youzan.mobile.biz.wsc.http.ErrorResponse
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuCallBack
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuService
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity
import com.youzan.mobile.biz.wsc.utils.BitmapUtil
import com.youzan.mobile.biz.wsc.utils.ToastUtils
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback

import com.google.gson.JsonObject

import io.reactivex.Observable

import java.io.File

class ItemMiniEditCategory {

    private var imageLayout: LinearLayout? = null
    private var textLayout: LinearLayout? = null
    private var gridFragment: DraggableGridFragment? = null
    private var editText: EditText? = null
    private var imageTitleView: TextView? = null
    private var textTitleView: TextView? = null
    private var goodsPubParams: GoodsPubParams? = null
    /**
     * pro_id of the entry this class added to public_pro_params; 0 means no entry is owned, which
     * makes bindProperty add a new one and makes saveInputToParams do nothing.
     */
    private var selectedProId: Long = 0
    /**
     * Path restored from existing goods data; compressSelectedImage skips work when the grid still
     * shows exactly this path.
     */
    private var selectedImagePath: String? = null
    /**
     * URL written into val_names for image properties; set on restore or after a successful
     * upload, and cleared when the grid is empty.
     */
    private var attachmentUrl: String? = null
    /**
     * Empty or null means uploadImage has nothing to send.
     */
    private var compressedImagePath: String? = null
    private var inputValue: String = ""

    private val maxImageSize: Int = 1000


    /**
     * Clears per-property input but keeps selectedProId and goodsPubParams, so bindProperty can
     * still find and rewrite the owned entry afterwards.
     */
    private fun reset() {
        this.selectedImagePath = null
        this.attachmentUrl = null
        this.compressedImagePath = null
        this.inputValue = ""
        this.editText?.setText("")
        this.gridFragment?.setData(ArrayList())
    }

    /**
     * All later view updates use safe calls, so anything invoked before this leaves the screen
     * unchanged. If activity is null the grid is still built but never attached.
     */
    fun initViews(activity: FragmentActivity?, imageLayout: LinearLayout?, textLayout: LinearLayout?) {
        this.imageLayout = imageLayout
        this.textLayout = textLayout
        editText = textLayout?.findViewById(R.id.mini_et_sfda_record_no_input)
        imageTitleView = imageLayout?.findViewById(R.id.mini_tv_upload_img_title)
        textTitleView = textLayout?.findViewById(R.id.mini_tv_upload_text_title)

        gridFragment = DraggableGridFragment.newInstance(
                3,
                1,
                true,
                false
        )
        gridFragment?.setLayoutRes(R.layout.item_sdk_view_item_imagepic)
        gridFragment?.setClickCallback(object : ItemClickCallback {
            override fun onItemClick(position: Int, dataItem: DraggableData) {
                // MediaEntity objects are built, but only their paths are handed to the preview.
                val selectedImagePathList = ArrayList<MediaEntity>()
                gridFragment?.let {
                    for (data in it.dataItems) {
                        val m = MediaEntity()
                        m.setMimeType("image/png")
                        m.setPath(data.uri)
                        selectedImagePathList.add(m)
                    }
                    activity ?: return
                    PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(activity,
                            ArrayList(selectedImagePathList.map { entity -> entity.path }), position, 3)
                }
            }
        })
        gridFragment?.setAddCallback(object : ItemAddCallback {
            override fun onItemAdd() {
                openImagePicker(activity)
            }
        })
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state, without throwing.
        activity?.supportFragmentManager?.beginTransaction()
                ?.add(R.id.mini_container_ccc_qualification_pic_add, gridFragment!!, "TAG_DRAGGABLE_GRID_VIEW_QUA")
                ?.commitAllowingStateLoss()
        // Posted on the layout's handler, so the image section is hidden 200 ms after setup rather
        // than at once.
        imageLayout?.postDelayed(object : Runnable {
            override fun run() {
                this@ItemMiniEditCategory.imageLayout?.visibility = View.GONE
            }
        }, 200)
    }


    /**
     * Wraps each URI in an ItemImgEntity whose id is the hash of the URI plus its
     * earlier-occurrence count; for ["a", "b", "a"] the ids are hash("a0"), hash("b0") and
     * hash("a1").
     */
    private fun buildDraggableData(initDataKey: List<String>): List<DraggableData> {
        val saveUriList = ArrayList<String>()
        val draggableDataList = ArrayList<DraggableData>()
        val sediUriSize = initDataKey.size
        for (i in 0 until sediUriSize) {
            val uri = initDataKey[i]
            // Repeated URIs get a distinct key from the number of earlier occurrences
            var saveCount = 0
            for (saveUri in saveUriList) {
                if (saveUri == uri) {
                    saveCount++
                }
            }
            saveUriList.add(uri)
            draggableDataList.add(ItemImgEntity(uri, uri, (uri + saveCount).hashCode().toLong()))
        }
        return draggableDataList
    }

    private fun setInputText(text: String) {
        this.editText?.setText(text)
    }

    private fun showUploadError(context: Context?) {
        ToastUtils.showShort(context, "上传图片失败，请稍后再试")
    }

    fun setPubParams(pubParams: GoodsPubParams) {
        this.goodsPubParams = pubParams
    }


    /**
     * Current grid URIs are passed as preselected items with a maximum of one; if the grid was
     * never created, no picker opens. The picker's result is not read in this class.
     */
    private fun openImagePicker(activity: FragmentActivity?) {
        val selectedImagePathList = ArrayList<String>()
        gridFragment?.let {
            for (data in it.dataItems) {
                selectedImagePathList.add(data.uri)
            }
            ImagePickerActivity.select(
                    activity,
                    ImagePickerActivity.PickParamsHolder()
                            .setSelectedItems(selectedImagePathList)
                            .setMaxCount(1)
                            .setSelectedItems(selectedImagePathList),
                    10505)
        }
    }


    /**
     * When configChanged is true, only views and saved values are restored and params are left
     * alone; otherwise the input is cleared and the owned params entry is synced to the new
     * property.
     */
    fun bindProperty(goodsResultData: GoodsListEntity?,
                     categoryProperRes: CategoryProperRes?,
                     configChanged: Boolean) {
        // Takes the first property entry whose first component is 5 and uses its third component;
        // null if there is no list or no match.
        val propertyItem = categoryProperRes?.propertys?.firstOrNull { it.component1() == 5 }?.component3()
        updateInputVisibility(propertyItem)
        if (configChanged) {
            restoreSelection(goodsResultData, propertyItem)
        } else {
            reset()
            if (propertyItem == null) {
                if (selectedProId != 0L) {
                    goodsPubParams?.public_pro_params?.let {
                        // An explicit iterator is used so the owned entry can be removed while the
                        // loop is running.
                        val paramIter = it.iterator()
                        for (param in paramIter) {
                            if (selectedProId == param.pro_id) {
                                paramIter.remove()
                                selectedProId = 0L
                                break
                            }
                        }
                    }
                }
                // Returning here skips the assignment below, so selectedProId stays 0 after a
                // removal.
                return
            } else if (selectedProId == 0L) {
                if (goodsPubParams == null) {
                    // A new params object is also set on goodsResultData.properties, so later
                    // edits reach the goods entity.
                    goodsPubParams = GoodsPubParams()
                    goodsResultData?.properties = goodsPubParams
                }
                var params: MutableList<PropertyParams>? = goodsPubParams?.public_pro_params
                if (params == null) {
                    params = ArrayList()
                    goodsPubParams?.public_pro_params = params
                }
                var newParam = PropertyParams()
                newParam.pro_name = propertyItem.name
                newParam.valueType = propertyItem.valueType
                newParam.pro_id = propertyItem.id
                // The new entry has no val_names until saveInputToParams fills them.
                params.add(newParam)
            } else {
                // Renames the owned entry in place. Its val_names stay until the next
                // saveInputToParams overwrites them.
                if (goodsPubParams?.public_pro_params != null) {
                    goodsPubParams?.public_pro_params?.let {
                        for (param in it) {
                            if (selectedProId == param.pro_id) {
                                param.pro_id = propertyItem.id
                                param.valueType = propertyItem.valueType
                                param.pro_name = propertyItem.name
                            }
                        }
                    }
                }
            }
            // Example: with selectedProId 0 and a property id of 42, an entry with pro_id 42 is
            // added and 42 is stored here; a later bind with id 57 rewrites that entry to 57.
            selectedProId = propertyItem.id
        }
    }


    /**
     * A null property, or any valueType other than 1 or 6, hides both sections.
     */
    private fun updateInputVisibility(propertyItem: PropertyItem?) {
        propertyItem?.let {
            when {
                propertyItem.valueType == 1 -> {
                    this.textLayout?.visibility = View.VISIBLE
                    this.imageLayout?.visibility = View.GONE
                    this.textTitleView?.text = propertyItem.name
                    this.editText?.hint = propertyItem.note
                }
                propertyItem.valueType == 6 -> {
                    this.imageLayout?.visibility = View.VISIBLE
                    this.textLayout?.visibility = View.GONE
                    this.imageTitleView?.text = propertyItem.name
                }

                else -> {
                    this.imageLayout?.visibility = View.GONE
                    this.textLayout?.visibility = View.GONE
                }
            }
        } ?: run {
            this.imageLayout?.visibility = View.GONE
            this.textLayout?.visibility = View.GONE
        }
    }

    /**
     * Looks in goodsResultData's params, not in goodsPubParams, for the entry whose pro_id matches
     * the property. selectedProId is set only when one is found, and that entry's valueType is
     * overwritten with the property's own. Only the first val_names value is restored.
     */
    private fun restoreSelection(goodsResultData: GoodsListEntity?, propertyItem: PropertyItem?) {
        propertyItem?.let {
            var selectedParam: PropertyParams? = null
            goodsResultData?.properties?.public_pro_params?.let {
                selectedParam = it.firstOrNull { param -> param.pro_id == propertyItem.id }
                selectedParam?.let {
                    selectedProId = propertyItem.id
                    selectedParam?.valueType = propertyItem.valueType
                }
            }
            selectedParam?.let { notnullSelectedParam ->
                if (propertyItem.valueType == 1) {
                    if (notnullSelectedParam.val_names != null) {
                        if (notnullSelectedParam.val_names!!.size > 0) {
                            inputValue = notnullSelectedParam.val_names!![0]
                            setInputText(notnullSelectedParam.val_names!![0])
                        }
                    }
                } else if (propertyItem.valueType == 6) {
                    notnullSelectedParam.val_names?.let {
                        if (it.size > 0) {
                            // Both fields get the stored URL: the path lets compressSelectedImage
                            // skip an unchanged image, and attachmentUrl keeps the URL for saving.
                            selectedImagePath = it[0]
                            attachmentUrl = it[0]
                            setImageUrl(it[0])
                        }
                    }
                }
            }
        }

    }

    /**
     * A null or empty URL results in an empty list, which clears the grid.
     */
    private fun setImageUrl(imageUrl: String?) {
        val saveUriList = ArrayList<String>()
        if (!TextUtils.isEmpty(imageUrl))
            saveUriList.add(imageUrl!!)
        setSelectedImages(buildDraggableData(saveUriList))
    }


    fun setSelectedImages(selectedPicUris: List<DraggableData>) {
        gridFragment?.setData(selectedPicUris)
    }


    /**
     * Only the first grid image is compressed, into a fixed file name under the cache directory. A
     * null context returns before compressedImagePath is reset, so its previous value stays.
     */
    fun compressSelectedImage(context: Context?, compressFlag: Boolean) {
        if (context == null) {
            return
        }
        val selectedImagePathList = ArrayList<String>()
        gridFragment?.let {
            for (data in it.dataItems) {
                selectedImagePathList.add(data.uri)
            }
        }
        compressedImagePath = ""
        // An empty grid means the image was removed, so the saved URL is dropped and
        // saveInputToParams will write an empty list.
        if (selectedImagePathList.isEmpty()) {
            attachmentUrl = null
        }
        if (selectedImagePathList.size > 0) {
            // Without compressFlag, an image unchanged since restore is not compressed;
            // compressedImagePath stays empty, so nothing is uploaded and the restored
            // attachmentUrl is kept.
            if (!compressFlag &&
                    !TextUtils.isEmpty(this.selectedImagePath) &&
                    selectedImagePathList[0] == selectedImagePath) {
                return
            }
            compressedImagePath = BitmapUtil.compressImage(
                    selectedImagePathList[0],
                    (context.cacheDir.toString() + File.separator + "ccc.jpg"), maxImageSize, 0, 0
            )
        }
    }

    /**
     * With nothing compressed, this emits true at once. Otherwise the upload starts only when
     * subscribed, emits true after the server response is parsed, and reports every other outcome
     * as an error.
     */
    fun uploadImage(context: Context?): Observable<Boolean> {
        return if (TextUtils.isEmpty(compressedImagePath)) {
            Observable.just(true)
        } else {
            val list = ArrayList<String>()
            list.add(compressedImagePath!!)
            Observable.just(list)
                    .flatMap {
                        Observable.create<Boolean> {
                            QiNiuService(context).setPublicConfig().setFilePaths(list)
                                    .setDismissListener(object : QiNiuService.QiNiuInterface.ProgressDismissListener {

                                        override fun onProgressDismissed(e: Exception?, result: JsonObject?) {
                                            showUploadError(context)
                                        }

                                    }).setCallBack(object : QiNiuCallBack() {

                                        override fun onFileUploaded(response: JsonObject?, index: Int) {
                                            when {
                                                // A value is emitted only when code is 0 and data is
                                                // present; any other response ends the stream with
                                                // an error.
                                                response != null && response.has("code") ->
                                                    if (response.get("code").asInt == 0) {
                                                        if (response.has("data")) {
                                                            val data = response.get("data").asJsonObject
                                                            // attachmentUrl is stored before onNext, so a
                                                            // subscriber that calls saveInputToParams in
                                                            // response sees the new URL.
                                                            attachmentUrl = data.get("attachment_url").asString
                                                            it.onNext(true)
                                                            return
                                                        }
                                                    }
                                            }
                                            it.onError(Throwable(response?.toString()))
                                        }


                                        override fun onRequestFailed(errorResponse: ErrorResponse?) {
                                            super.onRequestFailed(errorResponse)
                                            it.onError(Throwable(errorResponse?.msg))
                                        }

                                        override fun onUploadFailed(errorResponse: ErrorResponse) {
                                            super.onUploadFailed(errorResponse)
                                            it.onError(Throwable(errorResponse.msg))
                                        }

                                        override fun onTokenFailed(result: JsonObject?) {
                                            super.onTokenFailed(result)
                                            it.onError(Throwable(result?.toString()))
                                        }
                                    }).start()
                        }
                    }
        }
    }

    /**
     * Writes the current value into the owned entry's val_names: the text for valueType 1, or
     * attachmentUrl for 6. An empty value gives an empty list, not null. It does nothing when
     * selectedProId is 0 or the params list is null or empty, and leaves other value types
     * unchanged.
     */
    fun saveInputToParams() {
        inputValue = editText?.text.toString()
        goodsPubParams?.public_pro_params?.let {
            if (it.size > 0) {
                if (selectedProId != 0L) {
                    for (param in it) {
                        if (param.pro_id == selectedProId) {
                            val valNames = ArrayList<String>()
                            when {
                                param.valueType == 1 -> {
                                    if (!TextUtils.isEmpty(inputValue))
                                        valNames.add(inputValue)
                                    param.val_names = valNames
                                }
                                param.valueType == 6 -> {
                                    if (!TextUtils.isEmpty(attachmentUrl))
                                        valNames.add(attachmentUrl!!)
                                    param.val_names = valNames
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
