/*
 * Fills one row of the waiting-customer queue from a WaitingCustomer. It loads the avatar with
 * Picasso at a fixed 44dp square, fills the text fields and styles a channel label. Its reception
 * button hands the row's item to the callback given to the constructor. The Picasso instance and
 * the avatar pixel size are worked out once per binder and shared by every row it binds. The
 * label's channel comes from ChannelManager, or from createMessageChannel when the lookup returns
 * null.
 */
package com.youzan.mobile.zanim.frontend.msglist.reception

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.youzan.mobile.zanim.ChannelManager
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.youzan.mobile.zanim.model.createMessageChannel

import me.drakeet.multitype.ItemViewBinder

class CustomerQueueViewBinder(private val clickListener: (WaitingCustomer) -> Unit)
    : ItemViewBinder<WaitingCustomer, CustomerQueueViewBinder.ViewHolder>() {
    /**
     * Picasso, the avatar height and the avatar width are read from Factory once at construction,
     * so the Factory must be set up before this binder is created.
     */
    private val picasso = Factory.getInstance().picasso
    private val avatarHeight = ViewUtils.dpToPx(Factory.getInstance().context, 44f)
    private val avatarWidth = ViewUtils.dpToPx(Factory.getInstance().context, 44f)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.zanim_item_customer_queue,
                parent,
                false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: WaitingCustomer) {
        // A null or empty avatar loads the bundled default image. A URL shows that same image as a
        // placeholder while it loads.
        if (TextUtils.isEmpty(item.avatar))
            picasso.load(R.drawable.zanim_avatar_default)
                    .resize(avatarWidth, avatarHeight)
                    .into(holder.avatar)
        else
            picasso.load(item.avatar)
                    .resize(avatarWidth, avatarHeight)
                    .placeholder(R.drawable.zanim_avatar_default)
                    .into(holder.avatar)
        holder.content.text = item.content
        holder.username.text = item.userName
        holder.waitTime.text = item.waitingTime
        bindChannelLabel(holder.label, item.userType)
        // The listener is set again on every bind, so a recycled holder always passes the item it
        // currently shows rather than an earlier one.
        holder.receptionButton.setOnClickListener { clickListener(item) }
    }

    /**
     * Adding 0.5 makes a later toInt() round to the nearest pixel. For example, 1dp at density 2.0
     * gives 2.5, which becomes a 2px stroke. The corner radius uses the Float as it is.
     */
    private fun Context.dpToPx(dp: Float) = dp * this.resources.displayMetrics.density + 0.5f
    private fun bindChannelLabel(label: TextView, channel: String?) {
        // A null or empty channel hides the label, so a recycled row does not keep the previous
        // customer's label.
        if (channel.isNullOrEmpty()) {
            label.visibility = View.GONE
        } else {
            var messageChannel = ChannelManager.instance.findChannel(channel ?: "")
            if (messageChannel == null) {
                messageChannel = createMessageChannel(label.context, channel ?: "")
            }
            // The prefix is written into the channel object itself, not into a local copy, so
            // "ff6600" is stored as "#ff6600". Any "#" anywhere in the string skips this step.
            if (!messageChannel.color.contains("#")) {
                messageChannel.color = "#" + messageChannel.color
            }
            var color: Int?
            try {
                // Color.parseColor throws on strings it cannot read. The catch logs the message
                // and leaves color null, so the grey fallback below is used.
                color = Color.parseColor(messageChannel.color)
            } catch (e: Throwable) {
                Log.d("ZanIM", if (e.message.isNullOrEmpty()) "unknown error" else e.message)
                color = null
            }
            // The fallback carries a full alpha byte, so as an ARGB int it is opaque grey rather
            // than fully transparent.
            val defaultColor = color ?: 0xFF999999.toInt()
            // The label gets a white fill with a 1dp outline, and its text uses the same colour as
            // that outline.
            val bg = GradientDrawable()
            bg.cornerRadius = label.context.dpToPx(2f)
            bg.setStroke(label.context.dpToPx(1f).toInt(), defaultColor)
            bg.setColor(ContextCompat.getColor(label.context, android.R.color.white))
            label.visibility = View.VISIBLE
            label.text = messageChannel.text
            label.setTextColor(defaultColor)
            label.background = bg
        }
    }

    /**
     * The inner ViewHolder finds each child view once when it is inflated, so binds do not repeat
     * the findViewById lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: RoundedImageView = itemView.findViewById(R.id.avatar)
        val username: TextView = itemView.findViewById(R.id.username)
        val waitTime: TextView = itemView.findViewById(R.id.wait_time)
        val content: TextView = itemView.findViewById(R.id.content)
        val receptionButton: Button = itemView.findViewById(R.id.recept_btn)
        val label: TextView = itemView.findViewById(R.id.label)
    }

}
