/*
 * Routes the compensation-record and order searches to the store-scoped or plain Retrofit service,
 * based on ShopManager's store id. Both status updates always go to the plain service. Each search
 * reads the id once into a local, so a single call sees a single value. Both services are built
 * when getInstance first creates the single instance, and each method hands back the Observable
 * unchanged for the caller to subscribe to.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.response.LocalUnPrinterListResponse;
import com.dornevik.kdt.business.print.service.response.UnPrintResponse;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;

import rx.Observable;

public class OrderServiceImp {

    private static OrderServiceImp instance;

    protected OrderServiceImp() {

    }

    private OrderService orderService = CarmenServiceFactory.createService(OrderService.class);

    private OrderMultiStoreService multiStoreOrderService = CarmenServiceFactory.createService(OrderMultiStoreService.class);

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized OrderServiceImp getInstance() {
        if (instance == null) {
            instance = new OrderServiceImp();
        }

        return instance;
    }


    /**
     * No store check here: the status and order number go straight to the plain service.
     */
    public Observable<Response<RemoteResponse<Boolean>>> updateStatus(
            int status, String orderNo) {
        return orderService.updateStatus(status, orderNo);
    }

    /**
     * 按条件查询补偿记录，每次最多 20 条
     */
    public Observable<Response<LocalUnPrinterListResponse>> searchCompensateRecords(long ticketStyleId,
                                                                                    String startTime,
                                                                                    int status,
                                                                                    String paperWidth) {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            // The page size is fixed at 20 in both branches, so callers cannot ask for more.
            return multiStoreOrderService.searchCompensateRecords(ticketStyleId, startTime, status, paperWidth, storeId, 20);
        } else {
            return orderService.searchCompensateRecords(ticketStyleId, startTime, status, paperWidth, 20);
        }
    }

    /**
     * 按条件查询订单
     */
    public Observable<Response<UnPrintResponse>> searchCompensateOrders(String startTime,
                                                                        String endTime,
                                                                        int status,
                                                                        int page,
                                                                        int size) {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            // The argument order differs between the two services: the store id sits before page
            // and size.
            return multiStoreOrderService.searchCompensateOrders(startTime, endTime, status, storeId, page, size);
        } else {
            return orderService.searchCompensateOrders(startTime, endTime, status, page, size);
        }
    }

    /**
     * 批量更新订单补偿记录状态
     */
    public Observable<Response<RemoteResponse<Boolean>>> batchUpdateStatus(
            int status, String orderNoes) {
        // orderNoes is passed through as one string, in whatever format the caller built it.
        return orderService.batchUpdateStatus(status, orderNoes);
    }


}
