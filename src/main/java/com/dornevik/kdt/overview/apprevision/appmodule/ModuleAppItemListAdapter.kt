/*
 * Shows a fixed list of CmpBaseInfoDTO entries as rows, each with a name, an icon, an add or
 * selected marker and an optional promotion tag. The isEditing flag is read on every bind. While
 * editing, the marker shows and the tag is hidden. Taps first pass a fast-double-click check and
 * then go to the listener with the DTO for that row.
 */
package com.dornevik.kdt.overview.apprevision.appmodule

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.apprevision.commonapp.wscGoodsPromotionName
import com.dornevik.kdt.overview.apprevision.service.CmpBaseInfoDTO
import com.dornevik.kdt.overview.apprevision.util.AppListUtils
import com.youzan.mobile.picker.util.DoubleUtils
import com.youzan.yzimg.YzImgView

class ModuleAppItemListAdapter(private val mContext: Context,
                               private val mModuleAppDataList: List<CmpBaseInfoDTO>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only inside bind, so changing it shows nothing until rows are rebound, for example
     * after notifyDataSetChanged.
     */
    var isEditing = false
    /**
     * Optional; while it is null, taps are still checked for double clicks but reach nothing.
     */
    var listener: OnModuleAppItemClickListener? = null

    override fun getItemCount() = mModuleAppDataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ModuleAppItemViewHolder) {

            holder.bind(mModuleAppDataList[position], isEditing)
            holder.itemView.setOnClickListener {
                // A tap that DoubleUtils reports as a fast double click is logged and dropped
                // before it reaches the listener.
                if (DoubleUtils.isFastDoubleClick()) {
                    AppListUtils.logError("Your hand is too fast!")
                    return@setOnClickListener
                }
                listener?.onItemClick(mModuleAppDataList[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false applies the parent's layout params while leaving the
        // attaching to RecyclerView.
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.app_revision_module_app_item, parent, false)
        return ModuleAppItemViewHolder(view)
    }

    class ModuleAppItemViewHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById(R.id.tv_module_app_item_name)
        private val iconView: YzImgView = itemView.findViewById(R.id.iv_module_app_item_icon)
        private val addView: YzImgView = itemView.findViewById(R.id.iv_module_app_item_add)
        private val tagView: TextView = itemView.findViewById(R.id.tv_module_app_tag)

        /**
         * A null dto is handled through safe calls, so the icon load, the tag checks and the type
         * lookups all receive null instead of failing.
         */
        fun bind(dto: CmpBaseInfoDTO?, isEditing: Boolean) {
            nameView.text = dto.wscGoodsPromotionName

            iconView.load(dto?.imageUrl)
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift when editing is toggled.
            addView.visibility = if (isEditing) View.VISIBLE else View.INVISIBLE

            tagView.visibility = if (isEditing) {
                View.GONE
            } else {
                View.VISIBLE
            }
            if (!isEditing) {
                // The tag shows only when tag text and colour are both non-empty and
                // AppListDataManager reports the tag for this type as not yet clicked; otherwise
                // it is hidden.
                if (!TextUtils.isEmpty(dto?.umpTagInfoDTO?.umpTagText) &&
                        !TextUtils.isEmpty(dto?.umpTagInfoDTO?.umpTagColor) &&
                        AppListDataManager.isAppTagNotClicked(dto?.type)) {
                    tagView.visibility = View.VISIBLE
                    tagView.text = dto?.umpTagInfoDTO?.umpTagText
                    // The tag background in the layout has to be a GradientDrawable; the cast is
                    // what allows it to be recoloured per item.
                    val drawable = tagView.background as GradientDrawable
                    try {
                        // When Color.parseColor rejects the string, the error is logged and the
                        // drawable keeps its previous colour, which on a recycled row can be the
                        // colour of an earlier item.
                        drawable.setColor(Color.parseColor(dto?.umpTagInfoDTO?.umpTagColor))
                    } catch (ex: Exception) {
                        AppListUtils.logInfo("parse tag color error!!")
                    }
                } else {
                    tagView.visibility = View.GONE
                }
            } else {
                tagView.visibility = View.GONE
            }

            // The icon is chosen on every bind, even outside editing, so the marker already shows
            // the right picked state when it becomes visible.
            addView.setImageRes(if (AppListDataManager.isPickedAppType(dto?.type))
                R.drawable.ic_module_app_selected else R.drawable.ic_module_app_add)
        }

    }
}
