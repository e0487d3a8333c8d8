/*
 * Screen whose toolbar shows either a plain title or a drop-down spinner in the same place.
 * setContentView inflates the spinner into the toolbar. A non-empty title schedules the spinner's
 * removal on the main looper and shows the title view, while setting an adapter re-adds the
 * spinner if needed, hides the title and cancels a pending removal through the shared
 * spinnerRemoved flag. Item selection is reported to auto tracking, and the spinner open and close
 * hooks are empty for subclasses.
 */
package com.dornevik.kdt.medium.base.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.StatusMonitorSpinner;

/**
 * 自定义标题下拉框的父类Activity
 */
public abstract class BaseSpinnerActivity extends BackableActivity implements AdapterView.OnItemSelectedListener, StatusMonitorSpinner.OnSpinnerEventsListener {

    /**
     * Inflated wrapper that holds the spinner; added to or removed from the toolbar as title and
     * adapter calls switch modes.
     */
    private View spinnerView;

    /**
     * True from a title call until the next adapter call; the posted removal checks it, so a later
     * adapter call cancels a removal still queued.
     */
    private boolean spinnerRemoved = false;

    protected StatusMonitorSpinner spinner;

    public void initSpinnerView() {
        // Inflated with the toolbar for layout params but not attached; it is added below with
        // centered wrap-content params.
        spinnerView = LayoutInflater.from(this).inflate(R.layout.actionbar_spinner, toolbar, false);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        spinnerView.setLayoutParams(layoutParams);
        try {
            // An add failure is printed and ignored; the spinner is still looked up in the
            // inflated view.
            toolbar.addView(spinnerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        spinner = (StatusMonitorSpinner) spinnerView.findViewById(R.id.actionbar_spinner);
        spinner.setSpinnerEventsListener(this);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus after the spinner was opened is treated as the drop-down closing,
        // so performClosedEvent reports it.
        if (spinner.hasBeenOpened() && hasFocus) {
            spinner.performClosedEvent();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the parent chain has found the toolbar, which the spinner is added to.
        initSpinnerView();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The spinner is removed later on the main looper, unless an adapter is set before then;
        // spinnerRemoved is set at once.
        if (null != title && !StringUtils.isEmpty(title.toString())) {
            spinnerRemoved = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (spinnerRemoved) {
                        toolbar.removeView(spinnerView);
                    }
                }
            });
        }
        // The title view is shown even for a null or empty title, in which case the spinner is not
        // scheduled for removal and stays.
        titleView.setVisibility(View.VISIBLE);
        super.setTitle(title);
    }

    public void setToolbarSpinnerAdapter(SpinnerAdapter adapter) {
        // Re-adds only after a removal was requested; example: setTitle then
        // setToolbarSpinnerAdapter in the same pass finds the view still attached, adds nothing,
        // and clearing the flag makes the queued removal skip.
        if (spinnerRemoved) {
            try {
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                if (spinnerView.getParent() == null) {
                    toolbar.addView(spinnerView, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            spinnerRemoved = false;
        }
        // Adapter mode: the title is hidden and the spinner alone fills the toolbar center.
        titleView.setVisibility(View.GONE);
        spinner.setAdapter(adapter);
    }

    public void setToolbarSpinnerSelection(int selection) {
        // Requires setContentView to have created the spinner.
        spinner.setSelection(selection);
    }

    public void showToolbarBackIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // This listener calls onBackPressed directly, bypassing onNavigationBack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                BaseSpinnerActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(int titleResId) {
        // A zero resource id leaves the spinner in place; any other id schedules its removal like
        // the text overload.
        if (0 != titleResId) {
            spinnerRemoved = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (spinnerRemoved) {
                        toolbar.removeView(spinnerView);
                    }
                }
            });
        }
        titleView.setVisibility(View.VISIBLE);
        super.setTitle(titleResId);
    }

    @Override
    @AutoTrackInstrumented
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only reports the selection to auto tracking; overrides that skip super lose that report.
        AutoTrackHelper.trackListView(adapterView, view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onSpinnerClosed() {
    }

    @Override
    public void onSpinnerOpened() {
    }
}
