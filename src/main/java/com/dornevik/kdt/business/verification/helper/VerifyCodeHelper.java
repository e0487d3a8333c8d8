/*
 * Runs one verification round trip and sends the merchant to the screen for its result. verify
 * rejects blank input with onCancel and cleans the code. It posts the code on the io scheduler and
 * handles the answer on the main thread. A usable answer goes to openVerifyPage before onSuccess,
 * and any other outcome reaches onError. openVerifyPage picks the destination from the answer's
 * type; for a member card it makes a second request whose result starts the customer screen. Both
 * methods share the static verifyService, which verify creates on first use and openVerifyPage
 * uses without a null check.
 */
package com.dornevik.kdt.business.verification.helper;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dornevik.kdt.business.verification.constant.VerifyTypeEnum;
import com.dornevik.kdt.business.verification.remote.VerifyService;
import com.dornevik.kdt.business.verification.remote.response.CustomerInfoResponse;
import com.dornevik.kdt.business.verification.remote.response.VerifyResponse;
import com.dornevik.kdt.business.verification.ui.CustomerBenefitVerificationActivity;
import com.dornevik.kdt.business.verification.ui.CustomerVerificationActivity;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Sends a scanned or typed verification code to the server and opens the page it answers with:
 * type 1 (a trade to pick up or ship) opens the order detail, any other type opens the
 * verification page (wsc://verify/qrCode) where the merchant confirms; a member card (type 7) opens
 * the customer's verification screen, a benefit (type 8) the benefit's verification screen.
 */
public class VerifyCodeHelper {

    /**
     * Every hook runs on the main thread. onCancel is called only for a blank code. onSuccess is
     * called once openVerifyPage returns, and for a member card that screen may still be loading.
     * onError gets the server's message, the HTTP reason phrase or the exception's message.
     */
    public interface VerifyCallback {
        void onSuccess();

        void onCancel();

        void onError(String message);
    }

    /**
     * Created lazily by verify and then kept for every later call; openVerifyPage depends on
     * verify having set it first.
     */
    private static VerifyService verifyService;

    public static void verify(final Context context, int verifyType, final String code,
                              final VerifyCallback callback, boolean isScan) {
        // A null or blank code never reaches the server; the caller gets onCancel and nothing
        // else.
        if (code == null || code.trim().isEmpty()) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        if (verifyService == null) {
            verifyService = CarmenServiceFactory.createService(VerifyService.class);
        }
        // Hyphens and outer blanks are not part of the code ("1234-5678 " is "12345678").
        final String cleanCode = code.trim().replace("-", "");
        // The type goes out as its decimal text, so 0 becomes "0", and isScan picks the source
        // label "scan" or "manual".
        verifyService.verifyScanCode(String.valueOf(verifyType), cleanCode, isScan ? "scan" : "manual")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VerifyResponse>>() {
                    @Override
                    public void accept(Response<VerifyResponse> response) {
                        VerifyResponse body = response.body();
                        // A failed answer has a non-2xx status, no body, an errorResponse, or no
                        // data. Data is required because openVerifyPage dereferences it straight
                        // away.
                        if (!response.isSuccessful() || body == null || body.errorResponse != null || body.data == null) {
                            if (callback != null) {
                                // The server's own error text is preferred; without it the HTTP
                                // reason phrase from response.message() is passed on.
                                callback.onError(body != null && body.errorResponse != null
                                        ? body.errorResponse.msg : response.message());
                            }
                            return;
                        }
                        openVerifyPage(context, body.data, cleanCode);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (callback != null) {
                            // Network and parsing failures arrive here, and the message may be
                            // null; the input screen, for one, replaces an empty message with its
                            // own text.
                            callback.onError(throwable.getMessage());
                        }
                    }
                });
    }

    private static void openVerifyPage(final Context context, final VerifyResponse.Data data, String code) {
        // A member card or benefit without fansInfo is not routed to a customer screen; it falls
        // through to the URL routing below.
        if (data.type == VerifyTypeEnum.VERIFY_TYPE_MEMBER_CARD.getType() && data.fansInfo != null) {
            // the card's customer, as the verification services fetch it
            verifyService.getCustomerInfo(1, String.valueOf(data.fansInfo.buyerId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<CustomerInfoResponse>>() {
                        @Override
                        public void accept(Response<CustomerInfoResponse> response) {
                            CustomerInfoResponse body = response.body();
                            // The screen opens even when the body is missing; the "customer" extra
                            // is then null and only cardNo carries data.
                            context.startActivity(new Intent(context, CustomerVerificationActivity.class)
                                    .putExtra("customer", body == null ? null : body.data)
                                    .putExtra("cardNo", data.cardNo));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // String.valueOf turns a null message into the text "null", so the
                            // toast never gets null.
                            Toast.makeText(context, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    });
            return;
        }
        if (data.type == VerifyTypeEnum.VERIFY_TYPE_BENEFIT_VERIFICATION.getType() && data.fansInfo != null) {
            // fansType arrives as text and is parsed here, so a non-numeric value throws
            // NumberFormatException inside this success consumer; a missing benefitId is sent as
            // 0.
            context.startActivity(new Intent(context, CustomerBenefitVerificationActivity.class)
                    .putExtra("fansInfo", new FansInfo(data.fansInfo.fansId, data.fansInfo.buyerId,
                            Integer.parseInt(data.fansInfo.fansType), null))
                    .putExtra("benefitId", data.benefitId == null ? 0L : data.benefitId)
                    .putExtra("cardNo", data.cardNo));
            return;
        }
        // Only the two routes below use verifyPageUrl, with auth parameters added before the page
        // gets it.
        String url = UrlUtils.addAuthParams(data.verifyPageUrl);
        // For type 1 the cleaned code itself is passed as the order id of the order detail screen.
        if (data.type == 1) {
            ZanURLRouter.from(context)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("webview_link_url", url)
                    .putExtra("state_order_id", code)
                    .setUri("wsc://order/detail")
                    .navigate();
        } else {
            // Every other type also appends the current admin id as admin_id to the page URL and
            // hands over the code, which the confirm page sends later.
            ZanURLRouter.from(context)
                    .setAction(Intent.ACTION_VIEW)
                    .putExtra("extra_url", UrlUtils.appendQueryParam(url, "admin_id", AccountsManager.getAdminId() + ""))
                    .putExtra("extra_qrcode", code)
                    .setUri("wsc://verify/qrCode")
                    .navigate();
        }
    }
}
