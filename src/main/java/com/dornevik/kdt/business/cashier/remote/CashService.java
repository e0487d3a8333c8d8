package com.dornevik.kdt.business.cashier.remote;

import com.dornevik.kdt.business.cashier.remote.response.CashierBottomAnnounceMentResponse;
import com.dornevik.kdt.business.cashier.remote.response.QrcodeDetailResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The shop's QR-code cashier: the sale offer of one fixed-amount code, and the announcement shown
 * under the cashier code.
 */
public interface CashService {

    @GET("youzan.pay.qrcode.detail/1.0.0/get")
    Observable<Response<QrcodeDetailResponse>> getQrcodeDetail(@Query("qr_id") Long qrId);

    @GET("youzan.pay.qrcode.announcement/1.0.0/get")
    Observable<Response<CashierBottomAnnounceMentResponse>> getBottomAnnouncement();
}
