/*
 * Animates a chosen child view open and closed inside a RelativeLayout. A trigger view set with
 * setBtnView calls toggle, which runs expand or collapse on the view set with setExpandView,
 * chosen by the expanded flag, and then ignores further toggles for one animation duration. Each
 * animation changes the child's layout height frame by frame and updates expanded and the
 * ExpandOnClickListener only on its last frame. setStatus jumps straight to either state without
 * animating.
 */
package com.youzan.mobile.zui.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.R;

/**
 * @Description：可以折叠展开的RelativeLayout
 */
public class ExpandableLayout extends RelativeLayout {

    /**
     * Changed only on an animation's final frame or by setStatus, so it still holds the old state
     * while an animation runs; toggle reads it to choose the direction.
     */
    private Boolean expanded = false;
    /**
     * 点击事件锁定
     */
    Boolean clickLocked = false;
    /**
     * A new Animation is stored here on every expand or collapse, so a listener given to
     * setLayoutAnimationListener applies only to the animation current at that moment; before the
     * first toggle this field is null.
     */
    private Animation expandAnimation;
    // 动画时间
    private Integer animDuration = 200;
    // 是否支持展开 默认不禁止
    private boolean canExpand = true;

    /**
     * 展开收起的回调
     */
    public interface ExpandOnClickListener {
        void onExpandChanged(boolean isExpand);
    }

    private ExpandOnClickListener expandListener;

    /**
     * 设置展开收起回调
     * @param listener 展开收起回调坚挺器
     */
    public void setExpandOnClickListener(ExpandOnClickListener listener) {
        this.expandListener = listener;
    }

    /**
     * 设置触发展开收起按钮
     * @param btnView 扳机
     */
    public void setBtnView(View btnView) {
        this.btnView = btnView;
        // Replaces any click listener the trigger view already had; each click is reported to
        // AutoTrackHelper and then toggles.
        this.btnView.setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                toggle();
            }
        });
    }
    /**
     * 设置被展开收起的容器
     * @param expandView 被展开收起的容器
     */
    public void setExpandView(View expandView) {
        // expand and collapse return early while this is null, so toggle does nothing until it is
        // set.
        this.expandView = expandView;
    }

    /**
     * When false, toggle and setStatus return at once; an animation already running still
     * finishes.
     */
    public void setIsCanExpand(boolean isCanExpand) {
        canExpand = isCanExpand;
    }

    /**
     * 被展开收起的容器
     */
    private View expandView;
    /**
     * 扳机
     */
    private View btnView;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    /**
     * 读取属性合集
     * @param context 上下文
     * @param attrs 属性集合
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ZuiExpandableLayout);
        // Both constructors call this, so the 200 default is always overwritten, either with the
        // attribute value or with config_mediumAnimTime when the attribute is absent.
        animDuration = ta.getInt(R.styleable.ZuiExpandableLayout_zelAnimDuration,
                getContext().getResources()
                        .getInteger(android.R.integer.config_mediumAnimTime));
        ta.recycle();
    }

    /**
     * 触发展开收起动作
     */
    public void toggle() {
        if (!canExpand) {
            return;
        }
        if (!clickLocked) {
            if (expanded) {
                collapse(expandView);
            } else {
                expand(expandView);
            }
            // The lock is released by a timer, not by the animation ending; with animDuration 200,
            // any toggle within 200 ms of this one is ignored. new Handler() posts to the calling
            // thread's looper, the UI thread for clicks.
            clickLocked = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, animDuration);
        }
    }

    /**
     * 给外部设置当前状态
     * @param expand true-展开 false-折叠
     */
    public void setStatus(boolean expand) {
        if (!canExpand) {
            return;
        }
        expanded = expand;
        if (expandView == null) {
            return;
        }
        // Fresh ViewGroup.LayoutParams replace the view's current ones, so any RelativeLayout
        // rules or margins on it are dropped; expanded means full width and content height,
        // collapsed means zero height and GONE.
        if (expand) {
            expandView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            expandView.setVisibility(VISIBLE);
        } else {
            expandView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            0));
            expandView.setVisibility(GONE);
        }
        expandView.requestLayout();
    }

    /**
     * 展开操作
     * @param view 被操作的View
     */
    private void expand(final View view) {
        if (expandView == null) {
            return;
        }
        // Measures the content height the view will grow to before it is made visible; the first
        // frame starts it at height 0.
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();
        view.setVisibility(VISIBLE);
        expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                // 展开动画执行完成后将状态标 记为展开的
                if (1f == interpolatedTime) {
                    expanded = true;
                    if (expandListener != null) {
                        expandListener.onExpandChanged(true);
                    }
                }
                view.getLayoutParams().height =
                        (1f == interpolatedTime) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (
                                targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        expandAnimation.setDuration(animDuration);
        view.startAnimation(expandAnimation);
    }

    /**
     * 折叠操作
     * @param view 被操作的View
     */
    private void collapse(final View view) {
        if (expandView == null) {
            return;
        }
        // Shrinks from the height measured in the last layout pass.
        final int targetHeight = view.getMeasuredHeight();
        expandAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                // 收起动画执行完毕后将状态标记为收起的
                if (1f == interpolatedTime) {
                    // The final frame leaves the height untouched and hides the view with GONE
                    // instead; a later expand restarts the height from zero.
                    expanded = false;
                    view.setVisibility(GONE);
                    if (expandListener != null) {
                        expandListener.onExpandChanged(false);
                    }
                } else {
                    // Example: with targetHeight 300, interpolatedTime 0.25 gives 300 - 75 = 225.
                    view.getLayoutParams().height = targetHeight - (int) (
                            targetHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        expandAnimation.setDuration(animDuration);
        view.startAnimation(expandAnimation);
    }

    /**
     * 设置动画监听
     * @param listener 动画监听器
     */
    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener listener) {
        expandAnimation.setAnimationListener(listener);
    }
}
