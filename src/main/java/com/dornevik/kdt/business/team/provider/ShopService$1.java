/*
 * Response callback that stores the fetched account's admin id on the linked ShopService, then
 * counts down that service's latch. Because the id is set before countDown, a thread released from
 * adminLatch.await sees the new adminId.
 */
package com.dornevik.kdt.business.team.provider;

import com.dornevik.kdt.business.team.entity.AccountDetail;
import com.dornevik.kdt.medium.http.BaseTaskCallback;

class ShopService$1 extends BaseTaskCallback<AccountDetail> {
    ShopService shopService;

    @Override
    public void onResponse(AccountDetail result, int requestId) {
        shopService.adminId = result.getAdminId();
        shopService.adminLatch.countDown();
    }
}
