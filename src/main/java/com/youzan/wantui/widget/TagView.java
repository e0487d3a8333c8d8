/*
 * A single-line, centred text tag whose background and text colour are rebuilt by refresh whenever
 * the mode, the selection, the colour or the background changes. A background resource set by the
 * caller takes over from the mode. Without one, the outline and filled modes get a newly built
 * rounded drawable, and SPECIAL keeps whatever background is already there. A text colour
 * resource, once set, wins over the mode's colour.
 */
package com.youzan.wantui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.youzan.wantui.R;

/**
 * A small text tag. Its mode gives the default look (a stroked outline, a filled chip, or
 * SPECIAL, where the caller sets colours and background); a selected tag of the outline and
 * filled modes is drawn in the brand colour.
 */
public class TagView extends AppCompatTextView {

    public enum TagMode {
        /** Grey outline, dark text; brand outline and text when selected. */
        PHONE_NORMAL_STROKE,
        /** Light grey fill, dark text; light brand fill and brand text when selected. */
        PHONE_NORMAL_SOLID,
        /** Colours and background come from the caller. */
        SPECIAL
    }

    /** Background drawables for tags. */
    public enum TagBackground {
        STROKE_N4(R.drawable.yzwidget_tag_stroke_n4),
        STROKE_MC4(R.drawable.yzwidget_tag_stroke_mc4),
        SOLID_N2(R.drawable.yzwidget_tag_solid_n2),
        BORDER_SOLID_MC1(R.drawable.yzwidget_tag_border_solid_mc1);

        /**
         * Each constant wraps one drawable resource, and getBackgroundRes and getValue return the
         * same id.
         */
        private final int backgroundRes;

        TagBackground(@DrawableRes int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        @DrawableRes
        public int getBackgroundRes() {
            return backgroundRes;
        }

        @DrawableRes
        public int getValue() {
            return backgroundRes;
        }
    }

    /**
     * This is the default mode, and setTagMode maps null back to it.
     */
    private TagMode tagMode = TagMode.PHONE_NORMAL_STROKE;
    /**
     * The size is kept in pixels, and the default is 12 sp converted once with the display metrics
     * at construction.
     */
    private float contentTextSize;
    /**
     * This holds a colour resource id, not a colour, and 0 means the mode's colour is used.
     */
    private int contentTextColor;
    /**
     * This holds a drawable resource id, and 0 leaves the background to the mode.
     */
    private int tagBackgroundRes;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        contentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // The default mode's look is applied at once, before any setter is called.
        refresh();
    }

    public TagMode getTagMode() {
        return tagMode;
    }

    public void setTagMode(TagMode tagMode) {
        this.tagMode = tagMode == null ? TagMode.PHONE_NORMAL_STROKE : tagMode;
        refresh();
    }

    public String getContent() {
        // The result is null only when the text is null; otherwise it is the text as a plain
        // string without spans.
        return getText() == null ? null : getText().toString();
    }

    public void setContent(CharSequence content) {
        setText(content);
    }

    public float getContentTextSize() {
        return contentTextSize;
    }

    /** Text size in pixels. */
    public void setContentTextSize(float px) {
        contentTextSize = px;
        // Passing pixels keeps the size from being scaled again by the font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setContentTextSize(int px) {
        setContentTextSize((float) px);
    }

    @ColorRes
    public int getContentTextColor() {
        return contentTextColor;
    }

    /** Text colour resource, used in SPECIAL mode (and over the mode's colour in the others). */
    public void setContentTextColor(@ColorRes int colorRes) {
        contentTextColor = colorRes;
        refresh();
    }

    public void setTagBackground(@DrawableRes int backgroundRes) {
        tagBackgroundRes = backgroundRes;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection changes the colours, so the look is rebuilt on each call.
        refresh();
    }

    private void refresh() {
        Context context = getContext();
        // The corner radius is 2 dp, truncated to whole pixels.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The stroke is at least 1 pixel: density 0.75 gives 1 and density 3 gives 3.
        int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
        int brand = ContextCompat.getColor(context, R.color.yzwidget_base_dsb4);
        int text = ContextCompat.getColor(context, R.color.yzwidget_base_n8);
        // A caller's background wins in every mode and state. Here, selection then changes only
        // the text colour.
        if (tagBackgroundRes != 0) {
            setBackgroundResource(tagBackgroundRes);
        } else if (tagMode != TagMode.SPECIAL) {
            // A new drawable is built on each refresh, so no two tags share one.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(radius);
            if (tagMode == TagMode.PHONE_NORMAL_STROKE) {
                bg.setColor(ContextCompat.getColor(context, R.color.yzwidget_base_w));
                bg.setStroke(stroke, isSelected() ? brand : ContextCompat.getColor(context, R.color.yzwidget_base_n4));
            } else {
                bg.setColor(isSelected() ? ContextCompat.getColor(context, R.color.yzwidget_base_mc1)
                        : ContextCompat.getColor(context, R.color.yzwidget_base_n2));
            }
            setBackground(bg);
        }
        if (contentTextColor != 0) {
            setTextColor(ContextCompat.getColor(context, contentTextColor));
        } else {
            // In SPECIAL mode with no colour set, the text stays the dark default even when
            // selected.
            setTextColor(isSelected() && tagMode != TagMode.SPECIAL ? brand : text);
        }
    }
}
