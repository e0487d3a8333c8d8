/*
 * Shows a list of Admin records in a RecyclerView. Each row has an avatar, nickname, phone, a
 * radio button that mirrors isSelected, and a dot tinted by online status. Tapping the row or its
 * radio button passes that row's Admin to itemChecked. The adapter never changes isSelected
 * itself, so the caller must update the models and pass the new list to updateItems before the
 * radio buttons change.
 */
package com.youzan.mobile.zanim.frontend.transfer

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.youzan.mobile.zanim.Factory
import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ext.createStateDrawable
import com.youzan.mobile.zanim.ext.resolveThemeAttr
import com.youzan.mobile.zanim.ext.safeLoadImage
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus
import com.youzan.mobile.zanim.frontend.view.ViewUtils
import com.makeramen.roundedimageview.RoundedImageView

class TransferCustomerAdapter(private var items: List<Admin>,
                              val itemChecked: (admin: Admin) -> Unit) : RecyclerView.Adapter<TransferCustomerAdapter.ViewHolder>() {
    private val picasso = Factory.getInstance().getPicasso()
    private var itemWidth = 0
    private var itemHeight = 0

    /**
     * The avatar target size is 70dp square, turned into pixels once here through the Factory
     * context. Every row reuses this size.
     */
    init {
        itemWidth = ViewUtils.dpToPx(Factory.getInstance().getContext(), 70.0f)
        itemHeight = ViewUtils.dpToPx(Factory.getInstance().getContext(), 70.0f)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.zanim_item_customer_transfer, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        val context = holder.itemView.context
        picasso.safeLoadImage(itemHeight, itemWidth, model.avatar, holder.avatarView)
        holder.nameView.text = model.nickName
        // The checked drawable comes from a theme attribute resolved on the row's context. That
        // context must be an Activity, or the cast throws.
        holder.checkButton.setButtonDrawable(createStateDrawable(context,
                ContextCompat.getDrawable(
                        context,
                        (context as Activity).resolveThemeAttr(R.attr.zanim_transfer_radio_checked)),
                ContextCompat.getDrawable(context, R.drawable.zanim_radio_unchecked)))
        // Clicking does not change the model. This value stays the same until the caller changes
        // isSelected and rebinds.
        holder.checkButton.isChecked = model.isSelected
        holder.phoneView.text = model.mobile
        // Both listeners capture the model bound at this point. A recycled holder gets fresh
        // listeners on every bind, so a click always reports the row on screen.
        holder.container.setOnClickListener {
            itemChecked(model)
        }
        holder.checkButton.setOnClickListener {
            itemChecked(model)
        }
        // The when covers all three statuses. Every bind overwrites the tint left by the holder's
        // previous row.
        holder.apply {
            when (model.getOnlineStatus()) {
                MobileOnlineStatus.ONLINE -> DrawableCompat.setTint(
                        dotDrawable,
                        ContextCompat.getColor(context, R.color.zanim_dot_green))
                MobileOnlineStatus.BUSY -> DrawableCompat.setTint(
                        dotDrawable,
                        ContextCompat.getColor(context, R.color.zanim_dot_yellow))
                MobileOnlineStatus.HOLD -> DrawableCompat.setTint(
                        dotDrawable,
                        ContextCompat.getColor(context, R.color.zanim_dot_grey))
            }
        }
        holder.statusIcon.setImageDrawable(holder.dotDrawable)
    }


    /**
     * Replaces the whole list and asks for a full rebind. This is how selection changes made
     * outside the adapter reach the screen.
     */
    fun updateItems(newList: List<Admin>) {
        this.items = newList
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: RoundedImageView = itemView.findViewById<RoundedImageView>(R.id.avatar)!!
        val nameView: TextView = itemView.findViewById<TextView>(R.id.name)!!
        val phoneView: TextView = itemView.findViewById<TextView>(R.id.phone)!!
        val checkButton: RadioButton = itemView.findViewById<RadioButton>(R.id.checkbtn)!!
        val container: View = itemView
        val statusIcon = itemView.findViewById<ImageView>(R.id.status_icon)
        /**
         * The drawable is wrapped and then mutated so each holder owns its own drawable state.
         * Without that, tinting one row's dot could change the dots of other rows loaded from the
         * same resource.
         */
        val dotDrawable: Drawable = DrawableCompat.wrap(
            ContextCompat.getDrawable(itemView.context, R.drawable.zanim_dot_black)!!
        ).mutate()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
