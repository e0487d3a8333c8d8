/*
 * Inflates the fixed begin layout; BeginCheckActivity shows this fragment while the diagnosis runs
 * and later replaces it.
 */
package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NetworkCheckBeginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_network_check_begin, container, false);
    }
}
