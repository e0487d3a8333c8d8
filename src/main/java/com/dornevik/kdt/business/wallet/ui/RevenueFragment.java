/*
 * Drives the wallet revenue screen: it shows the available balance, the frozen and settled amounts
 * and the coin balance, and routes taps to withdrawal, recharge, record lists and invoice
 * management. Views are wired in onCreateView, and each onResume reloads the balance, the fund
 * summary and the certification state through Rx calls that show and hide the shared progress
 * indicator. A withdrawal tap runs a chain: team info, then certification status, then either an
 * explanatory dialog or account conversion and switching. That chain ends in the withdraw kit or
 * the bank-card based withdraw screen. Invoice taps reuse the certification fields cached by
 * loadCertifyResult and refetch them when the last fetch failed.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.team.entity.CertifyResultItem;
import com.dornevik.kdt.business.wallet.entity.DashBoardFundSummary;
import com.dornevik.kdt.business.wallet.entity.KdtWhiteListEntity;
import com.dornevik.kdt.business.wallet.entity.TeamEntity;
import com.dornevik.kdt.business.wallet.remote.CardService;
import com.dornevik.kdt.business.wallet.remote.ShopService;
import com.dornevik.kdt.business.wallet.remote.WalletService;
import com.dornevik.kdt.business.wallet.remote.response.AccountSummaryResponse;
import com.dornevik.kdt.business.wallet.remote.response.BankListResponse;
import com.dornevik.kdt.business.wallet.remote.response.ConvertUserNoResponse;
import com.dornevik.kdt.business.wallet.remote.response.SwitchResponse;
import com.dornevik.kdt.business.wallet.remote.response.TeamCertifyResponse;
import com.dornevik.kdt.business.wallet.remote.response.TeamCertifyResponse2;
import com.dornevik.kdt.business.wallet.remote.response.TeamInfoResponse;
import com.dornevik.kdt.business.wallet.remote.response.WalletBalanceResponce;
import com.dornevik.kdt.business.wallet.utils.WalletUtils;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.user.AdminRoles;
import com.dornevik.kdt.medium.net.Urls;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.assetsphonesdk.withdraw.WithdrawKit;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.textview.RobotoTextView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener itself, so every tappable view set up in onCreateView shares the
 * single onClick dispatcher below.
 */
public class RevenueFragment extends BaseFragment implements View.OnClickListener {

    private TextView withdrawalText;
    private TextView rechargeText;
    /**
     * Shows the available balance as the server returned it; getBalanceValue reads it back, so
     * this text is also the source of the amount passed to the withdrawal screens.
     */
    private RobotoTextView balanceText;
    private ListItemButtonView freezeItem;
    private ListItemButtonView settledItem;
    private ListItemButtonView yzcoinItem;
    private View transactionRecordView;
    private View invoiceManagementView;
    private TextView subsidyProgramText;

    /**
     * Created lazily in loadWalletBalance rather than in onCreate; the other methods that use it
     * run only after onCreateView or onResume has called loadWalletBalance first.
     */
    private WalletService walletService;
    private ShopService shopService;
    private CardService cardService;
    /**
     * Account number from the last balance response; null until that response arrives, and
     * forwarded to WithdrawActivity and returned by getAccountNo.
     */
    private String accountNo;

    /**
     * Last fund summary from loadFundSummary; a tap on the coin item does nothing while this is
     * still null.
     */
    private DashBoardFundSummary fundSummary;

    /**
     * 获得认证信息失败（非未认证错误）时置为true，标志等待获得认证信息
     * 为true时，点击发票管理会重新获得认证信息，成功后置为false并继续处理发票管理
     */
    private boolean certifyPending = false;

    /**
     * 默认认证状态，未认证
     */
    private final int defaultStatus = -2;
    /**
     * 认证类型
     */
    private int certifyType;

    /**
     * 认证状态
     */
    private int certifyStatus = defaultStatus;
    /**
     * 最终选择的弹框（1：去认证弹框，2：已提交认证提示框）
     */
    private int dialogState;

