/*
 * Retrofit interface for customer profile lookups. Two variants query the same base-info path, one
 * by buyer id and one by fans id plus type, and both decode into FansInfoResponse.
 */
package com.dornevik.kdt.business.cards.remote;

import com.dornevik.kdt.business.cards.remote.response.FansInfoResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserService {

    @GET("kdt.crm.user.info/1.0.0/base")
    Observable<Response<FansInfoResponse>> getFansBaseInfo(@Query("buyer_id") String fanOpenUserId);

    @GET("kdt.crm.user.info/1.0.0/base")
    Observable<Response<FansInfoResponse>> getFansBaseInfoByType(@Query("fans_id") String fansId, @Query("fans_type") String fansType);

    /**
     * The "." path resolves to the Retrofit base URL itself, so the map entries, sent as query
     * parameters, alone shape the request.
     */
    @GET(".")
    Observable<Response<CommonJsonObjectResponse>> queryWithParams(@QueryMap HashMap<String, String> field);

}
