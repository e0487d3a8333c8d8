package com.youzan.zanbizmenu

import com.youzan.zanbizmenu.db.DBManager
import com.youzan.zanbizmenu.db.cache.DBCacheManager
import com.youzan.zanbizmenu.network.BizMenuTask
import com.youzan.zanbizmenu.provider.MenuProvider
import com.youzan.zanbizmenu.provider.grey.GreyMenuProvider
import io.reactivex.Observable
import kotlin.jvm.JvmStatic

/**
 * 分账户权限校验
 *
 *
 * Detail:
 *
 * 1. 设置[BizMenuConfig]
 * 2. setDataGetter: 设置用户信息相关接口
 * 3. setBiz: 设置店铺的业务形态
 * 4. setGreyEnabled: 设置后台使用的灰度状态
 *
 * 接入方式：
 * 1. 所需权限提前缓存: [BizMenu.fetchAccess]
 * 2. 设置[BizMenuConfig]
 * 3. 单个点位判断:  [BizMenu.checkMenuItem]/[BizMenu.checkMenuItems]
 */
object BizMenu {
    /**
     * Must be set by init before any check call, or a lateinit access error is thrown.
     */
    internal lateinit var provider: MenuProvider

    /**
     * 初始化菜单权限加载方式
     *
     * @param config [BizMenuConfig]
     */
    @JvmStatic
    fun init(config: BizMenuConfig) {
        // Copy fields into ConfigCenter before creating the provider, since setting grey also
        // switches the platform.
        ConfigCenter.run {
            // The application context is kept so this object does not hold an Activity.
            this.context = config.context.applicationContext
            this.grey = config.isGreyEnabled
            this.biz = config.biz
            this.dataGetter = config.dataGetter
        }
        provider = GreyMenuProvider.create()
        DBManager.init()
    }

    /**
     * 判断多个权限点位互斥，是同时存在
     *
     * 例子： A权限，B权限互斥。 返回true代表可以显示
     *
     * checkMenuItems(A,B) -> true/false
     *
     * checkMenuItems(B,A) -> true/false
     *
     *
     * @param menuItemKeys 功能点value
     * @return true代表可以显示
     */
    @JvmStatic
    fun checkMenuItems(vararg menuItemKeys: String): Boolean {
        return provider.checkMenuItems(*menuItemKeys)
    }

    /**
     * 判断单个权限点位
     *
     * @param menuItemKey 功能点value
     * @return true：判定可以，false:不可以
     */
    @JvmStatic
    fun checkMenuItem(menuItemKey: String?): Boolean {
        return provider.checkMenuItem(menuItemKey)
    }

    /**
     * 本地缓存模型判断是否是灰度
     *
     * @return false：正常， true：灰度
     */
    @JvmStatic
    fun isShopGrey(): Boolean {
        // With no data getter or kdtId, the cache is queried with an empty id.
        return DBCacheManager.instance.getShopGrey(ConfigCenter.dataGetter?.kdtId ?: "")
    }

    /**
     * Null ids are sent as empty strings; the result resolves once the menu refresh finishes.
     */
    /** Whether init has run, so that checks can be answered. */
    @JvmStatic
    fun isAvailable(): Boolean = this::provider.isInitialized

    @JvmStatic
    fun fetchAccess(kdtId: String?, adminId: String?): Observable<Boolean> {
        return BizMenuTask.refreshMenu(kdtId ?: "", adminId ?: "")
    }
}
