/*
 * Base fragment that inflates a layout chosen by its subclass, removes itself from whichever
 * fragment manager hosts it, and exposes a Bundle LiveData for sharing data. Sharing calls are
 * forwarded to an AbsSharedData whose LiveData lives in a SharedVM scoped to this fragment and
 * whose lifecycle is this fragment's own. Because of that, observers registered through
 * observeSharedData follow AbsSharedData's rules against this fragment's state.
 */
package com.youzan.mobile.zancashier.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.zancashier.helper.SharedVM;

public abstract class ZanCashierBaseFragment extends Fragment implements SharedVM.ISharedData<Bundle> {

    // 数据共享容器
    private SharedVM.ISharedData<Bundle> sharedData = new SharedVM.AbsSharedData() {
        @Override
        public void postSharedData(Bundle data) {
            getSharedData().postValue(data);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return ZanCashierBaseFragment.this.getLifecycle();
        }

        @Override
        public MutableLiveData<Bundle> getSharedData() {
            // ViewModelProviders returns the same SharedVM for this fragment on each call, so
            // every call sees the same LiveData.
            return ViewModelProviders.of(ZanCashierBaseFragment.this)
                    .get(SharedVM.class)
                    .getSharedLiveData();
        }
    };

    /**
     * Does nothing when the parent fragment is already being removed, or when the activity is
     * gone, finishing or (API 17 and up) destroyed. Otherwise it removes this fragment from the
     * parent's child manager when nested, or from its own fragment manager;
     * commitAllowingStateLoss keeps the commit from throwing after state has been saved.
     */
    @CallSuper
    public void removeFragment() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment.isRemoving()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return;
        }
        if (getParentFragment() == null) {
            getFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        } else {
            getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void observeSharedData(LifecycleOwner owner, Observer<Bundle> observer) {
        sharedData.observeSharedData(owner, observer);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes touches, so they do not fall through to views of fragments
        // beneath it.
        view.setClickable(true);
        return view;
    }

    @Override
    public void postSharedData(Bundle data) {
        // ViewModelProviders.of fails for a detached fragment, so data posted while no activity is
        // attached is dropped.
        if (getActivity() != null) {
            sharedData.postSharedData(data);
        }
    }

    @Override
    public MutableLiveData<Bundle> getSharedData() {
        return sharedData.getSharedData();
    }
}
