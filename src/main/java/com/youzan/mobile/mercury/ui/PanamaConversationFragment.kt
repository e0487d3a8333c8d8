/*
 * Shows a customer-service chat screen on top of BaseConversationFragment, sending user actions to
 * a PanamaConversationPresenter that is kept as an activity-scoped ViewModel. onAttach must set
 * the lateinit presenter before any other member uses it, or the first access throws.
 * onViewCreated then ties the presenter's workTimeNotice and loading LiveData to the expire banner
 * and progress bar, and registers a parse type for service cards. How each message is drawn
 * depends on card lists, where each card pairs an item view with a predicate. Outgoing text,
 * stickers, media and resends all go through the presenter.
 */
package com.youzan.mobile.mercury.ui

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.dornevik.kdt.sticker.remote.Sticker
import com.youzan.mobile.mercury.connection.card.PanamaServiceCardItemView
import com.youzan.mobile.mercury.ui.remote.PanamaGuideItem
import com.youzan.mobile.zanim.Analysis
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageParseTypeRegister
import com.youzan.mobile.zanim.frontend.conversation.entity.RegisterItem
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageFileItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageMarkdownItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageSelfImageItemView
import com.youzan.mobile.zanim.frontend.conversation.itemview.MessageTargetImageItemView
import com.youzan.mobile.zanim.frontend.newconversation.base.BaseConversationFragment
import com.youzan.mobile.zanim.frontend.newconversation.base.InputLayoutConfig
import com.youzan.mobile.zanim.frontend.newconversation.base.MessageCard
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.IToolBoxProvider
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox
import com.youzan.mobile.zanim.ext.insertAfter
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.imAnalysisTrack

internal class PanamaConversationFragment : BaseConversationFragment() {

