/*
 * Wraps TitleEditText as a Weex component whose height follows its text. After creation, and on
 * each edit, updateHeight computes the height via getLayoutHeight. That height is the larger of a
 * 44dp default and each TextView child's line height plus padding, and it is pushed to the Weex
 * bridge as this component's style height. Edits also fire onChange. The JS methods each read one
 * JSON key and reuse the prop setters. While the view is disabled, enable keeps the title's
 * earlier colors in mTitleColors so that re-enabling can restore them.
 */
package com.youzan.retail.ui.widget.weex.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.bridge.WXBridgeManager
import com.taobao.weex.dom.CSSShorthand
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.taobao.weex.ui.view.border.BorderDrawable
import com.youzan.retail.ui.widget.TitleEditText
import com.youzan.retail.ui.widget.input.OnEditListener
import com.youzan.retail.ui.widget.weex.R

/**
 *  标题输入控件
 * ```
 * 默认高度 R.dimen.dp_44
 * text : 输入框文字内容
 * title : 输入框标题
 * hint : 输入框默认文字内容
 * background : 背景颜色 如 #ffffff, #000000
 * error : 是否显示title标题的错误样式
 * enable : 是否可编辑
 *
 * method：
 * - setText 同text
 * - getText - jsCallback 回调输入内容
 * - setHint 同hint
 * - setTitle 同title
 * - setBackground 同background
 * - setError 同error
 * - setEnable 同enable
 * ```
 *
 * ```
 * {
 * "style": {
 * "padding": "0 16px",
 * "backgroundColor": "#fff"
 * },
 * "attr": {
 * "title": "标题",
 * "hint": "请输入内容"
 * },
 * "event":["onChange"]
 * }
 * ```
 */
class YZTitleEditText : WXComponent<TitleEditText> {

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            basicComponentData: BasicComponentData<*>?
    ) : super(instance, parent, basicComponentData)

    constructor(
            instance: WXSDKInstance?,
            parent: WXVContainer<*>?,
            type: Int,
            basicComponentData: BasicComponentData<*>?
    ) : super(instance, parent, type, basicComponentData)

    /**
     * A pixel value that acts as the floor for getLayoutHeight, so the component is never shorter
     * than 44dp.
     */
    private val mDefaultHeight = context.resources.getDimensionPixelSize(R.dimen.dp_44)


    @SuppressLint("RestrictedApi")
    override fun initComponentHostView(c: Context): TitleEditText {
        val b = TitleEditText(c)
        // Deferred so the TextView children have been laid out and report a real line count before
        // the first height update.
        b.post {
            // 默认白色背景避免控件不可见
            if (b.background == null || b.background is BorderDrawable) {
                b.setBackgroundColor(ContextCompat.getColor(c, R.color.yzwidget_base_w))
            }
            updateHeight()
        }

        b.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                // The height is recomputed before onChange fires, so an edit that adds or removes
                // lines resizes the component.
                updateHeight()
                fireEvent("onChange", mutableMapOf<String, Any>(Pair("text", s?.toString() ?: "")))
            }
        })
        return b
    }

    /**
     * 高度 = 默认高度与各 TextView（行数 × 行高 + 上下 padding）中的最大值
     */
    override fun getLayoutHeight(): Float {
        // Example: if the default is 88px, and a TextView has 3 lines of 40px with 16px top and
        // bottom padding, the result is 16+120+16=152. With one line it is 72, so the result stays
        // at 88.
        var height = mDefaultHeight.toFloat()
        for (i in 0 until hostView.childCount) {
            val view = hostView.getChildAt(i)
            val innerViewHeight = if (view is TextView) {
                // 仅计算 TextView 高度
                val dpadt = getPadding()[CSSShorthand.EDGE.TOP]
                val dpadb = getPadding()[CSSShorthand.EDGE.BOTTOM]
                dpadt + view.getLineCount() * view.getLineHeight() + dpadb
            } else {
                // Non-TextView children contribute 0, so they can never raise the height above the
                // default.
                0f
            }
            height = Math.max(height, innerViewHeight)
        }
        return height
    }

    fun updateHeight() {
        // layoutHeight calls getLayoutHeight; the result is sent for this instance and ref so Weex
        // can relayout with the new height.
        WXBridgeManager.getInstance().setStyleHeight(getInstanceId(), getRef(), layoutHeight)
    }

    override fun updateAttrs(component: WXComponent<*>?) {
        super.updateAttrs(component)
    }

    @WXComponentProp(name = "text")
    fun text(text: String) {
        hostView?.setText(text)
    }

    @WXComponentProp(name = "hint")
    fun hint(hint: String) {
        hostView?.setHint(hint)
    }

    @WXComponentProp(name = "title")
    fun title(title: String) {
        hostView?.setTitle(title)
    }

    @WXComponentProp(name = "background")
    fun background(color: String) {
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on an unrecognised string.
        hostView?.setBackgroundColor(Color.parseColor(color))
    }

    @WXComponentProp(name = "error")
    fun error(error: Boolean) {
        hostView?.error = error
    }

    /**
     * Non-null only while the view is disabled; it holds the title colors from before disabling.
     */
    private var mTitleColors: ColorStateList? = null

    @WXComponentProp(name = "enable")
    fun enable(enabled: Boolean) {
        hostView?.isEnabled = enabled
        // 不可编辑时，标题使用提示文字颜色
        if (hostView?.isEnabled == false) {
            // The disabled case saves the title color once; re-enabling restores it.
            if (mTitleColors == null) mTitleColors = hostView.getTitle().getTextColors()
            hostView.getTitle().setTextColor(hostView.getTitle().getHintTextColors())
        } else {
            // If the view was never disabled, nothing is restored; clearing the field lets the
            // next disable capture fresh colors.
            mTitleColors?.let { hostView?.getTitle()?.setTextColor(it) }
            mTitleColors = null
        }
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        text(textJSON.getString("text"))
    }

    @JSMethod
    fun getText(jsCallback: JSCallback) {
        // No safe call here, so the host view must exist before scripts call getText.
        jsCallback.invoke(hostView.getText())
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        hint(hintJSON.getString("hint"))
    }

    @JSMethod
    fun setTitle(titleJSON: JSONObject) {
        title(titleJSON.getString("title"))
    }

    @JSMethod
    fun setBackground(backgroundColor: JSONObject) {
        // The "background" string goes through the same parseColor rules as the attribute.
        background(backgroundColor.getString("background"))
    }

    @JSMethod
    fun setError(errorJSON: JSONObject) {
        error(errorJSON.getBoolean("error"))
    }

    @JSMethod
    fun setEnable(enableJSON: JSONObject) {
        enable(enableJSON.getBoolean("enable"))
    }
}
