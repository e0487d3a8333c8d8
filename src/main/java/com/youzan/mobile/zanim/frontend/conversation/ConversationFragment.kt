/*
 * Runs a chat conversation screen: it shows a paged message list, sends text, voice, photos,
 * picked pictures and quick replies through a ConversationPresenter, and shows session state such
 * as expiry or takeover in a banner. onAttach must run first, because it creates the
 * activity-scoped presenters and registers the quick-reply broadcast receiver. onViewCreated then
 * wires views, binders and LiveData observers to those presenters. The quick-reply presenters and
 * inline adapter exist only while the manager reports quick reply as enabled, and each later use
 * checks that flag again. Camera, audio and storage actions go through the generated
 * permission-check helpers, and their results return through onActivityResult by request code.
 */
package com.youzan.mobile.zanim.frontend.conversation

import android.Manifest.permission
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.base.IMBaseFragment
import com.youzan.mobile.zanim.frontend.conversation.binder.FaqBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.GoodsToSendBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.MultiCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.NewsBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.NoticeBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherImageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherLinkCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherMiniProgramBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherTextBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.OtherVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfImageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfLinkCardBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfMiniProgramBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfTextBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SelfVoiceBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.SimpleFaqBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.UnsupportedMessageBinder
import com.youzan.mobile.zanim.frontend.conversation.binder.WeappFaqBinder
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyGuideActivity
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyInlineAdapter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyListPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySettings
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySuggestion
import com.youzan.mobile.zanim.frontend.transfer.TransferCustomerActivity
import com.youzan.mobile.zanim.frontend.view.ConversationItemAnimator
import com.youzan.mobile.zanim.frontend.view.SmoothScrollLayoutManager
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.util.isJsonEmpty
import com.youzan.mobile.zaninput.EmotionEventListener
import com.youzan.mobile.zaninput.ZanInputLayout

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.UUID

import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder

import org.json.JSONObject

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * The annotation processor generates the xxxWithPermissionCheck helpers called below, plus the
 * onRequestPermissionsResult(requestCode, grantResults) overload that onRequestPermissionsResult
 * forwards to.
 */
@RuntimePermissions
open class ConversationFragment : IMBaseFragment() {

    /**
     * Created in onAttach from the activity's ViewModel store, so it is shared with the activity
     * and must not be read before onAttach has run.
     */
    private lateinit var presenter: ConversationPresenter
    /**
     * Initialized only when quick reply is enabled; reading it otherwise throws
     * UninitializedPropertyAccessException, so every use is guarded by the same flag.
     */
    private lateinit var searchPresenter: QuickReplySearchPresenter
    private lateinit var quickReplyPresenter: QuickReplyListPresenter
    /**
     * Stays -1 and is used only as the msgId of the pending goods message built in
     * viewModelFactory.
     */
    private val conversationRowId: Long = -1L
    private lateinit var adapter: ConversationAdapter
    /**
     * Has the same lifetime rule as searchPresenter: it is built in onAttach only when quick reply
     * is enabled.
     */
    private lateinit var searchInlineAdapter: QuickReplyInlineAdapter
    private lateinit var toolbar: Toolbar
    private lateinit var editText: EditText
    private lateinit var inputLayout: ZanInputLayout
    private lateinit var voiceToggleBtn: View
    private lateinit var holdToTalkBtn: View
    /**
     * Receives raw touches from holdToTalkBtn only after the RECORD_AUDIO check passes, and
     * reports results to TouchToTalkCallback.
     */
    private lateinit var touchToTalkExecutor: TouchToTalkExecutor
    private lateinit var extraBtn: View
    private lateinit var sendBtn: View
    private lateinit var toolboxView: ViewGroup
    private lateinit var expireView: TextView
    private lateinit var choosePictureBtn: View
    private lateinit var transferCustomerBtn: View
    private lateinit var takePhotoBtn: View
    private lateinit var quickReplyBtn: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewSearch: RecyclerView
    private lateinit var messagePagingLive: LiveData<PagedList<MessageEntity>>
    /**
     * Set to false by TextSenderReceiver while it fills the edit box, so the text watcher does not
     * start a search for text the user picked from a suggestion.
     */
    private var suggestEnabled = true
    /**
     * Absolute path of the temp file handed to the camera; the request-code-2 branch of
     * onActivityResult rebuilds the photo URI from it.
     */
    private var photoPath: String? = null
    private lateinit var wechatAppAlertDialog: AlertDialog
    /**
     * Registered in onAttach and unregistered in onDetach, so it only receives broadcasts while
     * the fragment is attached.
     */
    private val textSenderReceiver: TextSenderReceiver = TextSenderReceiver()
    /**
     * Chooses a binder per row from the message type and, for most types, whether the message is
     * the user's own. Each class it returns is one of those registered in onViewCreated, and any
     * unknown type falls back to UnsupportedMessageBinder.
     */
    private val messageAdapter = object : ClassLinker<MessageEntity> {
        override fun index(position: Int, data: MessageEntity): Class<out ItemViewBinder<MessageEntity, *>> {
            val message = data.message
            // Example: a "faq" message whose source ends with "yzWeapp", under a client type not
            // starting with "dkf", gets WeappFaqBinder; the same message under a "dkf..." client
            // type gets SimpleFaqBinder.
            return when(message.type) {
                "text", "link" -> if(message.isMine) SelfTextBinder::class.java else OtherTextBinder::class.java
                "event" -> NoticeBinder::class.java
                "notice", "persistnotice" -> NoticeBinder::class.java
                "image" -> if(message.isMine) SelfImageBinder::class.java else OtherImageBinder::class.java
                "voice" -> if(message.isMine) SelfVoiceBinder::class.java else OtherVoiceBinder::class.java
                "card" -> if(message.isMine) SelfCardBinder::class.java else OtherCardBinder::class.java
                "linkcard" -> if(message.isMine) SelfLinkCardBinder::class.java else OtherLinkCardBinder::class.java
                "goods_to_send" -> GoodsToSendBinder::class.java
                "miniprogrampage" -> if(message.isMine) SelfMiniProgramBinder::class.java else OtherMiniProgramBinder::class.java
                "news" -> NewsBinder::class.java
                "multicard" -> MultiCardBinder::class.java
                "faq" -> if(Factory.getInstance().config().clientType().startsWith("dkf")) SimpleFaqBinder::class.java
                else if(isWeappLink(message.source)) WeappFaqBinder::class.java
                else FaqBinder::class.java
                else -> UnsupportedMessageBinder::class.java
            }
        }
    }

