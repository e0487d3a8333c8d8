/*
 * Declares the Retrofit endpoints for several shop-level queries and wraps each one in a static
 * helper that emits a single value. Each helper gets the service from CarmenServiceFactory and
 * runs the Response stream through a RemoteTransformer bound to the caller's Context. It then maps
 * the resulting body to one field. The request is issued when the returned Observable is
 * subscribed.
 */
package com.youzan.mobile.biz.wsc.api.task;

import android.content.Context;

import com.youzan.mobile.biz.common.api.response.ItemBooleanOnlyResponse;
import com.youzan.mobile.biz.wsc.api.response.ChainShopStockModeResponse;
import com.youzan.mobile.biz.wsc.api.response.IsInWhiteListResponse;
import com.youzan.mobile.biz.wsc.api.response.ShopShareResponse;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShopRemotes {

    public interface ShopService {

        @GET(value = "youzan.item.shopplatform/1.0.0/get")
        Observable<Response<ItemBooleanOnlyResponse>> isShopPlatform();

        @GET(value = "youzan.sop.grow.up.share/1.0.0/add")
        Observable<Response<ShopShareResponse>> addGrowUpShare();

        @GET(value = "kdt.scrm.isInWhitelist/1.0.0/get")
        Observable<Response<IsInWhiteListResponse>> isInWhiteList();

        @GET(value = "wsc.app.chain.shop.stockmode/1.0.0/get")
        Observable<Response<ChainShopStockModeResponse>> getChainShopStockMode(@Query(value = "kdtId") Long kdtId);
    }

    /**
     * Fetches the stock mode of the given shop.
     */
    public static Observable<Integer> getChainShopStockMode(Long kdtId, Context context) {
        // compose turns the stream of Response<ChainShopStockModeResponse> into a stream of the
        // body type, as the map's input type shows. The map then emits only stockMode, and RxJava
        // rejects a null value returned from map.
        return CarmenServiceFactory.createService(ShopService.class)
                .getChainShopStockMode(kdtId)
                .compose(new RemoteTransformer<>(context))
                .map(new Function<ChainShopStockModeResponse, Integer>() {
                    @Override
                    public Integer apply(ChainShopStockModeResponse response) throws Exception {
                        return response.stockMode;
                    }
                });
    }

    public static Observable<Boolean> isInWhiteList(Context context) {
        return CarmenServiceFactory.createService(ShopService.class).isInWhiteList()
                .compose(new RemoteTransformer<>(context))
                .map(new Function<IsInWhiteListResponse, Boolean>() {
                    @Override
                    public Boolean apply(IsInWhiteListResponse response) throws Exception {
                        // Unlike the other helpers, this flag sits one level deeper, under the
                        // body's response field.
                        return response.response.isInWhitelist;
                    }
                });
    }

    public static Observable<Boolean> isShared(Context context) {
        // Subscribing sends the grow-up share add request, not a read-only query. The value
        // emitted is the reply's isShare flag.
        return CarmenServiceFactory.createService(ShopService.class).addGrowUpShare()
                .compose(new RemoteTransformer<>(context))
                .map(new Function<ShopShareResponse, Boolean>() {
                    @Override
                    public Boolean apply(ShopShareResponse response) throws Exception {
                        return response.isShare;
                    }
                });
    }

    public static Observable<Boolean> isShopPlatform(Context context) {
        return CarmenServiceFactory.createService(ShopService.class).isShopPlatform()
                .compose(new RemoteTransformer<>(context))
                .map(new Function<ItemBooleanOnlyResponse, Boolean>() {
                    @Override
                    public Boolean apply(ItemBooleanOnlyResponse response) throws Exception {
                        // The Boolean comes from the body's getResponse accessor.
                        return response.getResponse();
                    }
                });
    }
}
