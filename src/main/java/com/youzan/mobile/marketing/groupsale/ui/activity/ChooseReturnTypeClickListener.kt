/*
 * Click handler for one option in the return-type action sheet. When the activity's ifValid flag
 * holds, it highlights the balance option, greys the cash option, stores 2 in detail.isCash,
 * refreshes the activity and closes the sheet. Otherwise it builds a short Toast with a fixed
 * prompt and, instead of calling show() itself, passes a closure to ToastAspect. The join point
 * for that call comes from a static part that the companion prepares once, when the class is
 * loaded.
 */
package com.youzan.mobile.marketing.groupsale.ui.activity

import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.dornevik.kdt.business.aspectj.ToastAspect
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented
import com.youzan.mobile.marketing.R
import com.youzan.wantui.widget.CommonActionSheet

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class ChooseReturnTypeClickListener(private val activity: GroupSaleDetailActivity,
                                    private val returnBalanceText: TextView,
                                    private val returnBalanceArrow: ImageView,
                                    private val returnCashText: TextView,
                                    private val returnCashArrow: ImageView,
                                    private val sheet: CommonActionSheet) : View.OnClickListener {
    @AutoTrackInstrumented
    override fun onClick(v: View) {
        AutoTrackHelper.trackViewOnClick(v)
        // The choice is applied only while ifValid holds; otherwise the sheet stays open and only
        // the prompt appears.
        if (activity.ifValid) {
            returnBalanceText.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.yzwidget_base_mc4, null))
            returnBalanceArrow.visibility = View.VISIBLE
            returnCashText.setTextColor(ResourcesCompat.getColor(activity.resources, R.color.yzwidget_base_n8, null))
            returnCashArrow.visibility = View.GONE
            // This is set before refreshViews(), so the refresh reads the new value;
            // CreateActivitySuccessConsumer maps 2 to its third cash_back label.
            activity.detail.isCash = 2
            activity.refreshViews()
            sheet.dismissAllowingStateLoss()
        } else {
            val toast = Toast.makeText(activity, "请先在PC端开启会员储值功能", Toast.LENGTH_SHORT)
            // Toast.show() is handed to ToastAspect as an around advice
            val point = Factory.makeJP(toastShowPart, this, toast)
            // The state order (this, toast, point) must match the casts in
            // ChooseReturnTypeAjcClosure1.run, which ends in showToast below.
            ToastAspect.aspectOf().handleToastText(
                    ChooseReturnTypeAjcClosure1(arrayOf<Any?>(this, toast, point)).linkClosureAndJoinPoint(4112))
        }
    }

    companion object {
        // Static join point of the Toast.show() call
        private val toastShowPart: JoinPoint.StaticPart

        init {
            val factory = Factory("GroupSaleDetailActivity.kt", ChooseReturnTypeClickListener::class.java)
            toastShowPart = factory.makeSJP("method-call",
                    factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 1286)
        }

        @JvmStatic
        fun showToast(listener: ChooseReturnTypeClickListener, toast: Toast, point: JoinPoint) {
            toast.show()
        }
    }
}
