/*
 * Lets a user create a new issue or edit an existing one by picking a module, entering a title and
 * description, and arranging up to nine images in a draggable grid. When the launch intent carries
 * an issue id, the issue detail and the module list load in parallel, and selectModuleById joins
 * the two results so either may arrive first. Submitting validates the form, compresses newly
 * added images on a background thread and uploads them through QiNiuService. It then sends a
 * create or update request whose image list is the kept remote URLs followed by the new attachment
 * URLs. The mSubmitting and mUploadFailed flags are shared by the menu handler, the upload
 * callbacks and the UI thread.
 */
package com.dornevik.kdt.more.issue

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.gson.JsonObject
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.core.utils.ToastUtils
import com.dornevik.kdt.medium.base.activity.BackableActivity
import com.dornevik.kdt.medium.module.image.ImagePickerActivity
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack
import com.dornevik.kdt.medium.module.qiniu.QiNiuService
import com.dornevik.kdt.medium.pos.utils.PosUtils
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.utils.image.BitmapUtil
import com.dornevik.kdt.more.R
import com.dornevik.kdt.more.issue.dialog.ExitConfirmDialog
import com.dornevik.kdt.more.issue.dialog.ModulePickDialog
import com.dornevik.kdt.more.issue.remote.IssueDetail
import com.dornevik.kdt.more.issue.remote.IssueDetailResponse
import com.dornevik.kdt.more.issue.remote.IssueModuleResponse
import com.dornevik.kdt.more.issue.remote.IssueService
import com.dornevik.kdt.more.issue.remote.IssueUpdateResponse
import com.dornevik.kdt.more.issue.remote.ItemImgEntity
import com.dornevik.kdt.more.issue.remote.ModuleInfo
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.rigorimagedragview.data.DraggableData
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback
import com.youzan.mobile.zui.progress.RoundProgressDialog
import java.io.File
import kotlinx.android.synthetic.main.activity_issue_edit.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * The screen serves as its own click listener, but only for the module container; onClick ignores
 * every other view.
 */
class IssueEditActivity : BackableActivity(), View.OnClickListener {

    /**
     * Built on first use, so the first network call in loadData creates the service.
     */
    private val mIssuesService by lazy {
        CarmenServiceFactory.createService(IssueService::class.java)
    }

    /**
     * The same fragment instance is added in setupDraggableGrid and read by compressImages,
     * pickImages and the preview click, so its data list is the single source of the current image
     * order.
     */
    private val mDraggableGridFragment by lazy { DraggableGridFragment.newInstance(3, IMAGE_PIC_MAX_NUM, true, false) }
    private var progressDialog: RoundProgressDialog? = null
    /**
     * Null or empty means create mode; a non-empty value switches the title, loads the detail and
     * routes the submit to updateIssue.
     */
    private var issueId: String? = null
    private var mModuleList: List<ModuleInfo>? = null
    /**
     * Local paths of compressed images still to be upload; rebuilt on every submit by
     * compressImages.
     */
    private var mCompressedPicsPaths: ArrayList<String>? = null
    //原有网络图片
    private var keptPicPaths: ArrayList<String>? = null
    /**
     * -1 means no module is picked; validateInput blocks submit and hasUnsavedInput reports input
     * on any other value.
     */
    private var mPickedModulePos = -1
    private var mPickedModuleId: String = ""
    private var mPickedModuleOwnerId: String = ""
    private var title: String = ""
    private var description: String = ""
    /**
     * Remote image URLs from the loaded detail; compressImages compares grid URIs against them to
     * keep unchanged images without re-uploading.
     */
    private var imageUrls: ArrayList<String> = ArrayList()
    /**
     * Filled with one attachment_url per successful upload response and appended after the kept
     * URLs by buildImageUrlsJson.
     */
    private var mAttachmentUrls: ArrayList<String> = ArrayList()
    /**
     * Module id from the detail, held as a string until the module list arrives so loadModules can
     * apply it later; empty until then.
     */
    private var mModuleId = ""
    /**
     * Set when a submit starts so repeated taps are ignored; cleared by submitIssue, by a failed
     * upload or by a failed dismiss of the progress dialog.
     */
    private var mSubmitting = false
    /**
     * Set by any upload response without code 0; checked once every file has reported.
     */
    private var mUploadFailed = false

    companion object {
        /**
         * Passed to BitmapUtil.compressImage as the size bound for each new image.
         */
        const val IMAGE_PIC_MAX_SIZE = 1000
        const val IMAGE_PIC_MAX_NUM = 9
        /**
         * Shared by the image picker and the preview screen, so onActivityResult treats a
         * successful result from either the same way.
         */
        const val IMAGE_PIC_REQUEST_CODE = 1
    }

