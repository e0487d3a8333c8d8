/*
 * Covers the screen with a dimming layer that leaves a window over a benefit card preview it
 * creates itself. The card is offset by the preview margins. On each draw, the card's bounds are
 * rebuilt from its position and measured size, and four mask rectangles are painted around them.
 * The overlay does not consume touches.
 */
package com.youzan.mobile.scrm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.youzan.mobile.scrm.R;
import com.youzan.mobile.scrm.util.PhoneUtils;

/**
 *
 * 权益卡预览遮罩层
 *
 */

public class BenefitCardPreviewPhotoOverlayView extends RelativeLayout {
    /**
     * 预览卡
     */
    private BenefitCardPreviewLayout previewLayout;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;

    /**
     * 预览卡位置信息
     */
    private Rect cardBounds;
    /**
     * 四角圆角半径
     */
    private int roundRadius;

    public BenefitCardPreviewPhotoOverlayView(Context context) {
        super(context);

        initViews(context);
    }

    public BenefitCardPreviewPhotoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        // The overlay owns the card, so callers fill it in through getMemberCardPreviewLayout.
        previewLayout = new BenefitCardPreviewLayout(context);

        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(previewLayout, cardLayoutParams);

        // The screen size is cached once. The mask is drawn out to these bounds, not to the view's
        // own size.
        screenWidth = PhoneUtils.getScreenWidth(context);
        screenHeight = PhoneUtils.getScreenHeight(context) ;

        //预览卡位置信息
        cardBounds = new Rect();

        //预览卡圆角
        roundRadius = (int) context.getResources().getDimension(R.dimen.scrm_benefit_card_preview_round_radius);
        //预览卡位置
        previewLayout.setX(((int) context.getResources().getDimension(R.dimen.scrm_benefit_card_preview_margin_left_right)));
        // The horizontal offset uses the same margin that calculateSize subtracts twice, so the
        // card sits centred across the screen width.
        previewLayout.setY(((int) context.getResources().getDimension(R.dimen.scrm_benefit_card_preview_margin_top)));

        //半透明矩形区域，覆盖在全屏
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#c8000000"));

        //调用onDraw()方法
        setWillNotDraw(false);

    }

    public BenefitCardPreviewLayout getMemberCardPreviewLayout() {
        return previewLayout;
    }

    /**
     * 遮罩层
     */
    private Paint maskPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bounds are rebuilt on every draw from the measured size, so the window follows the
        // card's laid-out size and not the value from getMyHeight.
        cardBounds.left = ((int) previewLayout.getX());
        cardBounds.top = ((int) previewLayout.getY());
        cardBounds.right = ((int) (previewLayout.getX() + previewLayout.getMeasuredWidth()));
        cardBounds.bottom = ((int) (previewLayout.getY() + previewLayout.getMeasuredHeight()));

        //绘制mask
        drawMask(canvas, cardBounds);

        //绘制四个角
        drawCorners(canvas, cardBounds, roundRadius);
    }

    /**
     * The top and bottom bands span the full width, while the left and right bands cover only the
     * card's rows. This way the four translucent rectangles never overlap and darken an area
     * twice, and the card's own rectangle stays unpainted.
     */
    private void drawMask(Canvas canvas, Rect cardBounds) {
        //画卡片的上侧区域
        canvas.drawRect(0, 0, screenWidth, cardBounds.top, maskPaint);
        //画卡片的下侧区域
        canvas.drawRect(0, cardBounds.bottom, screenWidth, screenHeight, maskPaint);
        //画卡片的左侧区域
        canvas.drawRect(0, cardBounds.top, cardBounds.left, cardBounds.bottom, maskPaint);
        //画卡片的右侧区域
        canvas.drawRect(cardBounds.right, cardBounds.top, screenWidth, cardBounds.bottom, maskPaint);
    }

    /**
     * 绘制卡片四角，当前为空实现
     */
    private void drawCorners(Canvas canvas, Rect cardBounds, int roundRadius) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means a touch that no child handles is not consumed here and passes back
        // up to the parent.
        return false;
    }
}
