/*
 * Draws an ImageView's bitmap as the background of a fixed 1242x530 banner, overlays three title
 * strings in one of four layouts chosen by type, then scales the banner onto the view. onDraw
 * picks the layout method, which renders into a fresh bitmap through shared text-measuring and
 * centring helpers. If there is no drawable, a title is still null, type is outside 0 to 3, or
 * layout three cannot prepare its ornaments, the plain ImageView drawing is used instead.
 */
package com.dornevik.kdt.business.marketing.component;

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

import com.dornevik.kdt.business.marketing.R;

public class GalleryImageView extends ImageView {

    /**
     * Used for drawing the source bitmap, the ornaments and the final banner; it is never
     * restyled, so it keeps default settings.
     */
    private Paint paint;
    private String title1;
    private String title2;
    private String title3;
    /**
     * Selects the layout in onDraw; it starts at 0, so layout zero applies until setType is
     * called.
     */
    private int type;
    /**
     * Both rects are overwritten on every onDraw before use, so their earlier contents never
     * matter.
     */
    private Rect dstRect;
    private Rect srcRect;
    /**
     * Shared by layouts zero and one; each sets colour, size and typeface before every
     * StaticLayout, so leftover state from an earlier draw has no effect.
     */
    private TextPaint textPaint;

    public GalleryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the paints and rects are non-null before the first onDraw.
     */
    private void init() {
        paint = new Paint();
        srcRect = new Rect();
        dstRect = new Rect();
        textPaint = new TextPaint();
    }

    public GalleryImageView(Context context) {
        super(context);
        init();
    }

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Stacks each title as a vertical column of characters: title1 is cut to 5 chars at size 75,
     * and title2 and title3 to 7 chars at size 50.
     */
    private Bitmap drawStyleZero(Bitmap src) {
        int width = 1242;
        int height = 530;
        Bitmap bmpWithBorder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmpWithBorder);

        // A null source rect takes the whole source bitmap, which is stretched to fill the full
        // 1242x530 banner whatever its aspect ratio.
        Rect srcRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(src, null, srcRect, paint);
        canvas.drawARGB(0, 0, 0, 0);

        String srcTitle1 = title1.length() >= 5 ? title1.substring(0, 5) : title1;
        String srcTitle2 = title2.length() >= 7 ? title2.substring(0, 7) : title2;
        String srcTitle3 = title3.length() >= 7 ? title3.substring(0, 7) : title3;
        String text1 = toVerticalText(srcTitle1);
        String text2 = toVerticalText(srcTitle2);
        String text3 = toVerticalText(srcTitle3);

        Typeface typeface = Typeface.create("PingFang SC Semibold", Typeface.BOLD);
        textPaint.setColor(Color.rgb(97, 114, 114));
        textPaint.setTextSize(75f);
        textPaint.setTypeface(typeface);
        StaticLayout sl = new StaticLayout(text1, textPaint, 120, Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);
        // Translations add up, so the three columns start at x 490, 625 and 713, all at y 40.
        canvas.translate(490f, 40f);
        sl.draw(canvas);

        typeface = Typeface.create("PingFang SC Light", Typeface.NORMAL);
        textPaint.setTextSize(50f);
        textPaint.setTypeface(typeface);
        sl = new StaticLayout(text2, textPaint, 60, Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);
        canvas.translate(135f, 0f);
        sl.draw(canvas);

        sl = new StaticLayout(text3, textPaint, 60, Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);
        canvas.translate(88f, 0f);
        sl.draw(canvas);

