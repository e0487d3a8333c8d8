/*
 * Runs a team certification screen with personal, company and public organization tabs. Each tab
 * has its own view holder, and the selected type code lives in mCertType (4, 2 or 10). On creation
 * it reads any existing certification detail from the host activity, then loads the certification
 * state, the team-name check code and shop info; the root view stays invisible until
 * updateCertifyView has a check code to act on. Organization tabs verify an SMS captcha, upload
 * missing photos through QiNiuService with MyHandler counting the results, and then submit. The
 * personal tab verifies the captcha, requests a prepay order and launches WeChat pay, whose
 * outcome arrives by local broadcast and is rechecked on the server, while isSubmitWaiting blocks
 * resubmission and tab changes across all these paths.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.business.team.entity.CertificationResult;
import com.dornevik.kdt.business.team.entity.PersonalWeixinCertResult;
import com.dornevik.kdt.business.team.entity.ShopInfoEntity;
import com.dornevik.kdt.business.team.entity.StoreInfoItem;
import com.dornevik.kdt.business.team.entity.WXPrePayItem;
import com.dornevik.kdt.business.team.event.CertifyResultEvent;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.CertificationResponse;
import com.dornevik.kdt.business.team.remote.response.PersonalWeixinCertResponse;
import com.dornevik.kdt.business.team.task.RequestParam;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.business.team.viewholder.CertifyCompanyHolder;
import com.dornevik.kdt.business.team.viewholder.CertifyOfficialHolder;
import com.dornevik.kdt.business.team.viewholder.CertifyPersonalHolder;
import com.dornevik.kdt.business.team.viewholder.CertifyPublicHolder;
import com.dornevik.kdt.business.team.viewholder.OrganizationLayoutHolder;
import com.dornevik.kdt.core.bus.RxBus;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.AccountRequestErrorUtil;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack;
import com.dornevik.kdt.medium.module.qiniu.QiNiuService;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.mobile.zui.progress.RoundProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * The same instance is registered on the three tab buttons and on the submit, personal-info and
 * rename views in initView, so each callback picks its branch by comparing the incoming view
 * against the held references.
 */
