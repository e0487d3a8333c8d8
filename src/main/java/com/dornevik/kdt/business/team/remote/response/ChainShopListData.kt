/*
 * Pairs a list of Shop entries with an integer total.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep

import com.dornevik.kdt.business.team.entity.Shop

@Keep
class ChainShopListData(val data: List<Shop>, val total: Int)
