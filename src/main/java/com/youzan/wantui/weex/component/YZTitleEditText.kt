/*
 * Wraps the TitleEditText widget as a Weex component. Weex attributes and the script-callable
 * `set*` methods both set the text, title, hint, background, enabled state and error flag. After
 * the host is first laid out, and after every text edit, the component measures itself from its
 * children and pushes that height to the Weex layout through the bridge. The error flag is not
 * applied directly: the widget's error checker reads it each time it runs and returns the hint
 * text as the error message while the flag is on.
 */
package com.youzan.wantui.weex.component

import android.annotation.SuppressLint
import android.content.Context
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
import com.youzan.wantui.weex.R
import com.youzan.wantui.widget.input.OnEditListener
import com.youzan.wantui.widget.input.TitleEditText

class YZTitleEditText : WXComponent<TitleEditText> {

    // 获取host view高度的时候使用
    private val mDefaultHeight: Int

    /**
     * Written by the `error` prop and read lazily by the error checker, so a change takes effect
     * the next time the widget checks its text.
     */
    private var isErrorStatus: Boolean = false

    constructor(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : super(
        instance,
        parent,
        basicComponentData
    ) {
        // Both constructors must assign this val; it is the floor that getLayoutHeight never
        // reports below.
        mDefaultHeight = context.resources.getDimensionPixelSize(R.dimen.dp_44)
    }

    constructor(
        instance: WXSDKInstance?,
        parent: WXVContainer<*>?,
        type: Int,
        basicComponentData: BasicComponentData<*>?
    ) : super(
        instance,
        parent,
        type,
        basicComponentData
    ) {
        mDefaultHeight = context.resources.getDimensionPixelSize(R.dimen.dp_44)
    }

    /**
     * Init host view 初始化宿主
     */
    @SuppressLint("RestrictedApi")
    override fun initComponentHostView(context: Context): TitleEditText {
        val host = TitleEditText(context)
        // Runs after the view is attached, so the background set by Weex is visible by then. Only
        // a missing background or Weex's BorderDrawable is replaced with the white colour
        // resource; any other drawable is kept.
        host.post {
            if (null == host.background || host.background is BorderDrawable) {
                host.setBackgroundColor(ContextCompat.getColor(context, R.color.yzwidget_base_w))
            }
            updateHeight()
        }
        host.setOnEditListener(object : OnEditListener {
            override fun afterTextChanged(s: Editable?) {
                // Editing can change the line count, so the height is re-synced before `onChange`
                // fires with the current text; a null Editable is sent as an empty string.
                updateHeight()
                val map = HashMap<String, Any>()
                map["text"] = (s?.toString() ?: "")
                fireEvent("onChange", map)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }
        })
        // The checker ignores the string it is given: with the error flag on, the hint becomes the
        // error message, and with it off, null means no error.
        host.setErrorFormatChecker { _: String ->
            if (isErrorStatus) hostView?.getEditText()?.hint?.toString() else null
        }
        return host
    }

    @WXComponentProp(name = "background")
    fun background(
        color: String
    ) {
        // A colour the platform parser can't read leaves the background as it is.
        try {
            hostView?.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @WXComponentProp(name = "enable")
    fun enable(
        enable: Boolean
    ) {
        hostView?.isEnabled = enable
        if (hostView?.isEnabled == false) {
            // While disabled, the title is drawn with its own hint colours so it reads as greyed
            // out.
            hostView?.findViewById<TextView>(R.id.title_text)?.let { it.setTextColor(it.hintTextColors) }
        }
    }

    @WXComponentProp(name = "error")
    fun error(
        error: Boolean
    ) {
        this.isErrorStatus = error
    }

    /**
     * Returns the larger of the default height and, for each TextView child, its line count times
     * line height plus this component's CSS top and bottom padding. For example, a 132px default
     * against a child with 3 lines of 50px and 10px padding on each side gives max(132, 170) =
     * 170. Children that are not TextViews count as 0.
     */
    override fun getLayoutHeight(): Float {
        var height = mDefaultHeight.toFloat()
        val host = hostView
        val childCount = host.childCount
        for (i in 0 until childCount) {
            val child = hostView.getChildAt(i)
            var childHeight = 0f
            if (child is TextView) {
                childHeight = (child.lineCount * child.lineHeight + padding.get(CSSShorthand.EDGE.TOP)
                        + padding.get(CSSShorthand.EDGE.BOTTOM))
            }
            height = height.coerceAtLeast(childHeight.toFloat())
        }
        return height
    }

    @JSMethod
    fun getText(
        jsCallback: JSCallback
    ) {
        // Hands the widget's current text back to script through the callback.
        jsCallback.invoke(hostView.getText())
    }

    @WXComponentProp(name = "hint")
    fun hint(
        hint: String
    ) {
        hostView?.setHint(hint)
    }

    @JSMethod
    fun setBackground(backgroundColor: JSONObject) {
        // Each `set*` method reads one key from its JSON argument and forwards it to the matching
        // prop setter, so script calls and attribute updates share one path.
        background(backgroundColor.getString("background"))
    }

    @JSMethod
    fun setEnable(enableJSON: JSONObject) {
        enable(enableJSON.getBoolean("enable"))
    }

    @JSMethod
    fun setError(errorJSON: JSONObject) {
        error(errorJSON.getBoolean("error"))
    }

    @JSMethod
    fun setHint(hintJSON: JSONObject) {
        hint(hintJSON.getString("hint"))
    }

    @JSMethod
    fun setText(textJSON: JSONObject) {
        text(textJSON.getString("text"))
    }

    @JSMethod
    fun setTitle(titleJSON: JSONObject) {
        title(titleJSON.getString("title"))
    }

    @WXComponentProp(name = "text")
    fun text(
        text: String
    ) {
        hostView?.setText(text)
    }

    @WXComponentProp(name = "title")
    fun title(
        title: String
    ) {
        hostView?.setTitle(title)
    }

    override fun updateAttrs(component: WXComponent<*>?) {
        super.updateAttrs(component)
    }

    /**
     * 更新高度
     */
    fun updateHeight() {
        // `layoutHeight` resolves to the overridden getLayoutHeight, and writing it as the style
        // height makes Weex lay the component out again with the measured size.
        WXBridgeManager.getInstance().setStyleHeight(instanceId, ref, layoutHeight)
    }
}
