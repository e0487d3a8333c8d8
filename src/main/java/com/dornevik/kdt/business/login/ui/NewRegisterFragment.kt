/*
 * Drives a phone registration screen: it inflates the form, sends an SMS code through an SMSAction
 * and submits the account through a RegisterAction, and a BehaviorTouchListener on each button
 * starts its action. Both actions read the form through source objects built here, which copy the
 * trimmed account into the shared phone field when they are queried. That field then feeds
 * analytics, the already-registered dialog and DoLoginFailListener, so it holds the last queried
 * value, not the live text. onAttach must supply the host before onCreate and onCreateView run,
 * because mActivity and countryInfo are lateinit.
 */
package com.dornevik.kdt.business.login.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Editable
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

import com.dornevik.kdt.business.login.R
import com.dornevik.kdt.business.login.component.CountryInfo
import com.dornevik.kdt.core.base.BaseApplicationLike
import com.dornevik.kdt.core.utils.StringUtils
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.base.fragment.BaseFragment
import com.dornevik.kdt.medium.thirdparty.ByteDanceAppLog
import com.dornevik.kdt.medium.utils.ActionUtils
import com.dornevik.kdt.medium.utils.TrackUtils
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter
import com.youzan.mobile.account.behavior.BehaviorTouchListener
import com.youzan.mobile.account.behavior.CommonSource
import com.youzan.mobile.account.behavior.RegisterAction
import com.youzan.mobile.account.behavior.SMSAction
import com.youzan.mobile.account.behavior.SmsSource
import com.youzan.mobile.account.PasswordChecker
import com.youzan.mobile.account.model.login.BaseAccountResult
import com.youzan.mobile.account.model.login.RegisterResult
import com.youzan.mobile.account.remote.services.SmsType
import com.youzan.mobile.analytics.ZanAnalytics
import com.youzan.mobile.ebizcore.support.CoreSupport
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.wantui.dialog.interfaces.OnYzDialogButtonClickListener
import com.youzan.wantui.dialog.utils.YzBaseDialog
import com.youzan.retail.ui.dialog.utils.YzMessageDialog
import com.youzan.retail.ui.util.toast
import com.youzan.retail.ui.util.toastRes
import com.youzan.wantui.widget.CheckBoxView
import com.youzan.retail.ui.widget.LoadingButton

import java.util.regex.Pattern

class NewRegisterFragment : BaseFragment() {

    /**
     * View references are assigned in onCreateView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var countryCodeTextView: TextView
    private lateinit var registerAccount: EditText
    private lateinit var clearAccountButton: RelativeLayout
    private lateinit var registerVerification: EditText
    private lateinit var countDownButton: NewCountDownTextView
    private lateinit var registerPassword: EditText
    private lateinit var pwdVisibilitySwitch: ImageView
    private lateinit var agreementCheckBox: CheckBoxView
    private lateinit var userAgreementLink: TextView
    private lateinit var registerBtn: LoadingButton

    /**
     * Holds the selected country, seeded from device defaults in onCreate and changed afterwards
     * only by updateCountry.
     */
    private lateinit var countryInfo: CountryInfo
    /**
     * Host activity captured in onAttach; it stays unset if onAttach receives null, and any later
     * use then throws.
     */
    private lateinit var mActivity: FragmentActivity

    private var password: String? = null
    /**
     * Trimmed phone captured whenever the SMS or register source is queried, and internal so
     * DoLoginFailListener can read it; it stays null until the first such query.
     */
    internal var phone: String? = null
    /**
     * Either clickable span sets this so the TextView's own click listener can tell that the tap
     * was already handled and skip opening its page.
     */
    private var agreementSpanClicked = false

