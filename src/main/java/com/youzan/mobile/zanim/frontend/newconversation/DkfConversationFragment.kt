/*
 * Drives the customer-service conversation screen on top of BaseConversationFragment. It supplies
 * the message card views with their type predicates, forwards sends and resends to
 * DkfConversationPresenter, and reacts to picker, settings and notification results. onAttach must
 * run first, because it loads DkfConversationArguments and gets the activity-scoped presenters
 * through viewModelFactory; createExtraCards, onViewCreated and most callbacks read the lateinit
 * presenter. onAttach also registers the quick-reply broadcast receiver, the DKFEventChannel
 * subscription and the Weex coupon notification service. onViewCreated binds the presenters'
 * LiveData to the expiry bar, summary dialog, quick-reply search list and notice bar, and
 * onDestroyView, onDetach and onDestroy undo this setup.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.weexmodule.WeexModuleManager
import com.youzan.mobile.weexmodule.service.NotificationObserver
import com.youzan.mobile.weexmodule.service.WXMNotificationService
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.UserFactory
import com.youzan.mobile.zanim.buildTrackParams
import com.youzan.mobile.zanim.isImAvailable
import com.youzan.mobile.zanim.imAnalysisTrack
import com.youzan.mobile.zanim.config.IMConversationConfig
import com.youzan.mobile.zanim.ext.subscribeSafely
import com.youzan.mobile.zanim.ext.takeIfResolvable
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCheckOrderItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCouponItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCustomerClientFAQItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageCustomerClientFAQKeywordItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageExclusiveSelfCouponItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageExclusiveTargetCouponItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageGoodsToSendItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageHightPersistNoticeItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageInviteCommentItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMiniProgramEvaluationSelfItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMiniProgramEvaluationTargetItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageModifyOrderItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMultiCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageNewsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageOrderQueryItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessagePersistNoticeItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageRecommendGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfLinkCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfMiniProgramItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfVideoItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfWeexCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSellerClientFAQKeywordItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSourceGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSourceOrderItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSourcePageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetGoodsItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetLinkCardItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetMiniProgramItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetVideoItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetWeexCardItemView
import com.youzan.mobile.zanim.frontend.conversation.model.EvaluationResult
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ConfigResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationRecordListResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.EvaluationSaveResponse
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ExclusiveCouponItemFromWeex
import com.youzan.mobile.zanim.frontend.conversation.remote.response.current
import com.youzan.mobile.zanim.frontend.js.IMJsManager
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.MessageCard
import com.youzan.mobile.zanim.frontend.newconversation.menubar.DkfMenuBarFragment
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarCoupon
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarItem
import com.youzan.mobile.zanim.frontend.newconversation.menubar.MenuBarLink
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.IMMessageLooper
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.IMMessageQueue
import com.youzan.mobile.zanim.frontend.newconversation.messageAPI.MessageContext
import com.youzan.mobile.zanim.frontend.newconversation.revert.MessageRevertBusinessHintDialogFragment
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.DkfToolBoxProvider
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.frontend.quickreply.AutoSearchSettings
import com.youzan.mobile.zanim.frontend.quickreply.LocalQuickReplyRepository
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyGuideActivity
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplyListPresenter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchInlineAdapter
import com.youzan.mobile.zanim.frontend.quickreply.QuickReplySearchPresenter
import com.youzan.mobile.zanim.frontend.summary.SummaryDialogFragment
import com.youzan.mobile.zanim.frontend.view.BetterLinkMovementMethod
import com.youzan.mobile.zanim.frontend.view.RecyclerViewItemVisibleListener
import com.youzan.mobile.zanim.frontend.view.WeexCardRender
import com.youzan.mobile.zanim.global.GlobalLocalSettings
import com.youzan.mobile.zanim.model.ConversationId
import com.youzan.mobile.zanim.model.Message
import com.youzan.mobile.zanim.model.message.MessageFAQ
import com.youzan.mobile.zanim.picker.PictureMedia
import com.youzan.mobile.zanim.picker.core.MediaOption
import com.youzan.mobile.picker.core.MimeType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

import kotlin.KotlinNullPointerException

import org.json.JSONObject

/**
 * The side using the screen is read from Factory's im object. isGuest turns on the guest-side
 * features: quick-reply search, the announcement bar and the recall hint. fromSideC turns on the
 * menu bar. Presenters come from ViewModelProviders.of(activity), so they are shared with anything
 * else in the same activity that asks for the same classes.
 */
@SuppressLint("CheckResult")
class DkfConversationFragment : BaseConversationFragment() {

    /**
     * Returns the presenter's current entity list, so it throws
     * UninitializedPropertyAccessException if onAttach never set presenter.
     */
    override fun getMessages(): List<MessageEntity> {
        return presenter.messageEntities
    }

