/*
 * Turns connectivity broadcasts into two subclass callbacks, one for disconnection and one for a
 * change of network type. register stores the current active network as a baseline before
 * subscribing. Each onReceive then compares the fresh reading with the stored one and replaces it,
 * so only transitions are reported and repeated broadcasts of the same state are not.
 */
package com.youzan.mobile.biz.wsc.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkReceiver extends BroadcastReceiver {

    private NetworkInfo lastNetworkInfo;

    public NetworkReceiver() {
    }

    /**
     * Returns the active network only when it is connected or connecting, otherwise null, so a
     * network that exists but is down counts as no network.
     */
    private NetworkInfo getActiveNetworkInfo2(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mActiveNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mActiveNetworkInfo != null && mActiveNetworkInfo.isConnectedOrConnecting()) {
            return mActiveNetworkInfo;
        } else {
            return null;
        }
    }

    public void register(Context context) {
        lastNetworkInfo = getActiveNetworkInfo2(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo2(context);
        // Example: Wi-Fi to mobile reports a type change; Wi-Fi to nothing reports a disconnect;
        // nothing to Wi-Fi reports a type change because the stored value is null; a second
        // broadcast while Wi-Fi stays up reports nothing.
        if (activeNetworkInfo == null) {
            if (lastNetworkInfo != null) {
                onNetworkDisconnected();
            }
        } else if (lastNetworkInfo == null || (lastNetworkInfo.getType() != activeNetworkInfo.getType())) {
            onNetworkTypeChanged(activeNetworkInfo.getType());
        }
        lastNetworkInfo = activeNetworkInfo;
    }

    protected abstract void onNetworkDisconnected();

    protected abstract void onNetworkTypeChanged(int newType);
}
