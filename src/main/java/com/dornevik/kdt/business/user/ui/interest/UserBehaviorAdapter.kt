/*
 * Binds UserBehavior records into item_behavior rows, and the constructor's type fixes one branch
 * of convert for every row of the adapter. convert clears the row click listener and writes the
 * formatted log time. For types 1 to 4 it measures the fixed prefix and suffix with a shared Paint
 * and subtracts them and a 32dp margin from the screen width. It cuts the content to fit with
 * ellipsize and wraps it in a ClickableSpan that opens the behavior URL when one exists. Types 3
 * to 5 put a header title on the first row from count, so setCount must run before binding; types
 * 5 and 6 show the content as is.
 */
package com.dornevik.kdt.business.user.ui.interest

import android.app.Activity
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.dornevik.kdt.business.user.R
import com.dornevik.kdt.business.user.model.UserBehavior
import com.dornevik.kdt.core.utils.DateUtils
import com.dornevik.kdt.core.utils.PhoneUtils
import com.dornevik.kdt.medium.utils.ActionUtils
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.titan.QuickAdapter
import com.youzan.titan.holder.AutoViewHolder

/**
 * 发展轨迹
 */
class UserBehaviorAdapter(private val type: Int) : QuickAdapter<UserBehavior>(R.layout.item_behavior) {
    /**
     * Used only for measuring text, by convert and ellipsize; its text size is copied from the
     * description view before each measurement so widths match the row's font size.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Number formatted into the first-row title for types 3, 4 and 5; stays 0 until setCount is
     * called.
     */
    private var count: Int = 0


    /**
     * Only stores the value; this setter triggers no rebind, so a title already on screen keeps
     * the old number until that row is bound again.
     */
    fun setCount(count: Int) {
        this.count = count
    }

