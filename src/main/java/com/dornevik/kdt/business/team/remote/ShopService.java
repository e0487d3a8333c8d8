/*
 * Declares the Retrofit endpoints used by the shop and team features: shop and chain-shop lists
 * and switching, store and product lists, shop creation with a captcha, addresses, regions,
 * certification, payment switches, quick-settle queries and refunds. Each method returns an
 * Observable of retrofit2 Response, so subscribers get the HTTP status and headers along with the
 * parsed body. Some methods use RxJava 1 rx.Observable and others RxJava 2
 * io.reactivex.Observable, so the Retrofit instance needs call adapters for both. GET methods send
 * their arguments as query parameters, and @FormUrlEncoded POST methods send them as form fields,
 * either one by one or from a map.
 */
package com.dornevik.kdt.business.team.remote;

import com.dornevik.kdt.business.team.component.area.AreasResponse;
import com.dornevik.kdt.business.team.remote.response.AddressUpdateResponse;
import com.dornevik.kdt.business.team.remote.response.BusinessScopeResponse;
import com.dornevik.kdt.business.team.remote.response.CaptchaResponse;
import com.dornevik.kdt.business.team.remote.response.CertificationDetailResponse;
import com.dornevik.kdt.business.team.remote.response.CertificationResponse;
import com.dornevik.kdt.business.team.remote.response.ChainShopListResponse;
import com.dornevik.kdt.business.team.remote.response.ChooseResultResponse;
import com.dornevik.kdt.business.team.remote.response.CreateShopResponse;
import com.dornevik.kdt.business.team.remote.response.MobileAreaCodeListResponse;
import com.dornevik.kdt.business.team.remote.response.PaymentChangeResponse;
import com.dornevik.kdt.business.team.remote.response.PaymentResponse;
import com.dornevik.kdt.business.team.remote.response.PersonalWeixinCertResponse;
import com.dornevik.kdt.business.team.remote.response.QuickSettleStatusResponse;
import com.dornevik.kdt.business.team.remote.response.QuickSettleUpgradeResponse;
import com.dornevik.kdt.business.team.remote.response.ReturnDetailResponse;
import com.dornevik.kdt.business.team.remote.response.RoleListResponse;
import com.dornevik.kdt.business.team.remote.response.ShopAddressListResponse;
import com.dornevik.kdt.business.team.remote.response.ShopAddressResponse;
import com.dornevik.kdt.business.team.remote.response.ShopCertifyFilterResponse;
import com.dornevik.kdt.business.team.remote.response.ShopCertifyStatusResponse;
import com.dornevik.kdt.business.team.remote.response.ShopInfoResponse;
import com.dornevik.kdt.business.team.remote.response.ShopListResponse;
import com.dornevik.kdt.business.team.remote.response.ShopProdsResponse;
import com.dornevik.kdt.business.team.remote.response.ShopSimplifyResponse;
import com.dornevik.kdt.business.team.remote.response.StoreListResponse;
import com.dornevik.kdt.business.team.remote.response.ValidateShopLimitResponse;
import com.dornevik.kdt.medium.remote.response.CarmenBooleanResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.shop.remote.response.ReturnResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The paths are relative, so Retrofit resolves them against the base URL of whichever Retrofit
 * instance creates this interface.
 */
public interface ShopService {

    /**
     * The Java parameter modal is sent as the form field "type", and state is sent as an int; this
     * is the RxJava 1 form.
     */
    @POST("pay.account.payswitch/1.0.0/change")
    @FormUrlEncoded
    rx.Observable<Response<PaymentChangeResponse>> changePaymentState(
            @Field("type") String modal,
            @Field("state") int state,
            @Field("kdt_id") long kdtId
    );


    /**
     * 查询快捷结算服务状态
    */
    @GET("youzan.pay.credit.prod.quick.manage/1.0.0/queryServiceStatus")
    Observable<Response<QuickSettleStatusResponse>> queryQuickSettleStatus(
            @Query("kdt_id") long kdtId,
            @Query("operator_id") long operatorId
    );

    /**
     * The perpage and page arguments go out as pageSize and pageNo, unlike getShopProds, which
     * keeps perpage and page.
     */
    @GET("wsc.app.multistore.list/1.0.0/get")
    Observable<Response<StoreListResponse>> getStoreList(
            @Query("pageSize") int perpage,
            @Query("pageNo") int page,
            @Query("keyword") String keyword
    );

