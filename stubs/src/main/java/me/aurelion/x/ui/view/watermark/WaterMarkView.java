// Stand-in for WaterMarkView (com.github.AurelionX:WaterMarkView, JitPack only, not served): a view that covers
// its parent with the watermark texts, rotated and repeated dx/dy apart; it lets touches through.
package me.aurelion.x.ui.view.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class WaterMarkView extends View {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final WaterMarkInfo info;
    private String[] texts;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        info = WaterMarkManager.INFO;
        texts = WaterMarkManager.TEXTS;
        paint.setColor(info.getTextColor());
        paint.setTextSize(info.getTextSize());
        paint.setFakeBoldText(info.isTextBold());
        paint.setTextAlign(info.getAlign());
        setClickable(false);
        setFocusable(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WaterMarkManager.VIEWS.add(this);
    }

    void setSyncText(String[] texts) {
        this.texts = texts;
        invalidate();
    }

    /** Stops following the manager's text changes; call when the view is removed. */
    public void onDestroy() {
        WaterMarkManager.VIEWS.remove(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || texts == null) {
            return;
        }
        float lineHeight = paint.getTextSize() * 1.2f;
        float blockHeight = lineHeight * texts.length;
        int dx = Math.max(info.getDx(), 1);
        int dy = Math.max(info.getDy(), 1);
        float textWidth = 0;
        for (String t : texts) {
            textWidth = Math.max(textWidth, paint.measureText(t == null ? "" : t));
        }
        float stepX = textWidth + dx;
        float stepY = blockHeight + dy;
        int diagonal = (int) Math.ceil(Math.hypot(w, h));
        canvas.save();
        canvas.rotate(info.getDegrees(), w / 2f, h / 2f);
        for (float y = (h - diagonal) / 2f; y < (h + diagonal) / 2f; y += stepY) {
            for (float x = (w - diagonal) / 2f; x < (w + diagonal) / 2f; x += stepX) {
                for (int i = 0; i < texts.length; i++) {
                    canvas.drawText(texts[i] == null ? "" : texts[i], x, y + lineHeight * (i + 1), paint);
                }
            }
        }
        canvas.restore();
    }
}
