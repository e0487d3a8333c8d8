/*
 * Stacks a tappable form button, a thin divider and a tag layout vertically, and the button stands
 * in for the tag list when it is empty. The button's title, hint and content come from the
 * mk_form_title, mk_form_item_hint and mk_form_text attributes, and a missing attribute becomes an
 * empty string. Both tag setters pass the list to FormTagLayout, then show the divider and tags
 * only for a non-empty list and the button's content only for an empty one. Title width and
 * clickability are delegated to the button.
 */
package com.youzan.mobile.marketing.form.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.youzan.mobile.marketing.form.IFormItemView
import com.youzan.mobile.marketing.form.R
import com.youzan.mobile.marketing.form.utils.dp
import com.youzan.mobile.marketing.form.widget.tag.FormTagLayout
import com.youzan.mobile.marketing.form.widget.tag.ITagItem

class FormInputTagsView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IFormItemView {

    private var descriptionText: String = ""
        set(value) {
            field = value
        }

    private var contentText: String = ""
        set(value) {
            field = value
        }

    private var hintText: String = ""
        set(value) {
            field = value
        }

    val tagButton: FormInputButtonView

    val tagLayout: FormTagLayout

    private val dividerView: View

    init {
        orientation = LinearLayout.VERTICAL

        val array = context!!.obtainStyledAttributes(attrs, R.styleable.FormInputTagsView, defStyleAttr, 0)

        val description = array.getString(R.styleable.FormInputTagsView_mk_form_title)
        descriptionText = description ?: ""
        val content = array.getString(R.styleable.FormInputTagsView_mk_form_text)
        contentText = content ?: ""
        val hint = array.getString(R.styleable.FormInputTagsView_mk_form_item_hint)
        hintText = hint ?: ""

        // Recycled once all three strings are read, so the typed array must not be used after
        // this.
        array.recycle()

        tagButton = FormInputButtonView(context)
        tagLayout = FormTagLayout(context)

        tagLayout.setPadding(dp(16), dp(8), dp(16), 0)

        tagButton.setTitle(descriptionText)
        tagButton.setHint(hintText)
        tagButton.setContent(contentText)
        tagButton.setPadding(dp(16), 0, dp(16), 0)

        // init divider view
        val divider = View(context)
        // A 0.5 dp line across the full width, inset 16 dp on the left to line up with the
        // button's left padding.
        val dividerLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(0.5f))
        dividerLayoutParams.setMargins(dp(16), 0, 0, 0)
        divider.layoutParams = dividerLayoutParams
        divider.setBackgroundColor(Color.parseColor("#EBEDF0"))
        dividerView = divider

        addView(tagButton)
        addView(dividerView)
        addView(tagLayout)

        // Hidden until a non-empty tag list arrives, because there are no tags yet.
        tagLayout.visibility = View.GONE
        dividerView.visibility = View.GONE
    }

    fun setStringTagList(tags: List<String>) {
        tagLayout.setStringTagList(tags)
        if (tags.isEmpty()) {
            tagLayout.visibility = View.GONE
            dividerView.visibility = View.GONE
        } else {
            tagLayout.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        }
        // Content shows only when there are no tags. For example, an empty list shows it and hides
        // the tags and divider, while ["a"] hides it and shows them.
        tagButton.setContentVisible(tags.isEmpty())
    }

    fun setTagList(tagList: List<ITagItem>) {
        // Same visibility rule as setStringTagList, and the two must be kept alike.
        tagLayout.setTagList(tagList)
        if (tagList.isEmpty()) {
            tagLayout.visibility = View.GONE
            dividerView.visibility = View.GONE
        } else {
            tagLayout.visibility = View.VISIBLE
            dividerView.visibility = View.VISIBLE
        }
        tagButton.setContentVisible(tagList.isEmpty())
    }

    fun setButtonOnClickListener(onClickListener: OnClickListener) {
        tagButton.setOnClickListener(onClickListener)
    }

    fun setErrorMsg(msg: String?) {
        tagButton.setErrorMsg(msg)
    }

    override var titleWidth: Int
        get() {
            return tagButton.titleWidth
        }
        set(value) {
            tagButton.titleWidth = value
        }

    override fun isFullWidth(): Boolean = false

    /**
     * Only the button changes here, and the tag layout keeps its own clickability.
     */
    override fun setItemClickable(clickable: Boolean) {
        tagButton.setItemClickable(clickable)
    }
}
