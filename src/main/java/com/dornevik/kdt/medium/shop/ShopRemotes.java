/*
 * Wraps three shop endpoints as RxJava observables. Each method builds the Retrofit ShopService
 * through CarmenServiceFactory, passes the reply through a remote transformer, and maps the parsed
 * body to one Boolean. Subscribers therefore get a single flag or an error.
 */
package com.dornevik.kdt.medium.shop;

import android.content.Context;

import com.google.gson.JsonElement;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.shop.remote.response.IsInWhiteListResponse;
import com.dornevik.kdt.medium.shop.remote.response.ShopShareResponse;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ShopRemotes {

    public static Observable<Boolean> checkHasReleaseTemplate(final Context context) {
        // Fetches wxinfo with accountType 2 and businessType 1 and uses the application instance
        // for the transformer.
        return CarmenServiceFactory.createService(ShopService.class).getWxInfo(2, 1)
                .compose(new RemoteTransformerRx2<CommonJsonObjectResponse>(BaseApplicationLike.appInstance()))
                .map(new Function<CommonJsonObjectResponse, Boolean>() {
                    @Override
                    public Boolean apply(CommonJsonObjectResponse result) throws Exception {
                        // A missing resp or versionInfo maps to false rather than an error.
                        if (result.resp == null || result.resp.get("versionInfo") == null) {
                            return false;
                        }
                        // versionInfo must be a JSON object, since getAsJsonObject throws
                        // otherwise and RxJava passes that exception to the subscriber as an
                        // error.
                        JsonElement needRelease = result.resp.getAsJsonObject("versionInfo").get("releaseTemplateId");
                        if (needRelease != null) {
                            // Example: a releaseTemplateId of 15 gives true, while 0 or a negative
                            // id gives false; getAsLong throws if the value is not a number.
                            return (needRelease.getAsLong() > 0);
                        }
                        return false;
                    }
                });
    }

    public static Observable<Boolean> isInWhiteList(Context context) {
        return CarmenServiceFactory.createService(ShopService.class).checkInWhitelist()
                .compose(new RemoteTransformer<IsInWhiteListResponse>(context))
                .map(new Function<IsInWhiteListResponse, Boolean>() {
                    @Override
                    public Boolean apply(IsInWhiteListResponse result) throws Exception {
                        // Passes the response's inWhitelist field straight through as the emitted
                        // flag.
                        return result.response.inWhitelist;
                    }
                });
    }

    /**
     * 获取分享状态接口
     */
    public static Observable<Boolean> isShareEnabled(Context context) {
        return CarmenServiceFactory.createService(ShopService.class).addShareGrowUp()
                .compose(new RemoteTransformer<ShopShareResponse>(context))
                .map(new Function<ShopShareResponse, Boolean>() {
                    @Override
                    public Boolean apply(ShopShareResponse result) throws Exception {
                        // Emits the isShare field of the parsed reply.
                        return result.isShare;
                    }
                });
    }
    /**
     * Each method returns Observable<Response<T>>, so the transformers receive the whole HTTP
     * response and not only the body.
     */
    public interface ShopService {
        @GET("wsc.app.shop/1.0.0/wxinfo")
        Observable<Response<CommonJsonObjectResponse>> getWxInfo(
                @Query("accountType") int accountType,
                @Query("businessType") int businessType
        );

        @GET("kdt.scrm.isInWhitelist/1.0.0/get")
        Observable<Response<IsInWhiteListResponse>> checkInWhitelist();

        @GET("youzan.sop.grow.up.share/1.0.0/add")
        Observable<Response<ShopShareResponse>> addShareGrowUp();

    }
}
