/*
 * Static helpers for building Android UI pieces in code. Dimen converts dp to pixels and holds
 * spacing constants. Background builds shaped and state-dependent drawables and divider views,
 * using Dimen for its pixel sizes. Tool generates view ids and checks vertical scrolling. Every
 * Background method returns a newly created object, so callers may change one result without
 * affecting another.
 */
package com.youzan.mobile.zui.utils;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

public final class Resource {

    //常用字符串资源
    public static class Strings {

    }

    //常用颜色资源
    public interface Colors {

    }

    //常用尺寸资源
    public static class Dimen {
        /**
         * These are computed once, when Dimen is first loaded, from the system display density.
         * For example, at density 2.0, 8dp gives 16.5, stored as 16, and 0.75dp gives 2.0, stored
         * as 2.
         */
        public static final int spacingNormal = dpToPx(8f);
        public static final int spacingTiny   = dpToPx(6f);
        public static final int paddingNormal = dpToPx(8f);
        public static final int spacingLarge  = dpToPx(15f);
        public static final int dividerWidth  = dpToPx(0.75f);

        /**
         * dp转换成px
         */
        public static int dpToPx(float dp) {
            // System-wide metrics mean no Context is needed. Adding 0.5 before the int cast rounds
            // positive values to the nearest integer: 15dp at density 1.5 gives 22.5 + 0.5 = 23.0,
            // so 23 px. Without metrics the dp value is only truncated.
            DisplayMetrics d = Resources.getSystem().getDisplayMetrics();
            return (int) (d != null ? d.density * dp + 0.5f : dp);
        }
    }

    //常用色板
    public static class Background {
        /**
         * 创建圆角矩形
         */
        public static GradientDrawable createRoundedDrawable(int radius) {
            // The radius is applied as pixels without conversion, unlike createBorderedDrawable,
            // which treats its radius as dp.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(radius);
            return gd;
        }

        /**
         * 创建CheckBox / Radio选中和非选中背景
         */
        public static StateListDrawable createCheckableDrawable() {
            GradientDrawable gd = createRoundedDrawable(Dimen.dpToPx(2f));
            gd.setColor(0xFFFF6600);

            //注意stateListDrawable里的先后顺序, has_checked放前面, 否则永远都是no_checked
            StateListDrawable sd = new StateListDrawable();
            // The empty state set added last matches every state, so an entry added after it could
            // never be chosen. Unchecked views get no drawable at all here.
            sd.addState(new int[]{android.R.attr.state_checked}, gd);
            sd.addState(new int[]{}, null);
            return sd;
        }

        /**
         * 创建CheckBox / Radio选中和非选中的字体颜色
         */
        public static ColorStateList createCheckColorStateList() {
            // ColorStateList also uses the first matching row, so the checked row comes before the
            // catch-all row: white text when checked, grey otherwise.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };
            int[] colors = new int[]{
                    0xFFFFFFFF,
                    0xFF666666
            };
            return new ColorStateList(states, colors);
        }

        /**
         * 创建pressable背景
         */
        public static StateListDrawable createPressableDrawable() {
            GradientDrawable normal = createRoundedDrawable(0);
            normal.setColor(0xFFFFFFFF);

            GradientDrawable pressed = createRoundedDrawable(0);
            pressed.setColor(0xFFE5E5E5);

            //注意stateListDrawable里的先后顺序, 否则无效果
            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
            sd.addState(new int[]{}, normal);
            return sd;
        }

        /**
         * 创建深色pressable背景
         */
        public static StateListDrawable createPressDarkDrawable() {
            GradientDrawable normal = createRoundedDrawable(0);
            normal.setColor(0xE5333333);

            GradientDrawable pressed = createRoundedDrawable(0);
            pressed.setColor(0xFF333333);

            //注意stateListDrawable里的先后顺序, 否则无效果
            StateListDrawable sd = new StateListDrawable();
            // Here the translucent 0xE5333333 drawable is used while pressed, and the opaque one
            // in every other state.
            sd.addState(new int[]{android.R.attr.state_pressed}, normal);
            sd.addState(new int[]{}, pressed);
            return sd;
        }

        /**
         * 创建圆角边框背景，边框1dp
         */
        public static GradientDrawable createBorderedDrawable(int radius, int strokeColor) {
            // A fill color of 0 is fully transparent in ARGB, so this overload draws only the
            // border.
            return createBorderedDrawable(radius, strokeColor, 0);
        }

        public static GradientDrawable createBorderedDrawable(int radius, int strokeColor, int fillColor) {
            // Both the 1dp stroke and the radius are converted from dp, so callers pass the radius
            // in dp. For example, radius 4 at density 2 gives 8.5, which becomes 8 px corners.
            int stroke = Dimen.dpToPx(1);
            radius = Dimen.dpToPx(radius);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(radius);
            gd.setColor(fillColor);
            gd.setStroke(stroke, strokeColor);
            return gd;
        }

        /**
         * 创建水平线或竖直线
         */
        public static View createDividerView(ViewGroup parent, int color) {
            return createDividerView(parent, color, 0.75f, true);
        }

        public static View createDividerView(ViewGroup parent, int color, float width, boolean horizontal) {
            // The parent only supplies the Context; the divider is not added to it.
            View divider = new View(parent.getContext());
            divider.setBackgroundColor(color);
            // width is the line thickness in dp. A horizontal line spans the parent's width and is
            // width dp tall; a vertical line is the reverse.
            int w = horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : Dimen.dpToPx(width);
            int h = horizontal ? Dimen.dpToPx(width) : ViewGroup.LayoutParams.MATCH_PARENT;
            divider.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            return divider;
        }

        /**
         * 创建禁用时透明、可用时带边框的背景
         */
        public static StateListDrawable createDisabledDrawable() {
            GradientDrawable gd = createBorderedDrawable(4, 0xFFAAAAAA);

            //注意stateListDrawable里的先后顺序, 否则失效
            StateListDrawable sd = new StateListDrawable();
            // A negative attribute id matches when that state is absent, so this entry applies to
            // disabled views. It must precede the empty catch-all entry.
            sd.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));
            sd.addState(new int[]{}, gd);
            return sd;
        }
    }

    //常用工具
    public static class Tool {
        /**
         * Counter for the pre-API-17 path. It starts at 1 and wraps back to 1, so it never returns
         * 0 or a negative id.
         */
        private static final AtomicInteger idSequence = new AtomicInteger(1);

        /**
         * 生成View Id, 从1到16777215循环
         */
        @SuppressLint("NewApi")
        public static int generateId() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // If another thread advances the counter between get and compareAndSet, the
                // compareAndSet fails and the loop retries, so concurrent callers never receive
                // the same value from one step. After 0xFFFFFF the next value wraps to 1.
                for (; ; ) {
                    final int result = idSequence.get();
                    int newValue = result + 1;
                    if (newValue > 0xFFFFFF) newValue = 1;
                    if (idSequence.compareAndSet(result, newValue)) {
                        return result;
                    }
                }
            } else {
                // The version check keeps this API-17 call, which the NewApi suppression covers,
                // off older devices.
                return View.generateViewId();
            }
        }

        /**
         * 判断View是否可以竖直滑动。
         *
         * @param direction 负数判断上滑，正数判断下滑
         */
        public static boolean canScroll(@NonNull View view, int direction) {
            // On API 14 and later the View method is called directly; older devices go through
            // ViewCompat. Any path that doesn't return true falls through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return view.canScrollVertically(direction);
            } else {
                if (ViewCompat.canScrollVertically(view, direction)) {
                    return true;
                }
            }

            return false;
        }
    }
}
