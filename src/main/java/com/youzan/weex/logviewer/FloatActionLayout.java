/*
 * Builds its three round buttons in code, with the handle last in the horizontal row so the
 * actions appear to its left when expanded, and starts collapsed. Touches pass through
 * onInterceptTouchEvent first. Until a move passes the touch slop, the children get the events as
 * taps; after that the layout takes the gesture, and onTouchEvent moves it with setX/setY by the
 * finger's raw screen offset from where it went down. The action buttons only forward to the
 * ClickListener, which may be null.
 */
package com.youzan.weex.logviewer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating Weex debug button: a round handle that can be dragged around the screen; tapping it
 * opens or closes the action row (console, refresh). {@link #expand()} shows the actions,
 * {@link #collapse()} hides them.
 */
public class FloatActionLayout extends LinearLayout {

    public interface ClickListener {
        void onConsoleClick();

        void onRefreshClick();
    }

    private final TextView handle;
    private final TextView consoleButton;
    private final TextView refreshButton;
    private ClickListener clickListener;
    /**
     * Kept in step with the action buttons' visibility by expand and collapse.
     */
    private boolean expanded = false;

    /**
     * Finger position on screen and the layout's own X/Y at ACTION_DOWN; each move places the
     * layout at its start position plus the finger's offset.
     */
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    /**
     * Set once a move passes touchSlop and returned by onInterceptTouchEvent, so the rest of the
     * gesture comes to onTouchEvent.
     */
    private boolean dragging;
    private final int touchSlop;

    public FloatActionLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Scaled slop in pixels for this display: how far the finger may move and still tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        consoleButton = createButton(context, "Console", Color.parseColor("#2B7CE9"));
        refreshButton = createButton(context, "Refresh", Color.parseColor("#2BA245"));
        // Single-letter text, so createButton gives it a fixed 44dp square that the background
        // makes a circle.
        handle = createButton(context, "W", Color.parseColor("#333333"));

        consoleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConsoleClick();
                }
            }
        });
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRefreshClick();
                }
            }
        });
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

        addView(consoleButton);
        addView(refreshButton);
        addView(handle);
        // Starts with only the handle visible.
        collapse();
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        int size = dp(context, 44);
        // Text longer than one character gets WRAP_CONTENT width with a 44dp minimum, so Console
        // becomes a pill while W stays 44x44dp.
        LayoutParams params = new LayoutParams(text.length() > 1 ? LayoutParams.WRAP_CONTENT : size, size);
        params.leftMargin = dp(context, 4);
        button.setLayoutParams(params);
        button.setMinWidth(size);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(context, 8), 0, dp(context, 8), 0);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // A corner radius of half the 44dp height rounds both ends fully.
        background.setCornerRadius(size / 2f);
        button.setBackground(background);
        return button;
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 44dp at density 2.625 is 115.5, plus 0.5 gives 116.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void expand() {
        expanded = true;
        consoleButton.setVisibility(VISIBLE);
        refreshButton.setVisibility(VISIBLE);
    }

    public void collapse() {
        expanded = false;
        consoleButton.setVisibility(GONE);
        refreshButton.setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Takes over the touch once it has moved past the touch slop, so the whole layout can be
     * dragged; shorter touches stay taps on the buttons.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here as well as in onTouchEvent, since a gesture that starts on a
                // button reaches only this method at DOWN.
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone may pass the slop: with a slop of 16, a 20px sideways move
                // starts a drag even with no vertical movement.
                if (Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // While false, events go on to the child buttons; once true, the child gets a cancel and
        // the following events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = getX();
                downY = getY();
                // Taking DOWN when no child took it, such as a touch on the layout's margins or
                // padding, makes the layout receive the moves that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Down at raw X 300 with the layout at X 100, then a move to raw X 340, sets X to
                // 140.
                setX(downX + ev.getRawX() - downRawX);
                setY(downY + ev.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Drag state ends with the gesture; the layout stays where it was dropped.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