    /**
     * 处理发票管理按钮点击
     * <p>
     * 如果没有成功获得当前商户的认证状态（{@link #certifyPending}为true），重新获取认证信息
     * 如果认证通过，打开发票管理页面
     * 否则有认证权限时按{@link #dialogState}弹出对应提示框，没有权限时弹出权限提示框
     */
    private void handleInvoiceManagement() {
        // A refetch comes first because the cached certifyType and certifyStatus are stale after a
        // failed fetch; loadCertifyResult calls back into this method once a definite answer
        // arrives, either a certification or code 50300.
        if (certifyPending) {
            loadCertifyResult();
        } else if (needsCertify()) {
            // This branch runs only when needsCertify returned true, that is certifyStatus is 0
            // and certifyType is not 1; without a context the tap is dropped.
            if (getContext() == null) {
                return;
            }
            Uri externalInvoiceManagementUri = new Uri.Builder()
                    .scheme("wsc")
                    .authority("invoice")
                    .appendQueryParameter("url", WapUrls.getInvoiceUrl())
                    .build();
            Intent externalWebActivity = new Intent(
                    Intent.ACTION_VIEW, externalInvoiceManagementUri);
            getContext().startActivity(externalWebActivity);
        } else {
            // dialogState is set by needsCertify in the test above for status -2, status -1,
            // status 2 and type 1; any value other than 1 or 2 matches no case and shows nothing.
            if (UserPermissionManage.getInstance().isAdminRole()) {
                switch (dialogState) {
                    case 1:
                        DialogUtils.showResTwoListenersDialog(activity,
                                R.string.invoice_shop_certification_doc_one,
                                R.string.certify_dialog_goto_certify,
                                R.string.certify_dialog_certify_later,
                                new DialogUtils.OnClickListener() {
                                    @Override
                                    public void onAction() {
                                        ZanURLRouter.from(RevenueFragment.this)
                                                .action(Intent.ACTION_VIEW)
                                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                                .putExtra("CERTIFICATION_FAILED_TYPE", certifyType)
                                                .setRequestCode(169)
                                                .url("wsc://shop/certify")
                                                .navigate();
                                    }
                                }, null, true);
                        break;
                    case 2:
                        // Certification already submitted: only an acknowledgement message, with
                        // no navigation.
                        DialogUtils.showResMessageNoListener(activity,
                                R.string.invoice_shop_certification_doc_two,
                                R.string.invoice_shop_certification_OK,
                                true);
                        break;
                }

            } else {
                // Users without the admin role cannot act on certification, so they only see the
                // permission message.
                DialogUtils.showThreeResDialog(activity,
                        R.string.certify_dialog_team_not_certify_title,
                        R.string.certify_dialog_team_permission_msg,
                        R.string.know,
                        false);
            }
        }
    }

    /**
     * Strips the yuan sign from the displayed balance, e.g. "￥120.50" becomes "120.50"; text
     * without that sign passes through unchanged.
     */
    private String getBalanceValue() {
        return balanceText.getText().toString().replace("￥", "");
    }

