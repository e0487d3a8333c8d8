/*
 * Lists the withdrawal bank accounts and lets the user pick the default, add, edit or delete one.
 * The accounts list starts from the "BANK_ITEMS" argument and is handed to
 * WithdrawalAccountAdapter. Each refresh replaces its contents with clear and addAll: the card
 * list request from onCreateView, an edit-screen result with request code 1000, and the list
 * returned after a delete. After each refresh, updateViewVisibility picks the visible views from
 * the list size and the adapter is notified. Tapping a row sets it as the default and closes the
 * screen on success; a long press offers delete behind a confirmation dialog.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.adapter.WithdrawalAccountAdapter;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.business.wallet.entity.WithdrawalDelEntity;
import com.dornevik.kdt.business.wallet.remote.CardService;
import com.dornevik.kdt.business.wallet.remote.response.BankListResponse;
import com.dornevik.kdt.business.wallet.remote.response.OpBankAccountResponse;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonBooleanResponse;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zui.listview.DropDownListView;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 换绑银行卡
 */

public class WithdrawalChangeFragment extends BaseDataFragment implements View.OnClickListener {
    private Button addAccountButton;
    private DropDownListView accountListView;
    private WithdrawalAccountAdapter accountAdapter;
    private View listContainer;
    private TextView changeAccountTip;
    /**
     * Set to a non-null list in onCreate; later refreshes keep the same object.
     */
    private List<WithdrawalAccountEntity> accounts;
    private CardService cardService;

    /**
     * Left empty; the card list is requested from onCreateView through loadBankAccounts.
     */
    @Override
    protected void loadFirstData() {
    }

    /**
     * Three states by account count. At 5 or more accounts the add button is hidden and the tip
     * and list are shown. At 1 to 4 the button and list are shown without the tip. At 0 only the
     * add button is shown.
     */
    private void updateViewVisibility() {
        if (5 <= accounts.size()) {
            addAccountButton.setVisibility(View.GONE);
            changeAccountTip.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
        } else if (accounts.size() > 0) {
            addAccountButton.setVisibility(View.VISIBLE);
            changeAccountTip.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
            addAccountButton.setVisibility(View.VISIBLE);
            changeAccountTip.setVisibility(View.GONE);
        }
    }

