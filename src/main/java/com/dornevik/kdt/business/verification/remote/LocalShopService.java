/*
 * Declares one service-router call, keyed "shop/adminId", that returns the shop owner's user ID as
 * an RxJava 1 Observable.
 */
package com.dornevik.kdt.business.verification.remote;

import com.youzan.servicerouter.annotation.ServiceCall;

import rx.Observable;

public interface LocalShopService {

    /**
     * 获取当前商户小店的开店用户ID
     * @return 用户ID
     */
    @ServiceCall("shop/adminId")
    Observable<String> getAdminId();

}
