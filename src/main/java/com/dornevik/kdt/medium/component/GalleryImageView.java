/*
 * Draws the view's bitmap with three caption strings on top, using one of four fixed layouts
 * chosen by the type field. Each time the view is drawn, onDraw renders the source bitmap onto a
 * fresh 1242×530 bitmap and passes it to the layout method for the current type, which truncates
 * each title and paints it there. onDraw then stretches the result to the full view bounds. If the
 * drawable is not a BitmapDrawable, if any title is null, or if the layout yields no bitmap,
 * ImageView's normal drawing is used.
 */
package com.dornevik.kdt.medium.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dornevik.kdt.R;

public class GalleryImageView extends ImageView {

    /**
     * Shared paint for copying bitmaps, both the source image into the layout canvas and the
     * finished layout onto the view.
     */
    private Paint paint;

    /**
     * Reused on every onDraw so the source and destination rectangles are not allocated on each
     * frame.
     */
    private Rect srcRect;
    private Rect dstRect;

    /**
     * Shared by layouts one and two; each sets colour, size and typeface before drawing, so
     * settings from one layout carry into the next call.
     */
    private TextPaint textPaint;

    /**
     * All three titles must be non-null before onDraw attempts any text layout.
     */
    private String title1;
    private String title2;
    private String title3;

    // 0 (全图+竖着写的字)
    private int type;

    public GalleryImageView(Context context) {
        super(context);
        initPaints();
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public GalleryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Called from every constructor, so the paints and rectangles exist before the first onDraw.
     */
    private void initPaints() {
        paint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();
        textPaint = new TextPaint();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Only a BitmapDrawable yields a bitmap here. With no drawable, or one that is not a
        // BitmapDrawable, the normal ImageView drawing is used.
        Drawable drawable = getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            super.onDraw(canvas);
            return;
        }

        // Text is drawn only when all three titles are set; a single missing title draws the plain
        // image.
        if (null == title1 || null == title2 || null == title3) {
            // 只画图片
            super.onDraw(canvas);
            return;
        }

        // 根据类型画上文字
        Bitmap resultImg;
        // Types 0 to 3 pick a layout; any other value leaves resultImg null and falls through to
        // the plain ImageView draw.
        if (this.type == 0) {
            resultImg = drawLayoutOne(bitmap);
        } else if (1 == this.type) {
            resultImg = drawLayoutTwo(bitmap);
        } else if (2 == this.type) {
            resultImg = drawLayoutThree(bitmap);
        } else if (3 == this.type) {
            resultImg = drawLayoutFour(bitmap);
        } else {
            resultImg = null;
        }

        // 画内容
        if (null == resultImg) {
            super.onDraw(canvas);
        } else {
            // The source rectangle covers the whole 1242×530 result, and the destination is the
            // view's full size, so the composite is stretched to fill the view and aspect ratio is
            // not preserved.
            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = resultImg.getWidth();
            srcRect.bottom = resultImg.getHeight();

            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();

            canvas.drawBitmap(resultImg, srcRect, dstRect, paint);
        }

    }

