package com.dornevik.kdt.medium.base.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that loads its data lazily: {@link #loadFirstData()} runs once, when the fragment is
 * both resumed and visible to the user (in a pager, only when its page is shown), whichever comes
 * last.
 */
public abstract class BaseDataFragment extends BaseFragment {

    /**
     * True once the first load has been started.
     */
    protected boolean loaded = false;

    private boolean resumed = false;

    /**
     * True while the fragment's views exist (from onViewCreated to onDestroyView); screens that
     * load when they start check it.
     */
    protected boolean isPrepared = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onDestroyView() {
        isPrepared = false;
        super.onDestroyView();
    }

    private void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            loadFirstData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (getUserVisibleHint()) {
            ensureLoaded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && resumed) {
            ensureLoaded();
        }
    }

    /**
     * The first load of the screen's data; by default it goes on to {@link #lazyLoad()}.
     */
    protected void loadFirstData() {
        lazyLoad();
    }

    /**
     * Same hook as {@link #loadFirstData()}, under the name other screens override; by default it
     * goes on to {@link #loadData()}.
     */
    protected void lazyLoad() {
        loadData();
    }

    /**
     * Same hook as {@link #loadFirstData()}, under the name other screens override.
     */
    protected void loadData() {
    }

    /**
     * The screen reloads its data itself: that load stands for the first one, so the lazy first
     * load does not run again.
     */
    protected void reloadData() {
        loaded = true;
    }
}