    private lateinit var presenter: PanamaConversationPresenter
    private lateinit var expireIcon: View
    /**
     * Handed to the presenter as its error callback; the toast is shown only while the fragment is
     * added, because activity may be null otherwise.
     */
    private val fetchError: (Throwable) -> Unit = {
        it.printStackTrace()
        Log.e("Mercury", "presenter err", it)
        if (isAdded) {
            Toast.makeText(activity, it.message, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Builds the presenter from the application and fetchError; any requested class that
     * PanamaConversationPresenter is not assignable from is rejected with
     * IllegalArgumentException.
     */
    private val viewModelProvider: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            val currentActivity = activity ?: throw IllegalArgumentException("Activity Cannot be null")
            if (PanamaConversationPresenter::class.java.isAssignableFrom(modelClass)) {
                @Suppress("UNCHECKED_CAST")
                val mercuryService = PanamaConversationPresenter(currentActivity.application, fetchError) as T
                return mercuryService
            } else {
                throw IllegalArgumentException("Not Accept modelClass $modelClass")
            }
        }
    }

    /**
     * A fresh list is built on each access; markdown and file cards match only messages not sent
     * by this user, and the service card type matches the one registered in onViewCreated.
     */
    override val customCardList: List<MessageCard>
        get() {
            val isSelfMessage = { message: MessageEntity -> message.message.isSelf }
            return listOf(
                    MessageCard(PanamaMessageNoticeItemView()) { message ->
                        isMessageType(message, "notice")
                    },
                    MessageCard(MessageMarkdownItemView(::resend, ::markdownLinkClick)) { message ->
                        isMessageType(message, "markdown") && !isSelfMessage(message)
                    },
                    MessageCard(PanamaServiceCardItemView(::serviceCardClick)) { message ->
                        isMessageType(message, "service_card:self:send")
                    },
                    MessageCard(MessageFileItemView()) { message ->
                        isMessageType(message, "file") && !isSelfMessage(message)
                    }
            )
        }

    override val defaultCards: List<MessageCard>
        get() {
            val cards = super.defaultCards.toMutableList()
            val isSelfMessage = { message: MessageEntity -> message.message.isSelf }
            // If the base list lacks either image card, it is returned unchanged and no extra
            // image cards are added.
            val selfImageCard = cards.firstOrNull { it.itemView is MessageSelfImageItemView } ?: return cards
            val targetImageCard = cards.firstOrNull { it.itemView is MessageTargetImageItemView } ?: return cards
            // The added self image card matches only image messages sent by this user, and the
            // target card below matches only images from others; insertAfter places each relative
            // to its matching base card.
            cards.insertAfter(selfImageCard,
                    MessageCard(MessageSelfImageItemView(false, ::resend, false, ::showImages)) { message ->
                        isMessageType(message, "image") && isSelfMessage(message)
                    })
            cards.insertAfter(targetImageCard,
                    MessageCard(MessageTargetImageItemView(::resend, false, ::showImages)) { message ->
                        isMessageType(message, "image") && !isSelfMessage(message)
                    })
            return cards.toList()
        }

    override val messageList: LiveData<PagedList<MessageEntity>?>
        get() = presenter.pagedList

    override fun sendText(text: String) {
        presenter.sendTextMessage(text)
    }

    /**
     * Always false, so no message is treated as unread whatever the userType.
     */
    override fun isUnread(userType: String): Boolean {
        return false
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity?.let {
            // Scoped to the activity, so a new fragment in the same activity gets the same
            // presenter and its state.
            val viewModel = ViewModelProviders.of(it, viewModelProvider).get(PanamaConversationPresenter::class.java)
            presenter = viewModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        imAnalysisTrack(Analysis.pageViewEvent,
                mapOf("controllerName" to "PanamaConversationFragment"))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return if (item?.itemId == android.R.id.home) {
            activity?.finish()
            true
        } else {
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens.
        presenter.reconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        expireIcon = view.findViewById(R.id.expire_icon)
        expireIcon.visibility = View.GONE
        // Runs on each view creation; the type string must match the one the service card
        // predicate checks.
        MessageParseTypeRegister.register("service_card:self:send", RegisterItem(1, PanamaGuideItem::class.java))

        // Observers are bound to the fragment's lifecycle, not the view's, so the old ones are
        // cleared first to keep a recreated view from adding duplicates.
        presenter.workTimeNotice.removeObservers(this)
        presenter.workTimeNotice.observe(this, Observer {
            when (it) {
                // Only true shows the banner; false or null leave it as it is, so this observer
                // never hides it.
                true -> updateVoiceToggleVisibility()
            }
        })
        presenter.loading.removeObservers(this)
        presenter.loading.observe(this, Observer {
            when (it) {
                // True shows the progress bar; false or null hides it.
                true -> progressBar.visibility = View.VISIBLE
                else -> progressBar.visibility = View.GONE
            }
        })

        // The bar container is shown before the bar fragment is placed in it.
        view.findViewById<FrameLayout>(R.id.custom_bar).visibility = View.VISIBLE
        // Each time the view is created, for example after returning from the back stack, the bar
        // fragment in the container is replaced by a new one.
        fragmentManager?.beginTransaction()?.replace(R.id.custom_bar, PanamaConversationBarFragment.newInstance(null, onQuickGuideItemClick = ::quickGuideItemClick))?.commit()
    }

    /**
     * Links with the IM scheme send the text after "word=" as a message; other links are opened by an external app.
     */
    private fun markdownLinkClick(url: String) {
        val context = context ?: return
        if (url.startsWith("wsc_customer_im://")) {
            sendText(url.substringAfter("word="))
        } else {
            // If resolveIntent yields null, nothing is launched.
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveIntent(context)?.let {
                context.startActivity(it)
            }
        }
    }

    private fun quickGuideItemClick(item: PanamaGuideItem) {
        presenter.onGuideShortcutClick(item)
    }

    private fun serviceCardClick(view: View, item: PanamaGuideItem) {
        presenter.onGuideCardClick(view, item)
    }

    /**
     * Text is re-sent by content and traceId, while image and voice content is parsed as a Uri and
     * re-sent with its optional fields; other types are ignored. In both branches traceId must be
     * non-null, or !! throws.
     */
    override fun resend(messageEntity: MessageEntity) {
        with(messageEntity.message) {
            when {
                messageType == "text" -> {
                    presenter.resendTextMessage(content, traceId!!)
                }
                messageType == "image" || messageType == "voice" -> {
                    presenter.sendMediaMessage(
                            mediaUri = Uri.parse(content),
                            type = messageType,
                            meta = messageEntity.getOptionalFields(),
                            traceId = traceId!!
                    )
                }
                else -> {
                }
            }

        }
    }

    override val messages: List<MessageEntity>
        get() = presenter.messages

    /**
     * Long clicks on messages do nothing here.
     */
    override fun onMessageLongClick(messageEntity: MessageEntity) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A new provider with no tool boxes is created on each access.
     */
    override val toolBoxProvider: IToolBoxProvider
        get() = object : IToolBoxProvider {
            override val toolBoxes: List<ToolBox>
                get() = listOf()
        }

    override fun getInputLayoutConfig(): InputLayoutConfig {
        return InputLayoutConfig(false)
    }

    override fun sendSticker(sticker: Sticker) {
        presenter.sendSticker(sticker)
    }

    /**
     * New media goes without a traceId, unlike the resend path, which passes the message's own.
     */
    override fun sendMediaMessage(uri: Uri, messageType: String, meta: Map<String, Any>) {
        presenter.sendMediaMessage(uri, messageType, meta)
    }

    /**
     * Despite its name, this only shows the expire banner with a fixed working-hours notice.
     */
    fun updateVoiceToggleVisibility() {
        expireLayout.visibility = View.VISIBLE
        expireView.text = "请在工作时间咨询！"
    }

    companion object {

        /**
         * The bundle is set as the fragment's arguments as given.
         */
        fun newInstance(arguments: Bundle): PanamaConversationFragment {
            val fragment = PanamaConversationFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
