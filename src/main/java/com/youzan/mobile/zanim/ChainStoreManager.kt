/*
 * Caches chain-store info fetched from a remote API and answers chain, root-shop and transfer
 * questions from that cache. fetchChainStoreInfo has to run first, and it does nothing when IM is
 * disabled. Until a result arrives, every query returns false or 0.
 */
package com.youzan.mobile.zanim

import android.annotation.SuppressLint
import android.content.Context
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.frontend.conversation.remote.ChainStoreAPI
import com.youzan.mobile.zanim.frontend.conversation.remote.response.ChainStoreResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
object ChainStoreManager {
    /**
     * The request runs on the io scheduler, results are delivered on the main thread, and each
     * wrapper is unwrapped to its response field.
     */
    @JvmStatic
    fun fetchChainStoreObservable(context: Context): Observable<ChainStoreResponse.ChainStoreInfo> =
            chainStoreAPI.getTransfer()
                    .compose(RemoteTransformer(context))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .map { it.response }

    /**
     * Elvis binds tighter than &&, so this is IM enabled and (isWscChain, or false when nothing is
     * cached).
     */
    fun isWscChain(): Boolean =
            isImEnabled()
                    && chainStoreInfo?.isWscChain
                    ?: false

    fun isWscBranchChain(): Boolean =
            isWscChain() &&
                    !isRootShopStore()

    fun isRootShopStore(): Boolean =
            isImEnabled()
                    && chainStoreInfo?.isRootShop
                    ?: false

    /**
     * Unlike the other checks, this one does not test whether IM is enabled.
     */
    fun isTransferShop(): Boolean =
            chainStoreInfo?.isTransfer
                    ?: false

    fun getRootKdtId(): Long =
            chainStoreInfo?.rootKdtId ?: 0

    @SuppressLint("CheckResult")
    fun fetchChainStoreInfo(context: Context) {
        if (!isImEnabled()) {
            return
        }
        // The empty error handler drops failures, so the cache keeps its earlier value, or stays
        // null.
        fetchChainStoreObservable(context)
                .subscribe({ this.chainStoreInfo = it }, { })
    }

    fun isImEnabled(): Boolean =
            isImAvailable()

    private val chainStoreAPI = CarmenServiceFactory.createService(ChainStoreAPI::class.java)

    private var chainStoreInfo: ChainStoreResponse.ChainStoreInfo? = null
}
