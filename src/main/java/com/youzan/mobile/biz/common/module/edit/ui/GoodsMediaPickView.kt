/*
 * Manages a draggable media grid for goods editing that holds at most one video, kept at position
 * 0, followed by pictures. initGridFragment creates and attaches the grid and wires its click,
 * delete and add callbacks to the preview, clear-video and picker flows. It must run first, since
 * every other grid call is skipped while gridFragment is null. Before saving, processPics matches
 * grid pictures against itemImages by URL and compresses the rest into cache files; uploadImg then
 * sends those files through QiNiuService and fills the index-keyed maps, while uploadVideo sends
 * the chosen video and stores its media id in videoId.
 */
package com.youzan.mobile.biz.common.module.edit.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.SparseArray

import com.google.gson.JsonObject
import com.youzan.mobile.biz.R
import com.youzan.mobile.biz.common.module.edit.GoodsEditVO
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
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Predicate

import java.io.File

/**
 * State is kept between calls, so results from processPics and uploadImg stay in the maps until
 * the next processPics call clears them.
 */
class GoodsMediaPickView {

    var gridFragment: DraggableGridFragment? = null
        private set
    /**
     * Set by initGridFragment; when false, uploadVideo reports success without uploading anything.
     */
    private var videoUploadEnabled = true
    /**
     * Images already saved for the goods; processPics reuses an entry's id when its url equals a
     * grid item's uri, so that picture is not uploaded again.
     */
    var itemImages: List<ItemImgEntity> = ArrayList()
    /**
     * Keyed by picture index in the grid list after the video item is removed; filled by
     * processPics for reused images and by uploadImg for new uploads.
     */
    var itemImageMap = SparseArray<ItemImgEntity>()
        private set
    /**
     * Attachment id strings under the same indexes as itemImageMap; null until the first
     * processPics call.
     */
    var attachmentIds: SparseArray<String>? = null
        private set
    /**
     * Indexes whose picture has an attachment id, in the order found: reused pictures first, then
     * uploads in callback order.
     */
    var uploadedIndexes: MutableList<Int>? = null
        private set
    /**
     * Compressed cache file paths waiting for upload; a new list is made on each processPics call.
     */
    var pendingPaths: MutableList<String>? = null
        private set
    /**
     * Server media id of the video; 0 means none is known, which makes uploadVideo upload
     * selectedVideoData and makes playVideo use the local uri.
     */
    var videoId: Long = 0
    /**
     * The grid's video item; null when no video is chosen.
     */
    var selectedVideoData: DraggableData? = null
    private var goodsEdit: GoodsEditVO? = null

    /**
     * Puts the video first because the click and chooser code assume the video sits at position 0;
     * a null selectedItems is passed to the grid unchanged.
     */
    fun prependVideoToGrid(selectedItems: MutableList<DraggableData>?) {
        if (selectedVideoData != null && selectedItems != null) {
            selectedItems.add(0, selectedVideoData!!)
        }
        gridFragment?.setData(selectedItems)
    }

    fun initGridFragment(readOnly: Boolean,
                         activity: FragmentActivity?,
                         fragmentManager: FragmentManager,
                         goodsEdit: GoodsEditVO?,
                         container: Int,
                         videoUploadEnabled: Boolean) {
        // A new grid replaces the reference on every call, and the callbacks below capture
        // readOnly, activity and fragmentManager from this call.
        gridFragment = DraggableGridFragment.newInstanceWithVideo(4, 16, videoUploadEnabled, true, true)
        this@GoodsMediaPickView.goodsEdit = goodsEdit
        this@GoodsMediaPickView.videoUploadEnabled = videoUploadEnabled
        gridFragment?.setLayoutRes(R.layout.item_sdk_view_add_goods_media)
        gridFragment?.setClickCallback(object : ItemClickCallback {
            override fun onItemClick(position: Int, data: DraggableData) {
                if (readOnly) {
                    return
                }
                // view type 2 marks the video item
                if (data.viewType == 2) {
                    playVideo(data, activity)
                    return
                }
                // Collects picture uris in grid order and skips the video; the mime type is fixed
                // to image/png whatever the file is.
                val picEntities = ArrayList<MediaEntity>()
                val dataItems = gridFragment?.dataItems
                var hasVideo = false
                if (gridFragment != null && dataItems != null) {
                    dataItems.forEach {
                        if (it.viewType != 2) {
                            val mediaEntity = MediaEntity()
                            mediaEntity.setPath(it.uri)
                            mediaEntity.setMimeType("image/png")
                            picEntities.add(mediaEntity)
                        } else {
                            hasVideo = true
                        }
                    }
                }
                activity ?: return
                // The preview lists pictures only, so the tapped position is shifted when a video
                // comes first. Example: grid [video, a, b], a tap on b at position 2 opens index 1
                // of [a, b].
                PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(activity,
                        ArrayList(picEntities.map { it.path }), if (hasVideo)
                            position - 1
                        else
                            position,
                        3)
            }
        })
        // Deleting the video clears both selectedVideoData and videoId, so a later uploadVideo
        // returns true without uploading and playVideo falls back to local data.
        gridFragment?.setDeleteCallback(object : ItemDeleteCallback {
            override fun onItemDelete(position: Int, draggableData: DraggableData) {
                if (draggableData.viewType == 2) {
                    selectedVideoData = null
                    videoId = 0L
                    gridFragment?.setOverviewShown(false)
                }
            }
        })
        // Adding is blocked in read-only mode; otherwise the chooser decides between the video and
        // picture pickers.
        gridFragment?.setAddCallback(object : ItemAddCallback {
            override fun onItemAdd() {
                if (readOnly) {
                    return
                }
                showMediaChooser(activity, gridFragment, fragmentManager)
            }
        })
        // The grid is attached through the activity's own fragment manager, not the
        // fragmentManager argument, which is only used for the action sheet. With a null activity
        // the grid is built but never attached. commitAllowingStateLoss avoids an exception when
        // the activity state is already saved, but the add can then be lost on restore.
        val fragmentTransaction = activity?.supportFragmentManager?.beginTransaction()
        fragmentTransaction?.add(container, gridFragment, "TAG_DRAGGABLE_GRID_VIEW")?.commitAllowingStateLoss()
    }

