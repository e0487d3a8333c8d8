/*
 * Refreshes the business and staff permissions for the signed-in account and selected shop.
 * fetchBizPermission reads the access token, shop id and account id from the account and shop
 * supports registered in CoreSupport. When all three are present, it empties WscPermissions and
 * then chains two PermVerifier requests: first the business refresh, then the staff refresh.
 * Results are only logged, and errors are only printed.
 */
package com.youzan.mobile.support.wsc.impl.permission

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.dornevik.kdt.medium.permission.WscPermissions
import com.youzan.bizperm.PermVerifier
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.support.wsc.account.IAccountSupport
import com.youzan.mobile.support.wsc.permission.IBizPermission
import com.youzan.mobile.support.wsc.shop.IShopSupport
import rx.Subscriber

/**
 * 业务权限的实现类
 */
internal object BizPermissionImpl : IBizPermission {

    /**
     * 在已登录且已选择店铺时，刷新业务权限和员工权限
     */
    fun fetchBizPermission() {
        // A missing support or value becomes null or 0, and either one stops the refresh at the
        // check below.
        val token = CoreSupport.getSupport(IAccountSupport::class.java)?.getAccessToken()
        val shopId = CoreSupport.getSupport(IShopSupport::class.java)?.getShopId() ?: 0L
        val accountId = CoreSupport.getSupport(IAccountSupport::class.java)?.getAccountId() ?: 0L
        if (!TextUtils.isEmpty(token) && shopId != 0L && accountId != 0L) {
            Log.e("wsc_biz_permission", "adminId:$accountId, kdtId:$shopId")
            // The cache is emptied before either request starts, not after they return.
            WscPermissions.clearPermissions()
            // Through flatMap, the staff refresh starts once for each item the business refresh
            // emits. If the business refresh fails, the staff refresh never runs.
            PermVerifier.getInstance()
                .refreshBizPerms(token!!, true)
                .flatMap { (PermVerifier.getInstance().refreshStaffPerm(token, shopId.toString(), accountId.toString())) }
                .subscribe(object : Subscriber<Any?>() {
                    override fun onCompleted() {
                    }

                    // Failures from either request end up here and are only printed.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                    }

                    // Each emitted result is serialised to JSON and logged. Nothing is stored.
                    override fun onNext(t: Any?) {
                        Log.e("wsc_biz_permission", "result:${Gson().toJson(t)}")
                    }

                })
        }
    }

}
