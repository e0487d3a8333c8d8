/*
 * Manages the qualification section of an item edit screen. bind must run first: it stores the
 * views and adds a DraggableGridFragment. applyProperty then takes the first type-5 property from
 * a category response and shows either the text input or the picture grid. It also keeps one
 * PublicProParam, keyed by selectedPropId, in step with that property: it either restores saved
 * values into the views or clears them. Before saving, compressFirstPic writes the first grid
 * picture to a cache file, uploadCccImage uploads it and stores the returned URL, and
 * updateValNames copies the text or that URL into the param's valNames.
 */
package com.youzan.mobile.biz.common.module.edit.ui

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.JsonObject
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.module.edit.entity.category.CategoryPropertiesVO
import com.youzan.mobile.biz.common.module.edit.entity.category.PublicProParam
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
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

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import java.io.File

/**
 * Handles the category-qualification input / picture upload UI.
 *
 * Used for the category property of type 5; its value type 1 shows a text input,
 * value type 6 shows a picture upload.
 */
class GoodsCategoryQualificationView {

    /** Category property values holding the qualification parameter. */
    private var categoryVal: CategoryPropertiesVO.CategoryProVal? = null

    /** Attachment URL of the qualification picture. */
    var attachmentUrl: String? = null
        /**
         * Filled from saved valNames in restoreSelection or from the upload reply in
         * uploadCccImage, and cleared by resetState; only this class can change it.
         */
        private set

    /** Compressed image path used for upload. */
    private var compressedPicPath: String? = null

    /** URI of the picture restored from the saved values. */
    private var selectedPicUri: String? = null

    /** The property item id currently selected (property id from the server). */
    private var selectedPropId: Long = 0L

    /**
     * Last text read from the input, by updateValNames or restoreSelection; an empty string means
     * no value.
     */
    private var inputValue: String = ""
    /**
     * Passed as the third argument of BitmapUtil.compressImage in compressFirstPic.
     */
    private val maxSize = 1000
    /**
     * Stored by bind and read only by setNoTipsHighlightFor.
     */
    private var context: Context? = null

    /**
     * Null until bind creates it, so every grid call before bind is skipped through the safe
     * calls; each bind replaces it with a new fragment.
     */
    private var gridFragment: DraggableGridFragment? = null

    // ViewHolder-bound views (populated by bind)
    private var inputLayout: LinearLayout? = null
    /**
     * These views are looked up by id in bind and stay null if the layout passed in was null.
     */
    private var recordNoInput: EditText? = null
    private var picLayout: LinearLayout? = null
    private var noTipsView: TextView? = null
    private var picTitle: TextView? = null
    private var uploadTitle: TextView? = null

    fun getCategoryVal(): CategoryPropertiesVO.CategoryProVal? {
        return categoryVal
    }

    /**
     * Replaces the values that updateValNames and applyProperty edit in place; selectedPropId is
     * not changed, so it may point to no param in the new values.
     */
    fun setCategoryVal(categoryVal: CategoryPropertiesVO.CategoryProVal?) {
        this.categoryVal = categoryVal
    }

    fun hasCategoryVal(): Boolean = categoryVal != null

    /** Locks or unlocks the record-number input and the picture grid. */
    fun setEditable(editable: Boolean) {
        recordNoInput?.isEnabled = editable
        gridFragment?.setEditable(editable)
    }

    /** Whether the input or the picture part is on screen. */
    fun isShowing(): Boolean =
        inputLayout?.visibility == View.VISIBLE || picLayout?.visibility == View.VISIBLE

    /** Hides both the input and the picture part. */
    fun dismiss() {
        inputLayout?.visibility = View.GONE
        picLayout?.visibility = View.GONE
    }

    /**
     * Clears the entered text, the picture values and the grid, but keeps selectedPropId and
     * categoryVal so applyProperty can still find the param of the previous selection.
     */
    private fun resetState() {
        selectedPicUri = null
        attachmentUrl = null
        compressedPicPath = null
        inputValue = ""
        recordNoInput?.setText("")
        gridFragment?.setData(ArrayList<DraggableData>())
    }

    /**
     * Reads the current input text, then gives the param whose proId equals selectedPropId a new
     * valNames list: value type 1 gets that text, value type 6 gets attachmentUrl, and an empty
     * value gives an empty list. Call it after uploadCccImage has finished so the uploaded URL is
     * used. It does nothing when there is no param list or selectedPropId is 0.
     */
    fun updateValNames() {
        inputValue = recordNoInput?.text.toString()
        val proList = categoryVal?.publicProParams
        if (proList.isNullOrEmpty() || selectedPropId == 0L) return
        for (param in proList) {
            // Params without a proId can never match and are skipped.
            val id = param.proId ?: continue
            if (selectedPropId != id) continue
            val vals = arrayListOf<String>()
            // Params of any other value type keep their old valNames.
            when (param.valueType) {
                1 -> {
                    if (inputValue.isNotEmpty()) vals.add(inputValue)
                    param.valNames = vals
                }
                6 -> {
                    attachmentUrl?.let {
                        if (it.isNotEmpty()) vals.add(it)
                    }
                    param.valNames = vals
                }
            }
        }
    }

