/*
 * Success consumer for the edit request. It dismisses progress, shows a fixed success Toast
 * through ToastAspect and logs an analytics event. It then notifies the group-sale page refresh
 * service and finishes the activity. The toast goes through EditActivitySuccessAjcClosure1 with
 * state (this, toast, point), which matches that closure's casts.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.marketing.groupsale.entity.EditGroupSaleResponse
import com.youzan.mobile.weexmodule.WeexModuleManager

import io.reactivex.functions.Consumer

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class EditActivitySuccessConsumer(private val activity: GroupSaleDetailActivity) : Consumer<EditGroupSaleResponse> {

    override fun accept(response: EditGroupSaleResponse?) {
        activity.dismissProgress()
        val toast = Toast.makeText(activity, "编辑成功", Toast.LENGTH_SHORT)
        // Toast.show() is handed to ToastAspect as an around advice
        val point = Factory.makeJP(toastShowPart, this, toast)
        ToastAspect.aspectOf().handleToastText(
                EditActivitySuccessAjcClosure1(arrayOf<Any?>(this, toast, point)).linkClosureAndJoinPoint(4112))
        // Unlike the create path, this event has no params map and no return-type label.
        AnalyticsAPI.with(activity)
                .setEventId("group_edit_activity_success")
                .setEventName("编辑团购活动成功")
                .setPageType("marketingGroupSaleDetail")
                .setEventType("click")
                .track()
        // If no service is registered under this name, ?. skips the notify; observers receive a
        // null JSONObject.
        WeexModuleManager.getInstance().getNotificationService("notification-group-sale-page-refresh")?.notifyObservers(null as JSONObject?)
        // finish() runs after the notify, so the activity closes whether or not any observer
        // exists.
        activity.finish()
    }

    companion object {
        // Static join point of the Toast.show() call
        private val toastShowPart: JoinPoint.StaticPart

        init {
            val factory = Factory("GroupSaleDetailActivity.kt", EditActivitySuccessConsumer::class.java)
            toastShowPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 1286)
        }

        @JvmStatic
        fun showToast(consumer: EditActivitySuccessConsumer, toast: Toast, point: JoinPoint) {
            toast.show()
        }
    }
}
