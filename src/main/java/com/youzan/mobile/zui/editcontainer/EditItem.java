/*
 * A horizontal row that holds a fixed remove button and at most one content view after it. A tap
 * on the button is passed, together with this row, to the listener set through
 * setOnRemoveBtnClickedListener; the row itself removes nothing. setContent swaps the content view
 * and takes the previous one out of the layout first.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of an {@link EditContainer}: a remove button followed by the row's content view. Tapping
 * the button tells the listener, which animates the row away.
 */
public class EditItem extends LinearLayout {

    public interface onRemoveBtnClickedListener {
        void onRemoveBtnClicked(EditItem item);
    }

    private final ImageView removeButton;
    private View content;
    private onRemoveBtnClickedListener removeListener;

    public EditItem(Context context) {
        this(context, null);
    }

    public EditItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The button is a 40dp square with a quarter of that as padding on each side: at density
        // 2, size=80px and pad=20px, which leaves a 40px icon area.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int pad = size / 4;
        removeButton = new ImageView(context);
        removeButton.setImageResource(android.R.drawable.ic_delete);
        removeButton.setPadding(pad, pad, pad, pad);
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeListener != null) {
                    // Uses EditItem.this because plain this here would be the anonymous click
                    // listener.
                    removeListener.onRemoveBtnClicked(EditItem.this);
                }
            }
        });
        addView(removeButton, new LayoutParams(size, size));
    }

    public void setOnRemoveBtnClickedListener(onRemoveBtnClickedListener listener) {
        this.removeListener = listener;
    }

    /** The row's own view, shown after the remove button. */
    public void setContent(@Nullable View view) {
        // Only the view set through this method is removed, so the remove button stays first in
        // the row.
        if (content != null) {
            removeView(content);
        }
        content = view;
        if (view != null) {
            // A width of 0 with weight 1 makes the content take all the width left after the
            // button.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Nullable
    public View getContent() {
        return content;
    }
}
