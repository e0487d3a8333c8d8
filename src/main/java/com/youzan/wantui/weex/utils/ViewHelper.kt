/*
 * Helpers that push a native view's measured size into a Weex component's layout and map its
 * `textAlign` style to an Android gravity. `resetViewWidthAndHeight` measures the view and hands
 * the size to `updateLayoutSize`, which updates the component's dimensions and styles.
 */
package com.youzan.wantui.weex.utils

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.taobao.weex.bridge.WXBridgeManager
import com.taobao.weex.ui.action.GraphicActionUpdateStyle
import com.taobao.weex.ui.component.WXComponent

fun resetViewWidthAndHeight(component: WXComponent<out View>, view: View) {
    // Posting defers the check until after the view has had a layout pass; views already measured
    // with a non-zero size are left alone.
    view.post(Runnable {
        if (view.measuredHeight == 0 || view.measuredWidth == 0) {
            val layoutParams = view.layoutParams
            // `h` is just the `WRAP_CONTENT` value, applied to both width and height.
            val h: Int = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).width
            layoutParams.width = h
            layoutParams.height = h
            view.layoutParams = layoutParams
            view?.invalidate()
            // A second post reads the measured size only after the view has re-laid out with
            // wrap_content.
            view?.post(Runnable {
                val measuredWidth: Float = view.measuredWidth.toFloat()
                val measuredHeight: Float = view.measuredHeight.toFloat()
                updateLayoutSize(component, measuredWidth, measuredHeight)
            })
        }
    })
}

/**
 * Keeps the top and left edges and grows from them, e.g. top 10 and height 40 give bottom 50.
 */
fun updateLayoutSize(component: WXComponent<out View>, width: Float, height: Float) {

    val nativePosition = component.getLayoutPosition()
    component?.updateDemission(nativePosition.top, nativePosition.top + height,
            nativePosition.left, nativePosition.left + width,
            height, width)
    // The four edges are taken from the position object read before `updateDemission`.
    val style = HashMap<String, Any>(4)
    style.put("left", nativePosition.left)
    style.put("top", nativePosition.top)
    style.put("right", nativePosition.right)
    style.put("bottom", nativePosition.bottom)

    GraphicActionUpdateStyle(component?.instance, component?.ref,
            style, component.padding, component.margin, component.border, true).executeActionOnRender()
    // Width and height go to the bridge only when at least one of them is non-zero.
    if (component.layoutWidth != 0.0f || component.layoutHeight != 0.0f) {
        WXBridgeManager.getInstance().setStyleWidth(component?.instanceId, component.ref, component.layoutWidth)
        WXBridgeManager.getInstance().setStyleHeight(component?.instanceId, component.ref, component.layoutHeight)
    }
}

fun getTextGravity(component: WXComponent<out View>): Int {
    // The default follows the layout direction. A `textAlign` of left, right or center overrides
    // it; any other or non-string value keeps the default.
    var gravity = if (component.isLayoutRTL) Gravity.END else Gravity.START
    val textAlign: Any? = component.getStyles().get("textAlign")
    if (!TextUtils.isEmpty(textAlign as? String)) {
        when (textAlign) {
            "left" -> {
                gravity = Gravity.START
            }
            "right" -> {
                gravity = Gravity.END
            }
            "center" -> {
                gravity = Gravity.CENTER
            }
        }
    }
    return gravity
}
