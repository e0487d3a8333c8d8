/*
 * Shows a single line of hot search words taken from a Gson JsonArray in the entity's params. A
 * tap on a word records a click event and opens the search page with that word as its keyword. An
 * empty or null array hides the item.
 */
package com.dornevik.kdt.overview.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.google.gson.JsonArray
import com.dornevik.kdt.medium.module.weex.WSCWeexUtils
import com.dornevik.kdt.overview.R
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.ui.views.OverViewBaseViewHolder
import com.dornevik.kdt.overview.widget.SingleLineHotWordLayout
import com.youzan.mobile.growinganalytics.AnalyticsAPI

class HotWordViewHolder(itemView: View) : OverViewBaseViewHolder(itemView) {
    private var hotWordLayout: SingleLineHotWordLayout = itemView.findViewById(R.id.hotWordLayout)

    fun setData(data: WorkBenchEntity?) {
        // A null entity leaves the item's visibility and words as they were.
        if (data != null) {
            val params = data.params as JsonArray?
            if (params != null && params.size() > 0) {
                setItemVisible(true)
                val dateList = mutableListOf<String>()
                params.forEach {
                    // Each element is read with asString, so the array is expected to hold only
                    // string values.
                    val item = it.asString
                    dateList.add(item)
                }
                hotWordLayout.setOnHotWordClickListener(View.OnClickListener {
                    // The clicked view is cast to TextView, and its text becomes the search word.
                    trackAndOpenSearch((it as TextView).text?.toString())
                })
                hotWordLayout.setHotWord(dateList)
            } else {
                setItemVisible(false)
            }
        }
    }

    private fun trackAndOpenSearch(word: String?) {
        AnalyticsAPI.with(itemView.context).eventId("click_hot_word").desc("首页热词点击")
                .params(LinkedHashMap<String, String>().apply {
                    // A null word is tracked as an empty string but passed to the search page as
                    // null.
                    put("word", word ?: "")
                }).pageType("workBenchPage").eventType("click").track()
        WSCWeexUtils.openWeexPage(itemView.context, "https://weex.shop.example/mobile/ebiz-weex/app-search.html", JSONObject().apply {
            this["keyword"] = word
        })
    }
}
