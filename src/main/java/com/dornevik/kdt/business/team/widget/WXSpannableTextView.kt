/*
 * Renders a Weex component as a native TextView whose text is built from a JSON list of segments,
 * each of which may have its own color. setProperty copies style attributes into fields as Weex
 * delivers them. setTextContent, bound to the data attribute, reads the font size, line limit and
 * overflow mode from those fields while building the spans, so those attributes only take effect
 * if they arrive before data. initComponentHostView supplies the TextView that every later call
 * writes into.
 */
package com.dornevik.kdt.business.team.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.taobao.weex.utils.WXUtils
import com.taobao.weex.utils.WXViewUtils
import org.json.JSONArray

class WXSpannableTextView(instance: WXSDKInstance?,
                          parent: WXVContainer<*>?,
                          basicComponentData: BasicComponentData<*>?)
    : WXComponent<TextView>(instance, parent, basicComponentData) {

    lateinit var height: String
    lateinit var width: String
    var textColor = ""
    lateinit var borderWidth: String
    lateinit var fontSize: String
    /**
     * Zero leaves the line count unlimited; only a positive value is applied as maxLines.
     */
    var textLines = 0
    /**
     * Only the value "ellipsis" has an effect, which truncates the text at the end.
     */
    var textTruncateAt = ""

    /**
     * Each recognized key is copied into its field. The call always falls through to the base
     * implementation, so Weex still applies its own handling of the same key and its result is
     * returned.
     */
    override protected fun setProperty(key: String?, param: Any?): Boolean {
        if (key.equals("height")){
            height = WXUtils.getString(param,null)
        }

        if (key.equals("width")){
            width = WXUtils.getString(param,null)
        }

        if (key.equals("color")){
            textColor = WXUtils.getString(param,null)
        }

        if (key.equals("fontSize")){
            fontSize = WXUtils.getString(param,null)
        }

        if (key.equals("borderWidth")){
            borderWidth = WXUtils.getString(param,null)
        }

        if (key.equals("lines")){
            textLines = WXUtils.getInt(param)
        }

        if (key.equals("textOverflow")){
            textTruncateAt = WXUtils.getString(param,"")
        }

        return super.setProperty(key, param)
    }

    // s is a JSON array of segments, each with "txt" and an optional "color"
    @WXComponentProp(name = "data")
    fun setTextContent(s: String) {
        // Malformed JSON makes the JSONArray constructor throw, and then the view's text is left
        // unchanged.
        val json = JSONArray(s)
        val textContent : StringBuilder = StringBuilder()
        val splitIndex : ArrayList<Int> = ArrayList()
        val textContent_color: ArrayList<String> = ArrayList()
        for (i in 0 until json.length()) {
            val itemObject = json.getJSONObject(i)
            val value = itemObject.optString("txt")
            val color = itemObject.optString("color")
            textContent.append(value)
            // splitIndex holds the running end offset of each segment, so segment i covers the
            // text from the previous offset (or 0) up to its own offset; for example, segments
            // "ab" and "cde" give the text "abcde" and offsets [2, 5].
            splitIndex.add(textContent.length)
            textContent_color.add(color)
        }

        val spannable = SpannableStringBuilder(textContent)
        for (i in 0 until splitIndex.size){
            // A segment with no color keeps the TextView's default color, while a string that
            // Color.parseColor cannot read throws IllegalArgumentException.
            if (textContent_color[i].isNotEmpty()){
                val colorSpan = ForegroundColorSpan(Color.parseColor(textContent_color[i]))
                if (i == 0){
                    spannable.setSpan(colorSpan, 0, splitIndex[0], Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }else {
                    spannable.setSpan(colorSpan, splitIndex[i-1],splitIndex[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            // fontSize carries a two-character unit suffix that is dropped before parsing
            if (::fontSize.isInitialized) {
                // dropLast(2) strips the unit, so "28px" becomes 28, which getRealPxByWidth scales
                // from the Weex viewport width to device pixels; the same size is applied to every
                // segment.
                val size = WXViewUtils.getRealPxByWidth(fontSize.dropLast(2).toFloat(),instance.getInstanceViewPortWidth()).toInt()
                if (i == 0){
                    spannable.setSpan(AbsoluteSizeSpan(size), 0,splitIndex[0], Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }else {
                    spannable.setSpan(AbsoluteSizeSpan(size), splitIndex[i-1],splitIndex[i], Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }

        // The height wraps the spanned text and the width fills the parent, replacing whatever
        // size the Weex layout gave the view.
        hostView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        hostView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        hostView.text = spannable
        // Adds 10% extra line spacing with no fixed offset.
        hostView.setLineSpacing(0F, 1.1F)

        if (textLines > 0) {
            hostView.maxLines = textLines
        }

        if (textTruncateAt == "ellipsis") {
            hostView.ellipsize = TextUtils.TruncateAt.END
        }
    }

    private fun noticeNativeSizeChanged() {
        // Measures with the Weex layout width as an upper bound and an unbounded height, then
        // reports the measured size back to Weex so its layout can follow the text's real height.
        val widthMS = View.MeasureSpec.makeMeasureSpec(layoutWidth.toInt(), View.MeasureSpec.AT_MOST)
        val heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        hostView.measure(widthMS, heightMS)
        needLayoutOnAnimation = true
        val measureHeight = hostView.measuredHeight
        Log.d("morgan", "measureHeight:$measureHeight")
        notifyNativeSizeChanged(hostView.measuredWidth, hostView.measuredHeight)
    }

    /**
     * This is a plain TextView; setTextContent sets its text, spacing and truncation.
     */
    override protected fun initComponentHostView(context: Context): TextView {
        return TextView(context)

    }

}
