/*
 * Static view helpers: dp-to-pixel conversion with half-up rounding, screen size from display
 * metrics, setting a view's size, typed lookups of child and activity views, and building a thin
 * separator line view. Most lookups return null when the id is absent; requireView throws instead.
 */
package com.dornevik.kdt.core.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.core.R;

public class ViewUtils {
    /**
     * dp 转换成 像素 px.
     *
     * @param context Context
     * @param dp      dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        // Example: 2 dp at density 3.0 gives 6.0, rounded to 6.
        float furtherPx = dp * context.getResources().getDisplayMetrics().density;
        return ViewUtils.roundPx(furtherPx);
    }

    /**
     * 保留 0.5 进位.
     *
     * @param px px to round
     * @return rounded px
     */
    public static int roundPx(float px) {
        // Half-up for positive values: 2.5 gives 3, 2.49 gives 2; a negative input is truncated
        // toward zero.
        return (int) (px + 0.5f);
    }

    /**
     * 屏幕的高度
     *
     * @param context context
     * @return 高度
     */
    public static int getScreenHeight(Context context) {
        // The height comes from the display metrics of the context's resources.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕的宽度
     *
     * @param context context
     * @return 宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置view 的大小
     *
     * @param view   view
     * @param width  width
     * @param height height
     */
    public static void setSize(View view, int width, int height){
        // The view must already have layout params, or getLayoutParams() returns null and the
        // assignments below throw.
        view.requestLayout();
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
    }

    @SuppressWarnings("unchecked")
    public static <E extends View> E findChildView(View view, @IdRes int id) {
        return (E) view.findViewById(id);
    }

    @SuppressWarnings({"unchecked", "SameParameterValue"})
    public static <V extends View> V findActivityView(Activity activity, @IdRes int id) {
        return (V) activity.findViewById(id);
    }

    /** The child view with the id; throws when the view holds none. */
    @SuppressWarnings("unchecked")
    public static <E extends View> E requireView(View view, @IdRes int id) {
        // findViewById also checks the view itself, so a view with the given id matches.
        View child = view.findViewById(id);
        if (child == null) {
            // Failing here names the id and the parent view, rather than returning null.
            throw new IllegalArgumentException("no view with id " + id + " in " + view);
        }
        return (E) child;
    }

    @SuppressWarnings("unchecked")
    public static <E extends View> E findChildViewTyped(View view, @IdRes int id) {
        return (E) view.findViewById(id);
    }

    public static View createSeparatorLine(Context context, int sideMargin) {
        View lineView = new View(context);

        // Height is 0.5 dp: 1 px at density 1.0 (0.5 + 0.5 truncates to 1) and 2 px at density 3.0
        // (1.5 + 0.5).
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(context, 0.5f));
        // sideMargin is in pixels and is applied to both the left and right edges.
        params.setMargins(sideMargin, 0, sideMargin, 0);
        lineView.setLayoutParams(params);
        lineView.setBackgroundResource(R.color.light_theme_separate_line);

        return lineView;
    }

    public static View createDefaultSeparatorLine(Context context) {
        // A line spanning the full width with no side margins.
        return createSeparatorLine(context, 0);
    }

    public static <E extends View> E findView(View view, @IdRes int id) {
        // Same as findChildView; the result type is inferred at the call site.
        return findChildView(view, id);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
