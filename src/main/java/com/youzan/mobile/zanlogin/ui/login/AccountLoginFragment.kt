/*
 * Runs the phone login screen, where a user signs in either with an SMS code or with a password,
 * and the two modes are toggled and the choice is persisted. onCreate loads the country before
 * onCreateView binds the views, wires the text watchers and builds the agreement text. The login
 * button and the send-code button hand their work to action objects, and each action reads its
 * inputs through the inner source classes when it runs. The source's checkEnable calls
 * validateLoginInput before any request is sent. The callbacks then update the loading state,
 * store the tokens on success and forward each stage to the overridable onLogin* hooks.
 */
package com.youzan.mobile.zanlogin.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter
import com.youzan.mobile.account.behavior.BehaviorTouchListener
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.LoginAndRegisterAction
import com.youzan.mobile.account.behavior.LoginAndRegisterSource
import com.youzan.mobile.account.behavior.LoginPasswordAction
import com.youzan.mobile.account.behavior.SMSAction
import com.youzan.mobile.account.behavior.SmsSource
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.LoginResult
import com.youzan.mobile.account.remote.services.SmsType
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.zanlog.Log
import com.youzan.mobile.zanlogin.AccountAnalysis
import com.youzan.mobile.zanlogin.AccountAnalyticsModel
import com.youzan.mobile.zanlogin.R
import com.youzan.mobile.zanlogin.UserRegisterTrack
import com.youzan.mobile.zanlogin.api.ZanLoginManager
import com.youzan.mobile.zanlogin.api.loginBizType
import com.youzan.mobile.zanlogin.api.smsBizType
import com.youzan.mobile.zanlogin.ui.alibaba.OneKeyLoginManager
import com.youzan.mobile.zanlogin.ui.auth.AccountAuthCallback
import com.youzan.mobile.zanlogin.ui.auth.AccountIdentifyManager
import com.youzan.mobile.zanlogin.ui.base.BaseFragment
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo
import com.youzan.mobile.zanlogin.utils.ActionUtils
import com.youzan.mobile.zanlogin.utils.DialogUtils
import com.youzan.mobile.zanlogin.utils.StringUtils
import com.youzan.mobile.zanlogin.utils.ViewUtils
import com.youzan.mobile.zanlogin.widget.CountDownTextView
import com.youzan.wantui.util.toast
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.LoadingButton

/**
 * Open so that subclasses can override the onLogin* hooks and onOneKeyLogin; by default the hooks
 * forward to the login callback registered with ZanLoginManager.
 */
open class AccountLoginFragment : BaseFragment() {

    private lateinit var countryCodeTextView: TextView
    private lateinit var loginAccount: EditText
    private lateinit var delAccount: ImageView
    private lateinit var loginPassword: EditText
    private lateinit var pwdVisibilitySwitch: ImageView
    private lateinit var clearPassword: ImageView
    private lateinit var passwordLayout: View
    private lateinit var loginVerification: EditText
    private lateinit var captchaLayout: View
    private lateinit var countDownButton: CountDownTextView
    private lateinit var agreementCheckBox: CheckBoxView
    private lateinit var userAgreementLink: TextView
    /**
     * Set by either agreement span when it is tapped, so that the TextView's own click listener
     * skips the same tap once and does not also open its page.
     */
    private var agreementSpanClicked = false
    private lateinit var loginButton: LoadingButton
    private lateinit var loginSwitch: TextView
    private lateinit var forgetPassword: TextView

    private lateinit var otherWayLayout: View
    private lateinit var otherWayOneKeyLogin: AppCompatImageView

    /**
     * Lateinit and assigned in onCreate, so it must not be read before onCreate has run;
     * onCreateView reads it at once to show the display name.
     */
    protected lateinit var countryInfo: CountryInfo
    /**
     * Written by validateLoginInput and by LoginSmsSource.checkEnable, and read by
     * getAccountAnalyticsModel and by the risk check after a password login.
     */
    protected var phoneNumber: String? = null
    private var password: String? = null

