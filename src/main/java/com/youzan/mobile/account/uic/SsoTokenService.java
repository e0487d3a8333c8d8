package com.youzan.mobile.account.uic;

import com.youzan.mobile.account.model.SessionModel;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.TokenModel;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 所有SSO接口服务
 */
public interface SsoTokenService {


    /**
     * 初始化token
     *
     * @param clientId     ClientId
     * @param clientSecret ClientSecret
     * @return ResponseModel
     */
    @FormUrlEncoded
    @POST("sso/open/initToken")
    Observable<Response<SSOResponse<TokenModel>>> fetchInitToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret);

    /**
     * 登录
     *
     * @return ResponseModel
     */
    @FormUrlEncoded
    @POST("sso/yzApp/login")
    Observable<Response<SSOResponse<SignInModel>>> signIn(@FieldMap Map<String, String> map);

    /**
     * 登录
     *
     * @return {@link SignInModel}
     */
    @FormUrlEncoded
    @POST("access/yzapp/login/captcha")
    Observable<Response<SSOResponse<SignInModel>>> signInByCaptcha(@FieldMap Map<String, String> map);

    /**
     * 刷新Id
     *
     * @param token accessToken
     * @return SSOResponse with SessionId
     */
    @FormUrlEncoded
    @POST("sso/yzApp/refreshSession")
    Observable<Response<SSOResponse<SessionModel>>> refreshSessionId(@FieldMap Map<String, String> token);


    /**
     * 刷新AccessToken
     *
     * @return SSOResponse with SignInModel
     */
    @FormUrlEncoded
    @POST("sso/yzApp/refreshLogin")
    Observable<Response<SSOResponse<SignInModel>>> refreshToken(@FieldMap Map<String, String> map);
}
