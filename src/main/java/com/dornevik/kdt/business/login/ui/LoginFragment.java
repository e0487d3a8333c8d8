/*
 * Shows the phone-and-password login screen and carries a sign-in through to the shop chooser.
 * onCreateView builds the form: it prefills the account from fragment arguments or the cached
 * "account" preference, and enables the login button only while the agreement box is checked. The
 * config flag "use_captcha_login" picks one of two login paths. With the flag off, a click calls
 * signIn2, which calls AccountAPI.signIn directly. With it on, a touch-driven LoginPasswordAction
 * reads its inputs from WSCLoginResource, whose checkEnable runs checkAndLogin. Both paths share
 * the phone, password, country and loading fields, and on success they navigate, cache the account
 * and reset WSCWeexManager.
 */
package com.dornevik.kdt.business.login.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.login.R;
import com.dornevik.kdt.business.login.component.CountryInfo;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.AccountRequestErrorUtil;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.TrackUtils;
import com.youzan.check.YzCheckActivity;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.CommonSource;
import com.youzan.mobile.account.behavior.LoginPasswordAction;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.account.model.captcha.AccountAnalyseConstants;
import com.youzan.mobile.account.model.login.LoginResult;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.functions.Action0;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    //输入框
    private EditText accountInput;
    /**
     * Package-visible; holds the password text read at submit time, and is the view that gets
     * focus after a failure.
     */
    EditText passwordInput;
    private ImageView accountClear;
    private ImageView passwordToggle;
    private CheckBox agreeCheck;
    private TextView agreementText;
    /**
     * Hidden in onCreateView; when clicked it routes to the socket config page.
     */
    private View socketConfigView;

    /**
     * Account text captured at the last submit by signIn2 or checkAndLogin, so it stays null until
     * a login is tried. openForgetPassword and both success handlers use this stored value, not
     * the current contents of the input.
     */
    String phone;
    private String password;
    /**
     * Created in onCreate by initCountry and later updated in place by setCountry, so every reader
     * of country.countryCode sees the latest selection.
     */
    private CountryInfo country;
    /**
     * Read from the fragment arguments. They are forwarded to the chooser only when authSogou is
     * true, and stay null or false when there are no arguments.
     */
    String authId, authKdtId;
    boolean authSogou;
    /**
     * Set only from arguments carrying GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY; it switches which of
     * two header views is shown and whether phone_extra overwrites the account field.
     */
    private boolean hasRegistered = false;

    /**
     * True from submit until a failure handler resets it. onStart keeps the typed password while
     * it is true, and the forget-password click is ignored while it is true.
     */
    boolean loading = false;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(final View view) {
        // Reports the click to auto-tracking before any branch runs, so every click is tracked
        // even when it does nothing else.
        AutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.login_new_login_button) {
            // When the captcha flag is on, the button has no click listener bound (see
            // onCreateView), so this check only matters if the flag changes between binding and
            // click; signIn2 runs only when it is off.
            if (!ConfigCenter.Companion.getInstance().getBoolean("com.youzan.login", "use_captcha_login", false)) {
                signIn2();
            }
        } else if (id == R.id.login_new_forget_password) {
            if (loading) return;
            openForgetPassword();
        } else if (id == R.id.socket_config) {
            // The socket config view is hidden in onCreateView, so this branch fires only if that
            // view is made visible again.
            ZanURLRouter.fromFragment(this).action("android.intent.action.ASSIST").url("wsc://customer/socket/config").navigate();
        } else if (id == R.id.login_country_area) {
            Intent intent = new Intent(getContext(), CountryCodeListActivity.class);
            intent.putExtra("selected_country_name", country.countryName);
            intent.putExtra("selected_country_code", country.countryCode);
            // Uses the host activity's startActivityForResult, so the chosen country is delivered
            // to the activity, not to this fragment. The current name and code are passed so the
            // list can mark them as selected.
            getActivity().startActivityForResult(intent, 5);
        } else if (id == R.id.pwd_switch_img) {
            togglePasswordVisibility();
        } else if (id == R.id.account_del) {
            // Emptying the text fires afterTextChanged, which hides this clear button again.
            accountInput.setText("");
        }
    }

    /**
     * 校验输入并开始登录，输入为空时提示并返回 false
     */
    private boolean checkAndLogin() {
        // Same steps as the start of signIn2, but no request is sent here; it returns true so the
        // behavior-driven login goes on to make its own request.
        phone = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        final Activity activity = this.activity;
        // An empty phone or password shows a dialog and returns false. The loading flag, the
        // progress indicator and the cached data are left untouched in that case.
        if ("".equals(phone) || "".equals(password)) {
            DialogUtils.showResMessageNoListener(activity, R.string.wsc_login_account_password_cannot_be_empty,
                    R.string.know, false);
            return false;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("country_code", country.countryCode);
        params.put("mobile", phone);
        params.put("source", 3);
        AnalyticsAPI.with(getContext()).eventId("login").eventType("click").pageType("login")
                .eventName(getString(R.string.login)).params(params).track();

        // Clears focus on both inputs as well as marking the login as in progress.
        setLoading(true);

        BaseApplicationLike.instance().clearAllInfo();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        // The progress shown here is hidden by hideProgress in the onSucceed and onFailed
        // callbacks of bindLoginBehavior.
        showProgress();
        return true;
    }

    final void openForgetPassword() {
        // Tracks the forget-password click with the country code and the last submitted phone
        // (null if no login was tried), then opens the retrieve-password web page.
        Map<String, Object> params = new HashMap<>();
        params.put("country_code", country.countryCode);
        params.put("mobile", phone);
        params.put("source", 3);
        AnalyticsAPI.with(getContext()).eventId("forget_password").eventType("click").pageType("login")
                .eventName(getString(R.string.wsc_login_forget_password_title)).params(params).track();
        ActionUtils.openUrl(getContext(), WapUrls.getRetrievePassUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCountry runs before any view exists; onViewCreated later pushes the same country
        // into the label through setCountry.
        initCountry(getContext());
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give null strings and false, so a fragment started without auth
            // arguments uses the plain chooser route.
            authId = bundle.getString("auth_id");
            authKdtId = bundle.getString("auth_kdtid");
            authSogou = bundle.getBoolean("auth_sogou");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wsc_login_fragment_login, container, false);

        accountInput = (EditText) result.findViewById(R.id.login_new_account);
        passwordInput = (EditText) result.findViewById(R.id.login_new_password);
        accountClear = (ImageView) result.findViewById(R.id.account_del);

        //协议条款
        agreeCheck = (CheckBox) result.findViewById(R.id.wsc_login_agreement_action_agree);
        agreementText = (TextView) result.findViewById(R.id.wsc_login_user_agreement);
        // SPANNABLE lets the ClickableSpans be hit-tested. The LinkMovementMethod set next is what
        // routes taps to them.
        agreementText.setText(buildAgreementText(), TextView.BufferType.SPANNABLE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the account field has text. An empty field
                // hides it with GONE so it takes no layout space.
                if (accountInput.length() > 0) {
                    accountClear.setImageResource(R.drawable.delete_gray);
                    accountClear.setVisibility(View.VISIBLE);
                } else {
                    accountClear.setImageResource(R.drawable.delete);
                    accountClear.setVisibility(View.GONE);
                }
            }
        });
        accountClear.setOnClickListener(this);
        socketConfigView = result.findViewById(R.id.socket_config);
        socketConfigView.setVisibility(View.GONE);
        socketConfigView.setOnClickListener(this);

        View selectCountryCodeView = result.findViewById(R.id.login_country_area);
        selectCountryCodeView.setOnClickListener(this);

        Button loginButton = (Button) result.findViewById(R.id.login_new_login_button);

        // Seeds the enabled state from the checkbox's initial state; the listener below keeps the
        // two in sync from then on.
        loginButton.setEnabled(agreeCheck.isChecked());
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                AutoTrackHelper.trackViewOnClick(compoundButton);
                // loginButton is effectively final, so the anonymous listener can capture it.
                loginButton.setEnabled(checked);
            }
        });
        // With the captcha flag on, the login is driven by a touch listener and no click or
        // long-click listener is set, so onClick's login branch and onLongClick are reached only
        // when the flag is off.
        if (ConfigCenter.Companion.getInstance().getBoolean("com.youzan.login", "use_captcha_login", false)) {
            bindLoginBehavior(loginButton);
        } else {
            loginButton.setOnClickListener(this);
            loginButton.setOnLongClickListener(this);
        }
        result.findViewById(R.id.login_new_forget_password).setOnClickListener(this);

        // Arguments with GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY take priority over the cached
        // account. In that branch hasRegistered is read, and the account defaults to "" when the
        // key's value is absent.
        if (getArguments() != null && getArguments().containsKey("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY")) {
            hasRegistered = getArguments().getBoolean("has_registered_extra", false);
            accountInput.setText(getArguments().getString("GUIDE_REGISTER_LOGIN_FAIL_ACCOUNT_KEY", ""));
            // Posting the focus request defers it until the view hierarchy is attached and laid
            // out, so the password field gets focus once the prefilled account is set.
            passwordInput.post(new Runnable() {
                @Override
                public void run() {
                    passwordInput.requestFocus();
                }
            });
        } else {
            // "account" is the preference key that both success handlers write the logged-in phone
            // to, so the last successful account is prefilled here.
            String cache = PrefUtils.getInstance().getString("account");
            if (StringUtils.isNotEmpty((CharSequence) cache)) {
                accountInput.setText(cache);
                passwordInput.post(new Runnable() {
                    @Override
                    public void run() {
                        passwordInput.requestFocus();
                    }
                });
            }
        }

        // Exactly one of these two views is visible: the registered notice when hasRegistered is
        // true, the padding view otherwise.
        ViewUtils.findView(result, R.id.phone_registered_view).setVisibility(hasRegistered ? View.VISIBLE : View.GONE);
        ViewUtils.findView(result, R.id.login_frame_padding_view).setVisibility(!hasRegistered ? View.VISIBLE : View.GONE);

        if (hasRegistered) {
            // Overwrites any account set above with phone_extra, which is null if the argument is
            // missing.
            accountInput.setText(getArguments().getString("phone_extra"));
        }

        passwordToggle = (ImageView) ViewUtils.findView(result, R.id.pwd_switch_img);
        // The Boolean tag records whether the password is shown. togglePasswordVisibility casts
        // it, so it must be set here before the first toggle.
        passwordToggle.setTag(false);
        passwordToggle.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide_pwd));
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggle.setOnClickListener(this);

        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view now exists, so setCountry can write the country label; earlier calls would only
        // update the country object.
        setCountry(country.countryName, country.countryCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen wipes the password unless a login is in progress, so an
        // in-flight login keeps its text.
        if (!loading) {
            passwordInput.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns an empty builder when the fragment has no context; otherwise one string with a
     * plain-colored prefix followed by two link spans.
     */
    private SpannableStringBuilder buildAgreementText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (getContext() != null) {
            final Context context = getContext();
            final String prefixText = context.getString(R.string.wsc_login_pravacy_read_agree);
            final String privacyText = context.getString(R.string.wsc_login_register_privacy_agreement);
            final String userAgreementText = context.getString(R.string.wsc_login_register_user_agreement);

            // Concatenation order fixes the span offsets. For example, with a prefix of 5 chars, a
            // user agreement of 4 and a privacy text of 6, the user span covers [5,9) and the
            // privacy span covers [9,15).
            final String text = prefixText + userAgreementText + privacyText;

            SpannableString spannableString = new SpannableString(text);
            final int userAgreementStart = prefixText.length();
            final int userAgreementEnd = userAgreementStart + userAgreementText.length();
            final int privacyStart = userAgreementEnd;
            final int privacyEnd = userAgreementEnd + privacyText.length();

            // Only the prefix gets an explicit color; the two link ranges get their color from
            // updateDrawState.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#323233")),
                    0, prefixText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {

                @Override
                @AutoTrackInstrumented
                public void onClick(@NonNull View widget) {
                    AutoTrackHelper.trackViewOnClick(widget);
                    // Opens the rules page for the user-agreement range in the app's URL handler.
                    ActionUtils.openUrl(context, "https://www.rules-portal.example/intro/rule/detail?alias=4f234e2f&pageType=rules");
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    // Overriding updateDrawState replaces the default link look with this color
                    // and no underline.
                    ds.setColor(Color.parseColor("#1989FA"));
                    ds.setUnderlineText(false);
                }
            }, userAgreementStart, userAgreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new ClickableSpan() {
                @Override
                @AutoTrackInstrumented
                public void onClick(@NonNull View widget) {
                    AutoTrackHelper.trackViewOnClick(widget);
                    // Opens the rules page for the privacy range.
                    ActionUtils.openUrl(context, "https://www.rules-portal.example/intro/rule/detail?alias=132atyi19&pageType=rules");
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#1989FA"));
                    ds.setUnderlineText(false);
                }
            }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }

        return spannableStringBuilder;
    }


    /**
     * Used when the captcha flag is off. It validates the input, records the click, hides the
     * keyboard, then signs in through AccountAPI, with the progress indicator tied to the
     * request's lifetime.
     */
    private void signIn2() {
        phone = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        final Activity activity = this.activity;
        if ("".equals(phone) || "".equals(password)) {
            DialogUtils.showResMessageNoListener(activity, R.string.wsc_login_account_password_cannot_be_empty,
                    R.string.know, false);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("country_code", country.countryCode);
        params.put("mobile", phone);
        params.put("source", 3);
        AnalyticsAPI.with(getContext()).eventId("login").eventType("click").pageType("login")
                .eventName(getString(R.string.login)).params(params).track();

        // Marks the login as in progress before the request starts, so onStart will not wipe the
        // password during it.
        setLoading(true);

        BaseApplicationLike.instance().clearAllInfo();
        final InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        systemService.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        ZanAccount.services()
                .getService(AccountAPI.class)
                .signIn(phone, password, country.countryCode)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber<SignInModel>(getContext()) {

                    @Override
                    public void onNext(SignInModel signInModel) {
                        BaseApplicationLike.instance().setReloginDone();
                        ZanAnalytics.getInstance().onPageEnd(activity, "account.login.success");
                        // Without authSogou the chooser is opened with request code 3 and no auth
                        // extras. With authSogou the auth ids are forwarded, no request code is
                        // given, and the host activity is finished below.
                        if (!authSogou) {
                            ZanURLRouter.fromContext(activity).action("android.intent.action.CHOOSER").flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    .extraString("data", "success")
                                    .extraBoolean("is_logging_choose_team", true)
                                    .url("wsc://shop/choose")
                                    .requestCode(3).navigate();
                        } else {
                            ZanURLRouter.fromContext(activity).action("android.intent.action.CHOOSER").flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    .extraString("data", "success")
                                    .extraString("auth_id", authId)
                                    .extraString("auth_kdtid", authKdtId)
                                    .extraBoolean("auth_sogou", authSogou)
                                    .extraBoolean("is_logging_choose_team", true)
                                    .url("wsc://shop/choose").navigate();
                        }
                        // Marks the account as changed, records it as the last account, restarts
                        // WSCWeexManager on the application, and caches the phone that
                        // onCreateView will prefill next time.
                        PrefUtils.getInstance().put("account_change", true);
                        AccountsManager.setLastAccount(phone);
                        WSCWeexManager.reset();
                        WSCWeexManager.init(activity.getApplication());
                        PrefUtils.getInstance().put("account", (Object) phone);
                        if (authSogou) {
                            LoginFragment.this.activity.finish();
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        e.printStackTrace();
                        // Reset before the dialogs so loading is already false even if the
                        // fragment is detached; setLoading(false) at the end then refocuses the
                        // password.
                        LoginFragment.this.loading = false;
                        // Code 10100 gets the three-button wrong-password dialog with a
                        // find-password action, and the password is cleared; any other code goes
                        // to AccountRequestErrorUtil's generic dialog.
                        if (10100 == e.code) {
                            // Dialogs are only shown while the fragment is attached, because
                            // getResources and the dialog host need it.
                            if (isAdded()) {
                                DialogUtils.showResThreeButtonsDialog(
                                        activity,
                                        R.string.wsc_login_fail,
                                        R.string.wsc_login_account_password_error,
                                        R.string.wsc_login_find_the_password, R.string.know,
                                        new DialogUtils.OnClickListener() {
                                            @Override
                                            public void onAction() {
                                                openForgetPassword();
                                            }
                                        },
                                        null, false);
                                clearPassword(0);
                            }
                        } else {
                            if (isAdded()) {
                                AccountRequestErrorUtil.showErrorDialog(
                                        activity, e,
                                        getResources().getString(R.string.wsc_login_fail),
                                        new DialogUtils.OnClickListener() {
                                            @Override
                                            public void onAction() {
                                                // Reuses the input manager captured at submit to
                                                // bring the keyboard back onto the password field
                                                // after the error dialog.
                                                systemService.showSoftInput(passwordInput, 0);
                                            }
                                        }
                                );
                            }
                        }
                        setLoading(false);
                    }
                });
    }

    /**
     * Only action 0 clears the password; any other value does nothing.
     */
    final void clearPassword(int action) {
        if (action == 0) passwordInput.setText("");
    }

    final void setLoading(boolean loading) {
        this.loading = loading;
        // Ending a login moves focus to the password for a retry. Starting one clears focus from
        // both inputs.
        if (!loading) passwordInput.requestFocus();
        else {
            accountInput.clearFocus();
            passwordInput.clearFocus();
        }
    }

    private void togglePasswordVisibility() {
        // Flips the Boolean tag that onCreateView seeded to false; true means the password is
        // shown as plain text.
        boolean visible = !(Boolean) passwordToggle.getTag();
        passwordToggle.setTag(visible);
        passwordToggle.setImageResource(visible ? R.drawable.ic_show_pwd : R.drawable.ic_hide_pwd);
        passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the transformation method changes.
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * 设置国家信息
     *
     * @param countryName country
     * @param countryCode code
     */
    public void setCountry(String countryName, String countryCode) {
        // An empty name or code is ignored and keeps the previous country and label.
        if (StringUtils.isEmpty(countryName) || StringUtils.isEmpty(countryCode)) return;
        if (country != null) {
            // Updates the existing object in place, so WSCLoginResource and the analytics params
            // pick up the new code without reassignment.
            country.setCountry(countryName, countryCode);
        } else {
            country = new CountryInfo(countryName, countryCode);
        }
        View view = getView();
        // Before the view exists only the model is updated; onViewCreated writes the label later.
        if (view != null) {
            TextView countryNameTv = (TextView) view.findViewById(R.id.country_selected);
            countryNameTv.setText(country.toDisplayString());
        }
    }

    private void initCountry(Context context) {
        country = new CountryInfo(AccountsManager.getCountryName(), AccountsManager.getCountryCode());
        // Falls back to the default country when the values stored in AccountsManager are not
        // valid.
        if (!country.isValid()) {
            country.loadDefaultCountry(context);
        }
    }

    /**
     * Supplies LoginPasswordAction with its inputs. phone and passWord read the live input text,
     * and the country code is read at the moment of each call.
     */
    class WSCLoginResource implements CommonSource {
        @Override
        public boolean checkEnable() {
            // The behavior login proceeds only when this returns true; see checkAndLogin for its
            // side effects.
            return checkAndLogin();
        }

        @Override
        public int source() {
            // Same source value that checkAndLogin and signIn2 send with the login analytics
            // event.
            return 3;
        }

        @Override
        public int bizType() {
            return 40;
        }

        @Override
        public String countryCode() {
            return country.countryCode;
        }

        @Override
        @Nullable
        public String getCaptcha() {
            // No captcha is supplied from this screen.
            return null;
        }

        @Override
        public String phone() {
            return accountInput.getText().toString();
        }

        @Override
        public String passWord() {
            return passwordInput.getText().toString();
        }

        @Override
        @NotNull
        public FragmentActivity getHostActivity() {
            return getActivity();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the login button opens YzCheckActivity and consumes the event; other
        // views fall through with false.
        if (view.getId() == R.id.login_new_login_button) {
            Intent intent = new Intent(getContext(), YzCheckActivity.class);
            intent.putExtra("navigation.icon", R.drawable.ic_action_back_black);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindLoginBehavior(Button btn) {
        // The touch listener lets LoginPasswordAction handle the button press, using
        // WSCLoginResource for inputs and the adapter below for the result.
        btn.setOnTouchListener(
                new BehaviorTouchListener(
                        new LoginPasswordAction(
                                new WSCLoginResource(), new BehaviorCallbackAdapter<LoginResult>() {

                            @Override
                            public void onSucceed(LoginResult o) {
                                // Mirrors signIn2's success path, adding a login-success analytics
                                // event and a "login" track, and hiding the progress that
                                // checkAndLogin showed.
                                BaseApplicationLike.instance().setReloginDone();
                                ZanAnalytics.getInstance().onPageEnd(activity, "account.login.success");

                                Map<String, String> params = new HashMap<>();
                                params.put("account", accountInput.getText().toString());
                                AnalyticsAPI.with(getActivity()).eventId(
                                        AccountAnalyseConstants.INSTANCE.getLogin_success())
                                        .params(params).track();

                                if (!authSogou) {
                                    ZanURLRouter.fromContext(activity).action("android.intent.action.CHOOSER").flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                            .extraString("data", "success")
                                            .extraBoolean("is_logging_choose_team", true)
                                            .url("wsc://shop/choose")
                                            .requestCode(3).navigate();
                                } else {
                                    ZanURLRouter.fromContext(activity).action("android.intent.action.CHOOSER").flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                            .extraString("data", "success")
                                            .extraString("auth_id", authId)
                                            .extraString("auth_kdtid", authKdtId)
                                            .extraBoolean("auth_sogou", authSogou)
                                            .extraBoolean("is_logging_choose_team", true)
                                            .url("wsc://shop/choose")
                                            .navigate();
                                }
                                PrefUtils.getInstance().put("account_change", true);
                                // phone is the value checkAndLogin stored when checkEnable ran,
                                // not a fresh read of the input.
                                AccountsManager.setLastAccount(phone);
                                WSCWeexManager.reset();
                                WSCWeexManager.init(activity.getApplication());
                                PrefUtils.getInstance().put("account", (Object) phone);
                                hideProgress();
                                TrackUtils.track("login");
                                if (authSogou) {
                                    activity.finish();
                                }
                            }

                            @Override
                            public void onFailed(int failType, @NotNull Throwable error) {
                                // Hides the progress and records a login-fail event with the
                                // account and the error message, using an empty reason when the
                                // message is empty.
                                hideProgress();
                                error.printStackTrace();
                                LoginFragment.this.loading = false;
                                Map<String, String> params = new HashMap<>();
                                params.put("account", accountInput.getText().toString());
                                params.put("reason", TextUtils.isEmpty(error.getMessage()) ? "" : error.getMessage());
                                AnalyticsAPI.with(getActivity()).eventId(
                                        AccountAnalyseConstants.INSTANCE.getLogin_fail()).params(params).track();
                                // failType 3 shows no dialog; 135200000 shows the wrong-password
                                // dialog as code 10100 does in signIn2; any other value is wrapped
                                // in an ErrorResponseException with failType as its code for the
                                // generic dialog.
                                if (failType != 3) {
                                    if (failType != 135200000) {
                                        if (isAdded()) {
                                            ErrorResponseException e = new ErrorResponseException(
                                                    error.getMessage(), failType);
                                            AccountRequestErrorUtil.showErrorDialog(activity, e,
                                                    getResources().getString(R.string.wsc_login_fail),
                                                    new DialogUtils.OnClickListener() {
                                                        @Override
                                                        public void onAction() {
                                                            InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            // Hides and then re-shows the soft keyboard on the
                                                            // password field.
                                                            systemService.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                                                            systemService.showSoftInput(passwordInput, 0);
                                                        }
                                                    });
                                        }
                                    } else if (isAdded()) {
                                        DialogUtils.showResThreeButtonsDialog(
                                                activity,
                                                R.string.wsc_login_fail,
                                                R.string.wsc_login_account_password_error,
                                                R.string.wsc_login_find_the_password, R.string.know,
                                                new DialogUtils.OnClickListener() {
                                                    @Override
                                                    public void onAction() {
                                                        openForgetPassword();
                                                    }
                                                },
                                                null, false);
                                        clearPassword(0);
                                    }
                                }
                                // Runs for every failType, so the password regains focus and
                                // loading ends even when no dialog was shown.
                                setLoading(false);
                            }
                        })
                        , null)
        );
    }
}
