/*
 * Lets a team pick one of three certification types (company, personal with a hand-held ID photo,
 * or personal via WeChat payment), prefills the forms from a stored earlier result, and submits
 * the data. A submit click is checked by its view holder, and then the SMS code is verified
 * against the shop's contact mobile. The company and hand-held types upload any missing photos,
 * counting each finished upload in MyHandler, before submitCertifyInfo posts everything. The
 * WeChat type instead requests a prepay order and opens WeChat pay. When the local pay-result
 * broadcast arrives, it queries the server and shows a success or failure popup. Shared fields
 * hold the chosen type, the image keys and the upload counters that tie the upload callbacks to
 * the handler.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertifyResultItem;
import com.dornevik.kdt.business.team.entity.ShopInfoEntity;
import com.dornevik.kdt.business.team.entity.StoreInfoItem;
import com.dornevik.kdt.business.team.entity.WXPrePayItem;
import com.dornevik.kdt.business.team.task.RequestParam;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.business.team.viewholder.CertifyCompanyHolder;
import com.dornevik.kdt.business.team.viewholder.CertifyPersonalGeneralHolder;
import com.dornevik.kdt.business.team.viewholder.CertifyPersonalWeixinHolder;
import com.dornevik.kdt.business.team.viewholder.OrganizationLayoutHolder;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.AccountRequestErrorUtil;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack;
import com.dornevik.kdt.medium.module.qiniu.QiNiuService;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.share.ui.ShareAction;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.functions.Action0;

public class CertifyResetInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to setResult as the result code after a successful submission or payment, so the host
     * activity can tell that the flow has finished.
     */
    private static final int SUBMIT_REQUEST_CODE = 204;

    /**
     * Scene key for the SMS captcha. The same value goes to every holder's setSmsCodeInfo and to
     * verifyCaptcha, so the code that is sent and the code that is checked belong to one scene.
     */
    private static final String CERTIFY_KEY = "certificate_team_captcha";

    /**
     * Message what posted each time a hand-held-type photo upload ends; MyHandler compares its
     * running count with getMissingPhotoCount.
     */
    private static final int MSG_HANDLE_ID_HOLD = 14;

    /**
     * Message what posted each time a company photo upload ends; MyHandler compares its running
     * count with countMissingPhotos.
     */
    private static final int MSG_HANDLE_COMPANY = 13;

    /**
     * Progress dialog of the latest upload. uploadImage replaces it on every call, and
     * hideProgress and showSubmitSuccessDialog finish whichever dialog it holds at that moment.
     */
    private RoundProgressDialog progressDialog;

    /**
     * Each holder owns one form's views, input validation, photo paths and SMS code field;
     * refreshTypeSelection shows only the one that matches certifyType.
     */
    private CertifyCompanyHolder companyHolder;

    private CertifyPersonalWeixinHolder personalWeixinHolder;

    private CertifyPersonalGeneralHolder personalGeneralHolder;

    private Button typeCompanyButton;

    private Button typePersonalFastButton;

    private Button typePersonalGeneralButton;

    /**
     * Visible only while showUpgradeTips is true, as set in refreshTypeSelection.
     */
    private View upgradeTipsView;

    /**
     * Shop contact mobile filled in by loadShopInfo. verifyCaptchaThenSubmit checks the SMS code
     * against this number, so it stays null until the shop info request returns.
     */
    private String contactMobile;

    /**
     * WeChat API registered in onCreate and used by launchWeixinPay to send the pay request.
     */
    private IWXAPI wxApi;

    /**
     * Selected type, as mapped in onClick: 2 company, 3 personal with hand-held photo, 4 personal
     * via WeChat pay. When a stored result exists, onCreateView overwrites it with that result's
     * type.
     */
    private int certifyType = 2;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Image keys for the company form. They come either from a stored result through
     * fillCompanyForm or from upload responses, and submitCertifyInfo sends them when certifyType
     * is 2.
     */
    private String licenseUrl = "";

    private String frontUrl = "";

    private String backUrl = "";

    /**
     * Image keys for the hand-held form, filled the same way as the company keys and sent when
     * certifyType is 3. Unlike the company keys, they start as null.
     */
    private String identityHoldUrl;

    private String identityFrontUrl;

    /**
     * Earlier submission read from preferences in onCreate. When it is null, every photo is
     * uploaded and no form is prefilled.
     */
    private CertifyResultItem certifyResult;

    private boolean showUpgradeTips = false;

    /**
     * Number of upload attempts that have ended, whether by success or upload error, counted in
     * MyHandler. It is reset to zero at the start of each upload batch.
     */
    private int completedUploads;

    /**
     * Number of uploads whose response code was 0. If it falls short of the expected count once
     * all attempts have ended, the submit is dropped and a failure dialog is shown.
     */
    private int successfulUploads;

    /**
     * Set to true when an upload batch starts; set back to false on the finish, success and
     * failure paths.
     */
    private boolean isUploading;

    /**
     * Created in onCreate. It receives the upload-finished messages on the thread that created it.
     */
    private MyHandler handler;

    /**
     * 提交认证信息
     */
    private void submitCertifyInfo() {
        // Team info stored earlier as a JSON string; if it is empty, the request below is not
        // sent.
        String jsonStr = PrefUtils.getApp().getStringOrEmpty("pref_key_certification_info");
        HashMap<String, String> params = new HashMap<>();

        // Only types 2 and 3 build parameters. For type 4, params stays empty and nothing is sent
        // from here, because that type goes through requestWeixinPrepay.
        if (certifyType == 2) {
            // Team fields are added first and certification fields after them, so if both share a
            // key, the certification value wins.
            params.putAll(RequestParam.parseTeamInfo(jsonStr));
            params.putAll(RequestParam
                    .buildCertificationParams(certifyType, companyHolder.getCompanyName(),
                            companyHolder.getLegalEntityName(), licenseUrl, frontUrl, backUrl));
        } else if (certifyType == 3) {
            params.putAll(RequestParam.parseTeamInfo(jsonStr));
            params.putAll(RequestParam.buildIdentityHoldParams(certifyType, identityHoldUrl,
                    identityFrontUrl, personalGeneralHolder.getCardType(),
                    personalGeneralHolder.getIdNum(), personalGeneralHolder.getName()));
        }

        // Both conditions must hold. For example, type 4 with saved team info gives params.size()
        // of 0, so no request is made.
        if (!StringUtils.isEmpty(jsonStr) && params.size() > 0) {
            new ShopTask().updateTeamCertification(activity, params,
                    new BaseTaskCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data, int statusCode) {
                            // A body with a response key counts as success. Otherwise the body is
                            // expected to carry error_response, which handleSubmitError reads.
                            if (data.has("response")) {
                                // The team name is saved and broadcast before the success dialog
                                // opens, because that dialog's button finishes the activity.
                                saveTeamName();
                                showSubmitSuccessDialog();
                            } else {
                                hideProgress(false);
                                handleSubmitError(null, data);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Closes any progress dialog still showing when the request ends.
                            hideProgress(false);
                        }

                        @Override
                        public void onRequestError(ErrorResponse errorResponse) {
                            super.onRequestError(errorResponse);
                            DialogUtils.showThreeResDialog(getHostActivity(),
                                    R.string.certify_team_certify_fail,
                                    R.string.please_check_network_state, R.string.know, false);
                            DialogUtils.showTitleMessageResDialog(activity,
                                    activity.getString(R.string.certify_team_certify_fail),
                                    errorResponse.getMsg(), R.string.know, false);
                        }
                    });
        }
    }

    /**
     * 提交企业认证信息
     */
    private void submitCompanyInfo() {
        // validateInput decides whether the form is complete. Only then is the SMS code verified
        // and the submission started.
        if (companyHolder.validateInput())
            verifyCaptchaThenSubmit(companyHolder.getSmsCode());
    }

    /**
     * 提交个人认证信息（手持照片）
     */
    private void submitPersonalGeneralInfo() {
        // Same gate as the company form, applied to the hand-held form.
        if (personalGeneralHolder.validateInput())
            verifyCaptchaThenSubmit(personalGeneralHolder.getSmsCode());
    }

    /**
     * 提交个人认证信息（微信）
     */
    private void submitPersonalWeixinInfo() {
        // Same gate applied to the WeChat form; after verification this type leads to the pay
        // warning popup.
        if (personalWeixinHolder.validateInput())
            verifyCaptchaThenSubmit(personalWeixinHolder.getSmsCode());
    }

    private void saveTeamName() {
        // Reads the same team info JSON that submitCertifyInfo sent.
        String jsonStr = PrefUtils.getApp().getStringOrEmpty("pref_key_certification_info");

        JsonObject json = null;
        // An empty or malformed string makes the parse or getAsJsonObject throw. The exception is
        // logged and json stays null, so nothing is saved or broadcast.
        try {
            json = new JsonParser().parse(jsonStr).getAsJsonObject();
        } catch (Exception e) {
            LogUtils.error("certify", "team json format exception.");
        }

        if (json != null && json.isJsonObject()) {
            if (json.has("team_name")) {
                String teamName = json.get("team_name").getAsString();
                // Updates the team name held by ShopManager, then tells other screens through a
                // local broadcast that carries the name in the team extra.
                ShopManager.setTeam(teamName);

                String action = "com.dornevik.kdt.activity.team.ui.CertifyResetInfoFragment.CERTIFY_UPDATE";

                Intent intent = new Intent(action);
                intent.putExtra("team", teamName);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView. The receiver reacts to the pay result
        // broadcast by querying the server.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(resultReceiver, new IntentFilter("com.dornevik.kdt.activity.team.ui.CertifyTeamFragment.PAYRESULT"));
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Records the click for analytics before handling it.
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        // The three type buttons only change certifyType and redraw the selection. The three
        // submit buttons, wired through each holder's setSubmitListener, start validation and
        // submission for their own form.
        if (id == R.id.certify_reset_info_type_company) {
            certifyType = 2;
            refreshTypeSelection();
        } else if (id == R.id.certify_reset_info_type_personal_fast) {
            certifyType = 4;
            refreshTypeSelection();
        } else if (id == R.id.certify_reset_info_type_personal_general) {
            certifyType = 3;
            refreshTypeSelection();
        } else if (id == R.id.certify_company_info_submit_button) {
            submitCompanyInfo();
        } else if (id == R.id.certify_button_submit_personal_info) {
            submitPersonalGeneralInfo();
        } else if (id == R.id.certify_button_wxpay_test) {
            submitPersonalWeixinInfo();
        }
    }

    /**
     * 处理图片上传完成的消息
     */
    static class MyHandler extends Handler {
        /**
         * The fragment is held weakly so queued upload messages do not keep a destroyed fragment
         * reachable. Messages that arrive after it has been collected are ignored.
         */
        private final WeakReference<CertifyResetInfoFragment> fragmentRef;

        MyHandler(CertifyResetInfoFragment
                          fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CertifyResetInfoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Each message means one upload has ended. When the count of ended uploads
                    // equals the number of missing photos, the batch is done. For example, with
                    // two missing photos, one success and one upload error give completedUploads 2
                    // and successfulUploads 1, so the failure dialog is shown and nothing is
                    // submitted; two successes lead to submitCertifyInfo.
                    case MSG_HANDLE_ID_HOLD:
                        // The expected total is read from the holder when each message arrives,
                        // not fixed when the batch starts.
                        int holdCount = fragment.personalGeneralHolder.getMissingPhotoCount();
                        fragment.completedUploads++;
                        // The test is equality, not greater-or-equal, so it fires once, on the
                        // message that reaches the total.
                        if (fragment.completedUploads == holdCount) {
                            if (fragment.successfulUploads != holdCount) {
                                fragment.isUploading = false;
                                DialogUtils.showThreeResDialog(fragment.activity,
                                        R.string.certify_team_certify_fail,
                                        R.string.please_check_network_state, R.string.know,
                                        false);
                                return;
                            }
                            fragment.submitCertifyInfo();
                        }
                        break;

                    case MSG_HANDLE_COMPANY:
                        // Same counting as the hand-held case, using the company holder's missing
                        // photo count as the total.
                        int companyCount = fragment.companyHolder.countMissingPhotos();
                        fragment.completedUploads++;

                        if (fragment.completedUploads == companyCount) {
                            if (fragment.successfulUploads != companyCount) {
                                fragment.isUploading = false;
                                DialogUtils.showThreeResDialog(fragment.activity,
                                        R.string.certify_team_certify_fail,
                                        R.string.please_check_network_state, R.string.know,
                                        false);
                                return;
                            }
                            fragment.submitCertifyInfo();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any upload can post to it.
        handler = new MyHandler(this);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
        // This app id must equal the appId set on each PayReq in launchWeixinPay.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A stored result puts the screen into editing an earlier submission: onCreateView takes
        // its type, and the fill methods prefill the forms.
        String certifyInfo =
                PrefUtils.getApp().getString("pref_key_certification_result", "");
        if (!"".equals(certifyInfo)) {
            certifyResult =
                    new Gson().fromJson(certifyInfo, CertifyResultItem.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.frag_certify_reset_info, container, false);

        typeCompanyButton = (Button) rootView.findViewById(R.id.certify_reset_info_type_company);
        typePersonalFastButton =
                (Button) rootView.findViewById(R.id.certify_reset_info_type_personal_fast);
        typePersonalGeneralButton =
                (Button) rootView.findViewById(R.id.certify_reset_info_type_personal_general);

        upgradeTipsView = rootView.findViewById(R.id.store_certification_upgrade_tips);

        typeCompanyButton.setOnClickListener(this);
        typePersonalFastButton.setOnClickListener(this);
        typePersonalGeneralButton.setOnClickListener(this);

        // Each holder binds to views inside this root and routes its submit button clicks to this
        // fragment's onClick.
        companyHolder = new CertifyCompanyHolder(activity);
        companyHolder.bindViews(rootView);
        companyHolder.setSubmitListener(CertifyResetInfoFragment.this);

        personalWeixinHolder = new CertifyPersonalWeixinHolder(activity);
        personalWeixinHolder.bindViews(rootView);
        personalWeixinHolder.setSubmitListener(CertifyResetInfoFragment.this);

        personalGeneralHolder = new CertifyPersonalGeneralHolder(activity);
        personalGeneralHolder.bindViews(rootView);
        personalGeneralHolder.setSubmitListener(CertifyResetInfoFragment.this);
        // Must run before refreshTypeSelection, so the layout shown is the one for the stored
        // type.
        if (certifyResult != null)
            certifyType = certifyResult.getType();

        refreshTypeSelection();
        // Runs asynchronously. The holders get the contact mobile for their SMS code buttons only
        // when the response arrives.
        loadShopInfo();
        // Each fill method acts only when the stored result has its own type, so at most one form
        // is prefilled.
        fillCompanyForm();
        fillPersonalGeneralForm();
        fillPersonalWeixinForm();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onActivityCreated.
        localBroadcastManager.unregisterReceiver(resultReceiver);
    }

    /**
     * Takes no arguments; the fragment reads its starting state from preferences in onCreate.
     */
    public static CertifyResetInfoFragment newInstance() {
        CertifyResetInfoFragment fragment = new CertifyResetInfoFragment();
        return fragment;
    }

    private void requestWeixinPrepay() {
        String jsonStr = PrefUtils.getApp().getStringOrEmpty("pref_key_certification_info");
        // Sends the team fields plus the identity fields from the WeChat form. The two image
        // arguments are empty strings because this type sends no photos.
        HashMap<String, String> params = RequestParam.parseTeamInfo(jsonStr);
        String empty = "";
        params.putAll(RequestParam.buildIdentityHoldParams(certifyType, empty, empty, personalWeixinHolder.getCardType(),
                personalWeixinHolder.getIdNum(), personalWeixinHolder.getName()));

        // Uses the same update call as submitCertifyInfo. For this type, a successful response
        // carries the prepay fields that launchWeixinPay reads.
        new ShopTask().updateTeamCertification(activity, params,
                new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data, int statusCode) {
                        if (data.has("response")) {
                            launchWeixinPay(data.get("response").getAsJsonObject());
                        } else {
                            handleSubmitError(null, data);
                        }
                    }

                    @Override
                    public void onStart(RequestApi requestApi) {
                        super.onStart(requestApi);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress(false);
                    }

                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);
                        DialogUtils.showThreeResDialog(getHostActivity(),
                                R.string.certify_team_certify_fail,
                                R.string.please_check_network_state, R.string.know, false);
                        DialogUtils.showTitleMessageResDialog(activity,
                                activity.getString(R.string.certify_team_certify_fail),
                                errorResponse.getMsg(),
                                R.string.know, false);
                    }
                });
    }

    private void showSubmitSuccessDialog() {
        isUploading = false;

        // If a progress dialog is showing, the success dialog waits until finishProgress has
        // dismissed it, so the two never overlap. Otherwise the base hideProgress runs and the
        // dialog opens at once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogUtils.showResTitleMessageDialog(activity,
                            R.string.certify_dialog_request_suceess_title,
                            activity.getString(R.string.certify_dialog_request_suceess_msg),
                            R.string.know, new DialogUtils.OnClickListener() {
                                @Override
                                public void onAction() {
                                    // Confirming returns SUBMIT_REQUEST_CODE as the result and
                                    // closes the activity.
                                    activity.setResult(SUBMIT_REQUEST_CODE);
                                    activity.finish();
                                }
                            }, false);
                }
            });
            progressDialog.finishProgress();
        } else {
            hideProgress();
            DialogUtils.showResTitleMessageDialog(activity,
                    R.string.certify_dialog_request_suceess_title,
                    activity.getString(R.string.certify_dialog_request_suceess_msg),
                    R.string.know, new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            activity.setResult(SUBMIT_REQUEST_CODE);
                            activity.finish();
                        }
                    }, false);
        }
    }

    private void refreshTypeSelection() {
        // Every form layout is first set to gone and every type button to its normal look. Then
        // only the ones for certifyType are shown and highlighted, so an unknown type leaves all
        // forms hidden.
        if (showUpgradeTips) {
            upgradeTipsView.setVisibility(View.VISIBLE);
        } else {
            upgradeTipsView.setVisibility(View.GONE);
        }
        companyHolder.licenseLayout.setVisibility(View.GONE);
        personalWeixinHolder.layout.setVisibility(View.GONE);
        personalWeixinHolder.infoLayout.setVisibility(View.GONE);
        personalGeneralHolder.step1Layout.setVisibility(View.GONE);

        // Left, middle and right backgrounds follow the button order: company, personal fast,
        // personal general.
        typeCompanyButton.setBackgroundResource(R.drawable.certify_team_left_button);
        typePersonalFastButton.setBackgroundResource(R.drawable.certify_team_middle_button);
        typePersonalGeneralButton.setBackgroundResource(R.drawable.certify_team_right_button);

        typeCompanyButton.setTextColor(activity.getResources().getColor(R.color.certify_team_button_text_normal_selected));
        typePersonalFastButton.setTextColor(activity.getResources().getColor(R.color.certify_team_button_text_normal_selected));
        typePersonalGeneralButton.setTextColor(activity.getResources().getColor(R.color.certify_team_button_text_normal_selected));

        switch (certifyType) {
            case 2:
                companyHolder.licenseLayout.setVisibility(View.VISIBLE);
                typeCompanyButton
                        .setBackgroundResource(R.drawable.certify_team_left_button_choose);
                typeCompanyButton
                        .setTextColor(activity.getResources().getColor(R.color.certify_team_button_text_choose));
                break;

            case 4:
                personalWeixinHolder.layout.setVisibility(View.VISIBLE);
                typePersonalFastButton
                        .setBackgroundResource(R.drawable.certify_team_middle_button_choose);
                typePersonalFastButton
                        .setTextColor(activity.getResources().getColor(R.color.certify_team_button_text_choose));
                break;

            case 3:
                personalGeneralHolder.step1Layout.setVisibility(View.VISIBLE);
                typePersonalGeneralButton
                        .setBackgroundResource(R.drawable.certify_team_right_button_choose);
                typePersonalGeneralButton
                        .setTextColor(activity.getResources().getColor(R.color.certify_team_button_text_choose));
                break;
            default:
                break;
        }
    }

    private void fillCompanyForm() {
        // Shows the stored photos and keeps their keys, so a resubmission can reuse photos already
        // on the server without uploading them again.
        if (certifyResult != null && certifyResult.getType() == 2) {
            companyHolder.showLicensePhoto(certifyResult.getLicense());
            companyHolder.showIdCardBackPhoto(certifyResult.getIdentityBack());
            companyHolder.showIdCardFrontPhoto(certifyResult.getIdentityFront());

            companyHolder.setCompanyName(certifyResult.getCompanyName());
            // toImagePath turns each stored URL back into the key form that the submit request
            // sends.
            backUrl = toImagePath(certifyResult.getIdentityBack());
            licenseUrl = toImagePath(certifyResult.getLicense());
            frontUrl = toImagePath(certifyResult.getIdentityFront());
        }
    }

    private void fillPersonalGeneralForm() {
        // Prefills card type, name, number and both photos from a stored type 3 result, and keeps
        // the photo keys for reuse.
        if (certifyResult != null && certifyResult.getType() == 3) {
            personalGeneralHolder.setCardType(certifyResult.getIdType());
            personalGeneralHolder.setName(certifyResult.getIdName());
            personalGeneralHolder.setIdNum(certifyResult.getIdNumber());

            personalGeneralHolder.loadHoldImage(certifyResult.getIdentityHold());
            personalGeneralHolder.loadFrontImage(certifyResult.getIdentityFront());

            personalGeneralHolder.setCardTypeValue(certifyResult.getIdType());

            identityFrontUrl = toImagePath(certifyResult.getIdentityFront());
            identityHoldUrl = toImagePath(certifyResult.getIdentityHold());
        }
    }

    private void fillPersonalWeixinForm() {
        // Only text fields are prefilled, because this type has no photos.
        if (certifyResult != null
                && certifyResult.getType() == 4) {
            personalWeixinHolder.setName(certifyResult.getIdName());
            personalWeixinHolder.setIdNum(certifyResult.getIdNumber());
            personalWeixinHolder.setCardTypeValue(certifyResult.getIdType());
        }
    }

    /**
     * 上传公司信息的照片
     */
    private void uploadCompanyImages() {
        // The counters are reset before any upload starts, so MyHandler counts only this batch.
        isUploading = true;
        completedUploads = 0;
        successfulUploads = 0;
        Context context = activity;
        // Compressed copies go into the app cache under fixed file names, so each new attempt
        // overwrites the previous copy.
        String cachePath = context.getCacheDir() + File.separator;
        String licensePath =
                BitmapUtil.compressImage("file://" + companyHolder.getLicensePath(), cachePath + "licence.jpg",
                        1000, 0, 0);
        // A non-empty return replaces the holder's path with the compressed file; an empty return
        // keeps the original path for upload.
        if (!"".equals(licensePath))
            companyHolder.setLicensePath(licensePath);
        String frontPath =
                BitmapUtil.compressImage("file://" + companyHolder.getIdCardFrontPath(), cachePath + "front.jpg",
                        1000, 0, 0);
        if (!"".equals(frontPath))
            companyHolder.setIdCardFrontPath(frontPath);
        String backPath =
                BitmapUtil.compressImage("file://" + companyHolder.getIdCardBackPath(), cachePath + "back.jpg",
                        1000, 0, 0);
        if (!"".equals(backPath))
            companyHolder.setIdCardBackPath(backPath);

        //If not yet uploaded
        if (certifyResult == null || !companyHolder.isLicenseUploaded()) {
            // Without a stored result, every photo is uploaded; with one, only the photos the
            // holder reports as not uploaded. Each upload posts MSG_HANDLE_COMPANY when it ends.
            uploadImage(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploadResult(JsonObject data) {
                    // Code 0 marks success: the returned key is stored and successfulUploads is
                    // raised. This happens inside the callback, before uploadImage posts the
                    // handler message, so MyHandler sees the updated count.
                    int code = data.get("code").getAsInt();
                    if (code == 0) {
                        licenseUrl = getUploadedUrl(data);
                        successfulUploads++;
                    } else {
                        // A non-zero code closes the progress and shows a toast. The message is
                        // still posted afterwards, so once every upload is counted the batch ends
                        // with the failure dialog.
                        hideProgress(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            }, companyHolder.getLicensePath(), MSG_HANDLE_COMPANY);
        }

        // Same upload and counting for the ID card front, storing its key in frontUrl.
        if (certifyResult == null || !companyHolder.isIdCardFrontUploaded()) {
            uploadImage(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploadResult(JsonObject data) {
                    int code = data.get("code").getAsInt();
                    if (code == 0) {
                        frontUrl = getUploadedUrl(data);
                        successfulUploads++;
                    } else {
                        hideProgress(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            }, companyHolder.getIdCardFrontPath(), MSG_HANDLE_COMPANY);
        }

        // Same upload and counting for the ID card back, storing its key in backUrl.
        if (certifyResult == null || !companyHolder.isIdCardBackUploaded()) {
            uploadImage(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploadResult(JsonObject data) {
                    int code = data.get("code").getAsInt();
                    if (code == 0) {
                        backUrl = getUploadedUrl(data);
                        successfulUploads++;
                    } else {
                        hideProgress(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            }, companyHolder.getIdCardBackPath(), MSG_HANDLE_COMPANY);
        }
    }

    /**
     * 上传个人（手持照片）的照片
     */
    private void uploadPersonalImages() {
        // Same flow as uploadCompanyImages, here for the hand-held photo and the ID front, posting
        // MSG_HANDLE_ID_HOLD.
        isUploading = true;
        completedUploads = 0;
        successfulUploads = 0;
        Context context = activity;
        String cachePath = context.getCacheDir() + File.separator;
        String holdPath = BitmapUtil.compressImage("file://" + personalGeneralHolder.getHoldPhotoPath(),
                cachePath + "personal.jpg", 1000, 0, 0);
        if (!"".equals(holdPath))
            personalGeneralHolder.setHoldPhotoPath(holdPath);
        // Uses the same cache file name, front.jpg, as the company front photo.
        String frontPath = BitmapUtil.compressImage("file://" + personalGeneralHolder.getFrontPhotoPath(),
                cachePath + "front.jpg",
                1000, 0, 0);
        if (!"".equals(frontPath))
            personalGeneralHolder.setFrontPhotoPath(frontPath);

        // Without a stored result, both photos are uploaded; with one, only those the holder
        // reports as not loaded.
        if (certifyResult == null || !personalGeneralHolder.isHoldLoaded()) {
            uploadImage(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploadResult(JsonObject data) {
                    int code = data.get("code").getAsInt();
                    if (code == 0) {
                        identityHoldUrl = getUploadedUrl(data);
                        successfulUploads++;
                    } else {
                        hideProgress(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            }, personalGeneralHolder.getHoldPhotoPath(), MSG_HANDLE_ID_HOLD);
        }

        if (certifyResult == null || !personalGeneralHolder.isFrontLoaded()) {
            uploadImage(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploadResult(JsonObject data) {
                    int code = data.get("code").getAsInt();
                    if (code == 0) {
                        identityFrontUrl = getUploadedUrl(data);
                        successfulUploads++;
                    } else {
                        hideProgress(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            }, personalGeneralHolder.getFrontPhotoPath(), MSG_HANDLE_ID_HOLD);
        }
    }

    private void queryPayResult() {
        // Asks the server for the certification pay state; it runs when the pay result broadcast
        // arrives.
        new ShopTask().redirectTeamCertification(activity,
                new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data, int statusCode) {
                        hideProgress(false);
                        if (data != null) {
                            if (data.has("response")) {
                                // Only response.pay_success true gives the success popup (2). A
                                // false flag, a missing response key, a null body or a request
                                // error all give the failure popup (3).
                                boolean paySuccess =
                                        data.get("response").getAsJsonObject()
                                                .get("pay_success").getAsBoolean();
                                if (paySuccess) {
                                    showResultPopup(2);
                                } else {
                                    showResultPopup(3);
                                }
                            } else {
                                showResultPopup(3);
                            }
                        } else {
                            showResultPopup(3);
                        }
                    }

                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);
                        showResultPopup(3);
                    }
                });
    }

    private void loadShopInfo() {
        new ShopTask().getShopInfo(activity,
                new BaseTaskCallback<ShopInfoEntity>() {

                    @Override
                    public void onResponse(ShopInfoEntity data, int statusCode) {
                        // If the shop is missing, contactMobile stays unset and the holders get no
                        // SMS info.
                        if (data != null && data.getShop() != null) {
                            StoreInfoItem shop = data.getShop();
                            contactMobile = shop.getContactMobile();
                            // Every holder gets the same mobile and scene key, which
                            // verifyCaptchaThenSubmit later uses to check the code.
                            companyHolder.setSmsCodeInfo(contactMobile, CERTIFY_KEY);
                            personalWeixinHolder.setSmsCodeInfo(contactMobile, CERTIFY_KEY);
                            personalGeneralHolder.setSmsCodeInfo(contactMobile, CERTIFY_KEY);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onStart(RequestApi requestApi) {
                        super.onStart(requestApi);
                    }
                });
    }

    /**
     * With a dialog showing, finishProgress closes it, and if showError is true the network
     * failure dialog opens once it is dismissed. With none showing, the base class hideProgress
     * runs instead.
     */
    private void hideProgress(boolean showError) {
        isUploading = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            if (showError) {
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtils.showThreeResDialog(getHostActivity(),
                                R.string.certify_team_certify_fail,
                                R.string.please_check_network_state, R.string.know, false);
                    }
                });
            }
            progressDialog.finishProgress();
        } else {
            hideProgress();
        }
    }

    private String toImagePath(String url) {
        String fileName = url;
        if (fileName.contains("?")) {
            fileName = fileName.split("\\?")[0];
            fileName = fileName.replace("http://", "").replace("https://", "");
            fileName = fileName.split("/")[1];
        }
        return fileName;
    }

    private void verifyCaptchaThenSubmit(String smsCode) {
        // Checks the SMS code for contactMobile under CERTIFY_KEY. The base progress is shown on
        // subscribe and hidden when the observable completes or fails.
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
                    public void onNext(Boolean aBoolean) {
                        // Only a TRUE result goes on; false or null stops without a message.
                        if (!Boolean.TRUE.equals(aBoolean)) {
                            return;
                        }
                        // Company and hand-held types submit at once when no photo is missing and
                        // upload first otherwise. The WeChat type shows the pay warning popup,
                        // whose button requests the prepay order.
                        switch (certifyType) {
                            case 2:
                                if (companyHolder.countMissingPhotos() == 0) {
                                    submitCertifyInfo();
                                } else {
                                    uploadCompanyImages();
                                }
                                break;
                            case 4:
                                showResultPopup(1);
                                break;
                            case 3:
                                if (personalGeneralHolder.getMissingPhotoCount() == 0) {
                                    submitCertifyInfo();
                                } else {
                                    uploadPersonalImages();
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void handleError(ErrorResponseException e) {
                        super.handleError(e);
                        // Shows the account error toast for the failed verification, in addition
                        // to the base handling.
                        AccountRequestErrorUtil.showErrorToast(activity, e);
                    }
                });
    }

    private YouzanPopupWindow popupWindow;

    private void showResultPopup(int situation) {
        // A new popup is built on every call and kept in popupWindow so the click listeners can
        // close it.
        popupWindow =
                new YouzanPopupWindow(activity, R.layout.popup_window_certify);
        TextView title = (TextView) popupWindow.findView(R.id.title);
        TextView content = (TextView) popupWindow.findView(R.id.content);
        View verticalLine = popupWindow.findView(R.id.vertical_line);
        TextView leftButton = (TextView) popupWindow.findView(R.id.left_button);
        TextView rightButton = (TextView) popupWindow.findView(R.id.right_button);

        // Situation 1 warns before WeChat pay, 2 reports a paid certification, and 3 reports a
        // failed payment. Any other value shows the layout as inflated, with no listeners.
        if (situation == 1) {
            title.setText(R.string.certify_popup_title_weixin_pay_warning);
            // The warning text is formatted with the name typed into the WeChat form.
            String contentText =
                    String.format(activity.getString(R.string.certify_popup_content_weixin_pay_content),
                            personalWeixinHolder.getName());
            content.setText(contentText);
            verticalLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setTextColor(activity.getResources().getColor(R.color.item_text));
            leftButton.setText(R.string.certify_popup_button_weixin_pay);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // Starts the prepay request, then closes the popup.
                    requestWeixinPrepay();
                    if (popupWindow != null) {
                        popupWindow.close();
                    }
                }
            });

        } else if (situation == 2) {
            title.setText(R.string.certify_popup_title_success);
            content.setText(R.string.certify_popup_content_success);
            verticalLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setTextColor(getResources().getColor(R.color.title_blue));
            leftButton.setText(R.string.confirm);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // Returns SUBMIT_REQUEST_CODE and finishes the activity, as a successful form
                    // submission does.
                    activity.setResult(SUBMIT_REQUEST_CODE);
                    activity.finish();
                    if (popupWindow != null) {
                        popupWindow.close();
                    }
                }
            });

        } else if (situation == 3) {
            title.setText(R.string.certify_popup_title_failed);
            String contentText =
                    String.format(activity.getString(R.string.certify_popup_content_failed),
                            personalWeixinHolder.getName());
            content.setText(contentText);
            verticalLine.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setTextColor(activity.getResources().getColor(R.color.title_blue));
            rightButton.setTextColor(activity.getResources().getColor(R.color.title_blue));
            leftButton.setText(R.string.certify_popup_left_button_failed);
            rightButton.setText(R.string.certify_popup_right_button_failed);

            // The left button only closes the popup; the right button retries the prepay request.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    if (popupWindow != null) {
                        popupWindow.close();
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    requestWeixinPrepay();
                    if (popupWindow != null) {
                        popupWindow.close();
                    }
                }
            });
        }

        // Shown centered over the activity's decor view.
        popupWindow.show(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void launchWeixinPay(JsonObject data) {
        // If the WeChat app is not installed, only a toast is shown and no request is sent.
        if (!ShareAction.isWxAppInstalled((Context) activity)) {
            ToastUtils.showResToast(activity,
                    R.string.wsc_shop_weixin_client_not_installed_msg);
        } else {
            if (data != null) {
                // Maps the server's prepay fields onto a PayReq. appId must match the id
                // registered on wxApi in onCreate, and packageValue is the fixed value that WeChat
                // app pay expects.
                WXPrePayItem prePayItem =
                        new Gson().fromJson(data,
                                WXPrePayItem.class);
                PayReq req = new PayReq();
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = prePayItem.getPartnerid();
                req.prepayId = prePayItem.getPrepayid();
                req.timeStamp = prePayItem.getTimestamp();
                req.nonceStr = prePayItem.getNoncestr();
                req.packageValue = "Sign=WXPay";
                req.sign = prePayItem.getSign();
                // No pay outcome is returned here; the screen next reacts when a PAYRESULT
                // broadcast reaches resultReceiver.
                wxApi.sendReq(req);
            } else {
                hideProgress(false);
                ToastUtils.showRequestFailedToast(activity);
            }
        }
    }

    private String getUploadedUrl(JsonObject json) {

        // Reads data.attachment_file from the upload response and percent-encodes it with
        // Uri.encode, so "a/b.jpg" becomes "a%2Fb.jpg". A missing data object or field throws.
        return Uri.encode(json.getAsJsonObject("data").get("attachment_file").getAsString());
    }

    private void uploadImage(
            final OrganizationLayoutHolder.UploadCallBack callBack, String filepath, final int msg) {
        // Each call creates a new progress dialog and replaces the field, so each upload in a
        // batch has its own dialog while progressDialog points to the last one.
        progressDialog = new RoundProgressDialog(activity);
        QiNiuService qiNiuService =
                new QiNiuService(activity)
                        .setProgressDialog(progressDialog)
                        .useCertifySource()
                        .addFilePath(filepath)
                        .setCallBack(new QiNiuCallBack() {

                            @Override
                            public void onUploadSuccess(JsonObject data,
                                                        int statusCode) {
                                // The result callback runs before the message is posted, so
                                // successfulUploads is already updated when MyHandler counts the
                                // completion.
                                callBack.onUploadResult(data);
                                handler.sendEmptyMessage(msg);
                            }

                            @Override
                            public void onTokenError(ErrorResponse errorResponse) {
                                super.onTokenError(errorResponse);
                                hideProgress(false);
                            }

                            @Override
                            public void onUploadError(ErrorResponse errorResponse) {
                                super.onUploadError(errorResponse);
                                // An upload error still posts the message, so the batch can reach
                                // its total and report failure.
                                handler.sendEmptyMessage(msg);
                                hideProgress(false);
                                ToastUtils
                                        .showRequestFailedToast(activity);
                            }

                            @Override
                            public void onNoToken(JsonObject data) {
                                super.onNoToken(data);
                                hideProgress(false);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });
        qiNiuService.start();
    }

    private void handleSubmitError(Exception e, JsonObject data) {
        // With no exception, a body that lacks response must carry error_response.msg, which is
        // shown in the failure dialog. With an exception, the generic network failure dialog is
        // shown instead.
        isUploading = false;
        if (e == null) {
            if (!data.has("response")) {
                String errmsg =
                        data.getAsJsonObject("error_response").get("msg").getAsString();
                DialogUtils.showTitleMessageResDialog(activity,
                        activity.getString(R.string.certify_team_certify_fail),
                        errmsg, R.string.know, false);
            }
        } else {
            DialogUtils.showThreeResDialog(getHostActivity(),
                    R.string.certify_team_certify_fail,
                    R.string.please_check_network_state, R.string.know, false);
        }
    }

    /**
     * Forwards each activity result to all three holders in turn, passing the request code, result
     * code and intent unchanged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        companyHolder.onPhotoResult(requestCode, resultCode, intent);
        personalWeixinHolder.onActivityResult(requestCode, resultCode, intent);
        personalGeneralHolder.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Any broadcast that matches the PAYRESULT filter starts a server query; the intent's contents
     * are not read.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryPayResult();
        }
    };
}
