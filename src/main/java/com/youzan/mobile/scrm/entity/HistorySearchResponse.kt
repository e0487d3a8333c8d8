/*
 * A response whose payload, through CusBaseResponse, is a list of strings.
 */
package com.youzan.mobile.scrm.entity

class HistorySearchResponse : CusBaseResponse<List<String>>()
