package com.dornevik.kdt.medium.permission;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Returns the raw retrofit Response so callers can read HTTP status as well as the body.
 */
public interface StaffService {
    @GET("wsc.staff.detail/1.0.0/get")
    Observable<Response<StaffResponse>> getStaffDetail(@Query("biz") String biz);

    /** The same staff detail, under the name the staff-info callers use. */
    @GET("wsc.staff.detail/1.0.0/get")
    Observable<Response<StaffResponse>> getStaffInfo(@Query("biz") String biz);
}
