package com.youzan.mobile.zanim.remote;

import com.youzan.mobile.remote.response.CarmenListResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The ids whose conversations count towards the unread badge, as the message gateway lists them.
 */
public interface UnreadWhiteListService {

    @GET("youzan.message.unread.whitelist/1.0.0/get")
    Observable<CarmenListResponse<Long>> getUnreadWhiteList();
}