public class CertifyTeamFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Tab buttons; onCheckedChanged compares the changed view against these three to choose which
     * holder layout is visible and which type code goes into mCertType.
     */
    private RadioButton mTeamTypePersonal;
    private RadioButton mTeamTypeCompany;
    private RadioButton mTeamTypePublic;

    /**
     * One holder per layout; the official holder shows the team-name check result and the rename
     * button rather than a submittable form.
     */
    private CertifyPersonalHolder mPersonalHolder;
    private CertifyCompanyHolder mCompanyHolder;
    private CertifyOfficialHolder mOfficialHolder;
    private CertifyPublicHolder mPublicHolder;

    private ViewGroup mUpgradeTipsContainer;
    private TextView mUpgradeTipsTitle;

    private ShopService mShopService;

    private long mAccountId;
    private long mShopId;
    private String mMobile;

    /**
     * Most recent result popup, kept so that its own button handlers and the success flow can
     * dismiss it.
     */
    private YouzanPopupWindow mPopupWindow;
    /**
     * Result of the team-name check; it stays null until loadCertifyResult succeeds, and
     * updateCertifyView returns at once while it is null.
     */
    private Integer mOfficialCode;

    /**
     * Identity values taken either from the detail model or from the personal form just before an
     * order request is sent.
     */
    private String mIdCardName;
    private String mIdCardNo;

    private RoundProgressDialog mProgressDialog;

    // 其他七牛链接
    private String businessLicenseUri = ""; // 企业营业执照图片链接
    private String idCardFrontUri = ""; //企业法人身份证正面图片链接
    private String idCardBackUri = ""; //企业法人身份证反面图片链接

    // 页面入口编号，为 1 时隐藏个人认证
    private int mEntryMode;

    /**
     * Team name used for the name check and for the rename screen; it comes from setTeamName, a
     * rename result, or the shop name when it is still empty.
     */
    private String mTeamName;
    private String mPendingText = "";
    private String mUnusedText = "";

    /**
     * Selected type code: 4 personal, 2 company, 10 public, set by onCheckedChanged from the
     * checked tab; it starts at 4 so the personal flow is the default.
     */
    private int mCertType = 4;

    /**
     * Existing certification detail read from the host activity in onCreate; it may be null on a
     * first certification, in which case uploadPhotos creates an empty one to hold the uploaded
     * links.
     */
    private CertificationDetailModel mCertificationDetail;

    private IWXAPI mWXApi = null;

    /**
     * App id passed to registerApp and written into the PayReq built in startWxPay.
     */
    private String mWXAppID = "YOUR_WX_APP_ID";

    /**
     * Certification state string, set through newInstance or parsed in loadCertifyInfo; an empty
     * value makes initView fetch it from the server.
     */
    private String mCertifyState = "";

    // 操作防抖
    private boolean isPayWait = false;
    /**
     * Set from the start of an upload or submit until success or error handling clears it; onClick
     * ignores submit clicks and onCheckedChanged restores the current tab while it is true.
     */
    private boolean isSubmitWaiting = false;

    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Binds to the looper of the thread that constructs the fragment, so upload results are
     * counted there. The weak reference lets the fragment be collected while messages are queued,
     * and messages that arrive for a collected fragment are dropped.
     */
    static class MyHandler extends Handler {
        private final WeakReference<CertifyTeamFragment> mFragmentContainer;

        MyHandler(CertifyTeamFragment fragmentContainer) {
            mFragmentContainer = new WeakReference<>(fragmentContainer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CertifyTeamFragment parent = mFragmentContainer.get();
            if (parent != null) {
                switch (msg.what) {
                    // Message 11 arrives once per finished company photo upload, successful or
                    // not. Example: with 3 missing photos, the third message brings the done count
                    // to 3; if all three callbacks raised the success count, the form is
                    // submitted, otherwise submitting is unblocked and the failure dialog shows.
                    case 11: {
                        ++parent.mUploadDoneCount;

                        // The target is read from the holder on every message, so nothing happens
                        // until the done count reaches exactly this number.
                        int missingPhotoCount = parent.mCompanyHolder.countMissingPhotos();
                        // 图片全部上传完成
                        if (parent.mUploadDoneCount == missingPhotoCount) {
                            if (parent.mUploadSuccessedCount == missingPhotoCount) {
                                parent.submitOrganization(parent.mCompanyHolder);
                            } else {
                                parent.isSubmitWaiting = false;
                                DialogUtils.showThreeResDialog(parent.activity,
                                        R.string.certify_team_certify_fail,
                                        R.string.please_check_network_state, R.string.know,
                                        false);
                            }
                        }
                    }
                    break;
                    // Same completion check for the public organization tab, using the public
                    // holder's missing-image count as the target.
                    case 12:
                        ++parent.mUploadDoneCount;
                        int missingPhotoCount = parent.mPublicHolder.countMissingImages();
                        // 图片全部上传完成
                        if (parent.mUploadDoneCount == missingPhotoCount) {
                            if (parent.mUploadSuccessedCount == missingPhotoCount) {
                                parent.submitOrganization(parent.mPublicHolder);
                            } else {
                                parent.isSubmitWaiting = false;
                                DialogUtils.showThreeResDialog(parent.activity, R.string.certify_team_certify_fail,
                                        R.string.please_check_network_state, R.string.know, false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 支付结果接收
     */
    private final BroadcastReceiver mPayResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("pay_result", 3);
            CertifyTeamFragment.this.hideProgress();
            checkPayResult();
        }
    };
    private LocalBroadcastManager mBroadcastManager;
    /**
     * Counters reset by uploadPhotos: the done count rises for every completion message, and the
     * success count only for uploads whose response code was 0; MyHandler compares both against
     * the holder's missing count.
     */
    private int mUploadDoneCount;
    private int mUploadSuccessedCount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 在activity的Created或者更靠后的生命周期可以获取到正确的上下文
        mBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Pairs with the unregister in onDestroyView; the action string must match the one the pay
        // result sender broadcasts, or checkPayResult is never reached.
        mBroadcastManager.registerReceiver(mPayResultReceiver, new IntentFilter(
                "com.dornevik.kdt.activity.team.ui.CertifyTeamFragment.PAYRESULT"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three holders get every result before this method handles its own request codes 5
        // and 0.
        mPersonalHolder.onActivityResult(requestCode, resultCode, data);
        mCompanyHolder.onPhotoResult(requestCode, resultCode, data);
        mPublicHolder.handleActivityResult(requestCode, resultCode, data);
        // Code 5 is the request started for CertifyPersonalActivity in onClick; on success the
        // host returns result 6, listeners are notified and the screen closes.
        if (5 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(6);
                postCertifyResult();
                activity.finish();
            }
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            final String value = data.getStringExtra("value");
            if (!TextUtils.isEmpty(value)) {
                mTeamName = value;
                persistTeamName();

                // isFailed is true only when no detail model exists, so a failed state that has a
                // detail still reloads the check code instead of closing.
                boolean isWorking = "CERTIFICATION_WORKING".equals(mCertifyState);
                boolean isFailed = (null == mCertificationDetail)
                        && CertificationResult.isCertificationFailed(mCertifyState);
                // 如果在之前的状态下认证中或认证失败，则当前页面执行了重命名后续会被销毁，不需要再次加载数据
                if (isWorking || isFailed) {
                    getActivity().finish();
                } else {
                    loadCertifyResult();
                }
            }
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AutoTrackHelper.trackViewOnClick(buttonView);
        // While a submit is in flight any new check is undone, and the tab matching mCertType is
        // restored: 2 company, 10 public, anything else personal.
        if (isSubmitWaiting) {
            if (isChecked) {
                final RadioButton current = (2 == mCertType) ? mTeamTypeCompany
                        : ((10 == mCertType) ? mTeamTypePublic : mTeamTypePersonal);
                if (buttonView != current) {
                    buttonView.setChecked(false);
                    // The radio group unchecks the current tab after this listener returns, so it
                    // is checked again afterwards.
                    buttonView.post(new Runnable() {
                        @Override
                        public void run() {
                            current.setChecked(true);
                        }
                    });
                }
            }
            return;
        }

        // Only the newly checked button acts; the uncheck callback of the previous button matches
        // none of the branches.
        if ((buttonView == mTeamTypePersonal) && isChecked) {
            mPersonalHolder.personalLayout.setVisibility(View.VISIBLE);
            mCompanyHolder.licenseLayout.setVisibility(View.GONE);
            mOfficialHolder.certifyLayout.setVisibility(View.GONE);
            mPublicHolder.typeLayout.setVisibility(View.GONE);
            // 默认展示微信支付页面
            mCertType = 4;
        } else if ((buttonView == mTeamTypeCompany) && isChecked) {
            mPersonalHolder.personalLayout.setVisibility(View.GONE);
            mCompanyHolder.licenseLayout.setVisibility(View.VISIBLE);
            mOfficialHolder.certifyLayout.setVisibility(View.GONE);
            mPublicHolder.typeLayout.setVisibility(View.GONE);
            mCertType = 2;
        } else if ((buttonView == mTeamTypePublic) && isChecked) {
            mPersonalHolder.personalLayout.setVisibility(View.GONE);
            mCompanyHolder.licenseLayout.setVisibility(View.GONE);
            mOfficialHolder.certifyLayout.setVisibility(View.GONE);
            mPublicHolder.typeLayout.setVisibility(View.VISIBLE);
            mCertType = 10;
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        // One branch serves all three submit buttons; which form is validated is decided by
        // mCertType in submitIfValid, not by the button that was clicked.
        if (view == mPersonalHolder.weixinHolder.submitButton
                || view == mCompanyHolder.submitButton
                || view == mPublicHolder.submitButton) {
            if (!isSubmitWaiting) {
                submitIfValid();
            }
        } else if (view == mPersonalHolder.weixinHolder.infoTitleText) {
            Intent intent = new Intent(activity, CertifyPersonalActivity.class);
            intent.putExtra("mobile_num", mMobile);
            activity.startActivityForResult(intent, 5);
        } else if (view == mOfficialHolder.renameButton) {
            // Rename needs a known team name to prefill the editor; the edited value returns as
            // request code 0.
            if (!TextUtils.isEmpty(mTeamName)) {
                Intent intent = new Intent(getContext(), TeamNameEditActivity.class);
                intent.putExtra("title", getString(R.string.team_name));
                intent.putExtra("value", mTeamName);
                intent.putExtra("value_type", 0);
                startActivityForResult(intent, 0);
            } else {
                ToastUtils.showDataFailedToast(getActivity());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both ids are read once, when the fragment is created.
        mAccountId = AccountsManager.getAdminId();
        mShopId = ShopManager.getKdtId();

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWXApi = WXAPIFactory.createWXAPI(getActivity(), null);

        // The host must be CertifyTeamActivity, because the detail model is read from it through a
        // cast just below.
        mShopService = CarmenServiceFactory.createService(ShopService.class);

        // 当页面正常初始化时，从前一个页面获取 CertificationDetailModel
        mCertificationDetail = ((CertifyTeamActivity) getActivity()).mCertificationDetailModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_certify_page, container, false);

        mUpgradeTipsContainer = (ViewGroup)root.findViewById(R.id.certification_upgrade_tips_container);
        mUpgradeTipsTitle = (TextView)mUpgradeTipsContainer.findViewById(R.id.certification_upgrade_tips);
        mTeamTypePersonal = (RadioButton) root.findViewById(R.id.certify_team_personal);
        mTeamTypeCompany = (RadioButton) root.findViewById(R.id.certify_team_company);
        mTeamTypePublic = (RadioButton) root.findViewById(R.id.certify_team_public);

        // The holder is told whether the state passed in through newInstance is a failed one; a
        // state loaded later by loadCertifyInfo does not reach this constructor.
        mPersonalHolder = new CertifyPersonalHolder(activity, CertificationResult.isCertificationFailed(mCertifyState));
        mPersonalHolder.bindViews(root);
        mPersonalHolder.weixinHolder.smsCodeView.setup();

        mCompanyHolder = new CertifyCompanyHolder(activity);
        mCompanyHolder.bindViews(root);
        mCompanyHolder.smsCodeView.setup();

        mOfficialHolder = new CertifyOfficialHolder(activity);
        mOfficialHolder.bindViews(root);

        mPublicHolder = new CertifyPublicHolder(activity);
        mPublicHolder.bindViews(root);
        mPublicHolder.smsCodeView.setup();

        // 入口编号为 1 时隐藏个人认证
        if (mEntryMode == 1) {
            mTeamTypePersonal.setVisibility(View.GONE);
            // With the personal tab hidden, the company button becomes the left end of the row, so
            // it switches to the left-edge background.
            mTeamTypeCompany.setBackgroundResource(R.drawable.certify_team_left_button);
        } else {
            mTeamTypePersonal.setVisibility(View.VISIBLE);
            mTeamTypeCompany.setBackgroundResource(R.drawable.certify_team_middle_button);
        }

        // Kept invisible until updateCertifyView runs with a non-null check code, so the tabs are
        // not shown in a half-loaded state.
        root.setVisibility(View.INVISIBLE);

        // Listeners are attached in initView before selectCertType checks buttons, so those
        // programmatic checks run onCheckedChanged and set the layout visibility and mCertType.
        initView();
        selectCertType();

        // 将该app注册到微信
        mWXApi.registerApp(mWXAppID);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes registerApp from onCreateView and the receiver registration from
        // onActivityCreated.
        mWXApi.unregisterApp();
        mBroadcastManager.unregisterReceiver(mPayResultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from WeChat after a pay request lands here; the progress is hidden even if
        // no pay broadcast has arrived yet.
        if (isPayWait) {
            hideProgress();
            isPayWait = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * 微信重新支付
     */
    private void retryCertify() {
        // Reads the identity fields from the personal form rather than from the detail model, asks
        // the server for a new order, and starts payment with the returned response object.
        mIdCardName = mPersonalHolder.weixinHolder.getName();
        mIdCardNo = mPersonalHolder.weixinHolder.getIdNum();
        int idCardType = mPersonalHolder.weixinHolder.getCardType();
        HashMap<String, String> params = RequestParam.buildIdentityHoldParams(mCertType,
                "", "", idCardType, mIdCardNo, mIdCardName);
        ShopTask task = new ShopTask();
        task.postTeamCertification(activity, params, new BaseTaskCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response, int CallbackId) {
                // No payment starts when the reply lacks a response object, but the progress is
                // still hidden in onFinish.
                if ((null != response) && response.has("response")) {
                    JsonObject reserveOrderResponse = response.get("response").getAsJsonObject();
                    startWxPay(reserveOrderResponse);
                }
            }

            @Override
            public void onFinish() {
                hideProgress();
            }
        });
    }

    /**
     * 获取认证信息。
     */
    private void loadCertifyResult() {
        // The check returns an integer code stored in mOfficialCode; updateCertifyView uses it to
        // decide whether official certification is required.
        if (!TextUtils.isEmpty(mTeamName)) {
            String teamName = mTeamName;
            ShopTask task = new ShopTask();
            task.checkTeamNameReturnCode(activity, teamName, new BaseTaskCallback<Integer>() {
                @Override
                public void onResponse(Integer response, int CallbackId) {
                    mOfficialCode = response;
                    updateCertifyView();
                }

                @Override
                public void onStart(RequestApi task) {
                    CertifyTeamFragment.this.showProgress();
                }

                @Override
                public void onFinish() {
                    hideProgress();
                }
            });
        } else {
            ToastUtils.showDataFailedToast(activity);
        }
    }

    /**
     * 判断输入是否合法，合法时校验验证码并提交
     */
    private void submitIfValid() {
        // Each branch validates only the form for the selected type; any other type code does
        // nothing.
        if (2 == mCertType) {
            if (mCompanyHolder.validateInput()) {
                verifyCaptchaAndSubmit();
            }
        } else if (4 == mCertType) {
            if (mPersonalHolder.weixinHolder.validateInput()) {
                verifyCaptchaAndSubmit();
            }
        } else if (10 == mCertType) {
            if (mPublicHolder.validateInput()) {
                verifyCaptchaAndSubmit();
            }
        }
    }

    private void checkPayResult() {
        // 再次请求接口确认支付是否成功
        ShopTask task = new ShopTask();
        // A request or API error, a missing response, or pay_success false all lead to the failure
        // popup with its retry button; only a true pay_success shows the success popup.
        task.redirectTeamCertification(activity, new BaseTaskCallback<JsonObject>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                showResultPopup(3);
            }

            @Override
            public void onResponse(JsonObject response, int CallbackId) {
                if (null != response) {
                    if (response.has("response")) {
                        JsonObject object = response.get("response").getAsJsonObject();
                        boolean isPaySuccess = object.get("pay_success").getAsBoolean();
                        if (isPaySuccess) {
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
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                showResultPopup(3);
            }
        });
    }

    /**
     * 获取店铺信息
     */
    private void loadShopInfo() {
        ShopTask task = new ShopTask();
        task.getShopInfo(activity, new BaseTaskCallback<ShopInfoEntity>() {
            @Override
            public void onResponse(ShopInfoEntity shopInfoEntity, int CallbackId) {
                // The contact mobile feeds all three SMS views with the same scene key that
                // verifyCaptchaAndSubmit checks against.
                if ((null != shopInfoEntity) && (null != shopInfoEntity.getShop())) {
                    StoreInfoItem storeInfoItem = shopInfoEntity.getShop();
                    mMobile = storeInfoItem.getContactMobile();

                    mCompanyHolder.setSmsCodeInfo(mMobile, "certificate_team_captcha");
                    mPersonalHolder.weixinHolder.setSmsCodeInfo(mMobile, "certificate_team_captcha");
                    mPublicHolder.setSmsCodeParams(mMobile, "certificate_team_captcha");

                    // 若当前还没有团队名称，则使用店铺名称并加载认证信息
                    if (!hasTeamName()) {
                        mTeamName = storeInfoItem.getName();
                        loadCertifyResult();
                    }
                }
            }
        });
    }

    /**
     * 提交企业或公社过程中发生错误。
     *
     * @param showDialog 是否显示三选项弹框
     */
    private void handleSubmitError(final boolean showDialog) {
        // Unblocks submitting first. If the progress dialog is up, it is finished, and when asked,
        // the failure dialog waits for its dismissal so the two do not overlap; otherwise the
        // plain progress is hidden.
        isSubmitWaiting = false;
        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
            if (showDialog) {
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogUtils.showThreeResDialog(getHostActivity2(),
                                R.string.certify_team_certify_fail,
                                R.string.please_check_network_state, R.string.know, false);
                    }
                });
            }
            mProgressDialog.finishProgress();
        } else {
            hideProgress();
        }
    }

    private void initView() {
        mTeamTypePersonal.setOnCheckedChangeListener(this);
        mTeamTypeCompany.setOnCheckedChangeListener(this);
        mTeamTypePublic.setOnCheckedChangeListener(this);

        mCompanyHolder.setSubmitListener(this);
        mPersonalHolder.setSubmitListener(this);
        mOfficialHolder.setRenameListener(this);
        mPublicHolder.setSubmitListener(this);

        if (TextUtils.isEmpty(mCertifyState)) {
            // 若未从详情页传入认证状态，则不确定当前 tab 显示哪个类型的认证页面。所以先获取认证状态信息。
            // 若从详情页传入了认证状态，则根据认证状态信息显示对应的认证页面，此处无需获取认证状态信息。
            loadCertifyInfo();
        }

        // Both loads may reach updateCertifyView; the state load returns early there until the
        // check code exists, so the final view is drawn once both have arrived.
        if (hasTeamName()) {
            loadCertifyResult();
        }

        // 获取店铺信息，在没有团队名称时使用店铺名称。
        loadShopInfo();
    }

    /**
     * The success dialog's button opens team management and closes this screen; when the progress
     * dialog is still animating, the dialog waits for its dismissal.
     */
    private void showSubmitSuccess() {
        isSubmitWaiting = false;

        // 如果进度条仍在显示，等它消失后再弹出成功提示，否则直接弹出
        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogUtils.showResTitleMessageDialog(activity,
                            R.string.certify_dialog_request_suceess_title,
                            activity.getString(R.string.certify_dialog_request_suceess_msg),
                            R.string.know,
                            new DialogUtils.OnClickListener() {
                                @Override
                                public void onAction() {
                                    startActivity(new Intent(getActivity(), TeamManagementActivity.class));
                                    activity.finish();
                                }
                            }, false);
                }
            });
            mProgressDialog.finishProgress();
        } else {
            hideProgress();
            DialogUtils.showResTitleMessageDialog(activity,
                    R.string.certify_dialog_request_suceess_title,
                    activity.getString(R.string.certify_dialog_request_suceess_msg),
                    R.string.know,
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            startActivity(new Intent(getActivity(), TeamManagementActivity.class));
                            activity.finish();
                        }
                    }, false);
        }
    }

    /**
     * 在选中企业类型的tab时，填充已经获取到的企业认证信息。若未获取到，则空置。
     */
    private void fillCompanyForm() {
        // Besides showing the photos, stores the keys extracted from their URLs in the upload link
        // fields.
        if (null != mCertificationDetail && mCertificationDetail.certType == 2) {
            mCompanyHolder.showLicensePhoto(mCertificationDetail.businessLicensePhotoUri);
            mCompanyHolder.showIdCardBackPhoto(mCertificationDetail.idCardBackPhotoUri);
            mCompanyHolder.showIdCardFrontPhoto(mCertificationDetail.idCardFrontPhotoUri);
            mCompanyHolder.setCompanyName(mCertificationDetail.companyName);
            mCompanyHolder.setLegalEntityName(mCertificationDetail.idCardName);
            idCardBackUri = extractPhotoKey(mCertificationDetail.idCardBackPhotoUri);
            businessLicenseUri = extractPhotoKey(mCertificationDetail.businessLicensePhotoUri);
            idCardFrontUri = extractPhotoKey(mCertificationDetail.idCardFrontPhotoUri);
        }
    }

    /**
     * 在选中个人类型的tab时，填充已经获取到的个人认证信息。若未获取到，则空置。
     */
    private void fillPersonalForm() {
        // Only type 4 details prefill the personal form; other types leave it as it is.
        if (null != mCertificationDetail && mCertificationDetail.certType == 4) {
            mPersonalHolder.weixinHolder.setName(mCertificationDetail.idCardName);
            mPersonalHolder.weixinHolder.setIdNum(mCertificationDetail.idCardNo);
            mPersonalHolder.weixinHolder.setCardTypeValue(mCertificationDetail.idCardType);
        }
    }

    /**
     * Checks the tab for the detail's type; with entry mode 1 the personal tab is hidden, so types
     * 3 and 4 fall back to the company tab and company form.
     */
    private void selectCertType() {
        if (null != mCertificationDetail) {
            switch (mCertificationDetail.certType) {
                case 2:
                    mTeamTypePersonal.setChecked(false);
                    mTeamTypeCompany.setChecked(true);
                    mTeamTypePublic.setChecked(false);
                    mCompanyHolder.fillCertification(mCertificationDetail);
                    break;
                case 3:
                case 4:
                    if (mEntryMode != 1) {
                        mTeamTypePersonal.setChecked(true);
                        mTeamTypeCompany.setChecked(false);
                        mTeamTypePublic.setChecked(false);
                        mPersonalHolder.showCertifyDetail(mCertificationDetail);
                    } else {
                        mTeamTypePersonal.setChecked(false);
                        mTeamTypeCompany.setChecked(true);
                        mTeamTypePublic.setChecked(false);
                        mCompanyHolder.fillCertification(mCertificationDetail);
                    }
                    break;
                case 10:
                    mTeamTypePersonal.setChecked(false);
                    mTeamTypeCompany.setChecked(false);
                    mTeamTypePublic.setChecked(true);
                    mPublicHolder.showCertification(mCertificationDetail);
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 加载页面时调用此方法来获取团队认证状态信息。
     * 如果应用从详情页进入认证系统，则会直接传入团队认证状态信息，此时，无需调用此方法来获取数据。
     */
    private void loadCertifyInfo() {
        ShopTask task = new ShopTask();
        task.getShopCertInfo(activity, new BaseTaskCallback<JsonObject>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                ToastUtils.showRequestFailedToast(activity);
            }

            @Override
            public void onResponse(JsonObject response, int CallbackId) {
                // Skips all handling once the fragment has lost its host activity.
                if (getActivity() == null) {
                    return;
                }
                if (!response.has("response")) {
                    ToastUtils.showRequestFailedToast(activity);
                    return;
                }
                Gson gson = new Gson();
                // The expected shape is response.certificationinfo holding an array of arrays of
                // action models.
                JsonArray certificateinfo = response.get("response").getAsJsonObject().get("certificationinfo").getAsJsonArray();
                if (certificateinfo == null) {
                    ToastUtils.showRequestFailedToast(activity);
                    return;
                }
                for (int i = 0; i < certificateinfo.size(); i++) {
                    JsonArray teamInfoArray = certificateinfo.get(i).getAsJsonArray();
                    if (teamInfoArray != null) {
                        for (int j = 0; j < teamInfoArray.size(); j++) {
                            ServerActionModel model = gson.fromJson(teamInfoArray.get(j), ServerActionModel.class);
                            // toolType is split on colons and the first two parts are used; for
                            // example, "goto_native:CERTIFICATION_WORKING" gives the action
                            // goto_native and the state CERTIFICATION_WORKING. The first valid
                            // goto_native state ends the scan; if none matches, a failure toast
                            // shows.
                            String[] tools = model.getToolType().split(":");
                            String action = tools[0];
                            String state = tools.length > 1 ? tools[1] : null;
                            if ("goto_native".equals(action)
                                    && CertificationResult.isValidCertificationState(state)) {
                                mCertifyState = state;
                                updateCertifyView();
                                return;
                            }
                        }
                    }
                }
                ToastUtils.showRequestFailedToast(activity);
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);
                ToastUtils.showRequestFailedToast(activity);
            }
        });
    }

    /**
     * 根据认证状态更新认证页面。在当前 tab 加载认证数据之后刷新认证页面，以显示认证状态。
     */
    private void updateCertifyView() {
        // Waits for the team-name check code; loadCertifyResult calls back here once it arrives.
        if (mOfficialCode == null) {
            return;
        }
        // Resets the selector, the upgrade tips and the official state so each call starts hidden
        // before one branch shows its part.
        mPersonalHolder.setSelectorVisible(false);
        mUpgradeTipsContainer.setVisibility(View.GONE);
        mOfficialHolder.updateCertifyState(false, null);

        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }

        // When the code requires official certification, only the official layout is updated and
        // the tabs stay as they are.
        if (CertificationResult.needOfficialCertify(mOfficialCode)) {
            mOfficialHolder.updateCertifyState(true, CertificationResult.toOfficialName(activity, mOfficialCode));
        } else {
            if (mCertificationDetail != null) {
                mPersonalHolder.setSelectorVisible(true);
                // With a detail, the tab follows its type: 2 company; 3 and 4 personal with the
                // general or fast radio, unless entry mode 1 forces company; 6 to 9 public.
                switch (mCertificationDetail.certType) {
                    case 2:
                        fillCompanyForm();
                        mTeamTypeCompany.setChecked(true);
                        break;
                    case 3:
                        if (mEntryMode != 1) {
                            mPersonalHolder.generalRadio.setChecked(true);
                            mTeamTypePersonal.setChecked(true);
                        } else {
                            mTeamTypeCompany.setChecked(true);
                        }
                        break;
                    case 4:
                        if (mEntryMode != 1) {
                            fillPersonalForm();
                            mPersonalHolder.fastRadio.setChecked(true);
                            mTeamTypePersonal.setChecked(true);
                        } else {
                            mTeamTypeCompany.setChecked(true);
                        }
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        mTeamTypePublic.setChecked(true);
                        break;
                    default:
                        break;
                }
            } else if (!TextUtils.isEmpty(mCertifyState)) {
                if (CertificationResult.isCertified(mCertifyState)) {
                    if ("CERTIFICATION_COMPANY".equals(mCertifyState)) {
                        mUpgradeTipsTitle.setText(activity.getString(
                                R.string.certification_upgrade_tips, activity.getString(R.string.certify_team_type_company)));
                    } else if ("CERTIFICATION_PERSON".equals(mCertifyState)) {
                        mUpgradeTipsTitle.setText(activity.getString(
                                R.string.certification_upgrade_tips, activity.getString(R.string.certify_team_type_personal)));
                    } else {
                        mUpgradeTipsTitle.setText(activity.getString(
                                R.string.certification_upgrade_tips, activity.getString(R.string.certify_team_type_official)));
                    }
                    mUpgradeTipsContainer.setVisibility(View.VISIBLE);
                } else {
                    mTeamTypeCompany.setChecked(true);
                }
            }
        }
    }

    /**
     * 显示认证弹窗。
     *
     * @param type 1：微信支付确认，2：认证成功，3：认证失败
     */
    private void showResultPopup(int type) {
        // A new popup is built on every call, replacing the reference held in mPopupWindow.
        mPopupWindow = new YouzanPopupWindow(activity, R.layout.popup_window_certify);
        TextView titleText = (TextView) mPopupWindow.findView(R.id.title);
        TextView contentText = (TextView) mPopupWindow.findView(R.id.content);
        View verticalLine = mPopupWindow.findView(R.id.vertical_line);
        TextView leftButton = (TextView) mPopupWindow.findView(R.id.left_button);
        TextView rightButton = (TextView) mPopupWindow.findView(R.id.right_button);

        if (type == 1) {
            titleText.setText(R.string.certify_popup_title_weixin_pay_warning);
            contentText.setText(String.format(getString(R.string.certify_popup_content_weixin_pay_content), mPersonalHolder.weixinHolder.getName()));
            verticalLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setTextColor(activity.getResources().getColor(R.color.item_text));
            leftButton.setText(R.string.certify_popup_button_weixin_pay);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    // Type 4 sends a fresh personal order request built from the identity data;
                    // other types use retryCertify's order request.
                    if (4 == mCertType) {
                        submitPersonalWeixinCert();
                    } else {
                        retryCertify();
                    }

                    if (null != mPopupWindow) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        } else if (type == 2) {
            titleText.setText(R.string.certify_popup_title_success);
            contentText.setText(R.string.certify_popup_content_success);
            verticalLine.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            leftButton.setTextColor(activity.getResources().getColor(R.color.title_blue));
            leftButton.setText(R.string.confirm);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    if (null != mPopupWindow) {
                        // The dismiss listener is cleared before dismissing, so setting the
                        // result, posting and finishing happen once here rather than again in the
                        // listener.
                        mPopupWindow.setOnDismissListener((PopupWindow.OnDismissListener) null);
                        mPopupWindow.dismiss();
                    }
                    if (CertificationResult.isCertificationFailed(mCertifyState)) {
                        activity.setResult(204);
                    }
                    postCertifyResult();
                    activity.finish();
                }
            });
        } else if (type == 3) {
            titleText.setText(R.string.certify_popup_title_failed);
            contentText.setText(String.format(getString(R.string.certify_popup_content_failed), mPersonalHolder.weixinHolder.getName()));
            verticalLine.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setTextColor(activity.getResources().getColor(R.color.title_blue));
            rightButton.setTextColor(activity.getResources().getColor(R.color.title_blue));
            leftButton.setText(R.string.certify_popup_left_button_failed);
            rightButton.setText(R.string.certify_popup_right_button_failed);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    if (null != mPopupWindow) {
                        mPopupWindow.dismiss();
                    }
                }
            });

            // Retry requests a new order using the current personal form values, then closes the
            // popup.
            rightButton.setOnClickListener(new View.OnClickListener() {
                @AutoTrackInstrumented
                @Override
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    retryCertify();
                    if (null != mPopupWindow) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        }

        mPopupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The dismiss listener is attached only for the success popup. Once attached, closing the
        // popup by back or outside touch sets the result, posts the event and finishes the
        // activity; the button clears it and does the same itself.
        if (type == 2) {
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (CertificationResult.isCertificationFailed(mCertifyState)) {
                        activity.setResult(204);
                    }
                    postCertifyResult();
                    activity.finish();
                }
            });
        }
    }

    /**
     * Only the certification state is set here; team name and entry mode come through their
     * setters, and entry mode must be set before onCreateView reads it.
     */
    public static CertifyTeamFragment newInstance(String certifyState) {
        CertifyTeamFragment instance = new CertifyTeamFragment();
        instance.setCertifyState(certifyState);
        return instance;
    }

    private String extractPhotoKey(String uri) {
        if (uri.contains("?")) {
            return uri.split("\\?")[0].replace("http://", "").replace("https://", "").split("/")[1];
        } else {
            return uri;
        }
    }

    // 从详情页传递认证状态信息
    private void setCertifyState(String certifyState) {
        mCertifyState = certifyState;
    }

    /**
     * Lets the host check whether a photo upload or a submit is still running.
     */
    public boolean isSubmitting() {
        return isSubmitWaiting;
    }

    // 从详情页/企业标识传递团队名称
    public void setTeamName(String teamName) {
        mTeamName = teamName;
    }

    /**
     * 压缩并上传需要更新的证件图片
     *
     * @param holder 被调用的 Holder
     */
    private void uploadPhotos(final OrganizationLayoutHolder holder) {
        // Set before compression so clicks during the slow work are blocked; the counters are
        // reset for the handler's completion check.
        isSubmitWaiting = true;
        mUploadDoneCount = 0;
        mUploadSuccessedCount = 0;

        // Each photo is compressed into a fixed file in the cache directory; an empty result keeps
        // the holder's original path.
        String companyLicenseUri = BitmapUtil.compressImage("file://" + holder.getLicensePhotoPath(),
                activity.getCacheDir() + File.separator + "licence.jpg", 1000, 0, 0);
        if (!"".equals(companyLicenseUri)) {
            holder.setLicensePhotoPath(companyLicenseUri);
        }

        String idCardFrontPhotoUri = BitmapUtil.compressImage("file://" + holder.getIdCardFrontPath(),
                activity.getCacheDir() + File.separator + "front.jpg", 1000, 0, 0);
        if (!"".equals(idCardFrontPhotoUri)) {
            holder.setIdCardFrontPath(idCardFrontPhotoUri);
        }

        String idCardBackPhotoUri = BitmapUtil.compressImage("file://" + holder.getIdCardBackPath(),
                activity.getCacheDir() + File.separator + "back.jpg", 1000, 0, 0);
        if (!"".equals(idCardBackPhotoUri)) {
            holder.setIdCardBackPath(idCardBackPhotoUri);
        }

        List<String> paths = new ArrayList<>();
        List<OrganizationLayoutHolder.UploadCallBack> callBacks = new ArrayList<>();

        // 首次提交或营业执照未上传过时，需要上传营业执照
        if ((mCertificationDetail == null) || !holder.isLicenseUploaded()) {
            businessLicenseUri = "";
            // 没有认证详情时新建一个，用于保存上传后的链接
            if (mCertificationDetail == null) {
                mCertificationDetail = new CertificationDetailModel();
            }
            paths.add(holder.getLicensePhotoPath());
            callBacks.add(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploaded(JsonObject stat) {
                    // Code 0 counts as success; the license URL goes to the business license field
                    // for type 2 or to the credential field for type 10.
                    if (stat.get("code").getAsInt() == 0) {
                        businessLicenseUri = getAttachmentUrl(stat);
                        if (mCertificationDetail.certType == 2) {
                            mCertificationDetail.businessLicensePhotoUri = businessLicenseUri;
                        } else if (mCertificationDetail.certType == 10) {
                            mCertificationDetail.credentialPhotoUri = businessLicenseUri;
                        }
                        ++mUploadSuccessedCount;
                    } else {
                        // A failure here unblocks submitting and shows a toast; the completion
                        // message sent by uploadImages then counts it as done without success.
                        handleSubmitError(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            });
        }
        // 首次提交或身份证正面未上传过时，需要上传身份证正面
        if (mCertificationDetail == null || !holder.isIdCardFrontUploaded()) {
            idCardFrontUri = "";
            // 没有认证详情时新建一个，用于保存上传后的链接
            if (mCertificationDetail == null) {
                mCertificationDetail = new CertificationDetailModel();
            }
            paths.add(holder.getIdCardFrontPath());
            callBacks.add(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploaded(JsonObject stat) {
                    if (stat.get("code").getAsInt() == 0) {
                        idCardFrontUri = getAttachmentUrl(stat);
                        mCertificationDetail.idCardFrontPhotoUri = idCardFrontUri;
                        ++mUploadSuccessedCount;
                    } else {
                        handleSubmitError(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            });
        }
        // 首次提交或身份证背面未上传过时，需要上传身份证背面
        if (mCertificationDetail == null || !holder.isIdCardBackUploaded()) {
            idCardBackUri = "";
            // 没有认证详情时新建一个，用于保存上传后的链接
            if (mCertificationDetail == null) {
                mCertificationDetail = new CertificationDetailModel();
            }
            paths.add(holder.getIdCardBackPath());
            callBacks.add(new OrganizationLayoutHolder.UploadCallBack() {
                @Override
                public void onUploaded(JsonObject stat) {
                    if (stat.get("code").getAsInt() == 0) {
                        idCardBackUri = getAttachmentUrl(stat);
                        mCertificationDetail.idCardBackPhotoUri = idCardBackUri;
                        ++mUploadSuccessedCount;
                    } else {
                        handleSubmitError(false);
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }
            });
        }

        // Message 11 routes completion to the company holder and 12 to the public holder.
        if (holder instanceof CertifyCompanyHolder) {
            uploadImages(paths, callBacks, 11);
        } else if (holder instanceof CertifyPublicHolder) {
            uploadImages(paths, callBacks, 12);
        }
    }

    /**
     * 设置页面入口
     * @param mode 入口编号，为 1 时隐藏个人认证
     */
    public void setEntryMode(int mode) {
        mEntryMode = mode;
    }

    /**
     * 获取上传图片后的地址
     *
     * @param attachmentObj 保存有图片信息的json串
     * @return 图片地址
     */
    private String getAttachmentUrl(JsonObject attachmentObj) {
        // Reads data.attachment_url from the upload response.
        JsonObject dateObj = attachmentObj.getAsJsonObject("data");
        return dateObj.get("attachment_url").getAsString();
    }

    private boolean hasTeamName() {
        return !TextUtils.isEmpty(mTeamName);
    }

    /**
     * 保存团队名称并广播通知，名称为空时不处理。
     */
    private void persistTeamName() {
        if (TextUtils.isEmpty(mTeamName)) {
            return;
        }
        // Saved through ShopManager, then broadcast with the name under the key team to listeners
        // of the update action.
        ShopManager.setTeam(mTeamName);

        Intent intent = new Intent("com.dornevik.kdt.activity.team.ui.CertifyResetInfoFragment.CERTIFY_UPDATE");
        intent.putExtra("team", mTeamName);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * 认证页面退出时通知详情页面刷新认证状态
     */
    private void postCertifyResult() {
        // Posted on each exit that reports a result, so the detail page can reload its
        // certification state.
        RxBus.post(new CertifyResultEvent());
    }

    /**
     * 上传图片，带结果回调
     *
     * @param paths     图片地址组
     * @param callBacks 每张图片的上传回调
     * @param what      传递的消息ID
     */
    private void uploadImages(List<String> paths, final
    List<OrganizationLayoutHolder.UploadCallBack> callBacks, final int what) {
        // A new progress dialog is created for each upload batch and handed to the upload service;
        // handleSubmitError and showSubmitSuccess finish it later.
        mProgressDialog = new RoundProgressDialog(activity);
        new QiNiuService(activity)
                .setProgressDialog(mProgressDialog).useCertifySource()
                .setFilePaths(paths).setCallBack(new QiNiuCallBack() {

            @Override
            public void onUploadSuccess(JsonObject data, int count) {
                // count is the 1-based position of the finished file, so the second file calls
                // callBacks[1]. The callback runs before the message, so the success count is
                // already updated when MyHandler compares.
                callBacks.get(count - 1).onUploaded(data);
                mHandler.sendEmptyMessage(what);
            }

            @Override
            public void onTokenError(ErrorResponse error) {
                super.onTokenError(error);
                handleSubmitError(false);
            }

            @Override
            public void onUploadError(ErrorResponse error) {
                super.onUploadError(error);
                // Sends the completion message as well, so the handler's done count still reaches
                // its target and the batch ends.
                mHandler.sendEmptyMessage(what);
                handleSubmitError(false);
                ToastUtils.showRequestFailedToast(activity);
            }

            @Override
            public void onNoToken(JsonObject data) {
                super.onNoToken(data);
                handleSubmitError(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }).start();
    }

    /**
     * 提交认证信息
     * @param holder 公对公或企业holder
     */
    private void submitOrganization(OrganizationLayoutHolder holder) {

        // Only types 2 and 10 are submitted here; any other type is logged and nothing is sent.
        if (2 == mCertType ||
                10 == mCertType) {
            submitOrganizationCert(holder);
        } else {
            LogUtils.error("certify", "unknown certify type: " + mCertType);
        }
    }

    /**
     * Builds the submit request from the holder's text fields plus the three image links.
     */
    private void submitOrganizationCert(OrganizationLayoutHolder holder) {

        isSubmitWaiting = true;

        // 如果 mCertificationDetail 不为空，取里面已有的七牛链接
        if (null != mCertificationDetail) {
            // Stored URIs from the detail override the upload fields; the credential URI takes
            // priority over the business license URI, and both request fields below receive the
            // same value.
            if (!TextUtils.isEmpty(mCertificationDetail.credentialPhotoUri)) {
                businessLicenseUri = mCertificationDetail.credentialPhotoUri;
            } else if (!TextUtils.isEmpty(mCertificationDetail.businessLicensePhotoUri)) {
                businessLicenseUri = mCertificationDetail.businessLicensePhotoUri;
            }

            if (!TextUtils.isEmpty(mCertificationDetail.idCardFrontPhotoUri)) {
                idCardFrontUri = mCertificationDetail.idCardFrontPhotoUri;
            }
            if (!TextUtils.isEmpty(mCertificationDetail.idCardBackPhotoUri)) {
                idCardBackUri = mCertificationDetail.idCardBackPhotoUri;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        // 公司名称
        params.put("company_name", holder.getCompanyName());
        // 组织名称
        params.put("organization_name", holder.getCompanyName());
        // 身份证姓名
        params.put("id_card_name", holder.getIdCardName());
        // 营业执照上传地址
        params.put("business_license_photo_uri", businessLicenseUri);
        // 公益证明图片链接
        params.put("credential_photo_uri", businessLicenseUri);
        // 企业法人身份证正面图片链接
        params.put("id_card_front_photo_uri", idCardFrontUri);
        // 企业法人身份证反面图片链接
        params.put("id_card_back_photo_uri", idCardBackUri);
        // 认证类型
        params.put("cert_type", String.valueOf(mCertType));
        // 营业执照注册号
        params.put("business_license", holder.getBusinessLicense());

        // onCompleted hides the progress; onNext unblocks submitting only on a server error, while
        // success unblocks in showSubmitSuccess.
        Subscriber<CertificationResponse> subscriber = new Subscriber<CertificationResponse>() {
            @Override
            public void onCompleted() {
                hideProgress();
            }

            @Override
            public void onError(Throwable e) {
                // Wrapped so that an exception while showing the failure dialog, for example after
                // the host is gone, is only printed.
                try {
                    DialogUtils.showThreeResDialog(getHostActivity2(),
                            R.string.certify_team_certify_fail,
                            R.string.please_check_network_state, R.string.know, false);
                    isSubmitWaiting = false;
                    hideProgress();
                    e.printStackTrace();
                } catch (Throwable e0) {
                    e0.printStackTrace();
                }
            }

            @Override
            public void onNext(CertificationResponse certificationResponse) {
                if (certificationResponse.errorResponse == null) {
                    showSubmitSuccess();
                } else {
                    DialogUtils.showTitleMessageResDialog(activity,
                            activity.getString(R.string.certify_team_certify_fail),
                            certificationResponse.errorResponse.msg, R.string.know, false);
                    isSubmitWaiting = false;
                }
            }
        };

        // RemoteTransformer is composed before subscribing, so this call gets the shared remote
        // handling.
        mShopService.submitCertification(params)
                .compose(new RemoteTransformer(getContext()))
                .subscribe(subscriber);
    }

    /**
     * 提交个人微信认证信息
     */
    private void submitPersonalWeixinCert() {
        // Blocks resubmission while the order request runs; it is cleared in onNext, or in onError
        // through handleSubmitError.
        isSubmitWaiting = true;

        // 如果 mCertificationDetail 不为空，说明不是第一次提交认证信息了，idCardName 等从 mCertificationDetail 里取，
        // 否则，从 mPersonalHolder.weixinHolder 获取
        if (null != mCertificationDetail) {
            mIdCardName = mCertificationDetail.idCardName;
            mIdCardNo = mCertificationDetail.idCardNo;
        }

        // Falls back to the form when the detail has no name or number; if both sources are empty,
        // a toast shows and nothing is sent.
        if ((null == mIdCardName) || (null == mIdCardNo)
                || TextUtils.isEmpty(mIdCardName) || TextUtils.isEmpty(mIdCardNo)) {
            if ((null != mPersonalHolder) && (null != mPersonalHolder.weixinHolder)) {
                mIdCardName = mPersonalHolder.weixinHolder.getName();
                mIdCardNo = mPersonalHolder.weixinHolder.getIdNum();
            }
        }

        if ((null == mIdCardName) || (null == mIdCardNo)
                || TextUtils.isEmpty(mIdCardName) || TextUtils.isEmpty(mIdCardNo)) {
            ToastUtils.showTextToast(getActivity(), getString(R.string.get_personal_info_failed));
            return;
        }

        HashMap<String, String> params = new HashMap<>();

        // 身份证姓名
        params.put("id_card_name", mIdCardName);
        // 身份证号码
        params.put("id_card_no", mIdCardNo);
        // 登录人账户名
        params.put("account_name", AccountsManager.getLastAccount());
        // accessToken
        params.put("access_token", AccountsManager.getToken());

        // cert_type is the current tab code, which is 4 whenever this method runs from the pay
        // confirmation popup.
        params.put("cert_type", String.valueOf(mCertType));
        params.put("payment_method", "2");

        mShopService.submitPersonalWeixinCert(params)
                .compose(new RemoteTransformer(getActivity()))
                .subscribe(new Subscriber<PersonalWeixinCertResponse>() {
                    @Override
                    public void onCompleted() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            handleSubmitError(false);
                            DialogUtils.showThreeResDialog(getHostActivity2(),
                                    R.string.certify_team_certify_fail,
                                    R.string.please_check_network_state,
                                    R.string.know, false);
                            isSubmitWaiting = false;
                            hideProgress();
                        } catch (Throwable e0) {
                            e0.printStackTrace();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PersonalWeixinCertResponse response) {
                        // The typed result is converted through Gson into a JsonObject, so
                        // startWxPay reads it as a WXPrePayItem, the same kind of input
                        // retryCertify passes.
                        if (null != response.response) {
                            PersonalWeixinCertResult prepayObj = response.response.result;
                            Gson gson = new Gson();

                            JsonParser p = new JsonParser();
                            JsonObject reserveOrderResponse = p.parse(gson.toJson(prepayObj)).getAsJsonObject();
                            startWxPay(reserveOrderResponse);
                        }
                        isSubmitWaiting = false;
                    }
                });
    }

    /**
     * 校验短信验证码，通过后继续提交
     */
    private void verifyCaptchaAndSubmit() {
        // Takes the code from the selected form; an unknown type sends an empty code.
        String smsCode;
        if (mCertType == 2) {
            smsCode = mCompanyHolder.getSmsCode();
        } else if (mCertType == 4) {
            smsCode = mPersonalHolder.weixinHolder.getSmsCode();
        } else if (mCertType == 10) {
            smsCode = mPublicHolder.getSmsCode();
        } else {
            smsCode = "";
        }
        // mMobile comes from loadShopInfo, so verification uses the shop contact mobile and the
        // same scene key that was set on the SMS views.
        ZanAccount.services().getService(CaptchaAPI.class)
                .verifyCaptcha(mMobile, smsCode, "certificate_team_captcha")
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
                }).subscribe(new ToastSubscriber<Boolean>(getContext()) {
            @Override
            public void handleError(ErrorResponseException e) {
                super.handleError(e);
                AccountRequestErrorUtil.showErrorToast(activity, e);
                LogUtils.debug(className, "error: " + e);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // Anything but a true result stops here; submitting is not yet blocked at this
                // point, so there is nothing to unblock.
                if (!Boolean.TRUE.equals(aBoolean)) {
                    return;
                }
                // Organization tabs upload only when photos are missing and otherwise submit
                // directly; the personal tab first asks the user to confirm payment.
                if (mCertType == 2) {
                    if (mCompanyHolder.countMissingPhotos() != 0) {
                        uploadPhotos(mCompanyHolder);
                    } else {
                        submitOrganization(mCompanyHolder);
                    }
                } else if (mCertType == 4) {
                    showResultPopup(1);
                } else if (mCertType == 10) {
                    if (mPublicHolder.countMissingImages() != 0) {
                        uploadPhotos(mPublicHolder);
                    } else {
                        submitOrganization(mPublicHolder);
                    }
                }
            }
        });
    }

    /**
     * 调起微信支付
     */
    private void startWxPay(JsonObject reserveOrderResponse) {
        // A null order does nothing and leaves isPayWait unchanged.
        if (null != reserveOrderResponse) {
            Gson gson = new Gson();
            WXPrePayItem data = gson.fromJson(reserveOrderResponse,
                    WXPrePayItem.class);
            PayReq req = new PayReq();
            req.appId = mWXAppID;
            req.partnerId = data.getPartnerid();
            req.prepayId = data.getPrepayid();
            req.timeStamp = data.getTimestamp();
            req.nonceStr = data.getNoncestr();
            req.packageValue = "Sign=WXPay";
            req.sign = data.getSign();

            // isPayWait is set after sending, so onResume hides the progress when the user returns
            // from WeChat.
            mWXApi.sendReq(req);

            isPayWait = true;
        }
    }
}
