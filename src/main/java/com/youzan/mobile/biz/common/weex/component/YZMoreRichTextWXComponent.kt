/*
 * Renders a JSON array of text segments into one TextView as a single spannable string, giving
 * each segment its own span over its character range. Segments of type "href" get a clickable span
 * and all others a foreground colour. setProperty only stores incoming values in fields, and
 * setDetailText reads textColor and containerWidth at the moment it runs, so "color" and
 * "textWidth" affect the result only if they arrive before "text". After the text is set, the view
 * is measured against containerWidth and the measured size is reported to the Weex layout.
 */
package com.youzan.mobile.biz.common.weex.component

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.taobao.weex.utils.WXUtils
import com.taobao.weex.utils.WXViewUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils

/**
 * RichText 元素，单独实现的富文本
 */
class YZMoreRichTextWXComponent(instance: WXSDKInstance?, parent: WXVContainer<out WXComponent<*>>?, basicComponentData: BasicComponentData<*>?) : WXComponent<TextView>(instance, parent, basicComponentData) {

    /**
     * LinkMovementMethod is what routes touches to the clickable spans; without it the "href"
     * segments would render but not respond to taps.
     */
    override fun initComponentHostView(context: Context): TextView {
        //创建一个textview
        val textView = TextView(context)
        //设置TextView的点击事件
        textView.movementMethod = LinkMovementMethod.getInstance()
        //设置TextView字体的大小（设置SP单位）
        textView.textSize = 12f
        //返回TextView
        return textView
    }

    /**
     * Matches a fixed set of keys, converts each value with WXUtils and stores it in a field, then
     * always falls through to super. Weex therefore still applies its own handling for the same
     * keys, such as height.
     */
    override fun setProperty(key: String?, param: Any?): Boolean {
        if (key.equals("height")) {
            height = WXUtils.getString(param, null)
        }
        if (key.equals("textWidth")) {
            containerWidth = WXUtils.getFloat(param)
        }
        if (key.equals("color")) {
            textColor = WXUtils.getString(param, null)
        }
        if (key.equals("fontSize")) {
            fontSize = WXUtils.getString(param, null)
        }
        if (key.equals("borderWidth")) {
            borderWidth = WXUtils.getString(param, null)
        }
        if (key.equals("lines")) {
            textLines = WXUtils.getInt(param)
        }
        if (key.equals("minLines")) {
            mMinLines = WXUtils.getInt(param)
        }
        if (key.equals("textOverflow")) {
            // A missing or unconvertible value falls back to an empty string here, while the other
            // string properties fall back to null.
            textTruncateAt = WXUtils.getString(param, "")
        }
        return super.setProperty(key, param)
    }

    /**
     * Holds the width in Weex units, which noticeNativeSizeChanged converts to real pixels; it
     * stays 0 until "textWidth" arrives.
     */
    var containerWidth: Float = 0f
    /**
     * Reading any of these lateinit fields before its property has been set throws
     * UninitializedPropertyAccessException.
     */
    lateinit var height: String
    lateinit var width: String
    lateinit var borderWidth: String
    var textLines: Int = 0
    /**
     * An empty value means the view's current text colour is used. Any other value goes through
     * Color.parseColor, which throws IllegalArgumentException on a string it cannot parse.
     */
    var textColor: String = ""
    var textTruncateAt: String = ""
    var fontSize: String = "14px"
    var mMoreTipText: String = ""
    var mRetractTipText: String = ""
    /**
     * The "minLines" key reaches this field through both setProperty and setMinLines.
     */
    var mMinLines: Int = 1


    /**
     * text内容
     */
    @WXComponentProp(name = "text")
    fun setDetailText(textArray: JSONArray?) {
        OnlineGoodsLogUtils.logInfo(msg = "setDetailText info moreTip:$mMoreTipText,retractTip:$mRetractTipText,maxLines:$mMinLines")
        // A null array leaves the current text in place and skips the remeasure.
        if (textArray != null) {
            OnlineGoodsLogUtils.logInfo(msg = textArray.toString())
            val stringBuilder = StringBuilder()
            // Holds the cumulative end offset of each appended segment. For example, texts "ab"
            // and "cde" give [2, 5], and so spans [0,2) and [2,5).
            val endPos = ArrayList<Int>()
            for (item in textArray) {
                if (item is JSONObject) {
                    val text: String = item.getString("text")
                    stringBuilder.append(text)
                    endPos.add(stringBuilder.length)
                }
            }
            // The builder is created once over the full concatenation, so every span offset in
            // endPos indexes into the same string.
            val spanBuilder = SpannableStringBuilder(stringBuilder.toString())
            var pos = 0
            val endPosLength: Int = endPos.size
            // Each index in endPos is paired with the item at the same index of textArray, which
            // is read as a JSONObject.
            while (pos < endPosLength) {
                val innerSpan: CharacterStyle?
                val textObject = textArray[pos] as JSONObject
                val type = textObject.getString("type")
                val href = textObject.getString("href")
                // Items of type "href" become clickable spans; every other item is coloured with
                // textColor, or with the view's current text colour while textColor is empty.
                if (type == "href") {
                    innerSpan = RichTextClickableSpan(this, href.toString())
                } else {
                    innerSpan = ForegroundColorSpan(if (textColor.isEmpty()) hostView.currentTextColor else Color.parseColor(textColor))
                }
                // The first segment starts at 0; every later one starts where the previous segment
                // ended.
                if (pos == 0) {
                    spanBuilder.setSpan(innerSpan, 0, endPos[0], Spanned.SPAN_MARK_MARK)
                } else {
                    val lastPoint = endPos[pos - 1]
                    val thisPoint = endPos[pos]
                    spanBuilder.setSpan(innerSpan, lastPoint, thisPoint, Spanned.SPAN_MARK_MARK)
                }
                pos++
            }
            // The measurement must follow setText so that the reported size reflects the new
            // content.
            hostView.setText(spanBuilder)
            noticeNativeSizeChanged()
        }
    }


    /**
     * This writes the same field as the "minLines" branch in setProperty.
     */
    @WXComponentProp(name = "minLines")
    fun setMinLines(minLines: Int) {
        OnlineGoodsLogUtils.logInfo(msg = "setMinLines")
        mMinLines = (minLines)
    }

    /**
     * 收起提示文字
     */
    @WXComponentProp(name = "retractTailText")
    fun setRetractTipText(tipText: String) {
        OnlineGoodsLogUtils.logInfo(msg = "setRetractTipText")
        mRetractTipText = tipText
    }

    @WXComponentProp(name = "moreTailText")
    fun setMoreTipText(tipText: String) {
        OnlineGoodsLogUtils.logInfo(msg = "setMoreTipText")
        mMoreTipText = tipText
    }

    /**
     * Measures with width AT_MOST the container width in real pixels and height UNSPECIFIED, so
     * the text wraps within the width and grows as tall as it needs. The measured size is then
     * passed to notifyNativeSizeChanged so that Weex reserves that space. With containerWidth at
     * 0, the width limit is 0.
     */
    private fun noticeNativeSizeChanged() {
        val containerWidthNum = View.MeasureSpec.makeMeasureSpec(WXViewUtils.getRealPxByWidth(containerWidth).toInt(), View.MeasureSpec.AT_MOST)
        val containerHeightNum = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        hostView.measure(containerWidthNum, containerHeightNum)
        needLayoutOnAnimation = true
        notifyNativeSizeChanged(hostView.measuredWidth, hostView.measuredHeight)
    }
}
