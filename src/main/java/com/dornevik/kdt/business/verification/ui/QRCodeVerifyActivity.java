/*
 * Shows a verification web page inside WebViewActivity and answers two bridge calls from it. The
 * page URL comes from extra_url, or from the parent's own URL handling when that extra is empty.
 * onCreate stores the scanned code. On confirm, sendVerifyQRCodeRequest reads type and card_no
 * from the current linkUrl, posts the code and toasts the outcome, and it may swap linkUrl to a
 * result page, which changes what a later confirm reads. doVerifySuccess only records a result
 * intent for the caller.
 */
package com.dornevik.kdt.business.verification.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.VerifyService;
import com.dornevik.kdt.business.verification.remote.response.VerifyResponse;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IQRCodeConsumeConfirm;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IVerifySuccess;
import com.youzan.mobile.remote.CarmenServiceFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * The verification page for a scanned code (wsc://verify/qrCode, extras "extra_url" and
 * "extra_qrcode"). The page shows what the code stands for; its "QRCode_consume_confirm" action
 * makes this screen send the verification, and "verify_success" reports the verified code back
 * to the caller.
 */
public class QRCodeVerifyActivity extends WebViewActivity implements IQRCodeConsumeConfirm, IVerifySuccess {

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_QRCODE = "extra_qrcode";

    /**
     * Read once in onCreate; when it is null or empty every confirm does nothing.
     */
    private String qrCode;
    /**
     * Created on the first confirm and reused for later ones.
     */
    private VerifyService verifyService;

    @Override
    protected String readUrl(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        // A missing or empty extra defers to WebViewActivity's own reading of the intent.
        return TextUtils.isEmpty(url) ? super.readUrl(intent) : url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        qrCode = getIntent().getStringExtra(EXTRA_QRCODE);
        // A title that is already set is kept; only an empty one gets the default.
        if (TextUtils.isEmpty(getToolbarTitle())) {
            setTitle(R.string.verify_verification);
        }
    }

    /**
     * The page names the code's type (and card, if any) in its own query; the code is the one
     * scanned.
     */
    @Override
    public void sendVerifyQRCodeRequest() {
        // Without a code the confirm is dropped silently, with no toast.
        if (TextUtils.isEmpty(qrCode)) {
            return;
        }
        if (verifyService == null) {
            verifyService = CarmenServiceFactory.createService(VerifyService.class);
        }
        String type = "";
        String cardNo = "";
        if (!TextUtils.isEmpty(linkUrl)) {
            Uri uri = Uri.parse(linkUrl);
            if (uri.isHierarchical()) {
                type = uri.getQueryParameter("type") == null ? "" : uri.getQueryParameter("type");
                cardNo = uri.getQueryParameter("card_no") == null ? "" : uri.getQueryParameter("card_no");
            }
        }
        // The code is cleaned the same way VerifyCodeHelper cleans it, so "1234-5678 " is sent as
        // "12345678".
        verifyService.verifyScanCode(type, qrCode.trim().replace("-", ""), cardNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<VerifyResponse>>() {
                    @Override
                    public void accept(Response<VerifyResponse> response) {
                        VerifyResponse body = response.body();
                        // Unlike VerifyCodeHelper, an answer without data still counts as
                        // verified; only the page swap below needs data.
                        if (!response.isSuccessful() || body == null || body.errorResponse != null) {
                            ToastUtils.showTextToast(QRCodeVerifyActivity.this,
                                    body != null && body.errorResponse != null ? body.errorResponse.msg
                                            : getString(R.string.verify_code_failed));
                            return;
                        }
                        ToastUtils.showResToast(QRCodeVerifyActivity.this, R.string.verify_success);
                        // The answer may name a result page; show it in place of the confirm page.
                        if (body.data != null && !TextUtils.isEmpty(body.data.verifyPageUrl) && webFragmentHolder != null) {
                            // linkUrl is replaced as well, so a later confirm parses type and
                            // card_no from the result page's query.
                            linkUrl = UrlUtils.addAuthParams(body.data.verifyPageUrl);
                            webFragmentHolder.loadUrl(linkUrl);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An exception without a message shows the generic failure text.
                        ToastUtils.showTextToast(QRCodeVerifyActivity.this,
                                TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.verify_code_failed) : throwable.getMessage());
                    }
                });
    }

    @Override
    public void doVerifySuccess(String verifyType, String tid, String code, String verifiedNum) {
        Intent data = new Intent();
        data.putExtra("verify_type", verifyType);
        data.putExtra("tid", tid);
        data.putExtra("code", code);
        data.putExtra("verified_num", verifiedNum);
        // setResult does not close the screen. The caller receives this intent only when the
        // screen finishes, and a later call replaces it.
        setResult(RESULT_OK, data);
    }
}
