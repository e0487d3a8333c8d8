/*
 * Feeds a paged list from AbsVerifyPhoneFragment with a buyer's electronic cards.
 * newInstanceForPhone stores the phone under VerifyPhoneNumberActivity.EXTRA_PHONE. loadPage asks
 * for one page with the state chosen by the current filter, then either replaces or appends to the
 * shared items list. It reports through finishRefresh whether more pages may follow. A row's
 * detail URL is its item's verifyUrl.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.verification.adapter.VerifyPhoneElectronicCardAdapter;
import com.dornevik.kdt.business.verification.remote.response.VerifyPhoneElectronicCardResponse;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.titan.TitanAdapter;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Electronic cards and coupons of the buyer with this phone number, filtered by verified or not.
 */
public class VerifyElectronicCardListFragment extends AbsVerifyPhoneFragment<VerifyPhoneElectronicCardResponse.ListItem> {

    /**
     * A page that returns 20 or more items is taken to mean more may follow; one with 13 ends the
     * paging.
     */
    private static final int PAGE_SIZE = 20;

    public static VerifyElectronicCardListFragment newInstanceForPhone(String phone) {
        VerifyElectronicCardListFragment fragment = new VerifyElectronicCardListFragment();
        Bundle args = new Bundle();
        args.putString(VerifyPhoneNumberActivity.EXTRA_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TitanAdapter<VerifyPhoneElectronicCardResponse.ListItem> dispatchLoad() {
        return new VerifyPhoneElectronicCardAdapter(getContext(), items);
    }

    /**
     * Filter 0 asks for every state, 1 for the verified ones only, 2 for the ones still to verify.
     */
    private Integer stateOfFilter() {
        // Any filter other than 1 or 2 also yields null.
        if (filterType == 1) {
            return 1;
        } else if (filterType == 2) {
            return 0;
        }
        return null;
    }

    @Override
    public void loadPage(final boolean reset, final int pageIndex) {
        // Without a service or phone no request is made and finishRefresh is not called.
        if (service == null || phoneNumber == null) {
            return;
        }
        service.listElectronicCardsByPhone(phoneNumber, pageIndex, PAGE_SIZE, stateOfFilter())
                .compose(new RemoteTransformer<VerifyPhoneElectronicCardResponse>(getContext()))
                .subscribe(new Consumer<VerifyPhoneElectronicCardResponse>() {
                    @Override
                    public void accept(VerifyPhoneElectronicCardResponse response) {
                        // Clearing only on success keeps the old rows on screen when a refresh
                        // fails.
                        if (reset) {
                            items.clear();
                        }
                        // A missing response or list counts as an empty page, which ends the
                        // paging.
                        List<VerifyPhoneElectronicCardResponse.ListItem> list = response.response == null || response.response.list == null ? java.util.Collections.<VerifyPhoneElectronicCardResponse.ListItem>emptyList() : response.response.list;
                        items.addAll(list);
                        // 0 marks success; the failure path passes 1 and reports no further pages.
                        finishRefresh(0, list.size() >= PAGE_SIZE);
                        firstPage = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        finishRefresh(1, false);
                    }
                });
    }

    @Override
    public String getDetailUrl(int position) {
        // position indexes items directly, so it must come from the same list the adapter shows.
        return items.get(position).verifyUrl;
    }
}