    /**
     * Takes no arguments, so the server picks the shop, presumably from the session.
     */
    @GET("wsc.app.shop.simplify/1.0.0/get")
    Observable<Response<ShopSimplifyResponse>> getShopSimplify();

    @GET("wsc.app.shop.teams.prods/1.0.0/get")
    Observable<Response<ShopProdsResponse>> getShopProds(
            @Query("perpage") int perpage,
            @Query("page") int page,
            @Query("keyword") String keyword
    );

    /**
     * type=android and add_status=true are fixed in the path, and Retrofit appends version to that
     * query. For example, "5.0" yields ...get?type=android&add_status=true&version=5.0.
     */
    @GET("kdt.shop/1.0.0/get?type=android&add_status=true")
    rx.Observable<Response<ShopInfoResponse>> getShopInfo(
            @Query("version") String appVersion
    );

    /**
     * Same paging and keyword parameters as getShopList, but it calls a different service.
     */
    @GET("kdtpartner.account.teams/1.0.0/get")
    Observable<Response<ShopListResponse>> getTeamShops(
            @Query("perpage") int perpage,
            @Query("page") int page,
            @Query("keyword") String keyword
    );

    @GET("wsc.app.shop.teams/2.0.0/get")
    Observable<Response<ShopListResponse>> getShopList(
            @Query("perpage") int perpage,
            @Query("page") int page,
            @Query("keyword") String keyword
    );

    /**
     * Sends both kdt_id and version as query parameters; the result type is shared with
     * switchChainShop.
     */
    @GET("wsc.shop/1.0.0/choose")
    Observable<Response<ChooseResultResponse>> chooseShop(
            @Query("kdt_id") long kdtId,
            @Query("version") String version
    );

    /**
     * biz=wsc is fixed in the path, and the Java kdtId is sent as targetKdtId.
     */
    @GET("wsc.shop.chain/1.0.0/switch?biz=wsc")
    Observable<Response<ChooseResultResponse>> switchChainShop(
            @Query("targetKdtId") long kdtId
    );

    /**
     * Returns a generic JSON object response instead of a typed body.
     */
    @GET("wsc.app.shop/1.0.0/wxinfo")
    Observable<Response<CommonJsonObjectResponse>> getWxInfo(
            @Query("accountType") int accountType,
            @Query("businessType") int businessType
    );

    /**
     * pageNum receives the Java argument named page. This is the same endpoint as searchChainShops
     * without shopName.
     */
    @GET("wsc.shop.chain/1.0.0/search")
    Observable<Response<ChainShopListResponse>> getChainShopList(
            @Query("kdtId") long kdtId,
            @Query("pageSize") int pageSize,
            @Query("pageNum") int page
    );

    @GET("wsc.shop.chain/1.0.0/search")
    Observable<Response<ChainShopListResponse>> searchChainShops(
            @Query("kdtId") long kdtId,
            @Query("pageSize") int pageSize,
            @Query("pageNum") int page,
            @Query("shopName") String shopName
    );

    /**
     * 查询快捷结算升级信息
     * @param kdtId 店铺id
     * @param operatorId 操作人id
     */
    @GET("youzan.pay.credit.prod.quick.upgrade/1.0.0/queryUpgradeInfo")
    Observable<Response<QuickSettleUpgradeResponse>> queryUpgradeInfo(
            @Query("kdt_id") long kdtId,
            @Query("operator_id") long operatorId
    );

    /**
     * 更新SID
     */
    @GET("wsc.app.shop.sid/1.0.0/update")
    Observable<Response<CarmenBooleanResponse>> updateShopSid(
            @Query("kdt_id") long kdtId,
            @Query("sid") String sid
    );

    /**
     * Same path as updateShopSid but without kdt_id, so the server works out the shop on its own.
     */
    @GET("wsc.app.shop.sid/1.0.0/update")
    Observable<Response<CarmenBooleanResponse>> updateSid(
            @Query("sid") String sid);

