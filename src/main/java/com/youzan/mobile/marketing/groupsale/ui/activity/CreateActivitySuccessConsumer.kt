/*
 * Success consumer for the create request. It dismisses progress and shows a fixed success Toast
 * through ToastAspect. It then logs an analytics event labelled by the chosen return type,
 * notifies the group-sale page refresh service and finishes the activity. The toast goes through
 * CreateActivitySuccessAjcClosure1 with state (this, toast, point), which matches that closure's
 * casts.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.groupsale.entity.CreateGroupSaleResponse
import com.youzan.mobile.weexmodule.WeexModuleManager

import io.reactivex.functions.Consumer

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class CreateActivitySuccessConsumer(private val activity: GroupSaleDetailActivity) : Consumer<CreateGroupSaleResponse> {

    override fun accept(response: CreateGroupSaleResponse?) {
        activity.dismissProgress()
        val toast = Toast.makeText(activity, "创建成功", Toast.LENGTH_SHORT)
        // Toast.show() is handed to ToastAspect as an around advice
        val point = Factory.makeJP(toastShowPart, this, toast)
        ToastAspect.aspectOf().handleToastText(
                CreateActivitySuccessAjcClosure1(arrayOf<Any?>(this, toast, point)).linkClosureAndJoinPoint(4112))
        val map = HashMap<String, String>()
        // isCash values 0, 1 and 2 each set one cash_back label; any other value leaves the map
        // empty, so the event is tracked with empty params.
        when (activity.detail.isCash) {
            0 -> map["cash_back"] = "不返现"
            1 -> map["cash_back"] = "返储值金"
            2 -> map["cash_back"] = "返现金"
        }
        AnalyticsAPI.with(activity)
                .setEventId("group_create_activity_success")
                .setEventName("新建团购活动成功")
                .params(map)
                .setPageType("marketingGroupSaleDetail")
                .setEventType("click")
                .track()
        // If no service is registered under this name, ?. skips the notify; observers receive a
        // null JSONObject.
        WeexModuleManager.getInstance().getNotificationService("notification-group-sale-page-refresh")?.notifyObservers(null as JSONObject?)
        // finish() runs after the toast and the notify, so the activity closes whether or not any
        // observer exists.
        activity.finish()
    }

    companion object {
        // Static join point of the Toast.show() call
        private val toastShowPart: JoinPoint.StaticPart

        init {
            val factory = Factory("GroupSaleDetailActivity.kt", CreateActivitySuccessConsumer::class.java)
            toastShowPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 1286)
        }

        @JvmStatic
        fun showToast(consumer: CreateActivitySuccessConsumer, toast: Toast, point: JoinPoint) {
            toast.show()
        }
    }
}
