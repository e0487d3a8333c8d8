/*
 * A singleton that prompts for updates per page. Once FetchUpdateWorker stores a VersionInfo
 * through setUpdateInfo, the hook installed by register checks each created Activity's simple
 * class name against the upgradeControl list. On a match it sends a page-scoped check result. An
 * unlisted Activity gets fragment lifecycle callbacks, so each created fragment's simple name is
 * checked the same way.
 */
package com.youzan.apub.updatelib;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.youzan.apub.updatelib.model.PageInfo;
import com.youzan.apub.updatelib.model.VersionInfo;

import java.util.List;

public class PageUpdateManage {

    private UpdateShare updateShare;
    /**
     * Null until setUpdateInfo runs. While it is null, the activity hook does nothing.
     */
    private VersionInfo versionInfo;

    private PageUpdateManage() {
    }

    public void setUpdateInfo(@NonNull UpdateShare updateShare, @NonNull VersionInfo versionInfo) {
        this.updateShare = updateShare;
        this.versionInfo = versionInfo;
    }

    public static PageUpdateManage getInstance() {
        return PageUpdateManage.Wrapper.instance;
    }

    private static class Wrapper {
        /**
         * Holder idiom: the instance is created on the first getInstance call, with thread safety
         * from class initialization.
         */
        private static PageUpdateManage instance = new PageUpdateManage();
    }

    /**
     * 初始化，注册activity和fragment生命周期监听
     */
    public void register(Application application) {
        // Each call registers another listener that fires on every Activity creation for the rest
        // of the app's life.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Skips when no version was stored or its control is 0.
                if (versionInfo == null || versionInfo.getControl() == 0) {
                    return;
                }
                String simpleName = activity.getClass().getSimpleName();
                onPageCreated(simpleName, activity);
            }
        });
    }

    /**
     * page页面创建
     *
     * @param pageName 页面名称
     * @param activity 页面所在的Activity
     */
    private void onPageCreated(String pageName, Activity activity) {

        // A true result means the Activity was handled, either matched or with no page list, so
        // its fragments are not watched.
        if (checkPageUpgrade(pageName)) return;

        registerCallbacks(activity);
    }

    /**
     * 注册模块监听
     */
    private void registerCallbacks(Activity activity) {
        // Support-library activities have their own fragment manager; plain activities use the
        // framework one.
        if (activity instanceof FragmentActivity) {
            registerSupportFragmentCallbacks((FragmentActivity) activity);
        } else {
            registerFrameworkFragmentCallbacks(activity);
        }
    }

    /**
     * 检查模块是否需要升级
     *
     * @param pageName 模块名
     */
    private boolean checkPageUpgrade(String pageName) {

        //版本模块升级List为空则默认全量升级
        if (versionInfo.getParams() == null || versionInfo.getParams().getUpgradeControl() == null)
            return true;

        //检查当前模块是否需要升级
        List<PageInfo> upgradeControl = versionInfo.getParams().getUpgradeControl();
        // Without params or upgradeControl, the method returned true above without sending
        // anything. Here each entry is tested for an exact, case-sensitive name match.
        for (PageInfo pageInfo : upgradeControl) {
            if (pageInfo.getPageName().equals(pageName)) {
                // Uses the page entry's description and updateType, but the version's package id,
                // file URL and version. For example, page CartFragment sends CartFragment's entry.
                UpdateEventCenter.getInstance().sendCheckResultWithPage(updateShare.getApplication(),
                        versionInfo.getPackageId(), pageInfo.getDescription(), versionInfo.getFileUrl(),
                        versionInfo.getVersion(), pageInfo.getUpdateType(), pageName);
                // The first match ends the scan, so a duplicate page name later in the list is
                // never sent.
                return true;
            }
        }
        // No match, so returning false lets onPageCreated attach fragment callbacks.
        return false;
    }

    /**
     * 注册support.v4的 fragment生命周期回调
     */
    private void registerSupportFragmentCallbacks(FragmentActivity activity) {
        // The true flag makes these callbacks also fire for nested child fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new android.support.v4.app.FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(android.support.v4.app.FragmentManager fm, android.support.v4.app.Fragment f, Bundle savedInstanceState) {
                        //检查当前模块是否可以升级
                        String simpleName = f.getClass().getSimpleName();
                        checkPageUpgrade(simpleName);
                    }
                }, true);
    }

    /**
     * 注册程序中的fragment生命周期回调
     */
    private void registerFrameworkFragmentCallbacks(Activity activity) {
        // Framework fragment lifecycle callbacks exist only from Android 8.0 (O). On older
        // versions, these activities get no fragment checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getFragmentManager().registerFragmentLifecycleCallbacks(
                    new android.app.FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentCreated(android.app.FragmentManager fm, android.app.Fragment f, Bundle savedInstanceState) {
                            //检查当前模块是否可以升级
                            String simpleName = f.getClass().getSimpleName();
                            checkPageUpgrade(simpleName);
                        }
                    }, true);
        }

    }
}
