// Stand-in for Google flexbox-layout 1.0.x for the support library (com.google.android:flexbox, JCenter/Google
// only; the served 3.0.0 is AndroidX and lacks the FLEX_* constants the code uses): a ViewGroup that lays its
// children out in flex lines (direction, wrap, justify content, align items/content, grow/shrink, basis percent,
// wrap before, one divider drawable). XML attributes are read by name from the app namespace.
package com.google.android.flexbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {
    public static final int FLEX_DIRECTION_ROW = 0;
    public static final int FLEX_DIRECTION_ROW_REVERSE = 1;
    public static final int FLEX_DIRECTION_COLUMN = 2;
    public static final int FLEX_DIRECTION_COLUMN_REVERSE = 3;
    public static final int FLEX_WRAP_NOWRAP = 0;
    public static final int FLEX_WRAP_WRAP = 1;
    public static final int FLEX_WRAP_WRAP_REVERSE = 2;
    public static final int JUSTIFY_CONTENT_FLEX_START = 0;
    public static final int JUSTIFY_CONTENT_FLEX_END = 1;
    public static final int JUSTIFY_CONTENT_CENTER = 2;
    public static final int JUSTIFY_CONTENT_SPACE_BETWEEN = 3;
    public static final int JUSTIFY_CONTENT_SPACE_AROUND = 4;
    public static final int SHOW_DIVIDER_NONE = 0;
    public static final int SHOW_DIVIDER_BEGINNING = 1;
    public static final int SHOW_DIVIDER_MIDDLE = 2;
    public static final int SHOW_DIVIDER_END = 4;

    static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int mFlexDirection;
    private int mFlexWrap;
    private int mJustifyContent;
    private int mAlignItems;
    private int mAlignContent;
    private Drawable mDivider;
    private int mShowDivider;
    private final List<Line> mLines = new ArrayList<>();

    private static class Line {
        final List<View> views = new ArrayList<>();
        int main;
        int cross;
        float grow;
        float shrink;
        int crossStart;
    }

    public FlexboxLayout(Context context) {
        this(context, null);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            mFlexDirection = attrs.getAttributeIntValue(APP_NS, "flexDirection", FLEX_DIRECTION_ROW);
            mFlexWrap = attrs.getAttributeIntValue(APP_NS, "flexWrap", FLEX_WRAP_NOWRAP);
            mJustifyContent = attrs.getAttributeIntValue(APP_NS, "justifyContent", JUSTIFY_CONTENT_FLEX_START);
            // When the attribute is absent, alignItems and alignContent default to FLEX_START
            // here, while the library defaults both to STRETCH.
            mAlignItems = attrs.getAttributeIntValue(APP_NS, "alignItems", AlignItems.FLEX_START);
            mAlignContent = attrs.getAttributeIntValue(APP_NS, "alignContent", AlignContent.FLEX_START);
            // Only the combined showDivider and dividerDrawable attributes are read. The library
            // also reads separate horizontal and vertical variants (showDividerHorizontal,
            // dividerDrawableVertical and so on), and those are ignored here.
            mShowDivider = attrs.getAttributeIntValue(APP_NS, "showDivider", SHOW_DIVIDER_NONE);
            int divider = attrs.getAttributeResourceValue(APP_NS, "dividerDrawable", 0);
            if (divider != 0) {
                setDividerDrawable(context.getResources().getDrawable(divider));
            }
        }
    }

    public int getFlexDirection() {
        return mFlexDirection;
    }

    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public int getJustifyContent() {
        return mJustifyContent;
    }

    public void setJustifyContent(int justifyContent) {
        mJustifyContent = justifyContent;
        requestLayout();
    }

    public int getAlignItems() {
        return mAlignItems;
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    public int getAlignContent() {
        return mAlignContent;
    }

    public void setAlignContent(int alignContent) {
        mAlignContent = alignContent;
        requestLayout();
    }

    public Drawable getDividerDrawable() {
        return mDivider;
    }

    /** One drawable for the dividers between items (its width) and between lines (its height). */
    public void setDividerDrawable(Drawable divider) {
        mDivider = divider;
        setWillNotDraw(divider == null);
        requestLayout();
    }

    public int getShowDivider() {
        return mShowDivider;
    }

    public void setShowDivider(int showDivider) {
        mShowDivider = showDivider;
        requestLayout();
    }

    private boolean isRow() {
        return mFlexDirection == FLEX_DIRECTION_ROW || mFlexDirection == FLEX_DIRECTION_ROW_REVERSE;
    }

    private int mainOf(View v) {
        return isRow() ? v.getMeasuredWidth() : v.getMeasuredHeight();
    }

    private int crossOf(View v) {
        return isRow() ? v.getMeasuredHeight() : v.getMeasuredWidth();
    }

    private static LayoutParams lp(View v) {
        return (LayoutParams) v.getLayoutParams();
    }

    private int mainMargins(View v) {
        LayoutParams p = lp(v);
        return isRow() ? p.leftMargin + p.rightMargin : p.topMargin + p.bottomMargin;
    }

    private int crossMargins(View v) {
        LayoutParams p = lp(v);
        return isRow() ? p.topMargin + p.bottomMargin : p.leftMargin + p.rightMargin;
    }

    private int dividerMain() {
        return mDivider == null ? 0 : isRow() ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
    }

    private int dividerCross() {
        return mDivider == null ? 0 : isRow() ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    private boolean show(int flag) {
        return mDivider != null && (mShowDivider & flag) != 0;
    }

    private void measureAt(View v, int wSpec, int hSpec, int main, int cross) {
        LayoutParams p = lp(v);
        boolean row = isRow();
        int cw = row ? (main >= 0 ? MeasureSpec.makeMeasureSpec(main, MeasureSpec.EXACTLY) : -1)
                : (cross >= 0 ? MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY) : -1);
        int ch = row ? (cross >= 0 ? MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY) : -1)
                : (main >= 0 ? MeasureSpec.makeMeasureSpec(main, MeasureSpec.EXACTLY) : -1);
        if (cw == -1) {
            cw = getChildMeasureSpec(wSpec, getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin, p.width);
        }
        if (ch == -1) {
            ch = getChildMeasureSpec(hSpec, getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin, p.height);
        }
        v.measure(cw, ch);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean row = isRow();
        int mainSpec = row ? widthMeasureSpec : heightMeasureSpec;
        int crossSpec = row ? heightMeasureSpec : widthMeasureSpec;
        int padMain = row ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int padCross = row ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainMode = MeasureSpec.getMode(mainSpec);
        int avail = mainMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : MeasureSpec.getSize(mainSpec) - padMain;
        int edge = (show(SHOW_DIVIDER_BEGINNING) ? dividerMain() : 0) + (show(SHOW_DIVIDER_END) ? dividerMain() : 0);
        int between = show(SHOW_DIVIDER_MIDDLE) ? dividerMain() : 0;

        mLines.clear();
        Line line = new Line();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams p = lp(child);
            int basis = -1;
            if (p.flexBasisPercent >= 0 && mainMode == MeasureSpec.EXACTLY) {
                basis = Math.max(0, Math.round(avail * p.flexBasisPercent) - mainMargins(child));
            }
            measureAt(child, widthMeasureSpec, heightMeasureSpec, basis, -1);
            int size = mainOf(child) + mainMargins(child);
            if (!line.views.isEmpty() && (p.wrapBefore || (mFlexWrap != FLEX_WRAP_NOWRAP && line.main + between + size > avail))) {
                mLines.add(line);
                line = new Line();
            }
            if (line.views.isEmpty()) {
                line.main = edge;
            } else {
                line.main += between;
            }
            line.views.add(child);
            line.main += size;
            line.cross = Math.max(line.cross, crossOf(child) + crossMargins(child));
            line.grow += p.flexGrow;
            line.shrink += p.flexShrink * size;
        }
        if (!line.views.isEmpty()) {
            mLines.add(line);
        }

        if (mainMode == MeasureSpec.EXACTLY) {
            for (Line l : mLines) {
                int free = avail - l.main;
                if ((free > 0 && l.grow > 0) || (free < 0 && mFlexWrap == FLEX_WRAP_NOWRAP && l.shrink > 0)) {
                    l.cross = 0;
                    int given = 0;
                    for (int k = 0; k < l.views.size(); k++) {
                        View v = l.views.get(k);
                        LayoutParams p = lp(v);
                        int size = mainOf(v);
                        int delta;
                        if (free > 0) {
                            delta = k == l.views.size() - 1 && p.flexGrow > 0 ? free - given : Math.round(free * p.flexGrow / l.grow);
                        } else {
                            delta = Math.round(free * p.flexShrink * (size + mainMargins(v)) / l.shrink);
                        }
                        given += delta;
                        measureAt(v, widthMeasureSpec, heightMeasureSpec, Math.max(0, size + delta), -1);
                        l.cross = Math.max(l.cross, crossOf(v) + crossMargins(v));
                    }
                    l.main = Math.min(avail, l.main + given);
                }
            }
        }

        int crossMode = MeasureSpec.getMode(crossSpec);
        int availCross = MeasureSpec.getSize(crossSpec) - padCross;
        int lineDividers = (show(SHOW_DIVIDER_MIDDLE) ? dividerCross() * Math.max(0, mLines.size() - 1) : 0)
                + (show(SHOW_DIVIDER_BEGINNING) ? dividerCross() : 0) + (show(SHOW_DIVIDER_END) ? dividerCross() : 0);
        int totalCross = lineDividers;
        for (Line l : mLines) {
            totalCross += l.cross;
        }
        if (crossMode == MeasureSpec.EXACTLY && !mLines.isEmpty()) {
            if (mFlexWrap == FLEX_WRAP_NOWRAP && mLines.size() == 1) {
                mLines.get(0).cross = availCross - lineDividers;
                totalCross = availCross;
            } else if (mAlignContent == AlignContent.STRETCH && totalCross < availCross) {
                int extra = availCross - totalCross;
                int each = extra / mLines.size();
                for (int k = 0; k < mLines.size(); k++) {
                    mLines.get(k).cross += k == mLines.size() - 1 ? extra - each * (mLines.size() - 1) : each;
                }
                totalCross = availCross;
            }
        }

        for (Line l : mLines) {
            for (View v : l.views) {
                LayoutParams p = lp(v);
                int align = p.alignSelf == LayoutParams.ALIGN_SELF_AUTO ? mAlignItems : p.alignSelf;
                int crossLp = isRow() ? p.height : p.width;
                if (align == AlignItems.STRETCH && crossLp < 0) {
                    measureAt(v, widthMeasureSpec, heightMeasureSpec, mainOf(v), Math.max(0, l.cross - crossMargins(v)));
                }
            }
        }

        int maxMain = 0;
        for (Line l : mLines) {
            maxMain = Math.max(maxMain, l.main);
        }
        int measuredMain = resolveSize(maxMain + padMain, mainSpec);
        int measuredCross = resolveSize(totalCross + padCross, crossSpec);
        setMeasuredDimension(row ? measuredMain : measuredCross, row ? measuredCross : measuredMain);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean row = isRow();
        int startMain = row ? getPaddingLeft() : getPaddingTop();
        int startCross = row ? getPaddingTop() : getPaddingLeft();
        int mainSize = (row ? getWidth() - getPaddingRight() : getHeight() - getPaddingBottom()) - startMain;
        int crossSize = (row ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight()) - startCross;
        // Layout direction is never consulted, so a row always runs left to right unless
        // ROW_REVERSE is set. The library mirrors rows for right-to-left layouts.
        boolean reverseMain = mFlexDirection == FLEX_DIRECTION_ROW_REVERSE || mFlexDirection == FLEX_DIRECTION_COLUMN_REVERSE;
        boolean reverseCross = mFlexWrap == FLEX_WRAP_WRAP_REVERSE;

        int totalCross = 0;
        for (Line line : mLines) {
            totalCross += line.cross;
        }
        int lineDivider = show(SHOW_DIVIDER_MIDDLE) ? dividerCross() : 0;
        totalCross += lineDivider * Math.max(0, mLines.size() - 1);
        int freeCross = Math.max(0, crossSize - totalCross);
        float crossPos = show(SHOW_DIVIDER_BEGINNING) ? dividerCross() : 0;
        float crossGap = 0;
        switch (mAlignContent) {
            case AlignContent.FLEX_END:
                crossPos += freeCross;
                break;
            case AlignContent.CENTER:
                crossPos += freeCross / 2f;
                break;
            case AlignContent.SPACE_BETWEEN:
                crossGap = mLines.size() > 1 ? freeCross / (float) (mLines.size() - 1) : 0;
                break;
            case AlignContent.SPACE_AROUND:
                crossGap = mLines.isEmpty() ? 0 : freeCross / (float) mLines.size();
                crossPos += crossGap / 2f;
                break;
            default:
                break;
        }

        int between = show(SHOW_DIVIDER_MIDDLE) ? dividerMain() : 0;
        for (Line line : mLines) {
            line.crossStart = Math.round(crossPos);
            int free = Math.max(0, mainSize - line.main);
            float pos = show(SHOW_DIVIDER_BEGINNING) ? dividerMain() : 0;
            float gap = 0;
            int n = line.views.size();
            switch (mJustifyContent) {
                case JUSTIFY_CONTENT_FLEX_END:
                    pos += free;
                    break;
                case JUSTIFY_CONTENT_CENTER:
                    pos += free / 2f;
                    break;
                case JUSTIFY_CONTENT_SPACE_BETWEEN:
                    gap = n > 1 ? free / (float) (n - 1) : 0;
                    break;
                case JUSTIFY_CONTENT_SPACE_AROUND:
                    gap = n == 0 ? 0 : free / (float) n;
                    pos += gap / 2f;
                    break;
                default:
                    break;
            }
            for (View v : line.views) {
                LayoutParams p = lp(v);
                int mainStartMargin = row ? p.leftMargin : p.topMargin;
                int mainEndMargin = row ? p.rightMargin : p.bottomMargin;
                int crossStartMargin = row ? p.topMargin : p.leftMargin;
                int crossEndMargin = row ? p.bottomMargin : p.rightMargin;
                pos += mainStartMargin;
                int align = p.alignSelf == LayoutParams.ALIGN_SELF_AUTO ? mAlignItems : p.alignSelf;
                int crossOffset;
                if (align == AlignItems.FLEX_END) {
                    crossOffset = line.cross - crossOf(v) - crossEndMargin;
                } else if (align == AlignItems.CENTER) {
                    crossOffset = crossStartMargin + (line.cross - crossOf(v) - crossStartMargin - crossEndMargin) / 2;
                } else {
                    crossOffset = crossStartMargin;
                }
                int m = Math.round(pos);
                int c = line.crossStart + crossOffset;
                if (reverseMain) {
                    m = mainSize - m - mainOf(v);
                }
                if (reverseCross) {
                    c = crossSize - c - crossOf(v);
                }
                m += startMain;
                c += startCross;
                if (row) {
                    v.layout(m, c, m + v.getMeasuredWidth(), c + v.getMeasuredHeight());
                } else {
                    v.layout(c, m, c + v.getMeasuredWidth(), m + v.getMeasuredHeight());
                }
                pos += mainOf(v) + mainEndMargin + gap + between;
            }
            crossPos += line.cross + lineDivider + crossGap;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDivider == null || mShowDivider == SHOW_DIVIDER_NONE) {
            return;
        }
        boolean row = isRow();
        int dm = dividerMain();
        int dc = dividerCross();
        for (int k = 0; k < mLines.size(); k++) {
            Line line = mLines.get(k);
            int top = (row ? getPaddingTop() : getPaddingLeft()) + line.crossStart;
            for (int i = 0; i < line.views.size(); i++) {
                if ((i == 0 && !show(SHOW_DIVIDER_BEGINNING)) || (i > 0 && !show(SHOW_DIVIDER_MIDDLE))) {
                    continue;
                }
                View v = line.views.get(i);
                LayoutParams p = lp(v);
                int at = row ? v.getLeft() - p.leftMargin - dm : v.getTop() - p.topMargin - dm;
                drawDivider(canvas, row, at, top, dm, line.cross);
            }
            if (show(SHOW_DIVIDER_END) && !line.views.isEmpty()) {
                View v = line.views.get(line.views.size() - 1);
                LayoutParams p = lp(v);
                int at = row ? v.getRight() + p.rightMargin : v.getBottom() + p.bottomMargin;
                drawDivider(canvas, row, at, top, dm, line.cross);
            }
            if (k > 0 && show(SHOW_DIVIDER_MIDDLE)) {
                int start = row ? getPaddingLeft() : getPaddingTop();
                int length = row ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom();
                if (row) {
                    mDivider.setBounds(start, top - dc, start + length, top);
                } else {
                    mDivider.setBounds(top - dc, start, top, start + length);
                }
                mDivider.draw(canvas);
            }
        }
    }

    private void drawDivider(Canvas canvas, boolean row, int at, int top, int size, int length) {
        if (row) {
            mDivider.setBounds(at, top, at + size, top + length);
        } else {
            mDivider.setBounds(top, at, top + length, at + size);
        }
        mDivider.draw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    /**
     * Holds only grow, shrink, alignSelf, basis percent and wrapBefore. The library's layout_order
     * and min/max width and height are not read, so children keep their XML order and have no size
     * limits.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int ALIGN_SELF_AUTO = -1;

        public float flexGrow = 0f;
        public float flexShrink = 1f;
        public int alignSelf = ALIGN_SELF_AUTO;
        public float flexBasisPercent = -1f;
        public boolean wrapBefore;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs != null) {
                flexGrow = attrs.getAttributeFloatValue(APP_NS, "layout_flexGrow", 0f);
                flexShrink = attrs.getAttributeFloatValue(APP_NS, "layout_flexShrink", 1f);
                alignSelf = attrs.getAttributeIntValue(APP_NS, "layout_alignSelf", ALIGN_SELF_AUTO);
                String basis = attrs.getAttributeValue(APP_NS, "layout_flexBasisPercent");
                if (basis != null && basis.endsWith("%")) {
                    try {
                        flexBasisPercent = Float.parseFloat(basis.substring(0, basis.length() - 1)) / 100f;
                    } catch (NumberFormatException ignored) {
                        flexBasisPercent = -1f;
                    }
                }
                wrapBefore = attrs.getAttributeBooleanValue(APP_NS, "layout_wrapBefore", false);
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            flexGrow = source.flexGrow;
            flexShrink = source.flexShrink;
            alignSelf = source.alignSelf;
            flexBasisPercent = source.flexBasisPercent;
            wrapBefore = source.wrapBefore;
        }
    }
}
