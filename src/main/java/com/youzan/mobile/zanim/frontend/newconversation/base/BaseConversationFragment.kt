/*
 * Hosts a chat conversation screen: it binds the message list, the text, voice, sticker and
 * toolbox inputs, and sends whatever the user composes or picks. Subclasses supply the message
 * source, the senders, the toolbar setup and extra message cards through the implemented
 * interfaces and open members. onViewCreated must run first, because it assigns every view field
 * and builds the adapter, the sticker hook and the paged-list observer. Media picked or captured
 * in other activities comes back through onActivityResult, keyed by the companion request codes,
 * and is turned into a FileProvider URI before being handed to sendMediaMessage. Runtime
 * permissions go through the generated *WithPermissionCheck wrappers and the rationale dialogs.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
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
import com.youzan.wantui.widget.NoticeBar
import me.drakeet.multitype.MultiTypeAdapter
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Abstract base for conversation fragments; a subclass must implement createExtraCards and the
 * members of the listed interfaces, such as getMessageList, getMessages, sendText,
 * sendMediaMessage, sendSticker and isUnread, which this class calls but does not define.
 */
@SuppressLint("CheckResult")
@RuntimePermissions
abstract class BaseConversationFragment : IMBaseFragment(), IToolBox, IMessageToolBar, IMessageSender,
    IMessageListSource, IMessageClickEvent, IInputLayoutConfig, IUnreadConfig {

    /**
     * Absolute path of the file made by capturePhoto, read back when the TAKE_PHOTO result
     * arrives; null or empty makes that result be ignored.
     */
    private var photoPath: String? = null

    /**
     * The lateinit views below are assigned only in onViewCreated, and only when a context is
     * present; touching them earlier throws.
     */
    lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var sendBtn: View
    lateinit var tipText: NoticeBar
    lateinit var editText: EditText
    lateinit var expireView: TextView
    lateinit var expireLayout: View
    private lateinit var voiceToggleBtn: View
    private lateinit var holdToTalkBtn: Button
    private lateinit var extraBtn: View
    private lateinit var inputLayout: ZanInputLayout
    private lateinit var stickerManager: StickerEmotionManager
    lateinit var progressBar: View

    /**
     * Created in onViewCreated and later cast to MultiTypeAdapter for card registration, so
     * ConversationAdapter has to be a MultiTypeAdapter.
     */
    private lateinit var adapter: ConversationAdapter
    private lateinit var toolboxManager: ToolBoxManager
    /**
     * Holds the LiveData from getMessageList, whose paged lists are submitted to the adapter.
     */
    private lateinit var messagePagingLive: LiveData<PagedList<MessageEntity>>
    /**
     * Drives hold-to-talk recording on holdToTalkBtn and reports back through TalkListener.
     */
    private lateinit var touchToTalkExecutor: TouchToTalk

    /**
     * Reads the input config once, so a later change to voiceEnable shows up only if this runs
     * again.
     */
    private fun updateVoiceToggleVisibility() {
        val config = getInputLayoutConfig()
        voiceToggleBtn.visibility = if (config.voiceEnable) View.VISIBLE else View.GONE
    }

    /**
     * Builds one card per pairing of text-or-link, image and voice with own-or-other message;
     * isSelf selects the pairing, and own-message cards get the unread flag and a resend callback,
     * while the others get a long-click callback.
     */
    protected open fun createDefaultCards(): List<MessageCard> {
        // The unread flag comes from the "userType" fragment argument; when the argument or the
        // arguments bundle is missing, isUnread is called with an empty string.
        val isUnread = isUnread(arguments?.get("userType") as String? ?: "")
        Log.i("admin", "show unread = ${isUnread}, usertype = ${arguments?.get("userType") as String? ?: ""}")
        val isSelfMessage: (MessageEntity) -> Boolean = { it: MessageEntity -> it.message.isSelf }
        return listOf(
            MessageCard(
                MessageSelfTextItemView(
                    showUnread = isUnread,
                    resend = this::onMessageClick,
                    host = this
                )
            ) { msg: MessageEntity ->
                isMessageOfType(msg, "link", "text") && isSelfMessage(msg)
            },
            MessageCard(
                MessageTargetTextItemView(
                    userSelect = this::onMessageLongClick,
                    host = this
                )
            ) { msg: MessageEntity ->
                isMessageOfType(msg, "link", "text") && !isSelfMessage(msg)
            },
            MessageCard(
                MessageSelfImageItemView(
                    showUnread = isUnread,
                    resend = this::onMessageClick,
                    showImages = this::showImages
                )
            ) { msg: MessageEntity ->
                isMessageOfType(msg, "image") && isSelfMessage(msg)
            },
            MessageCard(
                MessageTargetImageItemView(
                    userSelect = this::onMessageLongClick,
                    showImages = this::showImages
                )
            ) { msg: MessageEntity ->
                isMessageOfType(msg, "image") && !isSelfMessage(msg)
            },
            MessageCard(
                MessageSelfVoiceItemView(
                    showUnread = isUnread,
                    resend = this::onMessageClick
                )
            ) { msg: MessageEntity ->
                isMessageOfType(msg, "voice") && isSelfMessage(msg)
            },
            MessageCard(
                MessageTargetVoiceItemView(
                    userSelect = this::onMessageLongClick
                )
            ) { msg: MessageEntity ->
                isMessageOfType(msg, "voice") && !isSelfMessage(msg)
            }
        )
    }

    /**
     * Default config; subclasses override to turn features such as the voice toggle on or off.
     */
    open fun getInputLayoutConfig(): InputLayoutConfig {
        return InputLayoutConfig()
    }

    fun isExpireVisible(): Boolean {
        return expireLayout.visibility == View.VISIBLE
    }

    fun showStorageError() {
        Toast.makeText(context, R.string.zanim_cannot_read_external_storage_check_settings, Toast.LENGTH_SHORT)
                .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped for every request code, the sticker picker included.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when (requestCode) {
            PICK_PICTURE -> {
                // Each picked item is routed by MIME type: video carries a MessageVideo payload,
                // items whose fileType is 3 go as voice, and all others as image.
                val selectedImages = PictureMedia.obtainResult(data)
                if (selectedImages.isNotEmpty()) {
                    imAnalysisTrack(Analysis.videoMessageSendAlbumEvent)
                    for (selectedPic in selectedImages) {
                        // stop handling the remaining items once the fragment is detached
                        val context = getContext() ?: return
                        // The authority must match the app's FileProvider entry; it is packageName
                        // plus ".zanim.fileprovider", the same value as
                        // AUTHORITIES_SUFFIX_FILE_PROVIDER.
                        val authority = "${context.applicationInfo.packageName}.zanim.fileprovider"
                        val fileUri = FileProvider.getUriForFile(context, authority, File(selectedPic.path))
                        // Integer division truncates, so a duration of 15999 becomes 15.
                        val duration: Int = (selectedPic.duration / 1000).toInt()
                        if (MimeType.isVideo(selectedPic.mimeType)) {
                            sendMediaMessage(
                                    fileUri,
                                    "video",
                                    mapOf("CONTENT_DATA" to MessageVideo(
                                            media = selectedPic.path,
                                            thumb = "",
                                            size = (selectedPic.size / 1024).toDouble(),
                                            duration = duration
                                    ))
                            )
                        } else if (MimeType.fileType(selectedPic.mimeType) == 3) {
                            sendMediaMessage(fileUri, "voice")
                        } else {
                            sendMediaMessage(fileUri, "image")
                        }
                    }
                }
            }
            TAKE_PHOTO -> {
                // Returns when photoPath is null or empty, since the null-safe call then yields
                // null or true, both of which differ from false.
                if (photoPath?.isEmpty() != false) return
                getContext()?.apply {
                    val authority = "${applicationInfo.packageName}.zanim.fileprovider"
                    val fileUri = FileProvider.getUriForFile(this, authority, File(photoPath))
                    sendMediaMessage(fileUri, "image")
                }
            }
            REPLY_TO_MESSAGE -> {
                // Replaces whatever is in the input box with the "content" extra; a missing extra
                // leaves the box unchanged.
                data?.extras?.getString("content")?.let {
                    editText.setText(it)
                }
            }
            TAKE_VIDEO -> {
                getContext()?.apply {
                    // A null result intent sends nothing; the analytics event fires only when data
                    // is present.
                    if (data != null) {
                        this@BaseConversationFragment.imAnalysisTrack(Analysis.videoMessageSendTranscribeEvent)
                        data.run {
                            val videoPath = getStringExtra(VideoRecordActivity.EXTRA_VIDEO_PATH)
                            val coverPath = getStringExtra(VideoRecordActivity.EXTRA_COVER_PATH)
                            // Duration and size are integer-divided before conversion, e.g. a size
                            // extra of 2,500,000 gives 2441 and then 2441.0, so the fraction is
                            // lost.
                            val videoDuration: Int = (getLongExtra(VideoRecordActivity.EXTRA_VIDEO_DURATION, 0) / 1000).toInt()
                            val videoSize = (getLongExtra(VideoRecordActivity.EXTRA_VIDEO_SIZE, 0) / 1024)
                            val authority = "${applicationInfo.packageName}.zanim.fileprovider"
                            val fileUri = FileProvider.getUriForFile(this@apply, authority, File(videoPath))
                            sendMediaMessage(
                                    fileUri,
                                    "video",
                                    mapOf("CONTENT_DATA" to MessageVideo(
                                            media = videoPath,
                                            thumb = coverPath,
                                            size = videoSize.toDouble(),
                                            duration = videoDuration
                                    )))
                        }
                    }
                }
            }
            PICK_IMAGE_FROM_STICKER -> {
                // Only RESULT_OK reloads the sticker set; any other non-cancel code is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    stickerManager.refreshSticker()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so the toolbar's home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_conversation_base, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home (up) button closes the host activity; any other item is reported as unhandled.
        if (item?.itemId == android.R.id.home) {
            (activity as Activity?)?.finish()
            return true
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only while a context is present; without one no view field, listener or observer is
        // set up.
        getContext()?.apply {
            toolbar = view.findViewById(R.id.toolbar)
            toolbarTitle = view.findViewById(R.id.toolbar_title)
            setupToolbar(toolbar)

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

            updateVoiceToggleVisibility()

            toolboxManager = ToolBoxManager(this@BaseConversationFragment)

            // The cast throws if the input layout's emotion manager is another type; sticker picks
            // and the add button are routed from here.
            stickerManager = inputLayout.emotionManager as StickerEmotionManager
            stickerManager.setStickerClickListener(object : StickerClickListener {
                override fun clickAddBtn() {
                    val openActivityIntent = Intent(this@apply, AddEmoticonActivity::class.java)
                    // The add-sticker screen replies with PICK_IMAGE_FROM_STICKER, which refreshes
                    // the stickers on success.
                    startActivityForResult(openActivityIntent, PICK_IMAGE_FROM_STICKER)
                }

                override fun clickSticker(sticker: Sticker) {
                    sendSticker(sticker)
                }
            })

            recyclerView.layoutManager = SmoothScrollLayoutManager(this@apply)

            recyclerView.itemAnimator = NoAlphaItemAnimator()
            // The host must be an AppCompatActivity, or this cast throws.
            val baseActivity : AppCompatActivity = activity as AppCompatActivity
            // With no arguments bundle the title is null and the title view shows nothing; the
            // activity title is blanked and the built-in title hidden so that only the custom view
            // shows it.
            val conversationTitle : String? = arguments?.getString("title", "")
            baseActivity.title = ""

            baseActivity.setSupportActionBar(toolbar)
            baseActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
            baseActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

            toolbarTitle.text = conversationTitle
            adapter = ConversationAdapter()
            // The IME send action consumes the event only when trimmed text is non-empty;
            // otherwise false lets the keyboard handle it.
            editText.setOnEditorActionListener { _, id, _ ->
                if (id == EditorInfo.IME_ACTION_SEND) {
                    editText.text.toString().trim().run {
                        if (!TextUtils.isEmpty(this)) {
                            sendText2(this)
                            return@setOnEditorActionListener true
                        }
                    }
                }
                false
            }

            voiceToggleBtn.setOnClickListener {
                // Toggles between voice and text input based on the button's current selected
                // state.
                applyVoiceMode(!voiceToggleBtn.isSelected)
            }

            inputLayout.setEmotionEventListener(object : EmotionEventListener {
                override fun onPanelHidden() {}

                // Showing the keyboard or emotion panel leaves voice mode, so the text box is
                // visible while typing.
                override fun onPanelShown(onlyKeyboard: Boolean) {
                    if (voiceToggleBtn.isSelected) {
                        applyVoiceMode(false)
                    }
                }
            })

            extraBtn.setOnClickListener {
                // Leaves voice mode first, so the text box is visible again before the toolbox
                // panel opens.
                applyVoiceMode(false)
                inputLayout.showCustomView(toolboxManager.getView())
            }

            sendBtn.setOnClickListener {
                editText.text.toString().trim().run {
                    if (!TextUtils.isEmpty(this)) {
                        sendText2(this)
                    }
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                // Whitespace-only text counts as empty: "   " shows the extra button and hides
                // send, while "hi " shows send.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    s.toString().trim().run {
                        if (TextUtils.isEmpty(this)) {
                            extraBtn.visibility = View.VISIBLE
                            sendBtn.visibility = View.GONE
                        } else {
                            extraBtn.visibility = View.GONE
                            sendBtn.visibility = View.VISIBLE
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable) {}
            })

            recyclerView.adapter = adapter
            // Hides the keyboard panel when a finger moves downward by at least the touch slop
            // from where it went down; false keeps normal list scrolling.
            recyclerView.setOnTouchListener(object : View.OnTouchListener {
                private var lastTouchY = -1f
                private val touchSlop: Int = ViewConfiguration.get(this@apply).scaledTouchSlop

                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            lastTouchY = event.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // lastTouchY is set only on ACTION_DOWN, so the distance is measured
                            // from the start point; with slop 24, down at y=100 and a move to
                            // y=130 gives 30 and hides the panel, while upward moves give negative
                            // values and never do.
                            val deltaY = event.y - lastTouchY
                            if (deltaY >= touchSlop) {
                                inputLayout.hideKeyboardPanel(true)
                            }
                        }
                    }
                    return false
                }
            })

            touchToTalkExecutor = TouchToTalk(holdToTalkBtn)
            touchToTalkExecutor.listener = TalkListener()
            holdToTalkBtn.setOnTouchListener(object: View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Every touch event goes through the permission wrapper, and recordAudio
                    // forwards it to TouchToTalk once the permissions are held; returning false
                    // leaves the button's own touch handling in place.
                    recordAudioWithPermissionCheck(v,event)
                    return false
                }
            })

            // Subclass cards follow the default ones, and a last card whose predicate accepts
            // every message is appended so any message type left unclaimed still gets a view.
            val cards = createDefaultCards() + createExtraCards() + MessageCard(MessageUnknownItemView()) { true }

            (adapter as MultiTypeAdapter).register(
                MessageEntity::class.java
            )
                .to(*cards.map { it.binder }.toTypedArray())
                .withClassLinker(MessageClassLinker(cards))

            // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed
            // and a recreated view subscribes again.
            messagePagingLive = getMessageList().apply {
                // The observer is tied to the view's lifecycle, and null lists are ignored.
                observe(viewLifecycleOwner, Observer {
                    it?.also { msgList ->
                        adapter.submitList(msgList)
                    }
                })
            }
        }
    }

    /**
     * Clears the input before sending; callers pass text that is already trimmed and non-empty.
     */
    fun sendText2(text: String) {
        editText.text.clear()
        sendText(text)
    }

    open fun setupToolbar(toolbar: Toolbar) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun applyVoiceMode(isVoiceMode: Boolean) {
        // Does nothing while detached; INVISIBLE rather than GONE keeps the text box and talk
        // button in the same slot.
        if (activity != null) {
            if (!isVoiceMode) {
                voiceToggleBtn.isSelected = false
                holdToTalkBtn.visibility = View.INVISIBLE
                editText.visibility = View.VISIBLE
                editText.requestFocus()
            } else {
                voiceToggleBtn.isSelected = true
                // Entering voice mode closes the keyboard or emotion panel before the talk button
                // appears.
                inputLayout.hideKeyboardPanel(true)
                holdToTalkBtn.visibility = View.VISIBLE
                editText.visibility = View.INVISIBLE
            }
        }
    }

    fun startVideoRecord() {
        // The recorder replies with TAKE_VIDEO, carrying the video path, cover path, duration and
        // size extras read in onActivityResult.
        val intent = Intent(context, VideoRecordActivity::class.java)
        startActivityForResult(intent, TAKE_VIDEO)
    }

    fun clearEditText() {
        editText.text.clear()
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    open fun openPictureSelector(view: View) {
        // Opens the media picker for up to 9 items of any type in a 4-column grid, with video
        // capped at 15 seconds and files at 10 * 1024 * 1024 = 10,485,760 bytes; the picks return
        // under PICK_PICTURE.
        PictureMedia.create().mediaOption(MediaOption.DEFAULT).mimeType(MimeType.ofAll()).maxSelectNum(9)
            .minSelectNum(0).spanCount(4).previewImage(true).previewVideo(true).previewAudio(true).showCamera(true)
            .minCompressSize(1024).previewRequestCode(2018).overrideWidth(160).overrideHeight(160).enableCrop(false)
            .selectedMedia(ArrayList<MediaEntity>()).videoMaxSeconds(15).maxFileSize(10 * 1024 * 1024)
            .compress(false).forResult(this, PICK_PICTURE, 1)
    }

    @NeedsPermission(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    fun capturePhoto(view: View) {
        // The temp file gets a "PNG_" plus timestamp prefix, a random part added by
        // createTempFile, and ".png", in the app's external pictures directory; context!! throws
        // if detached.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName =  "PNG_" + timeStamp + "_"
        val imageFile = File.createTempFile(imageFileName, ".png", context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        // Stored before the camera starts so the TAKE_PHOTO result can locate the image.
        photoPath = "${imageFile.absolutePath}"
        // The camera permission is checked here, through the generated wrapper.
        takePhotoWithPermissionCheck(imageFile)
    }

    /**
     * Each rationale dialog resumes the pending permission request on allow and cancels it on
     * deny.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showWriteExternalStorageRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
            .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
            .show()
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openCamera(photoFile: File) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no camera app able to handle the intent, only a toast is shown and photoPath keeps
        // the empty temp file's path.
        if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
            // The camera app writes to the content URI given as EXTRA_OUTPUT, so the TAKE_PHOTO
            // result intent is not read; the image is found again through photoPath.
            takePictureIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    context!!, context!!.applicationInfo.packageName + AUTHORITIES_SUFFIX_FILE_PROVIDER, photoFile
                )
            )
            startActivityForResult(takePictureIntent, TAKE_PHOTO)
        } else {
            Toast.makeText(context, R.string.zanim_open_camera_app_failed, Toast.LENGTH_SHORT).show()
        }
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    fun showRecordAudioRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).setMessage(R.string.zanim_rationale_record_audio)
            .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
            .show()
    }

    @NeedsPermission(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
    )
    /**
     * Reached only through recordAudioWithPermissionCheck after permissions are granted.
     */
    fun recordAudio(view: View, event: MotionEvent) {
        touchToTalkExecutor.onTouch(view, event)
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showCameraRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).setMessage(R.string.zanim_rationale_camera_for_pick_picture)
            .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
            .show()
    }

    private inner class TalkListener : TouchToTalk.TalkEventListener {
        override fun onCancel() {
        }

        /**
         * The recorded file goes as a voice message with talkTime under "MEDIA_DURATION"; nothing
         * is sent when the fragment has no context.
         */
        override fun onRecordingFinished(file: File, talkTime: Long) {
            getContext()?.apply {
                val authority = "${applicationInfo.packageName}.zanim.fileprovider"
                val fileUri = FileProvider.getUriForFile(this, authority, file)
                sendMediaMessage(fileUri, "voice", mapOf("MEDIA_DURATION" to talkTime))
            }
        }

        override fun onError() {
            getContext()?.apply {
                Toast.makeText(this, R.string.zanim_open_mic_failed, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Swaps the button label between the release-to-cancel and hold-to-talk strings as the
         * cancel state changes.
         */
        override fun onCancelStateChanged(show: Boolean) {
            holdToTalkBtn.text = getString(if (show) R.string.zanim_up_to_cancel else R.string.zanim_hold_to_talk)
        }
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showImages(message: MessageEntity) {
        activity?.run {
            val images = getMessages().filter { it.message.messageType == "image" }
            images.indexOf(message).apply {
                // indexOf relies on MessageEntity equality; a message not found among the images
                // is shown alone.
                if (this == -1) {
                    ImageViewer.Builder(context, listOf(message.message.content)).show()
                    return
                }

                ImageViewer.Builder(context, images.map { it.message.content })
                    .setStartPosition(this)
                    .hideStatusBar(false)
                    .show()
            }
        }
    }

    /**
     * True when the message type equals any of the given types; with no types given it is false.
     */
    fun isMessageOfType(message: MessageEntity, vararg types: String): Boolean {
        return types.any { it == message.message.messageType }
    }

    abstract fun createExtraCards(): List<MessageCard>

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showReadExternalStorageRationale(request: PermissionRequest) {
        AlertDialog.Builder(context!!).setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
            .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
            .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
            .show()
    }

    /**
     * Request codes told apart in onActivityResult; each must stay distinct.
     */
    companion object {
        const val PICK_PICTURE = 1
        const val TAKE_PHOTO = 2
        const val REPLY_TO_MESSAGE = 3
        const val TAKE_VIDEO = 5
        const val PICK_IMAGE_FROM_STICKER = 7
        const val AUTHORITIES_SUFFIX_FILE_PROVIDER = ".zanim.fileprovider"
    }
}
