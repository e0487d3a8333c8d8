/*
 * Manages the photo-and-video grid of an item edit screen and prepares its contents for upload.
 * showDraggableGrid creates the DraggableGridFragment, wires its click, delete and add callbacks
 * to preview, playback and the pickers, and adds it to the activity. replaceVideo and
 * addVideoToList keep at most one video item, always at position 0. Before saving, processPics
 * must run before uploadImages: it splits the pictures into already-uploaded ones and compressed
 * local files, whose upload results are then stored back by grid position. uploadVideo runs
 * separately and records the returned mediaId.
 */
package com.youzan.mobile.biz.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.SparseArray
import com.google.gson.JsonObject
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity
import com.youzan.mobile.biz.wsc.api.entity.ItemImgEntity
import com.youzan.mobile.biz.wsc.http.ErrorResponse
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuCallBack
import com.youzan.mobile.biz.wsc.module.qiniu.QiNiuService
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity
import com.youzan.mobile.biz.wsc.ui.video.VideoActivity
import com.youzan.mobile.biz.wsc.ui.video.tencent.TencentMediaUploader
import com.youzan.mobile.biz.wsc.utils.BitmapUtil
import com.youzan.mobile.biz.wsc.utils.CommonUtils
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.youzan.mobile.biz.wsc.utils.ToastUtils
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.picker.core.MediaOption
import com.youzan.mobile.picker.core.MimeType
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback
import com.youzan.wantui.widget.ActionSheet
import io.reactivex.Observable
import java.io.File
import java.util.ArrayList
import java.util.HashMap

/**
 * Holds the grid and the upload results as mutable state, so one instance belongs to one edit
 * screen and its methods share these fields.
 */
class ItemMiniEditPhotoPick {
    /**
     * Created by showDraggableGrid; stays null until then, and most methods quietly do nothing
     * with it while it is null.
     */
    var gridFragment: DraggableGridFragment? = null
        private set
    /**
     * The single video item; being non-null is what makes uploadVideo do any work, and deleting
     * the video from the grid sets it back to null.
     */
    var videoData: DraggableData? = null
    /**
     * Zero means no uploaded video is known: uploadVideo uploads only while it is 0, and playVideo
     * switches to the server URL only when it is non-zero.
     */
    var mediaId: Long = 0
    /**
     * Upload results keyed by the picture's position in the grid once video items are removed,
     * filled by processPics for known images and by uploadImages for new ones.
     */
    var itemImgArray = SparseArray<ItemImgEntity>()
        private set
    /**
     * Attachment ids as strings, keyed by the same grid position as itemImgArray; created lazily
     * by processPics.
     */
    var picIds: SparseArray<String>? = null
        private set
    /**
     * Grid positions in the order they were filled: known images first, then uploads in callback
     * order, so this list is not sorted.
     */
    var picIndexes: MutableList<Int>? = null
        private set
    /**
     * Images the item already has on the server; processPics reuses any whose url equals a grid
     * item's uri instead of uploading it again.
     */
    var itemImgs: List<ItemImgEntity> = ArrayList()
    /**
     * Paths of compressed copies that still need uploading, rebuilt on every processPics call.
     */
    var localPicPaths: MutableList<String>? = null
        private set
    var uploadEnabled = true
        private set
    /**
     * Set by showDraggableGrid and cleared by replaceVideo when the video changes, so playVideo
     * falls back to the local uri.
     */
    private var goodsEntity: GoodsListEntity? = null

    /**
     * Prepends the video so it sits at index 0, which the preview offset in the click callback
     * relies on; setData runs even when dataList is null.
     */
    fun addVideoToList(dataList: MutableList<DraggableData>?) {
        if (videoData != null && dataList != null) {
            videoData?.let { dataList.add(0, it) }
        }
        if (gridFragment != null) {
            gridFragment!!.setData(dataList)
        }
    }

