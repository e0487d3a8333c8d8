package com.dornevik.kdt.medium.base.fragment;

/**
 * A fragment that its host screen tells when it is shown again: the host calls
 * {@link #onCompleted()} after switching back to it (DataCenterContainerActivity); by default that
 * reloads the fragment's content through {@link #onRefresh()}.
 */
public interface FragmentCallback {

    default void onCompleted() {
        onRefresh();
    }

    default void onRefresh() {
    }
}
