/*
 * Captures the generic type List<TradeStateItem> for Gson deserialization.
 */
package com.dornevik.kdt.wsc.order.ui

import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.wsc.order.remote.response.TradeStateItem

class TradeStateListType : TypeToken<List<TradeStateItem>>()