    /**
     * Returns false for null or empty links, and true when the link ends with one of the three
     * checked suffixes or contains the literal checked last.
     */
    private fun isWeappLink(link: String?) = when {
        link == null -> false
        link.isNotEmpty() -> if (link.endsWith("mmp")) true
        else if (link.endsWith("spotlight")) true
        else if (link.endsWith("yzWeapp")) true
        else (link.contains("weixin"))
        else -> false
    }

    /**
     * Builds each of the three presenter types that onAttach requests. The ConversationPresenter
     * branch needs the "channel" and "conversationId" arguments as strings, and the casts throw if
     * either one is missing.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // create runs when ViewModelProviders first asks for a presenter in onAttach, when
            // activity is set; a null activity aborts with this exception.
            val activity = activity ?: throw IllegalArgumentException("Activity Cannot be null")
            val viewModel: ViewModel  = when {
                ConversationPresenter::class.java.isAssignableFrom(modelClass) -> {
                    val channel = arguments!!["channel"] as String
                    val conversationId = arguments!!["conversationId"] as String
                    val avatar = arguments!!["senderAvatar"] as String?
                    val messages = ArrayList<Message>()
                    // An optional "goods" JSON argument becomes one pending message that is handed
                    // to the presenter, and it is skipped when the helper reports the JSON as
                    // empty.
                    val goodsStr = arguments!!.getString("goods", "")
                    if (!goodsStr.isJsonEmpty()) {
                        val goods = JSONObject(goodsStr)
                        // Renames the goods fields into card fields, with img_url as cover and
                        // price as desc. A missing field becomes an empty string, and a missing
                        // link falls back to the fixed default.
                        val mapContent = mapOf(
                                "cover" to goods.optString("img_url",""),
                                "title" to goods.optString("title",""),
                                "desc" to goods.optString("price",""),
                                "link" to goods.optString("link","https://shop.example"))
                        // Serialized with the shared Gson instance, so the pending message's
                        // content is a JSON object holding these four keys.
                        val attrJson = Factory.getInstance().gson().toJson(mapContent)
                        // The message is marked as the user's own and gets a fresh random
                        // requestId each time the presenter is created.
                        val entity = Message(msgId = conversationRowId,
                                messageType = "goods_to_send",
                                content = attrJson,
                                conversationId = arguments!!["conversationId"] as String,
                                createdAt = System.currentTimeMillis(),
                                updatedAt = System.currentTimeMillis(),
                                isSelf = true,
                                requestId = UUID.randomUUID().toString())
                        messages.add(entity)
                    }

                    // Both quick-share arguments are optional and are passed through to the
                    // presenter as they are.
                    val quickShareContent = arguments!!["quick_share_content"] as String?
                    val quickShareContentType = arguments!!["quick_share_content_type"] as String?
                    ConversationPresenter(activity.application,
                            conversationId,
                            channel,
                            avatar,
                            messages,
                            quickShareContent,
                            quickShareContentType,
                            sendErrorHandler)
                }
                // Both quick-reply presenters get a new repository over the manager's quick-reply
                // service, and the !! assumes a manager exists, which onAttach checks before
                // requesting these classes.
                QuickReplyListPresenter::class.java.isAssignableFrom(modelClass) -> QuickReplyListPresenter(activity.application,
                        QuickReplyRepository(ZanIMManager.get()!!.api().quickReplyService()))
                QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass) -> QuickReplySearchPresenter(activity.application,
                        QuickReplyRepository(ZanIMManager.get()!!.api().quickReplyService()))
                else -> throw IllegalArgumentException("Not Accept modelClass $modelClass")
            }
            // The cast is unchecked; the instance returned is the one built by the first branch
            // whose isAssignableFrom test matched.
            return viewModel as T
        }
    }

    /**
     * Passed to ConversationPresenter as its send error callback. It is declared below the
     * factory, but it has a value by the time create runs in onAttach.
     */
    private val sendErrorHandler: (Throwable) -> Unit = { e: Throwable ->
        e.printStackTrace()
        if (isAdded) {
            // The toast only appears while the fragment is added, so errors that arrive after it
            // has gone only print a stack trace.
            Toast.makeText(activity, R.string.zanim_network_error_please_check, LENGTH_SHORT).show()
        }
    }