    /**
     * Role list paging uses pageSize and pageNo.
     */
    @GET("wsc.app.shop.admin.roles/1.0.0/get")
    Observable<Response<RoleListResponse>> getRoleList(
            @Query("pageSize") int pageSize,
            @Query("pageNo") int pageNo
    );

    /**
     * Every field, including latitude and longitude, is a String, so callers format the
     * coordinates themselves.
     */
    @FormUrlEncoded
    @POST("wsc.app.chain.shop.lite/1.0.0/create")
    Observable<Response<CreateShopResponse>> createChainShopLite(
            @Field("shopName") String shopName,
            @Field("province") String province,
            @Field("city") String city,
            @Field("county") String county,
            @Field("countyId") String countyId,
            @Field("address") String address,
            @Field("businessId") String businessId,
            @Field("latitude") String latitude,
            @Field("longitude") String longitude
    );

    /**
     * Checks the shop-creation limit for a mobile number; it uses the same service family as
     * createTeamShop.
     */
    @FormUrlEncoded
    @POST("youzan.team.wsc/3.0.0/valid")
    Observable<Response<ValidateShopLimitResponse>> validateShopLimit(
            @Field("mobile") String mobile
    );

    /**
     * The Java names are mapped to the server names, so shopName goes out as team_name, businessId
     * as business and captcha as image_captcha. skipInit is sent as an int.
     */
    @FormUrlEncoded
    @POST("youzan.team.wsc/3.0.0/create")
    Observable<Response<CreateShopResponse>> createTeamShop(
            @Field("team_name") String shopName,
            @Field("business") String businessId,
            @Field("province") String province,
            @Field("city") String city,
            @Field("area") String area,
            @Field("address") String address,
            @Field("county_id") String countyId,
            @Field("company_name") String companyName,
            @Field("skip_init") int skipInit,
            @Field("mobile") String mobile,
            @Field("image_captcha") String captcha
    );

    /**
     * Requests an image captcha for a mobile number; the result feeds the image_captcha field of
     * createTeamShop.
     */
    @FormUrlEncoded
    @POST("youzan.captcha/3.0.0/create")
    rx.Observable<Response<CaptchaResponse>> createCaptcha(
            @Field("mobile") String mobile
    );

    /**
     * Same response type as getAddressCountryCodes, but a different service supplies it.
     */
    @GET("youzan.shop.address.countrycode/3.0.0/list")
    rx.Observable<Response<MobileAreaCodeListResponse>> getMobileAreaCodeList();

    @GET("wsc.app.shop.address.countrycode/1.0.0/list")
    rx.Observable<Response<MobileAreaCodeListResponse>> getAddressCountryCodes();

