package com.youzan.mobile.privacypolicytool.remote.service

import com.youzan.mobile.privacypolicytool.remote.response.PrivacyPolicyAgreeResponse
import com.youzan.mobile.privacypolicytool.remote.response.PrivacyPolicyUpdateResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Privacy-policy calls of the gateway (signed-in user).
 */
interface PrivacyPolicyService {

    /**
     * Whether the policy changed since the user last agreed.
     */
    @GET("youzan.privacy.policy/1.0.0/needupdate")
    fun needUpdate(@Query("app_name") appName: String): Observable<Response<PrivacyPolicyUpdateResponse>>

    /**
     * Records that the user agreed to the policy at url.
     */
    @FormUrlEncoded
    @POST("youzan.privacy.policy/1.0.0/agree")
    fun agree(@Field("app_name") appName: String,
              @Field("policy_url") policyUrl: String,
              @Field("type") type: Int): Observable<Response<PrivacyPolicyAgreeResponse>>
}
