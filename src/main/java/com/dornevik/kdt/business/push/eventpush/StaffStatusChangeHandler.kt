/*
 * Listens for "staffChange" events on the "staff" channel of the IM event push, decodes each JSON
 * payload and acts on its change type. A "statusOff" change unbinds push and IM, then clears the
 * stored account and starts a fresh login. A "perm" change refetches staff info, stores the
 * derived account level, role type and role list in ShopManager, and then either refreshes
 * permissions or posts to needChanged. subscribeToStaffChanges must run after IMFactory has an
 * instance.
 */
package com.dornevik.kdt.business.push.eventpush

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.LogUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.im.IMManager
import com.dornevik.kdt.medium.permission.StaffResponse
import com.dornevik.kdt.medium.permission.StaffService
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.permission.WscPermissions
import com.dornevik.kdt.medium.remote.ToastObserverWithOption
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.apprevision.util.AppListUtils
import com.youzan.bizperm.PermVerifier
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.push.ZanPush
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.IMFactory
import com.youzan.mobile.zanim.eventpush.IMEventPush
import rx.Subscriber

class StaffStatusChangeHandler(val context: Context) {

    @SuppressLint("CheckResult")
    fun subscribeToStaffChanges() {
        // Throws instead of subscribing when IM is not set up yet, so callers must order this
        // after IM startup.
        if (IMFactory.getInstance() == null) {
            throw RuntimeException("staffChange error,push not ready")
        }
        val observable = IMEventPush
                .observeEvent("staff", "staffChange")
                .map {
                    // A payload Gson cannot parse goes to the error handler, which ends the
                    // subscription, so later events are not handled.
                    Gson().fromJson<StaffChangeContent>(it,
                            object : TypeToken<StaffChangeContent>() {}.type)
                }
                .map { it.changeType }

        observable.subscribe({
            handleByChangeType(it)
        }) {
            it.printStackTrace()
        }

    }

    private fun handleByChangeType(changeType: String) {
        LogUtils.info("staffChange", "push changeType is $changeType")
        // Only "statusOff" and "perm" cause work; any other type is only logged.
        when (changeType) {
            "statusOff" -> logoutCurrentUser()
            "perm" -> fetchLatestUserPermission()
            else -> {}
        }
    }

    private fun fetchLatestUserPermission() {
        // Skipped when no account is logged in or no shop is selected (kdtId 0).
        if (ZanAccount.services().accountStore().isLogin && ShopManager.getKdtId() != 0L) {
            AppListUtils.logInfo("staff info request by push:fetchLatestUserPerm")
            // Account type is captured before the request so a change can be detected once the new
            // level is set.
            val permissionBefore = UserPermissionManage.getUserPermissionManage().getAccountType()
            val service = CarmenServiceFactory.createService(StaffService::class.java).getStaffInfo("wsc")
            service.compose(RemoteTransformer<StaffResponse>(context)).subscribe(object : ToastObserverWithOption<StaffResponse>(context, false) {
                override fun onNext(staffResponse: StaffResponse) {
                    if (staffResponse.response != null) {
                        if (staffResponse.response.roleList != null && staffResponse.response.roleList!!.size > 0) {
                            val roleNameString = staffResponse.response.roleList!![0].roleName
                            var accountlevel = staffResponse.response.roleList!![0].roleType
                            // Only the first role sets the base level, with roleType 8 mapped to
                            // level 0.
                            if (accountlevel == 8) {
                                accountlevel = 0
                            }
                            val fenxiao = ArrayList<StaffResponse.Role>()
                            for (role in staffResponse.response.roleList!!) {
                                if (role.roleType == 4) {
                                    fenxiao.add(role)
                                }
                            }
                            // Any role of type 4 anywhere in the list overrides the first role:
                            // roles of types [8, 4] give level 4, while [8] alone gives 0.
                            val level = if (fenxiao.isEmpty()) accountlevel else 4
                            ShopManager.setAccountLevel(level)
                            // Role type is 1 when the first role is named DEFAULT_ROLE, otherwise
                            // 2.
                            ShopManager.setRoleType(if ("DEFAULT_ROLE" == roleNameString) 1 else 2)

                            ShopManager.updateRoleList(staffResponse.response.roleList!!)

                            UserPermissionManage.getUserPermissionManage().setAccountLevel(ShopManager.getAccountLevel())
                            // When a full refresh is due, updatePermission posts needChanged
                            // itself; otherwise needChanged is posted only if the account type
                            // differs from the value captured at the start.
                            if (UserPermissionManage.getUserPermissionManage().shouldUpdatePermission()) {
                                updatePermission()
                            } else if (UserPermissionManage.getUserPermissionManage().getAccountType() != permissionBefore) {
                                //账户类型变化需要推送
                                UserPermissionManage.getUserPermissionManage().needChanged.postValue(true)
                            }
                        }
                    }

                    // Staff name is saved whenever it is non-empty, even when the role list is
                    // empty.
                    if (staffResponse.response != null && !TextUtils.isEmpty(staffResponse.response.staffName))
                        AccountsManager.setStaffName(staffResponse.response.staffName)
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    private fun logoutCurrentUser() {
        // IM logout starts only after the push token unbind emits. doOnTerminate runs on
        // completion or error, so the local relogin and account clearing happen even if a remote
        // step fails.
        ZanPush.unbindToken(context).flatMap {
            IMManager.logout()
        }.doOnTerminate {
            BaseApplicationLike.instance().logoutDKF()
            BaseApplicationLike.instance().reLogin(context, "", "")
            ZanAccount.services().accountStore().clearAll()
        }.subscribe({

        }) {

        }
    }

    private fun updatePermission() {
        val accessToken = AccountsManager.getToken()
        val kdtid = ShopManager.getKdtId()
        val adminId = AccountsManager.getAdminId()
        // Nothing is cleared or fetched unless a token, a shop id and an admin id are all present.
        if (TextUtils.isEmpty(accessToken) || kdtid == 0L || adminId == 0L) {
            return
        }
        // Cached permissions are dropped before the refetch, so they stay empty if either request
        // fails.
        WscPermissions.clear()
        // Staff permissions are requested only after the business permission refresh emits.
        PermVerifier
                .getInstance()
                .refreshBizPerms(accessToken, true)
                .flatMap {
                    PermVerifier
                            .getInstance()
                            .refreshStaffPerm(accessToken, kdtid.toString(), adminId.toString())
                }
                .subscribe(object : Subscriber<Any>() {
                    // Observers are told to reload only on success; onError posts nothing.
                    override fun onCompleted() {
                        UserPermissionManage.getUserPermissionManage().needChanged.postValue(true)
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(t: Any?) {
                    }

                })
    }

    /**
     * Mirrors the event payload keys; only changeType is read by this handler.
     */
    data class StaffChangeContent(@SerializedName("adminId") val adminId: String,
                                  @SerializedName("changeType") val changeType: String,
                                  @SerializedName("kdtId") val kdtId: String)
}