    /**
     * Emits true without uploading when upload is disabled, there is no video, or mediaId is
     * already set; a null context emits false.
     */
    fun uploadVideo(context: Context?): Observable<Boolean> {
        return if (!uploadEnabled
            || videoData == null
            || mediaId != 0L) {
            Observable.just(true)
        } else {
            // The progress lambda returns null and has no other effect on the upload.
            val uploader = TencentMediaUploader { uploadedSize: Long, totalSize: Long ->
                // the progress is computed but not shown
                val progress = uploadedSize * 100 / totalSize
                null
            }
            if (context == null) {
                Observable.just(false)
            } else {
                // The video file must be exposed through this FileProvider authority; the
                // authority has to match the provider the app declares, or getUriForFile throws.
                val videoUri = FileProvider.getUriForFile(context,
                        context.applicationInfo.packageName + ".biz.wsc.fileprovider",
                        File(videoData?.uri))
                uploader.uploadMedia(context, videoUri, HashMap())
                    .map {
                        // Stores the server id so later calls skip the upload; the stream reports
                        // success only when that id is non-null.
                        mediaId = it.mediaId
                        it.mediaId != null
                    }
            }
        }
    }

    /**
     * readOnly blocks preview, playback and adding, but the delete callback does not check it.
     */
    fun showDraggableGrid(readOnly: Boolean, activity: FragmentActivity?, fragmentManager: FragmentManager, entity: GoodsListEntity?) {
        gridFragment = DraggableGridFragment.newInstanceWithVideo(4, 16, true, true, true)
        goodsEntity = entity
        gridFragment?.apply {
            setClickCallback(object : ItemClickCallback {
                override fun onItemClick(position: Int, data: DraggableData) {
                    if (readOnly) {
                        return
                    }
                    if (data.viewType == VIEW_TYPE_VIDEO) {
                        // Passes the current goodsEntity and mediaId, so a video already on the
                        // server plays from its server URL.
                        playVideo(data, activity, goodsEntity, mediaId)
                    } else {
                        // Builds the preview list from images only and notes whether a video
                        // exists.
                        val picDatas = ArrayList<MediaEntity>()
                        var hasVideo = false
                        gridFragment?.dataItems?.forEach {
                            if (it.viewType != VIEW_TYPE_VIDEO) {
                                val mediaEntity = MediaEntity()
                                mediaEntity.setPath(it.uri)
                                mediaEntity.setMimeType("image/png")
                                picDatas.add(mediaEntity)
                            } else {
                                hasVideo = true
                            }
                        }
                        activity ?: return
                        // The video sits at index 0, so image positions are shifted by one; for
                        // grid [video, a, b], tapping b at position 2 opens preview index 1.
                        PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(activity,
                                ArrayList(picDatas.map { entity -> entity.path }),
                                if (hasVideo) position - 1 else position, 3)
                    }
                }
            })
            setDeleteCallback(object : ItemDeleteCallback {
                override fun onItemDelete(position: Int, data: DraggableData) {
                    // Removing the video resets mediaId as well, so a later replaceVideo starts
                    // without an old server id.
                    if (data.viewType == VIEW_TYPE_VIDEO) {
                        videoData = null
                        mediaId = 0
                        gridFragment?.setOverviewShown(false)
                    }
                }
            })
            setAddCallback(object : ItemAddCallback {
                override fun onItemAdd() {
                    if (readOnly) {
                        return
                    }
                    showPicker(activity, gridFragment, fragmentManager)
                }
            })
        }

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the cost that the transaction can be lost if that state is restored.
        activity?.apply {
            this.supportFragmentManager
                    ?.beginTransaction()
                    ?.add(R.id.item_dynamic_grid_container, gridFragment!!, "TAG_DRAGGABLE_GRID_VIEW")
                    ?.commitAllowingStateLoss()
        }
    }

    /**
     * Uses the grid item's uri unless an uploaded video (mediaId non-zero) has server data; then
     * an empty videoUrl stops playback, showing videoMessage if there is one.
     */
    fun playVideo(data: DraggableData, activity: Activity?, entity: GoodsListEntity?, mediaId: Long) {
        var url: String? = data.uri
        val videoEntity = entity?.videoEntity
        if (mediaId != 0L && videoEntity != null) {
            if (TextUtils.isEmpty(videoEntity.videoUrl)) {
                if (!TextUtils.isEmpty(videoEntity.videoMessage)) {
                    ToastUtils.showShort(activity, videoEntity.videoMessage)
                }
                return
            } else {
                url = videoEntity.videoUrl
            }
        }
        val intent = Intent(activity, VideoActivity::class.java)
        intent.putExtra("videoUrl", url)
        activity?.startActivity(intent)
    }

