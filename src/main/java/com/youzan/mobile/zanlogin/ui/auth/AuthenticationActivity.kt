/*
 * Verifies the current phone number by SMS before the account flow goes on. onCreate reads the
 * phone and country from the launching intent and shows the masked number. It then wires two
 * behavior actions: the countdown button sends a security-type code through SMSAction with
 * VerifySendSmsSource, and the confirm button checks the typed code through VerifySmsAction with
 * VerifyCheckSource. Both sources read mobile, countryInfo and the code field from the activity,
 * so those must be set before the buttons are bound. Results go to analytics and, on the confirm
 * path, to the callback held by AccountIdentifyManager.
 */
package com.youzan.mobile.zanlogin.ui.auth

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter
import com.youzan.mobile.account.behavior.BehaviorTouchListener
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.SMSAction
import com.youzan.mobile.account.behavior.SmsSource
import com.youzan.mobile.account.behavior.VerifySmsAction
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.remote.services.SmsType
import com.youzan.mobile.zanlog.Log as ZanLog
import com.youzan.mobile.zanlogin.AccountAnalysis
import com.youzan.mobile.zanlogin.AccountAnalyticsModel
import com.youzan.mobile.zanlogin.R
import com.youzan.mobile.zanlogin.api.ZanLoginManager
import com.youzan.mobile.zanlogin.api.getSmsBizType
import com.youzan.mobile.zanlogin.ui.base.BaseActivity
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo
import com.youzan.mobile.zanlogin.utils.orDefault
import com.youzan.mobile.zanlogin.widget.CountDownTextView
import com.youzan.wantui.util.showToast
import com.youzan.wantui.util.showToastRes
import com.youzan.wantui.widget.LoadingButton

class AuthenticationActivity : BaseActivity() {

    /**
     * Phone number from the intent extra. onCreate finishes the activity when it is null or empty,
     * so later reads fall back to an empty string only to satisfy the nullable type.
     */
    private var mobile: String? = null
    private lateinit var phoneTextView: TextView
    private lateinit var loginVerification: EditText
    private lateinit var countDownButton: CountDownTextView
    private lateinit var loginButton: LoadingButton
    /**
     * Set in onCreate only after the phone check passes. The sources and getAccountAnalyticsModel
     * read it, so they must not run before that point.
     */
    private lateinit var countryInfo: CountryInfo

    /**
     * Supplies the send-code request: the security SMS type, the shared biz type, the country code
     * and the unmasked phone. checkEnable allows sending in every case.
     */
    inner class VerifySendSmsSource : SmsSource {
        override fun bizType(): Int {
            return getSmsBizType()
        }

        override fun countryCode(): String {
            return countryInfo.countryCode
        }

        override fun getHostActivity(): FragmentActivity {
            return this@AuthenticationActivity
        }

        override val smsType: String
            get() = SmsType.SMS_TYPE_SECURITY

        override fun phone(): String {
            return mobile ?: ""
        }

        override fun checkEnable(): Boolean {
            return true
        }
    }

    /**
     * Supplies the code-check request. The biz type is fixed at 0, the password is empty, and the
     * captcha is the raw field text.
     */
    inner class VerifyCheckSource : CommonSource {
        override fun bizType(): Int {
            return 0
        }

        override fun checkEnable(): Boolean {
            // Because the text is trimmed, a field holding only spaces is rejected with the hint
            // toast.
            val captchaContent = loginVerification.text.toString().trim()
            if (captchaContent.isEmpty()) {
                showToastRes(this@AuthenticationActivity, R.string.zanlogin_register_field_captcha_hint)
                return false
            }
            return true
        }

        override fun countryCode(): String {
            return countryInfo.countryCode
        }

        override val captcha: String?
            get() = loginVerification.text.toString()

        override fun getHostActivity(): FragmentActivity {
            return this@AuthenticationActivity
        }

        override fun passWord(): String {
            return ""
        }

        override fun phone(): String {
            return mobile ?: ""
        }

        override fun source(): Int {
            return ZanLoginManager.getAccountSource()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zanlogin_activity_auth)

        mobile = intent?.getStringExtra("phone_extra")
        // Without a phone there is nothing to verify, so it shows a toast, logs an error and
        // closes. Returning here leaves the later lateinit fields unset.
        if (mobile.isNullOrEmpty()) {
            Toast.makeText(this, "手机号码信息错误", Toast.LENGTH_SHORT).show()
            ZanLog.error(TAG, "onCreate: 手机号码信息错误")
            finish()
            return
        }

        countryInfo = CountryInfo(this).apply {
            // Missing extras fall back to China and +86.
            countryName = orDefault(intent?.getStringExtra("selected_country_name"), "中国")
            countryCode = orDefault(intent?.getStringExtra("selected_country_code"), "+86")
        }
        phoneTextView = findViewById(R.id.auth_phone)
        // Mask the middle four digits of an 11-digit number
        val phone = if (mobile?.length == 11) {
            // For example, 13812345678 becomes 138****5678: the first three characters, four
            // stars, then the characters at indices 7 to 10.
            mobile?.substring(0, 3) + "****" + mobile?.substring(7, 11)
        } else {
            mobile
        }
        phoneTextView.text = "验证当前手机号 ${countryInfo.countryCode} $phone"

        loginVerification = findViewById(R.id.login_verification_code)

        loginVerification.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Re-evaluates the confirm button after every edit, so it is enabled only while
                // the field holds text.
                updateLoginButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        countDownButton = findViewById(R.id.login_count_down_button)
        countDownButton.isClickable = true

        bindSendVerify()

        loginButton = findViewById(R.id.login_confirm)
        // Sets the initial state: with an empty field, the confirm button starts disabled.
        updateLoginButton()
        bindLoginButton()
    }

