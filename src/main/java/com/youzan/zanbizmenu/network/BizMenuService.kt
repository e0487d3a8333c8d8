/*
 * Declares three Retrofit form-encoded POST calls that share a token, namespace and tenant/user
 * ids. Each returns an RxJava Observable that wraps its payload in ResponseData: a
 * string-to-string mapper config, the menu tree as MenuInfo beans, or a Boolean grey flag.
 */
package com.youzan.zanbizmenu.network

import com.youzan.zanbizmenu.bean.MenuInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BizMenuService {

    @POST("youzan.rig.menu.mapperconfig/1.0.0/get")
    @FormUrlEncoded
    fun fetchMapperConfig(@Field("access_token") accessToken:String,
                  @Field("namespace") namespace:String,
                  @Field("platform") platform:Int,
                  @Field("third_tenant_id") kdtId:String,
                  @Field("third_user_id") adminId: String):Observable<ResponseData<Map<String, String>>>

    /**
     * The version field lets the server answer for the client version given by the caller.
     */
    @POST("youzan.rig.menu/1.0.0/get")
    @FormUrlEncoded
    fun fetchMenuList(@Field("access_token") accessToken:String,
                      @Field("namespace") namespace:String,
                      @Field("platform") platform:Int,
                      @Field("third_tenant_id") kdtId: String,
                      @Field("third_user_id") adminId: String,
                      @Field("version") version:String):Observable<ResponseData<List<MenuInfo>>>

    @POST("youzan.rig.gray/1.0.0/get")
    @FormUrlEncoded
    fun fetchGreyFlag(@Field("access_token") accessToken:String,
                      @Field("namespace") namespace:String,
                      @Field("rig_app_source") rigAppSource:String?,
                      @Field("third_tenant_id") kdtId: String,
                      @Field("third_user_id") adminId: String):Observable<ResponseData<Boolean>>
}
