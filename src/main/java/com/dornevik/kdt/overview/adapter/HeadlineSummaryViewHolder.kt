/*
 * Fills a headline item with rotating pages of two headlines each. setData hides the whole item
 * when there is no data, when LiveSettingUtils.canUseLiveShop() is true, or when the headline list
 * is null or empty. Otherwise it rebuilds the ViewFlipper from scratch, starts it flipping and
 * hides the unread red dot.
 */
package com.dornevik.kdt.overview.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ViewFlipper
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.HeadlineSummaryEnity
import com.dornevik.kdt.overview.model.HeadlineSummaryTitleEnity
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.tangram.CDeliveryWscHeadlineView.HeadlineFlipperItemView
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder

class HeadlineSummaryViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private val flipper: ViewFlipper = itemView.findViewById(R.id.c_d_headline_flipper_layout)
    private val redDotImage: ImageView = itemView.findViewById(R.id.c_d_headline_unread_red_dot_img)


    fun setData(data: WorkBenchEntity?) {
        if (data?.params == null || LiveSettingUtils.canUseLiveShop()) {
            setItemVisible(false)
            return
        } else {
            if (data.params is HeadlineSummaryEnity) {
                val result = (data.params as HeadlineSummaryEnity)
                if (result.data == null || result.data.isEmpty()) {
                    setItemVisible(false)
                    return
                }
            }
        }
        setItemVisible(true)

        // Removing the old pages first stops a rebind from stacking new pages after those of an
        // earlier call.
        flipper.removeAllViews()

        val result = data.params as HeadlineSummaryEnity
        val list = result.data as MutableList<HeadlineSummaryTitleEnity>

        val size = list.size
        // two headlines per flipper page
        val count = if (size % 2 == 0) {
            size / 2
        } else {
            size / 2 + 1
        }

        for (index in 0 until count) {
            val item = HeadlineFlipperItemView(itemView.context)
            val leftData = list.get(index * 2)
            val rightIndex = index * 2 + 1
            // With an odd count, only the last page lacks a right neighbour and gets an empty
            // right title.
            if (rightIndex >= size) {
                item.setTitles(formatBullet(leftData.value), "")
            } else {
                val rightData = list.get(rightIndex)
                item.setTitles(formatBullet(leftData.value), formatBullet(rightData.value))
            }
            flipper.addView(item)
        }

        flipper.startFlipping()
        redDotImage.visibility = View.INVISIBLE
    }
}