    /**
     * True from a validation that passes until the request fails; while it is true, the mode
     * switch and the forget-password link ignore clicks.
     */
    private var loading: Boolean = false
    protected val isLoading: Boolean
        get() = loading

    /**
     * Starts false; switchLoginMode flips it, so one call in onCreateView is enough to restore the
     * saved password mode.
     */
    private var passwordLogin: Boolean = false
    protected val isPasswordLogin: Boolean
        get() = passwordLogin

    /**
     * Binds the send-code button to an SMS action through a touch listener, so the action, not a
     * click handler, decides when LoginSmsSource.checkEnable runs and when the request is sent.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindSendVerify() {
        val smsAction = SMSAction(LoginSmsSource(), object : BehaviorCallbackAdapter<BaseAccountResult>() {

            override fun onStartVerify() {
                AccountAnalysis.reportResendCode(getAccountAnalyticsModel())
                showProgressBar()
            }

            override fun onEndVerify() {
                hideProgressBar()
            }

            // Clears any old code and focuses the code field before the countdown starts, ready
            // for the new code to be typed.
            override fun onSucceed(accountResult: BaseAccountResult) {
                AccountAnalysis.reportLoginSmsCodeSuccess(getAccountAnalyticsModel())
                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show()
                loginVerification.setText("")
                loginVerification.requestFocus()
                countDownButton.startCountDown()
            }

            override fun onFailed(code: Int, error: Throwable) {
                // The callback can arrive after the fragment has been detached, so the reporting
                // and the toast only run while it is still added.
                if (isAdded) {
                    AccountAnalysis.reportLoginSmsCodeFailure(getAccountAnalyticsModel(error))
                    if (!TextUtils.isEmpty(error.message)) {
                        toast(error.message!!)
                    }
                    Log.error(TAG, "bindSendVerify: " + error.message)
                }
            }
        })
        countDownButton.setOnTouchListener(BehaviorTouchListener(smsAction))
    }

    /**
     * 手机登陆需要手机号11位的校验
     */
    private fun validateLoginInput(): Boolean {
        UserRegisterTrack.trackClickLoginButton(activity)
        phoneNumber = loginAccount.text.toString()
        password = loginPassword.text.toString()
        AccountAnalysis.reportLogin(getAccountAnalyticsModel())
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(loginPassword.windowToken, 0)

        // The trim is used only for this emptiness test; the length test below uses the untrimmed
        // text, so a space counts toward the 11 characters.
        if (phoneNumber?.trim().isNullOrEmpty()) {
            toast(R.string.zanlogin_register_field_phone_hint)
            return false
        }

        // For "+86" the number must be exactly 11 characters long and start with 1: an
        // 11-character value starting with 1 passes, while a 10-character one, or one starting
        // with 2, fails.
        if(countryInfo.countryCode == "+86") {
            if (phoneNumber!!.length != 11) {
                toast(R.string.zanlogin_register_account_cannot_be_empty)
                return false
            }
            if (!phoneNumber!!.startsWith("1")) {
                toast(R.string.zanlogin_register_account_cannot_be_empty)
                return false
            }
        }
        // The code field is hidden in password mode, so it is only required in SMS mode.
        if (!passwordLogin && loginVerification.text.toString().trim().isEmpty()) {
            toast(R.string.zanlogin_register_field_captcha_hint)
            return false
        }

        if (!agreementCheckBox.isChecked) {
            toast(R.string.zanlogin_register_agree_hint)
            return false
        }
        setLoading(true)
        onLoginStart(context)
        return true
    }

    /**
     * Enables the button only when the account field and the field for the active mode are both
     * non-empty; it is called from every text watcher and after each mode switch.
     */
    private fun updateLoginButtonState() {
        if (passwordLogin) {
            loginButton.isEnabled = !TextUtils.isEmpty(loginAccount.text.toString()) && !TextUtils.isEmpty(loginPassword.text.toString())
        } else {
            loginButton.isEnabled = !TextUtils.isEmpty(loginAccount.text.toString()) && !TextUtils.isEmpty(loginVerification.text.toString())
        }
    }

