/*
 * Handles the withdrawal form: it picks a bank account, takes an amount and submits a withdrawal
 * request. The balance and account list come from newInstance or saved state, and onCreate picks
 * the list's default account. onCreateView fetches the accounts only when no list is present,
 * always loads the service-hours row, and binds the current selection; onStart fetches the
 * accounts again whenever the fragment is visible and loaded. A submit click checks the account
 * and the amount, then opens a confirm dialog whose confirm action calls submitWithdraw. On
 * success that method sets activity result 2 and lowers the local balance. Calling customer
 * service needs the CALL_PHONE permission, requested with code 1, which matches the
 * @AfterPermissionGranted value on callServicePhone.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.business.wallet.remote.CardService;
import com.dornevik.kdt.business.wallet.remote.WalletService;
import com.dornevik.kdt.business.wallet.remote.response.BankListResponse;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonBooleanResponse;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.yzimg.YzImgView;

import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WithdrawFragment extends BaseDataFragment implements View.OnClickListener, PermissionCallbacks {

    private RelativeLayout bankAccountLayout;
    private EditText amountInput;
    private Button submitButton;
    private TextView consultTipsText;
    private TextView serviceHoursText;
    private YzImgView bankLogoView;
    private TextView bankNameText;
    private TextView accountTypeText;
    private TextView accountNameText;
    private ImageView serviceLineView;
    private TextView canWithdrawText;
    private TextView withdrawAllText;

    /**
     * Null means no list was given or restored; onCreateView then fetches one. The list is passed
     * to the account-change screen.
     */
    private List<WithdrawalAccountEntity> accountList;
    /**
     * Null means no account is chosen. Clicking the account row then opens the add-account screen,
     * and submitting is refused.
     */
    private WithdrawalAccountEntity selectedAccount;

    /**
     * Set only when the consult response is enabled and has a non-empty phone number and service
     * hours.
     */
    private String servicePhone;

    /**
     * Available amount kept as a decimal string. Clicks and the success handler parse it as a
     * float or a double, the tips text shows it, and "withdraw all" copies it into the input.
     */
    String balance;
    private WalletService walletService;
    private CardService cardService;
    /**
     * Sent as the "type" parameter. No code in this class changes it.
     */
    private String withdrawType = "bank";


    /**
     * Request code 1 matches the one passed to requestPermissions in showCallConfirmDialog. In
     * "weipos" POS mode a toast is shown instead of calling. Otherwise ACTION_CALL dials the
     * number directly, which needs CALL_PHONE.
     */
    @AfterPermissionGranted(1)
    private void callServicePhone() {
        if (PosUtils.mode.equals("weipos")) {
            ToastUtils.showResToast(getActivity(), R.string.not_support_calling);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone));
            startActivity(intent);
        }
    }

    /**
     * Fetches the consult settings and unwraps the resp object. The service-hours row and its
     * separator are shown only when is_enable is true and both strings are non-empty; otherwise
     * they are hidden. A null response leaves the views as they are.
     */
    private void loadServiceHours() {
        walletService.getConsultWay().compose(new RemoteTransformer<>(getActivity())).map(new Function<CommonJsonObjectResponse, JsonObject>() {
            @Override
            public JsonObject apply(CommonJsonObjectResponse carmenBaseResponse) throws Exception {
                return carmenBaseResponse.resp;
            }
        }).subscribe(new ToastObserver<JsonObject>(getActivity()) {
            @Override
            public void onNext(JsonObject value) {
                if (value != null) {
                    boolean state = value.get("is_enable").getAsBoolean();
                    String phoneNumber = value.get("contact_number").getAsString();
                    String serviceHours = value.get("service_hours").getAsString();

                    if (state && !StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(serviceHours)) {
                        serviceHoursText.setVisibility(View.VISIBLE);
                        serviceLineView.setVisibility(View.VISIBLE);
                        serviceHoursText.setText(serviceHours);
                        servicePhone = phoneNumber;
                    } else {
                        serviceHoursText.setVisibility(View.GONE);
                        serviceLineView.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * Replaces accountList only when the response holds at least one account, then selects that
     * list's default. An empty or missing list clears the selection but keeps the old accountList.
     * For example, accounts flagged "0" and "1" select the second. If no account is flagged, the
     * previous selection stays.
     */
    private void loadBankAccounts() {
        //尚未选中收款账号时显示进度条
        if(selectedAccount == null) {
            showProgress();
        }
        cardService.getCardList().compose(new RemoteTransformer<>(getActivity())).map(new Function<BankListResponse, BankListResponse.Response>() {
            @Override
            public BankListResponse.Response apply(BankListResponse bankListResponse) throws Exception {
                return bankListResponse.response;
            }
        }).subscribe(new ToastObserver<BankListResponse.Response>(getActivity()) {
            @Override
            public void onNext(BankListResponse.Response value) {
                // The progress indicator is hidden on both the success and the error path, so a
                // spinner shown at the start never stays up.
                hideProgress();
                if (value != null && value.bankAccounts != null && value.bankAccounts.size() > 0) {

                    accountList = value.bankAccounts;
                    selectDefaultAccount(value.bankAccounts);
                } else {
                    selectedAccount = null;
                }
                bindSelectedAccount();
            }

            @Override
            public void onResponseError(ErrorResponseException e) {
                super.onResponseError(e);
                hideProgress();
            }
        });
    }

    /**
     * Expects selectedAccount to be non-null and the amount to be valid, which onClick checks
     * before it opens the confirm dialog. The request carries the type, the amount, and the
     * account's id and acctNo.
     */
    private void submitWithdraw() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", withdrawType);
        // The amount is sent as a plain decimal string, so a value like "100.1" is sent
        // without float rounding.
        params.put("money", new BigDecimal(amountInput.getText().toString().trim()).toPlainString());
        params.put("bank_id", selectedAccount.id);
        params.put("acct_no", selectedAccount.acctNo);
        showProgress();
        walletService.applyWithdraw(params).compose(new RemoteTransformer<>(getActivity())).map(new Function<CommonBooleanResponse, Boolean>() {
            @Override
            public Boolean apply(CommonBooleanResponse commonBooleanResponse) throws Exception {
                return commonBooleanResponse.response.isSuccess;
            }
        }).subscribe(new ToastObserver<Boolean>(getActivity()) {
            @Override
            public void onNext(Boolean value) {
                hideProgress();
                // On success the typed amount is returned as "balance_amount" with result code 2,
                // and the local balance is reduced: "100.00" minus "30.5" gives "69.50". The input
                // is cleared last because the two lines above still read it.
                if (value) {
                    Intent intent = new Intent();
                    intent.putExtra("balance_amount", Float.parseFloat(amountInput.getText().toString()));
                    activity.setResult(2, intent);
                    balance = DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(balance) - Double.parseDouble(amountInput.getText().toString()));
                    canWithdrawText.setText(String.format(activity.getString(R.string.bank_withdraw_tips), balance));
                    amountInput.setText("");

                    DialogUtils.showResMessageNoListener(activity, R.string.wallet_withdrawal_success, R.string.know, false);
                } else {
                    // A false result shows a failure dialog. Error responses are reported by
                    // ToastObserver, and onResponseError then hides the progress indicator.
                    DialogUtils.showThreeResDialog(activity, R.string.wallet_withdrawal_fail, R.string.wsc_wallet_request_data_fail, R.string.know, false);
                }
            }

            @Override
            public void onResponseError(ErrorResponseException e) {
                super.onResponseError(e);
                hideProgress();
            }
        });
    }

    /**
     * Shows the bank name with the last four digits of accountNo: "6222021234567890" gives
     * "(7890)", and a number shorter than four digits is shown whole. accountType "0" shows the
     * personal badge and "1" the company badge; any other value leaves the badge as it was. With
     * no selection a placeholder logo and hint text are shown.
     */
    private void bindSelectedAccount() {
        if (selectedAccount != null) {
            bankLogoView.load(selectedAccount.bankLogo);
            bankNameText.setTextColor(activity.getResources().getColor(R.color.item_text));
            bankNameText.setText(selectedAccount.bankName + "(" + selectedAccount.accountNo.substring(selectedAccount.accountNo.length() >= 4 ? selectedAccount.accountNo.length() - 4 : 0) + ")");
            if ("0".equals(selectedAccount.accountType)) {
                accountTypeText.setBackgroundResource(R.drawable.round_withdraw_type_person);
                accountTypeText.setText(R.string.wallet_bank_account_type_person);
                accountTypeText.setVisibility(View.VISIBLE);
            } else if ("1".equals(selectedAccount.accountType)) {
                accountTypeText.setBackgroundResource(R.drawable.round_withdraw_type_company);
                accountTypeText.setText(R.string.wallet_bank_account_type_company);
                accountTypeText.setVisibility(View.VISIBLE);
            }
            accountNameText.setText(selectedAccount.accountName);
            accountNameText.setVisibility(View.VISIBLE);
        } else {
            bankLogoView.setImageResource(R.drawable.image_default);
            bankNameText.setTextColor(activity.getResources().getColor(R.color.item_text_hint));
            bankNameText.setText(R.string.wallet_bank_account_default_name);
            accountTypeText.setVisibility(View.GONE);
            accountNameText.setVisibility(View.GONE);
        }
    }

    /**
     * The message includes servicePhone. On confirm the call is placed at once if CALL_PHONE is
     * already granted; otherwise the permission is requested with code 1, and the answer arrives
     * through onRequestPermissionsResult.
     */
    private void showCallConfirmDialog() {
        DialogUtils.showCancelableMessageDialog(activity, String.format(activity.getString(R.string.withdrawal_call_to_service), servicePhone), activity.getString(R.string.confirm), new DialogUtils.OnClickListener() {
            @Override
            public void onAction() {
                String[] permissions = {Manifest.permission.CALL_PHONE};
                if (ZanPermissions.hasPermissions(activity, permissions)) {
                    callServicePhone();
                } else {
                    ZanPermissions.requestPermissions(WithdrawFragment.this, 1, permissions);
                }
            }
        }, true);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == bankAccountLayout) {
            // Both screens are started from the host activity with request code 1, so their
            // results go to the activity. The cast to ArrayList only works if accountList is an
            // ArrayList at runtime.
            if (selectedAccount == null) {
                Intent intent = new Intent(getHostActivity2(), BankAccountEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivityForResult(intent, 1);
            } else {
                Intent intent = new Intent(activity, WithdrawalChangeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putParcelableArrayListExtra("account_list_key", (ArrayList<? extends Parcelable>) accountList);
                activity.startActivityForResult(intent, 1);
            }
        } else if (v == submitButton) {
            if(selectedAccount == null) {
                DialogUtils.showResMessageNoListener(activity, R.string.wallet_withdrawal_account_none, R.string.know, false);
                return;
            }
            // A non-numeric amount is treated as zero. Zero or negative amounts ask the
            // user to enter an amount.
            if(StringUtils.isEmpty(amountInput.getText().toString()) || parseAmount(amountInput.getText().toString()) <= 0) {
                DialogUtils.showMessageResDialog(
                        activity,
                        activity.getString(R.string.please_input_withdraw_amount),
                        R.string.know,
                        true
                );
            } else if(Float.parseFloat(amountInput.getText().toString()) > Float.parseFloat(balance)) {
                DialogUtils.showMessageResDialog(
                        activity,
                        activity.getString(R.string.more_than_account_balance),
                        R.string.know,
                        true
                );
            } else {
                final FragmentTransaction transaction = ((AppCompatActivity)getHostActivity2()).getSupportFragmentManager().beginTransaction();
                final WithdrawalConfirmDialogFragment dialog = WithdrawalConfirmDialogFragment.newInstance();
                if(StringUtils.isEmpty(amountInput.getText().toString())) {
                    dialog.setMoney("0.00" + activity.getString(R.string.unit_yuan));
                } else {
                    // The amount is shown with two decimals and the unit; for example "30.5" is
                    // shown as "30.50".
                    dialog.setMoney(DigitUtils.formatDoubleTwoDecimals(Double.parseDouble(amountInput.getText().toString())) + activity.getString(R.string.unit_yuan));
                }
                // Unlike the account row, the dialog shows the full accountNo.
                dialog.setAccountName(selectedAccount.bankName + "  " + selectedAccount.accountNo + " \n" + selectedAccount.accountName);
                dialog.setCancelListener(new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        dialog.dismiss();
                    }
                });
                dialog.setConfirmListener(new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        submitWithdraw();
                    }
                });
                // Adding the transaction to the back stack lets the back key close the dialog.
                transaction.addToBackStack(null);
                dialog.show(transaction, "wallet_withdrawal_confirm_dialog");
            }
        } else if (v == consultTipsText) {
            // Opens the consult help page in an in-app web view.
            ActionUtils.openWebView(getContext(),
                    " https://h5.wallet.example/v2/feature/dHPLMOFN8l");
        } else if (v == serviceHoursText) {
            showCallConfirmDialog();
        } else if(v == withdrawAllText) {
            // The balance string is copied into the input exactly as it is.
            amountInput.setText(balance);
        }
    }

    /**
     * Restores the selection, the list and the balance, then creates both services.
     * selectDefaultAccount runs after the restore, so an account flagged as default in the list
     * replaces a restored selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            selectedAccount = (WithdrawalAccountEntity) savedInstanceState.get("account_state_key");
            // Unchecked cast; the list is stored under this key by onSaveInstanceState.
            accountList = (List<WithdrawalAccountEntity>) savedInstanceState.get("account_list_state_key");
            balance = savedInstanceState.getString("account_balance_state_key");
        }


        walletService = CarmenServiceFactory.createService(WalletService.class);
        cardService = CarmenServiceFactory.createService(CardService.class);
        selectDefaultAccount(accountList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        bankAccountLayout = (RelativeLayout) rootView.findViewById(R.id.bank_account);
        amountInput = (EditText) rootView.findViewById(R.id.withdraw_amount);
        submitButton = (Button) rootView.findViewById(R.id.wallet_request_withdrawal);
        consultTipsText = (TextView) rootView.findViewById(R.id.consult_tips);
        serviceHoursText = (TextView) rootView.findViewById(R.id.service_hours);
        bankLogoView = (YzImgView) rootView.findViewById(R.id.bank_logo);
        bankNameText = (TextView) rootView.findViewById(R.id.bank_name);
        accountTypeText = (TextView) rootView.findViewById(R.id.withdrawal_type);
        accountNameText = (TextView) rootView.findViewById(R.id.account_name);
        serviceLineView = (ImageView) rootView.findViewById(R.id.service_line);
        canWithdrawText = (TextView) rootView.findViewById(R.id.can_with_draw_amount);
        withdrawAllText = (TextView) rootView.findViewById(R.id.all_with_draw);

        bankAccountLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        consultTipsText.setOnClickListener(this);
        serviceHoursText.setOnClickListener(this);
        withdrawAllText.setOnClickListener(this);
        canWithdrawText.setText(String.format(activity.getString(R.string.bank_withdraw_tips), balance));

        // The bind below shows whatever selection exists now; the fetch binds again once its
        // response arrives.
        if (accountList == null) {
            loadBankAccounts();
        }

        loadServiceHours();

        bindSelectedAccount();

        return rootView;
    }

    /**
     * If the user has chosen never to be asked again, shows a notice that offers to open the
     * settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.settings,
                R.string.cancel,
                perms,
                null);
    }

    /**
     * Nothing to do here; after a grant the call runs through the method annotated with request
     * code 1.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // No-op
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to ZanPermissions, which calls back into this fragment's grant or
        // denial handlers.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("account_state_key", selectedAccount);
        outState.putParcelableArrayList("account_list_state_key", (ArrayList<? extends Parcelable>) accountList);
        outState.putString("account_balance_state_key", balance);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This refreshes the account list each time the visible, loaded fragment starts again, for
        // example after returning from the add or change screen.
        if (getUserVisibleHint() && loaded) {
            loadBankAccounts();
        }
    }

    /**
     * Empty because loading happens in onCreateView and onStart.
     */
    @Override
    protected void loadFirstData() {
    }

    /**
     * Parses through BigDecimal: "12.5" gives 12.5, while "abc" or "" throw NumberFormatException
     * and give 0, which the submit check then rejects.
     */
    private float parseAmount(String text) {
        try {
            return new BigDecimal(text.trim()).floatValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Selects the first account whose isDefault is "1". A null list is ignored, and a list with no
     * flagged account leaves the selection unchanged.
     */
    private void selectDefaultAccount(List<WithdrawalAccountEntity> items) {
        if(items == null) {
            return;
        }
        for(int i = 0; i < items.size(); i++) {
            if("1".equals(items.get(i).isDefault)) {
                selectedAccount = items.get(i);
                break;
            }
        }
    }

    /**
     * The arguments are stored only in fields, not in an arguments bundle, so they survive
     * recreation only through onSaveInstanceState.
     */
    public static WithdrawFragment newInstance(String balance, List<WithdrawalAccountEntity> accounts) {
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.balance = balance;
        fragment.accountList = accounts;
        return fragment;
    }
}
