/*
 * Routes printer calls between two Retrofit services that the constructor builds. Listing
 * printers, creating a printer and printing an order go to the multi-store service when
 * ShopManager reports a non-empty store id, and to RemotePrinterService otherwise. Disconnect,
 * update, delete, connect and test print always use RemotePrinterService. getInstance creates one
 * instance on first use and returns it on every later call, and each method passes on the chosen
 * service's Observable unchanged.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.WifiOnlinePrinterListResponse;
import com.dornevik.kdt.business.print.service.response.PrintListResponse;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import retrofit2.Response;

import rx.Observable;

public class RemotePrinterServiceImp {

    private static RemotePrinterServiceImp instance;

    private RemotePrinterService printerService;

    private RemotePrinterMultiStoreService multiStoreService;

    /**
     * Both proxies are built here, so each method only chooses between objects that already exist.
     */
    protected RemotePrinterServiceImp() {
        printerService = CarmenServiceFactory.createService(RemotePrinterService.class);
        multiStoreService = CarmenServiceFactory.createService(RemotePrinterMultiStoreService.class);
    }

    public static RemotePrinterServiceImp getInstance() {
        if (instance == null) {
            instance = new RemotePrinterServiceImp();
        }
        return instance;
    }

    /**
     * The store id is read from ShopManager on every call rather than held in this class.
     */
    public Observable<Response<PrintListResponse>> fetchPrintList() {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            return multiStoreService.searchPrinters(storeId);
        }
        return printerService.searchPrinters();
    }

    public Observable<Response<RemoteResponse<Boolean>>> disconnectPrinter(long printerId) {
        return printerService.disconnectPrinter(printerId);
    }

    /**
     * Unlike the other methods, this one takes the store id from the caller. An empty one falls
     * back to the plain service with store_id "0", so listLinkedPrinters("") requests store_id=0.
     */
    public Observable<Response<WifiOnlinePrinterListResponse>> listLinkedPrinters(String storeId) {
        if (StringUtils.isNotEmpty(storeId)) {
            return multiStoreService.listLinkedPrinters(storeId);
        }
        return printerService.listLinkedPrinters("0");

    }

    public Observable<Response<RemoteResponse<Boolean>>> updatePrinter(Map<String, String> params) {
        return printerService.updatePrinter(params);
    }

    public Observable<Response<RemoteResponse<Boolean>>> deletePrinter(long id) {
        return printerService.deletePrinter(id);
    }

    /**
     * When a store id is present, store_id is written into the caller's own map before sending.
     * That means params must be mutable, and the caller still sees the key afterwards. With no
     * store id the map goes out unchanged.
     */
    public Observable<Response<RemoteResponse<Integer>>> createPrinter(Map<String, String> params) {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            params.put("store_id", storeId);
            return multiStoreService.createMultiStorePrinter(params);
        }
        return printerService.createPrinter(params);
    }

    public Observable<Response<RemoteResponse<Boolean>>> printOrder(long printerId, String orderNo) {
        String storeId = ShopManager.getStoreId();
        if (StringUtils.isNotEmpty(storeId)) {
            return multiStoreService.printOrder(printerId, orderNo, storeId);
        }
        return printerService.printOrder(printerId, orderNo);
    }

    public Observable<Response<RemoteResponse<Boolean>>> connectPrinter(long printerId) {
        return printerService.connectPrinter(printerId);
    }

    public Observable<Response<RemoteResponse<Boolean>>> printTestTicket(
            long ticketStyleId,
            String brand,
            int printTimes,
            String paperWidth,
            String deviceNo,
            String deviceKey
    ) {
        return printerService.printTestTicket(ticketStyleId, brand, printTimes, paperWidth, deviceNo, deviceKey);
    }

}
