/*
 * Shows a mutable list of CmpItem rows, optionally followed by one extra add row, and reorders or
 * removes entries in place for a touch helper. getItemCount and getItemViewType have to agree on
 * whether the add row exists, which depends on isEditing and mIsNeedAddItem. onCreateViewHolder
 * then builds the matching holder. onItemMove and onItemRemove change mDataList first and then
 * notify RecyclerView, which keeps the data and the views in step. Taps on normal rows are checked
 * for double clicks and reported with the row's current position; the add row reports only the
 * context.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.appmodule.AppListDataManager
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.dornevik.kdt.overview.apprevision.util.AppListUtils
import com.youzan.mobile.picker.util.DoubleUtils
import com.youzan.yzimg.YzImgView

import java.util.Collections

/**
 * mDataList is changed in place by moves and removals, so whoever holds the same list sees the new
 * order. mContext may be null and is passed on to the listener as it is.
 */
class CommonAppItemListAdapter(private val mContext: Context?,
                               private val mDataList: MutableList<CmpItem>,
                               private val mIsNeedAddItem: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        CommonAppItemTouchHelperAdapter {

    companion object {
        const val COMMON_APP_ITEM_TYPE_NORMAL = 1
        const val COMMON_APP_ITEM_TYPE_ADD = 2

    }

    var clickListener: OnCommonAppItemClickListener? = null
    /**
     * Toggling this adds or drops the trailing add row in getItemCount, so callers need to notify
     * the adapter afterwards.
     */
    var isEditing = false

    override fun getItemCount(): Int {
        // Example: with 4 items and mIsNeedAddItem true, there are 5 rows when not editing (index
        // 4 is the add row) and 4 rows while editing.
        return if (isEditing || !mIsNeedAddItem) {
            mDataList.size
        } else {
            mDataList.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The index one past the data is the add row. That index exists only when getItemCount
        // counted it.
        return if (position == mDataList.size) {
            COMMON_APP_ITEM_TYPE_ADD
        } else {
            COMMON_APP_ITEM_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommonAppItemViewHolder) {
            // The click reads the holder's current adapter position, so it stays right after a
            // move before the row is rebound.
            holder.bind(mDataList[position], isEditing)
            holder.itemView.setOnClickListener {
                if (DoubleUtils.isFastDoubleClick()) {
                    AppListUtils.logError("Your hand is too fast!")
                    return@setOnClickListener
                }
                val currentPosition = holder.adapterPosition
                // NO_POSITION means the holder no longer maps to an adapter position, for example
                // after it was removed. The tap is ignored rather than indexing the list.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                clickListener?.onItemClick(mContext, mDataList[currentPosition], currentPosition)
            }
        } else if (holder is CommonAppItemAddViewHolder) {
            holder.bindAddButton()
            holder.itemView.setOnClickListener { clickListener?.onAddItemClick(mContext) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder

        when(viewType) {
            COMMON_APP_ITEM_TYPE_NORMAL -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.app_revision_common_app_item, parent, false)
                viewHolder = CommonAppItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.app_revision_common_app_item_add, parent, false)
                viewHolder = CommonAppItemAddViewHolder(view)
            }
        }

        return viewHolder
    }

    // For touch helper use
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Moves the item by swapping neighbours one step at a time, which shifts the items in
        // between by one. Example: moving 0 to 2 on [A,B,C,D] swaps 0,1 and then 1,2, giving
        // [B,C,A,D].
        if (fromPosition < toPosition) {
            for (i in fromPosition..toPosition - 1) {
                Collections.swap(mDataList, i, i + 1)
            }
        } else {
            // Moving up works the same way: 3 to 1 on [A,B,C,D] swaps 3,2 and then 2,1, giving
            // [A,D,B,C]. When both positions are equal, the range is empty and nothing is swapped.
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(mDataList, i, i - 1)
            }
        }

        // Both positions have to be indices of mDataList, because the add row's index would make
        // Collections.swap throw. Notifying after the swaps lets RecyclerView move the row to
        // where the data now is.
        notifyItemMoved(fromPosition, toPosition)
    }

    // For touch helper use
    override fun onItemRemove(position: Int) {
        // position has to index mDataList, or removeAt throws. Notifying after the removal keeps
        // RecyclerView's count in line with getItemCount.
        mDataList.removeAt(position)
        notifyItemRemoved(position)
    }


    class CommonAppItemViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), AppItemTouchHelperViewHolder {

        private val nameView: TextView = itemView.findViewById(R.id.tv_app_item_name)
        private val iconView: YzImgView = itemView.findViewById(R.id.iv_app_item_icon)
        private val removeView: ImageView = itemView.findViewById(R.id.iv_app_item_remove)
        private val tagView: TextView = itemView.findViewById(R.id.tv_module_app_tag)

        fun bind(item: CmpItem?, isEditing: Boolean) {
            nameView.text = item?.wscGoodsPromotionName
            // The entry whose type is "commonappall" gets a fixed icon and keeps its remove button
            // hidden even while editing.
            val isAll = "commonappall" == item?.type
            if (isAll) {
                iconView.setImageRes(R.drawable.ic_common_app_all)
                removeView.visibility = View.INVISIBLE
            } else {
                iconView.load(item?.imageUrl)
                removeView.visibility = if (isEditing) View.VISIBLE else View.INVISIBLE
            }
            if (!isEditing) {
                // The same tag rule as the module list applies. The tag shows only outside
                // editing, with non-empty text and colour, and only while the tag for this type is
                // not yet clicked.
                if (!TextUtils.isEmpty(item?.umpTagInfoDTO?.umpTagText) &&
                        !TextUtils.isEmpty(item?.umpTagInfoDTO?.umpTagColor) &&
                        AppListDataManager.isAppTagNotClicked(item?.type)) {
                    tagView.visibility = View.VISIBLE
                    tagView.text = item?.umpTagInfoDTO?.umpTagText
                    val drawable = tagView.background as GradientDrawable
                    try {
                        // An unparseable colour is logged, and the background keeps whatever
                        // colour it had before, possibly one from an earlier item.
                        drawable.setColor(Color.parseColor(item?.umpTagInfoDTO?.umpTagColor))
                    } catch (ex: Exception) {
                        AppListUtils.logError("parse tag color error!!")
                    }
                } else {
                    tagView.visibility = View.GONE
                }
            } else {
                tagView.visibility = View.GONE
            }
        }


        /**
         * Both callbacks are empty, so picking up or releasing this row changes nothing here.
         */
        override fun onItemSelected() {
        }

        override fun onItemClear() {
        }

    }

    class CommonAppItemAddViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), AppItemTouchHelperViewHolder {

        private val nameView: TextView = itemView.findViewById(R.id.tv_app_item_name)
        private val iconView: YzImgView = itemView.findViewById(R.id.iv_app_item_icon)
        private val removeView: ImageView = itemView.findViewById(R.id.iv_app_item_remove)

        /**
         * The content is fixed: the add icon and its label, with the remove button hidden so the
         * add row never looks removable.
         */
        fun bindAddButton() {
            iconView.setImageRes(R.drawable.ic_common_app_add)
            nameView.text = "添加应用"
            iconView.visibility = View.VISIBLE
            removeView.visibility = View.INVISIBLE
        }

        override fun onItemSelected() {
        }

        override fun onItemClear() {
        }

    }
}
