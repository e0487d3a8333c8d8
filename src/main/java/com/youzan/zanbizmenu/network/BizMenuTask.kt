/*
 * Refreshes the menu data for the current tenant and user by starting the menu, mapper config and
 * grey flag requests together on IO threads. Each request saves its successful result through
 * DBManager as a side effect before zip combines the three streams, so callers read the outcome
 * from the database rather than from the emitted values. The returned Observable emits true once
 * all three have emitted and false when ids are missing or any request errors.
 */
package com.youzan.zanbizmenu.network

import android.annotation.SuppressLint
import com.youzan.zanbizmenu.Biz
import com.youzan.zanbizmenu.ConfigCenter
import com.youzan.zanbizmenu.bean.MenuInfo
import com.youzan.zanbizmenu.db.DBManager
import com.youzan.zanbizmenu.utils.ZanBizMenuLogUtil
import com.youzan.zanbizmenu.utils.toJson
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
internal object BizMenuTask {
    @JvmStatic
    fun refreshMenu(accessToken: String, versionName: String): Observable<Boolean> {
        // Without a dataGetter or its ids, it emits false at once and sends no request.
        val kdtId = ConfigCenter.dataGetter?.kdtId ?: return Observable.just(false)
        val adminId = ConfigCenter.dataGetter?.adminId ?: return Observable.just(false)
        // zip waits for one item from each source and ignores their values. true means all three
        // replied, not that their isSuccess checks passed.
        return Observable.zip(
                loadMenuInfo(accessToken, kdtId, adminId, versionName),
                loadMapperConfig(accessToken, kdtId, adminId),
                loadGreyList(accessToken, kdtId, adminId),
                Function3<List<MenuInfo>, Any, Any, Boolean> { _, _, _ ->
                    return@Function3 true
                }
        )
            .onErrorResumeNext(Function { Observable.just(false) })
    }

    @JvmStatic
    private fun loadMapperConfig(accessToken: String, kdtId: String, adminId: String): Observable<Map<String,String>> {
        return HttpUtil.createOauthEntry(BizMenuService::class.java)
            .fetchMapperConfig(accessToken, "np_yz_shop", ConfigCenter.platform.code, kdtId, adminId)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext {
                // A failed response is not saved, but it still emits downstream as an empty map.
                if (it.isSuccess()) {
                    DBManager.savePermMapping(it.response)
                }
            }
            .map { it.response ?: emptyMap()}


    }

    @JvmStatic
    private fun loadMenuInfo(accessToken: String, kdtId: String, adminId: String, version: String): Observable<List<MenuInfo>> {
        return HttpUtil.createOauthEntry(BizMenuService::class.java)
            .fetchMenuList(accessToken, "np_yz_shop", ConfigCenter.platform.code, kdtId, adminId, version)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext {
                // As with the mapper config, a failed response only skips the save and still emits
                // an empty list.
                if (it.isSuccess()) {
                    DBManager.saveMenuInfo(it.response)
                }
            }
            .map { it.response ?: emptyList() }
    }

    @JvmStatic
    private fun loadGreyList(accessToken: String, kdtId: String, adminId: String): Observable<Boolean> {
        return HttpUtil.createOauthEntry(BizMenuService::class.java)
                .fetchGreyFlag(accessToken, "np_yz_shop", ConfigCenter.dataGetter?.token, kdtId, adminId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext {
                    // When the request fails, the stored grey flag depends on the business line:
                    // true for RETAIL, false otherwise. The early return skips the save below, yet
                    // map still emits response or false.
                    if (!it.isSuccess()) {
                        ZanBizMenuLogUtil.log("BizMenuTask", "灰度接口拉取失败:${it.toJson()}")
                        if (ConfigCenter.biz == Biz.RETAIL) {
                            DBManager.saveShopGrey(kdtId, true)
                        } else {
                            DBManager.saveShopGrey(kdtId, false)
                        }
                        return@doOnNext
                    }
                    // A successful response with a null payload is stored as false.
                    DBManager.saveShopGrey(kdtId, it.response ?: false)
                }
                .map { it.response ?: false }
    }
}
