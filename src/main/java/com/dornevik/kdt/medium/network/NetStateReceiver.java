/*
 * Turns connectivity broadcasts into two callbacks for subclasses: the network was lost, or its
 * type changed. Only a connected Wi-Fi or mobile network counts as a network. currentNetwork keeps
 * the last seen state between broadcasts, and register must run first to seed it and start
 * delivery.
 */
package com.dornevik.kdt.medium.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetStateReceiver extends BroadcastReceiver {


    private NetworkInfo currentNetwork;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null) {
            // Lost fires only when going from connected to none, so repeated disconnect broadcasts
            // report once.
            if (currentNetwork != null) {
                onNetworkLost();
            }
        } else {
            // Fires going from none to any network or between types, e.g. Wi-Fi to mobile passes
            // TYPE_MOBILE; the same type again fires nothing.
            if(currentNetwork == null || currentNetwork.getType() != networkInfo.getType()) {
                onNetworkTypeChanged(networkInfo.getType());
            }
        }
        currentNetwork = networkInfo;
    }


    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so it wins when both are connected.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo;
        }

        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo!=null && networkInfo.isConnected()) {
            return networkInfo;
        }

        return null;
    }


    public void register(Context context) {
        currentNetwork = getActiveNetworkInfo(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }


    protected abstract void onNetworkLost();

    protected abstract void onNetworkTypeChanged(int networkType);
}
