/*
 * Hosts the business-data screens behind four bottom radio tabs. Checking a tab first tests its
 * permission. If the tab is allowed, switchFragment shows its fragment, sets the title and clears
 * the tab's new sign. If it is denied, a toast goes through ToastAspect and the previously open
 * tab is checked again. The starting tab comes from the intent URI's "type" query parameter, or
 * else from the "tab" extra. currentTabName is the shared state: it records the last tab opened
 * and is what the denial path restores. The help menu item appears only while the flow fragment is
 * showing.
 */
package com.dornevik.kdt.business.data.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.base.fragment.FragmentCallback;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.TabRadioButton;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 经营数据的入口类
 */

public class DataCenterContainerActivity extends BackableActivity {

    /**
     * These names also serve as fragment tags in switchFragment and as the accepted values of the
     * type parameter and the tab extra.
     */
    public static final String TAB_CONTENT_OVERVIEW = "payment";
    public static final String TAB_CONTENT_FLOW = "uv";
    public static final String TAB_CONTENT_ORDER = "orders";
    public static final String TAB_CONTENT_MORE = "TAB_CONTENT_MORE";

    public static final String EXTRA_TAB = "tab";

    /**
     * Read as a URI query parameter, and it takes precedence over EXTRA_TAB.
     */
    public static final String EXTRA_TYPE = "type";

    // join point of the Toast.show() call that is routed through ToastAspect
    private static JoinPoint.StaticPart toastShowStaticPart;

    private RadioButton overviewTab, flowTab, ordersTab, moreTab;

    private Fragment currentFragment;
    /**
     * It stays empty until a tab opens. While it is empty, a denied overview falls back to the
     * first permitted tab instead of showing a toast.
     */
    private String currentTabName = "";