    private void loadBankAccounts() {
        // The spinner appears only when there is nothing to show yet, so accounts passed in
        // arguments stay visible during the request.
        if (accounts == null || accounts.size() == 0) {
            showProgress();
        }
        cardService.getCardList().compose(new RemoteTransformer<>(getActivity()))
                .map(new Function<BankListResponse, BankListResponse.Response>() {
                    @Override
                    public BankListResponse.Response apply(BankListResponse bankListResponse) throws Exception {
                        return bankListResponse.response;
                    }
                }).subscribe(new ToastObserver<BankListResponse.Response>(getActivity()) {
            @Override
            public void onNext(BankListResponse.Response response) {
                hideProgress();
                // A null response or null bankAccounts leaves the current list and views
                // unchanged.
                if (response != null && response.bankAccounts != null) {
                    if (accounts == null) {
                        accounts = new ArrayList<>();
                    }
                    accounts.clear();
                    accounts.addAll(response.bankAccounts);
                    updateViewVisibility();
                    accountAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(ErrorResponseException e) {
                super.onResponseError(e);
                hideProgress();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by both the add button and the detail click. Results
        // without data are ignored, and resultCode is not checked.
        if (1000 == requestCode && data != null) {
            List<WithdrawalAccountEntity> items = data.getParcelableArrayListExtra(
                    "request_bankaccounteditactivity_item_key");
            if (items != null) {
                if (accounts == null) {
                    accounts = new ArrayList<>();
                }
                accounts.clear();
                accounts.addAll(items);
                updateViewVisibility();
                accountAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the add button is registered with this listener.
        if (v.getId() == R.id.add_withdrawal_account_btn) {
            Intent intent = new Intent(getHostActivity(), BankAccountEditActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Started through the activity, so the result reaches
            // WithdrawalChangeActivity.onActivityResult, which forwards it here.
            activity.startActivityForResult(intent, 1000);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument list can be null; it is replaced with an empty list so the size checks in
        // updateViewVisibility always have a list.
        accounts = getArguments().getParcelableArrayList("BANK_ITEMS");
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        cardService = CarmenServiceFactory.createService(CardService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_withdrawal_account_list, container, false);
        // Views and the adapter must exist before loadBankAccounts, whose callback updates them.
        initViews(root);
        loadBankAccounts();
        return root;
    }

    private void initViews(View root) {
        accountAdapter = new WithdrawalAccountAdapter(accounts);
        listContainer = root.findViewById(R.id.list_container);
        accountListView = (DropDownListView) root.findViewById(R.id.list);
        addAccountButton = (Button) root.findViewById(R.id.add_withdrawal_account_btn);
        changeAccountTip = (TextView) root.findViewById(R.id.change_withdraw_account_tip);

        addAccountButton.setOnClickListener(this);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AutoTrackHelper.trackListView(adapterView, view, i);
                // Sends the tapped row's id and acctNo as the new default withdrawal account.
                showProgress();
                cardService.setDefaultWithdraw(accounts.get(i).id, accounts.get(i).acctNo).
                        compose(new RemoteTransformer<>(getActivity())).
                        map(new Function<CommonBooleanResponse, Boolean>() {
                            @Override
                            public Boolean apply(CommonBooleanResponse response) throws Exception {
                                // The boolean comes from the inner response's isSuccess.
                                return response.response.isSuccess;
                            }
                        }).
                        subscribe(new ToastObserver<Boolean>(getActivity()) {
                            @Override
                            public void onResponseError(ErrorResponseException e) {
                                super.onResponseError(e);
                                hideProgress();
                            }
                            @Override
                            public void onNext(Boolean aBoolean) {
                                hideProgress();
                                // On a false result the screen stays open.
                                if(aBoolean){
                                    activity.finish();
                                }
                            }
                        });
            }
        });
        accountListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The dialog holds a single option, so its click handler ignores which and always
                // deletes.
                List<String> options = new ArrayList<>();
                options.clear();
                options.add(activity.getString(R.string.delete));
                DialogUtils.showListDialog(activity, options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount(position);
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });
        // Opens the edit screen for one account with the same request code 1000, so the result
        // follows the same path as adding.
        accountAdapter.setDetailListener(new WithdrawalAccountAdapter.onDetailListener() {

            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(getHostActivity(), BankAccountEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Passes the account object at the given adapter position under
                // "withdrawal_account_item_key".
                intent.putExtra("withdrawal_account_item_key", (Parcelable) accounts.get(position));
                activity.startActivityForResult(intent, 1000);
            }
        });
        // Sets visibility from the argument accounts before the network response arrives.
        updateViewVisibility();
    }

    /**
     * Shows a confirmation dialog first. On confirm it sends deleteCard with the account's id and
     * acctNo, and the bank list in the response replaces accounts. position is kept from the long
     * press and read again when the user confirms.
     */
    private void deleteAccount(final int position) {
        DialogUtils.showResCancelDialog(activity, R.string
                        .withdrawal_delete_account_notice,
                R.string.confirm, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        showProgress();
                        cardService.deleteCard(accounts.get(position).id,
                                accounts.get(position).acctNo).compose(new RemoteTransformer<>(getActivity()))
                                .map(new Function<OpBankAccountResponse, WithdrawalDelEntity>() {
                                    @Override
                                    public WithdrawalDelEntity apply(OpBankAccountResponse opBankAccountResponse) throws Exception {
                                        return opBankAccountResponse.withdrawalDelEntity;
                                    }
                                })
                                .subscribe(new ToastObserver<WithdrawalDelEntity>(getActivity
                                        ()) {
                                    @Override
                                    public void onResponseError(ErrorResponseException e) {
                                        super.onResponseError(e);
                                        hideProgress();
                                    }

                                    @Override
                                    public void onNext(WithdrawalDelEntity entity) {
                                        hideProgress();
                                        // The list is replaced only when isSuccess is true and
                                        // list.bank is non-null; otherwise the screen stays as it
                                        // was.
                                        if (entity != null && entity.isSuccess) {
                                            if (entity.list != null && entity.list.bank != null) {
                                                if (accounts == null) {
                                                    accounts = new ArrayList<>();
                                                }
                                                accounts.clear();
                                                accounts.addAll(entity.list.bank);
                                                updateViewVisibility();
                                                accountAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                });
                    }

                },
                false);
    }

    /**
     * The cast needs an ArrayList or null. The activity passes the result of
     * getParcelableArrayListExtra, which is declared as an ArrayList. A null list passes through
     * and becomes an empty list in onCreate.
     */
    public static WithdrawalChangeFragment newInstance(List<WithdrawalAccountEntity> accountEntities) {
        WithdrawalChangeFragment fragment = new WithdrawalChangeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("BANK_ITEMS", (ArrayList) accountEntities);
        fragment.setArguments(args);
        return fragment;
    }
}
