/*
 * Submits a verification code to a remote service and opens the page for the result; it also
 * measures text width. submitVerifyCode normalizes the code and reports progress through
 * ConfirmPageCallBack as the Rx request starts, ends or fails. It then routes to an order-detail
 * page or a QR-code page depending on the returned type. The service proxy is kept in a static
 * field and built on first use.
 */
package com.dornevik.kdt.overview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;

import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.overview.remote.VerifyService;
import com.dornevik.kdt.overview.remote.response.VerifyResponse;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class Utils {

    /**
     * onStart fires when the request is subscribed, onFinish when it ends either way, and onError
     * with the failure's message, which may be null.
     */
    public interface ConfirmPageCallBack {
        void onStart();
        void onFinish();
        void onError(String error);
    }

    private static VerifyService verifyService;

    /**
     * Send verify Code to server for query detail.
     * @param verifyType verify type
     * @param code verify code
     * @param callBack remote request callback
     * @param isScan true scan
     *               false manual
     */
    public static void submitVerifyCode(final Context context, final int verifyType,
                                        final String code,
                                        final ConfirmPageCallBack callBack, boolean isScan) {
        // Created on the first call and reused by every later call.
        if (verifyService == null) {
            verifyService = CarmenServiceFactory.createService(VerifyService.class);
        }

        // Strips surrounding whitespace and every hyphen, so " 12-34 " is sent as "1234"; code
        // must not be null. The routed extras below still carry the caller's original code.
        String code_ = code.trim().replace("-","");
        String source = isScan?"scan":"manual";



        // verifyType is sent as its decimal string. The returned subscription is not kept by this
        // method.
        verifyService.verifyCode("" + verifyType, code_,source)
                .compose(new RemoteTransformer<VerifyResponse>(context))
                .map(new Func1<VerifyResponse, VerifyResponse.Data>() {
                    @Override
                    public VerifyResponse.Data call(VerifyResponse verifyResponse) {
                        return verifyResponse.data;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    // On failure onFinish runs before onError is delivered. On success it runs
                    // after onNext has already navigated.
                    @Override
                    public void call() {
                        if (callBack != null) {
                            callBack.onFinish();
                        }
                    }
                })
                .subscribe(new Action1<VerifyResponse.Data>() {
                    @Override
                    public void call(VerifyResponse.Data data) {
                        // Auth parameters are added to the returned page URL before either route
                        // uses it.
                        String url = UrlUtils.addAuthParams(data.verifyPageUrl);

                        // Type 1 opens order detail with the URL and the code; any other type
                        // opens the QR-code page with admin_id appended to the URL.
                        if (data.type == 1) { //需要跳转到物流与订单
                            ZanURLRouter.from(context)
                                    .setAction(Intent.ACTION_VIEW)
                                    .putExtra("webview_link_url", url)
                                    .putExtra("state_order_id", code)
                                    .setUri("wsc://order/detail")
                                    .navigate();
                        } else { //跳转二维码
                            ZanURLRouter.from(context)
                                    .setAction(Intent.ACTION_VIEW)
                                    .putExtra("extra_url", UrlUtils.appendQueryParam(url, "admin_id", AccountsManager.getAdminId() + ""))
                                    .putExtra("extra_qrcode", code)
                                    .setUri("wsc://verify/qrCode")
                                    .navigate();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An exception thrown by the callback itself is printed instead of
                        // propagating out of the error handler.
                        try {
                            if (callBack != null) {
                                callBack.onError(throwable.getMessage());
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
    }

    public static int measureTextWidth(final  Paint paint,final String text){
        // The float width is truncated toward zero, so 12.7 becomes 12.
        return (int)paint.measureText(text);
    }
}
