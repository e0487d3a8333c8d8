// Stand-in for FloatWindow (com.github.hienao:FloatWindow, JitPack only, not served): the floating view in the
// WindowManager: dragging moves it (SLIDE ends at the nearer side edge, BACK returns), and activity filters
// show or hide it as activities come to the front.
package com.github.hienao.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import com.github.hienao.floatwindow.enums.MoveType;
import com.github.hienao.floatwindow.enums.Screen;

class FloatWindowImpl extends IFloatWindow {
    private final FloatWindow.Builder mB;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private boolean mAdded;
    private boolean mShowing;
    private int mResumed;
    private Application.ActivityLifecycleCallbacks mCallbacks;

    FloatWindowImpl(FloatWindow.Builder builder) {
        mB = builder;
        mWindowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        mParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = builder.width;
        mParams.height = builder.height;
        mParams.x = builder.x;
        mParams.y = builder.y;
        if (builder.moveType != MoveType.FIXED && builder.moveType != MoveType.INACTIVE) {
            builder.view.setOnTouchListener(new Dragger());
        }
        // Lifecycle callbacks are registered only when a filter was set. Without setFilter,
        // nothing shows or hides the view as activities resume or the app goes to the background,
        // so it appears only when show() is called. The library, unlike this stub, shows the
        // window on every resumed activity when no filter is set, and hides it on going to the
        // background unless desktop show is on.
        if (builder.activities != null && builder.context instanceof Application) {
            mCallbacks = new Lifecycle();
            ((Application) builder.context).registerActivityLifecycleCallbacks(mCallbacks);
        }
    }

    private boolean wantedOn(Activity activity) {
        boolean listed = false;
        for (Class<?> c : mB.activities) {
            if (c.isInstance(activity)) {
                listed = true;
                break;
            }
        }
        return listed == mB.show;
    }

    @Override
    public void show() {
        if (!mAdded) {
            // The view is added to the WindowManager at once, with no check or request for the
            // overlay permission, unlike the library, which asks for that permission before adding
            // it.
            mWindowManager.addView(mB.view, mParams);
            mAdded = true;
        }
        mB.view.setVisibility(View.VISIBLE);
        if (!mShowing) {
            mShowing = true;
            if (mB.viewStateListener != null) {
                mB.viewStateListener.onShow();
            }
        }
    }

    @Override
    public void hide() {
        mB.view.setVisibility(View.INVISIBLE);
        if (mShowing) {
            mShowing = false;
            if (mB.viewStateListener != null) {
                mB.viewStateListener.onHide();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    void dismiss() {
        if (mAdded) {
            mWindowManager.removeView(mB.view);
            mAdded = false;
        }
        mShowing = false;
        if (mCallbacks != null) {
            ((Application) mB.context).unregisterActivityLifecycleCallbacks(mCallbacks);
        }
        if (mB.viewStateListener != null) {
            mB.viewStateListener.onDismiss();
        }
    }

    @Override
    public int getX() {
        return mParams.x;
    }

    @Override
    public int getY() {
        return mParams.y;
    }

    private void moveTo(int x, int y) {
        mParams.x = x;
        mParams.y = y;
        if (mAdded) {
            mWindowManager.updateViewLayout(mB.view, mParams);
        }
        if (mB.viewStateListener != null) {
            mB.viewStateListener.onPositionUpdate(x, y);
        }
    }

    @Override
    public void updateX(int x) {
        // There is no move-type check here, so a FIXED window moves as well, whereas the library
        // throws IllegalArgumentException when a fixed window is told to move.
        moveTo(x, mParams.y);
    }

    @Override
    public void updateX(Screen screen, float ratio) {
        moveTo((int) (mB.screen(screen) * ratio), mParams.y);
    }

    @Override
    public void updateY(int y) {
        moveTo(mParams.x, y);
    }

    @Override
    public void updateY(Screen screen, float ratio) {
        moveTo(mParams.x, (int) (mB.screen(screen) * ratio));
    }

    @Override
    public View getView() {
        return mB.view;
    }

    private void animateTo(final int endX, final int endY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        final int startX = mParams.x;
        final int startY = mParams.y;
        animator.setDuration(mB.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                moveTo(startX + Math.round((endX - startX) * f), startY + Math.round((endY - startY) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mB.viewStateListener != null) {
                    mB.viewStateListener.onMoveAnimEnd();
                }
            }
        });
        if (mB.viewStateListener != null) {
            mB.viewStateListener.onMoveAnimStart();
        }
        animator.start();
    }

    private class Dragger implements View.OnTouchListener {
        private float mDownX;
        private float mDownY;
        private int mStartX;
        private int mStartY;
        private boolean mMoved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = mParams.x;
                    mStartY = mParams.y;
                    mMoved = false;
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (!mMoved && Math.hypot(dx, dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        return false;
                    }
                    mMoved = true;
                    moveTo(mStartX + (int) dx, mStartY + (int) dy);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mMoved) {
                        return false;
                    }
                    if (mB.moveType == MoveType.SLIDE) {
                        int screenWidth = mB.screen(Screen.WIDTH);
                        int center = mParams.x + v.getWidth() / 2;
                        int endX = center < screenWidth / 2 ? mB.slideLeftMargin : screenWidth - v.getWidth() - mB.slideRightMargin;
                        animateTo(endX, mParams.y);
                    } else if (mB.moveType == MoveType.BACK) {
                        animateTo(mStartX, mStartY);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    private class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mResumed++;
            if (wantedOn(activity)) {
                show();
            } else {
                hide();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mResumed--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (mResumed <= 0 && !mB.desktopShow) {
                hide();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