    /**
     * Returns true at once when uploads are disabled, no video is chosen, or videoId is already
     * set, so an uploaded video is not sent again until videoId goes back to 0.
     */
    fun uploadVideo(context: Context?): Observable<Boolean> {
        return if (videoUploadEnabled && selectedVideoData != null && videoId == 0L) {
            /**
             * 视频上传腾讯云
             */
            val uploader = TencentMediaUploader { uploadedSize: Long, totalSize: Long ->
                val progress = uploadedSize * 100 / totalSize
            }
            // A null context yields false instead of an error.
            if (context != null) {
                // getUriForFile throws IllegalArgumentException if no FileProvider with this
                // authority is declared or the file lies outside its configured paths.
                val uri: Uri = FileProvider.getUriForFile(context,
                        context.applicationInfo.packageName + ".biz.wsc.fileprovider", File(selectedVideoData?.uri))
                // On success the returned media id is stored in videoId before the stream emits
                // true; upload errors pass through as stream errors.
                uploader.uploadMedia(context, uri, HashMap()).map { response ->
                    videoId = response.mediaId
                    response.mediaId
                    true
                }
            } else {
                Observable.just(false)
            }
        } else {
            Observable.just(true)
        }

    }

    fun playVideo(videoDraggableData: DraggableData, activity: Activity?) {
        var videoUrl: String?
        val videoInfo = goodsEdit?.videoData
        // A known videoId together with goods video data means the video is on the server: its
        // videoUrl is played, or, when that is empty, videoMessage is shown if present and nothing
        // plays. Otherwise the grid item's local uri is played.
        if (videoInfo != null && videoId != 0L) {
            if (TextUtils.isEmpty(videoInfo.videoUrl)) {
                if (!TextUtils.isEmpty(videoInfo.videoMessage)) {
                    ToastUtils.showShort(activity, videoInfo.videoMessage)
                }
                return
            } else {
                videoUrl = videoInfo.videoUrl
            }
        } else {
            videoUrl = videoDraggableData.uri
        }
        val intent = Intent(activity, VideoActivity::class.java)
        intent.putExtra("videoUrl", videoUrl)
        // With a null activity the intent is built but nothing is started.
        activity?.startActivity(intent)
    }

    fun bindGoodsEdit(goodsEdit: GoodsEditVO?) {
        this.goodsEdit = goodsEdit
        // Taking the id from the goods data marks an existing video as uploaded, so uploadVideo
        // skips it.
        this.videoId = goodsEdit?.videoData?.videoId ?: 0L
    }


    fun pickMedia(activity: Activity?) {
        activity ?: return
        // Launches a single-select video picker with camera enabled; this method only starts it
        // and does not receive the chosen video.
        MediaOption()
                .setMimeType(MimeType.ofVideo())
                .setSingleSelect(true)
                .setEnableCamera(true)
                .setThumbnailWidth(160)
                .setThumbnailHeight(160)
                .setMaxDuration(15)
                .startPicker(activity, 10506, 0)
    }

