// Stand-in for FloatWindow (com.github.hienao:FloatWindow, a fork of yhaolpz/FloatWindow; JitPack only, not served): builds floating views and keeps them by tag.
package com.github.hienao.floatwindow;

import android.content.Context;
import android.view.View;
import com.github.hienao.floatwindow.enums.MoveType;
import com.github.hienao.floatwindow.enums.Screen;
import com.github.hienao.floatwindow.interfaces.ViewStateListener;
import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> sWindows = new HashMap<>();

    private FloatWindow() {
    }

    public static Builder with(Context applicationContext) {
        return new Builder(applicationContext);
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return sWindows.get(tag);
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static void destroy(String tag) {
        IFloatWindow w = sWindows.remove(tag);
        if (w != null) {
            w.dismiss();
        }
    }

    public static class Builder {
        final Context context;
        View view;
        int width = -2;
        int height = -2;
        int x;
        int y;
        MoveType moveType = MoveType.SLIDE;
        int slideLeftMargin;
        int slideRightMargin;
        long duration = 300;
        boolean show = true;
        Class<?>[] activities;
        boolean desktopShow;
        String tag = DEFAULT_TAG;
        ViewStateListener viewStateListener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        int screen(Screen screen) {
            return screen == Screen.WIDTH ? context.getResources().getDisplayMetrics().widthPixels
                    : context.getResources().getDisplayMetrics().heightPixels;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setWidth(Screen screen, float ratio) {
            this.width = (int) (screen(screen) * ratio);
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setHeight(Screen screen, float ratio) {
            this.height = (int) (screen(screen) * ratio);
            return this;
        }

        public Builder setX(int x) {
            this.x = x;
            return this;
        }

        public Builder setX(Screen screen, float ratio) {
            this.x = (int) (screen(screen) * ratio);
            return this;
        }

        public Builder setY(int y) {
            this.y = y;
            return this;
        }

        public Builder setY(Screen screen, float ratio) {
            this.y = (int) (screen(screen) * ratio);
            return this;
        }

        public Builder setMoveType(MoveType moveType) {
            return setMoveType(moveType, 0, 0);
        }

        /** margins: how far from the left/right edge a SLIDE ends */
        public Builder setMoveType(MoveType moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration) {
            this.duration = duration;
            return this;
        }

        /** show: true = shown only on these activities; false = hidden on them */
        public Builder setFilter(boolean show, Class<?>... activities) {
            this.show = show;
            this.activities = activities;
            return this;
        }

        /** whether the view stays when the app goes to the background */
        public Builder setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            if (sWindows.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            sWindows.put(tag, new FloatWindowImpl(this));
        }
    }
}
