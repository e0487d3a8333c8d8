/*
 * Inflates the fixed disconnected layout; YzCheckActivity shows it when no network connection is
 * found.
 */
package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NetworkDisconnectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_disconnect, container, false);
    }
}