    fun pickImages(activity: Activity?, selectedPicUris: ArrayList<String>) {
        activity ?: return
        // Passes the grid's current picture uris as preselected items, with a cap of 15 pictures.
        ImagePickerActivity.select(activity,
                ImagePickerActivity.PickParamsHolder()
                        .setMaxCount(15)
                        .setSelectedItems(selectedPicUris)
                        .setYRatio(1)
                        .setXRatio(1),
                10503)
    }

    fun showMediaChooser(activity: Activity?, fragment: DraggableGridFragment?, fragmentManager: FragmentManager) {
        // Splits the grid into preselected picture uris and a flag telling whether a video is
        // present.
        val dataItems = fragment?.dataItems
        var hasVideo = false
        val selectedPicUris = ArrayList<String>()
        if (dataItems != null) {
            with(dataItems) {
                forEach {
                    if (it.viewType != 2) {
                        selectedPicUris.add(it.uri)
                    } else {
                        hasVideo = true
                    }
                }
            }
        }

        // In weipos mode only the picture picker is offered, without camera, even when no video
        // exists yet.
        if (PosUtils.mode == "weipos") {
            ImagePickerActivity.select(activity,
                    ImagePickerActivity.PickParamsHolder()
                            .setMaxCount(15)
                            .setSelectedItems(selectedPicUris)
                            .setYRatio(1)
                            .setXRatio(1)
                            .setShowCamera(false),
                    10503)
        } else {
            // Only one video is allowed, so with a video already present the chooser goes straight
            // to pictures.
            if (hasVideo) {
                pickImages(activity, selectedPicUris)
                return
            }
            if (dataItems != null) {
                // With 15 items and no video, the pictures are at their cap of 15, so only a video
                // can be added.
                if (dataItems.size == 15) {
                    pickMedia(activity)
                    return
                }
            }
            // Otherwise the user chooses: item 0 opens the video picker and item 1 opens the
            // picture picker.
            val actionItems = ArrayList<ActionSheet.ActionItem>()
            actionItems.add(ActionSheet.ActionItem("选择视频", false))
            actionItems.add(ActionSheet.ActionItem("选择照片", false))
            ActionSheet
                    .newInstance()
                    .setItems(actionItems)
                    .setItemClickListener(object : ActionSheet.OnActionItemClickListener {
                        override fun onItemClick(actionSheet: ActionSheet, position: Int) {
                            if (position == 0) {
                                pickMedia(activity)
                            } else {
                                pickImages(activity, selectedPicUris)
                            }
                            actionSheet.dismiss()
                        }

                        override fun onClickCancel(actionSheet: ActionSheet) {
                            actionSheet.dismiss()
                        }
                    })
                    .show(fragmentManager, "actionSheet")
        }
    }


    fun updateVideoDraggableData(videoData: DraggableData, resetId: Boolean) {
        val currentItems = gridFragment?.dataItems
        // Any existing video item is removed before the new one goes to position 0, which keeps at
        // most one video at the front. Passing resetId true zeroes videoId so that uploadVideo
        // uploads the new file.
        CommonUtils.removeIf(currentItems, Predicate { it.viewType == 2 })
        currentItems?.add(0, videoData)
        if (resetId) {
            videoId = 0
        }
        selectedVideoData = videoData
        gridFragment?.setOverviewShown(true)
        gridFragment?.setData(currentItems)
    }

    fun processPics(context: Context?, reuseExisting: Boolean) {
        context ?: return
        // The containers are created on first use and cleared afterwards, so results from an
        // earlier run never mix with this one.
        if (attachmentIds == null || uploadedIndexes == null) {
            attachmentIds = SparseArray()
            uploadedIndexes = ArrayList()
        } else {
            attachmentIds?.clear()
            uploadedIndexes?.clear()
        }
        itemImageMap.clear()
        pendingPaths = ArrayList()


        // Indexes below count pictures only, because the video item is removed first; they must
        // line up with the cache file names and with the index parsing in uploadImg.
        val currentItems = gridFragment?.dataItems
        CommonUtils.removeIf(currentItems, Predicate { it.viewType == 2 })
        currentItems?.run {
            for (index in indices) {
                var uploaded = false
                // When reuseExisting is true the lookup is skipped and every picture is compressed
                // for upload. When it is false, a picture whose uri equals a saved image url keeps
                // that image's id.
                if (!reuseExisting) {
                    for (itemImg in itemImages) {
                        val imageUrl = itemImg.url
                        if (imageUrl == get(index).uri) {
                            uploadedIndexes?.add(index)
                            attachmentIds?.put(index, itemImg.id.toString())
                            itemImageMap.put(index, itemImg)
                            uploaded = true
                            break
                        }
                    }
                }
                if (!uploaded) {
                    // Each compressed copy is named "<index>.jpg" in the cache directory, so
                    // picture 3 becomes "3.jpg". An empty result path leaves that picture with no
                    // pending upload and no index entry.
                    val path = BitmapUtil.compressImage(get(index)?.getUri(),
                            context.cacheDir.toString() + File.separator + index + ".jpg", 1000,
                            0, 0)
                    if (!TextUtils.isEmpty(path)) {
                        pendingPaths?.add(path)
                    }
                }
            }
        }

    }

