/*
 * A RecyclerView decoration that reserves vertical space around items from a chosen adapter
 * position and paints a divider under each visible child. getItemOffsets gives the gaps, and
 * onDraw paints the drawable at each child's bottom edge. Every divider is indented by edgeSpacing
 * except the one under the last attached child.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    protected int spacing;
    protected int startPosition;
    protected Drawable divider;
    protected int edgeSpacing;

    /**
     * @param context        context
     * @param spacing        spacing px
     * @param startPosition  first adapter position that gets the spacing
     * @param edgeSpacing    left inset of the divider in px, not applied under the last child
     */
    public LinearSpacingItemDecoration(Context context, int spacing, int startPosition, int edgeSpacing) {
        // The divider is drawn at its intrinsic height, whatever the spacing. onDraw paints
        // beneath the children, so a divider taller than spacing is partly covered by the next
        // item.
        this.divider = context.getResources().getDrawable(R.drawable.divider_grey_light);
        this.spacing = spacing;
        this.startPosition = startPosition;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Items before startPosition get no offsets, and neither do items with no adapter position
        // (-1) when startPosition is 0 or more. For example, startPosition 1 leaves a header at 0
        // without a gap.
        if (pos >= startPosition) {
            outRect.bottom = this.spacing;
            // Uses the layout position, and is reached only when position 0 passes the
            // startPosition check. With startPosition 0 and spacing 16, the first item gets 16px
            // above and below, and the others get 16px below.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = this.spacing;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Walks every attached child regardless of startPosition, so items before it still get a
        // divider.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Adds the child's translationY so the divider follows items while they animate.
            int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            int bottom = top + divider.getIntrinsicHeight();
            // With no left padding and edgeSpacing 32, dividers start at x=32, but the one under
            // the last attached child starts at 0 and spans the full width.
            divider.setBounds(left + ((i == childCount - 1) ? 0 : edgeSpacing), top,
                    right, bottom);
            divider.draw(c);
        }
    }
}
