package com.youzan.mobile.biz.wsc.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.youzan.mobile.biz.common.base.GoodsBaseActivity;

/**
 * Base of the goods module's fragments: keeps the activity it was attached to (it stays set after
 * detach, so late callbacks still have a context) and shows a progress indicator through its host
 * (a {@link GoodsBaseActivity}), or its own dialog when the host is another activity.
 */
public abstract class BaseFragment extends Fragment {

    /** The activity this fragment was last attached to. */
    protected FragmentActivity attachActivity;

    /** The same activity, under the name the editor's code uses. */
    protected FragmentActivity hostActivity;

    private ProgressDialog progressDialog;

    /** Nested show calls are counted, so the indicator closes with the last matching hide. */
    private int progressCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            attachActivity = (FragmentActivity) context;
            hostActivity = attachActivity;
        }
    }

    public FragmentActivity getAttachActivity() {
        return attachActivity != null ? attachActivity : getActivity();
    }

    /** The current host, falling back to the activity the fragment was last attached to. */
    public FragmentActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        return activity != null ? activity : attachActivity;
    }

    public void showProgress() {
        Activity activity = getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        progressCount++;
        if (activity instanceof GoodsBaseActivity) {
            ((GoodsBaseActivity) activity).showProgressBar();
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressCount > 0) {
            progressCount--;
        }
        if (progressCount > 0) {
            return;
        }
        Activity activity = getHostActivity();
        if (activity instanceof GoodsBaseActivity) {
            ((GoodsBaseActivity) activity).hideProgressBar();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
    }

    public void showProgressBar() {
        showProgress();
    }

    public void hideProgressBar() {
        hideProgress();
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onDestroy() {
        progressCount = 0;
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
        super.onDestroy();
    }
}
