/*
 * Runs a three-step phone sign-up screen. The user enters a number and requests an SMS code,
 * enters the code to verify it, then enters a password and nickname to create the account, after
 * which the fragment signs in on its own and navigates to the shop choose route. Each step is a
 * layout that is shown or hidden as the flow moves, and currentStep records the active one so the
 * host can call goBackStep for back navigation. Every network call is an RxJava observable whose
 * subscribe and terminate hooks call setLoading. The fields mobile, password and countryInfo are
 * captured along the way and reused by later steps, so the later calls depend on sendCaptcha
 * having run first.
 */
package com.dornevik.kdt.business.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.login.R;
import com.dornevik.kdt.business.login.component.CountryInfo;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.TrackUtils;
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity;
import com.youzan.mobile.zanlogin.widget.CountDownTextView;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Extra key that carries the mobile number. It is used in the intent that opens LoginActivity
     * for an already-registered number, and in the result intent set when sign-in after
     * registration fails.
     */
    private static final String GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY = "GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY";

    /**
     * Written only by setLoading, so it mirrors whether a request bracketed by doOnSubscribe and
     * doOnTerminate is in flight.
     */
    private boolean loading = false;
    /**
     * Set to true when signIn2 starts the automatic sign-in after a successful sign-up.
     */
    private boolean signingIn = false;
    /**
     * Set by either agreement span's onClick. The TextView's own click listener can fire for the
     * same tap, and this flag makes it skip opening a page once and reset the flag.
     */
    private boolean agreementSpanClicked = false;

    /**
     * Step the flow is on: 0 before any send, 1 while the first code request is out, 2 after a
     * code was sent, and 3 once it was verified. goBackStep reads it to decide how to go back.
     */
    private int currentStep;

    /**
     * The three step layouts. The step methods toggle their visibility, and goBackStep animates
     * them in reverse.
     */
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    /**
     * Started when a code is sent and stopped once the code is verified. It is also a click target
     * that requests a new code.
     */
    private CountDownTextView countDownButton;
    /**
     * Shows the country code and number the code was sent to. Only sendCaptcha fills it.
     */
    private TextView sendedPhoneText;
    private EditText accountInput;
    private EditText verificationCodeInput;
    private EditText passwordInput;
    private EditText nicknameInput;
    private CheckBox agreementCheckBox;
    /**
     * The step-2 button, whose enabled state follows the agreement checkbox.
     */
    private Button nextButton;

    /**
     * Trimmed number captured by sendCaptcha. Resend, verify, sign-up and sign-in all reuse it
     * instead of rereading accountInput.
     */
    private String mobile;
    /**
     * Trimmed password from finishRegister, kept so signIn2 can sign in with the same credentials.
     */
    private String password;
    private String verificationCode;
    private String nickname;
    /**
     * Created with defaults in onCreate and updated by setCountry. Its code goes with every
     * request.
     */
    private CountryInfo countryInfo;
    private TextView userAgreementText;

    /**
     * Clear button for accountInput, visible only while that field has text.
     */
    private RelativeLayout clearPasswordLayout;
    /**
     * Its tag holds a Boolean for whether the password is shown. onCreateView sets it to false
     * before togglePasswordVisibility can unbox it.
     */
    private ImageView pwdSwitchImage;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    /**
     * Step 1 checks the number, asks the server to send a sign-up code and, on success, swaps the
     * step-1 layout for step 2.
     */
    @SuppressWarnings("ConstantConditions")
    private void sendCaptcha() {
        // Whitespace-only input counts as empty. It shows a dialog and leaves the step unchanged.
        if (accountInput.getText().toString().trim().length() == 0) {
            DialogUtils.showResMessageNoListener(RegisterFragment.this.getContext(),
                    R.string.wsc_login_register_account_cannot_be_empty,
                    R.string.know,
                    false);
            return;
        }

        mobile = accountInput.getText().toString().trim();
        // The step is set to 1 before the request, so on failure the flow stays on step 1 and
        // goBackStep treats it as the first step.
        currentStep = 1;

        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("country_code", countryInfo.countryCode);
        extraInfo.put("mobile", mobile);
        extraInfo.put("module", "put_mobile");
        // The click event with country, number and module tag is tracked before the request, so it
        // records attempts whether or not the send succeeds.
        AnalyticsAPI.with(getContext())
                .buildEvent("next")
                .eventType("click")
                .desc(getString(R.string.next_step))
                .pageType("register")
                .params(extraInfo)
                .track();

        // doOnSubscribe and doOnTerminate bracket the request with setLoading(true) and
        // setLoading(false). Terminate runs on both success and error.
        ZanAccount.services().getService(CaptchaAPI.class).signUpCaptcha(mobile, countryInfo.countryCode)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            setLoading(true);
                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            setLoading(false);
                        }
                    })
                    .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean success) {
                        // Only a true result moves on. Step 1 is hidden, and step 2 is shown with
                        // an empty, focused code field.
                        if (success) {
                            ZanAnalytics.getInstance().onEvent(getContext(), "account.register.sms_code.send.success");

                            currentStep = 2;
                            step2Layout.setVisibility(View.VISIBLE);
                            step1Layout.setVisibility(View.GONE);
                            verificationCodeInput.setText("");
                            verificationCodeInput.requestFocus();

                            // Starts the countdown on the button that requests a new code.
                            countDownButton.startCountDown();

                            sendedPhoneText.setText(getContext().getString(R.string.wsc_login_sended_phone, RegisterFragment.this.countryInfo.countryCode, mobile));
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // The default ToastSubscriber handling runs first. The branch below is
                        // skipped once the fragment is detached, because getActivity would then
                        // return null.
                        super.handleError(e);
                        if (RegisterFragment.this.isAdded()) {
                            // On this code the sign-up flow ends. LoginActivity is opened with the
                            // number and a registered flag, brought to front if already running,
                            // and the host activity finishes.
                            if (e.code == 50100) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("has_registered_extra", true);
                                bundle.putString("phone_extra", mobile);
                                //该账号已注册 跳登录页
                                bundle.putString(GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY, mobile);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                // Any other error code is only logged as a send failure, labelled
                                // with the server message.
                                ZanAnalytics.getInstance().onEventLabel(getContext(), "account.register.sms_code.send.failure", e.getMessage());
                            }

                        }
                    }
                    });
    }

    /**
     * Step 2 sends the entered code with the saved number and country code and, if the server
     * accepts it, reveals step 3.
     */
    @SuppressWarnings("ConstantConditions")
    private void verifyCaptcha() {
        // The empty check trims the text, but the code stored below is sent untrimmed.
        if (verificationCodeInput.getText().toString().trim().length() == 0) {
            DialogUtils.showResMessageNoListener(RegisterFragment.this.getActivity(),
                    R.string.verification_code_not_empty,
                    R.string.know,
                    false);
            return;
        }

        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("country_code", countryInfo.countryCode);
        extraInfo.put("mobile", mobile);
        extraInfo.put("module", "fetch_code");
        // Same click event as step 1, tagged with the fetch_code module.
        AnalyticsAPI.with(getContext())
                .buildEvent("next")
                .eventType("click")
                .desc(getString(R.string.next_step))
                .pageType("register")
                .params(extraInfo)
                .track();

        verificationCode = verificationCodeInput.getText().toString();

        ZanAccount.services().getService(CaptchaAPI.class).verifySignUpCaptcha(mobile, verificationCode, countryInfo.countryCode)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        setLoading(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        setLoading(false);
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean success) {
                        // As in sendCaptcha, only a true result moves the flow on to step 3.
                        if (!Boolean.TRUE.equals(success)) {
                            return;
                        }
                        ZanAnalytics.getInstance().onEvent(getContext(), "account.register.sms_code.verify.success");

                        // Step 3 is made visible without changing step 2's visibility. Both of its
                        // fields start empty, and the password field gets focus.
                        currentStep = 3;
                        step3Layout.setVisibility(View.VISIBLE);
                        passwordInput.setText("");
                        nicknameInput.setText("");
                        passwordInput.requestFocus();

                        // The resend countdown ends once the code has been accepted.
                        countDownButton.stopCountDown();
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // This doesn't call super.handleError(e), so the error is shown only in the dialog
                        // and not also through ToastSubscriber's default handling.
                        if (RegisterFragment.this.isAdded()) {
                            ZanAnalytics.getInstance().onEventLabel(getContext(), "account.register.sms_code.verify.failure", e.getMessage());
                            DialogUtils.showResStringOkDialog(getContext(), R.string.wsc_login_register_verification_code_fail, e.getMessage(),
                                    R.string.confirm, null, false);
                        }
                    }
                });
    }

    /**
     * Builds the agreement line by joining four resource strings and spanning each range. If the
     * fragment has no context, the builder comes back empty.
     */
    private SpannableStringBuilder buildAgreementText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (getContext() != null) {
            final Context context = getContext();
            final String agree = context.getString(R.string.wsc_login_register_agree);
            final String privacyAgreement = context.getString(R.string.wsc_login_register_privacy_agreement);
            final String userAgreement = context.getString(R.string.wsc_login_register_user_agreement);
            final String getPhoneDesc = context.getString(R.string.wsc_login_register_agree_get_phone);
            SpannableString spannableString = new SpannableString(agree + privacyAgreement + userAgreement + getPhoneDesc);

            // Range boundaries: for parts of length 4, 6, 6 and 5, s1=4, s2=10 and s3=16. That
            // gives [0,4) colored, [4,10) privacy link, [10,16) user agreement link and [16,21)
            // colored.
            int s1 = agree.length();
            int s2 = s1 + privacyAgreement.length();
            int s3 = s2 + userAgreement.length();


            // The first and last parts get a fixed color. The two middle ranges get clickable
            // spans that set their own color in updateDrawState.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, agree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacyClickSpan(context), s1, s2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(registerAgreementClickSpan(context), s2, s3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), s3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(spannableString);
        }
        return spannableStringBuilder;
    }

    /**
     * Flips the Boolean in the tag. True shows the password as plain text with the hide icon, and
     * false masks it with the show icon.
     */
    private void togglePasswordVisibility() {
        boolean visible = !(boolean)pwdSwitchImage.getTag();
        pwdSwitchImage.setTag(visible);
        pwdSwitchImage.setImageResource(visible? R.drawable.ic_hide_pwd : R.drawable.ic_show_pwd);
        passwordInput.setTransformationMethod(visible? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation is swapped.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * Keeps the clear button in step with the account field. INVISIBLE, rather than GONE, keeps
     * the button's space in the layout.
     */
    private TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads accountInput directly, which holds the same text as s.
            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                clearPasswordLayout.setVisibility(View.INVISIBLE);
            } else {
                clearPasswordLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Single handler for the views wired in onCreateView. Each view id maps to one step action.
     */
    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        final int viewId = v.getId();

        if (viewId == R.id.register_button_step1) {
            sendCaptcha();
        } else if (viewId == R.id.register_button_step2) {
            verifyCaptcha();
        } else if (viewId == R.id.register_button_step_finish) {
            finishRegister();
        } else if (viewId == R.id.register_count_down_button) {
            resendCaptcha();
        } else if (viewId == R.id.register_country_select) {
            // The country list opens with the current name and code preselected. It is started
            // through the host activity, so the result with request code 5 goes to that activity,
            // not to this fragment.
            Intent countryCodeList = new Intent(getActivity(), CountryCodeListActivity.class);
            countryCodeList.putExtra("selected_country_name", countryInfo.countryName);
            countryCodeList.putExtra("selected_country_code", countryInfo.countryCode);
            getActivity().startActivityForResult(countryCodeList, 5);
        } else if (viewId == R.id.clear_password) {
            // Emptying the field also hides this clear button through accountTextWatcher.
            accountInput.setText("");
        } else if (viewId == R.id.pwd_switch_img) {
            togglePasswordVisibility();
        }
    }

    /**
     * Resets to step 0 and seeds the country from the defaults. This runs before onCreateView,
     * which displays countryInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentStep = 0;
        countryInfo = new CountryInfo(CountryInfo.getDefaultCountryName(getContext()),
                CountryInfo.getDefaultCountryCode(getContext()));

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.wsc_login_fragment_register, container, false);
        step1Layout = (LinearLayout) view.findViewById(R.id.register_step1_layout);
        step2Layout = (LinearLayout) view.findViewById(R.id.register_step2_layout);
        step3Layout = (LinearLayout) view.findViewById(R.id.register_step3_layout);
        countDownButton = (CountDownTextView) view.findViewById(R.id.register_count_down_button);
        countDownButton.setOnClickListener(this);
        sendedPhoneText = (TextView) view.findViewById(R.id.register_sended_phone);
        accountInput = (EditText) view.findViewById(R.id.register_account);
        accountInput.addTextChangedListener(accountTextWatcher);
        clearPasswordLayout = (RelativeLayout) view.findViewById(R.id.clear_password);
        clearPasswordLayout.setOnClickListener(this);
        // Starts hidden to match the empty account field, since the watcher reacts only to later
        // changes.
        clearPasswordLayout.setVisibility(View.INVISIBLE);
        verificationCodeInput = (EditText) view.findViewById(R.id.register_verification_code);
        passwordInput = (EditText) view.findViewById(R.id.register_password);
        nicknameInput = (EditText) view.findViewById(R.id.register_nickname);

        TextView countrySelect = (TextView) view.findViewById(R.id.country_selected);
        countrySelect.setText(countryInfo.toDisplayString());

        view.findViewById(R.id.register_button_step1).setOnClickListener(this);
        nextButton = (Button) view.findViewById(R.id.register_button_step2);
        nextButton.setOnClickListener(this);
        view.findViewById(R.id.register_button_step_finish).setOnClickListener(this);
        view.findViewById(R.id.register_country_select).setOnClickListener(this);
        pwdSwitchImage = (ImageView) view.findViewById(R.id.pwd_switch_img);
        // The tag starts false (masked), so the first toggle shows the password.
        pwdSwitchImage.setTag(false);
        pwdSwitchImage.setOnClickListener(this);

        // Any keyboard editor action, whatever its actionId, runs the step's action. Returning
        // true consumes the event.
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sendCaptcha();
                return true;
            }
        });

        verificationCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                verifyCaptcha();
                return true;
            }
        });

        nicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                finishRegister();
                return true;
            }
        });

        agreementCheckBox = (CheckBox) view.findViewById(R.id.wsc_register_agreement_action_agree);
        userAgreementText = (TextView) view.findViewById(R.id.wsc_register_user_agreement);

        // The SPANNABLE buffer together with LinkMovementMethod lets taps reach the
        // ClickableSpans.
        userAgreementText.setText(buildAgreementText(),
                TextView.BufferType.SPANNABLE);
        userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Seeds the button from the checkbox's current state, since the listener below fires only
        // on later changes.
        nextButton.setEnabled(agreementCheckBox.isChecked());
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                // A tap already handled by a span can arrive here as well. The flag makes this
                // listener ignore it once.
                if (agreementSpanClicked) {
                    agreementSpanClicked = false;
                    return;
                }
                // CoreSupport.getSupport can return null, and the tap is then ignored.
                // need_check_login=false lets the page open without a logged-in user.
                IWebSupport iWebSupport = CoreSupport.getSupport(IWebSupport.class);
                if (iWebSupport != null && getContext() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("need_check_login", false);

                    iWebSupport.openUrlWithIntent(getContext(), "https://www.shop-platform.example/intro/rule/detail?alias=4f234e2f&pageType=rules", intent);
                }
            }
        });

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                // The step-2 button is enabled only while the agreement is checked.
                nextButton.setEnabled(isChecked);
            }
        });
        return view;
    }

    /**
     * Step 3 reads the nickname and password, hides the keyboard and calls sign-up. On success it
     * goes straight into the automatic sign-in.
     */
    @SuppressWarnings("ConstantConditions")
    private void finishRegister() {
        nickname = nicknameInput.getText().toString();
        // The password is trimmed and the nickname is kept as typed. Neither is checked for
        // emptiness here.
        password = passwordInput.getText().toString().trim();
        final String regex = "^[A-Za-z0-9]+$";
        Pattern.compile(regex).matcher(password);

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                (passwordInput.getWindowToken(), 0);
        // Loading is set before the request. doOnSubscribe sets it again, and doOnTerminate clears
        // it.
        setLoading(true);

        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("country_code", countryInfo.countryCode);
        extraInfo.put("mobile", mobile);
        extraInfo.put("module", "finish_register");
        // The source value 3 is sent both in the analytics params and as the last signUp argument.
        extraInfo.put("source", 3);
        AnalyticsAPI.with(getContext())
                .buildEvent("register")
                .eventType("register")
                .pageType("register")
                .desc(getString(R.string.ensure_register))
                .params(extraInfo)
                .track();
        ZanAccount.services().getService(AccountAPI.class).signUp(mobile, password, nickname, countryInfo.countryCode, 3)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        setLoading(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        setLoading(false);
                    }
                })
                .subscribe(new ToastSubscriber<Long>(getActivity()) {
                    @Override
                    public void onNext(final Long userId) {
                        // The relogin flag is set before sign-in starts.
                        BaseApplicationLike.instance().setReloginDone();

                        // resetStep(3) resets no views. It starts signIn2 with the saved mobile
                        // and password, and the account and analytics calls below run after it
                        // returns.
                        resetStep(3);
                        AccountsManager.setLastAccount(mobile);
                        // The returned id is stored as the admin id and also set as the analytics
                        // user id.
                        AccountsManager.setAdminId(userId.longValue());
                        ZanAnalytics.getInstance().setUserId(getActivity(), userId + "");
                        onRegisterSuccess(mobile, userId);
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // After the default handling, an attached fragment logs the failure and
                        // shows the server message in a dialog. The flow stays on step 3.
                        super.handleError(e);
                        if (RegisterFragment.this.isAdded()) {
                            ZanAnalytics.getInstance().onEvent(getContext(), "account.register.failure");
                            DialogUtils.showTitleMessageResDialog(RegisterFragment.this.getActivity(),
                                    RegisterFragment.this.getString(R.string.wsc_login_register_fail),
                                    e.getMessage(),
                                    R.string.know,
                                    false);
                        }
                    }
                });
    }

    /**
     * Runs after a successful sign-up. It calls clearAllInfo on the application, then signs in
     * with the saved mobile, password and country code.
     */
    @SuppressWarnings("ConstantConditions")
    private void signIn2() {
        setLoading(true);
        BaseApplicationLike.instance().clearAllInfo();

        signingIn = true;
        ZanAccount.services().getService(AccountAPI.class).signIn(mobile, password, countryInfo.countryCode)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        setLoading(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        setLoading(false);
                    }
                })
                .subscribe(new Action1<SignInModel>() {
                    @Override
                    public void call(SignInModel signInModel) {
                        FragmentActivity activity = getActivity();

                        // If the fragment is detached, the result is dropped, skipping both the
                        // navigation and the resets below.
                        if (activity == null) {
                            return;
                        }
                        ZanAnalytics.getInstance().onEvent(activity, "account.login.success");
                        // Navigates through the router to the shop choose route with a success
                        // marker and request code 3, bringing an existing activity to front.
                        ZanURLRouter
                            .from(getContext())
                            .action(Intent.ACTION_CHOOSER)
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .putExtra("data", "success")
                            .putExtra("is_logging_choose_team", true)
                            .url("wsc://shop/choose")
                            .requestCode(3)
                            .navigate();

                        AccountsManager.setLastAccount(mobile);
                        // Clears the account, code, nickname and password inputs and focuses the
                        // nickname field.
                        resetStep(2);

                    }
                    /**
                     * 登录失败
                     */
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On any sign-in error, the message goes into a dialog whose confirm
                        // button finishes the host activity.
                        showLoginFailDialog(throwable.getMessage());
                    }
                });
    }

    /**
     * Handles the countdown button by requesting a new code for the number saved by sendCaptcha,
     * without leaving step 2.
     */
    @SuppressWarnings("ConstantConditions")
    private void resendCaptcha() {
        // The current step stays 2 while the request is in flight, since step 2 remains shown
        // whether or not the code is sent again.
        currentStep = 2;

        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("country_code", countryInfo.countryCode);
        extraInfo.put("mobile", mobile);
        extraInfo.put("module", "fetch_code");
        // Tracked as a resend event rather than next, with the fetch_code module tag.
        AnalyticsAPI.with(getContext())
                .buildEvent("resend")
                .eventType("click")
                .pageType("register")
                .desc(getString(R.string.wsc_login_register_verification_code_resend))
                .params(extraInfo)
                .track();

        ZanAccount.services().getService(CaptchaAPI.class).signUpCaptcha(mobile, countryInfo.countryCode)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        setLoading(true);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        setLoading(false);
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean success) {
                        // On success, step 1's visibility and the sent-number text are left as
                        // they are. The code field is cleared and the countdown restarts.
                        if (success) {
                            ZanAnalytics.getInstance().onEvent(getContext(), "account.register.sms_code.send.success");

                            currentStep = 2;
                            step2Layout.setVisibility(View.VISIBLE);
                            verificationCodeInput.setText("");
                            countDownButton.startCountDown();
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                        if (RegisterFragment.this.isAdded()) {
                            // Same handling as in sendCaptcha: LoginActivity is opened with the
                            // number and the host activity finishes.
                            if (e.code == 50100) {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("has_registered_extra", true);
                                bundle.putString("phone_extra", mobile);
                                bundle.putString(GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY, mobile);
                                intent.putExtras(bundle);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            } else {
                                ZanAnalytics.getInstance().onEventLabel(getContext(), "account.register.sms_code.send.failure", e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Called at the start and end of every request. Ending moves focus to the nickname field, and
     * starting removes focus from the password and nickname fields.
     */
    @SuppressWarnings("ConstantConditions")
    private void setLoading(boolean isLoading) {
        this.loading = isLoading;

        if (!isLoading) {
            nicknameInput.requestFocus();
        } else {
            passwordInput.clearFocus();
            nicknameInput.clearFocus();
        }

    }

    /**
     * Example: 2 clears account and code, falls into case 1 to clear and focus the nickname, then
     * clears the password. 0 clears only the password. 3 starts signIn2 and returns before the
     * password line, and any other value changes nothing.
     */
    @SuppressWarnings("ConstantConditions")
    private void resetStep(int step) {
        switch (step) {

            case 0:
                break;
            // No break here, so case 2 continues into case 1.
            case 2:
                accountInput.setText("");
                verificationCodeInput.setText("");
            case 1:
                nicknameInput.setText("");
                nicknameInput.requestFocus();
                break;
            case 3:
                signIn2();
                return;
            default:
                return;
        }
        // Reached after cases 0, 1 and 2 through their break.
        passwordInput.setText("");
    }

    /**
     * Shows the sign-in failure message. Confirming sets result code 3 with the mobile under
     * GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY and finishes the activity.
     */
    private void showLoginFailDialog(String msg) {
        final FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        DialogUtils.showResStringOkDialog(activity,
                R.string.wsc_login_fail,
                msg,
                R.string.know, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        // The activity is fetched again because the dialog callback runs later,
                        // and the fragment may have detached by then.
                        Activity activity = getActivity();
                        if (activity != null) {
                            Intent intent = new Intent();
                            intent.putExtra(GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY, mobile);
                            activity.setResult(3, intent);
                            activity.finish();
                        }
                    }
                }, false);
    }

    /**
     *
     * @return the step after going back
     */
    @SuppressWarnings("ConstantConditions")
    public int goBackStep() {
        // Steps 0 and 1 both map to 0 and leave the layouts unchanged.
        switch (currentStep) {
            case 0:
            case 1:
                currentStep = 0;
                break;
            case 2:
                // From step 2 a three-button dialog asks first. The step becomes 1 only when the
                // confirm button runs, so this call returns 2, and no listener is given for the
                // other choices.
                DialogUtils.showResThreeButtonsDialog(getActivity(),
                    R.string.wsc_login_register_verification_goback,
                    R.string.wsc_login_register_verification_goback_confirm,
                    R.string.wsc_login_register_verification_restart,
                    R.string.wsc_login_register_verification_wait,
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            // Step 1 appears when the back animation starts and step 2 is hidden
                            // when it ends, so both are visible during the animation.
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wsc_login_register_step_back);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    step1Layout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    step2Layout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            step2Layout.startAnimation(animation);
                            currentStep = 1;
                        }
            }, null, false);
                break;
            case 3:
                //回退到第二步 输入验证码页面
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wsc_login_register_step_back);
                animation.setAnimationListener(new Animation.AnimationListener(){

                    @Override
                    public void onAnimationStart(Animation animation) {
                        step2Layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        step3Layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Unlike step 2, the step changes to 2 at once and is returned, while the layouts
                // change over the animation.
                step3Layout.startAnimation(animation);
                currentStep = 2;
                break;
            default:
                break;
        }

        return currentStep;
    }

    public void setCountry(String countryName, String countryCode) {
        // Both name and code must be non-empty, or the call is ignored. The country text is
        // refreshed only while the fragment has a view.
        if (!StringUtils.isEmpty(countryName) && !StringUtils.isEmpty(countryCode)) {
            // An existing CountryInfo is updated in place. A new one is made only if none exists
            // yet.
            if (countryInfo != null) {
                countryInfo.setCountry(countryName, countryCode);
            } else {
                countryInfo = new CountryInfo(countryName, countryCode);
            }
            final View view = getView();
            if (view != null) {
                TextView countrySelect = (TextView) view.findViewById(R.id.country_selected);
                countrySelect.setText(countryInfo.toDisplayString());
            }
        }
    }

    /**
     * Records the tap in agreementSpanClicked, then opens the privacy page without requiring
     * login.
     */
    private ClickableSpan privacyClickSpan(final Context context) {
        return new ClickableSpan() {
            @Override
            @AutoTrackInstrumented
            public void onClick(@NonNull View widget) {
                AutoTrackHelper.trackViewOnClick(widget);
                agreementSpanClicked = true;
                ActionUtils.openWebViewWithoutLogin(context, "https://www.shop-platform.example/intro/rule/detail?alias=132atyi19&pageType=rules");

            }

            // Replaces the default link styling with a fixed color and no underline.
            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1989FA"));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Works like the privacy span but opens the user agreement page, the same page the TextView's
     * own listener opens.
     */
    private ClickableSpan registerAgreementClickSpan(final Context context) {
        return new ClickableSpan() {
            @Override
            @AutoTrackInstrumented
            public void onClick(@NonNull View widget) {
                AutoTrackHelper.trackViewOnClick(widget);
                agreementSpanClicked = true;
                ActionUtils.openWebViewWithoutLogin(context, "https://www.shop-platform.example/intro/rule/detail?alias=4f234e2f&pageType=rules");

            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                ds.setColor(Color.parseColor("#1989FA"));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Records the sign-up success event and the register tracking tag. It is called after signIn2
     * has been started.
     */
    private void onRegisterSuccess(String mobile, long userId) {
        ZanAnalytics.getInstance().onEvent(getContext(), "account.register.success");
        TrackUtils.track("register");
    }
}
