/*
 * The contact mobile comes from the arguments or, when they have none, from a shop info request,
 * and it feeds both the SMS code view and captcha verification. A tap on submit runs, in order,
 * captcha verification, then uploads of the photos the holder still lacks, then the form request.
 * Each step starts only after the previous one succeeds. The photo URLs in identityHoldUrl and
 * identityFrontUrl carry data between these steps. isSubmitting blocks repeated taps and is
 * cleared on every failure path and when the form reply arrives. A detail that arrives before the
 * view exists is kept in pendingDetail and applied once the holder is built.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.business.team.entity.ShopInfoEntity;
import com.dornevik.kdt.business.team.event.CertifyResultEvent;
import com.dornevik.kdt.business.team.task.RequestParam;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.business.team.viewholder.CertifyPersonalGeneralHolder;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.AccountRequestErrorUtil;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack;
import com.dornevik.kdt.medium.module.qiniu.QiNiuService;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * General personal certification (type 3: card type, name, number, a hand-held and a front photo,
 * an SMS code). Hosted inline by CertifyPersonalHolder and on its own by CertifyPersonalActivity.
 * The SMS code is verified first, the photos not yet on the server are uploaded, then the form is
 * sent; on success the host finishes with RESULT_OK.
 */
public class CertifyPersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys of the arguments written by newInstance; "mobile_num" is also the intent extra name
     * CertifyPersonalActivity reads.
     */
    private static final String ARG_MOBILE = "mobile_num";
    private static final String ARG_FAST_ENABLED = "fast_enabled";

    /**
     * Captcha scope shared with the other certification pages.
     */
    private static final String CERTIFY_KEY = "certificate_team_captcha";

    /**
     * Passed as the certification type to buildIdentityHoldParams on submit.
     */
    private static final int CERT_TYPE = 3;

    private CertifyPersonalGeneralHolder holder;

    /**
     * Used as the number for the SMS code and again for verifying it, so both sides must see the
     * same value.
     */
    private String contactMobile;

    /**
     * Whether the hosting page also offers the fast (Weixin) mode.
     */
    private boolean fastEnabled;

    /**
     * Start empty; fillDetail can set the front URL and uploads set either one. The form sends
     * whatever they hold when it is submitted.
     */
    private String identityHoldUrl = "";
    private String identityFrontUrl = "";

    private RoundProgressDialog progressDialog;

    /**
     * Set when verification starts. It is cleared on a failed captcha, on a verify error, on a
     * failed upload and on the form reply, success or not.
     */
    private boolean isSubmitting = false;

    /**
     * A certification read before the view exists; applied in onCreateView.
     */
    private CertificationDetailModel pendingDetail;

    public static CertifyPersonalFragment newInstance(String mobile, boolean fastEnabled) {
        CertifyPersonalFragment fragment = new CertifyPersonalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        args.putBoolean(ARG_FAST_ENABLED, fastEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            contactMobile = args.getString(ARG_MOBILE);
            fastEnabled = args.getBoolean(ARG_FAST_ENABLED, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_certify_personal, container, false);
        // Built fresh with each view; onClick compares the tapped view with this holder's submit
        // button.
        holder = new CertifyPersonalGeneralHolder(activity);
        holder.bindViews(rootView);
        holder.setSubmitListener(this);
        // With no mobile in the arguments, the SMS code view stays unset until the shop info reply
        // supplies the contact mobile.
        if (TextUtils.isEmpty(contactMobile)) {
            loadShopInfo();
        } else {
            holder.setSmsCodeInfo(contactMobile, CERTIFY_KEY);
        }
        // Cleared after use so the same detail is not applied again when the view is rebuilt.
        if (pendingDetail != null) {
            fillDetail(pendingDetail);
            pendingDetail = null;
        }
        return rootView;
    }

    /**
     * Photo and card-type results, passed on by the host.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the view is built are dropped.
        if (holder != null) {
            holder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the form with a certification sent before.
     */
    public void setCertificationDetail(CertificationDetailModel model) {
        if (model == null) {
            return;
        }
        // A null holder means onCreateView has not run yet, so the detail waits in pendingDetail.
        if (holder == null) {
            pendingDetail = model;
        } else {
            fillDetail(model);
        }
    }

    private void fillDetail(CertificationDetailModel model) {
        // The same idCardType is given to the holder both as the type and as its shown value.
        holder.setCardType(model.idCardType);
        holder.setCardTypeValue(model.idCardType);
        holder.setName(model.idCardName);
        holder.setIdNum(model.idCardNo);
        // The stored front URL becomes the front photo the form sends unless a new upload replaces
        // it; the detail has no hold photo, so that one stays as it is.
        if (!TextUtils.isEmpty(model.idCardFrontPhotoUri)) {
            holder.loadFrontImage(model.idCardFrontPhotoUri);
            identityFrontUrl = model.idCardFrontPhotoUri;
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        // Short-circuit order means validateInput runs only when no submit is already under way.
        if (view == holder.submitButton && !isSubmitting && holder.validateInput()) {
            verifyCaptchaThenSubmit(holder.getSmsCode());
        }
    }

    private void loadShopInfo() {
        new ShopTask().getShopInfo(activity, new BaseTaskCallback<ShopInfoEntity>() {
            @Override
            public void onResponse(ShopInfoEntity data, int statusCode) {
                // Skipped when the reply has no shop or the view is gone by the time it arrives.
                if (data != null && data.getShop() != null && holder != null) {
                    contactMobile = data.getShop().getContactMobile();
                    holder.setSmsCodeInfo(contactMobile, CERTIFY_KEY);
                }
            }
        });
    }

    private void verifyCaptchaThenSubmit(String smsCode) {
        // Set before the request, so a second tap while verification runs is ignored.
        isSubmitting = true;
        ZanAccount.services().getService(CaptchaAPI.class)
                .verifyCaptcha(contactMobile, smsCode, CERTIFY_KEY)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean passed) {
                        // A null or false result ends the attempt without a message here.
                        if (passed == null || !passed) {
                            isSubmitting = false;
                            return;
                        }
                        // When the holder reports no missing photo, the form is sent at once with
                        // the URLs already held.
                        if (holder.getMissingPhotoCount() == 0) {
                            submitCertifyInfo();
                        } else {
                            uploadPhotos();
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        // Clears the flag so the user can try again, and shows the account error
                        // message.
                        super.handleError(e);
                        isSubmitting = false;
                        AccountRequestErrorUtil.showErrorToast(activity, e);
                    }
                });
    }

    /**
     * Uploads the photos that have no remote image yet, in a fixed order (hold, then front), and
     * submits once every upload succeeded.
     */
    private void uploadPhotos() {
        String cachePath = activity.getCacheDir() + File.separator;
        final List<String> paths = new ArrayList<>();
        // Runs alongside paths: entry i says whether path i is the hold photo. With only the front
        // photo missing, paths holds the front path and isHold holds false.
        final List<Boolean> isHold = new ArrayList<>();
        if (!holder.isHoldLoaded()) {
            // Compressed into a fixed cache file; when compressImage returns "", the original file
            // is uploaded instead.
            String holdPath = BitmapUtil.compressImage("file://" + holder.getHoldPhotoPath(),
                    cachePath + "personal.jpg", 1000, 0, 0);
            paths.add("".equals(holdPath) ? holder.getHoldPhotoPath() : holdPath);
            isHold.add(true);
        }
        if (!holder.isFrontLoaded()) {
            String frontPath = BitmapUtil.compressImage("file://" + holder.getFrontPhotoPath(),
                    cachePath + "front.jpg", 1000, 0, 0);
            paths.add("".equals(frontPath) ? holder.getFrontPhotoPath() : frontPath);
            isHold.add(false);
        }
        // done[0] counts finished uploads, success or error, and done[1] counts successes; arrays
        // let the anonymous callback change them.
        final int[] done = {0, 0};
        progressDialog = new RoundProgressDialog(activity);
        new QiNiuService(activity)
                .setProgressDialog(progressDialog).useCertifySource()
                .setFilePaths(paths).setCallBack(new QiNiuCallBack() {
            @Override
            public void onUploadSuccess(JsonObject data, int count) {
                done[0]++;
                // Only code 0 counts as a success. Its attachment_file is URL-encoded and stored,
                // with count treated as the 1-based position of the file in paths.
                if (data.has("code") && data.get("code").getAsInt() == 0) {
                    String url = Uri.encode(data.getAsJsonObject("data").get("attachment_file").getAsString());
                    if (isHold.get(count - 1)) {
                        identityHoldUrl = url;
                    } else {
                        identityFrontUrl = url;
                    }
                    done[1]++;
                }
                // Example: with two paths, the hold photo succeeds and the front photo errors, so
                // done ends as {2, 1}. onUploadDone then sees 1 success of 2 and shows the
                // failure.
                onUploadDone(done[0], done[1], paths.size());
            }

            @Override
            public void onUploadError(ErrorResponse error) {
                super.onUploadError(error);
                done[0]++;
                onUploadDone(done[0], done[1], paths.size());
            }

            @Override
            public void onTokenError(ErrorResponse error) {
                // Token failures end the attempt at once, without counting toward done.
                super.onTokenError(error);
                showSubmitFailed();
            }

            @Override
            public void onNoToken(JsonObject data) {
                super.onNoToken(data);
                showSubmitFailed();
            }
        }).start();
    }

    private void onUploadDone(int doneCount, int successCount, int total) {
        // Waits until every path has reported, so a partial result is never submitted.
        if (doneCount < total) {
            return;
        }
        // Submits only when all uploads succeeded; any error fails the whole attempt.
        if (successCount == total) {
            submitCertifyInfo();
        } else {
            showSubmitFailed();
        }
    }

    private void submitCertifyInfo() {
        // Reads the name, number and card type from the holder at send time, together with the
        // URLs gathered above.
        new ShopTask().updateTeamCertification(activity,
                RequestParam.buildIdentityHoldParams(CERT_TYPE, identityHoldUrl, identityFrontUrl,
                        holder.getCardType(), holder.getIdNum(), holder.getName()),
                new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);
                        // Shows the generic failure dialog first, then a second dialog with the
                        // server's message.
                        showSubmitFailed();
                        isSubmitting = false;
                        DialogUtils.showTitleMessageResDialog(activity,
                                activity.getString(R.string.certify_team_certify_fail),
                                errorResponse.getMsg(), R.string.know, false);
                    }

                    @Override
                    public void onResponse(JsonObject data, int statusCode) {
                        isSubmitting = false;
                        // Success needs a "response" key; otherwise the progress is closed and a
                        // request-failed toast is shown.
                        if (data != null && data.has("response")) {
                            showSubmitSuccess();
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.finishProgress();
                            }
                            ToastUtils.showRequestFailedToast(activity);
                        }
                    }
                });
    }

    /**
     * Shared by upload failures, token failures and request errors; it clears the flag so the form
     * can be sent again.
     */
    private void showSubmitFailed() {
        isSubmitting = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.finishProgress();
        }
        DialogUtils.showThreeResDialog(activity, R.string.certify_team_certify_fail,
                R.string.please_check_network_state, R.string.know, false);
    }

    private void showSubmitSuccess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.finishProgress();
        }
        DialogUtils.showResTitleMessageDialog(activity,
                R.string.certify_dialog_request_suceess_title,
                activity.getString(R.string.certify_dialog_request_suceess_msg),
                R.string.know,
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        // On its own page the caller posts the event when it gets RESULT_OK.
                        if (!(activity instanceof CertifyPersonalActivity)) {
                            RxBus.post(new CertifyResultEvent());
                        }
                        // RESULT_OK and finish happen only after the user dismisses the success
                        // dialog.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }, false);
    }
}
