/*
 * Shows a headline card whose pages rotate in a ViewFlipper, with two titles per page taken from
 * the cell's "titles" array. postBindView clears the flipper, adds one HeadlineFlipperItemView per
 * pair of titles, starts flipping and sends any tap on the card to CDeliveryActionSupport.
 * postUnBindView stops the flipping when the cell is unbound.
 */
package com.dornevik.kdt.overview.tangram

import android.content.Context
import android.support.annotation.Keep
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.tmall.wireless.tangram.structure.BaseCell
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle
import org.json.JSONObject

@Keep
class CDeliveryWscHeadlineView(context: Context?) : LinearLayout(context), ITangramViewLifeCycle {
    private val flipperLayout: ViewFlipper
    private val hasNewDotImg: ImageView

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(getContext(), R.layout.c_delivery_wsc_headline_layout, this)
        flipperLayout = findViewById(R.id.c_d_headline_flipper_layout)
        hasNewDotImg = findViewById(R.id.c_d_headline_unread_red_dot_img)
    }

    override fun cellInited(cell: BaseCell<*>?) {
    }

    /**
     * Prefixes the title with its tag and a bar separator unless the tag is blank. getString
     * throws JSONException when either key is missing.
     */
    private fun getItemString(json: JSONObject): String {
        val tag = json.getString("tag")
        var title = json.getString("title")
        if (!tag.isBlank()) title = "$tag | $title"
        return title
    }

    override fun postBindView(cell: BaseCell<*>?) {
        cell?.let {
            // Clearing first stops a rebind from stacking pages left over from earlier cells.
            flipperLayout.removeAllViews()
            // If "titles" is missing, optJsonArrayParam may give null, which is treated as no titles.
            val arr = it.optJsonArrayParam("titles")
            val length = arr?.length() ?: 0
            // Rounds up to pages of two titles: 5 titles give 3 pages, and the last page holds
            // title index 4 alone.
            val len = if (length % 2 == 0) length / 2 else length / 2 + 1
            for (i in 0 until len) {
                val flipperItemView = HeadlineFlipperItemView(context)
                // This is true only for the last page when the title count is odd; that page's
                // second line is set to empty.
                if (i * 2 + 1 >= length) {
                    flipperItemView.setTitles(getItemString(arr.getJSONObject(i * 2)), "")
                } else {
                    flipperItemView.setTitles(getItemString(arr.getJSONObject(i * 2)), getItemString(arr.getJSONObject(i * 2 + 1)))
                }
                flipperLayout.addView(flipperItemView)
            }
            flipperLayout.startFlipping()
            // The unread dot is hidden on every bind.
            hasNewDotImg.visibility = View.INVISIBLE
            setOnClickListener {
                CDeliveryActionSupport.handleAction(context, cell)
            }
        }
    }

    override fun postUnBindView(cell: BaseCell<*>?) {
        flipperLayout.stopFlipping()
    }

    /**
     * One flipper page that holds two stacked title lines, filled through setTitles.
     */
    class HeadlineFlipperItemView(context: Context?) : LinearLayout(context) {
        private val title1Tv: TextView
        private val title2Tv: TextView

        init {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.NO_GRAVITY
            inflate(getContext(), R.layout.c_delivery_wsc_headline_flipper_view, this)
            title1Tv = findViewById(R.id.c_d_headline_flipper_title_1)
            title2Tv = findViewById(R.id.c_d_headline_flipper_title_2)
        }

        fun setTitles(title1: String, title2: String) {
            title1Tv.text = title1
            title2Tv.text = title2
        }
    }
}
