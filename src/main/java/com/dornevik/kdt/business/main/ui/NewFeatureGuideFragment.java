/*
 * Dialog that lists feature strings and can be closed only by its dismiss button. The back key is
 * consumed, and touching outside is disabled. Dismissing records "show_marketing_tip" as true in
 * app preferences. show() adds the fragment through its own transaction committed with state loss
 * allowed and drops any exception.
 */
package com.dornevik.kdt.business.main.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.fragment.BaseDialogFragment;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewFeatureGuideFragment extends BaseDialogFragment implements View.OnClickListener {
    private List<String> features;
    private Button dismissButton;

    /**
     * The list is held only in a field, not in the arguments bundle.
     */
    public static NewFeatureGuideFragment newInstance(List<String> features) {
        NewFeatureGuideFragment fragment = new NewFeatureGuideFragment();
        fragment.features = features;
        return fragment;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.dismiss_btn) {
            // Writes true only when the stored flag is not already true, so repeated dismissals
            // leave it true.
            if (!PrefUtils.getApp().getBoolean("show_marketing_tip", false)) {
                PrefUtils.getApp().putValue("show_marketing_tip", Boolean.valueOf(true));
            }
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_new_feature_guide, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        dismissButton = (Button) view.findViewById(R.id.dismiss_btn);
        view.findViewById(R.id.dismiss_btn).setOnClickListener(this);

        // Returns true for every back-key event, down and up, so the back key never closes the
        // dialog; other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });


        // Touching outside does not cancel the dialog, so only the button closes it.
        getDialog().setCanceledOnTouchOutside(false);

        // A null list, from newInstance(null) or an instance created without it, becomes an empty
        // list so the adapter has something to count.
        if (features == null) {
            features = new ArrayList<String>();
        }

        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                R.layout.list_item_new_feature, features));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host saved its state. Any
     * exception is dropped, and the dialog just does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }
}