    fun getInputText(): String? = recordNoInput?.text.toString()

    private fun setInputText(inputText: String?) {
        recordNoInput?.setText(inputText)
    }

    /**
     * Builds one ItemImgEntity per path, passing the path as both of its first two arguments. The
     * id is the hash of the path joined with how often that path appeared earlier, so duplicates
     * get different ids. For ["a", "a"] the ids are "a0".hashCode() and "a1".hashCode().
     */
    private fun toDraggableData(favPicPaths: List<String>): List<DraggableData> {
        val counts = ArrayList<String>()
        val list = ArrayList<DraggableData>()

        for (i in 0..favPicPaths.size - 1) {
            val uri = favPicPaths[i]
            var count = 0
            for (favPicPath in counts) {
                if (favPicPath == uri) {
                    count++
                }
            }

            counts.add(uri)
            list.add(
                ItemImgEntity(
                    uri,
                    uri,
                    (uri + count).hashCode().toLong()
                )
            )
        }

        return list
    }

    /**
     * Shows a short toast with a fixed message; it is called from the upload's dismiss listener.
     */
    private fun showUploadFailure(context: Context?) {
        ToastUtils.showShort(context,
            "\u4e0a\u4f20\u56fe\u7247\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5")
    }

    /**
     * Binds the view to its input and picture layouts and adds the picture grid fragment.
     */
    fun bind(
        activity: FragmentActivity?,
        picLayout: LinearLayout?,
        inputLayout: LinearLayout?,
        fragmentViewId: Int
    ) {
        // Each call replaces the stored context and views, so a later bind moves the section to
        // the new layouts.
        this.context = activity
        this.picLayout = picLayout
        this.inputLayout = inputLayout
        this.noTipsView = inputLayout?.findViewById(R.id.goodsSfdaRecordNoTipsTv)
        this.recordNoInput = inputLayout?.findViewById(R.id.et_sfda_record_no_input)
        this.picTitle = picLayout?.findViewById(R.id.tv_goods_3cimage_pick)
        this.uploadTitle = picLayout?.findViewById(R.id.mini_tv_upload_text_title)

        // A new grid fragment is made on every bind; its item layout and callbacks are set before
        // it is added to the activity.
        this.gridFragment = DraggableGridFragment.newInstance(3, 1, true, false)
        this.gridFragment?.setLayoutRes(R.layout.item_sdk_view_item_imagepic)
        this.gridFragment?.setClickCallback(object : ItemClickCallback {
            override fun onItemClick(position: Int, item: DraggableData) {
                // Every grid item is previewed, starting at the item that was tapped.
                val list = arrayListOf<MediaEntity>()
                // The preview gets the paths of all grid items and opens at the tapped position;
                // nothing opens when the grid has no data list or no activity was given.
                val data = gridFragment?.dataItems
                if (data != null) {
                    data.forEach {
                        val entity = MediaEntity()
                        entity.setMimeType("image/png")
                        entity.setPath(it.uri)
                        list.add(entity)
                    }
                    activity ?: return
                    PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(activity,
                        ArrayList(list.map { it.path }), position, 3)
                }
            }
        })
        // Tapping the add cell opens the image picker with the current grid pictures marked as
        // selected.
        this.gridFragment?.setAddCallback(object : ItemAddCallback {
            override fun onItemAdd() {
                openImagePicker(activity)
            }
        })

        // The fragment is added only when there is an activity. commitAllowingStateLoss lets the
        // transaction go through even after the activity has saved its state.
        if (activity != null) {
            val fm = activity.supportFragmentManager
            if (fm != null) {
                val ft = fm.beginTransaction()
                if (ft != null) {
                    ft.add(fragmentViewId, gridFragment, "TAG_DRAGGABLE_GRID_VIEW_QUA")?.commitAllowingStateLoss()
                }
            }
        }

        // Hide the picture layout shortly after binding
        this.picLayout?.postDelayed({ this.picLayout?.visibility = View.GONE }, 200)
    }

