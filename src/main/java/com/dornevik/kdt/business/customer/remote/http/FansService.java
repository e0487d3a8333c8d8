package com.dornevik.kdt.business.customer.remote.http;

import com.dornevik.kdt.business.customer.remote.http.response.SearchResultResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Searching the shop's fans (customers) from the message screens.
 */
public interface FansService {

    /**
     * @param q     the keyword (name, nickname or phone)
     * @param limit how many matches to return at most
     */
    @GET("courier.counseling/1.0.0/searchFansFlat")
    Observable<Response<SearchResultResponse>> searchFans(@Query("q") String q, @Query("limit") int limit);
}