    /**
     * Writes the three titles as vertical columns. It keeps at most 5, 7 and 7 characters.
     */
    private Bitmap drawLayoutOne(Bitmap originBitmap) {
        String vTitle1 = title1;
        String vTitle2 = title2;
        String vTitle3 = title3;

        // Every layout works on this fixed canvas size, and the source bitmap is scaled into it
        // whatever its own dimensions.
        int orgWidth = 1242;
        int orgHeight = 530;
        Bitmap outBitmap = Bitmap.createBitmap(orgWidth, orgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect dst = new Rect(0, 0, orgWidth, orgHeight);
        canvas.drawBitmap(originBitmap, (Rect) null, dst, paint);


        canvas.drawARGB(0, 0, 0, 0);

        int maxTitle1Length = 5;
        int maxTitle2Length = 7;
        int maxTitle3Length = 7;

        // The check uses >= and not >, so a title exactly at the limit is reassigned to an
        // identical substring, which changes nothing. A title of 8 characters is cut to its first
        // 5.
        if (vTitle1.length() >= maxTitle1Length) {
            vTitle1 = vTitle1.substring(0, maxTitle1Length);
        }
        if (vTitle2.length() >= maxTitle2Length) {
            vTitle2 = vTitle2.substring(0, maxTitle2Length);
        }

        if (vTitle3.length() >= maxTitle3Length) {
            vTitle3 = vTitle3.substring(0, maxTitle3Length);
        }

        // title1   title2   title3  从左到右

        String staticTitle1 = toVerticalText(vTitle1);
        String staticTitle2 = toVerticalText(vTitle2);
        String staticTitle3 = toVerticalText(vTitle3);

        Typeface font1 = Typeface.create("PingFang SC Semibold", Typeface.BOLD);
        textPaint.setColor(Color.rgb(97, 114, 114));
        textPaint.setTextSize(75);
        textPaint.setTypeface(font1);
        StaticLayout staticLayout1 = new StaticLayout(staticTitle1, textPaint, 120, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        // Translations add up: title1 is drawn at (490,40), title2 at (625,40) after the next
        // shift of 135, and title3 at (713,40) after a further 88.
        canvas.translate(490, 40);
        staticLayout1.draw(canvas);

        Typeface font2 = Typeface.create("PingFang SC Light", Typeface.NORMAL);
        textPaint.setTextSize(50);

        textPaint.setTypeface(font2);
        StaticLayout staticLayout2 = new StaticLayout(staticTitle2, textPaint, 60, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        canvas.translate(135, 0);
        staticLayout2.draw(canvas);

        StaticLayout staticLayout3 = new StaticLayout(staticTitle3, textPaint, 60, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        canvas.translate(88, 0);
        staticLayout3.draw(canvas);

        return outBitmap;
    }

    /**
     * Stacks three horizontal lines at x = 523 and draws a double rule above the bottom line.
     */
    private Bitmap drawLayoutTwo(Bitmap originBitmap) {

        String vTitle1 = title1;
        String vTitle2 = title2;
        String vTitle3 = title3;

        int maxTitle1Length = 7;
        int maxTitle2Length = 8;
        int maxTitle3Length = 8;

        int orgWidth = 1242;
        int orgHeight = 530;
        Bitmap outBitmap = Bitmap.createBitmap(orgWidth, orgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect dst = new Rect(0, 0, orgWidth, orgHeight);
        canvas.drawBitmap(originBitmap, (Rect) null, dst, paint);


        canvas.drawARGB(0, 0, 0, 0);

        if (vTitle1.length() >= maxTitle1Length) {
            vTitle1 = vTitle1.substring(0, maxTitle1Length);
        }
        if (vTitle2.length() >= maxTitle2Length) {
            vTitle2 = vTitle2.substring(0, maxTitle2Length);
        }

        if (vTitle3.length() >= maxTitle3Length) {
            vTitle3 = vTitle3.substring(0, maxTitle3Length);
        }

        Typeface font2 = Typeface.create("PingFang SC Light", Typeface.NORMAL);
        textPaint.setColor(Color.rgb(53, 96, 60));
        textPaint.setTextSize(50);
        textPaint.setTypeface(font2);
        // The layout width is the summed, rounded-up glyph width, so the StaticLayout holds the
        // whole title without wrapping it.
        int title2Width = measureTextWidth(textPaint, vTitle2);
        StaticLayout staticLayout2 = new StaticLayout(vTitle2, textPaint, title2Width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        // Translations add up: title2 sits at y 102, title1 at 162 and title3 at 272, all at x
        // 523.
        canvas.translate(523, 102);
        staticLayout2.draw(canvas);

        Typeface font1 = Typeface.create("PingFang SC Medium", Typeface.BOLD);
        textPaint.setTextSize(80);
        textPaint.setTypeface(font1);
        int title1Width = measureTextWidth(textPaint, vTitle1);
        StaticLayout staticLayout1 = new StaticLayout(vTitle1, textPaint, title1Width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        canvas.translate(0, 60);
        staticLayout1.draw(canvas);

        Typeface font3 = Typeface.create("PingFang SC Light", Typeface.NORMAL);
        textPaint.setTextSize(60);
        textPaint.setTypeface(font3);
        int title3Width = measureTextWidth(textPaint, vTitle3);
        StaticLayout staticLayout3 = new StaticLayout(vTitle3, textPaint, title3Width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
        canvas.translate(0, 110);
        staticLayout3.draw(canvas);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.rgb(53, 96, 60));
        linePaint.setStrokeWidth(1);
        // The y values are relative to the last translation, so the two lines fall at y 264 and
        // 269, just above title3, and span title1's width.
        canvas.drawLine(0, -8, title1Width, -8, linePaint);
        canvas.drawLine(0, -3, title1Width, -3, linePaint);
        return outBitmap;
    }

    /**
     * Centres title2 and title1 in white and puts title3 on a filled, rounded yellow pill. It
     * keeps at most 11, 7 and 10 characters.
     */
    private Bitmap drawLayoutThree(Bitmap originBitmap) {
        String vTitle1 = title1;
        String vTitle2 = title2;
        String vTitle3 = title3;

        int orgWidth = 1242;
        int orgHeight = 530;
        Bitmap outBitmap = Bitmap.createBitmap(orgWidth, orgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect dst = new Rect(0, 0, orgWidth, orgHeight);
        canvas.drawBitmap(originBitmap, (Rect) null, dst, paint);


        canvas.drawARGB(0, 0, 0, 0);

        int maxTitle1Length = 7;
        int maxTitle2Length = 11;
        int maxTitle3Length = 10;

        if (vTitle1.length() >= maxTitle1Length) {
            vTitle1 = vTitle1.substring(0, maxTitle1Length);
        }
        if (vTitle2.length() >= maxTitle2Length) {
            vTitle2 = vTitle2.substring(0, maxTitle2Length);
        }

        if (vTitle3.length() >= maxTitle3Length) {
            vTitle3 = vTitle3.substring(0, maxTitle3Length);
        }

        drawStyledText(canvas, vTitle2, outBitmap.getWidth(), 110, Color.WHITE, 50, Typeface.DEFAULT);
        drawStyledText(canvas, vTitle1, outBitmap.getWidth(), 180, Color.WHITE, 90, Typeface.DEFAULT_BOLD);

        Paint paint3 = new Paint();
        paint3.setTextSize(60);
        paint3.setColor(Color.rgb(91, 86, 4));
        int paint3Width = measureTextWidth(paint3, vTitle3);
        Paint paintRect = new Paint();
        paintRect.setAntiAlias(true);
        paintRect.setColor(Color.rgb(255, 240, 0));
        // The pill is the text width plus 35 px padding on each side, centred on x 621. For a
        // width of 300, (300+70)/2 = 185, giving a pill from 436 to 806, 100 px tall.
        Rect rect = new Rect(outBitmap.getWidth() / 2 - (paint3Width + 70) / 2,
                315, outBitmap.getWidth() / 2 + (paint3Width + 70) / 2, 415);
        RectF rf = new RectF(rect);
        // A corner radius of 50 is half the 100 px height, so the ends are fully round.
        canvas.drawRoundRect(rf, 50, 50, paintRect);
        drawCenteredText(canvas, vTitle3, outBitmap.getWidth(), 327, paint3);

        return outBitmap;
    }

    /**
     * Like layout three, but two decoded ornament images flank title2 and title3 sits in an
     * outlined box. It returns null if the ornaments cannot be scaled.
     */
    private Bitmap drawLayoutFour(Bitmap originBitmap) {
        String vTitle1 = title1;
        String vTitle2 = title2;
        String vTitle3 = title3;

        int maxTitle1Length = 7;
        int maxTitle2Length = 7;
        int maxTitle3Length = 10;

        int orgWidth = 1242;
        int orgHeight = 530;
        Bitmap outBitmap = Bitmap.createBitmap(orgWidth, orgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect rect = new Rect(0, 0, orgWidth, orgHeight);
        canvas.drawBitmap(originBitmap, (Rect) null, rect, paint);

        canvas.drawARGB(0, 0, 0, 0);

        if (vTitle1.length() >= maxTitle1Length) {
            vTitle1 = vTitle1.substring(0, maxTitle1Length);
        }
        if (vTitle2.length() >= maxTitle2Length) {
            vTitle2 = vTitle2.substring(0, maxTitle2Length);
        }

        if (vTitle3.length() >= maxTitle3Length) {
            vTitle3 = vTitle3.substring(0, maxTitle3Length);
        }

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setTextSize(50);
        paint2.setColor(Color.WHITE);
        int paint2Width = measureTextWidth(paint2, vTitle2);


        // Both images are decoded on every call and released in the finally block once scaled
        // copies exist.
        Bitmap left = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_header_template_joyous_left);
        Bitmap right = BitmapFactory.decodeResource(getResources(), R.drawable.gallery_header_template_joyous_right);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        Bitmap scaledLeft = null;
        Bitmap scaledRight;
        // If either scaling call throws, scaledRight ends up null, the method returns null, and
        // onDraw falls back to the plain image.
        try {
            scaledLeft = Bitmap.createBitmap(left, 0, 0, left.getWidth(), left.getHeight(), matrix, true);
            scaledRight = Bitmap.createBitmap(right, 0, 0, right.getWidth(), right.getHeight(), matrix, true);
        } catch (Exception e) {
            scaledRight = null;
        } finally {
            // 原图已缩放, 释放原图
            left.recycle();
            right.recycle();
        }
        if (scaledLeft != null && scaledRight != null) {
            int gap = 20;
            // Puts the left ornament 20 px left of the centred title2. For a title width of 250
            // and an ornament width of 40: (1242−250)/2 − 40 − 20 = 436, and the right ornament
            // lands at 436+40+20+250+20 = 766.
            int offsetX = (outBitmap.getWidth() - paint2Width) / 2 - scaledLeft.getWidth() - gap;
            canvas.drawBitmap(scaledLeft, offsetX, 128, paint);
            canvas.drawBitmap(scaledRight, offsetX + scaledLeft.getWidth() + gap + paint2Width + gap, 128, paint);
            drawCenteredText(canvas, vTitle2, outBitmap.getWidth(), 110, paint2);


            drawStyledText(canvas, vTitle1, outBitmap.getWidth(), 180, Color.WHITE, 90, Typeface.DEFAULT_BOLD);

            Paint paint3 = new Paint();
            paint3.setTextSize(60);
            paint3.setColor(Color.rgb(254, 215, 0));
            int paint3Width = measureTextWidth(paint3, vTitle3);
            Paint paintRect = new Paint();
            paintRect.setAntiAlias(true);
            paintRect.setStyle(Paint.Style.STROKE);
            paintRect.setColor(Color.rgb(254, 215, 0));
            paintRect.setStrokeWidth(2);
            Rect rect1 = new Rect(outBitmap.getWidth() / 2 - (paint3Width + 70) / 2,
                    315, outBitmap.getWidth() / 2 + (paint3Width + 70) / 2, 415);
            RectF rf = new RectF(rect1);
            // Stroke-only with a small radius, unlike layout three's filled pill. It uses the same
            // 35 px padding and y range 315 to 415.
            canvas.drawRoundRect(rf, 8, 8, paintRect);
            drawCenteredText(canvas, vTitle3, outBitmap.getWidth(), 327, paint3);
        } else {
            outBitmap = null;
        }
        return outBitmap;
    }

    /**
     * Appends a newline after every character, so "AB" becomes "A\nB\n", with a trailing newline.
     */
    private String toVerticalText(@NonNull String text) {

        String title = "";
        for (int i = 0; i < text.length(); i++) {
            title = title + text.charAt(i) + "\n";
        }
        return title;
    }


    /**
     * Adds the rounded-up width of each glyph, so the total is never below the real advance.
     * Widths 10.2 and 9.5 give 11 + 10 = 21. A null or empty string gives 0.
     */
    private int measureTextWidth(Paint p, String text) {
        int w = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            p.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                w += (int) Math.ceil(widths[j]);
            }
        }
        return w;
    }

    /**
     * Creates a new paint each call, so the shared paints keep their settings. The text is centred
     * horizontally on width / 2.
     */
    private void drawStyledText(Canvas c, String text, int width, int marginTop,
                                int color, float textSize, Typeface font) {
        Paint paintText = new Paint();
        paintText.setColor(color);
        paintText.setTextSize(textSize);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTypeface(font);
        Rect bounds = new Rect();
        // The bounds are measured before alignment is set; only their height is used, to push the
        // baseline down so the glyph tops sit near marginTop.
        paintText.getTextBounds(text, 0, text.length(), bounds);
        paintText.setTextAlign(Paint.Align.CENTER);
        c.drawText(text, width / 2, bounds.height() + marginTop, paintText);
    }

    /**
     * @param c        画板
     * @param text     文字
     * @param totallen 画板宽度
     * @param y        开始位置
     * @param p        paint
     */
    private void drawCenteredText(Canvas c, String text, int totallen, int y, Paint p) {
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(text, totallen / 2, bounds.height() + y, p);
    }

    public int getType() {
        return type;
    }

    /**
     * The new value is used on the next onDraw; nothing here requests a redraw, and the same holds
     * for the title setters.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }
}
