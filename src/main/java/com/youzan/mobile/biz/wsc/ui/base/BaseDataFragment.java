/*
 * Calls onFirstVisible exactly once, the first time the fragment is both resumed and visible to
 * the user, whichever of onResume or setUserVisibleHint comes last.
 */
package com.youzan.mobile.biz.wsc.ui.base;

public abstract class BaseDataFragment extends BaseNetworkFragment {
    /**
     * Set once and never reset; subclasses read it to tell whether the first load has happened.
     */
    protected boolean loaded = false;
    private boolean resumed = false;


    private void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            onFirstVisible();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && resumed) {
            ensureLoaded();
        }
    }


    protected void onFirstVisible() {

    }
}
