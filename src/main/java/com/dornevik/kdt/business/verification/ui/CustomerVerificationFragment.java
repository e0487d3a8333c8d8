/*
 * Shows a customer header above a tabbed ViewPager of verification pages, which
 * VerificationFragmentAdapter builds from the customer and card number in the arguments. Page
 * selections are passed on to the host CustomerVerificationActivity so it can toggle its record
 * menu item. The header is shown only for a positive buyer id, and tapping it opens that buyer's
 * fan detail. onCreate closes the fragment when no customer was passed, and onViewCreated then
 * skips building the pager.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.adapter.VerificationFragmentAdapter;
import com.dornevik.kdt.business.verification.entity.CustomerInfo;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.widget.Tabs;
import com.youzan.yzimg.YzImgView;

public class CustomerVerificationFragment extends BaseFragment implements
        View.OnClickListener {

    private CustomerInfo customerInfo;
    private String cardNo;


    /**
     * The keys must match the ones read in onCreate; keeping them in the arguments Bundle lets the
     * system restore them on recreation.
     */
    public static CustomerVerificationFragment newInstance(CustomerInfo customerInfo, String cardNo) {
        CustomerVerificationFragment fragment = new CustomerVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customerInfo);
        bundle.putString("cardNo", cardNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(final View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.customer_overview_layout) {
            FansInfo fansInfo = new FansInfo(customerInfo.getBuyerId());
            FansIntents.openDetail(getActivity(), fansInfo);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            this.customerInfo = args.getParcelable("customer");
            cardNo = args.getString("cardNo");
        }
        // Shows a toast and asks to close when no customer came in; onViewCreated checks
        // customerInfo again so the pager is not built in this case.
        if (customerInfo == null) {
            ToastUtil.showToastText(getContext(), "暂无该客户信息");
            finishSelf();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_customer_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View customer = view.findViewById(R.id.customer_overview_layout);
        customer.setOnClickListener(this);

        YzImgView avatarView = (YzImgView) view.findViewById(R.id.customer_avatar);
        if (this.customerInfo == null) {
            return;
        }
        Tabs tabs = (Tabs) view.findViewById(R.id.verification_tabs);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.verification_layout);
        // The adapter uses the child fragment manager, so this fragment owns the page fragments
        // rather than the activity.
        VerificationFragmentAdapter adapter = new VerificationFragmentAdapter(getChildFragmentManager(),
                customerInfo, cardNo);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FragmentActivity activity = getActivity();
                // Only a CustomerVerificationActivity host reacts; inside any other activity, page
                // changes are ignored.
                if (activity instanceof CustomerVerificationActivity) {
                    ((CustomerVerificationActivity) activity).onPageChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called after setAdapter so the tabs can read the pages from the pager's adapter.
        tabs.setupWithViewPager(viewPager);

        // A buyer id of 0 or less means there is no customer record to show. For example, buyer id
        // 0 hides the header with GONE so it takes no space, while any positive id fills in the
        // avatar, title and mobile.
        if (this.customerInfo.getBuyerId() > 0l) {
            customer.setVisibility(View.VISIBLE);
            avatarView.load(this.customerInfo.getAvatar());
            ((TextView) view.findViewById(R.id.customer_title)).setText(this.customerInfo.getTitle());
            ((TextView) view.findViewById(R.id.customer_mobile)).setText(this.customerInfo.getMobile());
        } else {
            customer.setVisibility(View.GONE);
        }
    }
}