    /**
     * Offers to switch to login for an already-registered phone: the positive button opens
     * LoginActivity with the phone attached and finishes the host, while the cancel button only
     * returns false.
     */
    private fun showAlreadyRegisteredDialog() {
        YzMessageDialog.showButtonsDialog(mActivity
           , null
           , mActivity.getString(com.dornevik.kdt.business.login.R.string.zanlogin_registered)
           , mActivity.getString(com.dornevik.kdt.business.login.R.string.zanlogin_login_immediate) , object : OnYzDialogButtonClickListener {
            override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                // Checks that the fragment is still attached before it builds the intent, although
                // the start and finish calls go through mActivity.
                if (activity != null) {
                    val intent = Intent(activity, LoginActivity::class.java)
                    val bundle = Bundle()
                    bundle.putBoolean("has_registered_extra", true)
                    // The phone is sent under two keys, and one of them is the same key that
                    // DoLoginFailListener puts in its result.
                    bundle.putString("phone_extra", phone)
                    bundle.putString("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY", phone)
                    intent.putExtras(bundle)
                    // REORDER_TO_FRONT brings an existing LoginActivity instance forward instead
                    // of stacking a new one, and then this host closes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    mActivity.startActivity(intent)
                    mActivity.finish()
                }
                return false
            }
        }
            , mActivity.getString(R.string.cancel),
            object : OnYzDialogButtonClickListener {
                override fun onClick(yzBaseDialog: YzBaseDialog?, v: View?): Boolean {
                    return false
                }
            }, null, null, null)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The cast requires the host to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        activity?.let {
            mActivity = activity as FragmentActivity
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Default name and code are read through the context, so this relies on the fragment
        // already being attached.
        countryInfo = CountryInfo(CountryInfo.getDefaultCountryName(context), CountryInfo.getDefaultCountryCode(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(
                com.dornevik.kdt.business.login.R.layout.wsc_login_fragment_register_new, container, false)

        // Opens the country picker with the current selection; the request goes through mActivity,
        // so the result for request code 5 reaches the host activity's onActivityResult, not this
        // fragment.
        rootView.findViewById<View>(
                com.dornevik.kdt.business.login.R.id.register_country_area)
                .setOnClickListener {
                    val intent = Intent(mActivity,
                            CountryCodeListActivity::class.java)
                    intent.putExtra("selected_country_name", countryInfo.countryName)
                    intent.putExtra("selected_country_code", countryInfo.countryCode)
                    mActivity.startActivityForResult(intent, 5)
                }
        countryCodeTextView = rootView.findViewById<TextView>(
                com.dornevik.kdt.business.login.R.id.register_country_selected)
        countryCodeTextView.text = countryInfo.countryCode
        clearAccountButton = rootView
                .findViewById<RelativeLayout>(
                        com.dornevik.kdt.business.login.R.id.clear_account)
        clearAccountButton.visibility = View.INVISIBLE
        // registerAccount is assigned further down, which works because this lambda runs only on a
        // click after onCreateView has returned.
        clearAccountButton.setOnClickListener { registerAccount.setText("") }

        registerAccount = rootView.findViewById<EditText>(
                com.dornevik.kdt.business.login.R.id.register_account)
        registerAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
            }

            // Shows the clear button only while the account field has text, so emptying the field,
            // by typing or by the clear button, hides it again.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(registerAccount.text.toString())) {
                    clearAccountButton.visibility = View.INVISIBLE
                } else {
                    clearAccountButton.visibility = View.VISIBLE
                }
            }
        })

        registerVerification = rootView.findViewById<EditText>(
                com.dornevik.kdt.business.login.R.id.register_verification_code)
        countDownButton = rootView.findViewById<NewCountDownTextView>(
                com.dornevik.kdt.business.login.R.id.register_count_down_button)
        // Has to run after countDownButton is found, because bindSmsAction attaches its touch
        // listener to that button immediately.
        bindSmsAction()
        registerPassword = rootView.findViewById<EditText>(
                com.dornevik.kdt.business.login.R.id.register_password)
        pwdVisibilitySwitch = rootView.findViewById<ImageView>(
                com.dornevik.kdt.business.login.R.id.register_pwd_switch)
        // The tag holds the visibility state as a Boolean that togglePasswordVisibility casts, so
        // it must be set before the first tap; it starts as hidden, matching the masked
        // transformation set below.
        pwdVisibilitySwitch.setTag(false)
        pwdVisibilitySwitch.setImageDrawable(ContextCompat.getDrawable(mActivity, com.dornevik.kdt.business.login.R.drawable.ic_hide_pwd))
        registerPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        pwdVisibilitySwitch.setOnClickListener {
            togglePasswordVisibility()
        }
        agreementCheckBox = rootView
                .findViewById<CheckBoxView>(
                        com.dornevik.kdt.business.login.R.id.register_agreement_action_agree)

        userAgreementLink = rootView.findViewById(R.id.register_user_agreement)
        userAgreementLink.setText(buildAgreementText(), TextView.BufferType.SPANNABLE)
        // LinkMovementMethod is what routes taps on the ClickableSpans to their onClick handlers.
        userAgreementLink.movementMethod = LinkMovementMethod.getInstance()
        userAgreementLink.setOnClickListener {
            // A span tap has already opened its page, so the flag is cleared and this view-level
            // click is ignored.
            if (agreementSpanClicked) {
                agreementSpanClicked = false
                return@setOnClickListener
            }
            val webSupport = CoreSupport.getSupport(IWebSupport::class.java)
            // Does nothing when no web support implementation is registered or when the fragment
            // has lost its context.
            if (webSupport == null || context == null) return@setOnClickListener
            val bundle = Intent()
            bundle.putExtra("need_check_login", false)
            webSupport.openUrlWithIntent(context, "https://www.shop-platform.example/intro/rule/detail?alias=4f234e2f&pageType=rules", bundle)
        }

        registerBtn = rootView
                .findViewById<LoadingButton>(
                        com.dornevik.kdt.business.login.R.id.register_confirm)
        // Needs registerBtn assigned first, because the touch listener is attached to it straight
        // away.
        bindRegisterAction()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Builds the register action from a CommonSource with biz type 41 plus lifecycle callbacks,
     * and starts it from touches on the register button.
     */
    private fun bindRegisterAction() {

        val registerAction = RegisterAction(createCommonSource(41)
                , object : BehaviorCallbackAdapter<RegisterResult>() {
            // Runs when an attempt begins: it tracks the tap with the country code and phone, then
            // clears the account info held by the application object and shows progress.
            override fun onStartAction() {
                val trackExtraInfo = HashMap<String, String>().apply {
                    put("country_code", countryInfo.countryCode)
                    // phone can still be null here if no source has been queried yet, so an empty
                    // string is sent in its place.
                    put("mobile", phone ?: "")
                    put("module", "finish_register")
                    put("source", "3")
                }

                AnalyticsAPI.eventBuilder(context)
                        .eventId("register")
                        .eventType("register")
                        .pageType("register")
                        .eventName(getString(R.string.ensure_register))
                        .params(trackExtraInfo)
                        .track()

                registerPassword.clearFocus()
                BaseApplicationLike.instance().clearAllInfo()
                showProgress()
            }

            override fun onSucceed(result: RegisterResult) {
                AnalyticsAPI.eventBuilder(context)
                        .eventId("new_register_succeed")
                        .eventName("新注册成功")
                        .eventType("click")
                        .params(mapOf("mobile" to (phone ?:  "")))
                        .track()

                // The new user id becomes both the admin id and the analytics user id, and
                // toLong() requires the id to be numeric.
                val accountId = result.data.userId.toLong()
                BaseApplicationLike.instance().setReloginDone()
                AccountsManager.setLastAccount(phone)
                AccountsManager.setAdminId(accountId)

                ZanAnalytics.getInstance().setUserId(activity, accountId.toString())
                ZanAnalytics.getInstance().onEvent(context, "account.register.success")
                TrackUtils.track("register")

                // Navigation to shop selection needs a live activity; when the fragment is
                // detached, the login-success event, the navigation and the register tracking are
                // skipped, although the account data above is already saved.
                activity?.let {
                    ZanAnalytics.getInstance().onEvent(it, "account.login.success")
                    //登录成功跳转到choose team
                    ZanURLRouter.from(it)
                            .action(Intent.ACTION_CHOOSER)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putString("data", "success")
                            .putBoolean("is_logging_choose_team", true)
                            .url("wsc://shop/choose")
                            .requestCode(3)
                            .navigate()
                    AccountsManager.setLastAccount(phone)
                    ByteDanceAppLog.trackUserRegister()
                }
            }

            override fun onFailed(code: Int, throwable: Throwable) {

                // Callbacks can arrive after the fragment has been removed, and without a host the
                // analytics context, the dialog and the toast have nothing to attach to.
                if (!isAdded) return

                AnalyticsAPI.eventBuilder(context)
                        .eventId("new_register_fail")
                        .eventName("新注册失败")
                        .eventType("click")
                        .params(mapOf("mobile" to (phone ?: ""), "reason" to (throwable.message ?: "")))
                        .track()

                when {
                    // This failure code opens the already-registered dialog instead of showing a
                    // toast.
                    code == 160210079 -> {
                        showAlreadyRegisteredDialog()
                    }
                    else -> {
                        ZanAnalytics
                                .getInstance().onEvent(activity,
                                "account.register.failure")
                        // A toast appears only for a non-empty message, so failures without one
                        // stay silent apart from the analytics event.
                        if (!TextUtils.isEmpty(throwable.message)) {
                            this@NewRegisterFragment.toast(throwable.message!!)
                        }

                    }
                }
            }

            override fun onEndAction() {
                // Hides the progress shown in onStartAction.
                hideProgress()
            }
        })

        registerBtn.setOnTouchListener(BehaviorTouchListener(registerAction))
    }

    /**
     * Assembles the agreement sentence from four strings and a one-character connector: the
     * leading and trailing text are greyed and the two agreement names become clickable links. It
     * returns an empty builder when the fragment has no context.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        val context = context ?: return result

        val agreePrivacyAgreement = context.getString(R.string.zanlogin_register_agree)
        val privacyAgreement = context.getString(R.string.zanlogin_register_privacy_agreement)
        val userAgreement = context.getString(R.string.zanlogin_register_user_agreement)
        val getPhoneString = context.getString(R.string.zanlogin_register_agree_get_phone)

        val linkString = SpannableString(agreePrivacyAgreement + privacyAgreement + "和" + userAgreement + getPhoneString)

        // Worked example: lengths of 4 for the lead-in, 6 for each agreement name and 10 for the
        // tail give start=4, end=10, start2=17 and end2=27.
        val start = agreePrivacyAgreement.length
        val end = start + privacyAgreement.length

        val start2 = (agreePrivacyAgreement + privacyAgreement + "和" + userAgreement).length
        val end2 = linkString.length


        // Span ends are exclusive, so this grey covers indices 0 up to the lead-in length minus
        // one, which is 0 to 3 in the example.
        linkString.setSpan(ForegroundColorSpan(Color.parseColor("#969799")), 0, agreePrivacyAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                agreementSpanClicked = true
                ActionUtils.openWebView(context, "https://www.shop-platform.example/intro/rule/detail?alias=132atyi19&pageType=rules")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#323233")
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Starts at end + 1 to step over the connector between the names, so in the example it
        // covers 11 until 17 and index 10 keeps the default color.
        linkString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                agreementSpanClicked = true
                ActionUtils.openWebView(context, "https://www.shop-platform.example/intro/rule/detail?alias=4f234e2f&pageType=rules")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#323233")
                ds.isUnderlineText = false
            }
        }, end + 1, start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkString.setSpan(ForegroundColorSpan(Color.parseColor("#969799")), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        result.append(linkString)

        return result
    }

    /**
     * Checks the form in order and stops at the first problem with a toast for it: phone present,
     * code present, trimmed password of 8 to 20 characters, PasswordChecker accepting it, only
     * letters and digits, and the agreement ticked. Example: "  abc123  " trims to 6 characters
     * and fails the length check before any format rule runs.
     */
    private fun validateInputs(): Boolean {
        val account = registerAccount.text.toString().trim()
        if (account.isEmpty()) {
            toastRes(com.dornevik.kdt.business.login.R.string.zanlogin_register_field_phone_hint)
            return false
        }
        val verification = registerVerification.text.toString().trim()
        if (verification.isEmpty()) {
            toastRes(com.dornevik.kdt.business.login.R.string.zanlogin_register_field_captcha_hint)
            return false
        }
        val password = registerPassword.text.toString().trim()
        if (password.length < 8 || password.length > 20) {
            toastRes(com.dornevik.kdt.business.login.R.string.zanlogin_register_password_hint)
            return false
        }
        if (!PasswordChecker.check(context, password, false)) {
            toastRes(com.dornevik.kdt.business.login.R.string.wsc_login_register_password_format_error)
            return false
        }
        // The pattern is anchored at both ends, so find() succeeds only when every character is an
        // ASCII letter or digit: "abcd1234" passes and "abcd_1234" fails.
        val pattern = Pattern.compile("^[A-Za-z0-9]+$")
        val matcher = pattern.matcher(password)
        if (!matcher.find()) {
            toastRes(com.dornevik.kdt.business.login.R.string.wsc_login_register_password_unknown_char_error)
            return false
        }
        if (!agreementCheckBox.isChecked) {
            toastRes(com.dornevik.kdt.business.login.R.string.zanlogin_register_agree_hint)
            return false
        }

        // Reached only when every check has passed; the keyboard is hidden and focus is dropped
        // before returning true.
        val imm = mActivity.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(registerPassword.windowToken, 0) //隐藏键盘
        registerPassword.clearFocus()

        return true
    }
    /**
     * Builds the SMS action for the register message type with biz type 43 and binds it to touches
     * on the countdown button.
     */
    private fun bindSmsAction() {

        val smsSource =  object: SmsSource {
            // Refreshes the shared phone from the field and, when it is empty, refuses to send and
            // shows a toast.
            override fun checkEnable(): Boolean {
                phone = phone()
                val valid = !TextUtils.isEmpty(phone)
                if (!valid) {
                    toastRes(R.string.wsc_login_register_account_cannot_be_empty)
                }
                return valid
            }

            override fun countryCode() = countryInfo.countryCode

            override fun getHostActivity() = mActivity

            override val smsType: String
                get() = SmsType.SMS_TYPE_REGISTER

            override fun phone() = this@NewRegisterFragment.phone()

            override fun bizType() = 43

        }

        val smsAction = SMSAction(smsSource, object :
            BehaviorCallbackAdapter<BaseAccountResult>() {
            override fun onStartVerify() {
                AnalyticsAPI.eventBuilder(context)
                        .eventId("resend")
                        .eventType("click")
                        .pageType("register")
                        .eventName(getString(R.string.wsc_login_register_verification_code_resend))
                        .params(mapOf("country_code" to countryInfo.countryCode, "mobile" to (phone ?: ""), "module" to "fetch_code"))
                        .track()
                // Progress stays visible during verification until onEndVerify hides it.
                showProgress()
            }

            override fun onEndVerify() {
                hideProgress()
            }

            // After a code is sent, the captcha field is emptied and focused and the countdown
            // timer starts.
            override fun onSucceed(loginResult: BaseAccountResult) {
                ZanAnalytics.getInstance().onEvent(context, "account.register.sms_code.send.success")
                registerVerification.setText("")
                registerVerification.requestFocus()
                countDownButton.countDownTimer.start()
            }

            override fun onFailed(code: Int, throwable: Throwable) {
                if (!isAdded) return
                when {
                    // For the SMS request, code 1000, not the register failure code, is what opens
                    // the already-registered dialog.
                    code == 1000 -> {
                        showAlreadyRegisteredDialog()
                    }
                    else -> {
                        ZanAnalytics
                                .getInstance().onEventLabel(activity, "account.register.sms_code.send.failure",
                                    throwable.message);
                        if (!TextUtils.isEmpty(throwable.message)) {
                            this@NewRegisterFragment.toast(throwable.message!!)
                        }

                    }
                }
            }

        })
        countDownButton.setOnTouchListener(BehaviorTouchListener(smsAction))
    }

    /**
     * Flips the Boolean tag and swaps both the icon and the transformation:
     * HideReturnsTransformationMethod shows plain text and PasswordTransformationMethod masks it.
     */
    private fun togglePasswordVisibility() {
        val visible = !(pwdVisibilitySwitch.tag as Boolean)
        pwdVisibilitySwitch.tag = visible
        pwdVisibilitySwitch.setImageResource(if (visible) R.drawable.ic_show_pwd else R.drawable.ic_hide_pwd)
        registerPassword.transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()

        // Puts the caret back at the end of the text after the transformation swap.
        registerPassword.setSelection(registerPassword.text.length)
    }

    /**
     * Exposes the form to the register action on demand, so each call reads the fields at that
     * moment, and checkEnable runs the full validateInputs.
     */
    private fun createCommonSource(bizType: Int): CommonSource {
        return object: CommonSource {
            override fun bizType(): Int = bizType

            override fun checkEnable(): Boolean {
                return validateInputs()
            }

            override fun countryCode(): String {
                // Falls back to an empty string when the country code is null.
                return countryInfo.countryCode ?: ""
            }

            override val captcha: String?
                get() = captcha()

            override fun getHostActivity() = mActivity

            override fun passWord(): String {
                // Stores the trimmed password in the field before returning it, so the non-null
                // assertion holds because the field was just assigned.
                password = registerPassword.text.toString().trim()
                return password!!
            }

            override fun phone(): String {
                // Updates the shared phone field as a side effect, in the same way the SMS source
                // does.
                phone = this@NewRegisterFragment.phone()
                return phone!!
            }

            override fun source() = 3

        }
    }

    /**
     * Both readers trim, so surrounding spaces never reach validation or the requests.
     */
    private fun captcha() = registerVerification.text.toString().trim()
    private fun phone() = registerAccount.text.toString().trim()

    /**
     * Applies a new country selection: the call is ignored when either value is empty; otherwise
     * countryInfo is updated in place and the code is shown again, which requires the view to have
     * been created.
     */
    fun updateCountry(countryName: String?, countryCode: String?) {
        if (StringUtils.isEmpty(countryName) || StringUtils.isEmpty(countryCode)) {
            return
        }

        if (countryInfo != null) {
            countryInfo.setCountry(countryName, countryCode)
        } else {
            countryInfo = CountryInfo(countryName, countryCode)
        }
        countryCodeTextView.text = countryInfo.countryCode
    }

    companion object {
        /**
         * Returns a new fragment with no arguments, since all its state comes from the form and
         * device defaults.
         */
        fun newInstance(): NewRegisterFragment {
            return NewRegisterFragment()
        }
    }
}