        return bmpWithBorder;
    }

    /**
     * Puts a newline after every char, e.g. "AB" becomes "A\nB\n", so StaticLayout draws one
     * character per line; charAt works per UTF-16 unit, so a surrogate pair would be split.
     */
    private String toVerticalText(@NonNull String title) {
        String result = "";
        for (int i = 0; i < title.length(); i++) {
            result += title.charAt(i) + "\n";
        }
        return result;
    }

    /**
     * Draws three horizontal lines at x 523 with the subtitle on top, the main title below it and
     * the third line last, followed by a double rule.
     */
    private Bitmap drawStyleOne(Bitmap src) {
        int width = 1242;
        int height = 530;
        Bitmap bmpWithBorder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmpWithBorder);

        Rect srcRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(src, null, srcRect, paint);
        canvas.drawARGB(0, 0, 0, 0);

        String text1 = title1.length() >= 7 ? title1.substring(0, 7) : title1;
        String text2 = title2.length() >= 8 ? title2.substring(0, 8) : title2;
        String text3 = title3.length() >= 8 ? title3.substring(0, 8) : title3;

        Typeface typeface = Typeface.create("PingFang SC Light", Typeface.NORMAL);
        textPaint.setColor(Color.rgb(53, 96, 60));
        textPaint.setTextSize(50f);
        textPaint.setTypeface(typeface);
        // The layout width equals the measured text width, and measureTextWidth rounds each char
        // up, so the text fits on one line.
        StaticLayout sl = new StaticLayout(text2, textPaint,
                measureTextWidth(textPaint, text2), Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);
        canvas.translate(523f, 102f);
        sl.draw(canvas);

        typeface = Typeface.create("PingFang SC Medium", Typeface.BOLD);
        textPaint.setTextSize(80f);
        textPaint.setTypeface(typeface);
        // Kept for the rules drawn under the title, so they match the width of title1 at size 80.
        int lineWidth = measureTextWidth(textPaint, text1);
        sl = new StaticLayout(text1, textPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);
        // Translations add up: title2 sits at y 102, title1 at 162 and title3 at 272.
        canvas.translate(0f, 60f);
        sl.draw(canvas);

        typeface = Typeface.create("PingFang SC Light", Typeface.NORMAL);
        textPaint.setTextSize(60f);
        textPaint.setTypeface(typeface);
        sl = new StaticLayout(text3, textPaint,
                measureTextWidth(textPaint, text3), Layout.Alignment.ALIGN_NORMAL, 1, 0f, true);
        canvas.translate(0f, 110f);
        sl.draw(canvas);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.rgb(53, 96, 60));
        linePaint.setStrokeWidth(1);
        // These y values are relative to the last translation, so the two rules land at absolute y
        // 264 and 269, just above title3.
        canvas.drawLine(0, -8f, lineWidth, -8f, linePaint);
        canvas.drawLine(0, -3f, lineWidth, -3f, linePaint);

        return bmpWithBorder;
    }

    /**
     * Centres title2 and title1 in white and puts title3 on a pill-shaped yellow badge centred
     * below them.
     */
    private Bitmap drawStyleTwo(Bitmap src) {
        int width = 1242;
        int height = 530;
        Bitmap bmpWithBorder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmpWithBorder);

        Rect srcRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(src, null, srcRect, paint);
        canvas.drawARGB(0, 0, 0, 0);

        String text1 = title1.length() >= 7 ? title1.substring(0, 7) : title1;
        String text2 = title2.length() >= 11 ? title2.substring(0, 11) : title2;
        String text3 = title3.length() >= 10 ? title3.substring(0, 10) : title3;
        drawCenteredText(canvas, text2, bmpWithBorder.getWidth(), 110, Color.WHITE, 50f, Typeface.DEFAULT);
        drawCenteredText(canvas, text1, bmpWithBorder.getWidth(), 180, Color.WHITE, 90f, Typeface.DEFAULT_BOLD);

        // 圆角背景
        Paint paint = new Paint();
        paint.setTextSize(60f);
        paint.setColor(Color.rgb(91, 86, 4)); // 深黄
        int textWidth = measureTextWidth(paint, text3);
        Paint rectBgPaint = new Paint();
        rectBgPaint.setAntiAlias(true);
        rectBgPaint.setColor(Color.rgb(255, 240, 0)); // 亮黄
        // The badge spans the text width plus 70 and is 100 high; e.g. a text width of 300 gives
        // left 621-35-150=436 and right 806, and a radius of 50 on a height of 100 rounds both
        // ends fully.
        Rect rect = new Rect(bmpWithBorder.getWidth() / 2 - 70 / 2 - textWidth / 2, 315,
                bmpWithBorder.getWidth() / 2 + 70 / 2 + textWidth / 2, 415);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, 50, 50, rectBgPaint);

        // With the paint's default left alignment the width above was measured; this call switches
        // the paint to centre alignment before drawing.
        drawCenteredTextWithPaint(canvas, text3, bmpWithBorder.getWidth(), 327, paint);

        return bmpWithBorder;
    }

    /**
     * Like layout two, but flanks title2 with two decoded ornament images and draws title3 inside
     * a thin yellow rounded outline instead of a filled badge.
     */
    private Bitmap drawStyleThree(Bitmap src) {
        int width = 1242;
        int height = 530;
        Bitmap bmpWithBorder = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmpWithBorder);

        Rect srcRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(src, null, srcRect, this.paint);
        canvas.drawARGB(0, 0, 0, 0);

        String text1 = title1.length() >= 7 ? title1.substring(0, 7) : title1;
        String text2 = title2.length() >= 7 ? title2.substring(0, 7) : title2;
        String text3 = title3.length() >= 10 ? title3.substring(0, 10) : title3;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(50f);
        paint.setColor(Color.WHITE);
        int textWidth2 = measureTextWidth(paint, text2);

        Bitmap left = BitmapFactory.decodeResource(this.getResources(), R.drawable.gallery_header_template_joyous_left);
        Bitmap right = BitmapFactory.decodeResource(this.getResources(), R.drawable.gallery_header_template_joyous_right);

        Bitmap leftResizeBitmap = null;
        Bitmap rightResizeBitmap = null;
        Matrix matrix = new Matrix();
        // Both ornaments are drawn at half their decoded size.
        float scale = 0.5f;
        matrix.postScale(scale, scale);

        try {
            leftResizeBitmap = Bitmap.createBitmap(left, 0, 0, left.getWidth(), left.getHeight(), matrix, true);
            rightResizeBitmap = Bitmap.createBitmap(right, 0, 0, right.getWidth(), right.getHeight(), matrix, true);
        } catch (Exception e) {
            leftResizeBitmap = null;
            rightResizeBitmap = null;
        } finally {
            left.recycle();
            right.recycle();
        }

        // Returning null makes onDraw fall back to the plain ImageView drawing.
        if (leftResizeBitmap == null || rightResizeBitmap == null) {
            return null;
        }

        int space = 20;
        // Each ornament sits 20 px from the centred text; e.g. text width 200 and ornament width
        // 50 give leftX = 521-50-20 = 451 and rightX = 451+20+50+200+20 = 741. The half-width is
        // worked out in integer maths before it becomes a float.
        float leftX = (bmpWithBorder.getWidth() - textWidth2) / 2 - leftResizeBitmap.getWidth() - space;
        canvas.drawBitmap(leftResizeBitmap, leftX, 128, this.paint);
        float rightX = leftX + space + leftResizeBitmap.getWidth() + textWidth2 + space;
        canvas.drawBitmap(rightResizeBitmap, rightX, 128, this.paint);

        drawCenteredTextWithPaint(canvas, text2, bmpWithBorder.getWidth(), 110, paint);
        drawCenteredText(canvas, text1, bmpWithBorder.getWidth(), 180, Color.WHITE, 90f, Typeface.DEFAULT_BOLD);

        // 圆角边框
        Paint title3Paint = new Paint();
        title3Paint.setTextSize(60f);
        title3Paint.setColor(Color.rgb(254, 215, 0)); // 黄色
        int textWidth = measureTextWidth(title3Paint, text3);

        Paint rectBgPaint = new Paint();
        rectBgPaint.setAntiAlias(true);
        rectBgPaint.setStyle(Paint.Style.STROKE);
        rectBgPaint.setColor(Color.rgb(254, 215, 0)); // 黄色
        rectBgPaint.setStrokeWidth(2);
        Rect rect = new Rect(bmpWithBorder.getWidth() / 2 - 70 / 2 - textWidth / 2, 315,
                bmpWithBorder.getWidth() / 2 + 70 / 2 + textWidth / 2, 415);
        RectF rectF = new RectF(rect);
        canvas.drawRoundRect(rectF, 8, 8, rectBgPaint);

        drawCenteredTextWithPaint(canvas, text3, bmpWithBorder.getWidth(), 327, title3Paint);

        return bmpWithBorder;
    }

    /**
     * Adds up the rounded-up width of each char, so the result is never below the real width; null
     * or empty text gives 0.
     */
    private int measureTextWidth(Paint paint, String str) {
        int width = 0;
        if (str == null || str.length() <= 0) {
            return width;
        }
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, widths);
        for (int j = 0; j < len; j++) {
            width += (int) Math.ceil(widths[j]);
        }
        return width;
    }

    /**
     * Here height is the top of the text rather than its baseline: the baseline is placed at
     * height plus the text's bounds height, and x is the horizontal centre.
     */
    private void drawCenteredText(Canvas canvas, String text, int width, int height, int textColor, float textSize, Typeface typeface) {
        Paint talkText = new Paint();

        talkText.setColor(textColor);
        talkText.setTextSize(textSize);
        talkText.setStyle(Paint.Style.FILL);
        talkText.setTypeface(typeface);

        Rect textRect = new Rect();
        talkText.getTextBounds(text, 0, text.length(), textRect);

        talkText.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, width / 2, height + textRect.height(), talkText);
    }

    /**
     * Sets the caller's paint to centre alignment, and that change stays on the paint after the
     * call.
     */
    private void drawCenteredTextWithPaint(Canvas canvas, String text, int width, int height, Paint talkText) {
        Rect textRect = new Rect();
        talkText.getTextBounds(text, 0, text.length(), textRect);
        talkText.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(text, width / 2, height + textRect.height(), talkText);
    }

    /**
     * All three titles must be non-null before any overlay is drawn; this method uses getBitmap,
     * so the drawable is expected to be a BitmapDrawable.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }

        Bitmap src = ((BitmapDrawable) drawable).getBitmap();
        if (title1 == null || title2 == null || title3 == null) {
            super.onDraw(canvas);
            return;
        }

        Bitmap rtnBmp = null;
        // Any type other than 0 to 3 leaves rtnBmp null, which falls through to the default
        // drawing.
        if (0 == type) {
            rtnBmp = drawStyleZero(src);
        } else if (1 == type) {
            rtnBmp = drawStyleOne(src);
        } else if (2 == type) {
            rtnBmp = drawStyleTwo(src);
        } else if (3 == type) {
            rtnBmp = drawStyleThree(src);
        }

        if (rtnBmp == null) {
            super.onDraw(canvas);
            return;
        }

        // The whole 1242x530 banner is scaled to the view's current size, so the view's aspect
        // ratio decides any stretching.
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = rtnBmp.getWidth();
        srcRect.bottom = rtnBmp.getHeight();

        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = getWidth();
        dstRect.bottom = getHeight();
        canvas.drawBitmap(rtnBmp, srcRect, dstRect, paint);

    }

    public String getTitle1() {
        return title1;
    }

    /**
     * The setters only store values; the change shows on the next draw of the view.
     */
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

    public int getType() {
        return type;
    }

    /**
     * Values 0 to 3 pick a layout in onDraw; any other value gives the default ImageView drawing.
     */
    public void setType(int type) {
        this.type = type;
    }
}
