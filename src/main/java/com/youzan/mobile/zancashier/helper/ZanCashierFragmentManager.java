/*
 * Keeps, per fragment id, a list of soft references to ZanCashierBaseFragment instances in
 * registration order, and looks fragments up newest first. FragmentLifeObserver adds its fragment
 * on ON_CREATE, and on ON_DESTROY removes it and detaches itself. Removing a fragment also shows
 * the newest remaining ZanCashierBaseFragment under the same id, so the fragment registered before
 * it becomes visible again.
 */
package com.youzan.mobile.zancashier.helper;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.youzan.mobile.zancashier.base.ZanCashierBaseFragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ZanCashierFragmentManager {

    /**
     * Soft references let the registry hold fragments without keeping them strongly reachable;
     * cleared entries stay in the list and are skipped by findFragment.
     */
    private SparseArray<List<SoftReference<ZanCashierBaseFragment>>> fragmentsById = new SparseArray<>();
    private FragmentManager fragmentManager;

    class FragmentLifeObserver implements LifecycleObserver {
        private SoftReference<ZanCashierBaseFragment> fragmentRef;
        ZanCashierFragmentManager manager;

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void onCreate() {
            manager.registerFragment(fragmentRef.get());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            //释放
            manager.unregisterFragment(fragmentRef.get());
            // Re-read because the soft reference may have been cleared, and then there is no
            // lifecycle to detach from.
            ZanCashierBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.getLifecycle().removeObserver(this);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume() {
        }
    }

    private void registerFragment(ZanCashierBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // getId is the layout id or the container view id the fragment was added with, so
        // fragments stacked in one container share a list.
        List<SoftReference<ZanCashierBaseFragment>> fragments = fragmentsById.get(fragment.getId());
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragmentsById.put(fragment.getId(), fragments);
        }
        fragments.add(new SoftReference<>(fragment));
    }

    private void unregisterFragment(ZanCashierBaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        List<SoftReference<ZanCashierBaseFragment>> fragments = fragmentsById.get(fragment.getId());
        if (fragments == null) {
            return;
        }
        // Matches by identity and stops after the first removal; continuing the for-each loop
        // after remove could make the iterator throw ConcurrentModificationException.
        for (SoftReference<ZanCashierBaseFragment> zanCashierBaseFragmentSoftReference : fragments) {
            if (zanCashierBaseFragmentSoftReference != null && zanCashierBaseFragmentSoftReference.get() == fragment) {
                fragments.remove(zanCashierBaseFragmentSoftReference);
                break;
            }
        }
        // Example: A then B registered under one id give [A, B]; destroying B leaves [A],
        // findFragment returns A, and A is shown again. This is skipped when A's parent is being
        // removed or the activity is finishing or destroyed.
        Fragment preFragment = findFragment(fragment.getId(), ZanCashierBaseFragment.class);
        if (preFragment != null) {
            Fragment parentFragment = preFragment.getParentFragment();
            if (parentFragment != null && parentFragment.isRemoving()) {
                return;
            }
            Activity activity = preFragment.getActivity();
            if (activity == null || activity.isFinishing()) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.show(preFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }


    @Nullable
    public <T extends ZanCashierBaseFragment> T findFragment(@IdRes int id, @NonNull Class<T> fragmentClass) {
        List<SoftReference<ZanCashierBaseFragment>> fragments = fragmentsById.get(id);
        if (fragments == null) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            SoftReference<ZanCashierBaseFragment> fragmentSoftReference = fragments.get(i);
            if (fragmentSoftReference == null) continue;
            ZanCashierBaseFragment fragment = fragmentSoftReference.get();
            if (fragment == null) continue;
            if (fragmentClass.isInstance(fragment)) {
                //noinspection unchecked
                return (T) fragment;
            }
        }
        return null;
    }

}
