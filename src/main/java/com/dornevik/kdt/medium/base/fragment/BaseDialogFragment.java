package com.dornevik.kdt.medium.base.fragment;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's dialog fragments: keeps the activity it was attached to, like
 * {@link BaseFragment}.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected final String TAG = getClass().getSimpleName();

    protected FragmentActivity attachActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            attachActivity = (FragmentActivity) context;
        }
    }

    public FragmentActivity getAttachActivity() {
        return attachActivity;
    }
}
