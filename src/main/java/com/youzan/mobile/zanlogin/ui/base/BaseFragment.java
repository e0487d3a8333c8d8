/*
 * Base fragment that forwards progress dialog calls to its host BaseActivity and reports resume,
 * hidden and user-visible changes to auto-track analytics before the framework handles them.
 */
package com.youzan.mobile.zanlogin.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import rx.Observable;

/**
 * 基础 Fragment
 */
@SuppressWarnings("unused")
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    /**
     * @deprecated use {@link #getActivity()}
     */
    @Deprecated
    protected Activity attachedActivity;

    protected <T> Observable.Transformer<T, T> applyProgressBar2() {
        // Needs the fragment attached to a BaseActivity: a detached fragment gets null here and
        // the next call throws NullPointerException, and any other host type fails the cast.
        final BaseActivity activity = (BaseActivity) getActivity();
        return activity.applyProgressBar();
    }

    protected void hideProgressBar() {
        final BaseActivity activity = (BaseActivity) getActivity();
        // A detached fragment skips the call without error.
        if (activity != null) {
            activity.hideProgressBar();
        }
    }

    protected void showProgressBar() {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showProgressBar();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fills the deprecated field; only this Activity overload of onAttach is overridden.
        attachedActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    @AutoTrackInstrumented
    public void onResume() {
        // Tracking runs before super, so it sees the fragment before the framework's resume work.
        AutoTrackHelper.trackFragmentResume(this);
        super.onResume();
    }

    @Override
    @AutoTrackInstrumented
    public void onHiddenChanged(boolean hidden) {
        AutoTrackHelper.trackOnHiddenChanged(this,hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    @AutoTrackInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

}
