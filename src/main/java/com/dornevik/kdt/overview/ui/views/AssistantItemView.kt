/*
 * Renders one assistant entry as a row with a title whose first run of digits is shown in bold, a
 * colored type badge chosen from the item's numeric type, an action description and an optional
 * divider. The init block inflates the layout once and caches the child views, and setData and
 * setSeparateLineVisible then only write to those cached views. Calling setData with null changes
 * nothing, so the row keeps whatever it showed before.
 */
package com.dornevik.kdt.overview.ui.views

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.remote.response.AssistantOverviewDataItem
import java.util.regex.Pattern

class AssistantItemView(context: Context?) : RelativeLayout(context) {

    private val titleView: TextView
    private val typeView: TextView
    private val dealNameView: TextView
    private val separateLineView: ImageView
    private val layoutView: RelativeLayout

    init {
        inflate(context, R.layout.assistant_item_view, this)
        titleView = findViewById(R.id.title) as TextView
        typeView = findViewById(R.id.type_view) as TextView
        dealNameView = findViewById(R.id.deal_name) as TextView
        separateLineView = findViewById(R.id.separate_line) as ImageView
        layoutView = findViewById(R.id.assistant_layout) as RelativeLayout
    }

    /**
     * The two branches cover both values; GONE also removes the divider's space from the layout,
     * so the row gets shorter.
     */
    fun setSeparateLineVisible(isVisible: Boolean) {
        when {
            isVisible -> separateLineView.visibility = View.VISIBLE
            !isVisible -> separateLineView.visibility = View.GONE
        }
    }

    /**
     * For the title, a desc of "You have 12 orders, 3 late" gives text "12" at index 9, so the
     * span covers 9 to 11 and only "12" is bold. A desc without digits gives an empty text and
     * falls through to the plain branch.
     */
    fun setData(assistantOverviewDataItem: AssistantOverviewDataItem?) {
        assistantOverviewDataItem?.let {
            //找出子弹内容的数字
            val text: String = extractNumber(it.desc)
            val desc: String? = it.desc
            if (StringUtils.isNotEmpty(desc) && StringUtils.isNotEmpty(text)) {
                // Replacing text with itself leaves s equal to desc, and the case-sensitive search
                // then finds the same first match that extractNumber found.
                val s: String = desc!!.replace(text, text)
                val start: Int = s.indexOf(text, 0, false)
                val end: Int = start + text.length

                if (start < end) {
                    val style = SpannableString(s)
                    // 数字加粗显示
                    style.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    titleView.text = style
                } else {
                    titleView.text = s
                }
            } else {
                titleView.text = desc
            }
            // Type 1 and every value not listed get the same red badge and label, while types 3
            // and 5 share the blue styling but have different labels.
            when (it.type) {
                1 -> {
                    typeView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.button_round_red
                    )
                    typeView.setTextColor(ContextCompat.getColor(context, R.color.red_ee3537))
                    typeView.text = "任务"
                }
                3 -> {
                    typeView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.button_round_blue
                    )
                    typeView.setTextColor(ContextCompat.getColor(context, R.color.blue_3388ff))
                    typeView.text = "提醒"
                }
                5 -> {
                    typeView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.button_round_blue
                    )
                    typeView.setTextColor(ContextCompat.getColor(context, R.color.blue_3388ff))
                    typeView.text = "建议"
                }
                else -> {
                    typeView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.button_round_red
                    )
                    typeView.setTextColor(ContextCompat.getColor(context, R.color.red_ee3537))
                    typeView.text = "任务"
                }
            }
            dealNameView.text = it.actionDesc
        }
    }

    /**
     * Returns the first maximal run of ASCII digits, or "" for a null title or one without digits.
     * For example, "A7B89" gives "7". The break ends the loop after the first match, so it acts as
     * a single check.
     */
    private fun extractNumber(title: String?): String {
        title ?: return ""
        var result = ""
        val p = Pattern.compile("\\d+")
        val m = p.matcher(title)
        while (m.find()) {
            result = m.group()
            break
        }
        return result
    }
}
