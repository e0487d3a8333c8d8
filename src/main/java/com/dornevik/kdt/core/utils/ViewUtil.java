/*
 * Converts dp to rounded pixels, finds child views with an unchecked cast, and holds a Builder
 * that copies selected size and margin fields from one set of layout params to another.
 */
package com.dornevik.kdt.core.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * View 工具类.
 */

@SuppressWarnings("unused")
public class ViewUtil {

    /**
     * dp 转换成 像素 px.
     *
     * @param context Context
     * @param dp      dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        // Example: 10 dp at density 1.5 gives 15.0, which roundPx turns into 15.
        float furtherPx = dp * context.getResources().getDisplayMetrics().density;
        return roundPx(furtherPx);
    }

    /**
     * 保留 0.5 进位.
     *
     * @param px px to round
     * @return rounded px
     */
    public static int roundPx(float px) {
        // Adding 0.5 then truncating rounds halves up for positive values: 1.5 becomes 2, 1.4
        // becomes 1; for negatives truncation goes toward zero, so -1.2 becomes 0.
        return (int) (px + 0.5f);
    }

    @SuppressWarnings("unchecked")
    public static <E extends View> E findChildView(View view, int id) {
        return (E) view.findViewById(id);
    }

    /**
     * Copies only the flagged fields from sourceParams; sourceParams must be non-null for any flag
     * to be applied.
     */
    public static class Builder {
        /**
         * One bit per field, so several flags can be combined in flags: width 1, height 2, margins
         * 4 to 32.
         */
        private static final int FLAG_WIDTH = 0x1;
        private static final int FLAG_HEIGHT = FLAG_WIDTH << 1;
        private static final int FLAG_LEFT_MARGIN = FLAG_HEIGHT << 1;
        private static final int FLAG_TOP_MARGIN = FLAG_LEFT_MARGIN << 1;
        private static final int FLAG_RIGHT_MARGIN = FLAG_TOP_MARGIN << 1;
        private static final int FLAG_BOTTOM_MARGIN = FLAG_RIGHT_MARGIN << 1;

        private int flags;
        private ViewGroup.LayoutParams sourceParams;

        private boolean hasFlag(int flag) {
            return (flag & this.flags) != 0;
        }

        /**
         * Width and height are copied for any params type; margins only when both sides are
         * MarginLayoutParams, otherwise margin flags are ignored.
         */
        void applyParams(ViewGroup.LayoutParams params) {
            if (hasFlag(FLAG_WIDTH)) {
                params.width = sourceParams.width;
            }

            if (hasFlag(FLAG_HEIGHT)) {
                params.height = sourceParams.height;
            }

            // Example: flags 5 copies width and left margin, but only the width if either params
            // lacks margins.
            if (params instanceof ViewGroup.MarginLayoutParams && sourceParams instanceof ViewGroup.MarginLayoutParams) {
                if (hasFlag(FLAG_LEFT_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) params).leftMargin =
                            ((ViewGroup.MarginLayoutParams) sourceParams).leftMargin;
                }

                if (hasFlag(FLAG_TOP_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) params).topMargin =
                            ((ViewGroup.MarginLayoutParams) sourceParams).topMargin;
                }

                if (hasFlag(FLAG_RIGHT_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) params).rightMargin =
                            ((ViewGroup.MarginLayoutParams) sourceParams).rightMargin;
                }

                if (hasFlag(FLAG_BOTTOM_MARGIN)) {
                    ((ViewGroup.MarginLayoutParams) params).bottomMargin =
                            ((ViewGroup.MarginLayoutParams) sourceParams).bottomMargin;
                }
            }
        }
    }
}
