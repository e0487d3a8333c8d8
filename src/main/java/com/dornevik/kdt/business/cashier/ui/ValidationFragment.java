/*
 * Shows two requirement rows, an effective-state row and a main-state row, each marked satisfied
 * or given an action. setStates stores the two flags, and onResume paints each row from them.
 * While a row is unsatisfied, tapping its text or icon starts its flow: openRenewal for the
 * effective row and openShopCertify for the main row.
 */
package com.dornevik.kdt.business.cashier.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.cashier.R;
import com.dornevik.kdt.business.cashier.remote.CashService;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;
import java.util.Map;

public class ValidationFragment extends BaseDataFragment implements View.OnClickListener {

    private ImageView effectiveRightIcon;
    private ImageView mainRightIcon;
    private TextView mainStateText;
    private TextView effectiveStateText;
    private CashService cashService;
    private boolean effectiveDone;
    private boolean mainDone;

    public static ValidationFragment dispatchLoad() {
        return new ValidationFragment();
    }

    /**
     * Picks one of several renewal routes. A shop whose status is 3, or an education shop on free
     * trial, with the grayscale config flag on, goes to a subscription web view with auth params
     * added. Otherwise the authorised URL is checked against the education restriction and then
     * routed by URL type.
     */
    private void openRenewal() {
        boolean grayscaleRelease = ConfigCenter.Companion.getInstance().getBoolean("com.youzan.wsc.grayscale", "renewal-url-grayscale-release", false);
        boolean statusFreeTry = ShopManager.getShopStatus() == 3 ? true : false;
        boolean isEduShopFreeTry = ShopManager.isEduShopFreeTry();
        // Both conditions are needed: a free-trial shop with the grayscale flag off falls through
        // to the general route below.
        if ((statusFreeTry || isEduShopFreeTry) && grayscaleRelease) {
            String qrRenewalUrl = "https://www.storefront.example/v4/subscribe/m/software";
            qrRenewalUrl = UrlUtils.addAuthParams(qrRenewalUrl);
            ZanURLRouter
                    .from(this)
                    .withAction("android.intent.action.VIEW")
                    .withUri("wsc://webview?url=" + Uri.encode(qrRenewalUrl))
                    .navigate();
        } else {
            String url = UrlUtils.withAuth("https://h5.storefront.example/v2/kdtapp/vip/index");
            // The restriction applies only when the URL matches the default or the configured
            // service URL, the educationDisable config is on (default true), the shop is an
            // education topic, and the role check passes.
            if ((url.contains("https://h5.storefront.example/v2/kdtapp/vip/index") || (url.contains(ConfigCenter.Companion.getInstance().getString("wsc-app", "youzanServiceUrl", "https://h5.storefront.example/v2/kdtapp/vip/index"))))
                    && ConfigCenter.Companion.getInstance().getBoolean("wsc-app", "educationDisable", true) && ShopManager.isEduTopic() && (ShopManager.isShopRoleOneOrTwo())) {
                // Builds an alert explaining that renewal has to be completed outside the app, and
                // navigates nowhere.
                ZanDialog.createAlertDialog(getContext()).setMessage("需要去PC端上完成云店教育的订购，App上暂不支持续费。").build();
            } else {
                // Both weex branches log the same click event and open the URL in the weex route.
                // The second branch reports a different page type and adds a URI_TYPE extra.
                if (WSCWeexManager.isWscUrl(url)) {
                    Map<String, String> extras1 = new HashMap<>();
                    extras1.put("service_source", "validation");
                    AnalyticsAPI.from(getContext())
                            .eventId("open_wsc_dinggou")
                            .eventType("click")
                            .pageType("com.dornevik.kdt.business.cashier.ui.ValidationFragment")
                            .description("订购云店微商城")
                            .params(extras1)
                            .track();
                    ZanURLRouter
                            .from(getContext())
                            .withUri("wsc://weex")
                            .putExtra("EXTRA_H5_URL", url)
                            .navigate();
                } else if (WSCWeexManager.isKdtUrl(url)) {
                    Map<String, String> extras1 = new HashMap<>();
                    extras1.put("service_source", "validation");
                    AnalyticsAPI.from(getContext())
                            .eventId("open_wsc_dinggou")
                            .eventType("click")
                            .pageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                            .description("订购云店微商城")
                            .params(extras1)
                            .track();
                    ZanURLRouter
                            .from(getContext())
                            .withUri("wsc://weex")
                            .putExtra("EXTRA_H5_URL", url)
                            .putExtra("URI_TYPE", "com.dornevik.kdt")
                            .navigate();
                } else {
                    // Any URL that is neither kind opens in the plain web view with a progress
                    // bar.
                    ZanURLRouter
                            .from(getContext())
                            .withUri("wsc://more/vipWebview")
                            .putExtra("url", url)
                            .putExtra("has_progressbar", true)
                            .navigate();
                }
            }
        }
    }

