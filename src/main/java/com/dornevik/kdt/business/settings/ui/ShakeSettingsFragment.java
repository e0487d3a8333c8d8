/*
 * Builds a diagnostics settings screen from one layout and routes its buttons through a single
 * click handler. onCreateView looks up every control, registers this fragment as their click
 * listener, hides or shows rows by POS mode and app version, and binds the shake switch to a
 * stored preference. onClick then compares the clicked view by reference against the button fields
 * and opens the matching activity, web page or router URI. The button fields are assigned only in
 * onCreateView, so clicks are resolved against the views of the current layout.
 */
package com.dornevik.kdt.business.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dornevik.kdt.business.settings.R;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.youzan.check.YzCheckActivity;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.shakelib.SystemInfoActivity;
import com.youzan.mobile.shakelib.ZanShake;
import com.youzan.mobile.zanlog.ui.QiNiuUploadActivity;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;

/**
 * 摇一摇的 fragment
 */
public class ShakeSettingsFragment extends BaseFragment implements View.OnClickListener {

    private ItemSwitchView shakeSwitch;
    /**
     * Entry buttons compared by reference in onClick; each is assigned in onCreateView before its
     * listener is set.
     */
    private ListItemButtonView diagnoseH5Button,
            diagnoseNetworkButton,
            shareInfoButton,
            sendLogButton,
            coverageButton;
    /**
     * Row that wraps the network diagnosis button and is hidden as a whole in weipos mode.
     */
    private View diagnoseNetworkContainer;

    public ShakeSettingsFragment() {
    }

    public static ShakeSettingsFragment newInstance() {
        return new ShakeSettingsFragment();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Branches compare references, so a view that is none of these fields falls through after
        // only the tracking call.
        if (v == shareInfoButton) {
            Intent intent = new Intent(getActivity(), SystemInfoActivity.class);
            // REORDER_TO_FRONT brings an already running instance of the activity forward instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("navigation.icon", ZanShake.getNavigationIcon());
            startActivity(intent);
        } else if (v == diagnoseH5Button) {
            IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
            // The web support comes from a registry and may be absent, and getContext is null once
            // the fragment is detached; in either case the click does nothing. The same URL is
            // passed both as the extra and as the call argument.
            if (webSupport != null && getContext() != null) {
                final Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webview_link_url", "http://diagnose.example/check.html");
                intent.putExtra("hasTitle", true);
                webSupport.openUrlWithIntent(getContext(), "http://diagnose.example/check.html", intent);
            }
        } else if (v == diagnoseNetworkButton) {
            Intent intent = new Intent(getContext(), YzCheckActivity.class);
            intent.putExtra("navigation.icon", R.drawable.ic_action_back_black);
            startActivity(intent);
        } else if (v == sendLogButton) {
            Intent intent = new Intent(getActivity(), QiNiuUploadActivity.class);
            // The upload screen receives the last account from AccountsManager under the
            // upload_account key.
            intent.putExtra("upload_account", AccountsManager.getLastAccount());
            startActivity(intent);
        } else if (v == coverageButton) {
            ZanURLRouter.from(getActivity())
                    .setAction(Intent.ACTION_VIEW)
                    .setUri("wsc://main/coverage")
                    .go();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shake_settings, container, false);
        shakeSwitch = view.findViewById(R.id.shake_switch);
        diagnoseNetworkContainer = view.findViewById(R.id.diagnose_network_container);
        shareInfoButton = view.findViewById(R.id.setting_share_info);
        diagnoseH5Button = view.findViewById(R.id.setting_diagnose_H5);
        diagnoseNetworkButton = view.findViewById(R.id.diagnose_network);
        sendLogButton = view.findViewById(R.id.setting_send_log);
        coverageButton = view.findViewById(R.id.get_coverage);

        shareInfoButton.setOnClickListener(this);
        diagnoseH5Button.setOnClickListener(this);
        diagnoseNetworkButton.setOnClickListener(this);

        // Only the exact mode string weipos hides the network check; any other mode shows it.
        if (PosUtils.mode.equals("weipos")) {
            diagnoseNetworkContainer.setVisibility(View.GONE);
        } else {
            diagnoseNetworkContainer.setVisibility(View.VISIBLE);
        }
        // The initial state comes from the stored flag and defaults to on when nothing has been
        // saved. The change listener is attached afterwards, so this seeding is not written back
        // to the preferences.
        shakeSwitch.setSwitchChecked(AppUtil.getSharedPreferences2(getContext())
                .getBoolean("SETTING_SHAKE_SWITCH", true));
        shakeSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                // apply writes the preference asynchronously. ZanShake is told only if its
                // instance exists; otherwise the stored flag is the only effect.
                AppUtil.getSharedPreferences2(getContext()).edit()
                        .putBoolean("SETTING_SHAKE_SWITCH", isChecked)
                        .apply();
                if (ZanShake.getInstance() != null) {
                    ZanShake.getInstance().setShakeEnabled(isChecked);
                }
            }
        });

        // The coverage entry appears for version names that contain a hyphen or localtest; a plain
        // dotted version hides it.
        if (AppUtil.getVersionName().contains("-") || AppUtil.getVersionName().contains("localtest")) {
            coverageButton.setVisibility(View.VISIBLE);
        } else {
            coverageButton.setVisibility(View.GONE);
        }

        coverageButton.setOnClickListener(this);

        sendLogButton.setOnClickListener(this);

        return view;
    }
}
