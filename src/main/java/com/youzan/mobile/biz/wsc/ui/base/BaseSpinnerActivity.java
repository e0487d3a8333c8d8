/*
 * Adds a spinner to the action-bar toolbar whenever the content view is set, and routes its
 * selection, open and close events back to this activity. Setting a non-zero title removes the
 * spinner, and setting an adapter puts it back. The removal is posted to the main looper, and
 * removalPending and spinnerRemoved let a later setToolbarSpinnerAdapter cancel it or re-add the
 * view.
 */
package com.youzan.mobile.biz.wsc.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.zui.StatusMonitorSpinner;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public abstract class BaseSpinnerActivity extends BackableActivity implements
        AdapterView.OnItemSelectedListener, StatusMonitorSpinner.OnSpinnerEventsListener {

    protected StatusMonitorSpinner spinner;
    private View spinnerView;
    /**
     * True while spinnerView is detached from the toolbar, so setToolbarSpinnerAdapter knows to
     * add it back.
     */
    private boolean spinnerRemoved = false;
    private boolean removalPending = false;

    public void initSpinnerView() {
        // Inflated with the toolbar as parent for layout params but not attached; it is added by
        // hand below with full-size params.
        spinnerView = LayoutInflater.from(this).inflate(
                R.layout.item_sdk_actionbar_spinner, getMActionBarToolbar(), false);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // An addView failure is only logged, and the spinner is still looked up from the inflated
        // view so its listeners get set.
        try {
            getMActionBarToolbar().addView(spinnerView, lp);
        }catch (Exception e){
            e.printStackTrace();
        }

        spinner = (StatusMonitorSpinner) spinnerView.findViewById(R.id.actionbar_spinner);
        spinner.setSpinnerEventsListener(this);
        spinner.setOnItemSelectedListener(this);
    }

    @AutoTrackInstrumented
    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
        AutoTrackHelper.trackListView(parent, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // NO-OP
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The window regaining focus after the spinner has been opened is treated as its dropdown
        // closing.
        if (spinner.hasBeenOpened() && hasFocus) {
            spinner.performClosedEvent();
        }
    }

    @Override
    public void onSpinnerOpened() {
        // no-op
    }

    @Override
    public void onSpinnerClosed() {
        // no-op
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after BackableActivity has set the back arrow, so the spinner sits in a toolbar
        // that is already set up.
        initSpinnerView();
    }

    @Override
    public void setTitle(int titleId) {
        if (titleId != 0) {
            // Removal is posted, so spinnerRemoved turns true only after the current main-thread
            // work. A setToolbarSpinnerAdapter call before then cancels the pending removal.
            removalPending = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!removalPending) {
                        return;
                    }
                    removalPending = false;
                    getMActionBarToolbar().removeView(spinnerView);
                    spinnerRemoved = true;
                }
            });
        }
        // The title is set whether or not the spinner removal was scheduled.
        super.setTitle(titleId);
    }

    public void setToolbarSpinnerAdapter(SpinnerAdapter adapter) {
        // Cancels a removal posted by setTitle that has not run yet.
        removalPending = false;
        if (spinnerRemoved) {
            try {
                // Re-added without layout params, unlike the first add in initSpinnerView.
                getMActionBarToolbar().addView(spinnerView);
            }catch (Exception e){
                e.printStackTrace();
            }
            spinnerRemoved = false;
        }

        spinner.setAdapter(adapter);
    }

    public void setToolbarSpinnerSelection(int position) {
        spinner.setSelection(position);
    }

    public void showToolbarBackIcon() {
        // Uses a different back drawable and calls onBackPressed directly, without goBack's
        // exception handling.
        getMActionBarToolbar().setNavigationIcon(R.drawable.item_sdk_ic_action_back_black);
        getMActionBarToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                onBackPressed();
            }
        });
    }
}
