/*
 * Shows verification records as rows in a RecyclerView and opens a detail page when a row is
 * tapped. getLayoutId names the row layout, getViewHolder wraps an inflated row in a
 * RecordingHolder, and onBindVH fills that holder from the record at its position. While binding,
 * onBindVH also packs the record's fields into a JSON object. The row's click handler later hands
 * that JSON as a string to ZanURLRouter, together with h5Url.
 */
package com.dornevik.kdt.business.verification.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.business.verification.R
import com.dornevik.kdt.business.verification.entity.VerifyRecordingEntity
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.emptyview.YzAdapter

class VerifyRecordingAdapter(context: Context) : YzAdapter<VerifyRecordingEntity>(context) {

    /**
     * This address goes out as EXTRA_H5_URL on every row click. It is the same for all rows.
     */
    val h5Url: String = "https://weex.store.example/mobile/ebiz-weex/verify-detail.html"

    override fun getLayoutId(): Int = R.layout.item_customer_rights

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder = RecordingHolder(view)

    override fun onBindVH(holder: RecyclerView.ViewHolder, position: Int) {
        // getViewHolder only ever creates RecordingHolder, so this cast holds for holders made by
        // this adapter.
        val h: RecordingHolder = holder as RecordingHolder
        h.run {
            // The inherited mList must be set before binding, since !! throws on null.
            mList!!.run {
                operatorView.text = "核销员: " + this[position].operator
                timeView.text = this[position].verifyTime
                timesView.text = "核销次数: " + this[position].verifyTimes
                titleView.text = this[position].title
                val params = JSONObject()
                params.put("operator", this[position].operator)
                params.put("method", this[position].verifyType)
                // Customer name and mobile are joined with one space. For example, name "A" and
                // mobile "123" give "A 123".
                params.put("cusInfo",
                        "${this[position].customInfo.name} ${this[position].customInfo.mobile}")
                params.put("title", this[position].title)
                params.put("source", this[position].source)
                params.put("time", this[position].verifyTime)
                params.put("verifyTimes", this[position].verifyTimes)
                params.put("validStr", this[position].validStr)

                // A new listener is set on every bind, so a recycled row opens the record it now
                // shows. params is captured at bind time.
                containerLayout.setOnClickListener {
                    ZanURLRouter.from(mContext).withUri("wsc://weex")
                            .withParam("EXTRA_H5_URL", h5Url)
                            .withParam("EXTRA_DATA", params.toJSONString())
                            .withParam("URI_TYPE", "com.dornevik.kdt")
                            .navigate()
                }
            }
        }
    }

    /**
     * Looks up each row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    inner class RecordingHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_title)
        val timeView: TextView = view.findViewById(R.id.tv_time)
        val timesView: TextView = view.findViewById(R.id.tv_times)
        val operatorView: TextView = view.findViewById(R.id.tv_operator)
        val containerLayout: LinearLayout = view.findViewById(R.id.ll_container)
    }
}
