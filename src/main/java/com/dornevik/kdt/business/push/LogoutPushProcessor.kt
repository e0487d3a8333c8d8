/*
 * Handles the logout push by checking with the server before acting on the message. Only a
 * noneCode message does anything. A background thread waits three seconds and requests dashboard
 * data. Only when that request fails with a token-expired or token-empty code does it show a
 * notification that opens the launch screen and, if an activity is resumed, broadcast a local
 * login action. A successful response, any other error, or any other messageType leaves the
 * session alone.
 */
package com.dornevik.kdt.business.push

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.dornevik.kdt.R
import com.dornevik.kdt.business.main.util.LaunchUtil
import com.dornevik.kdt.medium.notification.NotificationTrackUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.overview.remote.OverviewService
import com.youzan.mobile.app.lifecycle.AppLifecycleManager
import com.youzan.mobile.notification.NotificationUtil
import com.youzan.mobile.notification.PushMessageProcessor
import com.youzan.mobile.notification.PushParam
import com.youzan.mobile.notification.PushType
import com.youzan.mobile.remote.CarmenServiceFactory
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer
import com.youzan.mobile.remote.rx2.transformer.ErrorCheckerTransformer

/**
 * 退出登录推送
 */
class LogoutPushProcessor : PushMessageProcessor() {

    override fun getProcessorName(): String = PushType.logoutNotice

    override fun process(pushParam: PushParam) {
        val context = pushParam.context
        val title = pushParam.title
        val content = pushParam.content
        val params = pushParam.params
        val messageType = pushParam.messageType
        val soundType = pushParam.soundType

        if (messageType == PushMessageProcessor.noneCode) {
            // 请求数据尝试判断是否已经退出登录
            val queryThread = Thread {
                // The wait runs on its own thread, so process returns right after start(). The
                // request below serves only as a probe, and its success result is ignored.
                Thread.sleep(3000)
                val service = CarmenServiceFactory.createService(OverviewService::class.java)
                // The store id is sent only when the goods-management permission is enabled;
                // otherwise null is passed.
                val storeId = if (UserPermissionManage.getUserPermissionManage().storeTabPermission.goodsManagePermission.isEnabled)
                    ShopManager.getStoreId() else null
                service.getDashboardData(storeId)
                        .compose(RemoteTransformer(context))
                        .subscribe({}) { throwable ->
                            // 只要是服务端明确返回已失效，则退出登录
                            val code = (throwable as? ErrorResponseException)?.code ?: 0
                            if (code == ErrorCheckerTransformer.codeTokenExpired
                                    || code == ErrorCheckerTransformer.codeTokenEmpty) {
                                val intent = LaunchUtil.createLaunchIntent(context)
                                intent.putExtra(PushMessageDispatcher.KEY_TPYE, getProcessorName())
                                intent.putExtra(PushMessageDispatcher.KEY_MSG, content)

                                val notificationUtil = NotificationUtil.getInstance(context)
                                val builderWrapper = NotificationUtil.getInstance(notificationUtil.getContext()).Builder()
                                builderWrapper.setContent(content)
                                builderWrapper.setTicker2(content)
                                builderWrapper.setTitle(context.getString(R.string.app_name))
                                builderWrapper.setShowBadge(false)
                                builderWrapper.setSoundFile(soundType)
                                builderWrapper.setTrackExtras(NotificationTrackUtils.getNotifyBundle(params))
                                builderWrapper.show(intent)

                                // The login broadcast is sent only when AppLifecycleManager
                                // reports a resumed activity, so with none resumed only the
                                // notification appears.
                                AppLifecycleManager.getInstance().resumedActivity?.let {
                                    val loginIntent = Intent("com.dornevik.account.action.LOGIN")
                                    loginIntent.putExtra("extra_detail", "error LogoutPushProcessor: 66")
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(loginIntent)
                                }
                            }
                            // Every error is printed, whether or not it led to the logout path.
                            throwable.printStackTrace()
                        }
            }
            queryThread.start()
        }
    }
}
