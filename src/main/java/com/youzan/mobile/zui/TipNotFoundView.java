/*
 * A vertical, centred layout with two text views built in code: a grey message line and a blue
 * retry label below it. Taps on the retry label are forwarded to the listener set through
 * setOnRetryListener. setTip changes only the message line and leaves the retry label as built.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Nothing found / failed to load" tip with a retry button.
 */
public class TipNotFoundView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private final TextView tipView;
    /**
     * Null until a listener is set; a tap before then does nothing.
     */
    private OnRetryListener retryListener;

    public TipNotFoundView(Context context) {
        this(context, null);
    }

    public TipNotFoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipNotFoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16dp in pixels, used for the outer padding and, halved, for the retry label's vertical
        // padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        tipView = new TextView(context);
        tipView.setText("加载失败");
        tipView.setTextColor(Color.parseColor("#969799"));
        tipView.setGravity(Gravity.CENTER);
        addView(tipView);
        TextView retry = new TextView(context);
        retry.setText("点击重试");
        retry.setTextColor(Color.parseColor("#155BD4"));
        // The padding enlarges the label's tap area: at density 2, pad=32, giving 32px on the left
        // and right and 16px on the top and bottom.
        retry.setPadding(pad, pad / 2, pad, pad / 2);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction still
                // receives taps.
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        addView(retry);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setTip(CharSequence tip) {
        tipView.setText(tip);
    }

    public void setTip(int tipRes) {
        tipView.setText(tipRes);
    }
}
