/*
 * Per-shop helpers for the customer screens: a search history kept as a string set in SpUtil's
 * SharedPreferences, view snapshots saved to the album or shared, and routing to a customer detail
 * page. captureView feeds both save methods and sharePoster by copying the view's drawing cache
 * into a new bitmap. The history key and the customer key come from SDKConfig's bizData. That data
 * must be set before the companion is first used, because the history key is built when the class
 * initialises.
 */
package com.youzan.mobile.scrm.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.youzan.mobile.scrm.BizType
import com.youzan.mobile.scrm.SDKConfig
import com.youzan.mobile.scrm.entity.user.fans.FansInfo
import com.youzan.mobile.scrm.entity.user.fans.FansTypes
import com.youzan.mobile.share.util.ToastUtil
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.ovulaovum.OnNetworkFailedCallback
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.QQShareInfo
import com.youzan.ovulaovum.model.QZoneShareInfo
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.ovulaovum.model.ShareType
import com.youzan.ovulaovum.model.WBShareInfo
import com.youzan.ovulaovum.model.WXShareInfo
import java.io.File

class CustomerUtils {
  companion object {
    /**
     * table名字
     */
    private val historyTableName = "scrm_cus_history${SDKConfig.getInstance().bizData!!.shopId}"

    /**
     * The list is stored as a set, so duplicates collapse and load order is not guaranteed. For
     * example, [a, b, a] loads back as two entries.
     */
    fun saveCustomerHistory(list: List<String>) {
      SpUtil.getPreferences().edit().putStringSet(historyTableName, list.toSet()).apply()
    }

    fun loadCustomerHistory(): MutableList<String>? {
      return try {
        // With nothing saved, getStringSet returns null and the ArrayList constructor throws. The
        // catch turns that into an empty list, so callers never get null.
        ArrayList(SpUtil.getPreferences().getStringSet(historyTableName, null))
      } catch (e: Exception) {
        arrayListOf()
      }
    }

    /**
     * Admins are keyed by user id and everyone else by shop id. Both need a non-null bizData.
     */
    fun getCustomerKey(): String =
      if (SDKConfig.getInstance().bizData!!.isAdmin) SDKConfig.getInstance().bizData!!.userId.toString()
      else SDKConfig.getInstance().bizData!!.shopId.toString()

    /**
     * 保存方法
     */
    fun saveViewAsFile(context: Context, view: View): String? {
      // Returns whatever path BitmapUtil gives. The bitmap passed may be null when the view has no
      // drawing cache.
      return BitmapUtil.saveBitmapToAlbumPath(context, captureView(view))
    }

    /**
     * Copies the drawing cache so the returned bitmap outlives it, then turns caching off. It
     * returns null when the cache is null, for example for a zero-sized view.
     */
    private fun captureView(view: View): Bitmap? {
      //打开图像缓存
      view.isDrawingCacheEnabled = true
      view.buildDrawingCache(true)
      //获取缓存
      val cache = view.drawingCache
      if (cache != null) {
        cache.let {
          val bitmap = Bitmap.createBitmap(it)
          //关闭图像缓存
          view.isDrawingCacheEnabled = false
          return bitmap
        }
      }
      return null
    }

    fun openCustomerDetail(context: Context, fansInfo: FansInfo) {
      val bizData = SDKConfig.getInstance().bizData!!
      // Multi-store shops get no detail page, and the call returns without feedback.
      if (bizData.isMultiStore) {
        return
      }
      // Branches are checked in order: distributor fans, then guest register types (toast only),
      // then WSC customers, and last retail, which is split by staff status.
      if (fansInfo.registerType == "fenxiao" || FansTypes.isFenxiaoType(fansInfo.fansType)) {
        ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).putExtra("extra_fans_info", fansInfo).withUri("wsc://fans/detail").navigate()
      } else if ("browserGuest" == fansInfo.registerType || "brandWebsiteGuest" == fansInfo.registerType) {
        ToastUtil.showToast(context, "暂无客户信息")
      } else if (SDKConfig.getInstance().bizType == BizType.WSC) {
        ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).putExtra("extra_customer_info", fansInfo).withUri("wsc://customer/detail").navigate()
      } else {
        // Both retail pages get the same buyer id and phone extras.
        if (SDKConfig.getInstance().bizData!!.isStaff) {
          ZanURLRouter.from(context).withUri("yzretail://member/ai_radar_customer_detail")
            .putString("EXTRA_MEMBER_ID", fansInfo.buyerId.toString())
            .putString("EXTRA_MEMBER_MOBILE", fansInfo.phone).navigate()
        } else {
          ZanURLRouter.from(context).withUri("yzretail://member/customer_detail_old")
            .putString("EXTRA_MEMBER_ID", fansInfo.buyerId.toString())
            .putString("EXTRA_MEMBER_MOBILE", fansInfo.phone).navigate()
        }
      }
    }

    fun saveViewToAlbum(context: Context, view: View): Boolean {
      return BitmapUtil.saveBitmapToAlbum(context, captureView(view))
    }

    /**
     * 分享海报
     * @param context 上下文
     * @param platform 分享平台
     */
    fun sharePoster(context: Context, view: View, platform: SharePlatform, desc: String) {
      // Any other platform falls back to a WeChat share body. The two WeChat platforms share one
      // type and are told apart by the platform set in onSuccess.
      val shareInfo = when (platform) {
        SharePlatform.WX_SESSION -> WXShareInfo()
        SharePlatform.WX_TIMELINE -> WXShareInfo()
        SharePlatform.WEIBO -> WBShareInfo()
        SharePlatform.QZONE -> QZoneShareInfo()
        SharePlatform.QQ -> QQShareInfo()
        else -> WXShareInfo()
      }
      // A non-Activity context throws here. The bitmap is saved asynchronously, and sharing starts
      // only in onSuccess. onFailure does nothing, so a failed save shares nothing.
      BitmapUtil.saveBitmapAsync(context as Activity, captureView(view), object : BitmapUtil.onBitmapSaveListener {
        override fun onFailure() {

        }

        override fun onSuccess(file: File?) {
          // 配置分享消息体
          shareInfo.activity = context
          shareInfo.platform = platform
          shareInfo.shareType = ShareType.SINGLE_PIC
          shareInfo.maxCount = -1
          // A null file leaves imageUrl null, but the share is still sent.
          shareInfo.imageUrl = file?.path
          shareInfo.networkFailedCallback = OnNetworkFailedCallback {}
          shareInfo.platformNotInstalledCallback = OnPlatformNotInstalledCallback {}
          shareInfo.description = desc
          YZShareSDK.INSTANCE.share(shareInfo)
        }

      })
    }
  }


}