    static {
        // The join point is built once, when the class loads, before any instance can show the
        // toast.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DataCenterContainerActivity.java", DataCenterContainerActivity.class);
        // Describes a call to Toast.show() returning void; Factory.makeJP pairs it with the live
        // objects every time the denial toast is shown.
        toastShowStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 181);
    }

    private void initViews() {
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tab_bottom);
        overviewTab = (RadioButton) findViewById(R.id.rb_tab_data_center_overview);
        flowTab = (RadioButton) findViewById(R.id.rb_tab_data_center_flow);
        ordersTab = (RadioButton) findViewById(R.id.rb_tab_data_center_orders);
        moreTab = (RadioButton) findViewById(R.id.rb_tab_data_center_more);
        if (ShopManager.isShopRoleOneOrTwo() || ShopManager.isRetailLiteChainShop()) {
            moreTab.setVisibility(View.GONE);
        } else {
            moreTab.setVisibility(View.VISIBLE);
        }
        // The listener is registered before the setChecked calls below, so the initial tab also
        // opens through it.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AutoTrackHelper.trackRadioGroup(group, checkedId);
                if (checkedId == R.id.rb_tab_data_center_overview) {
                    if (hasPermission(101101101L)) {
                        switchFragment(null, TAB_CONTENT_OVERVIEW);
                        ((TabRadioButton) overviewTab).setIsNewSign(false);
                        setTitle(R.string.title_chart_revenue);
                    } else {
                        // Example: overview is denied, flow is allowed and no tab has opened yet,
                        // so the flow tab is checked and the listener runs again for flow. If none
                        // of the three is allowed, nothing is checked, no toast appears and
                        // currentTabName stays empty.
                        if (TextUtils.isEmpty(currentTabName)) {
                            if (hasPermission(101102101L)) {
                                flowTab.setChecked(true);
                            } else if (hasPermission(101103101L)) {
                                ordersTab.setChecked(true);
                            } else if (hasPermission(101104101L)) {
                                moreTab.setChecked(true);
                            }
                        } else {
                            // A tab was already open, so the denial is reported and that tab is
                            // restored.
                            showPermissionDeniedAndRestoreTab();
                        }
                    }
                } else if (checkedId == R.id.rb_tab_data_center_flow) {
                    if (hasPermission(101102101L)) {
                        switchFragment(null, TAB_CONTENT_FLOW);
                        ((TabRadioButton) flowTab).setIsNewSign(false);
                        setTitle(R.string.title_chart_flow);
                    } else {
                        showPermissionDeniedAndRestoreTab();
                    }
                } else if (checkedId == R.id.rb_tab_data_center_orders) {
                    if (hasPermission(101103101L)) {
                        switchFragment(null, TAB_CONTENT_ORDER);
                        ((TabRadioButton) ordersTab).setIsNewSign(false);
                        setTitle(R.string.title_chart_trades);
                    } else {
                        showPermissionDeniedAndRestoreTab();
                    }
                } else if (checkedId == R.id.rb_tab_data_center_more) {
                    if (hasPermission(101104101L)) {
                        switchFragment(null, TAB_CONTENT_MORE);
                        ((TabRadioButton) moreTab).setIsNewSign(false);
                        setTitle(R.string.title_chart_users);
                    } else {
                        showPermissionDeniedAndRestoreTab();
                    }
                }
            }
        });
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A URI without a type parameter falls through to the extra. A type value that matches no
        // tab checks nothing.
        if (data != null && data.getQueryParameter(EXTRA_TYPE) != null) {
            String type = data.getQueryParameter(EXTRA_TYPE);
            if (type == null || TAB_CONTENT_OVERVIEW.equals(type)) {
                overviewTab.setChecked(true);
                currentTabName = type;
            } else if (TAB_CONTENT_FLOW.equals(type)) {
                flowTab.setChecked(true);
                currentTabName = type;
            } else if (TAB_CONTENT_ORDER.equals(type)) {
                ordersTab.setChecked(true);
                currentTabName = type;
            } else if (TAB_CONTENT_MORE.equals(type)) {
                moreTab.setChecked(true);
                currentTabName = type;
            }
        } else {
            String tab = intent.getStringExtra(EXTRA_TAB);
            if (tab == null || TAB_CONTENT_OVERVIEW.equals(tab)) {
                // The listener has set currentTabName to the tab that opened (the overview or the
                // first permitted one), or left it empty when none is permitted.
                overviewTab.setChecked(true);
            } else if (TAB_CONTENT_FLOW.equals(tab)) {
                currentTabName = tab;
                flowTab.setChecked(true);
            } else if (TAB_CONTENT_ORDER.equals(tab)) {
                ordersTab.setChecked(true);
                currentTabName = tab;
            } else if (TAB_CONTENT_MORE.equals(tab)) {
                moreTab.setChecked(true);
                currentTabName = tab;
            }
        }
    }

    /**
     * Checking the previous tab again fires the listener for it, which passes its permission check
     * and calls switchFragment on the fragment that is already showing.
     */
    private void showPermissionDeniedAndRestoreTab() {
        try {
            Toast toast = Toast.makeText(DataCenterContainerActivity.this, R.string.no_biz_permission, Toast.LENGTH_SHORT);
            // The activity is the caller and the toast is the target of the join point.
            JoinPoint joinPoint = Factory.makeJP(toastShowStaticPart, this, toast);
            // The closure is handed to the aspect's around advice; toast.show() runs only if that
            // advice proceeds, via the closure's run and then showToast.
            ToastAspect.aspectOf().handleToastText(
                    new DataCenterContainerActivity$AjcClosure1(new Object[]{this, toast, joinPoint})
                            .linkClosureAndJoinPoint(4112));
            // When no tab has been opened yet, nothing is restored.
            if (!TextUtils.isEmpty(currentTabName)) {
                switch (currentTabName) {
                    case TAB_CONTENT_OVERVIEW:
                        overviewTab.setChecked(true);
                        break;
                    case TAB_CONTENT_FLOW:
                        flowTab.setChecked(true);
                        break;
                    case TAB_CONTENT_ORDER:
                        ordersTab.setChecked(true);
                        break;
                    case TAB_CONTENT_MORE:
                        moreTab.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is rethrown unchanged and unchecked, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center_container);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; the menu contents are added in onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == (R.id.action_help)) {
            ActionUtils.openUrl(this, WapUrls.getDataHelpUrl());
        }
        // Every item, help included, still reaches the base class handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // switchFragment calls invalidateOptionsMenu, so this check runs again after each tab
        // change.
        if (currentFragment != null && currentFragment instanceof DataChartFlowFragment) {
            getMenuInflater().inflate(R.menu.help_icon, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each tab's fragment is found by its tag and is created only on the first visit. Switching
     * hides the old fragment rather than removing it, so it keeps its state. An unknown tabName
     * returns without changing anything.
     */
    public void switchFragment(Bundle data, String tabName) {
        boolean newFragment = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tabName);
        if (fragment == null) {
            newFragment = true;
            if (TAB_CONTENT_OVERVIEW.equals(tabName)) {
                fragment = DataChartRevenueFragment.resetNoData();
            } else if (TAB_CONTENT_FLOW.equals(tabName)) {
                fragment = DataChartFlowFragment.resetNoData();
            } else if (TAB_CONTENT_ORDER.equals(tabName)) {
                fragment = DataChartTradesFragment.resetNoData();
            } else if (TAB_CONTENT_MORE.equals(tabName)) {
                fragment = DataChartFansFragment.resetNoData();
            }
        }
        if (fragment == null) {
            return;
        }
        // Arguments are replaced only by a non-empty bundle; every call in this class passes null.
        if (data != null && !data.isEmpty()) {
            fragment.setArguments(data);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.common_fragment_container, fragment, tabName);
        }
        transaction.show(fragment);
        currentFragment = fragment;
        // Allowing state loss keeps a switch after the state has been saved from throwing, at the
        // risk that the switch is not restored.
        transaction.commitAllowingStateLoss();
        // Only a fragment being reused gets onCompleted; for example, the second visit to the
        // orders tab calls it, while the first does not.
        if (!newFragment) {
            if (currentFragment instanceof FragmentCallback) {
                ((FragmentCallback) currentFragment).onCompleted();
            }
        }
        if (currentFragment != null) {
            LogUtils.debug(TAG, "fragment: " + currentFragment.getClass().getSimpleName());
        }
        invalidateOptionsMenu();
        // Updated last, so it names the tab now showing, and that is the tab the denial path
        // restores.
        currentTabName = tabName;
    }

    private boolean hasPermission(long permissionId) {
        // Full access makes every per-id check pass.
        return UserPermissionManage.getInstance().hasAllPermissions() || WscPermissions.hasPermission(permissionId);
    }

    /**
     * Reached only through the closure's run, once the aspect proceeds.
     */
    static final void showToast(DataCenterContainerActivity activity, Toast toast, JoinPoint joinPoint) {
        toast.show();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