    private fun openForgetPasswordPage() {
        AccountAnalysis.reportForgetPassword(getAccountAnalyticsModel())
        ActionUtils.startAction(context, ZanLoginManager.getAccountCallback().forgetPasswordUrl())
    }

    /**
     * Builds the grey lead-in text, two dark clickable links joined by a one-character "和", and a
     * grey tail. The offsets come from the string lengths: with lengths 4, 6 and 6 for the lead-in
     * and the two link labels, the first link spans 4 to 10 and the second spans 11 to 17, and the
     * grey tail runs from 17 to the end. Without a context it returns an empty builder.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (context != null) {
            val ctx = context!!
            val agree = ctx.getString(R.string.zanlogin_login_agree)
            val privacyAgreement = ctx.getString(R.string.zanlogin_login_privacy_agreement)
            val userAgreement = ctx.getString(R.string.zanlogin_login_user_agreement)
            val myPhone = ctx.getString(R.string.zanlogin_login_agree_get_phone)

            val buffer = SpannableString(agree + privacyAgreement + "和" + userAgreement + myPhone)
            val startPrivacyAgreement = agree.length
            val endPrivacyAgreement = startPrivacyAgreement + privacyAgreement.length
            val endAgreement = startPrivacyAgreement + privacyAgreement.length + "和".length + userAgreement.length
            val endAll = buffer.length
            buffer.setSpan(ForegroundColorSpan(Color.parseColor("#969799")), 0, agree.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            buffer.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    agreementSpanClicked = true
                    ActionUtils.startAction(ctx, "https://www.shop.example/intro/rule/detail?alias=132atyi19&pageType=rules")
                }

                // Overrides the default link look so that the span keeps a plain dark colour with
                // no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#323233")
                    ds.isUnderlineText = false
                }
            }, startPrivacyAgreement, endPrivacyAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            buffer.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    agreementSpanClicked = true
                    ActionUtils.startAction(ctx, "https://www.shop.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#323233")
                    ds.isUnderlineText = false
                }
            }, endPrivacyAgreement + 1, endAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            buffer.setSpan(ForegroundColorSpan(Color.parseColor("#969799")), endAgreement, endAll, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(buffer)
        }
        return builder
    }

    /**
     * Rebinds the login button's touch listener to a password action or to a login-and-register
     * action, according to the current mode. It must run again after each mode switch, because the
     * action is chosen only here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initLoginButton() {
        val callback = object : BehaviorCallbackAdapter<LoginResult>() {
            override fun onStartVerify() {
                showProgressBar()
            }

            override fun onEndVerify() {
                hideProgressBar()
            }

            override fun onStartAction() {
                showProgressBar()
                onLoginEnd(activity)
            }

            override fun onEndAction() {
                onLoginCancel(activity)
                hideProgressBar()
            }

            // For a password login, AccountIdentifyManager gets the risk level first. If it
            // returns false, the stored token is cleared and the result is parked in a
            // LoginAuthCallback, so that success finishes only when identity checking succeeds. An
            // SMS login, or a true result, completes at once.
            override fun onSucceed(loginResult: LoginResult) {
                val loginData = loginResult.data
                val riskLevel = loginData.riskLevel

                AccountAnalysis.reportLoginSuccess(getAccountAnalyticsModel(),
                        loginResult.data.isUserRegistered, isPasswordLogin)

                activity?.apply {
                    // A successful login here turns off one-key login in the settings if that page
                    // was being shown.
                    if (OneKeyLoginManager.loginPageShowing) {
                        OneKeyLoginManager.loginPageShowing = false
                        LoginSettings.setOneKeyLoginEnabled(this@apply, false)
                    }
                    if (isPasswordLogin && !AccountIdentifyManager.actionByRiskLevel(this, riskLevel, countryInfo, phoneNumber, loginResult.data.userId)) {
                        ZanAccount.services().accountStore().clearToken()
                        AccountIdentifyManager.setAuthCallback(LoginAuthCallback(loginResult))
                        return
                    }
                    loginSuccessInternal(loginResult)
                }
            }

            override fun onFailed(code: Int, error: Throwable) {
                Log.error(TAG, "initLoginButton: " + error.message)
                AccountAnalysis.reportLoginCallback(getAccountAnalyticsModel(error), 1, isPasswordLogin)

                // The flag is reset here without moving focus; setLoading(false) at the end then
                // also sets focus on the password field.
                setLoginInProgress(false)
                when (code) {
                    // For these two codes, and only while the fragment is added, a dialog offers
                    // the forget-password page and the password field is cleared.
                    135200000, 135200014 -> if (isAdded) {
                        DialogUtils.showDialogWithStringRes(attachedActivity,
                                R.string.zanlogin_login_fail,
                                error.message,
                                R.string.zanlogin_find_the_password,
                                R.string.zanlogin_common_know,
                                object : DialogUtils.OnClickListener {
                                    override fun onClick() {
                                        openForgetPasswordPage()
                                    }
                                }, null, false)
                        loginPassword.setText("")
                    }

                    // Code 3 shows nothing to the user; it still goes on to reset the loading
                    // state and call onLoginError.
                    3 -> {
                    }

                    else -> if (!TextUtils.isEmpty(error.message)) {
                        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
                    }
                }
                setLoading(false)
                onLoginError(context, code, error)
            }
        }

        if (passwordLogin) {
            loginButton.setOnTouchListener(
                    BehaviorTouchListener(LoginPasswordAction(LoginSource(), callback)))
        } else {
            loginButton.setOnTouchListener(
                    BehaviorTouchListener(LoginAndRegisterAction(AccountLoginAndRegisterSource(), callback)))
        }
    }

    /**
     * Replaces every input filter on the account field with a single length limit: 11 characters
     * for mainland China and 30 otherwise. It is applied again each time the country changes.
     */
    private fun applyAccountLengthFilter() {
        val maxLen = if (countryInfo.isChinaMainland()) 11 else 30
        val accountFilters = arrayOfNulls<InputFilter>(1)
        accountFilters[0] = InputFilter.LengthFilter(maxLen)
        loginAccount.filters = accountFilters
    }

