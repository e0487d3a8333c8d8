package com.youzan.pay.channel_sdk.listener;

import com.youzan.pay.channel_sdk.bean.QueryResult;

/**
 * Receives the outcome of a query of the last trade (QueryThread), on the query's thread.
 */
public interface QueryListener {

    void onResult(QueryResult result);
}
