/*
 * Builds the general settings screen: a list of entries whose clicks are all handled in one
 * onClick, opening other screens, web pages, the store listing, a print settings screen or a
 * logout confirmation. Remote config, POS mode flags and live-shop permission decide, at view
 * creation, whether some entries are shown. Outside the listed POS modes, view creation also
 * registers an update listener under a fixed tag and starts a silent update check. The listener
 * stores any offered update in fields and relabels the version text, and onDestroy unregisters the
 * tag. Clicking the version row shows a stored update or, if none is stored, starts a manual
 * check.
 */
package com.dornevik.kdt.business.settings.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.business.settings.remote.SettingService;
import com.dornevik.kdt.core.base.BaseApplicationLike;
import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils;
import com.dornevik.kdt.medium.im.IMManager;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.remote.update.AppUpdateUtil;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.apub.updatelib.UpdateEventCenter;
import com.youzan.apub.updatelib.UpdateListener;
import com.youzan.apub.updatelib.UpdateManager;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanim.frontend.response.BooleanResponse;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;

import retrofit2.Response;

import rx.functions.Action1;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    private View messagePushItem;
    private TextView versionUpdateText;
    private TextView versionCheckText;
    private View joinUsItem;
    private View aboutUsItem;
    private View broAppItem;
    private View giveMarkItem;
    private Button logoutButton;
    private View printContainer;
    private View versionUpdateContainer;
    private ListItemButtonView systemPrintButton;
    /**
     * The four fields below hold the latest offered update and are filled only by
     * onUpdateAvailable; an empty version name or type 0 means no offer is known.
     */
    private int latestUpdateType;
    private String latestVersionName;
    private String updateUrl;
    private String updateChangelog;
    private int updateFlag;
    private View liveDivider;
    private ListItemButtonView liveSettingItem;
    private ListItemButtonView privacyPolicyItem;
    private ListItemButtonView privacySettingItem;
    /**
     * Created lazily in logout, the only place this class uses it.
     */
    private SettingService settingService;

    public static SettingsFragment newInstance() {
        SettingsFragment settingsFragment = new SettingsFragment();
        return settingsFragment;
    }

    /**
     * Asks the package manager whether any activity handles the store link for this app's package
     * before starting it. The catch covers a start that still finds no activity, and both failure
     * paths show the same toast.
     */
    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean hasMarket = activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
        if (hasMarket) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showResToast(getContext(), R.string.no_market_available);
            }
        } else {
            ToastUtils.showResToast(getContext(), R.string.no_market_available);
        }
    }

    /**
     * Order of steps: track the click, log out of IM, send the server logout, call the
     * application's logout and re-login, then clear all stored accounts.
     */
    private void logout() {
        // LOG GA
        AnalyticsAPI.from(getContext())
                .eventKey("logout_click")
                .eventName("点击退出登录")
                .pageType("undefined")
                .eventType("click")
                .track();

        IMManager.logout();
        if (settingService == null) {
            settingService = CarmenServiceFactory.createService(SettingService.class);
        }
        // Both handlers are empty, so the server call's result or error has no effect on the local
        // steps that follow.
        settingService.logout().subscribe(new Action1<Response<BooleanResponse>>() {
            @Override
            public void call(Response<BooleanResponse> booleanResponse) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });

        BaseApplicationLike.instance().logoutDKF();

        BaseApplicationLike.instance().reLogin(getHostActivity2(), "", "error: SettingsFragment:236");

        ZanAccount.services().accountStore().clearAll();
    }

    private void checkUpdate() {
        // The update check is skipped entirely for the two listed POS modes and whenever POS is
        // enabled.
        if (!PosUtils.mode.equals("sunmi") && !PosUtils.mode.equals("weipos") && !PosUtils.enabled) {
            final Context context = getContext();
            // The listener is kept under the tag passed below, and onDestroy uses the same tag to
            // unregister it.
            UpdateEventCenter.getInstance().registerUpdateListener(context, new UpdateListener() {

                @Override
                public void onUpdateAvailable(int updateType, String changelog, String url, String versionName, int flag) {
                    // Callbacks can arrive after the fragment is detached; isAdded guards
                    // getString and getResources, which need an attached fragment.
                    if (isAdded()) {
                        latestUpdateType = updateType;
                        latestVersionName = versionName;
                        updateUrl = url;
                        updateChangelog = changelog;
                        updateFlag = flag;
                        // Example: an offered versionName fills the please-update string, and the
                        // text turns the not-newest colour.
                        versionCheckText.setText(getString(R.string.please_update_to_newest_version, versionName));
                        versionCheckText.setTextColor(getResources().getColor(R.color.version_check_not_newest));
                    }
                }

                @Override
                public void onUpdateAvailableWithPage(int updateType, String changelog, String url, String versionName, int flag, String pageUrl) {
                }

                @Override
                public void onError(Throwable throwable) {
                    // Uses the context captured at registration and has no isAdded check.
                    ToastUtils.showResToast(context, R.string.check_update_failed);
                }

                @Override
                public void onCheckNoUpdate() {
                    if (isAdded()) {
                        // Shows the installed version name in the already-newest string, with the
                        // newest colour.
                        versionCheckText.setText(String.format(getResources().getString(R.string.already_newest_version), AppUtil.getVersionName()));
                        versionCheckText.setTextColor(getResources().getColor(R.color.version_check_newest));
                    }
                }

            }, "wsc_check_update");

            // Starts the check; results arrive through the listener registered above.
            UpdateManager.getInstance().checkUpdateSilently(false);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Message settings are routed to an IM settings URL through the router.
        if (v == messagePushItem) {
            ZanURLRouter.from(getContext())
                    .withAction(Intent.ACTION_VIEW)
                    .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .toUrl("youzan://im/imSettings")
                    .navigate();
            AnalyticsAPI.from(getContext())
                    .eventKey("mine_message_setting_click")
                    .eventType("click")
                    .pageType(SettingsFragment.class.getName())
                    .eventName("我的-设置-消息设置")
                    .track();

        } else if (v == versionUpdateText) {

            // With no stored offer (empty name or type 0), a manual check runs; otherwise the
            // stored offer goes straight to the updater without checking again.
            if (TextUtils.isEmpty(latestVersionName) || latestUpdateType == 0) {
                UpdateManager.getInstance().checkUpdateManually(false);
            } else {
                AppUpdateUtil.showUpdater(getContext(), latestUpdateType, latestVersionName, updateUrl, updateChangelog, updateFlag);
            }
            AnalyticsAPI.from(getContext())
                    .eventKey("mine_setting_check_update_click")
                    .eventType("click")
                    .pageType(SettingsFragment.class.getName())
                    .eventName("我的-设置-检查更新")
                    .track();
        } else if (v == joinUsItem) {
            ActionUtils.openWebView(getContext(), URLHelper.getJobUrl());
            AnalyticsAPI.from(getContext())
                    .eventKey("mine_setting_joinus_click")
                    .eventType("click")
                    .pageType(SettingsFragment.class.getName())
                    .eventName("我的-设置-加入我们")
                    .track();
        } else if (v == aboutUsItem) {
            Intent intent = new Intent(getHostActivity2(), AboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            AnalyticsAPI.from(getContext())
                    .eventKey("mine_setting_aboutus_click")
                    .eventType("click")
                    .pageType(SettingsFragment.class.getName())
                    .eventName("我的-设置-关于我们")
                    .track();
        } else if (v == broAppItem) {
            ActionUtils.openWebView(getContext(), WapUrls.getBrotherAppUrl());
            AnalyticsAPI.from(getContext())
                    .eventKey("mine_setting_youzanapp_click")
                    .eventType("click")
                    .pageType(SettingsFragment.class.getName())
                    .eventName("我的-设置-兄弟应用")
                    .track();
        } else if (v == giveMarkItem) {
            openMarket();
            AnalyticsAPI.from(getContext())
                    .eventKey("mine_setting_rate_click")
                    .eventType("click")
                    .pageType(SettingsFragment.class.getName())
                    .eventName("我的-设置-给我们评分")
                    .track();
        } else if (v == logoutButton) {

            // Logout runs only after the user confirms in the dialog.
            DialogUtils.showResCancelDialog(getHostActivity2(), R.string.confirm_logout, R.string.logout, new DialogUtils.OnClickListener() {
                @Override
                @SuppressLint("CheckResult")
                public void onAction() {
                    logout();
                }
            }, true);


        } else if (systemPrintButton == v) {
            // The print screen class is looked up by name at runtime; if it cannot be found, the
            // click only prints the stack trace.
            try {
                Intent intent = new Intent(activity, Class.forName("com.dornevik.kdt.business.pos.PrintSettingActivity"));
                intent.setAction("com.dornevik.kdt.business.pos.sunmi");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (R.id.shake_settings == v.getId()) {
            Intent intent = new Intent(getContext(), ShakeSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (R.id.privacy_policy == v.getId()) {
            // The policy page address is URL-encoded so it passes as a single query value to the
            // webview route.
            ZanURLRouter.from(getContext())
                    .toUrl("wsc://webview?url=" + Uri.encode("https://www.shop.example/intro/rule/detail?alias=132atyi19&pageType=rules"))
                    .navigate();

        } else if (R.id.privacy_setting == v.getId()) {
            ZanURLRouter.from(getContext()).toUrl("yz://privacy/list").navigate();
        } else if (R.id.live_setting == v.getId()) {
            ZanURLRouter.from(getContext()).toUrl("wsc://live_config/settings").navigate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view must be found before the listeners and visibility rules below use it.
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        messagePushItem = rootView.findViewById(R.id.settings_message_push);

        versionUpdateText = (TextView) rootView.findViewById(R.id.settings_version_update);
        versionCheckText = (TextView) rootView.findViewById(R.id.settings_version_check);

        joinUsItem = rootView.findViewById(R.id.settings_join_us);

        aboutUsItem = rootView.findViewById(R.id.settings_about_us);
        broAppItem = rootView.findViewById(R.id.settings_bro_app);

        // 远程配置可关闭兄弟应用入口
        if (ConfigCenter.Companion.getInstance().getBoolean("wsc-app", "is_hide_bro_apps", false)) {
            broAppItem.setVisibility(View.GONE);
            rootView.findViewById(R.id.settings_bro_app_bottom_line).setVisibility(View.GONE);
        }

        giveMarkItem = rootView.findViewById(R.id.setting_give_mark);
        logoutButton = (Button) rootView.findViewById(R.id.settings_logout);

        printContainer = rootView.findViewById(R.id.settings_print_container);
        systemPrintButton = (ListItemButtonView) rootView.findViewById(R.id.settings_system_print);

        privacyPolicyItem = (ListItemButtonView) rootView.findViewById(R.id.privacy_policy);
        privacySettingItem = (ListItemButtonView) rootView.findViewById(R.id.privacy_setting);

        versionUpdateContainer = rootView.findViewById(R.id.version_update_container);

        liveDivider = rootView.findViewById(R.id.divider_live_settings);
        liveSettingItem = (ListItemButtonView) rootView.findViewById(R.id.live_setting);

        messagePushItem.setOnClickListener(this);
        versionUpdateText.setOnClickListener(this);
        joinUsItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        broAppItem.setOnClickListener(this);
        giveMarkItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        systemPrintButton.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        privacySettingItem.setOnClickListener(this);

        ViewUtils.findChildViewTyped(rootView, R.id.shake_settings).setOnClickListener(this);

        // The print entry is made visible for the two listed POS modes or when POS is enabled;
        // otherwise it keeps its layout visibility.
        if(PosUtils.mode.equals("sunmi")
                || PosUtils.mode.equals("weipos")
                || PosUtils.enabled ) {
            printContainer.setVisibility(View.VISIBLE);
        }

        // The version row is hidden when POS is enabled, which is also when checkUpdate does no
        // check.
        if (PosUtils.enabled) {
            versionUpdateContainer.setVisibility(View.GONE);
        } else {
            versionUpdateContainer.setVisibility(View.VISIBLE);
        }

        // The live settings item needs the live shop feature, live permission and
        // usesOldApplications returning false; the divider is shown or hidden with it.
        if (LiveSettingUtils.instance.isLiveShopEnabled() && UserPermissionManage.getInstance().hasLivePermission() && !LiveSettingUtils.instance.usesOldApplications()) {
            liveSettingItem.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.VISIBLE);
        } else {
            liveSettingItem.setVisibility(View.GONE);
            liveDivider.setVisibility(View.GONE);
        }
        // The listener is attached even while the item is hidden; a hidden view gets no clicks.
        liveSettingItem.setOnClickListener(this);

        hideProgress();

        // Runs on each view creation, after the version views it writes to have been found.
        checkUpdate();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the same tag used in checkUpdate.
        UpdateEventCenter.getInstance().unregisterUpdateListener(getActivity(), "wsc_check_update");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
