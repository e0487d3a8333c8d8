/*
 * Rx subscriber for the seller's refund-close request started by SendGoodsFragment$19. On any
 * response it continues the shipment through the fragment's shop-address check, and on failure it
 * picks a message by error type. The trade id, tracking number and logistics fields are read from
 * the enclosing listener, so they are the values captured when the dialog action fired.
 */
package com.dornevik.kdt.business.trade.ui;

import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

import rx.Subscriber;

class SendGoodsFragment$19$1 extends Subscriber<BaseResponse> {
    final SendGoodsFragment$19 listener;

    SendGoodsFragment$19$1(final SendGoodsFragment$19 listener) {
        this.listener = listener;
    }

    /**
     * Any emitted response moves on to the shipping step; the response body is never inspected.
     */
    @Override
    public void onNext(final BaseResponse response) {
        this.listener.fragment.checkShopAddressThenSend(this.listener.tradeId, this.listener.outSid, this.listener.logisticsCompany, this.listener.logisticsCode);
    }

    @Override
    public void onCompleted() {
        Log.i("refoundCancelTask", "complete");
    }

    @Override
    public void onError(final Throwable t) {
        t.printStackTrace();
        // Gson IO or parse failures go to the fragment's parse-error handler. A server
        // ErrorResponseException shows its own message as a toast, and every other error shows the
        // default error toast.
        if (!(t instanceof JsonIOException) && !(t instanceof JsonParseException)) {
            if (t instanceof ErrorResponseException) {
                ToastUtils.showToast(this.listener.fragment.getContext(), t.getMessage());
            }
            else {
                ToastUtils.showDefaultError(this.listener.fragment.getContext());
            }
        }
        else {
            this.listener.fragment.onDataParseError();
        }
    }
}
