/*
 * Provides a Weex component that shows items in a three-column grid the user can reorder by
 * long-press drag. The datas prop parses a JSON array into YzDraggableItemEntity objects, keeps
 * its own copy and pushes the items into the host view. The height is then set from the row count,
 * and the measured size is reported to Weex after layout. fetchDatas reads the host view's current
 * items, so it sees the order after dragging.
 */
package com.youzan.mobile.biz.common.weex.component.draggable

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.google.gson.reflect.TypeToken
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.ui.action.BasicComponentData
import com.taobao.weex.ui.component.WXComponent
import com.taobao.weex.ui.component.WXComponentProp
import com.taobao.weex.ui.component.WXVContainer
import com.taobao.weex.utils.WXViewUtils
import com.youzan.mobile.biz.common.util.OnlineGoodsLogUtils
import com.youzan.mobile.biz.wsc.utils.JsonUtils
import com.youzan.wantui.guideview.utils.DimenUtil
import com.youzan.wantui.weex.utils.updateLayoutSize

class YZSortView(instance: WXSDKInstance?, parent: WXVContainer<*>?, basicComponentData: BasicComponentData<*>?) : WXComponent<YzDraggableItemsListView>(instance, parent, basicComponentData) {

    /**
     * Counts items for the row calculation; it is replaced on each datas update but not changed by
     * drag reordering.
     */
    private var mDataList = mutableListOf<YzDraggableItemEntity>()

    private fun noticeNativeSizeChanged() {
        // Width is capped at 686 Weex units converted to pixels while height is unconstrained, so
        // the measured height follows the content.
        val width = WXViewUtils.getRealPxByWidth(650 + 36f).toInt()
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        hostView.measure(widthMeasureSpec, heightMeasureSpec)
        setNeedLayoutOnAnimation(true)
        notifyNativeSizeChanged(hostView.measuredWidth, hostView.measuredHeight)
    }

    private fun updateViewSize(view: View) {
        val params = view.layoutParams as ViewGroup.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Each grid row gets 44dp, so seven items in three rows give 132dp.
        params.height = DimenUtil.dp2px(context, 44f) * lines
        view.layoutParams = params
        view.invalidate()

        // Reading the measured size is posted so it runs after the new layout params have been
        // laid out.
        view.post {
            val measuredWidth = view.measuredWidth.toFloat()
            val measuredHeight = view.measuredHeight.toFloat()
            updateLayoutSize(this, measuredWidth, measuredHeight)
        }
    }

    fun autoResetViewWidthAndHeight(view: View) {
        val runnable = Runnable {
            val w = view.measuredWidth
            val h = view.measuredHeight
            // Only a view still unmeasured in either direction after its first layout gets the
            // row-based size.
            if ((h == 0) or (w == 0)) {
                updateViewSize(view)
            }
        }
        view.post(runnable)
    }

    @JSMethod(uiThread = true)
    fun fetchDatas(cb: JSCallback?) {
        // Returns the adapter's copy of its current list, which reflects drag reordering, rather
        // than mDataList.
        cb?.invoke(this.hostView.data)
    }

    // three items per row
    val lines: Int
        get() {
            OnlineGoodsLogUtils.logInfo(msg = "mDataList?.size ${mDataList.size}")
            // Rounds up: 7 items give 7 / 3 = 2, and the remainder 1 adds a row, giving 3.
            var line = mDataList.size / 3
            line += if (mDataList.size % 3 > 0) 1 else 0
            OnlineGoodsLogUtils.logInfo(msg = "getLines $line")
            return line
        }


    @WXComponentProp(name = "datas")
    fun setSortData(result: JSONArray?) {
        result?.let {
            OnlineGoodsLogUtils.logInfo(msg = "setSortData $result")
            val items = JsonUtils.parseTypedList<YzDraggableItemEntity, List<YzDraggableItemEntity>>(result.toString(), object : TypeToken<List<YzDraggableItemEntity>>() {})
            mDataList.clear()
            mDataList.addAll(items)
            this.hostView.data = items
            hostView.post {
                updateViewSize(hostView)
            }
        }
    }

    override fun initComponentHostView(context: Context): YzDraggableItemsListView {
        val view = YzDraggableItemsListView(context, null, 0)
        autoResetViewWidthAndHeight(view)
        return view
    }

}
