/*
 * Turns connectivity broadcasts into two callbacks by comparing the active network with the one
 * kept from the previous broadcast. A subclass hears onNetworkChanged when a connection appears or
 * its type changes, and onDisconnected when a connection goes away.
 */
package com.dornevik.kdt.medium.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkReceiver extends BroadcastReceiver {

    /**
     * Network seen at the last broadcast, or null when there was none; since it starts null, the
     * first broadcast that finds a connection reports a change.
     */
    private NetworkInfo networkInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        if (networkInfo == null) {
            if (this.networkInfo != null) {
                onDisconnected();
            }
        } else {
            // Only the type is compared, so moving between two networks of the same type (Wi-Fi to
            // Wi-Fi) raises no callback.
            if (this.networkInfo == null || this.networkInfo.getType() != networkInfo.getType()) {
                onNetworkChanged(networkInfo.getType());
            }
        }

        this.networkInfo = networkInfo;
    }

    protected abstract void onNetworkChanged(int type);

    protected abstract void onDisconnected();

    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // A network that is still connecting counts as active; a known but disconnected network
        // gives null, the same as no network.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return activeNetworkInfo;
        }

        return null;
    }
}
