/*
 * Drives a phone-number registration screen: it collects country code, phone, SMS code and
 * password, validates them, requests an SMS code, submits the registration and then either saves
 * the returned session or hands off to an identity check. The SMS and register buttons get touch
 * listeners built from action objects, and each action reads the form through a source object that
 * these fields back. The fragment-level phone, password and country fields are shared by the
 * source objects, the analytics model and the already-registered dialog. onAttach must set the
 * host activity and onCreate must build the country info before onCreateView wires the views.
 * Registration results reach the host through the login manager's register callback.
 */
package com.youzan.mobile.zanlogin.ui.register

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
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
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.youzan.mobile.account.ZanAccount
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter
import com.youzan.mobile.account.behavior.BehaviorTouchListener
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.RegisterAction
import com.youzan.mobile.account.behavior.SMSAction
import com.youzan.mobile.account.behavior.SmsSource
import com.youzan.mobile.account.model.SignInModel
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.remote.services.SmsType
import com.youzan.mobile.account.ui.CaptchaCallback
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.zanlog.Log
import com.youzan.mobile.zanlogin.AccountAnalysis
import com.youzan.mobile.zanlogin.AccountAnalyticsModel
import com.youzan.mobile.zanlogin.R
import com.youzan.mobile.zanlogin.UserRegisterTrack
import com.youzan.mobile.zanlogin.api.ZanLoginManager
import com.youzan.mobile.zanlogin.api.getRegisterBizType
import com.youzan.mobile.zanlogin.api.getRegisterSmsBizType
import com.youzan.mobile.zanlogin.ui.auth.AccountAuthCallback
import com.youzan.mobile.zanlogin.ui.auth.AccountIdentifyManager
import com.youzan.mobile.zanlogin.ui.base.BaseFragment
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo
import com.youzan.mobile.zanlogin.ui.login.AccountLoginActivity
import com.youzan.mobile.zanlogin.utils.ActionUtils
import com.youzan.mobile.zanlogin.utils.StringUtils
import com.youzan.mobile.zanlogin.widget.CountDownTextView
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzMessageDialog
import com.youzan.wantui.util.toast
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.wantui.widget.LoadingButton

import java.util.regex.Pattern

/**
 * Open so a host can override the notify and result hooks; the register flow itself stays private.
 */
open class AccountRegisterFragment : BaseFragment() {

    /**
     * Last phone read from the form, written by the source objects and by validation, and read by
     * analytics and the already-registered dialog; may still be null before any read.
     */
    protected var phone: String? = null
    /**
     * Trimmed password captured when the register source reads it; null until then.
     */
    protected var password: String? = null
    /**
     * Built in onCreate and updated in place by setCountry; its code picks the +86 phone rule and
     * its mainland flag picks the input length limit.
     */
    protected lateinit var countryInfo: CountryInfo
    /**
     * Set in onAttach; every use of it assumes the fragment has been attached first.
     */
    private lateinit var mActivity: FragmentActivity
    /**
     * Builds the form-backed source that RegisterAction reads from, with the business type fixed
     * at creation.
     */
    private fun createCommonSource(bizType: Int) = object : CommonSource {


        // Reading the password also stores it in the password field as a side effect, with a null
        // trim result turned into an empty string.
        override fun passWord(): String = StringUtils.trim(registerPassword.text.toString()).let {
            password = it ?: ""
            password!!
        }


        // Like passWord, this getter also caches the trimmed phone in the phone field on every
        // read.
        override fun phone(): String = registerAccount.text.toString().trim().let {
            phone = it
            phone!!
        }

        // A null country code is passed on as an empty string.
        override fun countryCode(): String = countryInfo.countryCode ?: ""

        // Uses the full form check, which also hides the keyboard and shows a toast for the first
        // failing rule.
        override fun checkEnable(): Boolean {
            return validateRegisterInput()
        }

        override fun getHostActivity(): FragmentActivity = mActivity


        override fun source(): Int = ZanLoginManager.getAccountSource()

        // The SMS code is read fresh from the field each time, trimmed but not otherwise checked
        // here.
        override val captcha: String?
            get() = registerVerification.text.toString().trim()

        override fun bizType(): Int = bizType
    }


