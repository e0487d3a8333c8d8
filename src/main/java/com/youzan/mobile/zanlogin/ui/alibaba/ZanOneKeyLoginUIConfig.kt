/*
 * Sets up the carrier one-key login page of PhoneNumberAuthHelper and reacts to clicks on it.
 * applyLoginConfig first clears earlier custom registrations, then installs the click listener,
 * adds two custom TextViews to the body root view, and finally sets the full AuthUIConfig. The
 * click listener keeps a local checked flag, and the login-button event shows the progress dialog
 * only while that flag is true. Leaving for another login method always calls
 * callback.switchToOtherLogin before OneKeyLoginManager.quitLoginPage. applyLoginConfig resets
 * OneKeyLoginManager.loginPageShowing to false, and only the custom button sets it back to true.
 */
package com.youzan.mobile.zanlogin.ui.alibaba

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.CustomInterface
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.youzan.mobile.zanlogin.R
import com.youzan.mobile.zanlogin.ui.tencent.IOneKeyLoginCallback
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginArgument
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginTrack
import com.youzan.mobile.zanlogin.utils.ViewUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * 用于一键登录，阿里添加登录UI
 *
 * @property authHelper PhoneNumberAuthHelper
 */
internal class ZanOneKeyLoginUIConfig(
        private val activity: Activity,
        private val authHelper: PhoneNumberAuthHelper
) : BaseOneKeyLoginUIConfig() {

    /**
     * Builds a full-width, 40dp-high button with 16dp side margins and a fixed 222dp top margin
     * inside the body. Because this position is absolute, it must be kept in step with
     * setLogBtnOffsetY(170) and setLogBtnHeight(40) in applyLoginConfig if those values change.
     */
    private fun createOtherPhoneButton(): View {
        // 自定义底部其他手机登录
        val loginOtherPhone = TextView(activity)
        val shouquan = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(activity, 40.0f))
        // The margins go through dpToPx, so the gaps scale with screen density instead of being
        // raw pixels.
        shouquan.setMargins(ViewUtils.dpToPx(activity, 16.0f), ViewUtils.dpToPx(activity, 222.0f), ViewUtils.dpToPx(activity, 16.0f), 0)
        shouquan.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        loginOtherPhone.text = "其他手机号码登录"
        loginOtherPhone.setTextColor(Color.parseColor("#323233"))
        loginOtherPhone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        loginOtherPhone.gravity = Gravity.CENTER
        loginOtherPhone.setBackgroundResource(R.drawable.zanlogin_onekey_other_phone_button)
        loginOtherPhone.layoutParams = shouquan
        return loginOtherPhone
    }

    override fun applyLoginConfig(argument: OneKeyLoginArgument, callback: IOneKeyLoginCallback) {
        OneKeyLoginManager.loginPageShowing = false
        // Drops custom views left from an earlier call before the two views below are registered
        // again.
        authHelper.removeAuthRegisterXmlConfig()
        authHelper.removeAuthRegisterViewConfig()

        //协议点击的回调
        registerClickListener(argument, callback)

        //loginOtherPhoneButton
        authHelper.addAuthRegistViewConfig("switch_msg", AuthRegisterViewConfig.Builder()
                .setView(createOtherPhoneButton())
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(object : CustomInterface {
                    // Marks the page as showing, records the click, hands control to the caller's
                    // alternative login, and only then closes the SDK page.
                    override fun onClick(context: Context?) {
                        OneKeyLoginManager.loginPageShowing = true
                        OneKeyLoginTrack.trackSwitchClick(activity)
                        callback.switchToOtherLogin(activity)
                        OneKeyLoginManager.quitLoginPage()
                    }
                })
                .build())

        //隐私协议顶部显示未注册用户将自动创建账号
        val registerHintView = createRegisterHintView()
        // The register hint has no CustomInterface, so it is a label only and reacts to no clicks.
        authHelper.addAuthRegistViewConfig("register_hint",
                AuthRegisterViewConfig.Builder()
                        .setView(registerHintView)
                        .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                        .build())


        // On API 26 only, the page takes the orientation of the activity behind it. Every other
        // version locks it to sensor portrait.
        val screenOrientation =
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    ActivityInfo.SCREEN_ORIENTATION_BEHIND
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
        val blackTextColor = Color.parseColor("#323233")
        val slogeTextColor = Color.parseColor("#969799")
        // The image and background paths are resource names that are passed by string, so renaming
        // those drawables breaks them silently. setPrivacyState(true) starts the agreement box
        // checked, which matches the initial isChecked = true in registerClickListener.
        authHelper.setAuthUIConfig(AuthUIConfig.Builder()
                .setLightColor(true)
                .setStatusBarColor(Color.WHITE)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setNavColor(Color.WHITE)
                .setWebNavColor(Color.WHITE)
                .setNavReturnImgPath("yzwidget_icon_phone_back_arrow_black")
                .setWebNavReturnImgPath("yzwidget_icon_phone_back_arrow_black")
                .setWebNavTextSize(20)
                .setNumberColor(blackTextColor)
                .setNumberSize(34)
                .setNumFieldOffsetY(80)
                .setLogBtnToastHidden(false)
                .setLogBtnText("手机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(14)
                .setLogBtnHeight(40)
                .setLogBtnMarginLeftAndRight(16)
                .setLogBtnOffsetY(170)
                .setLogBtnBackgroundPath("zanlogin_onekey_button_selector")
                .setSwitchAccHidden(true)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPrivacyState(true)
                .setPrivacyOffsetY(294)
                .setPrivacyTextSize(14)
                .setPrivacyMargin(16)
                .setProtocolGravity(Gravity.START)
                .setProtocolLayoutGravity(Gravity.START)
                .setPrivacyBefore("我已阅读并同意")
                .setAppPrivacyOne("《用户协议》", "https://www.shop.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
                .setAppPrivacyColor(slogeTextColor, blackTextColor)
                .setUncheckedImgPath("yzwidget_bg_radio_circle")
                .setCheckedImgPath("yzwidget_check_box_round")
                .setSloganTextSize(14)
                .setSloganTextColor(slogeTextColor)
                .setSloganOffsetY_B(24)
                .setAuthPageActIn("right_in", "left_out")
                .setAuthPageActOut("left_in", "right_out")
                .setScreenOrientation(screenOrientation)
                .create())
    }

    /**
     * 隐私协议顶部显示未注册用户将自动创建账号
     */
    private fun createRegisterHintView(): View {
        // Builds a full-width, wrap-content grey label with a 126dp top margin, placed above the
        // privacy text.
        val registerHintTextView = TextView(activity)
        val detailedLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        detailedLayoutParams.setMargins(ViewUtils.dpToPx(activity, 16.0f),
                ViewUtils.dpToPx(activity, 126.0f),
                ViewUtils.dpToPx(activity, 16.0f),
                0)
        detailedLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        registerHintTextView.text = "未注册的手机号将自动创建帐号"
        // Uses the same grey (#969799) as the slogan and the unselected privacy text in
        // applyLoginConfig.
        registerHintTextView.setTextColor(Color.parseColor("#969799"))
        registerHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
        registerHintTextView.gravity = Gravity.CENTER
        registerHintTextView.layoutParams = detailedLayoutParams
        return registerHintTextView
    }

    /**
     * 协议点击的回调
     *
     * @param argument OneKeyLoginArgument
     * @param callback IOneKeyLoginCallback
     */
    private fun registerClickListener(argument: OneKeyLoginArgument, callback: IOneKeyLoginCallback) {
        // Captured by the lambda below, so it keeps its value across click events for this page.
        // It starts true to agree with setPrivacyState(true).
        var isChecked = true
        authHelper.setUIClickListener { code: String?, _, jsonString: String ->
            try {
                // The payload is parsed before the code is checked. Malformed JSON throws
                // JSONException, which is swallowed below, so no branch runs, not even the quit
                // for 700000.
                val jsonObj = JSONObject(jsonString)
                when (code) {
                    "700000" -> OneKeyLoginManager.quitLoginPage()
                    "700001" -> {
                        callback.switchToOtherLogin(activity)
                        OneKeyLoginManager.quitLoginPage()
                    }
                    "700002" -> {
                        // Hides the SDK's own loading indicator first. The app's progress dialog
                        // then replaces it only when the box is checked, and otherwise the lambda
                        // simply returns.
                        authHelper.hideLoginLoading()
                        if (isChecked) {
                            OneKeyLoginManager.showProgressDialog()
                        } else {
                            return@setUIClickListener
                        }
                    }
                    "700003" -> {
                        Log.d(OneKeyLoginManager.tag, jsonString)
                        // Records the checkbox state that the next 700002 event relies on. A
                        // missing "isChecked" key throws JSONException, which leaves the previous
                        // value in place.
                        isChecked = jsonObj["isChecked"] as Boolean
                    }
                    "700004" -> {
                    }
                    else -> {
                    }
                }
            } catch (e: JSONException) {
            }
        }

    }

}