    private void loadCertifyResult() {
        // RemoteTransformer turns each Retrofit response into its body type, and map then takes
        // out the nested certification item.
        shopService.getCertification()
                .compose(new RemoteTransformer<TeamCertifyResponse>(getActivity()))
                .map(new Function<TeamCertifyResponse, CertifyResultItem>() {
                    @Override
                    public CertifyResultItem apply(TeamCertifyResponse response) throws Exception {
                        return response.response.certification;
                    }
                })
                .subscribe(new ToastObserver<CertifyResultItem>(getActivity()) {
                    @Override
                    public void onNext(CertifyResultItem item) {
                        if (item != null) {
                            certifyType = item.getType();
                            certifyStatus = item.getStatus();
                            // Only a tap that found the previous fetch failed is resumed here; the
                            // routine fetch from onResume runs with certifyPending false and just
                            // updates the cache.
                            if (certifyPending) {
                                certifyPending = false;
                                handleInvoiceManagement();
                            }
                        }
                    }

                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        // 50300 is treated as a real "not certified" answer, not a failure, so
                        // certifyPending is cleared rather than set.
                        if (ex.code == 50300) {
                            //未认证,当前状态为未认证
                            certifyStatus = defaultStatus;
                            if (certifyPending) {
                                certifyPending = false;
                                handleInvoiceManagement();
                            }
                        } else {
                            //标志等待获得认证信息
                            certifyPending = true;
                        }
                    }
                });
    }

    /**
     * Asks the server whether to show the subsidy banner; the JSON carries is_show, title and url,
     * and the text view is either shown with a click handler or hidden with its handler removed.
     */
    private void loadSubsidyProgram() {
        walletService.getActivityFundBottom()
                .compose(new RemoteTransformer<>(getActivity()))
                .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(CommonJsonObjectResponse response) throws Exception {
                        return response.resp;
                    }
                })
                .subscribe(new ToastObserver<JsonObject>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        if (response != null) {
                            boolean isShow = response.get("is_show").getAsBoolean();
                            if (isShow) {
                                // title and url are read only when is_show is true, so a hidden
                                // banner needs no other fields.
                                final String title = response.get("title").getAsString();
                                final String url = response.get("url").getAsString();
                                subsidyProgramText.setText(title);
                                subsidyProgramText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @AutoTrackInstrumented
                                    public void onClick(View v) {
                                        AutoTrackHelper.trackViewOnClick(v);
                                        // The stored url is opened with the token and kdt id added
                                        // by the Urls builder at click time.
                                        ActionUtils.openWebView(getContext(), Urls.from(url).withToken().withKdtId().build());
                                    }
                                });
                                subsidyProgramText.setVisibility(View.VISIBLE);
                            } else {
                                subsidyProgramText.setOnClickListener(null);
                                subsidyProgramText.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Loads the frozen, settled and coin amounts into the three list items and keeps the summary
     * for the coin link; progress is hidden on both the success path and the error path.
     */
    private void loadFundSummary() {
        showProgress();
        walletService.getAccountSummary()
                .compose(new RemoteTransformer<AccountSummaryResponse>(getActivity()))
                .map(new Function<AccountSummaryResponse, DashBoardFundSummary>() {
                    @Override
                    public DashBoardFundSummary apply(AccountSummaryResponse response) throws Exception {
                        return response.dashBoardFundSummary;
                    }
                })
                .subscribe(new ToastObserver<DashBoardFundSummary>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        hideProgress();
                    }

                    @Override
                    public void onNext(DashBoardFundSummary dashBoardFundSummary) {
                        hideProgress();
                        if (dashBoardFundSummary != null) {
                            fundSummary = dashBoardFundSummary;
                            // The frozen and settled amounts get a yuan prefix; the coin balance
                            // is shown as returned.
                            freezeItem.setHint("￥" + dashBoardFundSummary.getRealFreeze());
                            settledItem.setHint("￥" + dashBoardFundSummary.getSettled());
                            yzcoinItem.setHint(dashBoardFundSummary.getYzcoinBalance());
                        }
                    }
                });
    }

    /**
     * Chooses between two balance endpoints using a remote config white list, then shows the
     * available balance and stores the account number.
     */
    private void loadWalletBalance() {
        // The only place walletService is created, so this must run before loadSubsidyProgram,
        // loadFundSummary and activateWallet; onCreateView and onResume call it first.
        if (walletService == null) {
            walletService = CarmenServiceFactory.createService(WalletService.class);
        }
        showProgress();
        // Defaults to the app endpoint: if reading or parsing the config throws, for example on a
        // null id list, the exception is swallowed and isActive stays true.
        boolean isActive = true;
        try {
            String res = ConfigCenter.Companion.getInstance().getString("wsc-app", "account_balance_white_list", "{\"isAll\":false,\"list\":[]}");
            KdtWhiteListEntity whiteList = new Gson().fromJson(res, KdtWhiteListEntity.class);
            // The shop qualifies if the list is open to all or contains its kdt id as a string,
            // e.g. kdtIds ["123"] with kdt id 123 gives true.
            isActive = whiteList.isAll || whiteList.kdtIds.contains(String.valueOf(ShopManager.getKdtId()));
        } catch (Exception ignore) {
        }

        // Both endpoints return the same response type, so a single subscriber below handles
        // either one.
        Observable<Response<WalletBalanceResponce>> responce;
        if (isActive) {
            responce = walletService.getAppAccountMoney();
        } else {
            responce = walletService.getAccountMoney();
        }

        responce.compose(new RemoteTransformer<WalletBalanceResponce>(getActivity()))
                .subscribe(new ToastObserver<WalletBalanceResponce>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        hideProgress();
                    }

                    @Override
                    public void onNext(WalletBalanceResponce walletBalanceResponce) {
                        hideProgress();
                        if (walletBalanceResponce != null) {
                            // available is shown verbatim; getBalanceValue later strips any yuan
                            // sign from it for the withdrawal extras.
                            balanceText.setText(walletBalanceResponce.response.available);
                            accountNo = walletBalanceResponce.response.acct_no;
                        }
                    }
                });
    }

    /**
     * Wraps the bank card lookup in a Completable that emits no items, so callers see only
     * completion or an error; the side effect in doOnNext picks the next screen.
     */
    private Completable navigateToWithdraw() {
        return Completable.fromObservable(
                cardService.getCardList()
                        .compose(new RemoteTransformer<BankListResponse>(getActivity()))
                        .map(new Function<BankListResponse, BankListResponse.Response>() {
                            @Override
                            public BankListResponse.Response apply(BankListResponse response) throws Exception {
                                return response.response;
                            }
                        })
                        .doOnNext(new Consumer<BankListResponse.Response>() {
                            @Override
                            public void accept(BankListResponse.Response response) {
                                // With no bank account on file, the user is first sent to add one,
                                // passing the balance and WithdrawActivity's class string under
                                // goto_activity_type_key.
                                if (response == null || response.bankAccounts == null || response.bankAccounts.size() <= 0) {
                                    Intent addAccountIntent = new Intent(activity, BankAccountEditActivity.class);
                                    addAccountIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    addAccountIntent.putExtra("account_balance", getBalanceValue());
                                    addAccountIntent.putExtra("goto_activity_type_key", WithdrawActivity.class.toString());
                                    activity.startActivity(addAccountIntent);
                                    return;
                                }
                                Intent intent = new Intent(activity, WithdrawActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("account_balance", getBalanceValue());
                                intent.putExtra("acct_no_extra", accountNo);
                                // The raw ArrayList cast requires bankAccounts to be an ArrayList
                                // at runtime.
                                intent.putParcelableArrayListExtra("account_list_key",
                                        (ArrayList) response.bankAccounts);

                                // Started for result with request code 1 through the activity, so
                                // the activity, not this fragment, receives that result.
                                activity.startActivityForResult(intent, 1);
                            }
                        })
        );
    }

    /**
     * Called only from checkTeamStatus when the certification status is 0; it converts the shop's
     * kdt id to a user number and switches the account with it. It then either starts the withdraw
     * kit with a fresh team certification or falls back to navigateToWithdraw.
     */
    private void activateWallet() {
        final Activity activity = getActivity();
        // Captured once so the later callbacks use the same activity, since getActivity can return
        // null after detach.
        if (activity == null) {
            return;
        }
        final long shopId = ShopManager.getKdtId();
        walletService.convertUserNo(shopId)
                .compose(new RemoteTransformer<ConvertUserNoResponse>(activity))
                .flatMap(new Function<ConvertUserNoResponse, Observable<SwitchResponse>>() {
                    @Override
                    public Observable<SwitchResponse> apply(ConvertUserNoResponse response) {
                        // The first and third arguments are fixed literals; only the converted
                        // user number varies between calls.
                        return walletService.switchAccount("820000000058", response.getResponse(), "10")
                                .compose(new RemoteTransformer<SwitchResponse>(getActivity()));
                    }
                })
                .flatMap(new Function<SwitchResponse, ObservableSource<TeamCertifyResponse2>>() {
                    @Override
                    public ObservableSource<TeamCertifyResponse2> apply(SwitchResponse switchResponse) {
                        // Both branches are Completables turned into Observables, so the
                        // subscriber below never gets onNext; onComplete is where progress is
                        // hidden.
                        if (switchResponse.response) {
                            return Completable.fromObservable(walletService.getTeamCertification(shopId)
                                    .compose(new RemoteTransformer<TeamCertifyResponse2>(activity))
                                    .doOnNext(new Consumer<TeamCertifyResponse2>() {
                                        @Override
                                        public void accept(TeamCertifyResponse2 response2) {
                                            WithdrawKit.Companion.setTeamCertify(response2.response);
                                            WithdrawKit.Companion.start(activity);
                                        }
                                    })).toObservable();
                        } else {
                            // A false switch result falls back to the bank-card based
                            // WithdrawActivity path.
                            return navigateToWithdraw().toObservable();
                        }
                    }
                })
                .subscribe(new ToastObserver<TeamCertifyResponse2>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        hideProgress();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
    }

    private void showNotCertifiedDialog() {
        if (UserPermissionManage.getInstance().isAdminRole()) {
            DialogUtils.showResThreeButtonsDialog(activity,
                    R.string.certify_dialog_team_not_certify_title,
                    R.string.certify_dialog_team_not_certify_msg,
                    R.string.certify_dialog_goto_certify,
                    R.string.certify_dialog_certify_later,
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            ZanURLRouter.from(RevenueFragment.this)
                                    .action(Intent.ACTION_VIEW)
                                    .url("wsc://shop/certify")
                                    .setRequestCode(169)
                                    .navigate();
                        }
                    }, null, false);
        } else {
            DialogUtils.showThreeResDialog(activity,
                    R.string.certify_dialog_team_not_certify_title,
                    R.string.certify_dialog_team_permission_msg,
                    R.string.know,
                    false);
        }
    }

    /**
     * Certification is under review: admins get a plain acknowledgement, other users the
     * permission message, and both dialogs use the waiting title.
     */
    private void showCertifyWaitingDialog() {
        if (UserPermissionManage.getInstance().isAdminRole()) {
            DialogUtils.showResOkDialog(activity,
                    R.string.certify_dialog_team_certify_waiting_title,
                    R.string.certify_dialog_team_waiting_msg,
                    R.string.know,
                    null, false);
        } else {
            DialogUtils.showThreeResDialog(activity,
                    R.string.certify_dialog_team_certify_waiting_title,
                    R.string.certify_dialog_team_permission_msg,
                    R.string.know,
                    false);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Tracking runs first for every click, then the first matching branch handles it.
        AutoTrackHelper.trackViewOnClick(v);
        // The consult button is matched by id because no field keeps a reference to it.
        if (v.getId() == R.id.consult_service_manager) {
            WalletUtils.openConsultPage(getContext());
        } else if (v == withdrawalText) {
            checkWithdrawalAllowed();
        } else if (v == rechargeText) {
            ActionUtils.openWebView(getContext(), WapUrls.getRechargePayUrl());
        } else if (v == freezeItem) {
            // One list screen serves both amounts: type 2 here for frozen, type 1 below for
            // settled.
            CommonRevenueListActivity.startCommonRevenueListActivity(getContext(), 2);
        } else if (v == yzcoinItem) {
            // The coin link comes from the fund summary, so taps before loadFundSummary succeeds
            // are ignored.
            if (fundSummary == null) return;
            ActionUtils.openWebView(getContext(), UrlUtils.addAccessToken(fundSummary.getYzcoinUrl()));
        } else if (v == settledItem) {
            CommonRevenueListActivity.startCommonRevenueListActivity(getContext(), 1);
        } else if (v == transactionRecordView) {
            Intent intent = new Intent(getContext(), TransactionRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (v == invoiceManagementView) {
            handleInvoiceManagement();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // walletService is not created here; loadWalletBalance creates it on first use.
        shopService = CarmenServiceFactory.createService(ShopService.class);
        cardService = CarmenServiceFactory.createService(CardService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_revenue, container, false);

        transactionRecordView = rootView.findViewById(R.id.transaction_record);
        invoiceManagementView = rootView.findViewById(R.id.invoice_management);
        freezeItem = (ListItemButtonView) rootView.findViewById(R.id.revenue_freeze);
        settledItem = (ListItemButtonView) rootView.findViewById(R.id.revenue_settled);
        yzcoinItem = (ListItemButtonView) rootView.findViewById(R.id.revenue_youzan_coin);
        subsidyProgramText = (TextView) rootView.findViewById(R.id.wallet_subsidy_program);
        withdrawalText = (TextView) rootView.findViewById(R.id.wallet_request_withdrawal);
        rechargeText = (TextView) rootView.findViewById(R.id.wallet_request_recharge);
        balanceText = (RobotoTextView) rootView.findViewById(R.id.account_balance_amount);

        withdrawalText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        freezeItem.setOnClickListener(this);
        yzcoinItem.setOnClickListener(this);
        settledItem.setOnClickListener(this);
        transactionRecordView.setOnClickListener(this);
        invoiceManagementView.setOnClickListener(this);
        ViewUtils.findChildViewTyped(rootView, R.id.consult_service_manager).setOnClickListener(this);
        AdminRoles.create();
        // Invoice management is shown only when the store tab permission includes assets.
        if (UserPermissionManage.getInstance().getStoreTabPermission().hasAssetsPermission()) {
            invoiceManagementView.setVisibility(View.VISIBLE);
        } else {
            invoiceManagementView.setVisibility(View.GONE);
        }

        // Hidden until loadSubsidyProgram reports is_show true; simplified shops never make that
        // request, so for them it stays hidden.
        subsidyProgramText.setVisibility(View.GONE);

        // Loaded here and again in onResume, so the first display issues two balance requests;
        // this call also creates walletService before loadSubsidyProgram needs it.
        loadWalletBalance();

        if (!ShopManager.isSimplified()) {
            loadSubsidyProgram();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWalletBalance();
        // Cleared before the reload so a failure from an earlier visit does not make the next
        // invoice tap wait; loadCertifyResult sets it again if this fetch fails with a code other
        // than 50300.
        certifyPending = false;
        loadCertifyResult();
        loadFundSummary();
    }

    public static RevenueFragment newInstance() {
        return new RevenueFragment();
    }

    /**
     * 获取认证信息，根据认证状态弹出提示框或进入提现流程
     */
    private void checkTeamStatus() {
        // Sends the same certification request as loadCertifyResult, but acts on the result at
        // once for the withdrawal flow instead of caching it.
        shopService.getCertification()
                .compose(new RemoteTransformer<TeamCertifyResponse>(getActivity()))
                .map(new Function<TeamCertifyResponse, CertifyResultItem>() {
                    @Override
                    public CertifyResultItem apply(TeamCertifyResponse response) throws Exception {
                        return response.response.certification;
                    }
                })
                .subscribe(new ToastObserver<CertifyResultItem>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        // Code 50300 means not certified and brings up the not-certified prompt;
                        // any other error gets only the observer's default handling before
                        // progress is hidden.
                        if(50300 == ex.code){
                            showNotCertifiedDialog();
                        }
                        hideProgress();
                    }

                    @Override
                    public void onNext(CertifyResultItem response) {
                        if (response != null) {
                            int status = response.getStatus();
                            int failedType = response.getType();

                            // Order matters: type 1 wins over any status, and status 2 with type 4
                            // is treated as failed rather than waiting. For example, status 2 with
                            // type 4 shows the failed dialog with type 4, while status 2 with type
                            // 3 shows the waiting dialog.
                            if (failedType == 1) {
                                showNotCertifiedDialog();
                                hideProgress();
                            }else if (status == 2 && failedType == 4) {
                                showCertifyFailedDialog(failedType);
                                hideProgress();
                            }else if (status == 0) {
                                // Progress stays shown here; activateWallet hides it when its
                                // chain completes or fails.
                                activateWallet();
                            } else if (status == 2) {
                                showCertifyWaitingDialog();
                                hideProgress();
                            } else if (status == -1) {
                                showCertifyFailedDialog(failedType);
                                hideProgress();
                            } else {
                                hideProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Entry point for the withdrawal button: reads the team's withdrawal flags and explains a
     * trial or protected team with a dialog. Otherwise it moves on to checkTeamStatus with
     * progress still showing.
     */
    private void checkWithdrawalAllowed() {
        showProgress();
        shopService.getTeamInfo(ShopManager.getKdtId())
                .compose(new RemoteTransformer<TeamInfoResponse>(getActivity()))
                .map(new Function<TeamInfoResponse, TeamEntity>() {
                    @Override
                    public TeamEntity apply(TeamInfoResponse data) {
                        return data.response.teamEntity;
                    }
                })
                .filter(new Predicate<TeamEntity>() {
                    // A null team entity is filtered out, so none of the branches below runs for
                    // it.
                    @Override
                    public boolean test(TeamEntity teamEntity) {
                        return teamEntity != null;
                    }
                })
                .subscribe(new ToastObserver<TeamEntity>(getActivity()) {
                    @Override
                    public void onNext(TeamEntity data) {
                        // When withdrawal is not allowed, a team with neither flag set still goes
                        // through the certification check; when withdrawal is allowed, it goes
                        // there directly.
                        if (data.allowWithdrawal == 0) {
                            if (data.teamTry == 0 && data.teamProtect == 0) {
                                checkTeamStatus();
                            } else {
                                hideProgress();
                                String dialogContent = "";
                                String dialogTitle = "";
                                String dialogPositiveText = "";
                                // teamTry takes precedence: with both flags set to 1, the trial
                                // texts are shown.
                                if (data.teamTry == 1) {
                                    dialogTitle = activity.getString(R.string.wallet_freeze_free_use_dialog_title);
                                    dialogContent = activity.getString(R.string.wallet_freeze_free_use_dialog_message);
                                    dialogPositiveText = activity.getString(R.string.wallet_freeze_free_use_dialog_positive);
                                } else if (data.teamProtect == 1) {
                                    dialogTitle = activity.getString(R.string.wallet_freeze_protect_dialog_title);
                                    dialogContent = activity.getString(R.string.wallet_freeze_protect_dialog_message);
                                    dialogPositiveText = activity.getString(R.string.wallet_freeze_protect_dialog_positive);
                                }
                                AlertDialog.Builder builder = com.dornevik.kdt.core.utils.DialogUtils.createCancelableBuilder(activity, dialogContent);

                                // The positive button opens the subscription choice page, the
                                // neutral button only dismisses, and the negative button opens the
                                // team close page.
                                builder.setTitle(dialogTitle)
                                        .setPositiveButton(dialogPositiveText, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActionUtils.openWebView(getContext(), WapUrls.getSubscribeChooseUrl());
                                            }
                                        }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.wallet_freeze_protect_dialog_negative,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ActionUtils.openWebView(getContext(), WapUrls.getTeamCloseUrl());
                                            }
                                        });

                                builder.create().show();
                            }
                        } else {
                            checkTeamStatus();
                        }
                    }

                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        hideProgress();
                    }
                });
    }

    /**
     * 判断认证状态，根据所需展示的弹框调整{@link #dialogState}参数
     * 未认证、认证类型为1或认证失败时为1，已提交认证时为2
     *
     * @return true 表示认证通过，可以打开发票管理页面
     * false  需要弹框提示
     */
    private boolean needsCertify() {
        // Returns true only for status 0 with a type other than 1, because status -2 and type 1
        // are checked first. Status 2 with type 1 gives dialogState 1, status 2 otherwise gives 2,
        // and status -1 gives 1. An unlisted status such as 1 returns false and leaves dialogState
        // at its previous value.
        if (certifyStatus == defaultStatus) {
            //没认证弹框
            dialogState = 1;
        } else if (certifyType == 1) {
            dialogState = 1;
        } else if (certifyStatus == -1) {
            //显示认证失败弹框
            dialogState = 1;
        } else if (certifyStatus == 2) {
            dialogState = 2;
            return false;
        } else if (certifyStatus == 0) {
            return true;
        }
        return false;
    }

    /**
     * type is forwarded as CERTIFICATION_FAILED_TYPE on the route to the certify page; users
     * without the admin role only see the permission message.
     */
    private void showCertifyFailedDialog(final int type) {
        if (UserPermissionManage.getInstance().isAdminRole()) {
            DialogUtils.showResTwoListenersDialog(activity,
                    R.string.certify_dialog_team_failed_msg,
                    R.string.certify_dialog_goto_certify,
                    R.string.certify_dialog_certify_later,
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            ZanURLRouter.from(RevenueFragment.this)
                                    .action(Intent.ACTION_VIEW)
                                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                    .putExtra("CERTIFICATION_FAILED_TYPE", type)
                                    .url("wsc://shop/certify")
                                    .setRequestCode(169)
                                    .navigate();
                        }
                    }, null, false);
        } else {
            DialogUtils.showThreeResDialog(activity,
                    R.string.certify_dialog_team_not_certify_title,
                    R.string.certify_dialog_team_permission_msg,
                    R.string.know,
                    false);
        }
    }

    /**
     * Null until the first balance response arrives.
     */
    public String getAccountNo() {
        return accountNo;
    }
}