    /**
     * Only a high admin is routed to shop certification, started with request code 4 and the
     * validation_come flag. Everyone else gets a one-button dialog whose action does nothing.
     */
    private void openShopCertify() {
        if (UserPermissionManage.getInstance().isHighAdmin()) {
            ZanURLRouter
                    .from(this)
                    .withAction("android.intent.action.VIEW")
                    .withUri("wsc://shop/certify")
                    .putExtra("validation_come", true)
                    .withRequestCode(4)
                    .navigate();
        } else {
            DialogUtils.showTwoButtonDialog(getContext(), null, "请联系高级管理员进行操作", "确认", null, new DialogUtils.OnClickListener() {
                @Override
                public void onAction() {
                }
            }, null, false);
        }
    }

    /**
     * Text and icon of each row share this click handler, so both act the same.
     */
    private void initView() {
        effectiveStateText.setOnClickListener(this);
        mainStateText.setOnClickListener(this);
        effectiveRightIcon.setOnClickListener(this);
        mainRightIcon.setOnClickListener(this);
    }

    /**
     * Only stores the flags; the row labels and icons change on the next onResume.
     */
    public void setStates(boolean effectiveShow, boolean mainShow) {
        effectiveDone = effectiveShow;
        mainDone = mainShow;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        if (id == R.id.tv_effective_state) {
            // A satisfied row ignores taps on both its text and its icon.
            if (effectiveDone) {
                return;
            }
            openRenewal();
        } else if (id == R.id.iv_effective_right) {
            if (effectiveDone) {
                return;
            }
            openRenewal();
        } else if (id == R.id.tv_main_state) {
            if (mainDone) {
                return;
            }
            openShopCertify();
        } else if (id == R.id.iv_main_right) {
            if (mainDone) {
                return;
            }
            openShopCertify();
        }
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment in onCreate.
        cashService = CarmenServiceFactory.createService(CashService.class);
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_validation, container, false);

        effectiveStateText = (TextView) view.findViewById(R.id.tv_effective_state);
        mainStateText = (TextView) view.findViewById(R.id.tv_main_state);
        effectiveRightIcon = (ImageView) view.findViewById(R.id.iv_effective_right);
        mainRightIcon = (ImageView) view.findViewById(R.id.iv_main_right);
        initView();
        return view;
    }

    /**
     * Reapplied on every resume, so flags changed by setStates while paused show up when the page
     * returns. Satisfied rows are grey with the icon hidden; unsatisfied rows are blue with an
     * action label and the icon shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (effectiveDone) {
            effectiveStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_969799));
            effectiveStateText.setText("已满足");
            effectiveRightIcon.setVisibility(View.GONE);
        } else {
            effectiveStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3388FF));
            effectiveStateText.setText("去订购");
            effectiveRightIcon.setVisibility(View.VISIBLE);
        }
        if (mainDone) {
            mainStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_969799));
            mainStateText.setText("已满足");
            mainRightIcon.setVisibility(View.GONE);
        } else {
            mainStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_3388FF));
            mainStateText.setText("去认证");
            mainRightIcon.setVisibility(View.VISIBLE);
        }
    }
}