    /**
     * Each MessageCard pairs an item view with a predicate over MessageEntity. isUnread and
     * fromBClient are computed once, when the list is built, so the cards do not see later
     * changes. Most types are split by isSelf: the self view gets onMessageClick and the target
     * view gets onMessageLongClick. Some predicates overlap. 'notice' and 'event' are accepted by
     * both persist-notice cards. A guest-side 'faq' from a WeChat user is accepted by both keyword
     * cards.
     */
    override fun createExtraCards(): List<MessageCard> {
        val isSelfMessage: (MessageEntity) -> Boolean = { messageEntity ->
            messageEntity.message.isSelf
        }
        val fromBClient = Factory.getInstance().im.isGuest
        // A missing userType becomes an empty string before it is passed to isUnread, which asks
        // presenter.canInviteComment.
        val userType = arguments?.get("userType") as String?
        val isUnread = isUnread(userType.orEmpty())

        // The modify-order and high persist-notice views get the conversationId argument, or an
        // empty string when it is absent. The three 'sourcecard' predicates parse the content with
        // JSONObject on every check and compare its 'type' with goods, order or page; content that
        // is not a JSON object makes the constructor throw JSONException. Weex card predicates
        // accept whatever types IMJsManager lists at check time. 'evaluation' goes to the
        // persist-notice view on the guest side and to the invite-comment view otherwise.
        return listOf(

            MessageCard(MessageCheckOrderItemView(), { messageEntity ->
                isMessageOfType(messageEntity, "check_order")
            }),

            MessageCard(
                MessageModifyOrderItemView(
                    if (arguments != null && arguments!!.containsKey("conversationId")) arguments!!.get("conversationId") as String else ""
                ),
                { messageEntity ->
                    isMessageOfType(messageEntity, "card_text")
                }),

            MessageCard(
                MessageSelfVideoItemView(isUnread, ::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "video") &&
                        isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageTargetVideoItemView(::onMessageLongClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "video") &&
                        !isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageSelfGoodsItemView(isUnread, ::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "card") &&
                        isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageTargetGoodsItemView(::onMessageLongClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "card") &&
                        !isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageSelfMiniProgramItemView(::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "miniprogrampage") &&
                        isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageTargetMiniProgramItemView(::onMessageLongClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "miniprogrampage") &&
                        !isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageSelfLinkCardItemView(::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "linkcard") &&
                        isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageTargetLinkCardItemView(::onMessageLongClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "linkcard") &&
                        !isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageSellerClientFAQKeywordItemView(isUnread),
                { messageEntity ->
                    isMessageOfType(messageEntity, "faq") && fromBClient
                }),

            MessageCard(
                MessageCustomerClientFAQKeywordItemView(isUnread),
                { messageEntity ->
                    isMessageOfType(messageEntity, "faq") &&
                        presenter.isWechatUser(messageEntity.message.userType)
                }),

            MessageCard(
                MessageCustomerClientFAQItemView(isUnread, ::fetchFAQAnswer),
                { messageEntity ->
                    isMessageOfType(messageEntity, "faq") &&
                        !fromBClient && !presenter.isWechatUser(messageEntity.message.userType)
                }),

            MessageCard(
                MessageMiniProgramEvaluationSelfItemView(::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "evaluation_miniprogrampage") &&
                        isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageMiniProgramEvaluationTargetItemView(::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "evaluation_miniprogrampage") &&
                        !isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessagePersistNoticeItemView(),
                { messageEntity ->
                    (isMessageOfType(messageEntity, "evaluation") && fromBClient) ||
                        isMessageOfType(messageEntity, "notice", "event", "persistnotice")
                }),

            MessageCard(
                MessageHightPersistNoticeItemView(
                    this,
                    if (arguments != null && arguments!!.containsKey("conversationId")) arguments!!.get("conversationId") as String else "",
                    ::refreshConversation
                ),
                { messageEntity ->
                    (isMessageOfType(messageEntity, "hight_persistnotice") && fromBClient) ||
                        isMessageOfType(messageEntity, "notice", "event", "hight_persistnotice", "fans_persistnotice")
                }),

            MessageCard(
                MessageNewsItemView(::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "news")
                }),

            MessageCard(
                MessageMultiCardItemView(::onMessageClick),
                { messageEntity ->
                    isMessageOfType(messageEntity, "multicard")
                }),

            MessageCard(
                MessageGoodsToSendItemView(::sendCardMessage),
                { messageEntity ->
                    isMessageOfType(messageEntity, "goods_to_send")
                }),

            MessageCard(
                MessageOrderQueryItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, "order_detail")
                }),

            MessageCard(
                MessageInviteCommentItemView(::submitEvaluation, ::fetchRecordList),
                { messageEntity ->
                    isMessageOfType(messageEntity, "evaluation") && !fromBClient
                }),

            MessageCard(
                MessageSourceGoodsItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, "sourcecard") &&
                        { JSONObject(messageEntity.message.content).optString("type") == "goods" }()
                }),

            MessageCard(
                MessageSourceOrderItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, "sourcecard") &&
                        { JSONObject(messageEntity.message.content).optString("type") == "order" }()
                }),

            MessageCard(
                MessageSourcePageItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, "sourcecard") &&
                        { JSONObject(messageEntity.message.content).optString("type") == "page" }()
                }),

            // 推荐商品卡片
            MessageCard(
                MessageRecommendGoodsItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, "guess")
                }),

            // 优惠券卡片
            MessageCard(
                MessageCouponItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, "coupon")
                }),

            MessageCard(
                MessageSelfWeexCardItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, *IMJsManager.getInstance().getMessageTypes()) &&
                        isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageTargetWeexCardItemView(),
                { messageEntity ->
                    isMessageOfType(messageEntity, *IMJsManager.getInstance().getMessageTypes()) &&
                        !isSelfMessage(messageEntity)
                }),

            MessageCard(
                MessageExclusiveSelfCouponItemView(isUnread),
                { messageEntity ->
                    isMessageOfType(messageEntity, "coupon_list") &&
                        isSelfMessage(messageEntity) }),

            MessageCard(
                MessageExclusiveTargetCouponItemView(isUnread),
                { messageEntity ->
                    isMessageOfType(messageEntity, "coupon_list") &&
                        !isSelfMessage(messageEntity) })
        )
    }

    /**
     * Builds an Info snapshot from the fragment arguments. It throws IllegalArgumentException when
     * arguments is null. The cast of conversationId to a non-null String throws when that key is
     * missing or null, while the other four fields may be null.
     */
    fun updateVoiceToggleVisibility(): Info {
        return arguments?.run {
            val userId = get("userId") as String?
            val userType = get("userType") as String?
            val nickname = get("nickname") as String?
            val userAvatar = get("userAvatar") as String?
            val conversationId = get("conversationId") as String
            Info(
                userId,
                userType,
                nickname,
                userAvatar,
                conversationId
            )
        } ?: throw IllegalArgumentException("Arguments omit")
    }

    /**
     * Set in onAttach from the activity-scoped provider. Reading it before then, or after onAttach
     * returned early, throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: DkfConversationPresenter

    /**
     * Both quick-reply presenters are also set in onAttach. recyclerViewSearch, the inline adapter
     * and wechatAppAlertDialog are set only inside onViewCreated, and only when a context is
     * present.
     */
    private lateinit var searchPresenter: QuickReplySearchPresenter
    private lateinit var quickReplyPresenter: QuickReplyListPresenter
    private var quickReplySearchAdapter: QuickReplySearchInlineAdapter? = null
    private lateinit var recyclerViewSearch: RecyclerView
    private lateinit var wechatAppAlertDialog: AlertDialog

    /**
     * Holds the delayed message-loop runnable posted in onViewCreated, so onDestroyView and
     * onDetach can remove it from the view's queue.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Copied from the in_black_list argument in onAttach. When true, the nextReceiverName observer
     * ignores the intro and goes straight to sendQuickShareContent.
     */
    private var inBlackList = false

    /**
     * Always -1. It is used as the msgId of the goods_to_send message built in viewModelFactory.
     */
    private val consultId: Long = -1L

    // 选中快捷回复填入输入框时不触发自动搜索
    private var canSearch = true

    /**
     * Registered with LocalBroadcastManager in onAttach for SELECT_QUICKREPLY and SEND_QUICKREPLY,
     * and unregistered in onDetach.
     */
    private val textSenderReceiver = TextSenderReceiver()

    /**
     * Created on first access from ConversationConfigGetter. It may be null, so every use goes
     * through a safe call and does nothing in that case.
     */
    private val conversationConfig: IMConversationConfig? by lazy {
        ConversationConfigGetter()
    }

    /**
     * Shared failure handler for network calls: the presenter receives it as err, and
     * fetchFAQAnswer uses it too. The toast is skipped when the fragment is no longer added, since
     * activity could then be null.
     */
    private val fetchErrorHandler: (Throwable) -> Unit = { throwable ->
        throwable.printStackTrace()
        if (isAdded) {
            Toast.makeText(activity, R.string.zanim_network_error_please_check, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Passed to MessageInviteCommentItemView to load evaluation records for the given conversation
     * ids, with RemoteTransformer built from this fragment's context.
     */
    private fun fetchRecordList(conversationList: List<Long>): Observable<EvaluationRecordListResponse> {
        return presenter.evaluationRecords(conversationList).compose(RemoteTransformer(context))
    }

    /**
     * Callback handed to MessageHightPersistNoticeItemView; it only calls presenter.sendQrCode.
     */
    private fun refreshConversation() {
        presenter.sendQrCode()
    }

    /**
     * Passed to MessageInviteCommentItemView to save the filled-in evaluation form, wrapped the
     * same way as fetchRecordList.
     */
    private fun submitEvaluation(formStatusList: List<EvaluationResult>): Observable<EvaluationSaveResponse> {
        return presenter.saveEvaluation(formStatusList).compose(RemoteTransformer(context))
    }

    /**
     * Opens another conversation through the conversation config, passing the message's
     * conversationId and its msgId as a string. Nothing happens when there is no config, no
     * context or no conversationId.
     */
    override fun onMessageLongClick(message: MessageEntity) {
        val weappId = message.message.conversationId
        val sourceOrderNo = message.message.msgId.toString()
        if (weappId != null && sourceOrderNo != null) {
            conversationConfig?.let { config ->
                context?.let { context ->
                    config.openConversation(context, weappId, sourceOrderNo)
                }
            }
        }
    }

    /**
     * Handles a tap from DkfMenuBarFragment on side C, and every typed item is tracked first.
     * 'link' items parse extra as MenuBarLink and open its URL with ACTION_VIEW, but only if some
     * activity resolves the intent. 'coupon' items parse extra as MenuBarCoupon for
     * presenter.getCouponList, and any other type goes to presenter.selfServiceMenu. Items with a
     * null type are ignored, and activity!! throws if a link is tapped while detached.
     */
    private fun handleMenuBarItem(item: MenuBarItem) {
        item.type?.let { type ->
            imAnalysisTrack(Analysis.helpMenuClickEvent, buildTrackParams("menuType", type))
            if (type == "link") {
                // 链接类型
                val linkCard = Factory.getInstance().gson.fromJson(item.extra, MenuBarLink::class.java)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkCard.linkUrl))
                intent.takeIfResolvable(activity!!)?.let {
                    context?.startActivity(it)
                }
            } else if (type == "coupon") {
                // 优惠券类型
                val link = Factory.getInstance().gson.fromJson(item.extra, MenuBarCoupon::class.java)
                presenter.getCouponList(link, item)
            } else {
                presenter.selfServiceMenu(item)
            }
        }
    }

    /**
     * Opens the media picker, with limits taken from the membership config. While membershipConfig
     * has no response, openImPickerIf opens a default picker at once and the method returns: up to
     * 9 items, all media when IM is available and only images otherwise. Once a response exists,
     * openImPickerIf does nothing and the observer below builds the picker from isVerifyShop.
     */
    override fun openPictureSelector(view: View) {
        fun openImPickerIf(value: ConfigResponse?) {
            if (value?.response != null) {
                return
            }
            val isImAvailable = isImAvailable()
            PictureMedia.builder().option(
                MediaOption.DEFAULT
            ).mimeType(
                if (isImAvailable) MimeType.ofAll() else MimeType.ofImage()
            ).maxSelectNum(9).minSelectNum(0).spanCount(4).previewImage(true
            ).previewVideo(true).showCamera(true
            ).zoomAnim(true).maxWidth(1024).maxHeight(2018).thumbWidth(160).thumbHeight(160
            ).crop(false).selectedMedia(ArrayList()).maxVideoSeconds(15
            ).maxFileSize(10485760).compress(false).forResult(this@DkfConversationFragment, 1, 1)
        }
        openImPickerIf(presenter.membershipConfig.value)
        if (presenter.membershipConfig.value?.response == null) {
            return
        }

        // An observer is registered on each call and removed once it opens the picker. A verified
        // shop gets up to 9 items and video (when IM is available); any other shop gets a single image.
        presenter.membershipConfig.observe(this, object : Observer<ConfigResponse> { override fun onChanged(it: ConfigResponse?) {
            // LiveData gives its current value to a newly added observer once this fragment is at
            // least started, so with a loaded config this runs right away. Removing the observer
            // first keeps later config updates from opening the picker again.
            it?.response?.let { res ->
                presenter.membershipConfig.removeObserver(this)
                val verifyShop = res.isVerifyShop
                PictureMedia.builder().option(MediaOption.DEFAULT).mimeType(
                    if (verifyShop && isImAvailable()) MimeType.ofAll() else MimeType.ofImage()
                ).maxSelectNum(if (verifyShop) 9 else 1).minSelectNum(0).spanCount(4).previewImage(true
                ).previewVideo(true).showCamera(true
                ).zoomAnim(true).maxWidth(1024).maxHeight(2018).thumbWidth(160).thumbHeight(160
                ).crop(false).selectedMedia(ArrayList()).maxVideoSeconds(15
                ).maxFileSize(10485760).compress(false).forResult(this@DkfConversationFragment, 1, 1)
            }
        } })
    }

    override fun sendText(text: String) {
        presenter.sendTextMessage(text)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        conversationConfig?.setupToolbar(toolbar)
    }

    override fun sendSticker(sticker: Sticker) {
        presenter.sendSticker(sticker)
    }

    /**
     * Callback for MessageGoodsToSendItemView: the goods message's content is sent as a 'card'
     * message.
     */
    private fun sendCardMessage(message: Message) {
        presenter.sendMessage(message.content, "card")
    }

    /**
     * The send runs on a background scheduler. Success is ignored and a failure shows the network
     * error toast.
     */
    private fun fetchFAQAnswer(faqEntity: MessageFAQ.FAQEntity) {
        presenter.sendFaq(faqEntity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
        }, {
            fetchErrorHandler(it)
        })
    }

    /**
     * Sends the tapped message again through the presenter. Text, media and generic messages pass
     * their existing requestId, which must be non-null. For media, the content is parsed back into
     * a Uri and meta is cast to a map. Mini-program evaluations are sent from the content alone.
     */
    override fun onMessageClick(message: MessageEntity) {
        val msg = message.message
        when (msg.messageType) {
            "text" ->
                presenter.sendTextMessage(msg.content, msg.requestId!!)
            "image",
            "video",
            "voice" ->
                presenter.sendMediaMessage(Uri.parse(msg.content), msg.messageType, message.meta as Map<String, Any>,
                        msg.requestId!!)
            "evaluation_miniprogrampage" ->
                presenter.sendMiniProgramEvaluation(msg.content)
            else ->
                presenter.sendMessage(msg.content, msg.messageType,
                    msg.requestId!!)
        }
    }

    override fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any>) {
        presenter.sendMediaMessage(uri, messageType, meta)
    }

    fun sendMessage(content: String, messageType: String) {
        presenter.sendMessage(content, messageType)
    }

    /**
     * createExtraCards also calls this while building the card list. It reads presenter, so
     * onAttach must already have set it.
     */
    override fun isUnread(userType: String): Boolean = presenter.canInviteComment(userType)

    /**
     * Each call builds a new DkfToolBoxProvider with a TransferCustomerAction bound to this
     * fragment, and sets this fragment as its host.
     */
    override fun getToolBoxProvider(): IToolBoxProvider {
        return DkfToolBoxProvider(TransferCustomerAction(this)).apply {
            setHost(this@DkfConversationFragment)
        }
    }

    override fun getMessageList(): LiveData<PagedList<MessageEntity>> {
        return presenter.pagedMessages
    }

    /**
     * Cancelled results are ignored. Request code 4 with a true 'result' extra finishes the
     * activity with RESULT_OK and refresh_msg_list set. Code 6 reloads membership through the
     * presenter. Code 7 sends the returned address as text: address A, name N and mobile M give
     * 【退货地址】A, a space, a newline, then 【收件人信息】N M. A missing extra becomes an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        when(requestCode) {
            4 -> {
                data?.extras?.let { res ->
                    if (res.getBoolean("result", false)) {
                        activity?.let { activity ->
                            activity.setResult(Activity.RESULT_OK, Intent().putExtra("refresh_msg_list", true))
                            activity.finish()
                        }
                    }
                }
            }
            6 -> {
                presenter.getMembership()
            }
            7 -> {
                val refundAddress = data?.getStringExtra("address") ?: ""
                val refundMobile = data?.getStringExtra("mobile") ?: ""
                val refundName = data?.getStringExtra("name") ?: ""
                sendText2("【退货地址】" + refundAddress + " " + "\n【收件人信息】" + refundName + " " + refundMobile)
            }
        }
    }

    /**
     * Throws RuntimeException when the fragment has no arguments, and returns without any setup
     * when there is no activity. DkfConversationArguments must be loaded before the coupon handler
     * reads its userType, and the presenters must exist before onViewCreated runs.
     */
    override fun onAttach(context: Context?) {
        Log.i("ZanIM", "ConversationFragment onAttach()")
        super.onAttach(context)
        val arguments = this.arguments
            ?: throw RuntimeException("please init it by # ${javaClass.simpleName}.newInstance(getIntent().argmuments) #")
        val activity = this.activity ?: return
        // Loads the arguments into a shared singleton that the coupon handler below reads and
        // onDestroy clears.
        DkfConversationArguments.instance.load(arguments)

        // 是否在黑名单
        inBlackList = arguments.getBoolean("in_black_list", false)
        try {
            // The provider is scoped to the activity, so repeated attaches in the same activity
            // get the same presenter instances. viewModelFactory runs only for a class that has no
            // instance yet.
            presenter = ViewModelProviders.of(activity, viewModelFactory).get(DkfConversationPresenter::class.java)
            quickReplyPresenter = ViewModelProviders.of(activity, viewModelFactory).get(QuickReplyListPresenter::class.java)
            searchPresenter = ViewModelProviders.of(activity, viewModelFactory).get(QuickReplySearchPresenter::class.java)
        } catch (ex: KotlinNullPointerException) {
            Log.e("ZanIM", "presenter create failed")
            return
        }

        Log.i("ZanIM", "from side B = ${Factory.getInstance().im.isGuest}")

        // Events on DKFEventChannel are dispatched with this fragment as the target. onDetach
        // removes the channel.
        ConversationEventManager.instance.observe("DKFEventChannel").subscribeSafely {
            DkfEventDispatcher.instance.dispatch(this, it)
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction("SELECT_QUICKREPLY")
        intentFilter.addAction("SEND_QUICKREPLY")
        LocalBroadcastManager.getInstance(activity).registerReceiver(textSenderReceiver, intentFilter)

        // from notification
        if (arguments.getBoolean("from_notification", false)) run<Unit> notification@{
            val fansType = arguments.getString("fans_type")
            // getLong returns 0 for a missing fans_id, so the fetch runs only with a non-empty
            // fans_type and a non-zero id.
            val fansId = arguments.getLong("fans_id")
            if (fansType == null || fansId == 0L || TextUtils.isEmpty(fansType)) {
                return@notification
            }
            // On success, from_notification is cleared in the arguments bundle, so a later
            // onAttach with the same bundle skips this fetch. Failures are only printed.
            Factory.getInstance().socketApi
                .getFansDetail(fansId.toString(), fansType, arguments.getString("channel"), true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { arguments.putBoolean("from_notification", false) },
                    { it.printStackTrace() }
                )
        }

        // 优惠券分发消息
        WeexModuleManager.getInstance().putNotificationService("marketing-center-coupon-promote-send", WXMNotificationService(
            NotificationObserver { obj ->
                imAnalysisTrack("ZIM_COUPONLIST_SENDCOUPON")
                // The Weex payload's selectedList is serialized back to JSON text and parsed by
                // Gson into ExclusiveCouponItemFromWeex items.
                val type = object : TypeToken<List<ExclusiveCouponItemFromWeex>>() {}.type
                val listJson = obj.getJSONArray("selectedList")
                val list: List<ExclusiveCouponItemFromWeex> = Gson().fromJson(listJson.toJSONString(), type)
                // A userType that contains none of these five substrings gets a coupon_list card.
                // Any userType that contains one of them gets plain text.
                val mUserType = DkfConversationArguments.instance.userType
                if (!mUserType.contains("weixin") &&
                    !mUserType.contains("mmp") &&
                    !mUserType.contains("spotlight") &&
                    !mUserType.contains("yzWeapp") &&
                    !mUserType.contains("guang")) {
                    // Each item's shareUrl is first suffixed with the scene parameter, which
                    // changes the parsed item itself, and each item becomes one map in data. The
                    // card JSON has the form {title, data: [...]} and is sent as coupon_list. An
                    // empty selection still sends a card, with an empty data array.
                    val innerList = ArrayList<HashMap<String, Any>>()
                    val hashMap = HashMap<String, Any>()
                    for (index in 0 until list.size) {
                        list[index].shareUrl = list[index].shareUrl + "&scene=customer_service_send_card"
                        val myMap = HashMap<String, Any>()
                        myMap["activity_id"] = list[index].couponId
                        myMap["fetch_url"] = list[index].shareUrl
                        myMap["title"] = list[index].title
                        myMap["threshold_copywriting"] = list[index].formatContent
                        myMap["unit_copywriting"] = list[index].valueUnit
                        myMap["value_copywriting"] = list[index].valueText
                        innerList.add(myMap)
                    }
                    hashMap["title"] = "亲，这是您的专属优惠券哦"
                    hashMap["data"] = innerList
                    val jsonObject = JSON.toJSONString(hashMap)
                    sendMessage(jsonObject, "coupon_list")
                } else {
                    // 这些渠道把所有优惠券拼成一条文本发送
                    var text = ""
                    // Example: title T, formatContent F, valueText 5, valueUnit 元 and shareUrl u
                    // give the line T：F，5元领取链接u&scene=customer_service_send_card, followed by a
                    // newline. The lines for all coupons are joined and sent once through
                    // sendText.
                    for (index in 0 until list.size) {
                        list[index].shareUrl = list[index].shareUrl + "&scene=customer_service_send_card"
                        text = text + list[index].title + "：" + list[index].formatContent + "，" + list[index].valueText + list[index].valueUnit + "领取链接" + list[index].shareUrl + "\n"
                    }
                    sendText(text)
                }
            }
        ))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracks one page view each time the fragment is created.
        imAnalysisTrack(Analysis.pageViewEvent, mapOf("controllerName" to "ConversationFragment"))
    }

    /**
     * Releases rendered Weex cards through WeexCardRender.destroyAll and clears the
     * DkfConversationArguments loaded in onAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        WeexCardRender.destroyAll()
        DkfConversationArguments.instance.clear()
    }

    /**
     * The runnable is removed before super.onDestroyView, while view still refers to the root view
     * it was posted to.
     */
    override fun onDestroyView() {
        pendingRunnable?.let { runnable ->
            view?.removeCallbacks(runnable)
        }
        super.onDestroyView()
    }

    /**
     * Undoes onAttach: unregisters the receiver and removes the event channel. The callback
     * removal repeats the one in onDestroyView and acts only when a view is still present.
     */
    override fun onDetach() {
        context?.let { context ->
            LocalBroadcastManager.getInstance(context).unregisterReceiver(textSenderReceiver)
        }
        ConversationEventManager.instance.removeChannel("DKFEventChannel")
        if (pendingRunnable != null) {
            view?.let {
                it.removeCallbacks(pendingRunnable)
            }
        }
        super.onDetach()
    }

    /**
     * SELECT_QUICKREPLY fills the input without starting the text watcher's auto-search, because
     * canSearch is false only while setText runs; the cursor then moves to the end. Every other
     * received action, here only SEND_QUICKREPLY, sends the content at once through sendText2.
     */
    inner class TextSenderReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val content = intent.getStringExtra("content")
            if (action == "SELECT_QUICKREPLY") {
                canSearch = false
                editText.setText(content)
                editText.setSelection(content.length)
                canSearch = true
            } else {
                sendText2(content)
            }
        }
    }

    /**
     * All setup runs inside context?.let, so nothing is bound when the context is null. It relies
     * on onAttach having set the presenters, and every LiveData observer is tied to this
     * fragment's lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { ctx ->
            recyclerViewSearch = view.findViewById(R.id.recyclerview_search)
            // B端展示快捷回复列表
            val fromBClient = Factory.getInstance().im.isGuest
            // The inline quick-reply list is shown only on the guest side, and its adapter shares
            // quickReplyPresenter.
            recyclerViewSearch.visibility = if (fromBClient) View.VISIBLE else View.GONE
            quickReplySearchAdapter = QuickReplySearchInlineAdapter(ctx, quickReplyPresenter)
            recyclerViewSearch.adapter = quickReplySearchAdapter
            val dividerItemDecoration = DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL)
            val divider = ContextCompat.getDrawable(ctx, R.drawable.zanim_item_divider)!!
            dividerItemDecoration.setDrawable(divider)
            recyclerViewSearch.addItemDecoration(dividerItemDecoration)
            wechatAppAlertDialog = AlertDialog.Builder(ctx)
                   .setTitle(R.string.zanim_miniprogram_alert_title)
                   .setMessage(R.string.zanim_miniprogram_alert_message)
                   .setPositiveButton(R.string.zanim_i_know, { _, _ -> wechatAppAlertDialog.dismiss()} )
                   .create()
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                // Searches on each change when canSearch is true, auto-search is enabled and the
                // user is a guest. Input that trims to empty clears the results instead. For
                // example, the input '  hi ' searches 'hi'.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    val str = s.trim()
                    if (canSearch && AutoSearchSettings.isEnabled(activity!!) && Factory.getInstance().im.isGuest) {
                        if (!TextUtils.isEmpty(str)) {
                            searchPresenter.search(str.toString(), true)
                        } else {
                            quickReplySearchAdapter?.updateResults(ArrayList(), null)
                        }
                    }
                }
            })

            // A send error shows a toast and puts the returned message in the expiry bar.
            presenter.sendErrorMessage.observe(this, Observer { resultMsg ->
                Toast.makeText(ctx, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
                expireLayout.visibility = View.VISIBLE
                expireView.text = resultMsg
            })

            // true shows the bar with a toast and false hides it; the text is set to the
            // session-expired string in both cases. A null value throws at b!!.
            presenter.sendRestricted.observe(this, Observer { b ->
                expireLayout.visibility = if (b!!) {
                    Toast.makeText(ctx, R.string.zanim_send_fail, Toast.LENGTH_SHORT).show()
                    View.VISIBLE
                } else {
                    View.GONE
                }
                expireView.text = getString(R.string.zanim_session_expired)
            })

            // Shows the summary dialog when a category bundle arrives. The progress bar is hidden
            // for any non-null bundle. The dialog is skipped when consultId has no value, when a
            // summaryDialog is already present, or when a timed-out conversation was not ended by
            // 'system'.
            presenter.consultBundle.observe(this, Observer<Bundle?> { bundle ->
                if (bundle == null) {
                    return@Observer
                }
                progressBar.visibility = View.GONE
                val consultId = presenter.consultId.value ?: return@Observer
                if (fragmentManager?.findFragmentByTag("summaryDialog") != null) {
                    return@Observer
                }
                // 超时结束的会话只在由系统结束时弹出小结
                if (arguments?.getBoolean("timeout") == true && presenter.consultName.value != "system") {
                    return@Observer
                }
                SummaryDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString("KEY_CONVERSATION_ID", presenter.conversationId)
                        putLong("KEY_CONSULT_ID", consultId)
                        putBundle("KEY_CATEGORY", bundle)
                    }
                    show(this@DkfConversationFragment.fragmentManager, "summaryDialog")
                }
            })

            val arguments = arguments
            // Runs only when not on side C. An expired conversation clears the input and shows
            // expire_info, or the default expired text. Otherwise the saved edit_content draft is
            // restored and presenter.nextReceiver is called. In both cases the nextReceiverName
            // observer decides whether the quick-share content is sent.
            val expired = arguments?.getBoolean("expired") ?: false
            expireLayout.visibility = View.GONE
            if (!Factory.getInstance().im.fromSideC()) {
                if (expired) {
                    clearEditText()
                    val expireInfo = arguments?.getString("expire_info") ?: getString(R.string.zanim_session_expired)
                    expireView.text = expireInfo
                    expireLayout.visibility = View.VISIBLE
                } else {
                    val content = arguments?.getString("edit_content", "")
                    editText.text = Editable.Factory.getInstance().newEditable(content)
                    presenter.nextReceiver()
                }
                // A blacklisted user, or an empty intro, leads to sendQuickShareContent, which
                // does nothing when expired. A non-empty intro means another receiver has taken
                // the conversation, so the bar says so and the input is cleared.
                presenter.nextReceiverName.observe(this, Observer { intro ->
                    if (inBlackList || TextUtils.isEmpty(intro)) {
                        sendQuickShareContent(expired)
                    } else {
                        expireView.setText(R.string.zanim_recepted_by_others)
                        expireLayout.visibility = View.VISIBLE
                        clearEditText()
                    }
                })
            }

            // Scrolling reports the visible item ranges to presenter.markRangeRead.
            recyclerView.addOnScrollListener(RecyclerViewItemVisibleListener(presenter::markRangeRead))

            // Null or empty results leave the adapter unchanged, and nothing is shown on side C;
            // the text watcher clears the list when the input is blank. The current trimmed input
            // is passed along with the results.
            searchPresenter.getResults().observe(this, Observer { quickReplyList ->
                if (quickReplyList != null && !quickReplyList.isEmpty() && !Factory.getInstance().im.fromSideC()) {
                    quickReplySearchAdapter?.updateResults(quickReplyList, editText.text.toString().trim())
                }
            })

            // The guide activity opens from here whenever AutoSearchSettings says it should and
            // the user is a guest.
            if (AutoSearchSettings.shouldShowGuide(ctx) &&
                Factory.getInstance().im.isGuest) {
                startActivity(Intent(ctx, QuickReplyGuideActivity::class.java))
            }

            // 填充businessHint
            if (Factory.getInstance().im.isGuest) {
                // The recall hint dialog needs a loaded current config that allows message recall,
                // plus the first-conversion flag from GlobalLocalSettings.
                current?.let { response ->
                    if (response.allow_recall_msg) {
                        if (GlobalLocalSettings.isBusinessFirstConvert(ctx)) {
                            MessageRevertBusinessHintDialogFragment().show(activity?.supportFragmentManager, "MessageRevertBusinessHintDialogFragment")
                        }
                    }
                }
            }

            if (Factory.getInstance().im.isGuest) {
                // If parseAnnouncement returns null, a visible default warning is used. Otherwise
                // its status decides visibility and its text fills the bar, with links made
                // clickable and blue.
                val (status, text) = parseAnnouncement(activity!!)
                    ?: (true to "示例商城官方不会通过聊天窗口联系商家，请提防任何转账汇款要求，谨防诈骗！")
                tipText.findViewById<TextView>(R.id.tv_notice_text).also {
                    it.setLinksClickable(true)
                    it.includeFontPadding = false
                    it.setLinkTextColor(Color.BLUE)
                    it.movementMethod = BetterLinkMovementMethod.getInstance()
                }
                tipText.visibility = if (status) View.VISIBLE else View.GONE
                tipText.setSpannableString(text)
            } else {
                tipText.visibility = View.GONE
            }

            // Once the presenter runs this action, a runnable is posted with a 1000 ms delay. If
            // the activity is still alive and not finishing, it loops the queued IM messages with
            // a MessageContext for this conversation and fragment; otherwise the queue is cleared.
            // The runnable is kept in pendingRunnable so teardown can remove it.
            presenter.addPendingAction {
                pendingRunnable = Runnable {
                    if (activity != null && !activity!!.isFinishing) {
                        IMMessageLooper.instance.loop(MessageContext(ConversationId(presenter.conversationId), this, activity!!))
                    } else {
                        IMMessageQueue.instance.clear()
                    }
                }
                this@DkfConversationFragment.view?.postDelayed(pendingRunnable, 1000L)
            }

            // Side C shows the custom bar and adds a DkfMenuBarFragment whose taps go to
            // handleMenuBarItem. Without a fragmentManager, the bar is made visible but nothing is
            // added to it.
            if (Factory.getInstance().im.fromSideC()) {
                view.findViewById<FrameLayout>(R.id.custom_bar).visibility = View.VISIBLE
                val fragmentManager = this.fragmentManager ?: return
                fragmentManager.beginTransaction()
                    .add(R.id.custom_bar, DkfMenuBarFragment.newInstance(null, ::handleMenuBarItem))
                    .commit()
            }
        }
    }

    /**
     * Sends the quick_share_content argument only when the conversation is not expired and both
     * the content and its type are non-empty; the input is then cleared.
     */
    private fun sendQuickShareContent(expired: Boolean) {
        if (expired) {
            return
        }
        arguments?.let { arguments ->
            val quickShareContent = arguments.get("quick_share_content") as String?
            val quickShareContentType = arguments.get("quick_share_content_type") as String?
            if (!TextUtils.isEmpty(quickShareContent) && !TextUtils.isEmpty(quickShareContentType)) {
                presenter.sendMessage(quickShareContent.orEmpty(), quickShareContentType.orEmpty())
                clearEditText()
            }
        }
    }

    /**
     * Value holder with equality, hashing and text form over all five fields, in the way of a data
     * class.
     */
    class Info(
        val userId: String?,
        val userType: String?,
        val nickname: String?,
        val avatar: String?,
        val conversationId: String
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Info) return false

            if (userId != other.userId) return false
            if (userType != other.userType) return false
            if (nickname != other.nickname) return false
            if (avatar != other.avatar) return false
            if (conversationId != other.conversationId) return false

            return true
        }

        /**
         * Hashing starts from userId's hash; each later field multiplies the result by 31 and adds
         * its own hash, with null counting as 0. For example, with all nullable fields null and a
         * conversationId hash of h, the result is h.
         */
        override fun hashCode(): Int {
            var result = userId?.hashCode() ?: 0
            result = 31 * result + (userType?.hashCode() ?: 0)
            result = 31 * result + (nickname?.hashCode() ?: 0)
            result = 31 * result + (avatar?.hashCode() ?: 0)
            result = 31 * result + conversationId.hashCode()
            return result
        }

        override fun toString(): String {
            return "Info(userId=$userId, userType=$userType, nickname=$nickname, avatar=$avatar, conversationId=$conversationId)"
        }
    }

    /**
     * Builds the three presenter classes for ViewModelProviders. Any other class throws
     * IllegalArgumentException, and so does a missing activity. channel and conversationId must be
     * String arguments, and userType defaults to an empty string.
     */
    private val viewModelFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            val activity = activity ?: throw IllegalArgumentException("Activity Cannot be null")
            if (DkfConversationPresenter::class.java.isAssignableFrom(modelClass)) {
                return DkfConversationPresenter(
                    activity.application,
                    channel = arguments!!.get("channel") as String,
                    conversationId = arguments!!.get("conversationId") as String,
                    userType = (arguments!!.get("userType") as String?).orEmpty(),
                    err = fetchErrorHandler,
                    goodsToSend = mutableListOf<Message>().also {
                        // A non-empty 'goods' argument, which must be a JSON object, becomes one
                        // goods_to_send message. img_url, title and price map to cover, title and
                        // desc, and link falls back to a default when absent; the other fields
                        // default to empty strings. Without goods, the list is empty.
                        val goods = arguments?.getString("goods", "")
                        if (!goods.isNullOrEmpty()) {
                            val goodsJson = JSONObject(goods)
                            val content = Factory.getInstance().gson.toJson(
                                mapOf(
                                "cover" to goodsJson.optString("img_url", ""),
                                "title" to goodsJson.optString("title", ""),
                                "desc" to goodsJson.optString("price", ""),
                                "link" to goodsJson.optString("link", "https://shop.example")
                                ))
                            // The message uses consultId (-1) as msgId, the current time for both
                            // timestamps and a random UUID as requestId, and is marked as read.
                            it.add(Message(
                                msgId = consultId,
                                content = content,
                                messageType = "goods_to_send",
                                isRead = true,
                                conversationId = arguments!!.get("conversationId") as String,
                                createdAt = System.currentTimeMillis(),
                                updatedAt = System.currentTimeMillis(),
                                requestId = UUID.randomUUID().toString()))
                        }

                    }
                ) as T
            } else if (QuickReplyListPresenter::class.java.isAssignableFrom(modelClass)) {
                // Each quick-reply presenter gets its own LocalQuickReplyRepository over the user
                // database's quickReplyDAO. UserFactory.getInstance()!! throws
                // KotlinNullPointerException when there is no instance, and onAttach catches that.
                return QuickReplyListPresenter(
                    activity.application,
                    LocalQuickReplyRepository(UserFactory.getInstance()!!.database.quickReplyDAO())
                ) as T
            } else if (QuickReplySearchPresenter::class.java.isAssignableFrom(modelClass)) {
                return QuickReplySearchPresenter(
                    activity.application,
                    LocalQuickReplyRepository(UserFactory.getInstance()!!.database.quickReplyDAO())
                ) as T
            } else {
                throw IllegalArgumentException("Not Accept modelClass $modelClass")
            }
        }
    }

    companion object
}