    override fun convert(holder: AutoViewHolder?, position: Int, behavior: UserBehavior?) {
        if (holder == null) return
        // Holders are reused, so any listener left on a recycled row is dropped; taps are handled
        // only by the link span inside the description.
        holder.convertView.setOnClickListener(null)

        behavior?.let {
            val titleView = holder.findView<TextView>(R.id.titleView)
            val descView = holder.findView<TextView>(R.id.descView)
            // ClickableSpan receives taps only when the TextView uses LinkMovementMethod, so this
            // must be set for the links built below to work.
            descView?.movementMethod = LinkMovementMethod.getInstance()
            holder.findView<TextView>(R.id.timeView)?.text = DateUtils.formatDateTimeDot(behavior.logTime)
            when (type) {
                // browsing
                1 -> {
                    titleView?.visibility = View.GONE
                    descView?.visibility = View.VISIBLE
                    // Throws if the layout has no descView, while the visibility calls above
                    // merely skip a missing view.
                    paint.textSize = descView!!.textSize
                    val onPreText = "在 "
                    val afterText = " 停留${behavior.duration}"
                    val preWidth = paint.measureText(onPreText)
                    val afterWidth = paint.measureText(afterText)

                    val margin = PhoneUtils.dpToPx(descView.context, 32.0)
                    // Fails with ClassCastException unless the adapter's views were inflated from
                    // an Activity context.
                    val totalWidth = PhoneUtils.getScreenWidth(descView.context as Activity)
                    // Example: screen 1080px, 32dp = 96px at density 3, prefix 40px, suffix 200px
                    // gives 744px for the content; the whole line is then meant to fit on one row.
                    val maxWidth = totalWidth - margin - preWidth - afterWidth

                    // A null content becomes an empty string, which ellipsize returns unchanged,
                    // leaving just the prefix and suffix.
                    val content = ellipsize(descView, behavior.content.orEmpty(), maxWidth)
                    val span = SpannableString(content)
                    // TextUtils.isEmpty treats null and "" alike, so either leaves the content as
                    // plain, unclickable text.
                    if (!TextUtils.isEmpty(behavior.url)) {
                        span.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View?) {
                                AutoTrackHelper.trackViewOnClick(widget)
                                widget?.let {
                                    ActionUtils.openWebView(widget.context, behavior.url)
                                }
                            }

                            override fun updateDrawState(ds: TextPaint?) {
                                // Draws the link in the color resource with no underline,
                                // overriding the default link styling.
                                ds?.color = holder.convertView.context.resources.getColor(R.color.blue_155bd4)
                                ds?.isUnderlineText = false
                            }

                        }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val builder = SpannableStringBuilder()
                    // The span sits between the plain prefix and suffix, so only the content part
                    // of the line is clickable.
                    builder.append(onPreText).append(span).append(afterText)
                    descView.text = builder
                }
                // purchase
                2 -> {
                    titleView?.visibility = View.GONE
                    descView?.visibility = View.VISIBLE
                    paint.textSize = descView!!.textSize
                    val onPreText = "购买 "
                    // Same layout as type 1: the price is inserted exactly as stored, and the
                    // width budget again subtracts prefix, suffix and margin.
                    val afterText = " 实付${behavior.price}元"
                    val preWidth = paint.measureText(onPreText)
                    val afterWidth = paint.measureText(afterText)
                    val margin = PhoneUtils.dpToPx(descView.context, 32.0)
                    val totalWidth = PhoneUtils.getScreenWidth(descView.context as Activity)
                    val maxWidth = totalWidth - margin - preWidth - afterWidth

                    val content = ellipsize(descView, behavior.content.orEmpty(), maxWidth)
                    val span = SpannableString(content)
                    if (!TextUtils.isEmpty(behavior.url)) {
                        span.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View?) {
                                AutoTrackHelper.trackViewOnClick(widget)
                                widget?.let {
                                    ActionUtils.openWebView(widget.context, behavior.url)
                                }
                            }

                            override fun updateDrawState(ds: TextPaint?) {
                                ds?.color = holder.convertView.context.resources.getColor(R.color.blue_155bd4)
                                ds?.isUnderlineText = false
                            }

                        }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val builder = SpannableStringBuilder()
                    builder.append(onPreText).append(span).append(afterText)
                    descView.text = builder

                }
                // cart
                3 -> {
                    // Only the first row shows the title, acting as a header for the whole list;
                    // every row still shows its description.
                    if (position == 0) {
                        titleView?.visibility = View.VISIBLE
                        descView?.visibility = View.VISIBLE
                        // Throws if titleView is missing from the layout, even though the
                        // visibility line above tolerates it.
                        titleView!!.text = holder.convertView.context.getString(R.string.cart_goods_number, count)
                    } else {
                        titleView?.visibility = View.GONE
                        descView?.visibility = View.VISIBLE
                    }

                    paint.textSize = descView!!.textSize
                    val afterText = " x${behavior.num}售价${behavior.price}元"
                    val afterWidth = paint.measureText(afterText)
                    val margin = PhoneUtils.dpToPx(descView.context, 32.0)
                    val totalWidth = PhoneUtils.getScreenWidth(descView.context as Activity)
                    // No prefix in this type, so only the suffix and margin are taken from the
                    // screen width.
                    val maxWidth = totalWidth - margin - afterWidth

                    val content = ellipsize(descView, behavior.content.orEmpty(), maxWidth)
                    val span = SpannableString(content)
                    if (!TextUtils.isEmpty(behavior.url)) {
                        // The range end uses content.length, which equals span.length because the
                        // span wraps exactly that string.
                        span.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View?) {
                                AutoTrackHelper.trackViewOnClick(widget)
                                widget?.let {
                                    ActionUtils.openWebView(widget.context, behavior.url)
                                }
                            }

                            override fun updateDrawState(ds: TextPaint?) {
                                ds?.color = holder.convertView.context.resources.getColor(R.color.blue_155bd4)
                                ds?.isUnderlineText = false
                            }

                        }, 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val builder = SpannableStringBuilder()
                    builder.append(span).append(afterText)
                    descView.text = builder
                }
                // consultation
                4 -> {
                    if (position == 0) {
                        titleView?.visibility = View.VISIBLE
                        descView?.visibility = View.VISIBLE
                        titleView!!.text = holder.convertView.context.getString(R.string.advisory_number, count)
                    } else {
                        titleView?.visibility = View.GONE
                        descView?.visibility = View.VISIBLE
                    }
                    paint.textSize = descView!!.textSize
                    // Same steps as type 1 with different prefix and suffix text.
                    val onPreText = "咨询了 "
                    val afterText = " 售价${behavior.price}元"

                    val preWidth = paint.measureText(onPreText)
                    val afterWidth = paint.measureText(afterText)
                    val margin = PhoneUtils.dpToPx(descView.context, 32.0)
                    val totalWidth = PhoneUtils.getScreenWidth(descView.context as Activity)
                    val maxWidth = totalWidth - margin - preWidth - afterWidth

                    val content = ellipsize(descView, behavior.content.orEmpty(), maxWidth)
                    val span = SpannableString(content)
                    if (!TextUtils.isEmpty(behavior.url)) {
                        span.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View?) {
                                AutoTrackHelper.trackViewOnClick(widget)
                                widget?.let {
                                    ActionUtils.openWebView(widget.context, behavior.url)
                                }
                            }

                            override fun updateDrawState(ds: TextPaint?) {
                                ds?.color = holder.convertView.context.resources.getColor(R.color.blue_155bd4)
                                ds?.isUnderlineText = false
                            }

                        }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    val builder = SpannableStringBuilder()
                    builder.append(onPreText).append(span).append(afterText)
                    descView.text = builder
                }
                // WeChat official account
                5 -> {
                    if (position == 0) {
                        // Unlike types 3 and 4, the header is hidden when count is 0 or below; its
                        // text is still set either way.
                        titleView?.visibility = if (count > 0) View.VISIBLE else View.GONE
                        descView?.visibility = View.VISIBLE
                        titleView!!.text = holder.convertView.context.getString(R.string.wechat_public_number, count)
                    } else {
                        titleView?.visibility = View.GONE
                        descView?.visibility = View.VISIBLE
                    }

                    // No width budget, truncation or link here; a null content shows as empty
                    // text.
                    descView?.text = behavior.content
                }
                // Plain content with no title on any row; for a type outside 1 to 6 only the time
                // is set and the views keep whatever visibility the layout or a recycled row left.
                6 -> {
                    titleView?.visibility = View.GONE
                    descView?.visibility = View.VISIBLE
                    descView?.text = behavior.content
                }
            }
        }

    }

    /**
     * Returns text unchanged when it fits maxWidth; otherwise breakText finds the longest leading
     * part within maxWidth, characters are dropped one by one until that part plus "..." fits, and
     * "..." is appended. Example: if 20 characters fit in 98px of a 100px budget but adding "..."
     * makes 110px, characters are removed until the total is at most 100px. When maxWidth is
     * narrower than "..." itself, or negative, the result is just "...", which still overflows.
     */
    private fun ellipsize(textView: TextView, text: String, maxWidth: Float): String {
        // Sets the size itself, so the result does not depend on a caller having set it first.
        paint.textSize = textView.textSize
        var resultText: String = text
        if (paint.measureText(text) > maxWidth) {
            val length = paint.breakText(text, 0, text.length, false, maxWidth, null)
            resultText = text.substring(0, length)
            // The isNotEmpty check stops the loop at an empty string instead of calling substring
            // with a negative end.
            while (resultText.isNotEmpty() && paint.measureText(resultText + "...") > maxWidth) {
                resultText = resultText.substring(0, resultText.length - 1)
            }
            resultText += "..."
        }
        return resultText
    }


}