    /**
     * true uses color n8 and false uses n7; before bind there is no context and the call does
     * nothing.
     */
    fun setNoTipsHighlightFor(active: Boolean) {
        if (context != null) {
            if (active) {
                noTipsView?.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n8))
            } else {
                noTipsView?.setTextColor(ContextCompat.getColor(context!!, R.color.yzwidget_base_n7))
            }
        }
    }

    /**
     * Lists the uris now in the grid as already selected and allows one picture, with request code
     * 10505; nothing starts before bind because gridFragment is null.
     */
    private fun openImagePicker(activity: FragmentActivity?) {
        val paths = arrayListOf<String>()
        gridFragment?.let { fragment ->
            fragment.dataItems.forEach { paths.add(it.uri) }
            ImagePickerActivity.select(
                activity,
                ImagePickerActivity.PickParamsHolder()
                    .setSelectedItems(paths)
                    .setMaxCount(1)
                    .setSelectedItems(paths),
                10505
            )
        }
    }

    /**
     * Find the property item of the category property with type 5 (qualification)
     * and update the bound views accordingly.
     */
    fun applyProperty(
        proPrivate: CategoryPropertiesVO.CategoryProVal?,
        proRes: CategoryProperRes?,
        fromSubmit: Boolean
    ) {
        // Stays null when the response has no type-5 property; only the first such property is
        // used.
        var targetProp: PropertyItem? = null

        val propertys = proRes?.propertys
        if (propertys != null && propertys.isNotEmpty()) {
            for (property in propertys) {
                // Only the first and third components of each property are used here.
                val (type, _, item) = property
                if (type == 5) {
                    targetProp = item
                    break
                }
            }
        }

        // Show the layout matching the property's value type
        updateVisibility(targetProp)

        // When coming from a submit, saved values are put back into the views without clearing
        // them first.
        if (fromSubmit) {
            restoreSelection(proPrivate, targetProp)
        } else {
            // Otherwise the entered values are cleared and only the param itself is kept in step
            // with the new property.
            resetState()

            if (targetProp != null) {
                // An earlier selection exists, so its param in proPrivate is reused and given the
                // new id, type and name rather than a second param being added. For example,
                // selectedPropId 12 and a target id of 34 turn param 12 into param 34.
                if (selectedPropId != 0L) {
                    proPrivate?.publicProParams?.forEach { param ->
                        if (selectedPropId == param.proId) {
                            param.proId = targetProp.id
                            param.valueType = targetProp.valueType
                            param.proName = targetProp.name
                        }
                    }
                } else {
                    // With no earlier selection, categoryVal and its param list are created if
                    // missing, and a new param for the target is appended.
                    if (categoryVal == null) categoryVal = CategoryPropertiesVO.CategoryProVal()
                    val params = categoryVal?.publicProParams
                        ?: arrayListOf<PublicProParam>().also { categoryVal?.publicProParams = it }
                    val param = PublicProParam()
                    param.proName = targetProp.name
                    param.valueType = targetProp.valueType
                    param.proId = targetProp.id
                    params.add(param)
                }
                selectedPropId = targetProp.id
            } else if (selectedPropId != 0L && categoryVal != null) {
                categoryVal?.publicProParams?.let { params ->
                    val index = params.indexOfFirst { it.proId == selectedPropId }
                    // With no type-5 property, the first param with the old id is removed and the
                    // selection is cleared. If none matches, selectedPropId keeps its value.
                    if (index != -1 && index < params.size) {
                        params.removeAt(index)
                        selectedPropId = 0L
                    }
                }
            }
        }
    }

    /**
     * A null target and any value type other than 1 or 6 hide both layouts. Type 1 takes its title
     * and hint from the property, and type 6 takes the picture title.
     */
    private fun updateVisibility(targetProp: PropertyItem?) {
        when {
            targetProp == null -> {
                picLayout?.visibility = View.GONE
                inputLayout?.visibility = View.GONE
            }
            targetProp.valueType == 1 -> {
                inputLayout?.visibility = View.VISIBLE
                picLayout?.visibility = View.GONE
                uploadTitle?.text = targetProp.name
                recordNoInput?.hint = targetProp.note
            }
            targetProp.valueType == 6 -> {
                picLayout?.visibility = View.VISIBLE
                inputLayout?.visibility = View.GONE
                picTitle?.text = targetProp.name
            }
            else -> {
                picLayout?.visibility = View.GONE
                inputLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Finds the first saved param whose id equals the target's, selects it and copies the target's
     * value type into it. If no param matches, selectedPropId and the views are left as they were.
     */
    private fun restoreSelection(proPrivate: CategoryPropertiesVO.CategoryProVal?, targetProp: PropertyItem?) {
        if (targetProp == null) return

        var match: PublicProParam? = null
        proPrivate?.publicProParams?.let { params ->
            for (param in params) {
                if (param.proId == targetProp.id) {
                    selectedPropId = targetProp.id
                    param.valueType = targetProp.valueType
                    match = param
                    break
                }
            }
        }

        if (match != null) {
            when {
                targetProp.valueType == 1 -> {
                    // Only the first saved value is put back into the input.
                    match?.valNames?.let {
                        if (it.isNotEmpty()) {
                            inputValue = it[0]
                            setInputText(it[0])
                        }
                    }
                }
                targetProp.valueType == 6 -> {
                    match?.valNames?.let {
                        if (it.isNotEmpty()) {
                            selectedPicUri = it[0]
                            // The saved URL becomes attachmentUrl and selectedPicUri. If the grid
                            // still starts with this same URI, compressFirstPic leaves
                            // compressedPicPath empty, uploadCccImage emits true at once, and this
                            // URL is kept.
                            attachmentUrl = it[0]
                            setPicture(it[0])
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty URL clears the grid.
     */
    private fun setPicture(url: String?) {
        val pics = arrayListOf<String>()
        if (!TextUtils.isEmpty(url)) {
            pics.add(url!!)
        }
        setSelectedPics(toDraggableData(pics))
    }

    /**
     * Set selected pictures.
     */
    fun setSelectedPics(selectedPicUris: List<DraggableData>) {
        gridFragment?.setData(selectedPicUris)
    }

    /**
     * Only the first grid picture is handled. compressedPicPath is set to "" first, so with an
     * empty grid, or an unchanged restored picture, uploadCccImage skips the upload.
     */
    fun compressFirstPic(context: Context?, forceCompress: Boolean) {
        if (context == null) return
        val pathList = arrayListOf<String>()
        this.gridFragment?.dataItems?.forEach { data -> pathList.add(data.uri) }
        compressedPicPath = ""
        if (pathList.isNotEmpty()) {
            // forceCompress skips this check and compresses the picture even when it is the
            // restored one.
            if (!forceCompress && !TextUtils.isEmpty(selectedPicUri) && selectedPicUri == pathList[0]) {
                return
            }
            // Every call writes to the same file name in the cache directory, replacing any
            // earlier output.
            val picPath = context.cacheDir.toString() + File.separator + "ccc.jpg"
            compressedPicPath = BitmapUtil.compressImage(pathList[0], picPath, maxSize, 0, 0)
        }
    }

    /**
     * Run compressFirstPic first. With no compressed path it emits true at once. Otherwise the
     * upload starts when the Observable is subscribed, and each callback turns into onNext(true)
     * or onError.
     */
    fun uploadCccImage(context: Context?): Observable<Boolean> {
        if (compressedPicPath.isNullOrEmpty()) {
            return Observable.just(true)
        } else {
            val list = arrayListOf(compressedPicPath!!)
            // flatMap together with Observable.create turns the callback-based QiNiuService into a
            // stream.
            return Observable.just(list)
                .flatMap { pathList ->
                    Observable.create { emitter: ObservableEmitter<Boolean> ->
                        QiNiuService(context)
                            .setPublicConfig()
                            .setFilePaths(list)
                            .setDismissListener(object : QiNiuService.QiNiuInterface.ProgressDismissListener {
                                // Shows the failure toast whenever the progress is dismissed with
                                // this callback; the stream is not ended here.
                                override fun onProgressDismissed(
                                    exception: Exception?,
                                    errorResponse: JsonObject?
                                ) {
                                    showUploadFailure(context)
                                }
                            })
                            .setCallBack(object : QiNiuCallBack() {
                                // Success needs a reply with "code" 0 and a "data" object; any
                                // other reply ends the stream with an error.
                                override fun onFileUploaded(qRes: JsonObject?, index: Int) {
                                    // The reply must have a code of 0 and a data object; any other
                                    // reply, including null, reaches the onError below.
                                    if (null != qRes && qRes.has("code")) {
                                        val code = qRes.get("code")
                                        if (code.asInt == 0 && qRes.has("data")) {
                                            val data = qRes.get("data")
                                            val dataObj = data.asJsonObject
                                            // The URL is stored before true is emitted, so
                                            // subscribers can call updateValNames in onNext.
                                            attachmentUrl = dataObj.get("attachment_url").asString
                                            emitter.onNext(true)
                                            return
                                        }
                                    }
                                    emitter.onError(Throwable(qRes?.toString()))
                                }

                                // The request, upload and token failures each end the stream with
                                // an error built from the message or the reply text, after the
                                // base class handling has run.
                                override fun onRequestFailed(error: ErrorResponse?) {
                                    super.onRequestFailed(error)
                                    emitter.onError(Throwable(error?.msg))
                                }

                                override fun onUploadFailed(error: ErrorResponse) {
                                    super.onUploadFailed(error)
                                    emitter.onError(Throwable(error.msg))
                                }

                                override fun onTokenFailed(error: JsonObject?) {
                                    super.onTokenFailed(error)
                                    emitter.onError(Throwable(error?.toString()))
                                }
                            })
                            .start()
                    }
                }
        }
    }
}
