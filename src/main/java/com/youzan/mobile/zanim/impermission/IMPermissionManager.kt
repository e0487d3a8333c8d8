package com.youzan.mobile.zanim.impermission

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log

import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer
import com.youzan.mobile.zanim.ZanIMManager
import com.youzan.mobile.zanim.frontend.conversation.remote.PermissionAPI
import com.youzan.mobile.zanim.isImAvailable
import com.youzan.mobile.zanim.state.AdminIdStore

import io.reactivex.Observable

object IMPermissionManager {

    /**
     * The object itself, for callers that reach it as IMPermissionManager.instance.
     */
    @JvmField
    val instance: IMPermissionManager = this

    private val permissionAPI = CarmenServiceFactory.createService(PermissionAPI::class.java)

    /**
     * Created lazily and empty until setPermissions runs, so until then hasPermission fails
     * whenever the master switch is on.
     */
    private var permissions: MutableList<String>? = null

    private fun getPermissions(): MutableList<String> {
        if (permissions == null) {
            permissions = ArrayList()
        }
        return permissions!!
    }


    /**
     * Fetches the permission keys of the current shop and admin; an empty list if none are granted.
     */
    @JvmStatic
    fun fetchPermissionSettingObservable(context: Context): Observable<List<String>> {
        Log.d("IM PermissionManager", "kdtId: ${AdminIdStore.kdtId} adminId: ${AdminIdStore.adminId}")
        // Ids come from AdminIdStore at call time and are sent as strings.
        return permissionAPI.getPermission(AdminIdStore.kdtId.toString(), AdminIdStore.adminId.toString())
                .compose(RemoteTransformer(context))
                .map {
                    // A null or empty acl maps to an empty list, so subscribers never get null.
                    if (!it.response.acl.isNullOrEmpty()) it.response.acl
                    else emptyList()
                }
    }

    /**
     * 权限设置总开关
     * */
    fun isBizTypeEnabled(): Boolean {
        return isImAvailable()
    }

    /**
     * @return true if you have get the permission.
     */
    fun hasPermission(vararg permissionKeys: PermissionType): Boolean {
        // With the master switch off, every key counts as granted. With it on, all given keys must
        // be cached. Calling with no keys returns true.
        return !isBizTypeEnabled()
                || (isBizTypeEnabled() && getPermissions().containsAll(permissionKeys.toList()))
    }

    @JvmStatic
    fun fetchIsShowPlatformItemObservable(context: Context): Observable<Boolean> {
        return permissionAPI.getPlatformEntrance()
                .compose(RemoteTransformer(context))
                .map {
                    it.response
                }
    }

    @SuppressLint("CheckResult")
    fun fetchPermissionSetting(context: Context) {
        // The subscription is not kept, so it can't be cancelled.
        fetchPermissionSettingObservable(context)
                .subscribe({
                    setPermissions(it)
                }, {
                    // errors are ignored, the cached permissions stay as they are
                })
    }

    @JvmStatic
    fun setPermissions(list: List<String>) {
        // Replaces the cached keys instead of merging. An empty list revokes them all.
        getPermissions().apply {
            clear()
            addAll(list)
        }
        loaded = true
    }

    /**
     * Set once a permission list has been stored, so screens can skip asking the server again.
     */
    @Volatile
    private var loaded = false

    /**
     * True once the permission keys of the current account have been stored.
     */
    @JvmStatic
    fun isPermissionLoaded(): Boolean = loaded

    /**
     * Same as isPermissionLoaded.
     */
    @JvmStatic
    fun hasLoadedPermissions(): Boolean = loaded
}