    /**
     * Hook for subclasses, called before the toolbox buttons are looked up, so an override can add
     * views to the panel.
     */
    open fun onToolboxCreated(extraView: ViewGroup) {}

    /**
     * Hook for subclasses, called right after the toolbar is found and before it becomes the
     * support action bar.
     */
    open fun onToolbarCreated(toolbar: Toolbar) {}

    /**
     * Empty by default. It receives the ids passed by the "Other" binders when the user selects
     * another participant.
     */
    open fun onUserSelected(userId: String, userType: String) {

    }

    /**
     * Passed as a method reference to the binders, so overrides of onUserSelected apply without
     * rebuilding the binders.
     */
    private fun dispatchUserSelected(userId: String, userType: String) {
        onUserSelected(userId, userType)
    }

    /**
     * Sends the chosen FAQ entry on the IO scheduler; both subscribe callbacks are empty, so
     * success and failure produce nothing visible here.
     */
    private fun onFAQClick(entity: MessageFAQ.FAQEntity) {
        presenter.sendFaq(entity)
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onOptionsItemSelected receives the toolbar's home (up) action.
        setHasOptionsMenu(true)
    }



    /**
     * Snapshot of the conversation arguments. Only conversationId is required; the other fields
     * may be null.
     */
    data class Info(val userId: String?,
                    val userType: String?,
                    val nickname: String?,
                    val avatar: String?,
                    val conversationId: String)

    /**
     * Reads straight from the arguments bundle. It throws when there are no arguments, or when
     * "conversationId" is absent or not a String.
     */
    fun getConversationInfo(): Info {
        val arguments = arguments ?: throw IllegalArgumentException("Arguments omit")
        val userId = arguments["userId"] as String?
        val userType = arguments["userType"] as String?
        val nickname = arguments["nickname"] as String?
        val avatar = arguments["userAvatar"] as String?
        val conversationId = arguments["conversationId"] as String
        return Info(userId, userType, nickname, avatar, conversationId)
    }