    lateinit private var countryCodeTextView: TextView
    lateinit private var registerAccount: EditText
    lateinit private var registerVerification: EditText
    lateinit private var registerPassword: EditText
    lateinit private var pwdVisibilitySwitch : ImageView
    lateinit private var agreementCheckBox: CheckBoxView
    lateinit private var userAgreementLink: TextView
    private var agreementSpanClicked = false
    lateinit private var registerBtn: LoadingButton
    lateinit private var countDownButton: CountDownTextView
    lateinit private var clearAccountButton: RelativeLayout
    lateinit private var clearPassword: ImageView
    /**
     * Wires the register button: its touch listener runs RegisterAction, whose callback drives the
     * progress UI, analytics and the session handling that follows a successful register.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindRegister() {
        val action = RegisterAction(createCommonSource(getRegisterBizType()),
                object : BehaviorCallbackAdapter<RegisterResult>() {
                    // Runs when the action starts: the finish report is sent before the progress
                    // bar and the host start notice.
                    override fun onStartAction() {
                        AccountAnalysis.reportRegisterFinish(getAccountAnalyticsModel())
                        registerPassword.clearFocus()
                        showProgressBar()
                        notifyRegisterStart()
                    }

                    // A success here does not always mean logged in: the risk level decides
                    // whether the session is saved now or only after a further identity check.
                    override fun onSucceed(result: RegisterResult) {
                        with(result) {
                            val riskLevel = riskLevel
                            // report register success
                            AccountAnalysis.reportRegisterSuccess(getAccountAnalyticsModel())
                            activity?.let {
                                // True means no extra check is needed and the tokens are stored at
                                // once; false means the identity manager takes over and the
                                // session is saved from RegisterAuthCallback.
                                if (AccountIdentifyManager.actionByRiskLevel(it, riskLevel, countryInfo, phone, data.userId)) {
                                    saveRegisterSession(this)
                                } else {
                                    // Clears any stored token so nothing from this result counts
                                    // as logged in until the identity check succeeds.
                                    ZanAccount.services().accountStore().clearToken()
                                    AccountIdentifyManager.setAuthCallback(RegisterAuthCallback(this))
                                }
                            }
                        }
                    }

                    override fun onEndAction() {
                        notifyRegisterEnd()
                        hideProgressBar()
                    }

                    // Failures are reported to analytics even when detached, but the UI handling
                    // and host callback run only while the fragment is added.
                    override fun onFailed(code: Int, throwable: Throwable) {
                        AccountAnalysis.reportRegisterFailure(getAccountAnalyticsModel(throwable))
                        if (isAdded) {
                            // This one code opens the already-registered dialog; any other code
                            // shows the server message as a toast, and an empty or null message
                            // shows nothing.
                            when(code){
                                160210079 ->{
                                    showAlreadyRegisteredDialog()
                                }
                                else -> {
                                    throwable.message?.takeIf { it.isNotEmpty() }?.let {
                                        toast(this@AccountRegisterFragment, it)
                                    }
                                }
                            }
                            Log.error(TAG, "bindRegister: ${throwable.message}")
                            onRegisterFailed(code, throwable)
                        }
                    }
                })
        // The action runs from the touch listener, not a click listener, which is why the lint
        // warning is suppressed.
        registerBtn.setOnTouchListener(BehaviorTouchListener(action))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindSendVerify() {
        // Source for the SMS request; its checkEnable only checks the phone, not the code,
        // password or agreement.
        val smsSource = object : SmsSource {

            override fun bizType(): Int = getRegisterSmsBizType()

            override fun countryCode(): String = countryInfo.countryCode

            override fun phone(): String = registerAccount.text.toString().trim()

            override fun checkEnable(): Boolean {
                UserRegisterTrack.trackClickSmsCodeButton(activity)
                phone = registerAccount.text.toString().trim()
                // Empty input and a malformed +86 number show the same string resource; for +86
                // the number must be exactly 11 characters starting with 1, so 12345678901 passes
                // and 2345678901 fails on length.
                return if (TextUtils.isEmpty(phone)) {
                    toast(this@AccountRegisterFragment, R.string.zanlogin_register_account_cannot_be_empty)
                    return false
                }  else if (countryInfo.countryCode == "+86" && (phone?.length != 11 || phone?.startsWith("1") == false)) {
                    toast(this@AccountRegisterFragment, R.string.zanlogin_register_account_cannot_be_empty)
                    return false
                } else {
                    true
                }
            }

            override fun getHostActivity(): FragmentActivity = mActivity

            override val smsType: String
                get() = SmsType.SMS_TYPE_REGISTER
        }

        // The SMS action callback splits its work: tracking at action start, progress bar across
        // the verify step, and count-down on success.
        val action = SMSAction(smsSource, object : BehaviorCallbackAdapter<BaseAccountResult>() {

            override fun onStartAction() {
                UserRegisterTrack.trackRegisterValidationMessage(activity)
            }

            override fun onStartVerify() {
                AccountAnalysis.reportRegisterResend(getAccountAnalyticsModel())
                showProgressBar()
            }

            // After a successful send the code field is cleared and focused so the user can type
            // the new code while the count-down blocks resending.
            override fun onSucceed(result: BaseAccountResult) {
                Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show()
                AccountAnalysis.reportRegisterSmsSuccess(getAccountAnalyticsModel())
                UserRegisterTrack.trackValidationSmsSuccess(activity)
                registerVerification.setText("")
                registerVerification.requestFocus()
                countDownButton.startCountDown()
            }

            override fun onEndVerify() {
                hideProgressBar()
            }

            // Code 1000 from the SMS request is also handled as already registered; other errors
            // toast the message if it is non-empty.
            override fun onFailed(code: Int, throwable: Throwable) {
                if (isAdded) {
                    AccountAnalysis.reportRegisterSmsFailure(getAccountAnalyticsModel(throwable))
                    UserRegisterTrack.trackValidationSmsFailure(activity)
                    when(code){
                        1000 ->{
                            showAlreadyRegisteredDialog()
                        }
                        else -> {
                            throwable.message?.takeIf { it.isNotEmpty() }?.let {
                                toast(this@AccountRegisterFragment, it)
                            }
                        }
                    }
                    Log.error(TAG, "bindSendVerify: ${throwable.message}")
                }
            }

        })

        // Captcha events raised during the SMS request are sent only to tracking through this
        // callback.
        val captcha = RegisterCaptchaCallback(activity)

        countDownButton.setOnTouchListener(BehaviorTouchListener(action, captcha))
    }

    /**
     * Checks the form in a fixed order and stops at the first failure with one toast: phone
     * present, +86 format, code present, password length, password content, agreement ticked.
     */
    private fun validateRegisterInput(): Boolean {
        UserRegisterTrack.trackClickRegisterButton(activity)
        // Hides the soft keyboard and drops password focus before checking, so the toast is not
        // covered by the keyboard.
        val imm = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(registerPassword.windowToken, 0)
        registerPassword.clearFocus()
        // Caches the phone for analytics and the already-registered dialog even when validation
        // later fails.
        phone = registerAccount.text.toString().trim()
        phone?.isNullOrEmpty()?.let {
            if (it) {
                toast(this, R.string.zanlogin_register_field_phone_hint)
                return false
            }
        }
        // Same +86 rule as the SMS check: exactly 11 characters, first character 1.
        if (countryInfo.countryCode == "+86" && (phone?.length != 11 || phone?.startsWith("1") == false)) {
            toast(this, R.string.zanlogin_register_account_cannot_be_empty)
            return false
        }
        var verification: String? = registerVerification.text.toString().trim()
        verification?.isNullOrEmpty()?.let {
            if (it) {
                toast(this, R.string.zanlogin_register_field_captcha_hint)
                return false
            }
        }
        // Password must be 8 to 20 characters after trimming, so abc12345 (8) passes and a
        // 21-character value fails.
        var pwd = StringUtils.trim(registerPassword.text.toString())
        var pwdLen = pwd.length
        if (pwdLen < 8 || pwdLen > 20) {
            toast(this, R.string.zanlogin_register_password_hint)
            return false
        }
        if (!StringUtils.isLetterAndDigit(pwd)) {
            toast(this, R.string.zanlogin_register_password_format_error)
            return false
        }
        // After the helper check, the regex further limits the password to ASCII letters and
        // digits only, with at least one character.
        if (!Pattern.compile("^[A-Za-z0-9]+$").matcher(pwd).find()){
            toast(this, R.string.zanlogin_register_password_unknown_char_error)
            return false
        }

        // The agreement box is checked last, so format errors are reported before a missing
        // consent.
        if (!agreementCheckBox.isChecked) {
            toast(this, R.string.zanlogin_register_agree_hint)
            return false
        }
        return true
    }

