/*
 * Service entry that holds an admin id with a one-count latch; ShopService$1 sets the id and then
 * releases the latch.
 */
package com.dornevik.kdt.business.team.provider;

import com.youzan.serviceprovider.ServiceEntry;

import java.util.concurrent.CountDownLatch;

public class ShopService implements ServiceEntry {
    CountDownLatch adminLatch = new CountDownLatch(1);
    String adminId = null;
}
