/*
 * Registers a network receiver while the fragment is resumed and unregisters it on pause; the
 * receiver's callbacks here do nothing.
 */
package com.youzan.mobile.biz.wsc.ui.base;

import com.youzan.mobile.biz.wsc.net.NetworkReceiver;

public abstract class BaseNetworkFragment extends BaseFragment {

    private NetworkReceiver networkReceiver;

    @Override
    public void onPause() {
        super.onPause();
        // Skipped when the fragment has no context, such as after detaching.
        if (getContext() != null && networkReceiver != null) {
            networkReceiver.unregister(getContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume, so onPause unregisters the one registered most
        // recently.
        networkReceiver = new NetworkReceiver() {
            @Override
            protected void onNetworkDisconnected() {
            }

            @Override
            protected void onNetworkTypeChanged(int type) {

            }
        };
        if (getContext() != null) {
            networkReceiver.register(getContext());
        }
    }
}
