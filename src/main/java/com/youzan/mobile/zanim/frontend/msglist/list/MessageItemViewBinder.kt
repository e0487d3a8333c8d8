package com.youzan.mobile.zanim.frontend.msglist.list

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.youzan.mobile.zanim.ChannelManager
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.createStateDrawable
import com.youzan.mobile.zanim.ext.safeLoadImage
import com.youzan.mobile.zanim.ext.resolveThemeAttr
import com.youzan.mobile.zanim.frontend.view.BadgeView
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.youzan.mobile.zanim.model.createMessageChannel
import com.youzan.mobile.zaninput.ZanInputTextView

import me.drakeet.multitype.ItemViewBinder

class MessageItemViewBinder(val itemClick: (MessageItemEntity) -> Unit,
                            val itemLongClick: (view: View, MessageItemEntity, motionX: Float, motionY: Float) -> Unit,
                            val isMultiSelect: Boolean = false)
    : ItemViewBinder<MessageItemEntity, MessageItemViewBinder.ViewHolder>() {

    private val picasso: Picasso = Factory.getInstance().picasso
    private val avatarWidth = ViewUtils.dpToPx(Factory.getInstance().context, 44f)
    private val avatarHeight = ViewUtils.dpToPx(Factory.getInstance().context, 44f)

    private fun Context.dpToPx(dp: Float): Float {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MessageItemEntity) {
        // Avatars are requested at a fixed 44dp square, matching the 80x80 thumbnail query added
        // in prepareForUI.
        picasso.safeLoadImage(avatarHeight, avatarWidth, item.avatar, holder.avatarView)

        item.run {
            // The holder keeps the bound item so click handlers act on whatever row it currently
            // shows after recycling.
            holder.item = this
            val nickname = nickname
            holder.titleView.text = if (nickname.isNullOrEmpty()) "暂无昵称" else nickname
            holder.contentView.text = content ?: ""
            // A zero count hides the badge; any other value, negative included, shows it.
            holder.unreadBadge.visibility = if (unread == 0) View.GONE else View.VISIBLE
            holder.unreadBadge.setBadgeCount(unread)
            holder.timeView.text = lastMessageTimeString
            holder.expiredView.visibility = if (isExpired) View.VISIBLE else View.GONE
            holder.checkBox.visibility = if (isMultiSelect) View.VISIBLE else View.GONE
            // 多选框
            holder.itemView.context.let {
                // The cast assumes the item view was inflated with an Activity context, which
                // resolveThemeAttr needs for the theme attribute.
                holder.checkBox.background = createStateDrawable(
                        it,
                        normal = ContextCompat.getDrawable(it, (it as Activity).resolveThemeAttr(R.attr.zanim_msglist_checkbox_checked)),
                        disable = ContextCompat.getDrawable(it, R.drawable.zanim_checkbox_unchecked)
                )
            }
            // Set on every bind because recycled holders keep the previous row's checked state.
            holder.checkBox.isChecked = item.selected
            // The touch listener only records the press position; it returns false so click and
            // long click still fire.
            holder.rootLayout.setOnTouchListener(holder)

            bindLabel(holder.labelView, userType)
        }
    }

    private fun bindLabel(view: TextView, type: String?) {
        if (type.isNullOrEmpty()) {
            view.visibility = View.GONE
            return
        }

        // Unknown user types fall back to a channel built from the type itself.
        val channel = ChannelManager.instance.findChannel(type)
                ?: createMessageChannel(view.context, type)
        val color = channel.color
        if (!color.startsWith("#")) {
            // A missing "#" is added to the stored channel, so later binds see the fixed value.
            channel.color = "#$color"
        }
        // A native color resource wins over the string color when it is non-zero.
        val fontColor: Int = if (channel.nativeColor != 0) {
            ContextCompat.getColor(view.context, channel.nativeColor)
        } else {
            val lineColor = kotlin.runCatching {
                Color.parseColor(channel.color)
            }.onFailure {
                Log.d("ZanIM", it.message.run {
                    if (it.message.isNullOrEmpty()) {
                        "unknown error"
                    } else {
                        it.message
                    }
                })
            }.getOrNull()
            // Parse failures fall back to opaque grey 0xFF999999, so the label text and border
            // stay visible.
            lineColor ?: 0xFF999999.toInt()
        }
        val backgroundView = GradientDrawable().apply {
            // The extension adds 0.5 for rounding, e.g. 2dp at density 3 gives 6.5px.
            cornerRadius = view.context.dpToPx(2f)
            setStroke(view.context.dpToPx(1f).toInt(), fontColor)
            setColor(ContextCompat.getColor(view.context, android.R.color.white))
        }
        view.run {
            visibility = View.VISIBLE
            text = channel.text
            setTextColor(fontColor)
            background = backgroundView
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.zanim_item_message_list, parent, false)
        return ViewHolder(root)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

        var item: MessageItemEntity? = null

        val checkBox: CheckBox = itemView.findViewById(R.id.select_check_box)
        var avatarView: RoundedImageView = itemView.findViewById(R.id.head_icon)
        var titleView: TextView = itemView.findViewById(R.id.title)
        var contentView: ZanInputTextView = itemView.findViewById(R.id.content)
        var labelView: TextView = itemView.findViewById(R.id.label)
        var timeView: TextView = itemView.findViewById(R.id.time)
        var unreadBadge: BadgeView = itemView.findViewById(R.id.unread_num)
        var expiredView: View = itemView.findViewById(R.id.expired_view)
        var rootLayout: View = itemView.findViewById(R.id.root_layout)

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        override fun onClick(v: View?) {
            // In multi-select mode a tap toggles the box and still reports the click.
            if (isMultiSelect) {
                checkBox.toggle()
            }
            item?.run {
                itemClick.invoke(this)
            }
        }

        override fun onLongClick(v: View?): Boolean {
            item?.run {
                // Coordinates are raw screen values from the last ACTION_DOWN, for placing a popup
                // menu.
                itemLongClick.invoke(v!!, this, lastTouchX, lastTouchY)
            }
            return true
        }

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = event.rawX
                    lastTouchY = event.rawY
                    false
                }
                else -> {
                    false
                }
            }
        }
    }
    /**
     * Kept on the binder, not the holder, so the last press in any row is shared; this works
     * because a long press follows its own down event.
     */
    private var lastTouchX: Float = 0f;
    private var lastTouchY: Float = 0f;

}
