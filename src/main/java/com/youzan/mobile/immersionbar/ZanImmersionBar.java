/*
 * Keeps one settings builder per activity in a static map and turns its settings into window
 * flags, system UI visibility flags, title bar padding and a soft input mode. with() fetches or
 * creates the instance. The first time it runs with an application, it also registers lifecycle
 * callbacks that drop an activity's entry when that activity is destroyed. The setters only record
 * values, and nothing reaches the window until init(). init() can run again after settings change,
 * and padTitleBar tags the view so the title bar is padded only once.
 */
package com.youzan.mobile.immersionbar;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The status and navigation bars of one activity: their colours, dark status bar text, a title
 * bar drawn under the status bar, and whether the content keeps clear of the bars and of the
 * keyboard. Settings are gathered and applied by init().
 */
public class ZanImmersionBar {

    /**
     * Keyed weakly by activity. Every access synchronizes on the map itself, in with(), in
     * destroy() and in the destroyed callback.
     */
    private static final Map<Activity, ZanImmersionBar> BARS = new WeakHashMap<>();
    /**
     * View tag key set on the title bar once it has been padded. padTitleBar checks it, so the
     * status bar height is added only once per view.
     */
    private static final int TITLE_BAR_PADDED = 0x7f7f0001;
    /**
     * Static, so the callbacks are registered once per process, on the application of the first
     * activity passed to with() that has one.
     */
    private static boolean callbacksRegistered;

    private final Activity activity;
    /**
     * Null means not set, so init() leaves that bar's colour as the window has it. The exception
     * is the status bar when a title bar is set, which init() makes transparent.
     */
    private Integer statusBarColor;
    private Integer navigationBarColor;
    private boolean statusBarDarkFont;
    private int titleBarId;
    /**
     * Boxed so that null leaves the root view's own fitsSystemWindows setting untouched.
     */
    private Boolean fitsSystemWindows;
    private boolean keyboardEnable;

    private ZanImmersionBar(Activity activity) {
        this.activity = activity;
    }

    /** The bar settings of this activity (one per activity until destroy). */
    public static ZanImmersionBar with(Activity activity) {
        synchronized (BARS) {
            // The flag is checked and set inside the lock, so concurrent first calls register only
            // one set of callbacks.
            if (!callbacksRegistered && activity.getApplication() != null) {
                activity.getApplication().registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity a, Bundle state) {
                            }

                            @Override
                            public void onActivityStarted(Activity a) {
                            }

                            @Override
                            public void onActivityResumed(Activity a) {
                            }

                            @Override
                            public void onActivityPaused(Activity a) {
                            }

                            @Override
                            public void onActivityStopped(Activity a) {
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity a, Bundle state) {
                            }

                            @Override
                            public void onActivityDestroyed(Activity a) {
                                synchronized (BARS) {
                                    BARS.remove(a);
                                }
                            }
                        });
                callbacksRegistered = true;
            }
            // Repeated calls for the same activity return the same instance, so settings
            // accumulate until the activity is destroyed or destroy() runs.
            ZanImmersionBar bar = BARS.get(activity);
            if (bar == null) {
                bar = new ZanImmersionBar(activity);
                BARS.put(activity, bar);
            }
            return bar;
        }
    }

    public ZanImmersionBar statusBarColor(@ColorRes int colorRes) {
        // The resource is resolved at call time and only the resulting colour value is stored.
        statusBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ZanImmersionBar navigationBarColor(@ColorRes int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Dark status bar text and icons, for a light status bar. */
    public ZanImmersionBar statusBarDarkFont(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    /** The view that sits under the status bar: it is padded down by the status bar's height. */
    public ZanImmersionBar titleBar(@IdRes int viewId) {
        titleBarId = viewId;
        return this;
    }

    /** The content keeps clear of the system bars. */
    public ZanImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    /** The content is resized when the keyboard shows. */
    public ZanImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public void init() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag, and with translucent status still set, setStatusBarColor has no
            // visible effect; both steps come before any colour is applied.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With a title bar and no colour chosen, the status bar goes transparent so the padded
            // title bar shows through beneath it.
            if (titleBarId != 0 && statusBarColor == null) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (statusBarColor != null) {
                window.setStatusBarColor(statusBarColor);
            }
            if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
        }
        View decor = window.getDecorView();
        // Starts from the current flags so bits set elsewhere survive; only the light-status and
        // layout bits are changed.
        int flags = decor.getSystemUiVisibility();
        // The light status bar flag exists only from API 23, so statusBarDarkFont has no effect on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (titleBarId != 0) {
            // These flags let the content draw behind the status bar; padTitleBar then pushes the
            // title bar's contents below it.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            padTitleBar();
        }
        decor.setSystemUiVisibility(flags);
        if (fitsSystemWindows != null) {
            // The first child of the content frame is the root of the layout given to
            // setContentView. requestApplyInsets makes the changed setting take effect right away.
            ViewGroup content = activity.findViewById(android.R.id.content);
            View root = content == null ? null : content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fitsSystemWindows);
                root.requestApplyInsets();
            }
        }
        // Only turns resize on; passing false leaves the current soft input mode unchanged.
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    private void padTitleBar() {
        View titleBar = activity.findViewById(titleBarId);
        if (titleBar == null || Boolean.TRUE.equals(titleBar.getTag(TITLE_BAR_PADDED))) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed, positive height grows. match_parent and wrap_content are negative
        // constants and stay as they are, so such a view grows from the added padding alone.
        // Example: with a 72 px status bar, a 144 px title bar becomes 216 px and its top padding
        // rises by 72.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        titleBar.setTag(TITLE_BAR_PADDED, Boolean.TRUE);
    }

    public static int getStatusBarHeight(Activity activity) {
        // Looks up the framework dimension by name. getIdentifier returns 0 when none exists,
        // which gives a height of 0 and no added padding.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Forgets this activity's settings. */
    public void destroy() {
        synchronized (BARS) {
            // Only the map entry is removed; flags already applied to the window stay.
            BARS.remove(activity);
        }
    }
}
