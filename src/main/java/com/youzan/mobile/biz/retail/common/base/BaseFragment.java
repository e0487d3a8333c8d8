/*
 * Base fragment that inflates a subclass layout, owns a progress dialog driven through a message
 * handler, and exposes a Bundle LiveData scoped to this fragment. The handler is created in
 * onCreate, so showProgress, dismissProgress and showCenterProgress only work from then on.
 * onDestroyView clears the handler's queue and hides the dialog. Shared-data calls go to a
 * delegate that looks up the fragment-scoped SharedVM on each call. onCreate also drops saved
 * child fragments unless shouldKeepFragmentState returns true.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Rect;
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

import com.youzan.bizperm.BizPerm;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public abstract class BaseFragment extends Fragment implements SharedVM.ISharedData<Bundle> {

    private ProgressDialogHandler progressHandler;
    /**
     * Set by dismissProgress and read by the layout listener, so a centered show that is still
     * pending gets skipped.
     */
    boolean progressDismissed;
    private YzFragmentManager yzFragmentManager;

    /**
     * Turns the anchor's window position and measured size into a Rect and queues a show centered
     * on it. For example, an anchor at (40,100) sized 200x50 gives (40,100,240,150). The anchor
     * must already be measured, or the Rect has zero size.
     */
    final void showCenterProgress(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + anchorView.getMeasuredWidth(), location[1] + anchorView.getMeasuredHeight());
        progressHandler.showAt(bounds);
    }

    /**
     * Delegate whose getSharedData looks up the SharedVM scoped to this fragment on every call, so
     * the data lives as long as this fragment's ViewModel store.
     */
    private SharedVM.ISharedData<Bundle> sharedDelegate = new SharedVM.AbsSharedData() {

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return BaseFragment.this.getLifecycle();
        }

        @Override
        public MutableLiveData<Bundle> getSharedData() {
            return ViewModelProviders.of(BaseFragment.this)
                    .get(SharedVM.class).getSharedLiveData();
        }

        @Override
        public void postSharedData(Bundle data) {
            getSharedData().postValue(data);
        }

        @Override
        public void setSharedData(Bundle data) {
            getSharedData().setValue(data);
        }
    };

    @CallSuper
    public void removeSelf() {
        Fragment parent = getParentFragment();
        // Nothing to do when the parent is already being removed, because this fragment goes with
        // it.
        if (parent != null && parent.isRemoving()) {
            return;
        }
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }

        parent = getParentFragment();
        if (parent == null) {
            // Removes through whichever manager holds this fragment. commitAllowingStateLoss
            // avoids the exception a plain commit throws once state has been saved.
            getFragmentManager().beginTransaction().remove(BaseFragment.this).commitAllowingStateLoss();
        } else {
            parent.getChildFragmentManager().beginTransaction().remove(BaseFragment.this).commitAllowingStateLoss();
        }

    }

    protected YzFragmentManager getYzFragmentManager() {
        if (yzFragmentManager == null) {
            yzFragmentManager = new YzFragmentManager(getChildFragmentManager());
        }
        return yzFragmentManager;
    }

    @Override
    public void postSharedData(Bundle data) {
        // Without an attached activity the data is dropped instead of looking up the ViewModel.
        if (getActivity() != null) {
            sharedDelegate.postSharedData(data);
        }
    }

    @Override
    public void setSharedData(Bundle data) {
        if (getActivity() != null) {
            sharedDelegate.setSharedData(data);
        }
    }

    protected void dismissProgress() {
        // The hide is queued on the handler, so it runs after any show that is already queued.
        progressHandler.requestDismiss();
        progressDismissed = true;
    }

    @Override
    public void observeSharedData(LifecycleOwner owner, Observer<Bundle> observer) {
        sharedDelegate.observeSharedData(owner, observer);
    }

    @Override
    public MutableLiveData<Bundle> getSharedData() {
        return sharedDelegate.getSharedData();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (null != bundle) {
            // This key holds the saved child fragments. Clearing it before super.onCreate stops
            // them from being recreated on restore.
            if (!shouldKeepFragmentState()) {
                bundle.putParcelable("android:support:fragments", null);
            } else {
                // Restoring is kept, and a stack trace is printed as a warning.
                new RuntimeException("WARNING!!!!!已经允许 内存回收导致进程重启、系统配置改变、屏幕旋转、默认异常处理逻辑等导致的act重新创建时自动恢复子fragment!!!!!!").printStackTrace();
            }
        }
        super.onCreate(bundle);
        // The progress methods need this handler, so they may only be called after onCreate.
        progressHandler = new ProgressDialogHandler(getContext());
    }

    protected boolean shouldKeepFragmentState() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // A clickable root consumes taps on its empty areas instead of letting them reach views
        // underneath.
        view.setClickable(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending shows are cleared first and the hide is queued afterwards, so the hide is not
        // removed along with them.
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.requestDismiss();
    }

    protected void showProgress() {
        progressHandler.showAt(null);
    }

    protected void showProgress(boolean canceledOnTouchOutside) {
        // The flag only reaches a dialog that already exists; before the first show the handler
        // ignores it.
        progressHandler.setCanceledOnTouchOutside(canceledOnTouchOutside);
        showProgress();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @AutoTrackInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        AutoTrackHelper.trackOnHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @AutoTrackInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // BizPerm is applied only once the view exists.
        BizPerm.applyPermissions(this);
    }

    public void onSharedBundle(Bundle shared) {
    }

    public void onSharedBundleChanged(@NonNull Bundle shared) {
    }

    public boolean onBackPressed() {
        return false;
    }

}
