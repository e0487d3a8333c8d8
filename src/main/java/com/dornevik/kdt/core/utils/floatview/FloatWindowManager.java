/*
 * Shows a floating view on top of an Activity's content area, sizes and places it, and removes it
 * after five seconds or on dismiss. show records the state, dismisses any current view, builds
 * params from the screen size and the position saved in LastWindowInfo, then adds a FloatView to
 * the activity's content FrameLayout. dismiss saves the view's params back into LastWindowInfo, so
 * the next show reopens at the last size and place. The public show and dismiss methods are
 * synchronized on this manager.
 */
package com.dornevik.kdt.core.utils.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.core.utils.ScreenUtils;

public class FloatWindowManager {
    /**
     * The value 10 makes createParams count the status bar height.
     */
    private int state = 0;
    /** 当前浮窗是否显示 */
    private boolean visible = false;
    /** 显示浮窗的容器 */
    private FrameLayout container;
    private Activity activity;
    /** 储存上一次浮窗的位置 */
    private LastWindowInfo lastWindowInfo;
    private IFloatView floatView;
    private FloatViewParams viewParams;

    public FloatWindowManager() {
        // The singleton is shared, so saved positions carry across manager instances.
        lastWindowInfo = LastWindowInfo.getInstance();
    }

    /**
     * 创建浮窗的配置
     *
     * @return viewParams
     */
    private FloatViewParams createParams(Context context) {
        FloatViewParams viewParams = new FloatViewParams();
        int windowWidth = ScreenUtils.getScreenWidth(context);
        // Screen height as returned by ScreenUtils with false passed; it becomes the vertical
        // bound for y and screenHeight.
        int windowWidthSpare = ScreenUtils.getScreenHeight(context, false);
        int statusBarHeight = ScreenUtils.getStatusBarHeightOrDefault(context);
        int bottomBarHeight = PhoneUtils.dpToPx(context, 116.0);
        int rightSideMargin = PhoneUtils.dpToPx(context, 16.0);
        // With state 10, the view is placed a status bar's height higher.
        if (state == 10) {
            bottomBarHeight += statusBarHeight;
        }
        // 浮窗的默认尺寸
        int windowDefaultWidth = LastWindowInfo.getInstance().getDefaultWidth(context);
        int windowDefaultHeight = LastWindowInfo.getInstance().getDefaultHeight(context);
        int offsetScreenEdge = PhoneUtils.dpToPx(context, 0.0);
        // Saved params replace the default size and position; screen bounds and limits below are
        // always recomputed.
        FloatViewParams savedParams = lastWindowInfo.getSavedParams();
        if (savedParams != null) {
            // 浮窗的尺寸
            viewParams.width = savedParams.width;
            viewParams.height = savedParams.height;
            // 浮窗屏幕位置
            viewParams.x = savedParams.x;
            viewParams.y = savedParams.y;
            viewParams.contentWidth = savedParams.contentWidth;
        } else {
            viewParams.width = windowDefaultWidth;
            viewParams.height = windowDefaultHeight;
            // Example: a 1080 px wide screen, 378 px default width and 48 px margin give x = 654,
            // near the right edge.
            viewParams.x = windowWidth - windowDefaultWidth - rightSideMargin;
            // Example: 1920 px height, 492 px default height and a 348 px bottom bar give y =
            // 1080.
            viewParams.y = windowWidthSpare - windowDefaultHeight - bottomBarHeight;
            viewParams.contentWidth = windowDefaultWidth;
        }
        // 屏幕的宽和高
        viewParams.screenWidth = windowWidth;
        viewParams.screenHeight = windowWidthSpare;
        if (state == 10) {
            // With state 10 the usable height leaves out the status bar.
            viewParams.screenHeight -= statusBarHeight;
        }
        // 左右离边缘的距离
        viewParams.edgeOffset = offsetScreenEdge;
        // Integer division: a 1080 px screen gives 540 plus the edge offset.
        viewParams.maxWidth = windowWidth / 2 + offsetScreenEdge;
        viewParams.minWidth = windowDefaultWidth ;
        viewParams.ratio = 1.3f;
        return viewParams;
    }

    private void showFloatView(Context context) {
        if (context == null) {
            return;
        }
        // Params are built before adding, since FloatView takes them in its constructor.
        viewParams = createParams(context);
        addFloatView(context);
        visible = true;
    }

    public synchronized void show(Activity activity, int state) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // The application context goes on to build the view, while the stored activity supplies
        // the container.
        show(activity.getApplicationContext(), state);
    }

    public synchronized void show(Context context, int state) {
        if (context == null) {
            return;
        }
        // Stored before createParams reads it.
        this.state = state;
        try {
            // Removes any view already shown, saving its params, so one floating view is shown at
            // a time.
            dismiss();
            visible = true;
            showFloatView(context);
        } catch (Exception e) {
            // On failure the manager is marked not visible.
            e.printStackTrace();
            visible = false;
        }
    }

    private void addFloatView(Context context) {
        try {
            if (activity == null) {
                // If no Activity was ever passed, nothing is added, though show still sets
                // visible.
                return;
            }
            state = 10;
            floatView = new FloatView(context, viewParams);
            // 将浮窗添加到视图上显示
            container = (FrameLayout) activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            container.addView(((View) floatView));
            // new Handler() binds to the calling thread's Looper, so this runs on a thread that
            // has one, and dismiss follows 5000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendToFloatView(String title, String content){
        // Only valid while a view is shown: floatView is null before the first show and after
        // dismiss.
        floatView.updateContent(title, content);
    }

    /**
     * 隐藏浮窗
     */
    public synchronized void dismiss() {
        // Makes repeated dismiss calls, including the delayed one, do nothing.
        if (!visible) {
            return;
        }
        visible = false;
        if (floatView != null) {
            floatView.setTouchState(false);
            // 保存浮窗的position信息
            FloatViewParams params = floatView.getParams();
            // The next createParams restores size and position from these params.
            lastWindowInfo.saveParams(params);
        }
        if (container != null && floatView != null) {
            container.removeView((View) floatView);
        }
        // Clearing both makes a later dismiss skip saving and removal.
        floatView = null;
        container = null;
    }

    public IFloatView getFloatView() {
        return floatView;
    }
}