    /**
     * Flips the mode, swaps which input layout and links are visible, saves the choice and
     * rebuilds the button state and action. It uses the layout views, so those must be bound
     * before it is first called.
     */
    private fun switchLoginMode() {
        passwordLogin = !passwordLogin
        if (passwordLogin) {
            captchaLayout.visibility = View.GONE
            passwordLayout.visibility = View.VISIBLE
            loginSwitch.setText(R.string.zanlogin_login_captcha)
            forgetPassword.visibility = View.VISIBLE
        } else {
            captchaLayout.visibility = View.VISIBLE
            passwordLayout.visibility = View.GONE
            loginSwitch.setText(R.string.zanlogin_login_password)
            forgetPassword.visibility = View.GONE
        }
        LoginSettings.setPasswordLogin(context!!, passwordLogin)
        updateLoginButtonState()
        initLoginButton()
    }

    /**
     * The current state is held in the switch's tag as a Boolean, which onCreateView sets to false
     * before any click can arrive. Changing the transformation method moves the cursor, so it is
     * put back at the end of the text.
     */
    private fun togglePasswordVisibility() {
        val showPwd = !(pwdVisibilitySwitch.getTag() as Boolean)
        pwdVisibilitySwitch.setTag(showPwd)
        pwdVisibilitySwitch.setImageResource(
                if (showPwd) R.drawable.zanlogin_ic_show_pwd else R.drawable.zanlogin_ic_hide_pwd)
        loginPassword.setTransformationMethod(if (showPwd) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance())
        loginPassword.setSelection(loginPassword.getText().length)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which reads countryInfo straight away.
        loadCountryInfo(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.zanlogin_fragment_login, container, false)

        // Started from the activity with request code 5 and the current selection as extras, so
        // the activity rather than this fragment receives the result.
        view.findViewById<View>(R.id.login_country_area).setOnClickListener(View.OnClickListener { view ->
            val intent = Intent(context, CountryCodeListActivity::class.java)
            intent.putExtra("selected_country_name", countryInfo.countryName)
            intent.putExtra("selected_country_code", countryInfo.countryCode)
            activity?.apply {
                startActivityForResult(intent, 5)
            }
        })
        countryCodeTextView = view.findViewById(R.id.country_selected)
        countryCodeTextView.text = countryInfo.displayName

        loginAccount = view.findViewById(R.id.login_new_account)
        loginAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateLoginButtonState()
                if (loginAccount.length() > 0) {
                    delAccount.visibility = View.VISIBLE
                } else {
                    delAccount.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // The clear button shows only while the field has focus and contains text; the text
        // watcher above also shows it whenever text is present.
        loginAccount.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && loginAccount.length() > 0) {
                delAccount.visibility = View.VISIBLE
            } else {
                delAccount.visibility = View.INVISIBLE
            }
        }

