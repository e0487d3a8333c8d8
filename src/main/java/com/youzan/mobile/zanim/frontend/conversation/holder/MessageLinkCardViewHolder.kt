/*
 * Binds a link-card chat message: avatar, optional type tip, cover image, title and description.
 * The card data comes from the string map stored in the message meta under "CONTENT_DATA", read
 * through the companion keys. The card is resized to 68% of the screen width on each bind.
 * Clicking the card opens the map's link with an ACTION_VIEW intent, and clicking the avatar calls
 * userSelect with the bound message.
 */
package com.youzan.mobile.zanim.frontend.conversation.holder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.resolveIntent
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity

class MessageLinkCardViewHolder(
        itemView: View,
        private val resend: ((MessageEntity) -> Unit)?,
        private val userSelect: ((MessageEntity) -> Unit)?
) : BaseViewHolder(itemView), View.OnClickListener {

    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)

    private var highlighted = false

    private val avatar = itemView.findViewById<ImageView>(R.id.avatar)

    private val descView = itemView.findViewById<TextView>(R.id.tv_content)

    private val qrCodeView = itemView.findViewById<ImageView>(R.id.qr_code)

    private val contentLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_content)

    private val tipsView = itemView.findViewById<TextView>(R.id.tv_tips)

    private val tipsContainer = itemView.findViewById<View>(R.id.view_tips_container)

    private lateinit var message: MessageEntity

    private val picasso = Factory.getInstance().picasso

    /**
     * Width of the default display in pixels, fetched again on every bind.
     */
    private fun getScreenWidth(): Int {
        val windowManager = itemView.context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        return display.width
    }

    override fun bind(message: MessageEntity) {
        super.bind(message)
        // Example: a 1080 px wide screen gives (1080 * 0.68).toInt() = 734 px for the card.
        val itemWidth = (getScreenWidth() * 0.68).toInt()
        val layoutParams = contentLayout.layoutParams
        layoutParams.width = itemWidth
        contentLayout.layoutParams = layoutParams
        this.message = message
        val portrait = message.message.avatar
        val content = message.message.sourceType
        // Expects meta to hold a string map under this key; any absent entry reads as null and
        // leaves the matching view empty.
        val linkData = message.meta["CONTENT_DATA"] as Map<String, String>
        val title = linkData[titleKey]
        val picture = linkData[coverKey]
        val desc = linkData[descKey]
        if (!TextUtils.isEmpty(portrait)) {
            picasso.load(Uri.parse(portrait))
                    .resizeDimen(R.dimen.zanim_message_avatar_size,
                            R.dimen.zanim_message_avatar_size).into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar)
        }

        // The tip row is optional in the layout. It shows only when sourceType is non-empty and
        // getTypeTitleRes returns a positive resource id; every other case hides it.
        if (tipsContainer != null) {
            if (TextUtils.isEmpty(content)) {
                tipsContainer.visibility = View.GONE
            } else {
                val res = message.getTypeTitleRes()
                if (res > 0) {
                    tipsContainer.visibility = View.VISIBLE
                    tipsView.setText(res)
                } else {
                    tipsContainer.visibility = View.GONE
                }
            }
        }
        // An empty cover makes Picasso load a null Uri, which starts no request for the cover
        // view.
        picasso.load(if (TextUtils.isEmpty(picture)) null else Uri.parse(picture)).fit().centerCrop().into(qrCodeView)
        titleView.text = title
        descView.text = desc
        contentLayout.setOnClickListener(this)
        avatar.setOnClickListener(this)
        if (!TextUtils.isEmpty(portrait)) {
            picasso.load(Uri.parse(portrait))
                    .resizeDimen(R.dimen.zanim_message_avatar_size, R.dimen.zanim_message_avatar_size)
                    .into(avatar)
        } else {
            picasso.load(R.drawable.zanim_avatar_default).into(avatar)
        }
    }

    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        when (v) {
            avatar -> userSelect?.invoke(this.message)
            contentLayout -> {
                // The map is read again at click time, so the link comes from the message bound at
                // that moment.
                val linkData = message.meta["CONTENT_DATA"] as Map<String, String>
                // A missing link becomes an empty string, which is parsed into an empty Uri.
                val url = linkData[linkKey] ?: ""
                val context = v.context
                val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)).resolveIntent(context)
                // resolveIntent can return null, and then nothing is started.
                intent?.run {
                    context.startActivity(this)
                }
            }
            avatar -> resend?.invoke(this.message)
        }
    }

    override fun isShowUnread(): Boolean {
        return highlighted
    }

    companion object {
        /**
         * Keys into the CONTENT_DATA map.
         */
        private val titleKey = "title"
        private val linkKey = "link"
        private val coverKey = "cover"
        private val descKey = "desc"
    }
}
