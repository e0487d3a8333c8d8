/*
 * Hosts an account-and-password sign-in screen with a country-code selector and a password
 * visibility toggle. onCreate builds the default country and reads the arguments, onCreateView
 * wires the controls to onClick, and onViewCreated fills in the country label. A tap on the login
 * button or an editor action on the password field runs doLogin, which checks the input, sets the
 * shared loading flag and calls the sign-in API with the selected country code. On success it
 * returns RESULT_OK to the host activity and finishes it; on failure it clears loading so the user
 * can try again.
 */
package com.youzan.mobile.support.wsc.impl.account.wsc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.account.model.SignInModel;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.support.wsc.impl.R;
import com.youzan.mobile.zanlogin.ui.countrycode.CountryCodeListActivity;
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import rx.functions.Action0;

/**
 * 新版登录
 */

public class LoginFragment extends Fragment implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;

    private String kdtId;
    private String account;
    private String password;
    /**
     * Set while a sign-in request is outstanding. doLogin refuses to start a second request while
     * it is true, and onStart keeps the typed password.
     */
    private boolean loading = false;
    private boolean phoneMode = false;
    private ImageView pwdSwitchImg;

    /**
     * Selected country, created in onCreate before any view exists so that onViewCreated, doLogin
     * and the country picker can read its name and code.
     */
    private CountryInfo country;
    private ImageView accountDelImg;
    private View socketConfigView;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // kdtId stays null when the fragment has no arguments, which is how newInstance
            // creates it.
            kdtId = args.getString("auth_kdtid");
        }
    }

    private void doLogin() {
        // Blocks a double submit, since both the login button and the password field's editor
        // action call this method.
        if (loading) {
            return;
        }
        account = accountEdit.getText().toString();
        password = passwordEdit.getText().toString();
        Context context = getContext();
        // Each field is only checked for being exactly empty, so a value made of spaces is still
        // sent with the request.
        if ("".equals(account) || "".equals(password)){
            Toast.makeText(context, "账号密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        // The selected country code goes with the credentials, so a country applied through
        // setCountry before login changes the code sent in this request.
        ZanAccount.services().getService(AccountAPI.class)
                .signIn(account, password, country.countryCode)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribe(new ToastSubscriber<SignInModel>(getContext()) {
                    @Override
                    public void onNext(SignInModel signInModel) {
                        // The fragment may be detached by the time the response arrives, so the
                        // activity is checked before it reports RESULT_OK and closes.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException exception) {
                        exception.printStackTrace();
                        // Clearing loading lets doLogin run again, and setLoading(false) puts
                        // focus back in the password field for another try.
                        loading = false;
                        setLoading(false);
                    }
                });
    }

    private void togglePasswordVisibility() {
        // The image tag holds the visibility state as a Boolean, seeded to false in onCreateView,
        // where true means the password is shown. From false, a click sets true, switches to the
        // hide icon and shows plain text.
        boolean isSwitchOn = !(Boolean) pwdSwitchImg.getTag();
        pwdSwitchImg.setTag(isSwitchOn);
        pwdSwitchImg.setImageResource(isSwitchOn ? R.drawable.ebiz_support_wsc_default_ic_hide_pwd :
                R.drawable.ebiz_support_wsc_default_ic_show_pwd);
        passwordEdit.setTransformationMethod(isSwitchOn ?
                HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // Moves the cursor to the end so typing continues after the existing characters once the
        // transformation changes.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        // Leaving the loading state returns focus to the password field, and entering it removes
        // focus from both fields.
        if (!loading) {
            passwordEdit.requestFocus();
        }else{
            accountEdit.clearFocus();
            passwordEdit.clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ebiz_support_wsc_default_login_new_login_button) {
            doLogin();
        } else if (id == R.id.ebiz_support_wsc_default_login_new_forget_password) {
            // forget password has no action here
        } else if (id == R.id.ebiz_support_wsc_default_socket_config) {
            // Opens the socket configuration page through the router.
            ZanURLRouter.from(this).action(Intent.ACTION_ASSIST).url("wsc://customer/socket/config").navigate();
        } else if (id == R.id.ebiz_support_wsc_default_login_country_area) {
            Intent intent = new Intent(getContext(), CountryCodeListActivity.class);
            // Passes the current selection so the list can mark it.
            intent.putExtra("selected_country_name", country.countryName);
            intent.putExtra("selected_country_code", country.countryCode);
            // Started on the host activity with request code 5, so the picked country is delivered
            // to the activity's onActivityResult, not this fragment's. setCountry is the public
            // way to apply it here.
            getActivity().startActivityForResult(intent, 5);
        } else if (id == R.id.ebiz_support_wsc_default_pwd_switch_img) {
            togglePasswordVisibility();
        }else if(id == R.id.ebiz_support_wsc_default_account_del){
            // Clearing the text fires the account watcher, which hides this delete icon again.
            accountEdit.setText("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The country must exist before onViewCreated reads it.
        initCountry(getContext());
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ebiz_support_wsc_default_login_fragment_login, container, false);
        accountEdit = (EditText) view.findViewById(R.id.ebiz_support_wsc_default_login_new_account);
        passwordEdit = (EditText) view.findViewById(R.id.ebiz_support_wsc_default_login_new_password);
        accountDelImg = (ImageView)view.findViewById(R.id.ebiz_support_wsc_default_account_del);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                    // The delete icon is visible only while the account field has text.
                    if(accountEdit.length() > 0){
                        accountDelImg.setImageResource(R.drawable.ebiz_support_wsc_defualt_delete_gray);
                        accountDelImg.setVisibility(View.VISIBLE);
                    } else {
                        accountDelImg.setImageResource(R.drawable.ebiz_support_wsc_defualt_delete);
                        accountDelImg.setVisibility(View.GONE);
                    }
            }
        });
        accountDelImg.setOnClickListener(this);

        socketConfigView = view.findViewById(R.id.ebiz_support_wsc_default_socket_config);
        socketConfigView.setVisibility(View.GONE);
        socketConfigView.setOnClickListener(this);
        view.findViewById(R.id.ebiz_support_wsc_default_login_country_area).setOnClickListener(this);
        Button loginButton = (Button) view.findViewById(R.id.ebiz_support_wsc_default_login_new_login_button);
        loginButton.setOnClickListener(this);
        // Any editor action on the password field, including every IME action and the key-down
        // of a hardware key event delivered here, triggers a login attempt.
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware key arrives as a down and then an up event, and the up is consumed
                // without a second login. IME actions pass a null event and go straight to
                // doLogin.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                doLogin();
                return true;
            }
        });
        view.findViewById(R.id.ebiz_support_wsc_default_login_new_forget_password).setOnClickListener(this);
        view.findViewById(R.id.ebiz_support_wsc_default_phone_registered_view).setVisibility(phoneMode ? View.VISIBLE : View.GONE);

                view.findViewById(R.id.ebiz_support_wsc_default_login_frame_padding_view).setVisibility(phoneMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ebiz_support_wsc_default_phone_registered_view).setVisibility(phoneMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ebiz_support_wsc_default_login_frame_padding_view).setVisibility(!phoneMode ? View.VISIBLE : View.GONE);
        // In phone mode the account field is prefilled from the phone_extra argument, which needs
        // non-null arguments.
        if (phoneMode) {
            Bundle args = getArguments();
            String phone = args.getString("phone_extra");
            accountEdit.setText(phone);
        }

        pwdSwitchImg = (ImageView) view.findViewById(R.id.ebiz_support_wsc_default_pwd_switch_img);
        // Seeds the tag that togglePasswordVisibility reads. A click before this would find no
        // Boolean to invert.
        pwdSwitchImg.setTag(false);
        pwdSwitchImg.setOnClickListener(LoginFragment.this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the screen wipes the password unless a request is still in progress.
        if (!loading) {
            passwordEdit.setText("");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Writes the default country into the label now that getView returns the inflated layout.
        setCountry(country.countryName, country.countryCode);
    }

    private void initCountry(Context context) {
        // Starts from China with +86. If hasCountry reports false, resetToDefault is called with
        // the context.
        country = new CountryInfo("中国", "+86");
        if (!country.hasCountry()) {
            country.resetToDefault(context);
        }
    }

    public void setCountry(String countryName, String countryCode) {
        // An empty name or code is ignored, leaving the current selection and the label unchanged.
        if(TextUtils.isEmpty(countryName) || TextUtils.isEmpty(countryCode)) {
            return;
        }
        // Updates the existing object in place when there is one, otherwise creates a new one.
        if (country != null) {
            country.setCountry(countryName, countryCode);
        } else {
            country = new CountryInfo(countryName, countryCode);
        }
        View view = getView();
        // Before the view exists only the stored value changes, and onViewCreated later copies it
        // to the label.
        if (view != null) {
            TextView selectedCountryText = (TextView) view.findViewById(R.id.ebiz_support_wsc_default_country_selected);
            selectedCountryText.setText(country.getDisplayName());
        }
    }

}
