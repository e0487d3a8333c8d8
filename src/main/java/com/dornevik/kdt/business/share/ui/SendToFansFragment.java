package com.dornevik.kdt.business.share.ui;

import android.os.Bundle;

import com.dornevik.kdt.business.share.model.ShareFansModel;
import com.youzan.mobile.zanim.frontend.msglist.list.SendToCustomerFragment;

/**
 * The customers' conversations of the shop's customer service; tapping one sends the shared
 * content (a card, goods) to that customer.
 */
public class SendToFansFragment extends SendToCustomerFragment {

    /**
     * The customer-service IM channel, as CustomerDetailFragment opens it.
     */
    private static final String CHANNEL = "dkf";

    public static SendToFansFragment newInstance(ShareFansModel fansModel) {
        SendToFansFragment fragment = new SendToFansFragment();
        Bundle args = new Bundle();
        args.putString("channel", CHANNEL);
        if (fansModel != null) {
            args.putParcelable("send_model", new SendModel(orEmpty(fansModel.type),
                    orEmpty(fansModel.content), orEmpty(fansModel.coverUrl),
                    orEmpty(fansModel.webIMUrl), orEmpty(fansModel.message)));
        }
        fragment.setArguments(args);
        return fragment;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