    private fun updateLoginButton() {
        // Checks the untrimmed text, so whitespace alone enables the button; the trimmed check is
        // in VerifyCheckSource.checkEnable.
        loginButton.isEnabled = !TextUtils.isEmpty(loginVerification.text.toString())
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindSendVerify() {
        val verifySendSmsCallback = object : BehaviorCallbackAdapter<BaseAccountResult>() {
            override fun onEndVerify() {
                hideProgressBar()
            }

            // Reports analytics with the error message and shows a toast only when the message is
            // non-empty. The field and countdown are left as they are, so the user can retry.
            override fun onFailed(code: Int, throwable: Throwable) {
                AccountAnalysis.reportIdentityVerifySmsFailure(getAccountAnalyticsModel(throwable))
                if (!TextUtils.isEmpty(throwable.message)) {
                    showToast(this@AuthenticationActivity, throwable.message!!)
                }
                ZanLog.error(TAG, "bindSendVerify: ${throwable.message}")
            }

            override fun onStartVerify() {
                showProgressBar()
            }

            // Clears any old code, focuses the field and starts the countdown on the send button.
            override fun onSucceed(result: BaseAccountResult) {
                Toast.makeText(this@AuthenticationActivity, "验证码发送成功", Toast.LENGTH_SHORT).show()
                AccountAnalysis.reportIdentityVerifySms(getAccountAnalyticsModel())
                loginVerification.setText("")
                loginVerification.requestFocus()
                countDownButton.startCountDown()
            }

        }
        val smsAction = SMSAction(VerifySendSmsSource(), verifySendSmsCallback)
        val behaviorTouchListener = BehaviorTouchListener(smsAction)
        // The send action is driven by touch events routed through BehaviorTouchListener rather
        // than by a click listener.
        countDownButton.setOnTouchListener(behaviorTouchListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindLoginButton() {

        val verifyCheckCallback = object : BehaviorCallbackAdapter<BaseAccountResult>() {
            // On a correct code, the registered auth callback, if there is one, is told of success
            // and this screen closes.
            override fun onSucceed(result: BaseAccountResult) {
                AccountAnalysis.reportIdentityVerifyLogin(getAccountAnalyticsModel())
                Log.d(TAG, "authSuccess")
                AccountIdentifyManager.getAuthCallback()?.onAuthSuccess(this@AuthenticationActivity)
                finish()
            }

            override fun onEndAction() {
                hideProgressBar()
            }

            // A failure is logged to both logcat and ZanLog, reported, and passed with its code to
            // the auth callback; the activity stays open.
            override fun onFailed(code: Int, throwable: Throwable) {
                Log.e(TAG, "authFailed: ${throwable.message}")
                ZanLog.error(TAG, "authFailed: ${throwable.message}")
                AccountAnalysis.reportIdentityVerifyLoginFailure(getAccountAnalyticsModel(throwable))
                AccountIdentifyManager.getAuthCallback()?.onAuthFailed(this@AuthenticationActivity, code, throwable)
            }

            override fun onStartAction() {
                showProgressBar()
            }

        }

        val verifySmsAction = VerifySmsAction(VerifyCheckSource(), verifyCheckCallback)
        val verifyCheckListener = BehaviorTouchListener(verifySmsAction)
        loginButton.setOnTouchListener(verifyCheckListener)
    }

    /**
     * Builds the analytics payload from this activity, the country, the phone and the error
     * message. It uses empty strings when the phone or the throwable message is absent.
     */
    fun getAccountAnalyticsModel(throwable: Throwable? = null): AccountAnalyticsModel {
        return AccountAnalyticsModel(this, countryInfo, mobile ?: "", throwable?.message ?: "")
    }

}
