package com.dornevik.kdt.business.user.remote;

import com.dornevik.kdt.business.user.remote.response.MemberLevelResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description : 会员卡相关接口
 *
 */

public interface MemberCardService {
    //获取等级卡
    @GET("kdt.membercard.freecards/1.0.0/get?order=asc&order_by=list_order&page_size=20")
    Observable<Response<MemberLevelResponse>> getFreeCards(@Query("page") int page);
}