    /**
     * Enables the register button only while all three fields hold text; it does not apply the
     * validation rules.
     */
    private fun updateRegisterButton() {
        registerBtn.isEnabled = !TextUtils.isEmpty(registerAccount.text.toString()) &&
                !TextUtils.isEmpty(registerVerification.text.toString()) &&
                !TextUtils.isEmpty(registerPassword.text.toString())
    }

    /**
     * 获取注册协议文字
     * */
    private fun getAgreementText(): SpannableStringBuilder {
        // Returns an empty builder when the fragment has no context.
        val builder = SpannableStringBuilder()
        getContext()?.run {
            val text = this.getString(R.string.zanlogin_register_agree)
            val userPrivacyAgreement = this.getString(R.string.zanlogin_register_privacy_agreement)
            val userAgreement = this.getString(R.string.zanlogin_register_user_agreement)
            val userAgreementGetPhone = this.getString(R.string.zanlogin_register_agree_get_phone)
            // The full text is four strings joined with a literal separator between the two
            // agreement names, and all span offsets below depend on this exact order.
            val spannableString = SpannableString("$text${userPrivacyAgreement}和$userAgreement$userAgreementGetPhone")
            //用户隐私协议
            val startPosUserAgreementPrivacy = text.length
            // Worked example: if the lead-in is 4 characters and the privacy title 6, the privacy
            // span covers 4 to 10.
            val endPosUserAgreementPrivacy = startPosUserAgreementPrivacy + userPrivacyAgreement.length
            //用户协议
            val startPosUserAgreement = startPosUserAgreementPrivacy + userPrivacyAgreement.length + "和".length
            // Continuing the example, the separator sits at 10 so the user agreement starts at 11
            // and ends at 11 plus its length.
            val endPosUserAgreement = startPosUserAgreement + userAgreement.length

            // Despite its name, this holds the total text length and is used as the end of the
            // trailing grey span.
            val color = spannableString.length
            //#969799
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#969799")), 0, startPosUserAgreementPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //协议（隐私）
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Marks the tap as handled by a span so the TextView's own click listener
                    // skips its fallback page once.
                    agreementSpanClicked = true
                    val url = "https://www.shop-rules.example/intro/rule/detail?alias=132atyi19&pageType=rules"
                    ActionUtils.startAction(this@run, url)
                }

                // Draws the link in a darker colour with no underline instead of the default link
                // style.
                override fun updateDrawState(ds: TextPaint) {
                    //#323233
                    ds.color = Color.parseColor("#323233")//设置文字颜色
                    ds.isUnderlineText = false
                }
            }, startPosUserAgreementPrivacy, endPosUserAgreementPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //协议(服务协议)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    agreementSpanClicked = true
                    val url = "https://www.shop-rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules"
                    ActionUtils.startAction(this@run, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    //#323233
                    ds.color = Color.parseColor("#323233")//设置文字颜色
                    ds.isUnderlineText = false
                }
            }, startPosUserAgreement, endPosUserAgreement, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Greys out the trailing text after the user agreement, up to the end of the string.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#969799")), endPosUserAgreement, color, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            builder.append(spannableString)
        }
        return builder
    }

    /**
     * Stores the host as a FragmentActivity; a null activity leaves mActivity uninitialised.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            mActivity = activity as FragmentActivity
        }

    }

    /**
     * Creates the default country info from context before onCreateView reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        countryInfo = CountryInfo(context)
    }

    /**
     * Views are looked up and wired in an order the listeners depend on, such as the clear buttons
     * before the field watchers and the countdown view before bindSendVerify.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.zanlogin_fragment_register, container, false)
        view.findViewById<View>(R.id.register_country_area).setOnClickListener { v ->
            val intent = Intent(mActivity, CountryCodeListActivity::class.java)
            intent.putExtra("selected_country_name", countryInfo.countryName)
            intent.putExtra("selected_country_code", countryInfo.countryCode)
            // The picker is started from the activity, so its result is delivered to the activity,
            // not to this fragment.
            mActivity.startActivityForResult(intent, 5)
        }
        countryCodeTextView = view.findViewById(R.id.register_country_selected)
        countryCodeTextView.text = countryInfo.displayName
        // Starts hidden; the phone field's watcher and focus listener toggle it.
        clearAccountButton = view.findViewById<RelativeLayout>(R.id.clear_account).apply {
            visibility = View.INVISIBLE
            setOnClickListener { registerAccount.setText("") }
        }
        // 手机号
        registerAccount = view.findViewById<EditText>(R.id.register_account).apply {
            addTextChangedListener(object : TextWatcher {
                // Each edit refreshes the register button and shows the clear button only while
                // the field has text.
                override fun afterTextChanged(s: Editable) {
                    updateRegisterButton()
                    if (TextUtils.isEmpty(registerAccount.text.toString())){
                        clearAccountButton.visibility = View.INVISIBLE
                    }else{
                        clearAccountButton.visibility = View.VISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })
            // The clear button shows only while the field is focused and non-empty, so it hides
            // again on focus loss.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    UserRegisterTrack.trackBeginInputPhoneNumberForRegister(activity)
                }
                if (hasFocus && !TextUtils.isEmpty(registerAccount.text.toString())){
                    clearAccountButton.visibility = View.VISIBLE
                }else{
                    clearAccountButton.visibility = View.INVISIBLE
                }
            }
        }
        // 验证码
        registerVerification = view.findViewById<EditText>(R.id.register_verification_code).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    updateRegisterButton()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

            })
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    UserRegisterTrack.trackBeginInputSmsCodeForRegister(activity)
                }
            }
        }
        
        // 倒计时按钮
        countDownButton = view.findViewById(R.id.register_count_down_button)
        // Must run after countDownButton is assigned, because it attaches the touch listener to
        // that view.
        bindSendVerify()
        clearPassword = view.findViewById<ImageView>(R.id.pwd_del).apply {
            setOnClickListener {
                registerPassword.setText("")
            }
        }
        // 密码
        registerPassword = view.findViewById<EditText>(R.id.register_password).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    updateRegisterButton()
                    if (TextUtils.isEmpty(registerPassword.text.toString())) {
                        clearPassword.visibility = View.INVISIBLE
                    } else {
                        clearPassword.visibility = View.VISIBLE
                    }
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int){}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int){}
            })
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    UserRegisterTrack.trackBeginInputPasswordForRegister(activity)
                }
                if (hasFocus && !TextUtils.isEmpty(registerPassword.text.toString())) {
                    clearPassword.visibility = View.VISIBLE
                } else {
                    clearPassword.visibility = View.INVISIBLE
                }
            }
        }

        // 显示密码
        pwdVisibilitySwitch = view.findViewById(R.id.register_pwd_switch)
        // The tag holds the current show-password state as a Boolean; switchPasswordVisibility
        // casts it, so it must be set here first.
        pwdVisibilitySwitch.tag = false
        pwdVisibilitySwitch.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.zanlogin_ic_hide_pwd))
        // The password starts masked, matching the hide icon set just above.
        registerPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        pwdVisibilitySwitch.setOnClickListener {
            switchPasswordVisibility()
        }

        // 勾选框
        agreementCheckBox = view.findViewById<CheckBoxView>(R.id.register_agreement_action_agree).apply {
            // Records a checked state of true once at setup, then each later change with its real
            // value.
            UserRegisterTrack.trackCheckPolicyForRegister(activity, true)
            setOnCheckedChangeListener { _, isChecked ->
                UserRegisterTrack.trackCheckPolicyForRegister(activity, isChecked)
            }
        }

        // 协议
        userAgreementLink = view.findViewById<TextView>(R.id.register_user_agreement).apply {
            setText(getAgreementText(), TextView.BufferType.SPANNABLE)
            movementMethod = LinkMovementMethod.getInstance()
            // Opens the user agreement page through the web support when the text outside the
            // spans is tapped; nothing happens if no web support or context is available.
            setOnClickListener {
                // A span tap already opened a page, so the flag is consumed and this click is
                // ignored.
                if (agreementSpanClicked) {
                    agreementSpanClicked = false
                    return@setOnClickListener
                }
                (CoreSupport.getSupport(IWebSupport::class.java))?.let { webSupport ->
                    this@AccountRegisterFragment.context?.let {ctxNotNull ->
                        val intent = Intent()
                        intent.putExtra("need_check_login", false)
                        webSupport.openUrlWithIntent(ctxNotNull, "https://www.shop-rules.example/intro/rule/detail?alias=4f234e2f&pageType=rules", intent)
                    }
                }
            }
        }
        // 注册按钮
        registerBtn = view.findViewById(R.id.register_confirm)
        // The button starts disabled and is enabled later only by updateRegisterButton.
        registerBtn.isEnabled = false
        bindRegister()

        // Applied after the phone field exists, using the country known at view creation.
        updateAccountLengthFilter()
        return view
    }

    // 切换密码明文/密文显示
    private fun switchPasswordVisibility() {
        // Flips the stored state, then updates icon and transformation to match it.
        val showPassword = !(pwdVisibilitySwitch.tag as Boolean)
        pwdVisibilitySwitch.tag = showPassword
        pwdVisibilitySwitch.setImageResource(if (showPassword) R.drawable.zanlogin_ic_show_pwd else R.drawable.zanlogin_ic_hide_pwd)

        registerPassword.transformationMethod = if (showPassword) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Puts the cursor back at the end of the password after the transformation is replaced.
        registerPassword.setSelection(registerPassword.text.length)
    }

    /**
     * 若是中国大陆手机号，则最大输入为11
     * */
    private fun updateAccountLengthFilter() {
        // Mainland numbers are limited to 11 characters, all others to 30.
        var inputLen = 11
        if (!countryInfo.isChinaMainland) inputLen = 30
        val filters = arrayOfNulls<InputFilter.LengthFilter>(1)
        filters[0] = InputFilter.LengthFilter(inputLen)
        // This replaces all filters on the phone field with the single length filter.
        registerAccount.setFilters(filters)
    }

    /**
     * Hook for the host at the end of a register attempt; subclasses may override it.
     */
    open fun notifyRegisterEnd() {
        val callback = ZanLoginManager.getRegisterCallback()
        callback?.onRegisterStart(context)
    }

    /**
     * Hook for the host at the start of a register attempt; subclasses may override it.
     */
    open fun notifyRegisterStart() {
        val callback = ZanLoginManager.getRegisterCallback()
        callback?.onRegisterCancel(context)
    }

    /**
     * Applies a new country only when both name and code are non-empty, then refreshes the label
     * and the phone length limit; calling it before onCreateView would touch an uninitialised
     * label.
     */
    fun setCountry(countryName: String?, countryCode: String?) {
        if (!StringUtils.isEmpty(countryName) && !(StringUtils.isEmpty(countryCode))) {
            if (countryInfo != null) {
                countryInfo.setCountry(countryName, countryCode)
            } else {
                countryInfo = CountryInfo(countryName, countryCode)
            }

            countryCodeTextView.text = countryInfo.displayName
            // 若是中国大陆手机号，则最大输入为11
            updateAccountLengthFilter()
        }
    }

    /**
     * Forwards a saved registration to the host callback if one is registered.
     */
    open fun onRegisterSucceed(result: RegisterResult) {
        val callback = ZanLoginManager.getRegisterCallback()
        callback?.onRegisterSuccess(context, result)
    }

    /**
     * Forwards a failed registration to the host callback if one is registered.
     */
    open fun onRegisterFailed(code: Int, throwable: Throwable) {
        val callback = ZanLoginManager.getRegisterCallback()
        callback?.onRegisterError(context, code, throwable)
    }

    /**
     * 保存注册返回的登录凭证
     */
    private fun saveRegisterSession(result: RegisterResult) {
        // Copies the access token, expiry and refresh token from the result's carmen() data and
        // the session id into a new SignInModel and saves it, then tells the host the register
        // succeeded.
        val store = ZanAccount.services().accountStore()
        SignInModel().apply {
            accessToken = result.carmen().accessToken
            expiresIn = result.carmen().expiresIn
            refreshToken = result.carmen().refreshToken
            sessionId = result.data.sessionId
            store.save(this)
        }

        //notify host client
        onRegisterSucceed(result)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Factory for a fresh instance with no arguments.
     */
    companion object {
        fun newInstance(): AccountRegisterFragment {
            return AccountRegisterFragment()
        }
    }

    // inner class
    inner class RegisterCaptchaCallback(private val context: Context?) : CaptchaCallback {

        /**
         * Each captcha event maps to one tracking call on the context passed in, and nothing else.
         */
        override fun captchaImageLoadSuccess() {
            UserRegisterTrack.trackDownloadTouchValidationImage(context)
        }

        override fun sliderCaptchaSuccess() {
            UserRegisterTrack.trackSliderCaptchaSuccess(context)
        }

        override fun sliderCaptchaFailed() {
            UserRegisterTrack.trackSliderCaptchaFailure(context)
        }

        override fun sliderCaptchaError() {
            UserRegisterTrack.trackValidateFailDueToCustomer(context)
        }

        override fun checkClickSuccess() {
            UserRegisterTrack.trackClickCaptchaSuccess(context)
        }

        override fun checkClickFailed() {
            UserRegisterTrack.trackClickCaptchaFailure(context)
        }
    }

    /**
     * Holds the register result while the identity check runs so the session can be saved once it
     * passes.
     */
    inner class RegisterAuthCallback(private val result: RegisterResult) : AccountAuthCallback {
        /**
         * A failed identity check does nothing here, so the token cleared earlier stays cleared.
         */
        override fun onAuthFailed(context: Context?, code: Int, throwable: Throwable) {
        }

        /**
         * Only after a passed identity check is success reported and the held session saved.
         */
        override fun onAuthSuccess(context: Context?) {
            // report register success
            AccountAnalysis.reportRegisterSuccess(getAccountAnalyticsModel())
            saveRegisterSession(result)
        }
    }

    /**
     * Builds the analytics payload with empty strings in place of a null phone or error message.
     */
    fun getAccountAnalyticsModel(e : Throwable? = null): AccountAnalyticsModel {
        return AccountAnalyticsModel(activity, countryInfo, phone ?: "", e?.message ?: "")
    }

    /**
     * Two-button dialog: the confirm side switches to the login screen for the same phone and the
     * cancel side does nothing else.
     */
    private fun showAlreadyRegisteredDialog() {
        YzMessageDialog.showDialogWithListeners(mActivity,
                null,
                mActivity.getString(R.string.zanlogin_registered),
                mActivity.getString(R.string.zanlogin_register_login_immediate),
                OnYzDialogButtonClickListener { _, _ ->
                    activity?.let {
                        // Passes the phone under two keys and a has-registered flag so the login
                        // screen can prefill and know why it opened.
                        UserRegisterTrack.trackLoginDueToIterantRegister(it)
                        val intent = Intent(it, AccountLoginActivity::class.java)
                        val bundle = Bundle()
                        bundle.putBoolean("has_registered_extra", true)
                        bundle.putString("phone_extra", phone)
                        bundle.putString("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY", phone)//预先填入手机号
                        intent.putExtras(bundle)
                        // Reorders an existing login activity to the front instead of stacking
                        // another, and the register host is finished after it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        mActivity.startActivity(intent)
                        mActivity.finish()
                    }
                    // Both button listeners return false.
                    false
                },
                mActivity.getString(R.string.yzwidget_cancel),
                OnYzDialogButtonClickListener { _, _ ->
                    // do nothing, dismiss
                    false
                }, null, null, null)
    }
}
