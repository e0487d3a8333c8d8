/*
 * Gson model of a fan's behavior scores and goods list, which getFansBehaviorList turns into six
 * Radar entries.
 */
package com.dornevik.kdt.business.user.remote.response

import android.support.annotation.Keep
import com.dornevik.kdt.business.user.model.InterestedGoods

@Keep
data class FansBehaviorData(
    val goodsList: List<InterestedGoods>?,
    val searchScore: Float,
    val cartScore: Float,
    val tradeScore: Float,
    val browseScore: Float,
    val interactScore: Float,
    val advisoryScore: Float,
    val totalScore: Float
) {

    fun getFansBehaviorList(): List<FansBehavior> {
        // Titles and scores are paired by index, so both arrays must keep the same order; for
        // example, index 2 pairs 购物车 with cartScore.
        val title = arrayOf("公众号互动", "咨询", "购物车", "购买", "浏览", "搜索")
        val score = arrayOf(interactScore, advisoryScore, cartScore, tradeScore, browseScore, searchScore).toList()
        val result = ArrayList<FansBehavior>()
        // The fixed 0..5 range relies on exactly six titles and six scores.
        for (i in 0..5) {
            result.add(FansBehavior(title[i], score[i]))
        }
        return result
    }
}
