/*
 * A footer view that inflates a layout with three child views and shows at most one of them
 * according to a Status value. setStatus stores the value and updates visibility, and the
 * constructor starts in GONE, which hides all three. Clicking the error view reports the click to
 * the tracking helper and then calls the retry listener, if one is set.
 */
package com.youzan.mobile.zui.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;

/**
 * Footer view that shows a loading, error or end state.
 */
public class LoadMoreFooterView extends FrameLayout {
    /**
     * setStatus needs a non-null value, because updateVisibility switches on this field.
     */
    private Status status;

    public Status getStatus() {
        return status;
    }

    private OnRetryListener retryListener;

    /**
     * Found by id in the inflated layout. updateVisibility uses them without null checks, so the
     * layout must contain all three.
     */
    private View loadingView, errorView, theEndView;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setStatus(Status status) {
        this.status = status;
        updateVisibility();
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets all three views for every status, so the result does not depend on the previous status.
     */
    private void updateVisibility() {
        switch (status) {
            case GONE:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                theEndView.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                theEndView.setVisibility(View.GONE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                theEndView.setVisibility(View.GONE);
                break;
            case THE_END:
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                theEndView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The other constructors delegate here. The views must be inflated and found before setStatus
     * runs, because updateVisibility touches them.
     */
    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.zui_recyclerview_load_more_footer_view,
                this, true);

        loadingView = findViewById(R.id.loadingView);
        errorView = findViewById(R.id.errorView);
        theEndView = findViewById(R.id.theEndView);

        // retryListener is read at click time, so a listener set after construction still takes
        // effect.
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);

                if (null != retryListener) {
                    retryListener.onRetry(LoadMoreFooterView.this);
                }
            }
        });
        setStatus(Status.GONE);
    }

    public enum Status {GONE, LOADING, ERROR, THE_END}

    public interface OnRetryListener {
        void onRetry(LoadMoreFooterView view);
    }

}
