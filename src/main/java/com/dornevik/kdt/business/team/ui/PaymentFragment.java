/*
 * Lets a user switch four shop payment methods on and off, keyed "wxpay", "alipay", "unionpay" and
 * "codpay", each shown as a checkbox. onCreateView wires the four rows to onClick and calls
 * loadPaymentStatus, whose result goes through applyPaymentStatus to set the boxes, the weixin
 * texts and the checkbox listeners. Row clicks and checkbox toggles both end in changePayment,
 * which sends the new state to ShopService for the current kdt id and only sets the box again
 * after the server reports success. The four ready flags are shared state: code that sets a box
 * clears its flag first, so the listener it fires sends no second request.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.PaymentStatusEntity;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.PaymentChangeResponse;
import com.dornevik.kdt.business.team.remote.response.PaymentResponse;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import rx.functions.Action1;

public class PaymentFragment extends BaseFragment implements View.OnClickListener {

    private View weixinPayView;
    private View alipayView;
    private View bankCardPayView;
    private View cashPayView;

    private CheckBox weixinPayCheck;
    private CheckBox alipayCheck;
    private CheckBox bankCardPayCheck;
    private CheckBox cashPayCheck;
    private TextView weixinPayTitle;
    private TextView weixinPayContentDescription;

    /**
     * Last status read from the server, built in loadPaymentStatus; applyPaymentStatus reads it,
     * so it is null until the first load succeeds.
     */
    private PaymentStatusEntity paymentStatus;

    /**
     * Created lazily by whichever of loadPaymentStatus or changePayment runs first, then reused.
     */
    private ShopService shopService;

    /**
     * True when weixinPayOrigin is 1; it chooses the "own" or "wholesale" title and tip for the
     * weixin row.
     */
    private boolean isWeixinOwn = false;

    // While a flag is false, changes of its checkbox are not sent to the server
    private boolean unionpayReady = false;
    private boolean wxpayReady = false;
    private boolean codpayReady = false;
    /**
     * Starts false; the first places that set it true are applyPaymentStatus and the alipay branch
     * of onClick.
     */
    private boolean alipayReady = false;

    public static PaymentFragment newInstance() {
        return new PaymentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_payment, container, false);

        weixinPayView = fragmentView.findViewById(R.id.weixin_pay);
        alipayView = fragmentView.findViewById(R.id.alipay);
        bankCardPayView = fragmentView.findViewById(R.id.bank_card_pay);
        cashPayView = fragmentView.findViewById(R.id.cash_pay);

        weixinPayCheck = (CheckBox) fragmentView.findViewById(R.id.weixin_pay_check);
        alipayCheck = (CheckBox) fragmentView.findViewById(R.id.alipay_check);
        bankCardPayCheck = (CheckBox) fragmentView.findViewById(R.id.bank_card_pay_check);
        cashPayCheck = (CheckBox) fragmentView.findViewById(R.id.cash_pay_check);

        weixinPayTitle = (TextView) fragmentView.findViewById(R.id.weixin_pay_title);
        weixinPayContentDescription = (TextView) fragmentView.findViewById(R.id.weixin_pay_content_description);

        bankCardPayView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        cashPayView.setOnClickListener(this);
        weixinPayView.setOnClickListener(this);

        // The views must be assigned above before this runs, because the success callback sets
        // checkboxes and texts on them.
        loadPaymentStatus();

        return fragmentView;
    }

    /**
     * Fetches the switch states for the current shop, copies the response fields into a new
     * PaymentStatusEntity and hands it to applyPaymentStatus; on error it only shows a "status
     * unknown" toast and leaves the boxes as they were.
     */
    private void loadPaymentStatus() {
        //初始化变量
        unionpayReady = true;
        wxpayReady = true;
        codpayReady = true;

        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService.class);
        }
        shopService.getPaymentSwitch(String.valueOf(ShopManager.getKdtId())).
                compose(new RemoteTransformer<PaymentResponse>(getContext())).
                compose(this.<PaymentResponse>loadingTransformer()).
                subscribe(new Action1<PaymentResponse>() {
                    @Override
                    public void call(PaymentResponse paymentResponse) {
                        paymentStatus = new PaymentStatusEntity();
                        paymentStatus.setAlipay(paymentResponse.response.alipay);
                        paymentStatus.setCodpay(paymentResponse.response.codpay);
                        paymentStatus.setUnionpay(paymentResponse.response.unionpay);
                        paymentStatus.setWeixinPayBigSign(paymentResponse.response.weixinPayBigSign);
                        paymentStatus.setWeixinPayBigUnbind(paymentResponse.response.weixinPayBigUnbind);
                        paymentStatus.setWeixinPayOrigin(paymentResponse.response.weixinPayOrigin);
                        paymentStatus.setWxpay(paymentResponse.response.wxpay);
                        applyPaymentStatus();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showResToast(getActivity(), R.string.wallet_payment_status_unknown);
                    }
                });

    }

    /**
     * Flags are cleared before setChecked so that, on a reload when listeners are already
     * attached, setting the boxes does not send changes back to the server. A value of 1 means
     * enabled; any other value leaves the box unchecked.
     */
    private void applyPaymentStatus() {
        unionpayReady = false;
        wxpayReady = false;
        codpayReady = false;
        alipayReady = false;
        bankCardPayCheck.setChecked(1 == paymentStatus.getUnionpay());
        weixinPayCheck.setChecked(1 == paymentStatus.getWxpay());
        cashPayCheck.setChecked(1 == paymentStatus.getCodpay());
        alipayCheck.setChecked(1 == paymentStatus.getAlipay());

        unionpayReady = true;
        wxpayReady = true;
        codpayReady = true;
        alipayReady = true;

        isWeixinOwn = 1 == paymentStatus.getWeixinPayOrigin();
        weixinPayTitle.setText(isWeixinOwn ? R.string.wallet_payment_wechat_own : R.string.wallet_payment_wechat_wholesale);
        weixinPayContentDescription.setText(isWeixinOwn ? R.string.wallet_payment_wechat_own_tip : R.string.wallet_payment_wechat_wholesale_tip);

        // Listeners are attached only after the boxes hold the server state, so the first fill
        // never reaches changePayment through them.
        weixinPayCheck.setOnCheckedChangeListener(wxpayListener);
        bankCardPayCheck.setOnCheckedChangeListener(unionpayListener);
        cashPayCheck.setOnCheckedChangeListener(codpayListener);
        alipayCheck.setOnCheckedChangeListener(alipayListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from a started screen means the payment setup may have changed, so the
        // status is fetched again.
        if (resultCode == 1) {
            loadPaymentStatus();
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);

        // Without shop manage permission a dialog is shown and no change is sent.
        if (!UserPermissionManage.getInstance().getStoreTabPermission().hasShopManagePermission()) {
            DialogUtils.showResMessageNoListener(activity, R.string.no_permission, R.string.confirm, true);
            return;
        }

        // A row click asks for the opposite of the box's current state but does not touch the box;
        // e.g. tapping the alipay row while unchecked calls changePayment(true, "alipay"), and the
        // box is only checked after the server accepts it.
        if (view == weixinPayView) {
            //修改微信支付
            wxpayReady = true;
            changePayment(!weixinPayCheck.isChecked(), "wxpay");
        } else if (view == alipayView) {
            //修改支付宝支付状态
            alipayReady = true;
            changePayment(!alipayCheck.isChecked(), "alipay");
        } else if (view == bankCardPayView) {
            //修改银行卡支付
            unionpayReady = true;
            changePayment(!bankCardPayCheck.isChecked(), "unionpay");
        } else if (view == cashPayView) {
            //修改货到付款
            codpayReady = true;
            changePayment(!cashPayCheck.isChecked(), "codpay");
        }
    }

    /**
     * The four checkbox listeners fire both on user taps and on setChecked calls from this class;
     * the ready flags decide which of these reach the server.
     */
    private CompoundButton.OnCheckedChangeListener codpayListener = new CompoundButton.OnCheckedChangeListener() {
        @AutoTrackInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AutoTrackHelper.trackViewOnClick(buttonView);
            changePayment(isChecked, "codpay");
        }
    };

    private CompoundButton.OnCheckedChangeListener alipayListener = new CompoundButton.OnCheckedChangeListener() {
        @AutoTrackInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AutoTrackHelper.trackViewOnClick(buttonView);
            changePayment(isChecked, "alipay");
        }
    };

    private CompoundButton.OnCheckedChangeListener wxpayListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @AutoTrackInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AutoTrackHelper.trackViewOnClick(buttonView);
            changePayment(isChecked, "wxpay");
        }
    };

    private CompoundButton.OnCheckedChangeListener unionpayListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @AutoTrackInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            AutoTrackHelper.trackViewOnClick(buttonView);
            changePayment(isChecked, "unionpay");
        }
    };
    /**
     * Sends one switch change: enabled becomes 1, disabled 0. The ready flag of the named payment
     * blocks the call while a box is being set by code; a payment string that matches none of the
     * four passes the gate.
     */
    private void changePayment(final boolean enabled , final String payment) {

        if("unionpay".equals(payment)) {
            if(!unionpayReady) return;
        }else if("wxpay".equals(payment)){
            if(!wxpayReady) return;
        }else if("codpay".equals(payment)){
            if(!codpayReady) return ;
        }else if("alipay".equals(payment)){
            if(!alipayReady) return;
        }


        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService.class);
        }

        shopService.changePaymentState(payment,
                enabled ? 1 : 0,
                ShopManager.getKdtId()).compose(new RemoteTransformer<PaymentChangeResponse>(getContext())).compose(this.<PaymentChangeResponse>loadingTransformer()).
                subscribe(new ToastSubscriber<PaymentChangeResponse>(getContext()) {
                    @Override
                    public void onNext(PaymentChangeResponse response) {
                        // On success the box is set with its flag cleared: setChecked fires the
                        // listener, which calls back in here and returns at the flag check, so no
                        // second request goes out. If the user toggled the box, it already holds
                        // this value and setChecked does not fire the listener.
                        if (response.changeSuccess) {
                            ToastUtils.showResToast(getContext(), R.string.change_success);
                            if("unionpay".equals(payment)) {
                                unionpayReady = false;
                                bankCardPayCheck.setChecked(enabled);
                                unionpayReady = true;
                            }else if("wxpay".equals(payment)){
                                wxpayReady = false;
                                weixinPayCheck.setChecked(enabled);
                                wxpayReady = true;
                            }else if("codpay".equals(payment)){
                                codpayReady = false;
                                cashPayCheck.setChecked(enabled);
                                codpayReady = true;
                            }else if("alipay".equals(payment)){
                                alipayReady = false;
                                alipayCheck.setChecked(enabled);
                                alipayReady = true;
                            }
                        } else {
                            // On a failed change the box is left in whatever state it had.
                            ToastUtils.showTextToast(getContext(), getString(R.string.update_fail));
                        }
                    }
                });
    }
}
