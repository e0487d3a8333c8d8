/*
 * Factory that creates a ShopService on the first createEntry call and returns that same instance
 * on later calls, and reports ShopService as its entry class.
 */
package com.dornevik.kdt.business.team.provider;

import com.youzan.serviceprovider.ServiceEntry;
import com.youzan.serviceprovider.ServiceFactory;

public class ShopServiceProvider extends ServiceFactory {
    private ShopService service = null;

    @Override
    public ServiceEntry createEntry() {
        if (service == null) {
            service = new ShopService();
        }
        return service;
    }


    @Override
    public Class<? extends ServiceEntry> getEntryClass() {
        return ShopService.class;
    }

}