    /**
     * Single-selection video picker with camera enabled and a maximum duration of 15.
     */
    fun pickVideo(activity: Activity?) {
        activity?.apply {
            MediaOption().setMimeType(MimeType.ofVideo())
                    .setSingleSelect(true)
                    .setEnableCamera(true)
                    .setThumbnailWidth(160)
                    .setThumbnailHeight(160)
                    .setMaxDuration(15)
                    .startPicker(this, 10506, 0)
        }
    }

    /**
     * Opens the image picker with the current images pre-selected, so the result is the complete
     * picture set and not only new additions.
     */
    fun selectImages(activity: Activity?, selectedPicUris: ArrayList<String>) {
        activity?.apply {
            ImagePickerActivity.select(this,
                    ImagePickerActivity.PickParamsHolder()
                            .setMaxCount(15)
                            .setSelectedItems(selectedPicUris)
                    , 10503)
        }
    }

    /**
     * Collects the grid's current image uris and whether a video exists, then decides which picker
     * to offer.
     */
    fun showPicker(activity: Activity?, fragment: DraggableGridFragment?, fragmentManager: FragmentManager) {
        val list = fragment?.dataItems
        var hasVideo = false
        val selectedPicUris = ArrayList<String>()
        list?.forEach {
            if (it.viewType != VIEW_TYPE_VIDEO) {
                selectedPicUris.add(it.uri)
            } else {
                hasVideo = true
            }
        }
        // In weipos mode only images can be chosen, and the camera is hidden.
        if (PosUtils.mode == "weipos") {
            ImagePickerActivity.select(activity,
                    ImagePickerActivity.PickParamsHolder()
                            .setMaxCount(15)
                            .setSelectedItems(selectedPicUris)
                            .setShowCamera(false)
                    , 10503)
        } else {
            // One video at most: with a video present only images are offered; with 15 items and
            // no video, the image limit of selectImages is reached, so only a video is offered.
            if (hasVideo) {
                selectImages(activity, selectedPicUris)
            } else if (list?.size == 15) {
                pickVideo(activity)
            } else {
                val items = ArrayList<ActionSheet.ActionItem>()
                items.add(ActionSheet.ActionItem("选择视频", false))
                items.add(ActionSheet.ActionItem("选择照片", false))
                ActionSheet.newInstance()
                        .setItems(items)
                        .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                            override fun onClickCancel(actionSheet: ActionSheet) {
                                actionSheet.dismiss()
                            }

                            override fun onItemClick(actionSheet: ActionSheet, itemIndex: Int) {
                                // Item 0 is the video entry and item 1 the photo entry, matching
                                // the order they were added above.
                                if (itemIndex == 0) {
                                    pickVideo(activity)
                                } else {
                                    selectImages(activity, selectedPicUris)
                                }
                                actionSheet.dismiss()
                            }
                        })
                        .show(fragmentManager, "actionSheet")
            }
        }
    }

    /**
     * Drops any existing video item and puts the new one at index 0, keeping at most one video in
     * the list.
     */
    fun replaceVideo(videoData: DraggableData, videoChanged: Boolean) {
        val dataList = gridFragment?.dataItems
        CommonUtils.removeIf(dataList) { it.viewType == VIEW_TYPE_VIDEO }
        dataList?.add(0, videoData)
        // A changed video invalidates the old server id and goods data, so uploadVideo uploads
        // again and playVideo uses the local uri.
        if (videoChanged) {
            mediaId = 0
            goodsEntity = null
        }
        this.videoData = videoData
        gridFragment?.setOverviewShown(true)
        gridFragment?.setData(dataList)
    }

    /**
     * Must run before uploadImages, which reads localPicPaths and fills the same position-keyed
     * collections.
     */
    fun processPics(context: Context?, isCopy: Boolean) {
        if (context == null) {
            return
        }
        // Reuses existing collections so references handed out earlier see the cleared contents.
        if (picIds != null && picIndexes != null) {
            picIds?.clear()
            picIndexes?.clear()
        } else {
            picIds = SparseArray()
            picIndexes = ArrayList()
        }
        itemImgArray.clear()
        localPicPaths = ArrayList()
        val dataList = gridFragment?.dataItems
        // Video items are removed first so index i counts images only, the same positions the
        // preview uses.
        CommonUtils.removeIf(dataList) { it.viewType == VIEW_TYPE_VIDEO }
        dataList?.let {
            for (i in it.indices) {
                var imageurl = false
                // With isCopy every image is compressed again, even if it matches an existing url.
                if (!isCopy) {
                    for (j in itemImgs.indices) {
                        if (itemImgs[j].url == it[i].uri) {
                            picIndexes?.add(i)
                            picIds?.put(i, "" + itemImgs[j].id.toString())
                            itemImgArray.put(i, itemImgs[j])
                            imageurl = true
                            break
                        }
                    }
                }

                if (!imageurl) {
                    // The compressed file is named by its position, e.g. the third image becomes
                    // "2.jpg"; uploadImages reads this name back to place the result. Failed
                    // compressions are skipped silently.
                    val picPath = BitmapUtil.compressImage(it[i].uri, context.cacheDir.toString() + File.separator + i + ".jpg", 1000, 0, 0)
                    if (!TextUtils.isEmpty(picPath)) {
                        localPicPaths?.add(picPath)
                    }
                }
            }
        }
    }

    /**
     * Emits true at once when there is nothing to upload, i.e. localPicPaths is null or empty.
     */
    fun uploadImages(context: Context?): Observable<Boolean> {
        return if (localPicPaths?.size ?: 0 != 0) {
            Observable.just(localPicPaths)
                    .flatMap {
                        Observable.create<Boolean> { subscribe ->
                            QiNiuService(context)
                                    .setFilePaths(localPicPaths)
                                    .setDismissListener(QiNiuService.QiNiuInterface.ProgressDismissListener { e, result -> subscribe.onError(Throwable("上传图片失败，请稍后再试")) })
                                    .setCallBack(object : QiNiuCallBack() {
                                        override fun onFileUploaded(result: JsonObject?, index: Int) {
                                            // A reply without code 0 and a data object fails the
                                            // stream; tryOnError does not throw if the stream has
                                            // already ended.
                                            if (result == null || !result.has("code") || result["code"].asInt != 0 || !result.has("data")) {
                                                subscribe.tryOnError(Throwable("上传图片失败，请稍后再试"))
                                                return
                                            }
                                            if (result?.has("code") == true) {
                                                val code = result["code"]
                                                if (code.asInt == 0 && result.has("data")) {
                                                    val data = result["data"].asJsonObject
                                                    val attachmentId = data["attachment_id"].asString
                                                    val attachmentTitle = data["attachment_title"].asString
                                                    val attachmentUrl = data["attachment_url"].asString
                                                    val width = data["width"].asInt
                                                    val height = data["height"].asInt
                                                    // The title carries the local file name, so "2.jpg"
                                                    // splits into ["2", "jpg"] and the result is stored
                                                    // at position 2; without a dot the callback index is
                                                    // used instead.
                                                    if (attachmentTitle.contains(".")) {
                                                        val names = attachmentTitle.split("\\.".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                                                        picIndexes?.add(Integer.parseInt(names[0]))
                                                        picIds?.put(Integer.parseInt(names[0]), attachmentId)
                                                        itemImgArray.put(Integer.parseInt(names[0]), ItemImgEntity(attachmentId.toLong(), attachmentUrl, width, height))
                                                    } else {
                                                        picIndexes?.add(index)
                                                        picIds?.put(index, attachmentId)
                                                        itemImgArray.put(index, ItemImgEntity(attachmentId.toLong(), attachmentUrl, width, height))
                                                    }
                                                }

                                            }
                                            // true is emitted only when the callback index equals
                                            // the number of local paths; no onComplete is sent.
                                            if (localPicPaths != null && index == localPicPaths!!.size) {
                                                subscribe.onNext(true)
                                            }
                                        }

                                        override fun onRequestFailed(response: ErrorResponse?) {
                                            super.onRequestFailed(response)
                                            // Failure callbacks call the base class first, then
                                            // end the stream with the server message, which may be
                                            // null.
                                            subscribe.onError(Throwable(response?.msg))
                                        }

                                        override fun onUploadFailed(errorResponse: ErrorResponse) {
                                            super.onUploadFailed(errorResponse)
                                            subscribe.onError(Throwable(errorResponse.msg))
                                        }

                                        override fun onTokenFailed(result: JsonObject?) {
                                            super.onTokenFailed(result)
                                            subscribe.onError(Throwable(result?.toString()))
                                        }
                                    })
                                    .start()
                        }
                    }
        } else Observable.just(true)
    }

    companion object {
        // view type of the video item in the draggable grid
        private const val VIEW_TYPE_VIDEO = 2
    }
}
