/*
 * Shows one service-account card message in a row. The constructor looks up the image, comment and
 * root views once. Each bind fills them from the PanamaGuideItem stored in the message's meta.
 * Rows are recycled, so every bind sets or clears the image and shows or hides the comment, and
 * nothing from an earlier message stays. Tapping the root passes the view and the current item to
 * the constructor's callback.
 */
package com.youzan.mobile.mercury.connection.card

import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.youzan.mobile.mercury.R
import com.youzan.mobile.mercury.ui.remote.PanamaGuideItem
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.frontend.conversation.entity.MessageEntity
import com.youzan.mobile.zanim.frontend.conversation.holder.BaseViewHolder

class PanamaServiceCardItemViewHolder(
    itemView: View,
    private val clickListener: (view: View, reply: PanamaGuideItem) -> Unit
) :
    BaseViewHolder(itemView) {

    // never changed by this card
    private var checked = false
    private val picasso: Picasso
    private val imageView: AppCompatImageView
    private val commentView: TextView
    private val rootLayout: LinearLayout

    override fun isShowUnread(): Boolean {
        return checked
    }

    /**
     * The views are found once here, so bind does no lookups.
     */
    init {
        this.picasso = Factory.getInstance().picasso
        imageView = itemView.findViewById(R.id.image_view)
        commentView = itemView.findViewById(R.id.action_name)
        rootLayout = itemView.findViewById(R.id.root)
    }

    override fun bind(message: MessageEntity) {
        // Requires meta to hold a PanamaGuideItem under CONTENT_DATA; a missing entry or another
        // type makes this cast throw.
        val guideItem = message.meta["CONTENT_DATA"] as PanamaGuideItem
        // With no image any pending load is cancelled and the recycled view is cleared.
        if (!TextUtils.isEmpty(guideItem.image)) {
            picasso.load(guideItem.image).fit().centerCrop().into(imageView)
        } else {
            picasso.cancelRequest(imageView)
            imageView.setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(guideItem.comment)) {
            commentView.visibility = View.VISIBLE
            commentView.text = guideItem.comment
        } else {
            commentView.visibility = View.GONE
        }

        // The listener is replaced on every bind, so its closure holds this message's item rather
        // than one from an earlier bind.
        rootLayout.setOnClickListener {
            clickListener.invoke(it, guideItem)
        }
    }

    override fun setTimeLayoutVisible(checked: Boolean) {
    }
}
