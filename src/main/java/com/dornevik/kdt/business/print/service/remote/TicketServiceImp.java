/*
 * Routes ticket-style calls to TicketMultiStoreService when ShopManager reports a non-empty store
 * id, and to TicketService otherwise; updates always go to TicketService. The constructor builds
 * both Retrofit proxies, and getInstance keeps the instance it creates on first use.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;

public class TicketServiceImp {

    private TicketService ticketService;

    private TicketMultiStoreService multiStoreService;

    private static TicketServiceImp instance;

    public static TicketServiceImp getInstance() {
        if (instance == null) {
            instance = new TicketServiceImp();
        }
        return instance;
    }

    public TicketServiceImp() {
        ticketService = CarmenServiceFactory.createService(TicketService.class);
        multiStoreService = CarmenServiceFactory.createService(TicketMultiStoreService.class);

    }

    /**
     * A non-empty store id is sent as the store_id query parameter; otherwise the query runs
     * without any store filter.
     */
    public Observable<Response<RemoteResponse<List<TicketStyleEntity>>>> fetchTicketStyles() {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            return multiStoreService.queryTicketStyles(storeId);
        }
        return ticketService.queryTicketStyles();
    }

    /**
     * Here the store id travels as its own form field rather than inside a map.
     */
    public Observable<Response<RemoteResponse<Boolean>>> deleteTicketStyle(long id) {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            return multiStoreService.deleteTicketStyle(id, storeId);
        }
        return ticketService.deleteTicketStyle(id);
    }

    public Observable<Response<RemoteResponse<Boolean>>> updateTicketStyle(Map<String, String> ticketMap) {
        return ticketService.updateTicketStyle(ticketMap);
    }

    /**
     * Adds store_id to the caller's map before sending, so ticketMap must be mutable and still
     * holds that key after the call.
     */
    public Observable<Response<RemoteResponse<Integer>>> createTicketStyle(Map<String, String> ticketMap) {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            ticketMap.put("store_id", storeId);
            return multiStoreService.createTicketStyle(ticketMap);
        }
        return ticketService.createTicketStyle(ticketMap);
    }
}
