/*
 * Lets a user pick one of four account levels, 0 to 3, for an account and sends the change to the
 * server. newInstance stores the account id, the current level twice (as the working choice and as
 * the original) and a success callback. onCreateDialog builds the view and marks the current
 * level, taps on the level labels move the mark, and confirm submits. Raising an account to level
 * 1 from any other level first requires an SMS code, sent to the shop's mobile number, to pass
 * verification. On server success the callback receives the new level.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.task.ShopApi;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.widget.SmsCertifyCodeView;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CaptchaAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import rx.functions.Action1;

public class UpdateAdminLevelDialogFragment extends DialogFragment
        implements View.OnClickListener {
    /**
     * Set in onAttach and used for inflation, strings, toasts and requests; onCreateDialog relies
     * on attach having happened first.
     */
    private Activity activity;
    private UpdateAdminLevelSuccessCallback successCallback;

    private long shopId;
    /**
     * The level currently selected in the dialog; it changes on each tap and is what
     * requestUpdateLevel sends.
     */
    private int adminLevel;
    /**
     * The level the account had when the dialog opened; it never changes and is compared with
     * adminLevel both to skip unchanged submits and to decide whether the SMS step is shown.
     */
    private int originalAdminLevel;

    private TextView normalAdminText;
    private TextView superAdminText;
    private TextView customerServiceText;
    private TextView verifierText;
    private ImageView normalAdminSign;
    private ImageView superAdminSign;
    private ImageView customerServiceSign;
    private ImageView verifierSign;
    private View smsContainer;
    private SmsCertifyCodeView smsCodeView;
    private TextView smsTipText;

    /**
     * Sends a GET built from shopId and the selected level. A reply counts as success only when
     * its JSON has a response object whose is_success is true; then a toast shows and the callback
     * gets the level. An empty reply returns silently with no toast, and any other reply shows a
     * request-failed toast.
     */
    private void requestUpdateLevel() {
        new ShopTask().executeApiWithMethod(activity,
                ShopApi.buildUpdateAdminUrl(shopId, adminLevel),
                new BaseTaskCallback<String>() {
                    @Override
                    public void onSuccess(String responseContent, int code) {
                        if (TextUtils.isEmpty(responseContent)) return;

                        JsonObject result = new JsonParser()
                                .parse(responseContent).getAsJsonObject();
                        if (result.has("response")
                                && result.getAsJsonObject("response")
                                .get("is_success").getAsBoolean()) {
                            ToastUtils.showResToast(activity,
                                    R.string.account_level_update_success);
                            successCallback.onAdminLevelUpdated(adminLevel);
                        } else {
                            ToastUtils.showRequestFailedToast(activity);
                        }
                    }
                }, "GET");
    }

    /**
     * Shows the selected mark for the chosen level, hides the other three, and decides whether the
     * SMS section is visible. Values outside 0 to 3 change nothing, so the views keep their
     * previous or layout state.
     */
    private void refreshSignVisibility() {
        switch (adminLevel) {
            case 0:
                normalAdminSign.setVisibility(View.VISIBLE);
                superAdminSign.setVisibility(View.GONE);
                customerServiceSign.setVisibility(View.GONE);
                verifierSign.setVisibility(View.GONE);
                smsContainer.setVisibility(View.GONE);
                break;
            case 1:
                normalAdminSign.setVisibility(View.GONE);
                superAdminSign.setVisibility(View.VISIBLE);
                customerServiceSign.setVisibility(View.GONE);
                verifierSign.setVisibility(View.GONE);
                // The SMS step appears only for a promotion to level 1; e.g. original 0 with
                // selected 1 shows it, while original 1 with selected 1 hides it because the
                // account already holds that level.
                smsContainer.setVisibility(1 == originalAdminLevel ? View.GONE : View.VISIBLE);
                break;
            case 2:
                normalAdminSign.setVisibility(View.GONE);
                superAdminSign.setVisibility(View.GONE);
                customerServiceSign.setVisibility(View.VISIBLE);
                verifierSign.setVisibility(View.GONE);
                smsContainer.setVisibility(View.GONE);
                break;
            case 3:
                normalAdminSign.setVisibility(View.GONE);
                superAdminSign.setVisibility(View.GONE);
                customerServiceSign.setVisibility(View.GONE);
                verifierSign.setVisibility(View.VISIBLE);
                smsContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Each label maps to a fixed level and the marks are then redrawn; taps on other views are
        // only tracked.
        int id = v.getId();
        if (id == R.id.normal_admin) {
            adminLevel = 0;
            refreshSignVisibility();
        } else if (id == R.id.super_admin) {
            adminLevel = 1;
            refreshSignVisibility();
        } else if (id == R.id.customer_service) {
            adminLevel = 2;
            refreshSignVisibility();
        } else if (id == R.id.dialog_fragment_update_admin_level_verifier_tv) {
            adminLevel = 3;
            refreshSignVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent because the view is handed to the dialog builder rather than
        // attached here.
        View layout = activity.getLayoutInflater()
                .inflate(R.layout.dialog_fragment_update_admin_level, null);
        normalAdminText = (TextView) layout.findViewById(R.id.normal_admin);
        superAdminText = (TextView) layout.findViewById(R.id.super_admin);
        customerServiceText = (TextView) layout.findViewById(R.id.customer_service);
        normalAdminSign = (ImageView) layout.findViewById(R.id.normal_admin_selected_sign);
        superAdminSign = (ImageView) layout.findViewById(R.id.super_admin_selected_sign);
        customerServiceSign = (ImageView) layout.findViewById(R.id.customer_service_selected_sign);
        verifierText = (TextView) layout.findViewById(R.id.dialog_fragment_update_admin_level_verifier_tv);
        verifierSign = (ImageView) layout.findViewById(R.id.dialog_fragment_update_admin_level_verifier_selected_sign);
        smsContainer = layout.findViewById(R.id.dialog_fragment_update_admin_level_sms_container);
        smsCodeView = (SmsCertifyCodeView) layout
                .findViewById(R.id.dialog_fragment_update_admin_level_sms_certify_item);
        smsTipText = (TextView) layout.findViewById(R.id.dialog_fragment_update_admin_level_sms_tip);

        // The tip shows the masked shop mobile number, and the code view is set up for the same
        // number under the kdt_add_admin scene, which the verification call below repeats.
        smsTipText.setText(activity.getString(R.string.super_admin_sms_tip,
                StringUtils.maskPhone(ShopManager.getMobileNumber())));
        smsCodeView.configure(ShopManager.getMobileNumber(), "kdt_add_admin");

        // Marks the level passed to newInstance before any tap can change it.
        refreshSignVisibility();

        normalAdminText.setOnClickListener(this);
        superAdminText.setOnClickListener(this);
        customerServiceText.setOnClickListener(this);
        verifierText.setOnClickListener(this);

        return DialogUtils.createCustomViewResNoTitleDialog(activity,
                layout, R.string.confirm, R.string.cancel,
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        // An unchanged level submits nothing.
                        if (originalAdminLevel == adminLevel) return;

                        // The SMS section's visibility, set by refreshSignVisibility, decides
                        // whether verification is required, so the two must stay in step.
                        if (smsContainer.getVisibility() == View.VISIBLE) {
                            // An empty code shows a message and stops before any network call.
                            if (StringUtils.isEmpty(smsCodeView.getText())) {
                                DialogUtils.showResMessageNoListener(activity,
                                        R.string.sms_code_must_not_empty,
                                        R.string.know, false);
                                return;
                            }

                            // Checks the entered code for the shop mobile number and scene. The
                            // level request goes out only on a true result; a false or null result
                            // does nothing, and an error shows its message as a toast.
                            ZanAccount.services()
                                    .getService(CaptchaAPI.class)
                                    .verifyCaptcha(ShopManager.getMobileNumber(),
                                            smsCodeView.getText(), "kdt_add_admin").subscribe(
                                    new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean verified) {
                                            // Proceeds only when the code was verified.
                                            if (Boolean.TRUE.equals(verified)) {
                                                requestUpdateLevel();
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            ToastUtils.showTextToast(activity,
                                                    throwable.getMessage());
                                        }
                                    }
                            );
                        } else {
                            // Any change other than a promotion to level 1 goes straight to the
                            // request.
                            requestUpdateLevel();
                        }
                    }
                }, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * @param shopId     账号ID
     * @param adminLevel 账号现权限
     * @param callback   {@link com.dornevik.kdt.business.team.ui.UpdateAdminLevelDialogFragment.UpdateAdminLevelSuccessCallback}
     * @return {@link com.dornevik.kdt.business.team.ui.UpdateAdminLevelDialogFragment}实例
     */
    public static UpdateAdminLevelDialogFragment newInstance(long shopId, int adminLevel,
                                                             UpdateAdminLevelSuccessCallback callback) {
        UpdateAdminLevelDialogFragment fragment = new UpdateAdminLevelDialogFragment();
        fragment.successCallback = callback;
        fragment.shopId = shopId;
        fragment.adminLevel = adminLevel;
        // Both level fields start equal, so confirming without a tap sends nothing.
        fragment.originalAdminLevel = adminLevel;
        return fragment;
    }

    public interface UpdateAdminLevelSuccessCallback {
        /**
         * Receives the level the server accepted, after the success toast.
         */
        void onAdminLevelUpdated(int adminLevel);
    }
}