    /**
     * Adds the submit action whose selection onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_submit, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Compression runs on a plain thread because it reads and writes image files; every result
        // is posted back with runOnUiThread before touching views or starting uploads.
        if (item?.itemId == R.id.action_submit) {
            if (!mSubmitting && validateInput()) {
                mSubmitting = true
                Thread(Runnable {
                    compressImages()
                    runOnUiThread {
                        // Clears the list before any upload reports, so only URLs returned by this
                        // round's uploads are sent; compressImages had pointed this field at the
                        // grid URI list.
                        mAttachmentUrls.clear()
                        mUploadFailed = false
                        // With nothing new to upload, for example an edit where every grid image
                        // matches a loaded remote URL, the request is sent at once.
                        if (ListUtils.isEmpty(mCompressedPicsPaths)) {
                            submitIssue()
                        } else {
                            progressDialog = RoundProgressDialog(this)
                            QiNiuService(this).setFilePaths(mCompressedPicsPaths)
                                    .setProgressDialog(progressDialog)
                                    .setProgressDismissListener(object : QiNiuService.QiNiuInterface.ProgressDismissListener {
                                        override fun onDismiss(e: Exception?, result: JsonObject) {
                                            // The dismiss listener reports only an exception as
                                            // failure; a non-null exception maps to -1, which
                                            // handleUploadResult turns into a toast and a reset of
                                            // mSubmitting.
                                            handleUploadResult(if (e == null) 200 else -1, result)
                                        }
                                    })
                                    .setCallBack(object : QiNiuCallBack {
                                        override fun onUploaded(result: JsonObject?, successUploadFileCount: Int) {
                                            // Only a response with code 0 contributes an
                                            // attachment URL. A response with any other code is
                                            // still counted by the uploader, so it marks the
                                            // upload as failed and the submit is skipped.
                                            if (null != result && result.has("code")) {
                                                val code = result.get("code")
                                                if (0 == code.asInt) {
                                                    val data = result.get("data")
                                                    val attachmentUrl = data.asJsonObject.get("attachment_url")
                                                    mAttachmentUrls.add(attachmentUrl.asString)
                                                } else {
                                                    mUploadFailed = true
                                                }
                                            } else {
                                                mUploadFailed = true
                                            }
                                            // 全部图片上传完成后提交
                                            if (mCompressedPicsPaths != null && successUploadFileCount == mCompressedPicsPaths!!.size) {
                                                // A single failed response blocks the whole submit;
                                                // mSubmitting is reset so the user can try again,
                                                // and the next attempt re-uploads every new image.
                                                if (mUploadFailed) {
                                                    runOnUiThread {
                                                        ToastUtils.show(this@IssueEditActivity, "图片上传失败")
                                                        mSubmitting = false
                                                    }
                                                } else {
                                                    LogUtils.log("IssuesLog", "upload all images success")
                                                    submitIssue()
                                                }
                                            }
                                        }
                                    })
                                    .upload()
                        }
                    }
                }).start()
            }
        }
        // Returns true for any item, so no menu selection reaches the default handling.
        return true
    }

    /**
     * Only the failure path acts here; success is handled by the per-file callback, which decides
     * when to submit.
     */
    private fun handleUploadResult(httpCode: Int, result: JsonObject) {
        LogUtils.log("IssuesLog", "processIonPostResponse ${result}")
        if (httpCode != 200) {
            runOnUiThread {
                ToastUtils.show(this, "图片上传失败")
                mSubmitting = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_issue_edit)
        // initView must run first because it reads issueId, which loadData uses to decide whether
        // to fetch the detail.
        initView()
        loadData()
    }

    private fun loadData() {
        // The two requests run independently; whichever finishes last completes the module
        // selection through selectModuleById.
        loadIssueDetail()
        loadModules()
    }

    private fun initView() {
        // EXTRA_DATA is a JSON string; only its issueId field is read, and malformed JSON leaves
        // issueId null, i.e. create mode.
        val data: String? = intent.getStringExtra("EXTRA_DATA")
        if (!TextUtils.isEmpty(data)) {
            try {
                issueId = JSONObject(data)?.optString("issueId")
            } catch (e: Exception) {

            }
        }
        setTitle(if (TextUtils.isEmpty(issueId)) getString(R.string.title_create_issue) else getString(R.string.title_update_issue))
        container_module.setOnClickListener(this)
        // Moves the cursor to the end of the title whenever it gains focus.
        et_issue_title.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                et_issue_title.setSelection(et_issue_title.text.length)
            }
        }
        et_issue_title.addTextChangedListener(object : TextWatcher {
            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Shows the current title length against 50, e.g. "12/50"; a null Editable shows
                // "0/50".
                tv_input_indicator.text = "${s?.length ?: 0}/50"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // An empty description is pre-filled with a default text on focus; that text counts toward
        // validateInput's length check and makes hasUnsavedInput true.
        et_issue_description.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                if (et_issue_description.text.toString().isEmpty()) {
                    et_issue_description.setText(resources.getString(R.string.default_issue_description))
                    et_issue_description.setSelection(et_issue_description.text.length)
                }
            }
        }
        setupDraggableGrid()
    }

    private fun setupDraggableGrid() {
        mDraggableGridFragment.setItemLayout(R.layout.view_item_imagepic)
        // Clicking an image opens a preview of every grid URI, starting at the clicked index; its
        // result comes back under IMAGE_PIC_REQUEST_CODE.
        mDraggableGridFragment.setItemClickCallback(object : ItemClickCallback {
            override fun onItemClick(index: Int, data: DraggableData?) {
                val urls = ArrayList<String>()
                for (item in mDraggableGridFragment.getDataList()) {
                    urls.add(item.uri)
                }
                PreviewMultiPicsPagerActivity.startForOuterPreviewOnly(this@IssueEditActivity, urls, index, IMAGE_PIC_REQUEST_CODE)
            }

        })
        // The grid's add slot opens the picker with the current images preselected.
        mDraggableGridFragment.setItemAddCallback(object : ItemAddCallback {
            override fun onItemAdd() {
                pickImages()
            }

        })

        // commitAllowingStateLoss lets the add go through even if the state has already been
        // saved, at the cost of the fragment transaction not being restorable.
        supportFragmentManager.beginTransaction()
                .add(R.id.container_image_pic, mDraggableGridFragment, "TAG_DRAGGABLE_GRID_VIEW")
                .commitAllowingStateLoss()
    }

    private fun pickImages() {
        // The current grid URIs are passed as already selected, so the picker returns the full
        // desired set and onActivityResult can replace the grid with it.
        val selectedImages = mDraggableGridFragment.getDataList()
        val selectedImagePaths = ArrayList<String>()
        for (item in selectedImages) {
            selectedImagePaths.add(item.uri)
        }
        if (PosUtils.posType == "weipos") {
            ImagePickerActivity.select(
                    this,
                    ImagePickerActivity.PickParamsHolder()
                            .selectedUrls(selectedImagePaths)
                            .maxCount(IMAGE_PIC_MAX_NUM)
                            .pickMode(1)
                            .displayMode(1)
                            .selectedUrls(selectedImagePaths)
                    , IMAGE_PIC_REQUEST_CODE)

        } else {
            ImagePickerActivity.select(
                    this,
                    ImagePickerActivity.PickParamsHolder()
                            .selectedUrls(selectedImagePaths)
                            .maxCount(IMAGE_PIC_MAX_NUM)
                            .pickMode(1)
                            .displayMode(1)
                            .selectedUrls(selectedImagePaths)
                    , IMAGE_PIC_REQUEST_CODE)
        }
    }

    /**
     * 压缩图片，单独放置线程
     */
    private fun compressImages() {
        // Snapshots the grid order at submit time; the index i below also names each compressed
        // file, e.g. the image at position 2 becomes 2.jpg in cacheDir.
        val urls = ArrayList<String>()
        for (item in mDraggableGridFragment.getDataList()) {
            urls.add(item.uri)
        }

        mCompressedPicsPaths = ArrayList<String>()
        mAttachmentUrls = urls
        // Only edit mode tracks kept remote images; in create mode keptPicPaths keeps its previous
        // value.
        if (!TextUtils.isEmpty(issueId)) {
            keptPicPaths = ArrayList<String>()
        }
        for (i in 0 until urls.size) {
            var skipped: Boolean = false
            // Example: loaded images [a, b] and grid [a, c] keep a as is and compress only c, so
            // one file is uploaded.
            if (!TextUtils.isEmpty(issueId)) {
                for (j in 0 until imageUrls.size) {
                    if (imageUrls[j] == urls[i]) {
                        keptPicPaths?.add(imageUrls[j])
                        skipped = true
                        break
                    }
                }
            }
            if (skipped) {
                continue
            }

            // Writing into cacheDir with a name taken from the grid index means a later submit
            // overwrites earlier files at the same position.
            val compressedPicPath = BitmapUtil.compressImage(urls[i], cacheDir.toString() + File.separator + "$i.jpg", IMAGE_PIC_MAX_SIZE, 0, 0)
            // An empty path is treated as a failed compression, and that image is dropped from the
            // upload without an error.
            if ("" != compressedPicPath) {
                mCompressedPicsPaths?.add(compressedPicPath)
            }
        }

        LogUtils.log("IssuesLog", "compressImages kept:${keptPicPaths?.size} compress:${mCompressedPicsPaths?.size}")

    }


    private fun submitIssue() {
        // The flag is cleared before the request is sent, so it guards only the compress and
        // upload phase, not the network call.
        mSubmitting = false
        if (TextUtils.isEmpty(issueId)) {
            createIssue()
        } else {
            updateIssue()
        }
    }

    private fun createIssue() {
        LogUtils.log("IssuesLog", "requestCreateIssue")
        // title and description come from the last validateInput call; the image JSON puts kept
        // URLs first, then new uploads.
        mIssuesService.createIssue(mPickedModuleId, mPickedModuleOwnerId, title, description, buildImageUrlsJson())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssueUpdateResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(response: IssueUpdateResponse) {
                        super.onNext(response)
                        handleSubmitResult(response.response?.isUpdateSuccess, true)
                    }

                })
    }

    private fun updateIssue() {
        LogUtils.log("IssuesLog", "requestUpdateIssue")
        mIssuesService.updateIssue(issueId!!, mPickedModuleId, mPickedModuleOwnerId, title, description, buildImageUrlsJson())
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssueUpdateResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(response: IssueUpdateResponse) {
                        super.onNext(response)
                        handleSubmitResult(response.response?.isUpdateSuccess, false)
                    }

                })
    }

    /**
     * A null flag and a false flag both leave the screen open; only true shows the toast and
     * finishes.
     */
    private fun handleSubmitResult(success: Boolean?, isCreate: Boolean) {
        if (success == null) {
            return
        }
        if (success) {
            ToastUtils.show(this, if (isCreate) "创建需求成功" else "更新需求成功")
            // IssueUtils.setEnabled(true) is called only on a successful create or update, just
            // before the screen closes.
            IssueUtils.setEnabled(true)
            finish()
        }
    }

    private fun loadIssueDetail() {
        // In create mode there is no detail to load and the form starts empty.
        if (TextUtils.isEmpty(issueId)) {
            //创建模式
            return
        }
        mIssuesService.getIssueDetail(issueId!!)
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssueDetailResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(issueDetail: IssueDetailResponse) {
                        super.onNext(issueDetail)
                        // May run before or after loadModules; selectModuleById stores the id
                        // either way so the module label is filled once both have arrived.
                        fillFromDetail(issueDetail.response)
                    }

                })
    }

    private fun loadModules() {
        mIssuesService.getModules()
                .compose(RemoteTransformerRx2(BaseApplicationLike.appInstance()))
                .subscribe(object : ToastObserver<IssueModuleResponse>(BaseApplicationLike.appInstance()) {
                    override fun onNext(response: IssueModuleResponse) {
                        super.onNext(response)
                        // A pending mModuleId from an earlier detail load is applied now; when it
                        // is empty, toLongOrNull gives null and nothing is selected.
                        mModuleList = response.response?.list
                        selectModuleById(mModuleId.toLongOrNull())
                    }

                })
    }

    private fun fillFromDetail(data: IssueDetail?) {
        selectModuleById(data?.productModuleId)
        tv_picked_module_name
        et_issue_title.setText(data?.title)
        et_issue_description.setText(data?.description)
        // The loaded remote URLs are stored in imageUrls before being shown, so compressImages can
        // later tell them apart from newly picked images.
        if (ListUtils.isNotEmpty(data?.images)) {
            imageUrls = data!!.images!!
            showDraggableImages(imageUrls)
        }

    }

    /**
     * Records the id first so a later module list can match it; with a list present, it sets
     * position, id, owner and label for each entry whose id string equals it, so the last match
     * wins.
     */
    private fun selectModuleById(id: Long?) {
        if (id == null) {
            return
        }
        mModuleId = id.toString()
        if (!ListUtils.isNotEmpty(mModuleList)) {
            return
        }

        for (i in 0 until mModuleList!!.size) {
            if (mModuleList!![i].id == id.toString()) {
                mPickedModuleId = id.toString()
                mPickedModulePos = i
                mPickedModuleOwnerId = mModuleList!![i].ownerId!!
                tv_picked_module_name.text = mModuleList!![i].name
                tv_picked_module_name.setTextColor(resources.getColor(R.color.blue_1989FA))
            }
        }

    }

    /**
     * Any picked module or non-blank text triggers a confirm dialog instead of leaving.
     */
    override fun onBackPressed() {
        if (hasUnsavedInput()) {
            showExitConfirm()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 退出前确认
     */
    private fun showExitConfirm() {
        val dialog = ExitConfirmDialog()
        dialog.setDialogListener(object : ExitConfirmDialog.DialogListener {
            override fun onExit() {
                finishWithoutConfirm()
            }


        })
        dialog.show(supportFragmentManager, "ExitConfirmDialog")
    }

    private fun finishWithoutConfirm() {
        // Calls the superclass directly, bypassing this class's override; calling onBackPressed
        // here would show the confirm dialog again.
        super.onBackPressed()
    }


    override fun onClick(v: View?) {
        if (v == container_module) {
            showModulePicker()
        }
    }

    private fun showModulePicker() {
        // Does nothing until the module list has loaded and is non-empty.
        if (ListUtils.isEmpty(mModuleList)) {
            return
        }
        // The current position is passed in so the dialog can show the existing choice; -1 means
        // none.
        val dialog = ModulePickDialog.newInstance(mModuleList!!, mPickedModulePos)
        dialog.setPickListener(object : ModulePickDialog.OnModulePickListener {
            override fun onModulePicked(position: Int, item: ModuleInfo) {
                // Updates the same state as selectModuleById, so validateInput accepts the pick
                // and the submit uses this module's id and owner.
                mPickedModulePos = position
                mPickedModuleId = item.id!!
                mPickedModuleOwnerId = item.ownerId!!
                tv_picked_module_name.text = item.name
                tv_picked_module_name.setTextColor(resources.getColor(R.color.blue_1989FA))
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    private fun validateInput(): Boolean {
        if (mPickedModulePos == -1) {
            ToastUtils.show(this, getString(R.string.toast_pick_module))
            return false
        }

        // The title is trimmed before checking and sending; the description is checked and sent
        // untrimmed.
        title = et_issue_title.text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(this, getString(R.string.toast_input_title))
            return false
        }
        description = et_issue_description.text.toString()
        // A description needs more than ten characters, e.g. a 10-character text is rejected and
        // an 11-character text passes.
        if (TextUtils.isEmpty(description) || description.length <= 10) {
            ToastUtils.show(this, getString(R.string.toast_input_desc))
            return false
        }

        return true
    }

    private fun hasUnsavedInput(): Boolean {
        // Whitespace-only text counts as empty here, but any picked module counts as input.
        if (mPickedModulePos != -1 || et_issue_title.text.trim().isNotEmpty() || et_issue_description.text.trim().isNotEmpty()) {
            return true
        }
        return false
    }

    private fun buildImageUrlsJson(): String {
        var arr = JSONArray()
        // Example: kept [a] and uploaded [u1, u2] give ["a","u1","u2"]; kept images always come
        // before new ones, whatever their order in the grid.
        if (ListUtils.isNotEmpty(keptPicPaths)) {
            for (i in 0 until keptPicPaths?.size!!) {
                arr.put(keptPicPaths!![i])
            }
        }

        for (i in 0 until mAttachmentUrls.size) {
            arr.put(mAttachmentUrls[i])
        }
        LogUtils.log("IssuesLog", "getImageUrls kept ${keptPicPaths?.size} new${mAttachmentUrls.size}")
        LogUtils.log("IssuesLog", "getImageUrls is $arr")
        return arr.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or preview changes nothing; a result without selected_urls yields
        // null, which showDraggableImages ignores.
        if (IMAGE_PIC_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            val selectedImages = data?.getStringArrayListExtra("selected_urls")
            showDraggableImages(selectedImages)
        }
    }

    /**
     * Replaces the whole grid with the given list rather than appending.
     */
    private fun showDraggableImages(selectedImages: List<String>?) {
        if (null == selectedImages) {
            return
        }

        val urls = ArrayList<String>()
        val dragDataList = ArrayList<ItemImgEntity>()
        for (i in 0 until selectedImages.size) {
            val path = selectedImages[i]
            // Counts earlier copies of the same path so duplicates get distinct ids, e.g. [x, x]
            // gives hashes of "x0" and "x1".
            var sameCount = 0
            for (item in urls) {
                if (item == path) {
                    sameCount++
                }
            }
            urls.add(path)
            dragDataList.add(ItemImgEntity(path, path, (path+sameCount).hashCode()))
        }
        LogUtils.log("IssuesLog", "selected images size is ${dragDataList.size}")
        mDraggableGridFragment.setDataList(dragDataList)
    }

}
