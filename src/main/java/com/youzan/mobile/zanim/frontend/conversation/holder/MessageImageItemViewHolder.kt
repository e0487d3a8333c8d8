/*
 * Binds one image chat message to a list row: the sender avatar, the picture itself and its
 * delivery state. Each bind stores the message, which the click handler later passes to the
 * showImages, resend or userSelect callbacks. GIF URLs are shown in a separate view. Local content
 * URIs are sized by reading the image bounds, and other URLs are sized from
 * ZanIMUtils.parseImageSize. Both paths then load through IMGlide, with a "!200x200.jpg" thumbnail
 * request when showThumbnail is set. Per-state views and listeners are reset on every bind, so a
 * recycled holder shows only the current message's state.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.NinePatchDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.IMGlide
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZanIMUtils
import com.youzan.mobile.zanim.ext.toBuilder
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionMenu
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.MessageActionRevert
import com.youzan.mobile.zanim.frontend.newconversation.msgaction.createMenuAction
import com.youzan.mobile.zanim.frontend.view.ChatImageView

import java.io.InputStream

class MessageImageItemViewHolder(
    itemView: View,
    private val showUnread: Boolean,
    private val mask: NinePatchDrawable,
    private val showThumbnail: Boolean,
    private val showImages: (MessageEntity) -> Unit,
    private val userSelect: ((MessageEntity) -> Unit)?,
    private val resend: ((MessageEntity) -> Unit)?
) : BaseViewHolder(itemView), View.OnClickListener {
    /**
     * Set only in bind and read by onClick, so bind must run before any click reaches this holder.
     */
    private lateinit var message: MessageEntity
    private val messageImage: ChatImageView = itemView.findViewById(R.id.message_image)
    private val gifImage: AppCompatImageView = itemView.findViewById(R.id.message_image_gif)
    private val avatar: ImageView = itemView.findViewById(R.id.avatar)
    /**
     * Runs the delayed image-viewer callback on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val clickDelay = 100L
    private val sendStateView = itemView.findViewById<View>(R.id.send_state)
    private val stateErrorView = itemView.findViewById<View>(R.id.send_warning)
    private val sendProgressLayout = itemView.findViewById<ViewGroup>(R.id.send_progress_layout)
    private val progressText = itemView.findViewById<TextView>(R.id.send_progress)
    private val picasso: Picasso = Factory.getInstance().picasso
    /**
     * Per-holder cache from content URL to "is portrait", so a local image's bounds are decoded
     * once for as long as this holder lives.
     */
    private val sizeCache = LinkedHashMap<String, Boolean>()
    /**
     * Pixel sizes for the image view: portrait uses small width and big height, and landscape uses
     * the reverse.
     */
    private val smallSize = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_image_small_size)
    private val bigSize = itemView.context.resources.getDimensionPixelSize(R.dimen.zanim_image_big_size)

    init {
        stateErrorView?.setOnClickListener(this)
        val paint = mask.paint
        // Under DST_IN, drawing the mask keeps existing pixels only where the mask itself is
        // opaque.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        when (v) {
            messageImage -> {
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                // The viewer opens 100 ms after the keyboard-hide request, on the main looper, and
                // gets whatever message is bound when the callback runs.
                handler.postDelayed({
                    this.showImages(this.message)
                }, clickDelay)
            }
            stateErrorView -> resend?.invoke(this.message)
            avatar -> userSelect?.invoke(this.message)
        }
    }

    override fun isShowUnread(): Boolean {
        return showUnread
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        this.message = message
        val url = message.message.content
        val portrait = message.message.avatar
        val state = message.deliveryState

        if (!TextUtils.isEmpty(portrait)) {
            picasso.load(Uri.parse(portrait))
                .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size).into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).fit().centerCrop().into(avatar)
        }

        var imageUrl = Uri.parse(url)
        // Example: with showThumbnail, path "/a/b.png#x" becomes "/a/b.png!200x200.jpg" with no
        // fragment; the query is kept. Content URLs are never rewritten.
        if (!url.startsWith("content") && showThumbnail) {
            imageUrl = imageUrl.toBuilder().path("${imageUrl.path}!200x200.jpg")
                .fragment(null).build()
        }
        // The untouched URL is used for the full-size load, while imageUrl serves only as the
        // thumbnail request.
        val fullImageUrl = Uri.parse(url)

        // Assumes the row's context is an Activity, since the cast fails for any other context.
        val activity = itemView.context as Activity
        // isDestroyed exists only from API 17, so API 16 loads without that check. Below API 16,
        // or with a destroyed activity, no image is loaded and the views keep their previous
        // state.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !activity.isDestroyed) {
            // A ".gif" suffix switches to the dedicated GIF view and hides the chat image view.
            // Neither the size rules nor applyChatImageOptions are applied on this path.
            if (url.endsWith(".gif")) {
                gifImage.visibility = View.VISIBLE
                messageImage.visibility = View.GONE
                IMGlide.with(gifImage)
                    .loadUri(fullImageUrl)
                    .thumbnail(IMGlide.with(gifImage).load(imageUrl))
                    .into(gifImage)
            } else {
                gifImage.visibility = View.GONE
                messageImage.visibility = View.VISIBLE
                if (url.startsWith("content://")) {
                    // Bounds are read from the message's localUri, not from the content string,
                    // while the cache is keyed by the content string.
                    val uri: Uri = message.message.localUri as Uri
                    // Orientation is read once per local image and cached; unreadable images count as portrait
                    val isPortrait = if (sizeCache.containsKey(url)) {
                        sizeCache[url] ?: true
                    } else {
                        var input: InputStream? = null
                        try {
                            input = itemView.context.contentResolver.openInputStream(uri)
                            val options = BitmapFactory.Options()
                            options.inJustDecodeBounds = true
                            BitmapFactory.decodeStream(input, null, options)
                            // If decoding fails without throwing, BitmapFactory leaves both bounds
                            // at -1, so this is false and the image counts as landscape.
                            options.outHeight > options.outWidth
                        } catch (e: Exception) {
                            true
                        } finally {
                            // Closed in finally so the stream is released on both the success and
                            // the exception path.
                            input?.close()
                        }
                    }
                    sizeCache[url] = isPortrait
                    // The params are mutated and then assigned back, because assignment is what
                    // makes the view lay out again with the new size.
                    messageImage.layoutParams = messageImage.layoutParams.also {
                        it.width = if (isPortrait) smallSize else bigSize
                        it.height = if (isPortrait) bigSize else smallSize
                    }
                    IMGlide.with(messageImage).loadUri(fullImageUrl).applyChatImageOptions().into(messageImage)
                } else {
                    // Remote images are sized from the dimensions parsed out of the URL instead of
                    // decoding the file.
                    applyImageSize(messageImage, fullImageUrl.toString())
                    if (showThumbnail) {
                        IMGlide.with(messageImage)
                            .loadUri(fullImageUrl)
                            .thumbnail(IMGlide.with(messageImage).load(imageUrl))
                            .applyChatImageOptions()
                            .into(messageImage)
                    } else {
                        IMGlide.with(messageImage).loadUri(fullImageUrl).applyChatImageOptions().into(messageImage)
                    }
                }
            }
        }

        // Listeners are set on every bind; onClick tells the views apart by identity.
        avatar.setOnClickListener(this)
        this.messageImage.setOnClickListener(this)

        // Skipped entirely when the layout has no send_state view, in which case no state views,
        // tint or long-press listener are touched.
        sendStateView?.let {
            it.visibility = View.VISIBLE
            when (state) {
                // sent
                1 -> {
                    it.visibility = View.INVISIBLE
                    stateErrorView.visibility = View.GONE
                    sendProgressLayout.visibility = View.GONE

                    messageImage.setColorFilter(0)
                    // The long-press menu is set only for sent messages, and the other states
                    // remove it, so a recycled holder does not keep it from an earlier bind.
                    messageImage.setOnLongClickListener {
                        MessageActionMenu.showActionMenu(
                            message, this.messageImage,
                            MessageActionRevert(
                                itemView.context.createMenuAction(
                                    message

                                )
                            )
                        )
                        true
                    }
                }
                // failed
                2 -> {
                    stateErrorView.visibility = View.VISIBLE
                    sendProgressLayout.visibility = View.GONE
                    messageImage.setOnLongClickListener(null)
                    messageImage.setColorFilter(0)
                }
                else -> {
                    stateErrorView.visibility = View.GONE
                    sendProgressLayout.visibility = View.VISIBLE
                    messageImage.setOnLongClickListener(null)
                    // A translucent grey tint marks an image still sending; states 1 and 2 clear
                    // it with 0 because recycled holders keep it otherwise.
                    messageImage.setColorFilter(Color.parseColor("#cc727272"))
                    // Example: deliveryProgress 45 shows "45%".
                    progressText.text = "${message.deliveryProgress}%"
                }
            }
        }
    }

    /**
     * Example: a parsed pair (300, 200) has first >= second, so the view gets width smallSize and
     * height bigSize; (200, 300) gets the reverse.
     */
    private fun applyImageSize(view: ChatImageView, url: String) {

        val info = ZanIMUtils.parseImageSize(url.toString())
        val portrait = info.first >= info.second
        val params = view.layoutParams
        params.width = if (portrait) smallSize else bigSize
        params.height = if (portrait) bigSize else smallSize
        view.layoutParams = params
    }
}
