/*
 * Lays a member-card preview over the screen and dims everything except the card's rectangle,
 * leaving a card-shaped window. It builds its own `MemberCardPreviewLayout` and places it at the
 * left/right and top margins. Each draw reads the preview's position and measured size to find the
 * window. The view consumes no touches itself.
 */
package com.dornevik.kdt.business.cards.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.core.utils.ViewUtils;

public class MemberCardPreviewPhotoOverlayView extends RelativeLayout {
    private MemberCardPreviewLayout previewLayout;
    private Paint overlayPaint;
    private Rect cardBounds;
    private int cornerRadius;
    private int screenWidth;
    private int screenHeight;

    public MemberCardPreviewPhotoOverlayView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The preview width already removes the left/right margin twice, so an x offset of one margin
     * centres it horizontally. The y offset is the top margin.
     */
    private void initView(Context context) {
        previewLayout = new MemberCardPreviewLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(previewLayout, params);
        screenWidth = ViewUtils.getScreenWidth(context);
        screenHeight = ViewUtils.getScreenHeight(context);
        cardBounds = new Rect();
        cornerRadius = (int) context.getResources().getDimension(R.dimen.member_card_preview_round_radius);
        previewLayout.setX((int) context.getResources().getDimension(R.dimen.member_card_preview_margin_left_right));
        previewLayout.setY((int) context.getResources().getDimension(R.dimen.member_card_preview_margin_top));
        overlayPaint = new Paint();
        // Black at alpha 0xC8 (200 of 255, about 78% opaque).
        overlayPaint.setColor(Color.parseColor("#c8000000"));
        // A `ViewGroup` skips `onDraw` by default, so the dimming would never draw without this.
        this.setWillNotDraw(false);
    }

    public MemberCardPreviewLayout getMemberCardPreviewLayout() {
        return previewLayout;
    }

    /**
     * The window is recomputed each draw from the preview's current x, y and measured size. Before
     * the first measure the size is 0, and the whole screen is dimmed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        cardBounds.left = (int) previewLayout.getX();
        cardBounds.top = (int) previewLayout.getY();
        cardBounds.right = (int) (previewLayout.getX() + previewLayout.getMeasuredWidth());
        cardBounds.bottom = (int) (previewLayout.getY() + previewLayout.getMeasuredHeight());
        drawOverlay(canvas, cardBounds);
        drawCornerMask(canvas, cardBounds, cornerRadius);
    }

    public MemberCardPreviewPhotoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returning false means this view never consumes a touch that reaches it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Top and bottom bands span the full screen width, while the side bands cover only the card's
     * vertical range. Translucent paint therefore never overlaps and never darkens any spot twice.
     */
    private void drawOverlay(Canvas canvas, Rect cardBounds) {
        // 上方
        canvas.drawRect(0, 0, screenWidth, cardBounds.top, overlayPaint);
        // 下方
        canvas.drawRect(0, cardBounds.bottom, screenWidth, screenHeight, overlayPaint);
        // 左方
        canvas.drawRect(0, cardBounds.top, cardBounds.left, cardBounds.bottom, overlayPaint);
        // 右方
        canvas.drawRect(cardBounds.right, cardBounds.top, screenWidth, cardBounds.bottom, overlayPaint);
    }

    private void drawCornerMask(Canvas canvas, Rect cardBounds, int cornerRadius) {
    }

}