    fun uploadImg(context: Context?): Observable<Boolean> {
        // A null or empty pendingPaths means there is nothing to upload and yields true.
        if ((pendingPaths?.size ?: 0) == 0) {
            return Observable.just(true)
        }
        return Observable.just(pendingPaths)
                .flatMap { paths: List<String?>? ->
                    Observable.create<Boolean> { emitter: ObservableEmitter<Boolean> ->
                        QiNiuService(context)
                                .setFilePaths(pendingPaths)
                                .setDismissListener(object : QiNiuService.QiNiuInterface.ProgressDismissListener {
                                    override fun onProgressDismissed(e: Exception?, result: JsonObject?) {
                                        // Dismissing the progress ends the stream with an error
                                        // whatever the exception or result.
                                        emitter.onError(Throwable("上传图片失败，请稍后再试"))
                                    }
                                })
                                .setCallBack(object : QiNiuCallBack() {
                                    public override fun onFileUploaded(result: JsonObject?, fileIndex: Int) {
                                        var uploaded = false
                                        // Only a reply with code 0 and a data object counts as
                                        // uploaded; the data fields are then read directly.
                                        if (result != null) {
                                            if (result.has("code")) {
                                                val code = result.get("code").asInt
                                                if (code == 0) {
                                                    if (result.has("data")) {
                                                        val data = result.get("data").asJsonObject
                                                        val attachmentId = data.get("attachment_id").asString
                                                        val attachmentTitle = data.get("attachment_title").asString
                                                        val attachmentUrl = data.get("attachment_url").asString
                                                        val width = data.get("width").asInt
                                                        val height = data.get("height").asInt
                                                        // A title containing a dot is split, and its leading
                                                        // part is parsed as the index, matching the
                                                        // "<index>.jpg" names from processPics: title
                                                        // "3.jpg" stores the attachment under index 3.
                                                        // Without a dot, the callback's fileIndex is used
                                                        // instead.
                                                        if (attachmentTitle.contains(".")) {
                                                            val processIndex = attachmentTitle.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                                            uploadedIndexes?.add(Integer.parseInt(processIndex[0]))
                                                            attachmentIds?.put(Integer.parseInt(processIndex[0]), attachmentId)
                                                            itemImageMap.put(Integer.parseInt(processIndex[0]), ItemImgEntity(java.lang.Long.parseLong(attachmentId), attachmentUrl, width, height))
                                                        } else {
                                                            uploadedIndexes?.add(fileIndex)
                                                            attachmentIds?.put(fileIndex, attachmentId)
                                                            itemImageMap.put(fileIndex, ItemImgEntity(java.lang.Long.parseLong(attachmentId), attachmentUrl, width, height))
                                                        }
                                                        uploaded = true
                                                    }
                                                }
                                            }
                                        }
                                        // A failed or empty reply fails the upload.
                                        if (!uploaded) {
                                            // tryOnError does not throw when the stream has
                                            // already ended, so a second failure is dropped.
                                            emitter.tryOnError(Throwable("上传图片失败，请稍后再试"))
                                            return
                                        }
                                        /**
                                         * 当所有图片上传成功之后
                                         */
                                        if (pendingPaths?.size == fileIndex) {
                                            // True is emitted once fileIndex equals the number of
                                            // pending paths; no onComplete follows.
                                            emitter.onNext(true)
                                        }
                                    }

                                    // Request, upload and token failures each end the stream with
                                    // an error carrying the service message or the raw result.
                                    override fun onRequestFailed(response: ErrorResponse?) {
                                        super.onRequestFailed(response)
                                        emitter.onError(Throwable(response?.msg))
                                    }

                                    override fun onUploadFailed(errorResponse: ErrorResponse) {
                                        super.onUploadFailed(errorResponse)
                                        emitter.onError(Throwable(errorResponse.msg))
                                    }

                                    override fun onTokenFailed(result: JsonObject?) {
                                        super.onTokenFailed(result)
                                        emitter.onError(Throwable(result?.toString()))
                                    }
                                })
                                .start()
                    }
                }
    }

    fun setGridEditable(editable: Boolean) {
        // Forwards to the grid and does nothing before initGridFragment has run.
        gridFragment?.setEditable(editable)
    }

    companion object {

    }
}
