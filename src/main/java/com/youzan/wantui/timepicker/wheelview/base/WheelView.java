/*
 * Keeps all motion in one integer, scrollOffsetY, where row i sits in the middle at i times
 * itemHeight; drawing, tap handling and settling all derive from it. While the user drags, touch
 * input moves the offset directly. A fling or tap hands it to the OverScroller, and computeScroll
 * feeds the scroller's position back through scrollTo until the scroller finishes; startSettle
 * then snaps to the nearest row boundary. Once the offset rests on a boundary, finishScroll turns
 * it into selectedItemPosition and notifies, but only if the scroll state was not idle. In cyclic
 * mode the offset is unbounded and row indexes wrap modulo the item count.
 */
package com.youzan.wantui.timepicker.wheelview.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the middle row is the selection, the user drags or flings the list
 * and it settles on the nearest row. Integers can be shown with a format ("%02d") and every item
 * with a unit after it; items implementing {@link IWheelEntity} show their text.
 *
 * <p>Subclasses hear a settled selection through {@link #selectItemAt} (whose default calls
 * {@link #onItemSelected} and then the listeners). Selecting a row from code
 * ({@link #setSelectedItemPosition}) only moves the wheel.
 */
public class WheelView<T> extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_SCROLL_DURATION = 250;

    /**
     * The wheel's own copy of the items; setData replaces its contents instead of keeping the
     * caller's list.
     */
    private final List<T> dataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private int itemHeight;
    /**
     * The number of rows that sets the measured height and the span onDraw paints around the
     * middle.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int selectedTextColor = 0xFF323233;
    private int normalTextColor = 0xFF969799;
    private float textSize;
    private boolean cyclic;
    private String integerFormat;
    private String unitStr;

    /** Scroll distance in pixels; row i is centred when scrollOffsetY == i * itemHeight. */
    private int scrollOffsetY;
    /**
     * Set at once by setSelectedItemPosition, and by finishScroll only when a scroll settles;
     * during a user scroll it still holds the previous selection.
     */
    private int selectedItemPosition;
    private float lastTouchY;
    private float downY;
    /**
     * Becomes true once the finger moves more than the touch slop from where it went down; until
     * then the gesture counts as a tap.
     */
    private boolean dragging;
    /**
     * A state other than idle marks the current movement as user-driven, so the settle that ends
     * it is reported.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    private OnItemSelectedListener<T> onItemSelectedListener;
    private OnItemSelectedChangeListener onItemSelectedChangeListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The defaults are 16sp text and 40dp rows, converted to pixels for the current screen.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        dividerPaint.setColor(0xFFEBEDF0);
        // Divider lines are one density-independent pixel wide, but never thinner than 1 pixel.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    // ------------------------------------------------------------------ data

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        // Clamps the selection into the new list; an empty list leaves it at 0. Example: selection
        // 10 with 5 new items becomes 4.
        if (selectedItemPosition >= dataList.size()) {
            selectedItemPosition = Math.max(0, dataList.size() - 1);
        }
        // Stops any running scroll so it cannot carry on toward an offset from the old data, then
        // puts the kept selection in the middle.
        scroller.forceFinished(true);
        scrollOffsetY = selectedItemPosition * itemHeight;
        // A layout pass is requested because the measured width depends on the widest item text.
        requestLayout();
        invalidate();
    }

    @Nullable
    public T getSelectedItemData() {
        if (selectedItemPosition < 0 || selectedItemPosition >= dataList.size()) {
            return null;
        }
        return dataList.get(selectedItemPosition);
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false, 0);
    }

    /**
     * Moves the wheel to {@code position}; smoothly over {@code duration} ms (250 when 0) or at
     * once. Out-of-range positions are ignored.
     */
    public void setSelectedItemPosition(int position, boolean smoothScroll, int duration) {
        // With an empty list, every call is ignored.
        if (position < 0 || position >= dataList.size()) {
            return;
        }
        scroller.forceFinished(true);
        selectedItemPosition = position;
        int target = position * itemHeight;
        if (cyclic) {
            // stay on the lap nearest to where the wheel is now
            int lap = dataList.size() * itemHeight;
            // Example: 12 items with rows of 100, so one lap is 1200. The wheel is at 2450 and the
            // target is position 1 (100). (2450 - 100) / 1200 rounds to 2, so base is 2400 and the
            // target becomes 2500: a move of 50 instead of 2350.
            int base = Math.round((float) (scrollOffsetY - target) / lap) * lap;
            target += base;
        }
        // This path does not change the scroll state, so when the animation ends finishScroll sees
        // idle and no listener is told.
        if (smoothScroll && target != scrollOffsetY) {
            scroller.startScroll(0, scrollOffsetY, 0, target - scrollOffsetY,
                    duration > 0 ? duration : DEFAULT_SCROLL_DURATION);
            postInvalidateOnAnimation();
        } else {
            scrollOffsetY = target;
            invalidate();
        }
    }

    // ------------------------------------------------------------------ appearance

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Format applied to Integer items, e.g. "%02d". */
    public void setIntegerNeedFormat(@Nullable String integerFormat) {
        this.integerFormat = integerFormat;
        invalidate();
    }

    /** Text appended to every item, e.g. "年". */
    public void setUnitStr(@Nullable String unitStr) {
        this.unitStr = unitStr;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float px) {
        textSize = px;
        paint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    /** The text shown for an item. */
    protected String getItemText(Object item) {
        String text;
        if (item == null) {
            text = "";
        } else if (item instanceof IWheelEntity) {
            text = ((IWheelEntity) item).getText();
        } else if (item instanceof Integer && !TextUtils.isEmpty(integerFormat)) {
            text = String.format(integerFormat, item);
        } else {
            text = String.valueOf(item);
        }
        // A null unit adds nothing. The format is applied only to Integer items and only when it
        // is not empty; String.format here uses the default locale.
        return unitStr == null ? text : text + unitStr;
    }

    // ------------------------------------------------------------------ listeners and hooks

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener<T> listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemSelectedChangeListener(@Nullable OnItemSelectedChangeListener listener) {
        onItemSelectedChangeListener = listener;
    }

    /** Hook: the wheel settled on {@code data} after the user moved it. */
    protected void onItemSelected(T data, int position) {
    }

    /** The wheel settled on {@code item} after the user moved it: runs the hook, then the listeners. */
    protected void selectItemAt(T item, int position) {
        onItemSelected(item, position);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, item, position);
        }
        if (onItemSelectedChangeListener != null) {
            onItemSelectedChangeListener.onItemSelectedChanged();
        }
    }

    // ------------------------------------------------------------------ layout and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (T item : dataList) {
            maxWidth = Math.max(maxWidth, (int) paint.measureText(getItemText(item)));
        }
        // Width is the widest item text plus padding plus half a row height of extra room; height
        // is exactly visibleItems rows plus padding. Example: widest text 60 px, rows 40 px, no
        // padding and 5 rows give 80 by 200.
        int w = maxWidth + getPaddingLeft() + getPaddingRight() + itemHeight / 2;
        int h = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps these sizes unless the parent's spec is exact, or sets a smaller
        // maximum.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = dataList.size();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float half = itemHeight / 2f;
        // The two lines frame the middle row, half a row above and below the centre; they are
        // drawn even when there is no data.
        canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, dividerPaint);
        if (size == 0 || itemHeight <= 0) {
            return;
        }
        // One extra row is painted beyond each edge so rows sliding in are drawn. Example: offset
        // 250, rows of 100, 5 visible: floor 2, minus 2, minus 1 gives first -1 and last 6.
        int first = (int) Math.floor((float) scrollOffsetY / itemHeight) - visibleItems / 2 - 1;
        int last = first + visibleItems + 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifts the baseline so the text's vertical centre, not its baseline, sits on the row's
        // centre.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                // The double modulo maps negative rows onto the list: with 5 items, row -1 shows
                // item 4.
                index = ((i % size) + size) % size;
            } else if (i < 0 || i >= size) {
                continue;
            }
            // Row i is drawn at its distance from the row now centred, so at offset i times
            // itemHeight it lands exactly on centerY.
            float y = centerY + i * itemHeight - scrollOffsetY;
            float distance = Math.abs(y - centerY);
            // Only the row whose centre is within half a row of the middle takes the selected
            // colour.
            paint.setColor(distance < half ? selectedTextColor : normalTextColor);
            // Alpha falls off linearly with distance and never drops below 30 percent. It is set
            // after setColor because setColor also replaces the alpha. Example: rows of 100 and 5
            // visible give a divisor of 350, so a row 200 px away keeps about 0.43, or 109 of 255.
            float fade = Math.max(0.3f, 1f - distance / (itemHeight * (visibleItems / 2f + 1)));
            paint.setAlpha((int) (255 * fade));
            canvas.drawText(getItemText(dataList.get(index)), centerX, y + baselineShift, paint);
        }
    }

    // ------------------------------------------------------------------ touch and scrolling

    private int minOffset() {
        return 0;
    }

    private int maxOffset() {
        // The offset of the last row; it is 0 for an empty or one-item list.
        return Math.max(0, (dataList.size() - 1) * itemHeight);
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
        }
    }

    private void scrollTo(int offset) {
        if (!cyclic) {
            // Outside cyclic mode, the offset may go at most one row past either end; startSettle
            // later pulls it back inside the range.
            offset = Math.max(minOffset() - itemHeight, Math.min(maxOffset() + itemHeight, offset));
        }
        scrollOffsetY = offset;
        invalidate();
    }

    private int currentPosition() {
        int size = dataList.size();
        if (size == 0) {
            return 0;
        }
        // The nearest row by rounding: with rows of 100, offset 149 is row 1 and offset 150 is row
        // 2.
        int row = Math.round((float) scrollOffsetY / itemHeight);
        if (cyclic) {
            return ((row % size) + size) % size;
        }
        // Outside cyclic mode an overshoot is clamped to the first or last row.
        return Math.max(0, Math.min(size - 1, row));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel leaves touch to the default View handling.
        if (!isEnabled() || dataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the wheel is
                    // being turned; this is released again on ACTION_UP.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touching down stops any fling or settle, catching the wheel where it is.
                scroller.forceFinished(true);
                lastTouchY = downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    // Moving the finger down (positive dy) lowers the offset, which brings earlier
                    // rows toward the middle.
                    scrollTo(scrollOffsetY - (int) dy);
                    // lastTouchY advances by the same truncated amount that was scrolled, so the
                    // leftover fraction carries into the next move instead of being lost.
                    lastTouchY += (int) dy;
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (!dragging) {
                    // a tap on a row above or below the middle moves it into the middle
                    float centerY = getHeight() / 2f;
                    // The tap's distance from the middle, rounded to whole rows: with rows of 100,
                    // a tap 130 px below the centre moves forward one row and a tap 160 px below
                    // moves two.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    startSettle(scrollOffsetY + rows * itemHeight);
                } else if (Math.abs(velocity) > minFlingVelocity) {
                    // Velocity is negated because a downward swipe must lower the offset. In
                    // cyclic mode, bounds of half the int range leave the fling effectively
                    // unbounded while leaving headroom in int arithmetic.
                    scroller.fling(0, scrollOffsetY, 0, (int) -velocity, 0, 0,
                            cyclic ? Integer.MIN_VALUE / 2 : minOffset(), cyclic ? Integer.MAX_VALUE / 2 : maxOffset());
                    // The fling's end is moved to the nearest row boundary so it comes to rest on
                    // a row. Example: with rows of 100, a predicted end of 1730 becomes 1700.
                    int end = Math.round((float) scroller.getFinalY() / itemHeight) * itemHeight;
                    scroller.setFinalY(end);
                    setScrollState(SCROLL_STATE_SCROLLING);
                    postInvalidateOnAnimation();
                } else {
                    // A slow release settles on the nearest row.
                    startSettle(scrollOffsetY);
                }
                releaseTracker();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseTracker();
                // A cancelled gesture still settles on a row, so the wheel does not come to rest
                // between rows.
                startSettle(scrollOffsetY);
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void startSettle(int near) {
        // Rounds to the nearest row boundary, then, outside cyclic mode, clamps to the first and
        // last rows, which also pulls back a drag overshoot.
        int target = Math.round((float) near / itemHeight) * itemHeight;
        if (!cyclic) {
            target = Math.max(minOffset(), Math.min(maxOffset(), target));
        }
        // When the offset is already on the target, the scroll finishes now instead of starting
        // one of zero length.
        if (target == scrollOffsetY) {
            finishScroll();
            return;
        }
        setScrollState(SCROLL_STATE_SCROLLING);
        scroller.startScroll(0, scrollOffsetY, 0, target - scrollOffsetY, DEFAULT_SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the scroller's position through scrollTo, so the non-cyclic
            // limits still hold during animation.
            scrollTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                // A finished animation goes through startSettle, which snaps any leftover
                // misalignment to a row or otherwise calls finishScroll.
                startSettle(scrollOffsetY);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void finishScroll() {
        int position = currentPosition();
        // The state is read before it is reset to idle; this is how a user gesture is told apart
        // from a programmatic move.
        boolean wasMoving = scrollState != SCROLL_STATE_IDLE;
        setScrollState(SCROLL_STATE_IDLE);
        if (!wasMoving) {
            return;
        }
        // The selection is written and reported even when it equals the previous one, so listeners
        // can hear the same position twice.
        selectedItemPosition = position;
        if (position >= 0 && position < dataList.size()) {
            selectItemAt(dataList.get(position), position);
        }
    }

    // ------------------------------------------------------------------ listener types

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    /** Told after any user selection, so dependent wheels can recompute their items. */
    public interface OnItemSelectedChangeListener {
        void onItemSelectedChanged();
    }

    public interface OnWheelChangedListener {
        void onWheelSelectionChanged(int oldIndex, int newIndex);

        void onWheelScrolling(int position);

        void onWheelScrollFinished(int position);

        void onWheelScrollStateChanged(int state);
    }
}
