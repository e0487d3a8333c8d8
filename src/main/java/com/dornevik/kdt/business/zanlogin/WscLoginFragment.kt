/*
 * Customizes the inherited account login screen. Stored app info is cleared before a login starts.
 * After a successful login it routes to the shop choose page, saves the phone number and country
 * details, and refreshes the Weex account info and config. Arguments read in onCreate can show a
 * relogin toast and set sogouAuth, authId and authKdtId; when sogouAuth is set, success forwards
 * those extras and finishes the host activity. One-key login logs an analytics click, then hands
 * off to OneKeyLoginManager, whose callback clears info, saves the account on success and shows
 * toasts on errors.
 */
package com.dornevik.kdt.business.zanlogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.model.login.OneKeyLoginResult
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanlogin.ui.alibaba.OneKeyLoginManager
import com.youzan.mobile.zanlogin.ui.login.AccountLoginFragment
import com.youzan.mobile.zanlogin.ui.tencent.IOneKeyLoginCallback
import com.youzan.mobile.zanlogin.ui.tencent.OneKeyLoginArgument
import com.youzan.mobile.zanrouter.ZanURLRouter

/**
 * @descript:  云商家的登录
 */
class WscLoginFragment : AccountLoginFragment() {
    /**
     * Set only by readLoginArguments and null when the argument is absent; authId and authKdtId
     * are forwarded only on the sogouAuth route.
     */
    private var authId: String? = null
    private var authKdtId: String? = null
    /**
     * Bundle.getBoolean returns false for a missing key, so without "auth_sogou" the normal route
     * is used.
     */
    private var sogouAuth: Boolean = false


    /**
     * Clears data before credentials are sent, so nothing from a previous account carries into the
     * new session.
     */
    override fun onLoginStart(context: Context?) {
        BaseApplicationLike.instance().clearAllInfo()
    }

    override fun onLoginSuccess(context: Context?, result: LoginResult) {
        TrackUtils.trackPage("login")
        BaseApplicationLike.instance().setReloginDone()

        // The same constant is sent as the "data" extra on both routes.
        val redirectUrl = "success"

        sogouAuth.let {
            if (!sogouAuth) {
                //正常登录
                ZanURLRouter
                        .from(context)
                        .action("android.intent.action.CHOOSER")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("data", redirectUrl)
                        .putExtra("is_logging_choose_team", true)
                        .url("wsc://shop/choose")
                        .overridePendingTransition(3)
                        .go()
            } else {
                //搜狗授权
                ZanURLRouter
                        .from(context)
                        .action("android.intent.action.CHOOSER")
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("data", redirectUrl)
                        .putExtra("auth_id", authId)
                        .putExtra("auth_kdtid", authKdtId)
                        .putExtra("auth_sogou", sogouAuth)
                        .putExtra("is_logging_choose_team", true)
                        .url("wsc://shop/choose")
                        .go()
            }
            PrefUtils.getApp().putValue("account_change", true)
            // 存储手机号和国家码
            AccountsManager.setLastAccount(phoneNumber)
            // phoneNumber and countryInfo are inherited from AccountLoginFragment and hold what
            // the user entered on this screen.
            AccountsManager.setCountryCode(countryInfo.countryCode)
            AccountsManager.setCountryName(countryInfo.countryName)
            WSCWeexManager.updateAccountInfo()
            WSCWeexManager.refreshWeexConfig(activity!!.application)

            PrefUtils.getApp().putValue("account", phoneNumber)

            if (sogouAuth) {
                // 如果从搜狗搜索授权跳转过来的，需要关闭current Activity
                attachedActivity.finish()
            }

        }

    }


    override fun onLoginError(context: Context?, errorCode: Int, throwable: Throwable) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //有重新登录提示弹窗
        readLoginArguments()
    }

    /**
     * Runs in onCreate, before any login can finish, so onLoginSuccess sees these values. Without
     * arguments the fields keep null, null and false.
     */
    private fun readLoginArguments() {
        arguments?.let {
            val reloginMessage = it.getString("relogin_message")

            // isEmpty is true for both null and "", so only a real message is shown.
            if (!TextUtils.isEmpty(reloginMessage)) {
                Toast.makeText(activity, reloginMessage, Toast.LENGTH_SHORT).show()
            }

            authId = it.getString("auth_id")
            authKdtId = it.getString("auth_kdtid")
            sogouAuth = it.getBoolean("auth_sogou")

        }
    }

    override fun onOneKeyLogin() {
        (activity as? Activity)?.apply {
            AnalyticsAPI.with(this)
                    .event("onekey_login_start_from_pwdlogin")
                    .desc("密码登录页点击一键登录按钮")
                    .params(mapOf("isAlibaba" to "1"))
                    .type("click")
                    .track()
            // The callback repeats the normal flow: clearLoginInfo wipes stored data before the
            // one-key attempt, as onLoginStart does.
            OneKeyLoginManager.goOneKeyLogin(this,
                    OneKeyLoginArgument(3), object : IOneKeyLoginCallback {
                override fun clearLoginInfo(context: Context) {
                    //登录前先清除一次数据
                    BaseApplicationLike.instance().clearAllInfo()
                }

                override fun onOneKeyUnavailable(context: Context) {
                    // The toast appears only when hasCurrentActivity() returns false.
                    if (!OneKeyLoginManager.hasCurrentActivity()) {
                        Toast.makeText(context.applicationContext,
                                "一键登录异常，请开启流量或使用验证码登录",
                                Toast.LENGTH_LONG).show()
                    }
                }

                override fun onOneKeyLoginSuccess(context: Context,
                                                  oneKeyLoginResult: OneKeyLoginResult) {
                    // If the fragment is detached, the result is dropped and no account is saved.
                    activity?.let {
                        oneKeyLoginResult.data.let { data ->
                            if (data.isUserRegistered == 1) {
                                // Registered users get the four-argument setAccount; others get
                                // the overload with false and userId. In both cases the country
                                // name is fixed to "中国", whatever data.countryCode holds.
                                AccountHelper.setAccount(context, data.mobile, data.countryCode,
                                        "中国")
                            } else {
                                AccountHelper.setAccount(context, false, data.userId, data.mobile,
                                        data.countryCode,
                                        "中国")
                            }
                            (activity as? Activity)?.finish()
                        }
                    }
                }

                override fun onOneKeyLoginError(context: Context, errorCode: Int,
                                                throwable: Throwable) {
                    when (errorCode) {
                        // For these three codes the throwable's own message is shown, and nothing
                        // is shown when it is null or empty. For example, 160210080 with message
                        // "x" shows "x". Any other code shows the fixed verification-code hint.
                        135003001, 160210080, 160210089 -> {
                            val message = throwable.message
                            if (!message.isNullOrEmpty()) {
                                Toast.makeText(context.applicationContext,
                                        message,
                                        Toast.LENGTH_LONG).show()
                            }
                        }
                        else -> {
                            Toast.makeText(context.applicationContext,
                                    "一键登录异常，请使用验证码登录",
                                    Toast.LENGTH_LONG).show()
                        }
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun createInstance(): WscLoginFragment {
            return WscLoginFragment()
        }
    }
}