    /**
     * Paged address list of the given type from the wsc.app service. getKdtShopAddressList takes
     * the same parameters on the kdt service.
     */
    @GET("wsc.app.shop.addresses/1.0.0/get")
    rx.Observable<Response<ShopAddressListResponse>> getShopAddressList(
            @Query("type") String type,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    /**
     * Reads one address by id from the wsc.app service, while getShopAddressDetail reads from the
     * kdt service. Both return ShopAddressResponse.
     */
    @GET("wsc.app.shop.address/1.0.0/get")
    rx.Observable<Response<ShopAddressResponse>> getWscShopAddress(
            @Query("id") long id
    );

    @GET("kdt.shop.address/1.0.0/get")
    rx.Observable<Response<ShopAddressResponse>> getShopAddressDetail(
            @Query("id") long id
    );

    /**
     * Same query parameters and response type as getShopAddressList.
     */
    @GET("kdt.shop.addresses/1.0.0/get")
    rx.Observable<Response<ShopAddressListResponse>> getKdtShopAddressList(
            @Query("type") String type,
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    /**
     * Takes no arguments, unlike getShopCategory, which sends appFrom.
     */
    @GET("kdtpartner.account.team.category/1.0.0/get")
    rx.Observable<Response<BusinessScopeResponse>> getBusinessScopeCategory();

    @GET("wsc.app.shop.team/1.0.0/category")
    rx.Observable<Response<BusinessScopeResponse>> getShopCategory(
            @Query("appFrom") int appFrom
    );

    /**
     * A generic adapter call: the caller picks the target through method, service and version and
     * puts the payload in biz_content.
     */
    @FormUrlEncoded
    @POST("youzan.pay.adapter/1.0.0/invoke")
    Observable<Response<ShopCertifyStatusResponse>> getShopCertifyStatus(
            @Field("biz_content") String biz_content,
            @Field("method") String method,
            @Field("service") String service,
            @Field("version") String version
    );

    /**
     * Same adapter endpoint and fields as getShopCertifyStatus, parsed as a different response
     * type.
     */
    @FormUrlEncoded
    @POST("youzan.pay.adapter/1.0.0/invoke")
    Observable<Response<ShopCertifyFilterResponse>> getShopCertifyFilter(
            @Field("biz_content") String biz_content,
            @Field("method") String method,
            @Field("service") String service,
            @Field("version") String version
    );

    /**
     * Certification details are read by kdt_id alone.
     */
    @GET("wsc.shop.certification.group/1.0.0/get")
    rx.Observable<Response<CertificationDetailResponse>> getCertificationDetail(
            @Query("kdt_id") long kdtId
    );

    @FormUrlEncoded
    @POST("wsc.shop.certification.group/1.0.0/submit")
    rx.Observable<Response<CertificationResponse>> submitCertification(
            @FieldMap Map<String, String> options
    );

    /**
     * Same submit endpoint as submitCertification; only the parsed response type differs.
     */
    @FormUrlEncoded
    @POST("wsc.shop.certification.group/1.0.0/submit")
    rx.Observable<Response<PersonalWeixinCertResponse>> submitPersonalWeixinCert(
            @FieldMap Map<String, String> options
    );

    /**
     * Updates an address on the wsc.app service. updateKdtShopAddress sends the same kind of map
     * to the kdt service.
     */
    @FormUrlEncoded
    @POST("wsc.app.shop.address/1.0.0/update")
    rx.Observable<Response<AddressUpdateResponse>> updateShopAddress(
            @FieldMap Map<String, String> options
    );

    /**
     * The kdt counterpart of updateShopAddress, with the same AddressUpdateResponse result.
     */
    @FormUrlEncoded
    @POST("kdt.shop.address/1.0.0/update")
    rx.Observable<Response<AddressUpdateResponse>> updateKdtShopAddress(
            @FieldMap Map<String, String> options
    );

    /**
     * Adds an address through the wsc.app service. addKdtShopAddress does the same on the kdt
     * service.
     */
    @FormUrlEncoded
    @POST("wsc.app.shop.address/1.0.0/add")
    rx.Observable<Response<AddressUpdateResponse>> addWscShopAddress(
            @FieldMap Map<String, String> options
    );

    /**
     * The kdt counterpart of addWscShopAddress.
     */
    @FormUrlEncoded
    @POST("kdt.shop.address/1.0.0/add")
    rx.Observable<Response<AddressUpdateResponse>> addKdtShopAddress(
            @FieldMap Map<String, String> options
    );

    /**
     * Deletes by id on the kdt service only, and reuses the address update response type.
     */
    @FormUrlEncoded
    @POST("kdt.shop.address/1.0.0/delete")
    rx.Observable<Response<AddressUpdateResponse>> deleteShopAddress(
            @Field("id") long id
    );

    /**
     * A form POST for region data whose parameter type is a concrete HashMap, so callers cannot
     * pass other Map types. The methods that follow send kdt_id and refund_id as Strings rather
     * than longs, and the return-agreement call posts a field map.
     */
    @FormUrlEncoded
    @POST("kdt.regions/1.0.0/get")
    rx.Observable<Response<AreasResponse>> getAreas(
            @FieldMap HashMap<String, String> options
    );

    /**
     * 获取商家支付开关状态
     */
    @GET("pay.account.payswtich/1.0.0/get")
    rx.Observable<Response<PaymentResponse>> getPaymentSwitch(
            @Query("kdt_id") String kdtId
    );

    /**
     * 获得退货和退款详情
     */
    @GET("youzan.trade.refund/3.0.0/get")
    rx.Observable<Response<ReturnDetailResponse>> getReturnDetail(
            @Query("refund_id") String refundId
    );

    /**
     * 同意退货
     */
    @POST("youzan.trade.returngoods/3.0.0/agree")
    @FormUrlEncoded
    rx.Observable<Response<ReturnResponse>> agreeReturn(
            @FieldMap Map<String, String> data
    );
}
