/*
 * An EditText that passes its whole text to EmojiconHandler.addEmojis with emojiconSize after
 * every change. That size comes from the Emojicon styleable and defaults to the text size. It also
 * remembers the last non-null right compound drawable. A touch-down that lands inside that
 * drawable's bounds is reported to drawableClickListener as RIGHT and is not handled as a normal
 * touch.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.youzan.mobile.zui.R;

public class EmojiconEditText extends EditText {

    private int emojiconSize;
    private Drawable rightDrawable;
    private DrawableClickListener drawableClickListener;

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
        emojiconSize = (int) typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());

        typedArray.recycle();

        // The text is set again once emojiconSize is known, so the initial text goes through
        // addEmojis at that size and not at the zero size the field has during the super
        // constructor.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // The whole Editable is passed on each change, not only the changed range, and
        // super.onTextChanged is not called.
        EmojiconHandler.addEmojis(getContext(), getText(), emojiconSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int xTouch = (int) event.getX();
            int yTouch = (int) event.getY();
            if (rightDrawable != null) {
                Rect rect = rightDrawable.getBounds();
                // the touch point is shifted by a fixed offset before it is tested against the drawable bounds
                int offset = 13;

                // Example: width 300, touch at (290, 20) gives start 300 - 303 = -3, raised to 10,
                // and end 7; this point is tested against the drawable's own bounds, which
                // typically start at 0,0, not its place in the view.
                int start = getWidth() - (xTouch + offset);
                if (start <= 0) {
                    start += offset;
                }

                int end = yTouch - offset;
                if (end <= 0) {
                    end += offset;
                }

                if (rect.contains(start, end) && drawableClickListener != null) {
                    drawableClickListener.onDrawableClick(DrawableClickListener.DrawablePosition.RIGHT);
                    // The event is turned into a cancel and false is returned, so the EditText
                    // neither moves the cursor nor takes this touch, and the rest of the gesture
                    // is not delivered here.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right,
            Drawable bottom) {

        // A null right drawable leaves the stored one in place, so rightDrawable always holds the
        // last non-null drawable set.
        if (right != null) {
            rightDrawable = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    public void setEmojiconSize(int pixels) {
        // Only later text changes use the new size; text already shown is not processed again.
        emojiconSize = pixels;
    }
}
