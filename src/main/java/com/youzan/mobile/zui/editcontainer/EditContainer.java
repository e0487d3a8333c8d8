/*
 * A vertical LinearLayout that holds EditItem rows, draws a divider only between rows, and removes
 * a row with an animation when its remove button is clicked. clickedListener starts animateRemove
 * unless an animation is already running. When the animation ends, the row's index is posted to
 * the front of MyHandler's queue. handleMessage then removes that child and passes its
 * getContent() result to removeClickListener. The animating flag is the only state shared between
 * clicks and the animation callbacks.
 */
package com.youzan.mobile.zui.editcontainer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.youzan.mobile.zui.R;

import java.lang.ref.WeakReference;

/**
 * 多个可删除输入框的容器
 */
public class EditContainer extends LinearLayout {
    protected onItemRemoveClickListener removeClickListener;
    /**
     * Set true when a remove animation starts and false when it ends; while true, further remove
     * clicks are dropped, so only one row animates at a time.
     */
    boolean animating = false;
    private Handler handler = null;

    public EditContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int getItemSize() {
        return getChildCount();
    }

    public void setOnItemRemoveClickListener(onItemRemoveClickListener removeClickListener) {
        this.removeClickListener = removeClickListener;
    }

    /**
     * The view is removed before the listener is called, so the listener already sees the
     * container without this row.
     */
    private void removeItem(EditItem view) {
        removeView(view);
        if (null != removeClickListener) {
            removeClickListener.onItemRemove(view.getContent());
        }
    }

    private void initView() {
        //设置divider
        setDividerDrawable(getResources().getDrawable(R.drawable.drawable_divider));
        //设置divider显示的位置  有四种情况 None，beginning, end, middle
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setOrientation(VERTICAL);
        // Both constructors go through initView, so handler exists before any remove animation can
        // end.
        handler = new MyHandler(this);
    }

    final void animateRemove(final EditItem item) {
        Animation remove = AnimationUtils.loadAnimation(getContext(), R.anim.anim_item_remove);
        remove.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                Message msg = Message.obtain();
                msg.what = 1;
                // The index is read when the animation ends, not when the click happened, so it is
                // the child's current position; if item is no longer a child this is -1, and
                // getChildAt(-1) gives null in the handler, so nothing is removed.
                msg.arg1 = indexOfChild(item);
                // Removal is posted instead of done inside the animation callback, and
                // front-of-queue placement makes it run before messages already waiting.
                handler.sendMessageAtFrontOfQueue(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        item.startAnimation(remove);
    }

    protected EditItem.onRemoveBtnClickedListener clickedListener = new EditItem.onRemoveBtnClickedListener() {
        @Override
        public void onRemoveBtnClicked(EditItem item) {
            // Clicks that arrive during an animation are dropped, not queued for later.
            if (!animating) {
                animateRemove(item);
            }
        }
    };

    public interface onItemRemoveClickListener {
        void onItemRemove(@Nullable View view);
    }

    static class MyHandler extends Handler {
        /**
         * A weak reference lets a container be collected while a message is still pending; the
         * message is then ignored.
         */
        private final WeakReference<EditContainer> containerRef;

        MyHandler(EditContainer container) {
            containerRef = new WeakReference<>(container);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EditContainer container = containerRef.get();
            if (container != null && msg.what == 1) {
                int index = msg.arg1;
                try {
                    // A child that is not an EditItem makes this cast throw, and the empty catch
                    // leaves the container unchanged.
                    EditItem view = (EditItem) container.getChildAt(index);
                    if (view != null) {
                        container.removeItem(view);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
