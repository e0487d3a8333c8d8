/*
 * Base support fragment that forwards each lifecycle callback to an optional
 * FragmentLifecycleListener, always after the superclass method. It also reports resume, view
 * creation and destroy to AutoTrackHelper before the superclass runs. Two callbacks are renamed on
 * the way: onDestroyView reaches the listener as onViewDestroyed, and onDetach as onDetached.
 * onActivityCreated and onViewCreated pass no arguments to the listener.
 */
package com.youzan.app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.youzan.app.core.lifecycle.FragmentLifecycleListener;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class CoreFragment extends Fragment {

    /**
     * Assigned by subclasses; when it is null, forwarding is skipped and only the tracking calls
     * run.
     */
    protected FragmentLifecycleListener lifecycleListener;

    public CoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onActivityCreated();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onCreate(savedInstanceState);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onDestroy() {
        // Destruction is reported to the tracker before super.onDestroy runs and before the
        // listener is told.
        AutoTrackHelper.trackFragmentDestroy(this);
        super.onDestroy();
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifecycleListener != null) {
            lifecycleListener.onViewDestroyed();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (lifecycleListener != null) {
            lifecycleListener.onDetached();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onResume() {
        // Resume is tracked before super.onResume, so the tracker hears of it ahead of the
        // listener's onResume.
        AutoTrackHelper.trackFragmentResume(this);
        super.onResume();
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleListener != null) {
            lifecycleListener.onStop();
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The tracker receives the new view and the saved state before the superclass and the
        // listener handle them. The listener itself gets no arguments.
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        if (lifecycleListener != null) {
            lifecycleListener.onViewCreated();
        }
    }

}
