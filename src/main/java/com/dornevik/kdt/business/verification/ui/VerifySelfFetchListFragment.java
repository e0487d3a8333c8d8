/*
 * Lists the self-fetch orders found for one phone number, page by page, inside the phone
 * verification screens. newInstance stores the phone under VerifyPhoneNumberActivity.EXTRA_PHONE.
 * loadPage asks the service for one page, using the state that stateOfFilter picks. It appends the
 * rows to the shared items list, which the adapter from dispatchLoad also holds, and reports the
 * outcome through finishRefresh. getDetailUrl reads a row's url back from that same list.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.verification.adapter.VerifyPhoneSelfFetchAdapter;
import com.dornevik.kdt.business.verification.remote.response.VerifyPhoneSelfFetchListResponse;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.titan.TitanAdapter;

import java.util.Arrays;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Self-fetch (pick-up) orders of the buyer with this phone number, filtered by verified or not.
 */
public class VerifySelfFetchListFragment extends AbsVerifyPhoneFragment<VerifyPhoneSelfFetchListResponse.Data> {

    /**
     * Rows asked for per request; a reply holding this many rows is taken as a sign that more
     * pages may follow.
     */
    private static final int PAGE_SIZE = 20;

    public static VerifySelfFetchListFragment newInstance(String phone) {
        VerifySelfFetchListFragment fragment = new VerifySelfFetchListFragment();
        Bundle args = new Bundle();
        args.putString(VerifyPhoneNumberActivity.EXTRA_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public TitanAdapter<VerifyPhoneSelfFetchListResponse.Data> dispatchLoad() {
        return new VerifyPhoneSelfFetchAdapter(getContext(), items);
    }

    /**
     * Filter 0 asks for every state, 1 for the verified ones only, 2 for the ones still to verify.
     */
    private Integer stateOfFilter() {
        if (filterType == 1) {
            return 1;
        } else if (filterType == 2) {
            return 0;
        }
        // Any other filter value, 0 included, gives null, so the request carries no state.
        return null;
    }

    @Override
    public void loadPage(final boolean reset, final int pageIndex) {
        // Without a service or a phone number no request is made, and finishRefresh is not called
        // either.
        if (service == null || phoneNumber == null) {
            return;
        }
        service.listFetchSelfByPhone(phoneNumber, pageIndex, PAGE_SIZE, stateOfFilter())
                .compose(new RemoteTransformer<VerifyPhoneSelfFetchListResponse>(getContext()))
                .subscribe(new Consumer<VerifyPhoneSelfFetchListResponse>() {
                    @Override
                    public void accept(VerifyPhoneSelfFetchListResponse response) {
                        // A reset drops the rows already shown before the new page is added, so a
                        // reload replaces the list instead of extending it.
                        if (reset) {
                            items.clear();
                        }
                        List<VerifyPhoneSelfFetchListResponse.Data> list = response.response == null || response.response.list == null ? java.util.Collections.<VerifyPhoneSelfFetchListResponse.Data>emptyList() : Arrays.asList(response.response.list);
                        items.addAll(list);
                        // With 20 rows back the second argument is true; with 13 it is false. A
                        // missing body counts as 0 rows. Success passes 0 as the first argument
                        // and failure passes 1.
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
        return items.get(position).url;
    }
}
