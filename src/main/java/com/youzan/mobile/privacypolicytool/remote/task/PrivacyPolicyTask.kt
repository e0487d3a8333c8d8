package com.youzan.mobile.privacypolicytool.remote.task

import android.app.Application
import android.content.Context
import com.youzan.mobile.privacypolicytool.YzPrivacyPolicyModule
import com.youzan.mobile.privacypolicytool.remote.service.PrivacyPolicyService
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import io.reactivex.Observable

/**
 * The privacy-policy requests; results arrive on the main thread.
 */
class PrivacyPolicyTask {

    private val service: PrivacyPolicyService by lazy {
        CarmenServiceFactory.createService(PrivacyPolicyService::class.java)
    }

    /**
     * Emits whether the policy changed since the user agreed; false without an application.
     */
    fun needUpdatePrivacyPolicy(application: Application?): Observable<Boolean> {
        if (application == null) {
            return Observable.just(false)
        }
        return service.needUpdate(YzPrivacyPolicyModule.appName ?: "")
                .compose(RemoteTransformer(application))
                .map { it.response }
    }

    /**
     * Records the user's agreement to the policy at url (type: 3 for an updated policy).
     */
    fun agreePrivacyPolicy(context: Context?, url: String, type: Int): Observable<Boolean> {
        val ctx = context ?: YzPrivacyPolicyModule.application
                ?: return Observable.error(IllegalStateException("no context"))
        return service.agree(YzPrivacyPolicyModule.appName ?: "", url, type)
                .compose(RemoteTransformer(ctx))
                .map { it.response }
    }
}