    /**
     * Ensures the config's token and user before any presenter is created. It requires the
     * arguments bundle the fragment was created with, and throws without it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val config = Factory.getInstance().config()
        config.ensureToken()
        config.ensureUser()
        val arguments = arguments ?: throw RuntimeException("please init it by # ${javaClass.simpleName}.newInstance(getIntent().argmuments) #")
        activity?.run {
            // Read before the view exists, so the receptionist observer in onViewCreated sees the
            // final value.
            inBlackList = arguments.getBoolean("in_black_list", false)
            // Scoped to the activity, so a recreated fragment on the same activity gets the same
            // presenter and message state.
            presenter = ViewModelProviders.of(this, viewModelFactory)[ConversationPresenter::class.java]
            val manager = ZanIMManager.get()
            // With no manager, quick reply counts as disabled, and none of the quick-reply objects
            // are created.
            val v2CrossAppSwitch = manager != null && manager.isQuickReplyEnabled()
            if(v2CrossAppSwitch) {
                quickReplyPresenter = ViewModelProviders.of(this, viewModelFactory)[QuickReplyListPresenter::class.java]
                searchPresenter = ViewModelProviders.of(this, viewModelFactory)[QuickReplySearchPresenter::class.java]
                // The inline adapter shares the list presenter, so selections in the inline list
                // go through the same presenter as the full list.
                searchInlineAdapter = QuickReplyInlineAdapter(context, quickReplyPresenter)
            }
            // Listens for the two quick-reply actions handled by TextSenderReceiver through the
            // local broadcast manager, so only broadcasts from this app reach it.
            with(IntentFilter()) {
                addAction("SELECT_QUICKREPLY")
                addAction("SEND_QUICKREPLY")
                LocalBroadcastManager.getInstance(context).registerReceiver(textSenderReceiver, this)
            }
        }
    }

    /**
     * Unregisters the receiver registered in onAttach before the base detach runs.
     */
    override fun onDetach() {
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(textSenderReceiver)
        }
        super.onDetach()
    }

    /**
     * Only inflates the layout; all view wiring happens in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.zanim_fragment_conversation, container, false)
    }

    /**
     * True when the "in_black_list" argument was set; it suppresses the "taken over by another
     * receptionist" banner.
     */
    private var inBlackList = false


    /**
     * Wires every view, binder and observer in one pass. It runs only while a context exists, and
     * it relies on onAttach having created the presenters.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.run {
            /**
             * e.g. custom toolbar
             */
            toolbar = view.findViewById(R.id.toolbar)
            onToolbarCreated(toolbar)

            recyclerView = view.findViewById(R.id.conversation_view)
            // The message edit box uses the platform id android.R.id.edit, not an app id.
            editText = view.findViewById(android.R.id.edit)
            voiceToggleBtn = view.findViewById(R.id.btn_voice_toggle)
            holdToTalkBtn = view.findViewById(R.id.btn_hold_to_talk)
            extraBtn = view.findViewById(R.id.btn_extra)
            sendBtn = view.findViewById(R.id.btn_send)
            inputLayout = view.findViewById(R.id.input_layout)
            expireView = view.findViewById(R.id.tv_expire_conversation)
            // Inflated with no parent; it is attached only when extraBtn shows it as an input
            // panel.
            toolboxView = layoutInflater
                    .inflate(R.layout.zanim_layout_input_toolbox_item, null) as ViewGroup
            /**
             * e.g. custom toolbox
             */
            onToolboxCreated(toolboxView)
            // Looked up after onToolboxCreated, so a subclass override must keep these four ids in
            // the panel.
            choosePictureBtn = toolboxView.findViewById(R.id.choose_picture)
            takePhotoBtn = toolboxView.findViewById(R.id.take_photo)
            transferCustomerBtn = toolboxView.findViewById(R.id.transfer_customer)
            quickReplyBtn = toolboxView.findViewById(R.id.auto_replay)

            recyclerViewSearch = view.findViewById(R.id.recyclerview_search)

            val manager = ZanIMManager.get()
            val v2CrossAppSwitch = manager != null && manager.isQuickReplyEnabled()
            if(v2CrossAppSwitch) {
                // Attached only when quick reply is enabled, matching onAttach, because
                // searchInlineAdapter exists only in that case.
                recyclerViewSearch.adapter = searchInlineAdapter
                val divider = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
                divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.zanim_item_divider)!!)
                recyclerViewSearch.addItemDecoration(divider)
            }

            // Fixed size lets the list skip relayout of its own bounds when items change.
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = SmoothScrollLayoutManager(this)
            recyclerView.itemAnimator = ConversationItemAnimator()
            // The generated helper shows the storage rationale or requests permissions, and calls
            // choosePicture only once access is granted.
            choosePictureBtn.setOnClickListener(this@ConversationFragment::choosePictureWithPermissionCheck)

            // The hosting activity must be an AppCompatActivity; the cast throws otherwise. The
            // title comes from the "title" argument and defaults to empty.
            with(activity as AppCompatActivity) {
                title = arguments?.getString("title", "")
                setSupportActionBar(toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }

            // Checks for camera hardware before asking for permission, so devices without a camera
            // only see a toast.
            takePhotoBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val context = this@run
                    if (!context.packageManager!!.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        Toast.makeText(context, R.string.zanim_your_device_do_not_have_camera, LENGTH_SHORT).show()
                    } else {
                        takePhotoWithPermissionCheck()
                    }
                }
            })

            quickReplyBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    QuickReplySuggestion().show(fragmentManager, null)
                }
            })
            // Opens the transfer screen with the same channel and conversation. Its result arrives
            // as request code 4 in onActivityResult.
            transferCustomerBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(this@run, TransferCustomerActivity::class.java)
                    intent.putExtra("channel", arguments!!["channel"] as String)
                    intent.putExtra("conversationId", arguments!!["conversationId"] as String)
                    startActivityForResult(intent, 4)
                }
            })
            // The positive button refers to the dialog itself, which works because the click can
            // only happen after the assignment has completed.
            wechatAppAlertDialog = AlertDialog.Builder(activity!!).setTitle(R.string.zanim_miniprogram_alert_title)
                    .setMessage(R.string.zanim_miniprogram_alert_message)
                    .setPositiveButton(R.string.zanim_i_know) { _, _ -> wechatAppAlertDialog.dismiss() }
                    .create()

            adapter = ConversationAdapter()
            val itemClick: () -> Unit = {}
            // Resends a failed own message under its existing messageClientId. Text goes back
            // through sendText, image and voice go through sendMedia with their stored URI and
            // attributes, and any other type is resent as raw content. A null client id throws
            // here.
            val resend: (MessageEntity) -> Unit = { messageEntity ->
                val message = messageEntity.message
                when (message.type) {
                    "text" -> {
                        presenter.sendText(message.content, message.messageClientId!!)
                    }
                    "image", "voice" -> {
                        presenter.sendMedia(
                                Uri.parse(message.content),
                                message.type,
                                messageEntity.attributes,
                                message.messageClientId!!)
                    }
                    else -> {
                        presenter.sendMessage(message.content, message.type, message.messageClientId!!)
                    }
                }
            }
            // A goods-to-send row posts its content as a "card" message.
            val sendGoods: (Message) -> Unit = { msg ->
                presenter.sendMessage(msg.content, "card")
            }
            // Registers one binder instance per class for MessageEntity, and messageAdapter picks
            // among them per position.
            adapter.register(MessageEntity::class.java).to(
                    SelfTextBinder(itemClick, resend),
                    OtherTextBinder(itemClick, this@ConversationFragment::dispatchUserSelected),
                    SelfVoiceBinder(itemClick, resend),
                    OtherVoiceBinder(itemClick, this@ConversationFragment::dispatchUserSelected),
                    SelfImageBinder(itemClick, resend),
                    OtherImageBinder(itemClick, this@ConversationFragment::dispatchUserSelected),
                    SelfCardBinder(itemClick, resend),
                    OtherCardBinder(itemClick, this@ConversationFragment::dispatchUserSelected),
                    SelfMiniProgramBinder(itemClick, resend),
                    OtherMiniProgramBinder(itemClick, this@ConversationFragment::dispatchUserSelected),
                    NoticeBinder(itemClick),
                    NewsBinder(itemClick, resend),
                    MultiCardBinder(itemClick, resend),
                    GoodsToSendBinder(itemClick, sendGoods),
                    SelfLinkCardBinder(itemClick),
                    OtherLinkCardBinder(itemClick, this@ConversationFragment::dispatchUserSelected),
                    WeappFaqBinder(itemClick),
                    FaqBinder(itemClick, this@ConversationFragment::onFAQClick),
                    SimpleFaqBinder(itemClick),
                    UnsupportedMessageBinder(itemClick)
            ).withClassLinker(messageAdapter)

            // Handles the keyboard's Send action. It returns true only when text was sent, so a
            // blank entry leaves the event to the default handling.
            editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    return when (actionId) {
                        EditorInfo.IME_ACTION_SEND -> {
                            val text = editText.text.toString().trim()
                            if (text.isNotEmpty()) {
                                sendText(text)
                                true
                            } else {
                                false
                            }
                        }
                        else -> {
                            false
                        }
                    }
                }
            })

            // Toggles voice mode; the button's selected state is the single flag that records
            // whether voice mode is on.
            voiceToggleBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setVoiceMode(!voiceToggleBtn.isSelected)
                }
            })
            inputLayout.setEmotionEventListener(object : EmotionEventListener {
                override fun onEmotionShow() {
                }

                // Any panel change while in voice mode leaves voice mode, so the edit box is
                // visible whenever a panel is opened.
                override fun onPanelStateChanged(shown: Boolean) = if (voiceToggleBtn.isSelected) {
                    setVoiceMode(false)
                } else {
                    Unit
                }
            })
            // Leaves voice mode first, then shows the toolbox through the input layout's panel
            // mechanism.
            extraBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setVoiceMode(false)
                    inputLayout.showPanel(toolboxView)
                }
            })
            sendBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val text = editText.text.toString().trim()
                    if (text.isNotEmpty()) {
                        sendText(text)
                    }
                }
            })
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                // Shows the send button only when the trimmed text is non-empty, and the extra
                // button otherwise. Suggestions run only when all three switches are on; text that
                // becomes empty clears the inline list instead of searching.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val text = s.trim()
                    if (text.isEmpty()) {
                        extraBtn.visibility = View.VISIBLE
                        sendBtn.visibility = View.GONE
                    } else {
                        extraBtn.visibility = View.GONE
                        sendBtn.visibility = View.VISIBLE
                    }
                    if(suggestEnabled) {
                        if (QuickReplySettings.isSuggestionEnabled(activity!!)) {
                            if (ZanIMManager.get()?.isQuickReplyEnabled() == true) {
                                if (text.isNotEmpty()) {
                                    searchPresenter.search(text.toString(), true)
                                } else {
                                    searchInlineAdapter.setData(mutableListOf(), null)
                                }
                            }
                        }
                    }
                }
            })
            // Attached after the binders are registered, so the first submitted page can already
            // be bound.
            recyclerView.adapter = adapter

            // pulling the list down by more than the touch slop collapses the input panels
            recyclerView.setOnTouchListener(object : View.OnTouchListener {
                // Starts at -1 and is replaced on each ACTION_DOWN before any move is measured.
                private var downY : Float = -1.0f
                private val touchSlop : Int
                init {
                    val vc = ViewConfiguration.get(this@run)
                    touchSlop = vc.scaledTouchSlop
                }
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when(event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            downY = event.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val y = event.y
                            val delta = y - downY
                            // Only a downward drag counts. Example: with a slop of 8, going down
                            // at y 100 and moving to y 110 gives a delta of 10, which hides the
                            // panels, while an upward move gives a negative delta and is ignored.
                            if(delta >= touchSlop) {
                                inputLayout.hidePanels(true)
                            }
                        }
                    }
                    // Returning false leaves the event to the RecyclerView, so scrolling still
                    // works.
                    return false
                }
            })

            // Each new page list is handed to the adapter's submitList, which updates the rows
            // from the new list; a null list would throw at !!.
            messagePagingLive = presenter.messageList()
            messagePagingLive.observe(this@ConversationFragment, Observer { comments ->
                adapter.submitList(comments!!)
            })
            // Every error message shows a send-failure toast and puts the message text in the
            // banner.
            presenter.errorMessage().observe(this@ConversationFragment, Observer<String> {
                Toast.makeText(this@run, R.string.zanim_send_fail, LENGTH_SHORT).show()
                expireView.visibility = View.VISIBLE
                expireView.text = it
            })
            // Only an expired state shows the toast and the banner. The banner text is reset
            // either way, and a null value throws at !!.
            presenter.sessionExpired().observe(this@ConversationFragment, Observer { isExpire ->
                expireView.visibility = if (isExpire!!) {
                    Toast.makeText(this@run, R.string.zanim_send_fail, LENGTH_SHORT).show()
                    View.VISIBLE
                } else {
                    View.GONE
                }
                expireView.text = getString(R.string.zanim_session_expired)
            })
            // An expired conversation shows the "expire_info" argument or the default text, and
            // skips both the draft prefill and the status refresh.
            val hasExpired = arguments?.getBoolean("expired") ?: false
            expireView.visibility = View.GONE
            if (hasExpired) {
                expireView.text = arguments?.getString("expire_info") ?: getString(R.string.zanim_session_expired)
                expireView.visibility = View.VISIBLE
            } else {
                val editContent = arguments?.getString("edit_content","")
                editText.text = Editable.Factory.getInstance().newEditable(editContent)
                presenter.refreshStatus()
            }

            // Shows the takeover banner only for a non-empty receptionist, and never when the user
            // is in the black list.
            presenter.receptionist().observe(this@ConversationFragment, Observer { receptor ->
                if (!inBlackList && !TextUtils.isEmpty(receptor)) {
                    expireView.setText(R.string.zanim_recepted_by_others)
                    expireView.visibility = View.VISIBLE
                }
            })

            if(ZanIMManager.get()?.isQuickReplyEnabled() == true) {
                // Results may arrive after more typing, so they are matched against the current
                // trimmed text, not the text that started the search.
                searchPresenter.searchResult().observe(this@ConversationFragment, Observer { result ->
                    if (result != null) {
                        searchInlineAdapter.setData(result, editText.text.toString().trim())
                    }
                })
            }

            // Touches reach the executor only through the generated RECORD_AUDIO check; returning
            // false leaves the button's own touch handling in place.
            touchToTalkExecutor = TouchToTalkExecutor(holdToTalkBtn)
            touchToTalkExecutor.setCallback(TouchToTalkCallback())
            holdToTalkBtn.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    onHoldToTalkTouchWithPermissionCheck(v, event)
                    return false
                }
            })

            // Opens the quick-reply guide when the settings ask for it, and only when quick reply
            // is enabled.
            if(QuickReplySettings.shouldShowGuide(holdToTalkBtn.context)) {
                if(ZanIMManager.get()?.isQuickReplyEnabled() == true) {
                    startActivity(Intent(this, QuickReplyGuideActivity::class.java))
                }
            }
        }
    }

    /**
     * Hides the edit box with INVISIBLE rather than GONE, so the input row keeps its height when
     * swapping to the hold-to-talk button.
     */
    private fun setVoiceMode(isEnter: Boolean) {
        if (isEnter) {
            voiceToggleBtn.isSelected = true
            inputLayout.hidePanels(true)
            holdToTalkBtn.visibility = View.VISIBLE
            editText.visibility = View.INVISIBLE
        } else {
            voiceToggleBtn.isSelected = false
            holdToTalkBtn.visibility = View.INVISIBLE
            editText.visibility = View.VISIBLE
            editText.requestFocus()
        }
    }

    /**
     * Clears the box before sending. The clear runs the text watcher, which swaps back to the
     * extra button and clears the inline suggestions.
     */
    private fun sendText(text: String) {
        editText.text.clear()
        presenter.sendText(text)
    }

    /**
     * Any action other than "SELECT_QUICKREPLY", which in practice is "SEND_QUICKREPLY", sends the
     * text at once. The "content" extra must be present, because its length is read directly.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val message = intent.getStringExtra("content")
            if(action == "SELECT_QUICKREPLY") {
                // Switches suggestions off only around setText, so filling the box with a chosen
                // reply does not start a search, and switches them back on right after.
                suggestEnabled = false
                editText.setText(message)
                editText.setSelection(message.length)
                suggestEnabled = true
            } else {
                sendText(message)
            }
        }
    }

    /**
     * Called by the generated check only after RECORD_AUDIO is granted; it then passes the touch
     * on to the executor.
     */
    @NeedsPermission(permission.RECORD_AUDIO)
    fun onHoldToTalkTouch(v: View, event: MotionEvent) {
        touchToTalkExecutor.onTouch(v, event)
    }

    private inner class TouchToTalkCallback : TouchToTalkExecutor.Callback {

        override fun onRecordCancel() {
        }

        /**
         * Shares the recording through the app's file provider authority,
         * "<package>.zanim.fileprovider", and sends the duration under the MEDIA_DURATION
         * attribute.
         */
        override fun onRecordFinished(audioFile: File, duration: Long) {
            context?.run {
                val audioUri = FileProvider.getUriForFile(this,
                        "${applicationInfo.packageName}.zanim.fileprovider",
                        audioFile)
                presenter.sendMedia(audioUri, "voice", mapOf("MEDIA_DURATION" to duration))
            }
        }

        override fun onRecordFailed() {
            context?.run {
                Toast.makeText(this, R.string.zanim_open_mic_failed, LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Hands the camera app a file-provider URI as EXTRA_OUTPUT, so the image is written into
     * photoFile. The result returns as request code 2, and with no camera app only a toast is
     * shown.
     */
    @NeedsPermission(permission.CAMERA)
    fun takePhotoWithPermission(photoFile: File) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(context!!.packageManager) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context!!,
                            "${context!!.applicationInfo.packageName}.zanim.fileprovider",
                            photoFile))
            startActivityForResult(intent, 2)
        } else {
            Toast.makeText(context, R.string.zanim_open_camera_app_failed, LENGTH_SHORT).show()
        }
    }

    /**
     * Creates a temp file in the app's external pictures directory, named from "PNG_", a
     * yyyyMMdd_HHmmss stamp, random digits and ".png". It records the path in photoPath before
     * launching the camera through a second camera check.
     */
    @NeedsPermission(permission.CAMERA)
    fun takePhoto() {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageName = "PNG_".plus(timeStamp).plus("_")
        val photoFile = File
                .createTempFile(imageName,
                        ".png",
                        context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        photoPath = photoFile.absolutePath
        takePhotoWithPermissionWithPermissionCheck(photoFile)
    }

    /**
     * Picks an image from the external media store and returns as request code 1. From API 22 on,
     * the pick is wrapped in a titled chooser.
     */
    @NeedsPermission(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE)
    fun choosePicture(view: View) {
        val intent = Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        val target: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent.createChooser(intent, getString(R.string.zanim_choose_picture))
        } else {
            intent
        }
        startActivityForResult(target, 1)
    }

    /**
     * Each rationale dialog continues or cancels the pending request; the four differ only in
     * permission and message.
     */
    @OnShowRationale(permission.READ_EXTERNAL_STORAGE)
    fun showRationaleForPickPicture(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_read_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    @OnShowRationale(permission.WRITE_EXTERNAL_STORAGE)
    fun showRationaleForWriteStorage(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_write_ex_storage_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    @OnShowRationale(permission.RECORD_AUDIO)
    fun showRationaleForRecordAudio(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_record_audio)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    @OnShowRationale(permission.CAMERA)
    fun showRationaleForCamera(request: PermissionRequest) {
        AlertDialog.Builder(context!!)
                .setMessage(R.string.zanim_rationale_camera_for_pick_picture)
                .setPositiveButton(R.string.zanim_allow) { _, _ -> request.proceed() }
                .setNegativeButton(R.string.zanim_deny) { _, _ -> request.cancel() }
                .show()
    }

    /**
     * Only a denied storage read has a handler here; it just explains the denial in a toast.
     */
    @OnPermissionDenied(permission.READ_EXTERNAL_STORAGE)
    fun onStorageDenied() {
        Toast.makeText(context, R.string.zanim_cannot_read_external_storage_check_settings, LENGTH_SHORT).show()
    }

    /**
     * The generated overload maps the result back to the method whose permission check was
     * pending.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Ignores cancelled results. Otherwise, code 1 is a picked picture, 2 is a camera photo, 3 is
     * text returned in the "content" extra, and 4 is the transfer screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            /* no op */
        } else {
            when (requestCode) {
                1 -> {
                    data?.run {
                        // Picked file URIs are first turned into media-store content URIs where
                        // possible.
                        val uri = getPickedImageUri(this)
                        val imageSize = decodeImageSize(uri)
                        imageSize.width
                        imageSize.height
                        presenter.sendMedia(uri, "image")
                    }
                }
                2 -> {
                    context?.run {
                        // Rebuilds the photo URI from photoPath through the same file provider
                        // authority used when the camera was launched.
                        val photoUri = FileProvider.getUriForFile(this,
                                "${applicationInfo.packageName}.zanim.fileprovider",
                                File(photoPath))
                        val imageSize = decodeImageSize(photoUri)
                        imageSize.width
                        imageSize.height
                        presenter.sendMedia(photoUri, "image")
                    }
                }
                3 -> {
                    data?.run {
                        val extras = data.extras
                        if (null != extras) {
                            val content = extras.getString("content")
                            if (null != content) {
                                // Replaces the draft with the returned text; a result without
                                // extras or content leaves the box unchanged.
                                editText.setText(content)
                            }
                        }
                    }
                }
                4 -> {
                    data?.run {
                        val extras = data.extras
                        if (null != extras) {
                            val flag = extras.getBoolean("result", false)
                            val activity = activity
                            // A successful transfer ends this screen and tells the caller to
                            // refresh its message list.
                            if (activity != null && flag) {
                                activity.setResult(Activity.RESULT_OK, Intent().putExtra("refresh_msg_list", true))
                                activity.finish()
                            }
                        }
                    }
                }
            }
        }
    }


    private fun getPickedImageUri(intent: Intent): Uri {
        var uri = intent.data
        val type = intent.type
        // Both the data URI and the type must be present, because this line reads their members
        // directly.
        if (uri.scheme == "file" && type.contains("image/")) {
            val path = uri.encodedPath
            if (path != null) {
                val decodedPath = Uri.decode(path)
                val contentResolver = activity!!.contentResolver
                val buff = StringBuffer()
                buff.append("(")
                        .append(Media.DATA).append("=").append("?")
                        .append(")")
                val cur = contentResolver.query(
                        Media.EXTERNAL_CONTENT_URI,
                        arrayOf(Media._ID),
                        buff.toString(), arrayOf(decodedPath), null)
                cur.moveToFirst()
                // Zero means no row matched, and then the original URI is kept. With several
                // matches, the last row read wins.
                var id = 0
                while (cur.isAfterLast == false) {
                    id = cur.getInt(cur.getColumnIndex(Media._ID))
                    cur.moveToNext()
                }
                cur.close()
                if (id != 0) {
                    val uria = "content://media/external/images/media/$id"
                    val tmpUri = Uri.parse(uria)
                    if (tmpUri != null) {
                        uri = tmpUri
                    }
                }
            }
        }
        return uri
    }

    /**
     * Reads only the image header, since inJustDecodeBounds makes BitmapFactory fill in the bounds
     * without allocating pixels. When decoding fails, the options report -1 for width and height.
     */
    private fun decodeImageSize(uri: Uri): ImageSize {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // use closes the stream even when decoding throws.
        context!!.contentResolver.openInputStream(uri).use { stream ->
            BitmapFactory.decodeStream(stream, null, options)
        }
        return ImageSize(options.outWidth, options.outHeight)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item maps to -1 and falls through to false.
        return when (item?.itemId ?: -1) {
            // Up navigation finishes the hosting activity and always reports the item as handled.
            android.R.id.home -> {
                activity?.run {
                    finish()
                    true
                }
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * Copies the "content" extra of the copy item's intent to the clipboard as plain text, then
     * confirms with a snackbar when a view exists. It returns false only when there is no context,
     * and other items go to the base class.
     */
    override fun onContextItemSelected(item: MenuItem?): Boolean {
        return if (item == null) {
            false
        } else {
            if (item.itemId == R.id.zanim_action_copy) {
                val content = item.intent.extras["content"] as String
                val ctx = context
                if (ctx != null) {
                    val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    clipboard.primaryClip = ClipData.newPlainText("content", content)
                    view?.run {
                        Snackbar.make(this, R.string.zanim_copy_successfully, Snackbar.LENGTH_SHORT).show()
                        true
                    } ?: true
                } else {
                    false
                }
            } else {
                super.onContextItemSelected(item)
            }
        }
    }



    /**
     * Pixel bounds as read by decodeImageSize.
     */
    data class ImageSize(val width: Int,
                         val height: Int)

    /**
     * Public entry point for sending raw content of a given message type through the presenter,
     * bypassing the edit box.
     */
    fun sendContent(content: String, messageType: String) {
        presenter.sendMessage(content, messageType)
    }

    companion object

}
