/*
 * Shows a section title as one spannable text: an optional prefix from XML, then three spaces,
 * then an optional link text that can be clicked. Both constructors apply their own styling and
 * then call initView, which builds the text and replaces any android:text from XML. A click on the
 * link is passed to the lambda stored by setLinkListener. That lambda is looked up only at click
 * time, so it can be registered after construction.
 */
package com.youzan.retail.ui.widget.cell

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.youzan.retail.ui.R

class ListItemTitle : TextView {

    private var linkListener: ((view: View) -> Unit)? = null

    /**
     * super applies the XML attributes first, so the size, colour, padding and link colour set
     * below override them. The sp_14 dimension is already in pixels, which is why COMPLEX_UNIT_PX
     * is used.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // paddingLeft begin from 16.dp
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
        this.setTextColor(ContextCompat.getColor(this.context, R.color.yzwidget_base_n6))
        this.setPadding(resources.getDimensionPixelSize(R.dimen.dp_16), paddingTop, paddingRight, paddingBottom)
        this.setLinkTextColor(ContextCompat.getColor(this.context, R.color.yzwidget_base_dsb4))
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // paddingLeft begin from 16.dp
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
        this.setTextColor(ContextCompat.getColor(this.context, R.color.yzwidget_base_n6))
        this.setPadding(resources.getDimensionPixelSize(R.dimen.dp_16), paddingTop, paddingRight, paddingBottom)
        this.setLinkTextColor(ContextCompat.getColor(this.context, R.color.yzwidget_base_dsb4))
        initView(context, attrs, defStyle)
    }

    /**
     * This replaces any earlier listener. With no listener set, tapping the link does nothing.
     */
    fun setLinkListener(linkClick: (view: View) -> Unit) {
        linkListener = linkClick
    }

    @SuppressLint("CustomViewStyleable")
    private fun initView(context: Context, set: AttributeSet?, style: Int) {
        val typedArray: TypedArray = context.obtainStyledAttributes(set, R.styleable.yzwidget_ListItemTitle)
        val prefix = typedArray.getString(R.styleable.yzwidget_ListItemTitle_yzwidget_list_item_text_prefix)
        val link = typedArray.getString(R.styleable.yzwidget_ListItemTitle_yzwidget_list_item_text_link)
        typedArray.recycle()
        // A missing prefix becomes an empty string, so the text then starts with the three spaces.
        var preWidth = prefix ?: ""
        val spaceStr = "   "
        val spannableString = SpannableStringBuilder("$preWidth$spaceStr")
        // Example: the prefix "Name" plus three spaces gives length 7, and appending the link
        // "Edit" gives 11, so the span runs from 11 - 4 = 7 to 11 and covers only the link.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        if (link != null && !TextUtils.isEmpty(link)) {
            spannableString.append(link)
            spannableString.setSpan(object: NoUnderLineSpan() {
                override fun onClick(widget: View) {
                    linkListener?.invoke(widget)
                }

            }, spannableString.length - link.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        //设置文字可点击
        movementMethod = LinkMovementMethod.getInstance()
        //设置文字
        this.setText(spannableString, BufferType.SPANNABLE)
    }
}