        delAccount = view.findViewById(R.id.account_del)
        delAccount.setOnClickListener(View.OnClickListener { v -> loginAccount.setText("") })

        loginPassword = view.findViewById(R.id.login_new_password)
        loginPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateLoginButtonState()
                if (loginPassword.length() > 0) {
                    clearPassword.visibility = View.VISIBLE
                } else {
                    clearPassword.visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        loginPassword.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && loginPassword.length() > 0) {
                clearPassword.visibility = View.VISIBLE
            } else {
                clearPassword.visibility = View.INVISIBLE
            }
        }

        clearPassword = view.findViewById(R.id.pwd_del)
        clearPassword.setOnClickListener(View.OnClickListener { v -> loginPassword.setText("") })

        pwdVisibilitySwitch = ViewUtils.get(view, R.id.pwd_switch_img)
        // Initialises the Boolean tag that togglePasswordVisibility casts; without it the first
        // toggle would fail on the cast.
        pwdVisibilitySwitch.setTag(false)
        pwdVisibilitySwitch.setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.zanlogin_ic_hide_pwd))

        loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
        pwdVisibilitySwitch.setOnClickListener(View.OnClickListener { v -> togglePasswordVisibility() })

        loginVerification = view.findViewById(R.id.login_verification_code)
        loginVerification.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateLoginButtonState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        countDownButton = view.findViewById(R.id.login_count_down_button)
        bindSendVerify()

        agreementCheckBox = view.findViewById(R.id.agreement_action_agree)
        userAgreementLink = view.findViewById(R.id.user_agreement)
        userAgreementLink.setText(buildAgreementText(), TextView.BufferType.SPANNABLE)
        userAgreementLink.movementMethod = LinkMovementMethod.getInstance()
        // Taps inside a span reach both the span and this listener. The flag makes this listener
        // return early for those taps, so only taps elsewhere in the text open a page, and only
        // when a web support and a context are both available.
        userAgreementLink.setOnClickListener(
                View.OnClickListener { v ->
                    if (agreementSpanClicked) {
                        agreementSpanClicked = false
                        return@OnClickListener
                    }
                    val webSupport = CoreSupport.getSupport(IWebSupport::class.java)
                    webSupport?.let {
                        context?.let {
                            val intent = Intent()
                            intent.putExtra("need_check_login", false)
                            webSupport.openUrlWithIntent(it, "https://www.shop.example/intro/rule/detail?alias=4f234e2f&pageType=rules", intent)
                        }
                    }
                })

        loginButton = view.findViewById(R.id.login_new_login_button)
        // Binds the action for SMS mode; if the saved preference below switches to password mode,
        // switchLoginMode binds the button again.
        initLoginButton()

        forgetPassword = view.findViewById(R.id.forget_password)
        forgetPassword.setOnClickListener(View.OnClickListener { view ->
            if (isLoading) return@OnClickListener
            openForgetPasswordPage()
        })

        passwordLayout = view.findViewById(R.id.password_layout)
        captchaLayout = view.findViewById(R.id.captcha_layout)

        loginSwitch = view.findViewById(R.id.login_switch)
        loginSwitch.setOnClickListener(View.OnClickListener { view ->
            if (isLoading) return@OnClickListener
            switchLoginMode()
        })

        // The mode is restored only after every view it touches has been bound.
        if (LoginSettings.isPasswordLogin(context!!)) {
            switchLoginMode()
        }

        applyAccountLengthFilter()


        otherWayLayout = view.findViewById(R.id.other_login_layout)
        otherWayOneKeyLogin = view.findViewById(R.id.other_login_onekeyLogin)

        // The one-key entry is shown only when the account callback enables it; a tap calls
        // onOneKeyLogin, which does nothing by default.
        if (ZanLoginManager.getAccountCallback().isOneKeyLoginEnabled()) {
            otherWayLayout.visibility = View.VISIBLE
            ///onekeylogin
            otherWayOneKeyLogin.setOnClickListener(View.OnClickListener { v -> onOneKeyLogin() })
        } else {
            otherWayLayout.visibility = View.GONE
        }

        return view
    }

    /**
     * 内部注册页面点击 prefill了输入框
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateCountry(countryInfo.countryName, countryInfo.countryCode)
        arguments?.apply {
            if (containsKey("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY")) {
                loginAccount.setText(getString("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY", ""))
                loginPassword.post {
                    loginPassword.requestFocus()
                }
            }
        }
    }

    /**
     * Takes the callback's default country, or a China/"+86" default when that is null, and resets
     * it when it holds no country.
     */
    private fun loadCountryInfo(context: Context?) {
        countryInfo = ZanLoginManager.getAccountCallback().defaultCountryInfo()
                ?: CountryInfo("中国", "+86")
        if (!countryInfo.hasCountry()) {
            countryInfo.resetToDefault(context)
        }
    }

    /**
     * Also moves focus: when loading it clears focus from both inputs, and when done it returns
     * focus to the password field.
     */
    private fun setLoading(loading: Boolean) {
        this.loading = loading
        if (!loading) {
            loginPassword.requestFocus()
        } else {
            loginAccount.clearFocus()
            loginPassword.clearFocus()
        }
    }

    protected fun setLoginInProgress(loginInProgress: Boolean) {
        this.loading = loginInProgress
    }

    /**
     * Ignores the call when either value is empty; otherwise it updates countryInfo, the label and
     * the length filter. It needs the view to be bound, because it writes to countryCodeTextView.
     */
    fun updateCountry(country: String?, code: String?) {
        if (StringUtils.isEmpty(country) || StringUtils.isEmpty(code)) {
            return
        }
        if (countryInfo != null) {
            countryInfo.setCountry(country, code)
        } else {
            countryInfo = CountryInfo(country, code)
        }
        countryCodeTextView.text = countryInfo.displayName
        applyAccountLengthFilter()
    }

    /**
     * A null phone number becomes an empty string, and a missing error or error message becomes an
     * empty message.
     */
    fun getAccountAnalyticsModel(error: Throwable? = null): AccountAnalyticsModel {
        val modelActivity = activity
        val modelPhoneNumber = if (phoneNumber == null) "" else phoneNumber

        return AccountAnalyticsModel(modelActivity, countryInfo, modelPhoneNumber!!, error?.message ?: "")
    }

    open fun onLoginStart(context: Context?) {
        val callback = ZanLoginManager.getLoginCallback()
        if (callback != null) {
            callback.onLoginStart(context)
        }
    }

    open fun onLoginSuccess(context: Context?, loginResult: LoginResult) {
        val callback = ZanLoginManager.getLoginCallback()
        if (callback != null) {
            callback.onLoginSuccess(context, loginResult)
        }
    }

    open fun onLoginError(context: Context?, errCode: Int, error: Throwable) {
        val callback = ZanLoginManager.getLoginCallback()
        if (callback != null) {
            callback.onLoginError(context, errCode, error)
        }
    }

    open fun onLoginCancel(context: Context?) {
        val callback = ZanLoginManager.getLoginCallback()
        if (callback != null) {
            callback.onLoginCancel(context)
        }
    }

    /**
     * Forwards to the registered callback's onLoginFinish; the login callback calls it from
     * onStartAction.
     */
    open fun onLoginEnd(context: Context?) {
        val callback = ZanLoginManager.getLoginCallback()
        if (callback != null) {
            callback.onLoginFinish(context)
        }
    }

    /**
     * Copies the access token, expiry and refresh token from carmen(), plus the session id, into a
     * SignInModel. It saves that model to the account store before notifying onLoginSuccess, so
     * the hook runs after the tokens are stored.
     */
    private fun loginSuccessInternal(loginResult: LoginResult) {
        Log.debug("loginSuccessInternal", "loginSuccessInternal")
        val accountStore = ZanAccount.services().accountStore()
        val signInModel = SignInModel()
        signInModel.accessToken = loginResult.carmen().accessToken
        signInModel.expiresIn = loginResult.carmen().expiresIn
        signInModel.refreshToken = loginResult.carmen().refreshToken
        signInModel.sessionId = loginResult.data.sessionId
        accountStore.save(signInModel)
        onLoginSuccess(context, loginResult)
    }

    open fun onOneKeyLogin() {

    }

    /**
     * Holds a password-login result until identity checking ends; success reports the login and
     * stores the tokens, while failure is only logged, so no login is completed.
     */
    inner class LoginAuthCallback(private val loginResult: LoginResult) : AccountAuthCallback {

        override fun onAuthSuccess(activity: Context?) {
            AccountAnalysis.reportLoginSuccess(getAccountAnalyticsModel(),
                    loginResult.data.isUserRegistered, isPasswordLogin)
            loginSuccessInternal(loginResult)
        }

        override fun onAuthFailed(activity: Context?, code: Int, throwable: Throwable) {
            Log.debug("LoginAuthCallback", "onAuthFailed code: $code message: ${throwable.message}")
        }
    }

    /**
     * Supplies the request fields by reading the views each time they are asked for, so the values
     * are the ones present when the action runs, not when it was bound.
     */
    open inner class LoginSource : CommonSource {
        override fun bizType(): Int {
            return loginBizType()
        }

        override val captcha: String?
            get() {
                return loginVerification.text.toString()
            }

        override fun getHostActivity(): FragmentActivity {
            return activity!!
        }

        override fun phone(): String {
            return loginAccount.text.toString()
        }

        override fun passWord(): String {
            return loginPassword.text.toString()
        }

        override fun source(): Int {
            return ZanLoginManager.getAccountSource()
        }

        override fun countryCode(): String {
            return countryInfo.countryCode
        }

        /**
         * 点击进行校验，可以返回false可以取消请求
         */
        override fun checkEnable(): Boolean {
            return validateLoginInput()
        }
    }

    /**
     * Adds an empty session id to the login fields for the login-and-register request.
     */
    inner class AccountLoginAndRegisterSource : LoginSource(), LoginAndRegisterSource {
        override fun sessionId(): String {
            return ""
        }
    }

    inner class LoginSmsSource : SmsSource {

        override val smsType: String
            get() = SmsType.SMS_TYPE_LOGIN_AND_REGISTER

        override fun bizType(): Int {
            return smsBizType()
        }

        override fun getHostActivity(): FragmentActivity {
            return activity!!
        }

        override fun phone(): String {
            // Trimming with "<= ' '" removes leading and trailing spaces and control characters.
            return loginAccount.text.toString().trim { it <= ' ' }
        }

        override fun countryCode(): String {
            return countryInfo.countryCode
        }

        /**
         * Stores the trimmed number in phoneNumber for analytics, then applies the same non-empty
         * check and "+86" 11-character, starts-with-1 rule before a code is sent.
         */
        override fun checkEnable(): Boolean {
            phoneNumber = loginAccount.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(phoneNumber)) {
                toast(R.string.zanlogin_register_account_cannot_be_empty)
                return false
            }

            if(countryInfo.countryCode == "+86") {
                if (phoneNumber!!.length == 11 && phoneNumber!!.startsWith("1")) {
                    return true
                }
                toast(R.string.zanlogin_register_account_cannot_be_empty)
                return false
            }
            return true
        }
    }

    companion object {

        /**
         * Returns an instance with no arguments, so onViewCreated does not prefill the account
         * field.
         */
        fun newInstance(): AccountLoginFragment {
            return AccountLoginFragment()
        }
    }
}
