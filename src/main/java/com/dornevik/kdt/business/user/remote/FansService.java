package com.dornevik.kdt.business.user.remote;

import com.dornevik.kdt.business.user.remote.response.BooleanResultResponse;
import com.dornevik.kdt.business.user.remote.response.CustomerDetailResponse;
import com.dornevik.kdt.business.user.remote.response.CustomerRemarkUpdateResponse;
import com.dornevik.kdt.business.user.remote.response.FansBasicInfoResponse;
import com.dornevik.kdt.business.user.remote.response.FansBehaviorDetailResponse;
import com.dornevik.kdt.business.user.remote.response.FansBehaviorResponse;
import com.dornevik.kdt.business.user.remote.response.FansDetailResponse;
import com.dornevik.kdt.business.user.remote.response.FenxiaoFansResponse;
import com.dornevik.kdt.business.user.remote.response.SearchResultResponse;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Description :粉丝相关api
 *
 */

public interface FansService {

    /**
     * 获取粉丝行为轨迹
     *
     * @param type     粉丝类型，全网用户0，店铺粉丝1，商业员粉丝2
     * @param yzUid    有赞ID
     * @param kdtId    店铺kdtId
     * @param storeId  商业员id
     * @param logTime  分页参数
     * @param isNext   加载类型，true下一页，false刷新
     * @param pageSize 分页每页的条数
     */
    @GET("wsc.app.customer.behavior.detail/1.0.0/get")
    Observable<Response<FansBehaviorDetailResponse>> getBehaviorDetail(@Query("type") int type,
                                                                       @Query("yzUid") long yzUid,
                                                                       @Query("kdtId") long kdtId,
                                                                       @Query("storeId") long storeId,
                                                                       @Query("logTime") Long logTime,
                                                                       @Query("isNext") boolean isNext,
                                                                       @Query("pageSize") int pageSize);


    /**
     * 加载粉丝的的可能兴趣
     *
     * @param yzUid   有赞ID
     * @param kdtId   店铺kdtId
     * @param storeId 商业员id
     */
    @GET("wsc.app.customer.interested.info/1.0.0/get")
    Observable<Response<FansBehaviorResponse>> getInterestedInfo(@Query("yzUid") long yzUid,
                                                                 @Query("kdtId") long kdtId,
                                                                 @Query("storeId") long storeId);

    /**
     * 修改粉丝备注名
     *
     * @param fansId fansId
     * @param yzUid  有赞ID
     * @param remark 备注
     */
    @GET("wsc.app.customer.detail/1.0.0/remark")
    Observable<Response<CustomerRemarkUpdateResponse>> updateRemark(@Query("fansId") Long fansId, @Query("yzUid") Long yzUid, @Query("remark") String remark);

    /**
     * 修改基本信息
     *
     * @param fansId   fansId
     * @param fansType fansType
     * @param buyerId  buyerId
     */
    @GET("wsc.app.customer.detail.base.info/1.0.0/update")
    Observable<Response<BooleanResultResponse>> updateBasicInfo(@Query("fansId") String fansId, @Query("fansType") int fansType, @Query("buyerId") String buyerId, @Query("data") String data);

    /**
     * 获取粉丝信息
     */
    @GET("wsc.app.customer.detail/1.0.0/get")
    Observable<Response<CustomerDetailResponse>> getCustomerDetail(@Query("fansId") String fansId,
                                                                   @Query("fansType") String fansType,
                                                                   @Query("buyerId") String buyerId);


    /**
     * 获取分销商信息
     *
     * @param sellerKdtId seller_kdt_id 分销商主账户ID
     * @return 分销商信息
     */

    @GET("kdt.fenxiao.supplier.seller.team/1.0.0/get")
    rx.Observable<Response<FenxiaoFansResponse>> getFenxiaoSellerTeam(@Query("seller_kdt_id") long sellerKdtId);


    /**
     * 获取粉丝基本信息
     *
     * @param fansId   fansId
     * @param fansType fansType  用户类型：
     *                 0-全网用户
     *                 1-店铺粉丝   kdt_id
     *                 2-商业员粉丝  kdt_id+business_id
     * @param buyerId  buyer_id 全网用户id
     */
    @GET("wsc.app.customer.detail.base.info/1.0.0/get")
    rx.Observable<Response<FansBasicInfoResponse>> getBasicInfo(@Query("fansId") String fansId,
                                                                @Query("fansType") int fansType,
                                                                @Query("buyerId") String buyerId);


    /**
     * 获取粉丝信息
     *
     * @param fansId fans_id 粉丝id
     * @return 粉丝信息
     */

    @GET("wsc.crm.user.info/1.0.0/summary")
    rx.Observable<Response<FansDetailResponse>> getFansSummary(@Query("fans_id") long fansId, @Query("fans_type") int fanstype);


    /**
     * 搜索粉丝
     *
     * @param q        查询关键词
     * @param fansType 粉丝类型 0全网用户 1本店粉丝
     * @param limit    分页条数
     * @param offset   页偏移量
     */
    @GET("courier.counseling/1.0.0/searchFansFlat")
    rx.Observable<Response<SearchResultResponse>> searchFans(@Query("q") String q,
                                                             @Query("fans_type") int fansType,
                                                             @Query("limit") int limit,
                                                             @Query("offset") int offset);


    /**
     * 获取全网粉丝信息
     *
     * @param buyerId 粉丝Id
     * @return 粉丝信息
     */

    @GET("wsc.crm.user.info/1.0.0/summary")
    rx.Observable<Response<FansDetailResponse>> getBuyerSummary(@Query("buyer_id") long buyerId);

}
