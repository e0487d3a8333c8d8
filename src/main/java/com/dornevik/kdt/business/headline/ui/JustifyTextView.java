/*
 * The view draws its text itself, line by line, from the TextView's Layout, so line breaking,
 * padding and baselines stay the TextView's own. A line is justified only when it is not the last
 * of a paragraph, has at least two characters, and is narrower than the space inside the padding.
 * Such a line is drawn one character at a time with an equal gap added after each character but
 * the last. Every other line is drawn as a single string at the left padding.
 */
package com.dornevik.kdt.business.headline.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose lines are justified: each line but a paragraph's last is stretched to the
 * full width by spreading the spare space evenly between its characters.
 */
public class JustifyTextView extends TextView {

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        CharSequence text = getText();
        // Before layout, or with no text, the plain TextView drawing is used.
        if (layout == null || text == null || text.length() == 0) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // The paint takes the current text colour and drawable state, because this method draws
        // with the paint directly instead of through super.onDraw.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        // The width available for text: the measured width minus the left and right padding.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        String content = text.toString();
        for (int i = 0; i < layout.getLineCount(); i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = content.substring(start, end);
            float y = getPaddingTop() + layout.getLineBaseline(i);
            // A line that ends in a newline closes its paragraph, so it is left ragged, like the
            // last line of the text.
            boolean lastOfParagraph = i == layout.getLineCount() - 1 || line.endsWith("\n");
            // The trailing newline is removed so that it is neither drawn nor counted in the width
            // or the gap.
            String shown = line.endsWith("\n") ? line.substring(0, line.length() - 1) : line;
            float lineWidth = paint.measureText(shown);
            if (lastOfParagraph || shown.length() < 2 || lineWidth >= width) {
                canvas.drawText(shown, getPaddingLeft(), y, paint);
                continue;
            }
            // Spreads the spare width over the spaces between characters. Example: width 300 px,
            // text width 270 px and 4 characters give a gap of 30 / 3 = 10 px after each of the
            // first three characters.
            float gap = (width - lineWidth) / (shown.length() - 1);
            float x = getPaddingLeft();
            for (int k = 0; k < shown.length(); k++) {
                String c = String.valueOf(shown.charAt(k));
                canvas.drawText(c, x, y, paint);
                // Each character's own advance plus the gap, so the last character ends at the
                // right padding edge.
                x += paint.measureText(c) + gap;
            }
        }
    }
}
