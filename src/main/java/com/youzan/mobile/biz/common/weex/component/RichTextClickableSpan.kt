/*
 * Makes a span of rich text clickable: construction and each click log the URL, and a click fires
 * a "linkClicked" event carrying {"link": url} on the Weex component when one is given.
 */
package com.youzan.mobile.biz.common.weex.component

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.taobao.weex.ui.component.WXComponent
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils

class RichTextClickableSpan(private val cmp: WXComponent<TextView>?,private val url: String) : ClickableSpan() {

    init {
        OnlineGoodsLogUtils.logInfo(msg = url)
    }
    override fun onClick(widget: View) {
        OnlineGoodsLogUtils.logInfo(msg = url)
        if (cmp != null) {
            val json = JSONObject().apply {
                put("link", url)
            }
            cmp.fireEvent("linkClicked", json)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // super applies the default link style first, so the colour and underline setting that
        // follow override it.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#1989fa")
        ds.isUnderlineText = false
    }
}
