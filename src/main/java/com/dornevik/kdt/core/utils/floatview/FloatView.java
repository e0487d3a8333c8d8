/*
 * Builds a small framed card, with an image above one line of text, sized and placed from a shared
 * FloatViewParams. It moves the card by writing a new x and y into that object and then into its
 * own FrameLayout margins. The card takes every touch away from its children. A drag past the
 * touch slop moves it within the screen, and on release it snaps to the left or right edge offset.
 * A release without a drag calls the listener's onShow. updateContent decodes a reduced bitmap
 * from a file path.
 */
package com.dornevik.kdt.core.utils.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The float window shown over a screen after a screenshot: a thumbnail of the screenshot above a
 * line of text. It can be dragged within the screen (it snaps to the nearer side when let go), and
 * a tap on it calls the listener's onShow.
 */
public class FloatView extends FrameLayout implements IFloatView {

    /**
     * Shared with the creator and returned by getParams; moveTo writes the clamped position back
     * into it, so its x and y hold where the card is.
     */
    private final FloatViewParams params;

    private final ImageView imageView;

    private final TextView textView;

    private FloatViewListener listener;

    /**
     * While false, onTouchEvent declines every event, so the card neither moves nor reports taps.
     */
    private boolean touchEnabled = true;

    private final int touchSlop;

    /**
     * Finger position on screen and card position at ACTION_DOWN; a move puts the card at the down
     * position plus the finger's travel, so the grip point inside the card stays fixed.
     */
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatView(Context context, FloatViewParams params) {
        super(context);
        this.params = params;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Border and corners scale with the width: a width of 200 gives a 2 px stroke and a 10 px
        // radius, and narrow cards keep at least a 1 px stroke.
        background.setStroke(Math.max(1, params.width / 100), Color.parseColor("#FFDDDDDD"));
        background.setCornerRadius(params.width / 20f);
        setBackground(background);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.max(2, params.width / 25);
        column.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 gives the image whatever height the single text line leaves.
        column.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FF333333"));
        textView.setSingleLine(true);
        column.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setLayoutParams(newLayoutParams());
    }

    private LayoutParams newLayoutParams() {
        // The position is expressed as left and top margins from the parent's top-start corner.
        LayoutParams lp = new LayoutParams(params.width, params.height);
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.leftMargin = params.x;
        lp.topMargin = params.y;
        return lp;
    }

    /**
     * Shows the image at the path given as title (a screenshot file) and the description below it.
     */
    @Override
    public void updateContent(String title, String des) {
        textView.setText(des == null ? "" : des);
        // Anything that is not an existing file clears the image instead of keeping the previous
        // one.
        if (!TextUtils.isEmpty(title) && new File(title).isFile()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(title, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            int target = Math.max(1, params.width);
            // Halves the decode until one more halving would drop below the card width. A 1080 px
            // image for a 200 px card passes 540 and 270 (both at least 200) and stops before 135,
            // so sample is 4 and the bitmap is 270 px wide. An unreadable size is below target,
            // which leaves sample at 1.
            while (bounds.outWidth / (sample * 2) >= target) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(title, options);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public FloatViewParams getParams() {
        return params;
    }

    @Override
    public void setFloatViewListener(FloatViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTouchState(boolean touchState) {
        this.touchEnabled = touchState;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this card's onTouchEvent; the image and the text never receive one.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop, the gesture stays a drag until it ends, even if the finger
                // comes back near its start.
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(downX + (int) dx, downY + (int) dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Snaps to the nearer side of the screen.
                    int left = params.edgeOffset;
                    int right = params.screenWidth - params.width - params.edgeOffset;
                    // Decides by the card's centre. With screen 1080, width 200 and offset 20,
                    // left is 20 and right is 860, so a card at x below 440 goes left; y is kept.
                    moveTo(params.x + params.width / 2 < params.screenWidth / 2 ? left : right, params.y);
                } else if (listener != null) {
                    listener.onShow();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture leaves the card where the drag left it, without snapping or
                // calling onShow.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int x, int y) {
        // The limits floor at 0, so a card larger than the screen sits at 0. With screen 1080 and
        // width 200, x=-30 becomes 0 and x=950 becomes 880.
        int maxX = Math.max(0, params.screenWidth - params.width);
        int maxY = Math.max(0, params.screenHeight - params.height);
        params.x = Math.max(0, Math.min(x, maxX));
        params.y = Math.max(0, Math.min(y, maxY));
        setLayoutParams(newLayoutParams());
    }
}
