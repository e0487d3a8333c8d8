/*
 * Fills rows of an activity list from Material items: a cover image, a title, a status label and
 * an enter button. The label and button depend on the item's activityStatus and on the business
 * type in StudyCenterConfig. Rows are inflated from one layout and filled from data[position].
 * Because rows are reused, binding first clears the status views and then applies the current
 * status.
 */
package com.youzan.mobile.studycentersdk.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.studycentersdk.R
import com.youzan.mobile.studycentersdk.config.StudyCenterConfig
import com.youzan.mobile.studycentersdk.constant.StudyBizType
import com.youzan.mobile.studycentersdk.remote.response.Material
import com.youzan.mobile.studycentersdk.titan.TitanAdapter
import com.youzan.mobile.studycentersdk.ui.viewholder.ActivityViewHolder
import kotlinx.android.synthetic.main.study_sdk_item_activity.view.*

class ActivityListAdapter(private val context: Context) : TitanAdapter<Material>() {

    // Item ids come from each Material's id, widened to Long.
    override fun getDataItemId(position: Int) = data[position].id.toLong()

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, so the parent's layout params apply while the row is
        // left for the RecyclerView to attach.
        val headerView: View = LayoutInflater.from(context)
                .inflate(R.layout.study_sdk_item_activity, parent, false)
        return ActivityViewHolder(headerView)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Holders of any other type, and null items, are left unbound.
        if (holder is ActivityViewHolder) {
            data[position]?.let { data ->
                holder.itemView.apply {
                    // The placeholder resource is set before the cover image is requested.
                    img_header.setPlaceholderResource(R.drawable.study_sdk_image_default).load(data.cover)
                }
                holder.itemView.apply {
                    tv_title.text = data.title
                }
                // A null or unknown status leaves the status label and button blank, as a new
                // row shows them, so recycled rows show no previous item's state.
                holder.itemView.apply {
                    tv_status.text = ""
                    tv_status.background = null
                    btn_enter_activity.text = ""
                    btn_enter_activity.background = null
                }
                data.activityStatus?.let { activityStatus ->
                    when (activityStatus) {
                        // Status 1 uses a fixed red label colour and white button text; the button
                        // background depends only on the business type.
                        1 -> {
                            holder.itemView.apply {
                                tv_status.text = "报名中"
                                tv_status.setTextColor(ContextCompat.getColor(context, R.color.study_sdk_red_FF4444))
                                tv_status.background = ContextCompat.getDrawable(context, R.drawable.study_sdk_shape_activity_valid_bg)
                                btn_enter_activity.text = "立即报名"
                                btn_enter_activity.setTextColor(ContextCompat.getColor(context, R.color.study_sdk_white))
                                // WSC gets its own button drawable, CHAIN and RETAIL share one,
                                // and any other type keeps the cleared background.
                                when (StudyCenterConfig.getInstance().bizType) {
                                    StudyBizType.WSC -> {
                                        btn_enter_activity.background = ContextCompat.getDrawable(context, R.drawable.study_sdk_btn_enter_activity_wsc)
                                    }
                                    StudyBizType.CHAIN,
                                    StudyBizType.RETAIL -> {
                                        btn_enter_activity.background = ContextCompat.getDrawable(context, R.drawable.study_sdk_btn_enter_activity_retail)
                                    }
                                }
                            }

                        }
                        // Status 2 colours both label and button text with the configured theme
                        // colour and uses the invalid-style button drawables.
                        2 -> {
                            holder.itemView.apply {
                                tv_status.text = "活动"
                                tv_status.setTextColor(StudyCenterConfig.getInstance().themeColor)
                                tv_status.background = ContextCompat.getDrawable(context, R.drawable.study_sdk_shape_activity_valid_bg)
                                btn_enter_activity.text = "查看活动"
                                btn_enter_activity.setTextColor(StudyCenterConfig.getInstance().themeColor)
                                when (StudyCenterConfig.getInstance().bizType) {
                                    StudyBizType.WSC -> {
                                        btn_enter_activity.background = ContextCompat.getDrawable(context, R.drawable.study_sdk_btn_activity_invalid_wsc)
                                    }
                                    StudyBizType.CHAIN,
                                    StudyBizType.RETAIL -> {
                                        btn_enter_activity.background = ContextCompat.getDrawable(context, R.drawable.study_sdk_btn_activity_invalid_retail)
                                    }
                                }
                            }
                        }
                        else -> {
                            // Other statuses are only printed to standard output, so the row keeps
                            // the blank label and button set above.
                            println(activityStatus)
                        }
                    }
                }

            }
        }
    }


}
