/*
 * Shows one customer's header (avatar, title, mobile) and, below it, a BenefitListFragment for
 * that customer's benefits. onCreate reads the fans info, card number and benefit id from the
 * arguments that newInstance builds, then creates the remote service. onViewCreated binds the
 * header views and requests the customer info. The reply is stored in customerInfo and drawn by
 * showCustomerInfo. Tapping the header opens the customer's fan detail once the info has arrived,
 * and a missing fans info closes the fragment before any request is made.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.entity.CustomerInfo;
import com.dornevik.kdt.business.verification.remote.VerifyService;
import com.dornevik.kdt.business.verification.remote.response.CustomerInfoResponse;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.yzimg.YzImgView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class CustomerBenefitVerificationFragment extends BaseFragment implements
        View.OnClickListener {
    private YzImgView avatarView;
    private TextView titleView;
    private TextView mobileView;

    /**
     * Set only in the customer info request's onNext and null until then; the click handler and
     * showCustomerInfo both check for that.
     */
    private CustomerInfo customerInfo;

    private FansInfo fansInfo;
    private String cardNo;
    private Long benefitId;

    /**
     * Created in onCreate only when fansInfo is present, so onViewCreated must not use it when
     * fansInfo is null.
     */
    private VerifyService verifyService;

    /**
     * Draws the loaded customer into the header, then swaps a new BenefitListFragment into the
     * container, built from the customer, card number and benefit id.
     */
    private void showCustomerInfo() {
        if (this.customerInfo == null) {
            return;
        }
        // The reply can arrive after the fragment has left its activity; in that case writing the
        // views and using the child fragment manager are skipped.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        avatarView.load(this.customerInfo.getAvatar());
        titleView.setText(this.customerInfo.getTitle());
        mobileView.setText(this.customerInfo.getMobile());
        BenefitListFragment fragment = BenefitListFragment.newInstance(customerInfo, cardNo, benefitId);
        // commitAllowingStateLoss is used because the network reply can land after the state was
        // saved, where a plain commit would throw IllegalStateException.
        getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(final View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.customer_overview_layout && customerInfo != null) {
            // Only reached once the view exists; customerInfo is still null if the user taps
            // before the request returns, and such a tap is ignored.
            FansInfo fansInfo = new FansInfo(customerInfo.getBuyerId());
            FansIntents.openDetail(getActivity(), fansInfo);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            this.fansInfo = args.getParcelable("fansInfo");
            this.cardNo = args.getString("cardNo");
            // Bundle.getLong returns 0 when the key is absent, so benefitId is 0 rather than null
            // whenever args exist.
            this.benefitId = args.getLong("benefitId");
        }
        // Shows a toast and closes when no fans info came in; the return leaves verifyService
        // unset, which is why onViewCreated checks fansInfo before using it.
        if (this.fansInfo == null) {
            ToastUtil.showToastText(getContext(), "暂无该客户信息");
            finishSelf();
            return;
        }

        verifyService = CarmenServiceFactory.createService(VerifyService.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_customer_benefit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View customer = view.findViewById(R.id.customer_overview_layout);
        customer.setOnClickListener(this);
        avatarView = (YzImgView) view.findViewById(R.id.customer_avatar);
        titleView = (TextView) view.findViewById(R.id.customer_title);
        mobileView = (TextView) view.findViewById(R.id.customer_mobile);
        if (fansInfo == null) {
            return;
        }

        // Shows progress on subscribe and hides it on either completion or error (doOnTerminate),
        // then unwraps the response's data before storing and drawing it.
        verifyService.getCustomerInfo(1, fansInfo.getBuyerId() + "")
                .compose(new RemoteTransformerRx2<CustomerInfoResponse>(getContext()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgress();
                    }
                }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                hideProgress();
            }
        }).map(new Function<CustomerInfoResponse, CustomerInfo>() {
            @Override
            public CustomerInfo apply(CustomerInfoResponse customerInfoResponse) throws Exception {
                return customerInfoResponse.data;
            }
        }).subscribe(new ToastObserver<CustomerInfo>(getContext()) {
            @Override
            public void onNext(CustomerInfo customerInfo) {
                CustomerBenefitVerificationFragment.this.customerInfo = customerInfo;
                showCustomerInfo();
            }
        });
    }

    /**
     * Packs the arguments into a Bundle so onCreate can read them back after recreation; the keys
     * must match the ones read there.
     */
    public static CustomerBenefitVerificationFragment newInstance(FansInfo fansInfo, String cardNo, Long benefitId) {
        CustomerBenefitVerificationFragment fragment = new CustomerBenefitVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("fansInfo", fansInfo);
        bundle.putString("cardNo", cardNo);
        bundle.putLong("benefitId", benefitId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
