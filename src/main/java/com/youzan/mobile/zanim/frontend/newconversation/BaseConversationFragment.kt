/*
 * Abstract chat-screen fragment that wires the conversation layout into a working message view.
 * onCreate turns on the options menu, onCreateView inflates the layout, and onViewCreated binds
 * every lateinit view, its listeners and the adapter; the other methods rely on those fields being
 * set. Paged messages are rendered through MessageCard predicates, and each message gets an item
 * view from the first matching card. Camera, media picker, video recorder, sticker and
 * hold-to-talk results are turned into sendText or sendMediaMessage calls. Actions that need
 * permissions go through the *WithPermissionCheck wrappers that PermissionsDispatcher generates
 * from the annotations.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.dornevik.kdt.sticker.StickerClickListener
import com.dornevik.kdt.sticker.StickerEmotionManager
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.frontend.activity.VideoRecordActivity
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.conversation.ConversationAdapter
import com.youzan.mobile.zanim.frontend.conversation.TouchToTalk
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfImageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfTextItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfVoiceItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetImageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetTextItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetVoiceItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageUnknownItemView
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBoxManager
import com.youzan.mobile.zanim.frontend.view.NoAlphaItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImageViewer
import com.youzan.mobile.zanim.model.message.MessageVideo
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.picker.core.MediaEntity
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.picker.core.MimeType
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity
import com.youzan.mobile.zaninput.EmotionEventListener
import com.youzan.mobile.zaninput.ZanInputLayout
import com.youzan.retail.ui.widget.NoticeBar

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.jetbrains.annotations.NotNull

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@SuppressLint("CheckResult")
@RuntimePermissions
abstract class BaseConversationFragment :
        IMBaseFragment(),
        IToolBox,
        IMessageToolBar,
        IMessageSender,
        IMessageListSource,
        IMessageClickEvent,
        IInputLayoutConfig,
        IUnreadConfig {

    /**
     * This field and the other lateinit views are assigned in onViewCreated; reading any of them
     * earlier throws because they are still unset.
     */
    @NotNull
    lateinit var editText: EditText

    @NotNull
    lateinit var expireView: TextView

    @NotNull
    lateinit var expireLayout: View

    @NotNull
    lateinit var recyclerView: RecyclerView

    private lateinit var voiceToggleBtn: View

    private lateinit var extraBtn: View

    private lateinit var holdToTalkBtn: Button

    private lateinit var inputLayout: ZanInputLayout

    private lateinit var toolboxManager: ToolBoxManager

    private lateinit var toolbar: Toolbar

    private lateinit var toolbarTitle: TextView

    private lateinit var sendBtn: View

    private lateinit var touchToTalkExecutor: TouchToTalk

    private lateinit var adapter: ConversationAdapter

    /**
     * Set from pagedMessages in onViewCreated and observed with the view lifecycle owner, so
     * updates stop when the view is destroyed.
     */
    private lateinit var messagePagingLive: LiveData<PagedList<MessageEntity>>

    private lateinit var stickerManager: StickerEmotionManager

    @NotNull
    lateinit var tipText: NoticeBar

    /**
     * takePhoto sets this to the temp file's absolute path before it launches the camera. The
     * CAMERA_REQUEST_CODE result reads it back, and a null or empty value makes that result be
     * ignored.
     */
    private var photoPath: String? = null

    @NotNull
    lateinit var progressBar: View

    /**
     * Reads createInputLayoutConfig on every call and uses GONE rather than INVISIBLE, so the
     * button takes no space when voiceEnable is false.
     */
    private fun updateVoiceToggleVisibility() {
        voiceToggleBtn.visibility =
                if (createInputLayoutConfig().voiceEnable) View.VISIBLE else View.GONE
    }

    /**
     * The selected state of voiceToggleBtn records which mode is active, and the click and
     * keyboard listeners read it. INVISIBLE keeps the space of whichever view is hidden, so the
     * input row keeps its size when the edit text and the hold button swap.
     */
    private fun applyVoiceMode(isVoiceMode: Boolean) {
        if (!isVoiceMode) {
            voiceToggleBtn.isSelected = false
            holdToTalkBtn.visibility = View.INVISIBLE
            editText.visibility = View.VISIBLE
            editText.requestFocus()
        } else {
            voiceToggleBtn.isSelected = true
            // Closes the keyboard or emotion panel first, so typing cannot continue while the
            // hold-to-talk button is showing.
            inputLayout.hideKeyboardPanel(true)
            holdToTalkBtn.visibility = View.VISIBLE
            editText.visibility = View.INVISIBLE
        }
    }

    /**
     * Hook called in onViewCreated right after the toolbar is found and before it becomes the
     * support action bar.
     */
    open fun onToolbarInflated(toolbar: Toolbar) {

    }

    /**
     * Cards added by the subclass. They go after the default cards and before the catch-all
     * unknown card in the list given to MessageClassLinker.
     */
    @NotNull
    abstract fun getMessageCards(): List<MessageCard>

    /**
     * Returns a default config. updateVoiceToggleVisibility calls it again each time, so an
     * override decides whether the voice toggle is shown.
     */
    @NotNull
    override fun createInputLayoutConfig(): InputLayoutConfig {
        return InputLayoutConfig()
    }

    /**
     * Reached through openCameraWithPermissionCheck. The camera app writes the image into
     * photoFile through a FileProvider uri, so the result intent carries no image and
     * onActivityResult rebuilds the uri from photoPath.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun openCamera(photoFile: File) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no installed app handles image capture, a toast is shown and no request is started.
        if (takePictureIntent.resolveActivity(this.context!!.packageManager) != null) {
            takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(
                            this.context!!,
                            this.context!!.applicationInfo.packageName + ".zanim.fileprovider",
                            photoFile
                    )
            )
            startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE)
        } else {
            Toast.makeText(this.context, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each later step depends on the views found here, so the findViewById calls must stay first.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is already detached, it returns before any field is set, and every
        // lateinit view stays unset.
        val context = this.context ?: return
        toolbar = view.findViewById(R.id.toolbar)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        onToolbarInflated(toolbar)
        progressBar = view.findViewById(R.id.progressbar)
        recyclerView = view.findViewById(R.id.conversation_view)
        editText = view.findViewById(android.R.id.edit)
        voiceToggleBtn = view.findViewById(R.id.btn_voice_toggle)
        holdToTalkBtn = view.findViewById(R.id.btn_hold_to_talk)
        extraBtn = view.findViewById(R.id.btn_extra)
        sendBtn = view.findViewById(R.id.btn_send)
        inputLayout = view.findViewById(R.id.input_layout)
        expireView = view.findViewById(R.id.tv_expire_conversation)
        expireLayout = view.findViewById(R.id.expire_layout)
        tipText = view.findViewById(R.id.tips)
        tipText.visibility = View.GONE
        // Must run after voiceToggleBtn is assigned.
        updateVoiceToggleVisibility()
        toolboxManager = ToolBoxManager(this)
        // Assumes the input layout's emotion manager is a StickerEmotionManager; the cast throws
        // otherwise.
        stickerManager = inputLayout.emotionManager as StickerEmotionManager
        stickerManager.setStickerClickListener(object : StickerClickListener {
            // A RESULT_OK from AddEmoticonActivity makes onActivityResult refresh the stickers.
            override fun clickAddBtn() {
                val intent = Intent(context, AddEmoticonActivity::class.java)
                startActivityForResult(intent, EMOTICONS_ADD_REQUEST_CODE)
            }

            override fun clickSticker(sticker: Sticker) {
                sendSticker(sticker)
            }
        })
        recyclerView.layoutManager = SmoothScrollLayoutManager(context)
        recyclerView.itemAnimator = NoAlphaItemAnimator()
        // The host must be an AppCompatActivity for setSupportActionBar; this cast throws
        // otherwise.
        val activity = activity as AppCompatActivity
        val title = arguments?.getString("title", "")
        // The activity title and the action bar title are cleared, so the "title" argument shows
        // only in toolbarTitle.
        activity.title = ""
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarTitle.text = title
        adapter = ConversationAdapter()
        // The IME send action sends the trimmed text and consumes the event. Text that is empty
        // after trimming returns false and is left to the IME. For example, "  hi " is sent as
        // "hi".
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                with(editText.text.toString().trim()) {
                    if (!TextUtils.isEmpty(this)) {
                        sendTextMessage(this)
                        return@setOnEditorActionListener true
                    }
                }
            }
            false
        }
        // Flips the mode that the button's selected state records.
        voiceToggleBtn.setOnClickListener {
            applyVoiceMode(
                    !voiceToggleBtn.isSelected
            )
        }
        // Opening the keyboard while voice mode is on switches back to text mode, so the edit text
        // is visible again.
        inputLayout.setEmotionEventListener(object : EmotionEventListener {
            override fun onKeyboardStateChanged(isShowKeyboard: Boolean) {
                if (isShowKeyboard && voiceToggleBtn.isSelected) {
                    applyVoiceMode(false)
                }
            }

            override fun onNextStep() {
            }

        })
        // Leaves voice mode and shows a toolbox view that is built anew on each click.
        extraBtn.setOnClickListener {
            applyVoiceMode(false)
            inputLayout.showCustomView(toolboxManager.createToolBoxView())
        }
        // Uses the same trim rule as the IME action. Whitespace-only text is not sent and is not
        // cleared.
        sendBtn.setOnClickListener {
            with(editText.text.toString().trim()) {
                if (!TextUtils.isEmpty(this)) {
                    sendTextMessage(this)
                }
            }
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) = Unit

            override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
            ) = Unit

            override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                // The send button shows only when the trimmed text is non-empty. "   " keeps the
                // extra button visible instead.
                if (TextUtils.isEmpty(charSequence.trim())) {
                    extraBtn.visibility = View.VISIBLE
                    sendBtn.visibility = View.GONE
                } else {
                    extraBtn.visibility = View.GONE
                    sendBtn.visibility = View.VISIBLE
                }
            }
        })
        recyclerView.adapter = adapter
        // A downward drag of at least the touch slop from ACTION_DOWN hides the keyboard panel.
        // Returning false leaves the touch to the RecyclerView, so it still scrolls.
        recyclerView.setOnTouchListener(object : View.OnTouchListener {

            // Holds the Y of the last ACTION_DOWN, or -1 before any touch.
            private var startDownY = -1f

            private val mTouchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        startDownY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (event.y - startDownY >= mTouchSlop) {
                            inputLayout.hideKeyboardPanel(true)
                        }
                    }
                }
                return false
            }
        })
        // TouchToTalk handles the hold gesture and reports results through TalkListener.
        touchToTalkExecutor = TouchToTalk(holdToTalkBtn)
        touchToTalkExecutor.setTalkEventListener(TalkListener())
        // Touches pass through the generated RECORD_AUDIO check before they reach
        // dispatchTouchToTalk; returning false does not consume them.
        holdToTalkBtn.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            dispatchTouchToTalkWithPermissionCheck(view, motionEvent)
            false
        })
        // Default cards come first, then the subclass cards, then an unknown card whose predicate
        // is always true, so every entity matches at least one card.
        val allCardList = defaultCards() + getMessageCards() + MessageCard(MessageUnknownItemView()) {
            true
        }
        // The binders are listed in the same order as allCardList.
        val itemViewBinders =
                allCardList
                        .map {
                            it.binder
                        }
                        .toTypedArray()
        // All binders are registered for MessageEntity, and MessageClassLinker picks one from
        // allCardList for each item.
        adapter.register(MessageEntity::class.java)
                .to(*itemViewBinders)
                .withClassLinker(MessageClassLinker(allCardList))
        messagePagingLive = pagedMessages
        // Null lists are skipped; each non-null PagedList replaces the adapter's current list.
        messagePagingLive.observe(viewLifecycleOwner, Observer { list ->
            if (list != null) {
                this.adapter.submitList(list)
            }
        })
    }

    /**
     * Six cards split text or link, image and voice messages by message.isSelf. Self cards get the
     * isUnread flag and resend. Target cards get userSelect. Both image cards open showImages.
     */
    @NotNull
    protected open fun defaultCards(): List<MessageCard> {
        val isSelfMessage: (MessageEntity) -> Boolean =
                { entity ->
                    entity.message.isSelf
                }
        // A missing "userType" argument is passed to isUnread as "".
        val isUnread = isUnread((arguments?.get("userType") as String?) ?: "")
        Log.i("admin", "show unread = " + isUnread + ", usertype = " + ((arguments?.get("userType") as String?) ?: ""))
        return listOf(
                MessageCard(MessageSelfTextItemView(isUnread, this::resend)) {
                    isMessageOfType(it, "link", "text") && isSelfMessage(it)
                },
                MessageCard(MessageTargetTextItemView(this::userSelect)) {
                    isMessageOfType(it, "link", "text") && !isSelfMessage(it)
                },
                MessageCard(
                        MessageSelfImageItemView(
                                isUnread,
                                this::resend,
                                onImageClick = this::showImages
                        )
                ) {
                    isMessageOfType(it, "image") && isSelfMessage(it)
                },
                MessageCard(
                        MessageTargetImageItemView(this::userSelect, onImageClick = this::showImages)
                ) {
                    isMessageOfType(it, "image") && !isSelfMessage(it)
                },
                MessageCard(MessageSelfVoiceItemView(isUnread, this::resend)) {
                    isMessageOfType(it, "voice") && isSelfMessage(it)
                },
                MessageCard(MessageTargetVoiceItemView(this::userSelect)) {
                    isMessageOfType(it, "voice") && !isSelfMessage(it)
                }
        )
    }

    /**
     * Exact, case-sensitive comparison against each given type; with no types it returns false.
     */
    fun isMessageOfType(message: MessageEntity, vararg types: String): Boolean {
        for (t in types) {
            if (t == message.message.messageType) {
                return true
            }
        }
        return false
    }

    /**
     * Multiple selection of up to 9 items of any MIME type, with videos up to 15 seconds and files
     * up to 1024*1024*10 = 10,485,760 bytes. Results come back to onActivityResult under request
     * code 1.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    open fun openMediaPicker(view: View) {
        PictureMedia.create()
                .selectionMode(MediaOption.MODE_MULTIPLE)
                .mimeTypes(MimeType.ofAll())
                .maxSelectable(9)
                .minSelectable(0)
                .spanCount(4)
                .previewImage(true)
                .previewVideo(true)
                .previewAudio(true)
                .showCamera(true)
                .maxImageWidth(1024)
                .maxImageHeight(2018)
                .thumbnailWidth(160)
                .thumbnailHeight(160)
                .enableGif(false)
                .selectedMedia(ArrayList<MediaEntity>())
                .maxVideoSeconds(15)
                .maxFileSize(1024 * 1024 * 10)
                .enableCrop(false)
                .forResult(this, 1, 1)
    }

    /**
     * Stores the temp file path in photoPath before the camera starts, because the camera result
     * does not return it. createTempFile adds random characters between the timestamp prefix and
     * ".png".
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun takePhoto(view: View) {
        val timeStamp: String =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "PNG_${timeStamp}_"

        val photoFile = File.createTempFile(
                imageFileName,
                ".png",
                context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        ).apply {
            photoPath = absolutePath
        }
        this.openCameraWithPermissionCheck(photoFile)
    }

    /**
     * Called when READ_EXTERNAL_STORAGE is denied, so openMediaPicker never runs.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showCannotReadStorageToast() {
        Toast.makeText(
                context,
                R.string.zanim_cannot_read_external_storage_check_settings,
                Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Opens the viewer on all image messages, starting at the clicked one. For example, with
     * images A, B, C and B clicked, it starts at index 1. If the entity is not found by indexOf,
     * only its own content is shown.
     */
    fun showImages(messageEntity: MessageEntity) {
        val imageList = messages.filter {
            // 筛选消息列表中所有图片消息
            it.message.messageType == "image"
        }
        val clickPosition = imageList.indexOf(messageEntity)
        if (clickPosition == -1) {
            ImageViewer.Builder<String>(
                    context,
                    listOf(messageEntity.message.content)
            )
                    .show()
           return
        }
        val dataList = imageList.map { it.message.content }
        ImageViewer.Builder<String>(
                context,
                dataList
        )
                .setStartPosition(clickPosition)
                .hideStatusBar(false)
                .show()
    }

    /**
     * The input is cleared first; content has already been read from it by the callers.
     */
    fun sendTextMessage(content: String) {
        editText.text.clear()
        sendText(content)
    }

    /**
     * Results with RESULT_CANCELED are dropped for every request code. Codes 1 and 5 are the
     * picker and the video recorder, which are written as literals.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                // No pending photo path means there is nothing to send.
                if (photoPath.isNullOrEmpty())
                    return
                context ?: return
                val uri = FileProvider.getUriForFile(
                        context!!,
                        "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                        File(photoPath!!)
                )
                sendMediaMessage(uri, messageType = "image")
            }
            PRODUCE_REQUEST_CODE -> {
                // Replaces the input text with the "content" extra; if the extra is absent,
                // nothing changes.
                val content = data?.extras?.getString("content") ?: return
                editText.setText(content)
            }
            1 -> {
                val result = PictureMedia.obtainResult(data)
                if (result.size > 0) {
                    imAnalysisTrack(Analysis.PICK_MEDIA)
                    result.forEach {
                        // This return leaves onActivityResult entirely, so if the context is gone,
                        // none of the remaining picked items are sent.
                        context ?: return
                        val photoFile = File(it.path)
                        val uri =
                            FileProvider.getUriForFile(context!!,
                                context!!.applicationInfo.packageName + ".zanim.fileprovider",
                                photoFile)

                        // Duration is divided by 1000 and truncated, so 15500 becomes 15. The size
                        // passed to MessageVideo is divided by 1024.
                        val duration = it.duration.div(1000).toInt()
                        when {
                            MimeType.isVideo(it.mimeType) -> sendMediaMessage(uri, messageType = "video", extra = mapOf(
                                    "CONTENT_DATA" to MessageVideo(it.path, "", it.size.div(1024).toDouble(), duration)
                            ))
                            MimeType.mediaTypeOf(it.mimeType) == 3 -> sendMediaMessage(uri, messageType = "voice") // 音频
                            else -> sendMediaMessage(uri, messageType = "image")
                        }
                    }
                }
            }
            // Only an OK result reloads the sticker panel.
            EMOTICONS_ADD_REQUEST_CODE -> { //emotions
                if (resultCode == Activity.RESULT_OK) {
                    stickerManager.refreshSticker()
                }
            }
            5 -> { // video
                context ?: return
                data?.let {
                    imAnalysisTrack(Analysis.RECORD_VIDEO)
                    val videoPath = it.getStringExtra(VideoRecordActivity.EXTRA_VIDEO_PATH)
                    val coverPath = it.getStringExtra(VideoRecordActivity.EXTRA_COVER_PATH)
                    val duration = (it.getLongExtra(VideoRecordActivity.EXTRA_DURATION, 0) / 1000).toInt()
                    val size = it.getLongExtra(VideoRecordActivity.EXTRA_SIZE, 0) / 1024
                    val videoFile = File(videoPath)
                    val videoUri = FileProvider.getUriForFile(
                            context!!,
                            "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                            videoFile
                    )
                    sendMediaMessage(
                            videoUri,
                            messageType = "video",
                            extra = mapOf(
                                    "CONTENT_DATA" to MessageVideo(
                                            videoPath,
                                            coverPath,
                                            size.toDouble(),
                                            duration
                                    )
                            )
                    )
                }
            }
        }
    }

    /**
     * The three rationale dialogs either resume the pending permission request or cancel it.
     */
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showReadExternalStorageRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow, { dialog, which ->
                    request.proceed()
                })
                .setNegativeButton(R.string.zanim_deny, { dialog, which ->
                    request.cancel()
                })
                .show()
    }

    @OnShowRationale(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    fun showWriteExternalStorageRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow, { dialog, which ->
                    request.proceed()
                })
                .setNegativeButton(R.string.zanim_deny, { dialog, which ->
                    request.cancel()
                })
                .show()
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showCameraRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_camera_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow, { dialog, which ->
                    request.proceed()
                })
                .setNegativeButton(R.string.zanim_deny, { dialog, which ->
                    request.cancel()
                })
                .show()
    }

    /**
     * Request code 5 matches the video branch in onActivityResult.
     */
    fun openVideoRecorder() {
        startActivityForResult(
                Intent(context, VideoRecordActivity::class.java),
                5
        )
    }

    /**
     * Only reached through dispatchTouchToTalkWithPermissionCheck from the hold button's touch
     * listener.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    fun dispatchTouchToTalk(v: View, e: MotionEvent) {
        touchToTalkExecutor.onTouch(v, e)
    }

    fun clearEditText() {
        editText.text.clear()
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    fun showRecordAudioRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_record_audio)
                .setPositiveButton(R.string.zanim_allow, { dialog, which ->
                    request.proceed()
                })
                .setNegativeButton(R.string.zanim_deny, { dialog, which ->
                    request.cancel()
                })
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zanim_fragment_conversation_base, container, false)
    }

    /**
     * Up navigation finishes the host activity; other items are not handled here and return false.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            activity?.finish()
            return true
        }
        return false

    }

    /**
     * The copy item reads its text from the "content" extra of the item's intent and puts it on
     * the clipboard as plain text. A snackbar is shown only while the view exists. Other items go
     * to super.
     */
    override fun onContextItemSelected(item: MenuItem?): Boolean {
        item ?: return false
        if (item.itemId == R.id.zanim_action_copy) {
            val content = item.intent.extras.get("content") as String
            with(this.context ?: return false) {
                val clipboard: ClipboardManager? = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("content", content)
                clipboard?.primaryClip = clip
                view?.let {
                    Snackbar.make(view!!, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT).show()
                }
                return true
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Connects TouchToTalk events to the hold button label, to sending, and to error toasts.
     */
    private inner class TalkListener : TouchToTalk.TalkEventListener {
        override fun updateHoldButtonText(toCancel: Boolean) {
            // While the finger is in the cancel position, the label tells the user that releasing
            // cancels; otherwise it shows the hold-to-talk text.
            holdToTalkBtn.text =
                    getString(if (toCancel) R.string.zanim_up_to_cancel else R.string.zanim_hold_to_talk)
        }

        /**
         * Nothing is sent if the fragment is detached. The recording length is passed unchanged as
         * MEDIA_DURATION.
         */
        override fun onVoiceRecorded(file: File, length: Long) {
            val context = this@BaseConversationFragment.context ?: return
            val uri = FileProvider.getUriForFile(
                    context,
                    "${context.applicationInfo.packageName}.zanim.fileprovider",
                    file
            )
            sendMediaMessage(uri, messageType = "voice", extra = mapOf(
                    "MEDIA_DURATION" to length
            )
            )
        }

        override fun onCancel() {
        }

        /**
         * Skipped when the fragment is detached.
         */
        override fun onError() {
            Toast
                    .makeText(
                            this@BaseConversationFragment.context
                                    ?: return, R.string.zanim_open_mic_failed,
                            Toast.LENGTH_SHORT
                    )
                    .show()
        }
    }

    /**
     * Distinct request codes let onActivityResult route each result to its branch.
     */
    companion object {
        private const val CAMERA_REQUEST_CODE = 2
        private const val PRODUCE_REQUEST_CODE = 3
        private const val EMOTICONS_ADD_REQUEST_CODE = 7
    }
}
