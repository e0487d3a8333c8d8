/*
 * Weex component helpers: re-measure a view laid out at zero size, push a size into layout, style
 * and bridge, and map textAlign to gravity.
 */
package com.youzan.retail.ui.widget.weex.utils

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.taobao.weex.bridge.WXBridgeManager
import com.taobao.weex.ui.action.GraphicActionUpdateStyle
import com.taobao.weex.ui.component.WXComponent

fun WXComponent<out View>.resetViewWidthAndHeight(view: View) {

    view.post({
        if (view.measuredHeight == 0 || view.measuredWidth == 0) {// 当宽度或高度为0时，需要重新计算并对控件软进行重置
            val layoutParams = view.layoutParams
            ViewGroup.LayoutParams(-2, -2)
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the view sizes itself to content.
            layoutParams.width = -2
            layoutParams.height = -2
            view.layoutParams = layoutParams
            view.invalidate()
            // Posted again so measuredWidth and measuredHeight are read after the layout pass
            // triggered by the new params.
            view.post({
                val w = view.measuredWidth
                val h = view.measuredHeight
                updateViewSize(w.toFloat(), h.toFloat())
            })
        }
    })
}

fun WXComponent<out View>.updateViewSize(w: Float, h: Float) {
    val position = layoutPosition
    // Keeps top/left and derives bottom/right; e.g. top 10, h 30 gives bottom 40.
    updateDemission(position.top, position.top + h, position.left,
            position.left + w, h, w)
    val styleMap = HashMap<String, Any>(4)
    styleMap.put("left", position.left)
    styleMap.put("top", position.top)
    styleMap.put("right", position.right)
    styleMap.put("bottom", position.bottom)
    GraphicActionUpdateStyle(instance, ref, styleMap,
            padding,
            margin, border, true).executeActionOnRender()

    // Only syncs sizes to the bridge when at least one dimension is nonzero.
    if (layoutWidth != 0f || layoutHeight != 0f) {
        WXBridgeManager.getInstance().setStyleWidth(instanceId, ref, layoutWidth)
        WXBridgeManager.getInstance().setStyleHeight(instanceId, ref, layoutHeight)
    }

}

fun WXComponent<out View>.getTextGravity(): Int {
    val defaultGravity = if (isLayoutRTL) Gravity.END else Gravity.START
    val textAlign = styles.get("textAlign") as? String
    if (!TextUtils.isEmpty(textAlign)) {
        when (textAlign) {
            "left" -> return Gravity.START
            "center" -> return Gravity.CENTER
            "right" -> return Gravity.END
        }
        // Unrecognized textAlign values fall through to the direction default: END under RTL,
        // otherwise START.
        return defaultGravity
    } else {
        return defaultGravity
    }
}
