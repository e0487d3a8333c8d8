package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * One page of benefit-card operations (cards customers got, or cards refunded).
 */
@Keep
class CustomerCardOperationHistoryResponse : CusBaseResponse<CustomerCardOperationHistoryResponse.HistoryPage>() {

    @Keep
    class HistoryPage {
        var items: List<CardOperationHistory>? = null
        var paginator: Page? = null
    }
}
