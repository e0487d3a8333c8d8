/*
 * Routes each printer request to the store-scoped or the plain Retrofit service, depending on
 * whether ShopManager reports a store id. Both services are built once, when the single instance
 * is created. Every call returns their Observable untouched, so the request runs only when the
 * caller subscribes. For create and delete the routing also writes store_id into the caller's map,
 * while the read calls pass it as an argument. The test ticket has no store-scoped form and always
 * uses the plain service.
 */
package com.dornevik.kdt.business.print.service.remote;

import com.dornevik.kdt.business.print.service.entity.ResultEntity;
import com.dornevik.kdt.business.print.service.response.LocalPrintContentItem;
import com.dornevik.kdt.business.print.service.response.LocalPrinterResponse;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Observable;

/**
 * 本地打印相关
 */
public class LocalPrinterServiceImp {
    /**
     * Created lazily by getInstance and read only inside that synchronized method.
     */
    private static LocalPrinterServiceImp instance;

    protected LocalPrinterServiceImp() {
    }

    private LocalPrinterService printerService = CarmenServiceFactory.createService(LocalPrinterService.class);

    private LocalPrinterMultiStoreService multiStorePrinterService = CarmenServiceFactory.createService(LocalPrinterMultiStoreService.class);

    /**
     * The class-level lock makes the null check and creation atomic, so two threads cannot build
     * two instances.
     */
    public static synchronized LocalPrinterServiceImp getInstance() {
        if (instance == null) {
            instance = new LocalPrinterServiceImp();
        }
        return instance;
    }

    /*
     * 删除打印机
     */
    public Observable<Response<RemoteResponse<ResultEntity>>> deletePrinter(Map<String, String> params) {
        // A non-empty store id picks the multi-store endpoint; the id is read once to test it and
        // again to store it.
        if (StringUtils.isNotEmpty(ShopManager.getStoreId())) {
            // Writes into the caller's map, so the map must be mutable and still holds store_id
            // afterwards.
            params.put("store_id", ShopManager.getStoreId());
            return multiStorePrinterService.deleteMultiStorePrinter(params);
        } else {
            return printerService.deletePrinter(params);
        }
    }

    /*
     * 新增打印机
     */
    public Observable<Response<RemoteResponse<ResultEntity>>> createPrinter(Map<String, String> params) {
        if (StringUtils.isNotEmpty(ShopManager.getStoreId())) {
            params.put("store_id", ShopManager.getStoreId());
            return multiStorePrinterService.createMultiStorePrinter(params);
        } else {
            return printerService.createPrinter(params);
        }
    }

    /*
     * 批量获取后端打印内容
     */
    public Observable<Response<RemoteResponse<List<LocalPrintContentItem>>>> getBatchTicketContent(
            long ticket_style_id, String order_noes, String paper_width) {
        // Same store id test as create and delete, but the id goes as an argument and no map is
        // written.
        if (StringUtils.isNotEmpty(ShopManager.getStoreId())) {
            return multiStorePrinterService.getBatchTicketContent(ticket_style_id, order_noes, paper_width, ShopManager.getStoreId());
        } else {
            return printerService.getBatchTicketContent(ticket_style_id, order_noes, paper_width);
        }
    }

    /*
     * 获取单个测试小票内容
     */
    public Observable<Response<LocalPrinterResponse>> getTestTicketContent(
            int printTimes, String paperWidth, long ticketStyleId) {
        return printerService.getTestTicketContent(printTimes, paperWidth, ticketStyleId);
    }

    /*
     * 获取单个订单内容
     */
    public Observable<Response<LocalPrinterResponse>> getTicketContent(
            long ticket_style_id, String order_no,String paper_with) {
        if (StringUtils.isNotEmpty(ShopManager.getStoreId())) {
            return multiStorePrinterService.getTicketContent(ticket_style_id, order_no, paper_with, ShopManager.getStoreId());
        } else {
            return printerService.getTicketContent(ticket_style_id, order_no,paper_with);
        }
    }

}
