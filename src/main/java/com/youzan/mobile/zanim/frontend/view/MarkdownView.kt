/*
 * Renders a markdown message as a single TextView whose raw source text has its links and images
 * replaced by spans. setupMarkdown clears the old children and turns escaped newlines into real
 * ones. It then walks the parsed elements, finding each element's source text in the builder and
 * replacing it. Type 1 becomes a URL span wired to the listener, and type 2 becomes an image span
 * plus a click span that opens a preview. The listener is read while the spans are built, so
 * setOnUrlClickListener must come before setupMarkdown.
 */
package com.youzan.mobile.zanim.frontend.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.mobile.zanim.ext.dip2Px
import com.youzan.mobile.zanim.frontend.span.ClickSpan
import com.youzan.mobile.zanim.frontend.span.GlideImageSpan
import com.youzan.mobile.zanim.frontend.span.IMURLSpan
import com.youzan.mobile.zanim.frontend.view.imagepreview.ImageViewer
import com.youzan.mobile.zanim.model.message.MarkdownElement
import com.youzan.mobile.zanim.model.message.MessageMarkdown
import com.youzan.mobile.zanim.util.getScreenMetrics

/**
 * ************************
 * @package: com.youzan.mobile.zanim.frontend.view
 * @description: 解析markdown消息
 * ************************
 */
class MarkdownView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Each call builds a fresh TextView, and LinkMovementMethod is what routes taps to the click
     * spans.
     */
    private fun getTextView() = TextView(context).apply {
        textSize = 16f
        linksClickable
        includeFontPadding = false
        setLinkTextColor(Color.BLUE)
        movementMethod = LinkMovementMethod.getInstance()
        setTextColor(Color.parseColor("#333333"))
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = context.dip2Px(10f)
        }
    }

    var clickListener: ((String) -> Unit)? = null

    fun setOnUrlClickListener(listener: (String) -> Unit) {
        clickListener = listener
    }

    fun setupMarkdown(message: MessageMarkdown) {
        this.removeAllViews()
        val tvContent = getTextView()
        // Turns each literal backslash-n pair into a line break, so "a\\nb" shows as two lines.
        val clearBr = message.source.replace("\\n", "\n")
        var ssb = SpannableStringBuilder(clearBr)
        message.elements.forEach { el: MarkdownElement ->
            when (el.elementType) {
                // link: content is (title, destination)
                1 -> {
                    val (title, destination) = el.content as Pair<String, String>
                    val spans = SpannableString(title)
                    val span = IMURLSpan(destination)
                    // The listener is captured at this point, so one set later never reaches this
                    // span; with none set, an empty lambda is passed.
                    span.setListener(clickListener ?: {})
                    spans.setSpan(span, 0, spans.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Requires sourceContent to still appear in the builder, and only its first
                    // occurrence is replaced. The index is looked up again each time because
                    // earlier replacements shift the text.
                    val startIndex = ssb.indexOf(el.sourceContent)
                    ssb.replace(startIndex, startIndex + el.sourceContent.length, spans)
                }
                // image: content is the image url
                2 -> {
                    val url = el.content as String
                    // The trailing newline ends the line after each image, so the text that
                    // follows starts below it.
                    val spans = SpannableString("$url\n")
                    val img = object : ClickSpan() {
                        override fun onClick(widget: View?) = openImagePreview(url)
                    }
                    val tag = object : GlideImageSpan(context, url, tvContent) {
                        override fun onDrawableReady(drawable: Drawable) {
                            // The height-to-width ratio keeps the aspect, so a 400x200 drawable
                            // gives 0.5.
                            val ratio = drawable.intrinsicHeight.toFloat() /
                                    drawable.intrinsicWidth
                            // Requires the view's context to be an Activity, or the cast fails.
                            val screenMetrics = (this@MarkdownView.context as Activity).getScreenMetrics()
                            val width = screenMetrics.width -
                                    this@MarkdownView.context.dip2Px(140f)
                            val top = this@MarkdownView.context.dip2Px(10f)
                            // If the screen is 1080px wide and 140dp is 420px, the image is 660px
                            // wide and, at ratio 0.5, 330px tall, shifted down by the 10dp gap.
                            drawable.setBounds(0, top, width, (width * ratio).toInt() +
                                    top)
                        }
                    }
                    // Both spans cover the whole url-plus-newline text, so a tap anywhere on the
                    // image opens the preview.
                    spans.setSpan(img, 0, spans.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spans.setSpan(tag, 0, spans.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val startIndex = ssb.indexOf(el.sourceContent)
                    ssb.replace(startIndex, startIndex + el.sourceContent.length, spans)
                }
            }
        }
        tvContent.text = ssb
        this.addView(tvContent)
    }

    private fun openImagePreview(url: String) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)

        // The 300 ms delay lets the keyboard, hidden just above, close before the viewer appears.
        postDelayed({
            ImageViewer.Builder(context, listOf(url))
                    .show()
        }, 300)
    }
}
