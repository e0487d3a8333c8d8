/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an
 * OnScaleDragGestureListener. onTouchEvent passes each event first to a platform
 * ScaleGestureDetector, which calls back onScale and onScaleEnd here. It then updates which
 * pointer is tracked, and only after that classifies the action. Single-pointer movement becomes
 * drag deltas once it passes the system touch slop. A VelocityTracker records the gesture from
 * down to up, and on release a fast enough motion becomes a fling. updateActivePointer and
 * processMotionAction share lastTouchX/Y and activePointerIndex, so their call order matters.
 */
package com.youzan.yzimg.photoview;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 处理双指缩放放大缩小和单指移动操作的逻辑.
 * 1. 对touch事件进行分类处理.
 * 2. 对单指滑动速度进行统计.
 * 3. 对单指和双指动作进行分类处理.
 */
public class ScaleDragDetector implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Means no pointer is tracked; the index lookup in updateActivePointer then falls back to
     * pointer id 0.
     */
    private static final int INVALID_POINTER_ID = -1;
    /**
     * Gets every event before pointer tracking does, and reports pinches through this class's
     * onScale and onScaleEnd.
     */
    private final ScaleGestureDetector scaleDetector;
    /**
     * 记录手指是否移动，用来区分move和按下手指两种状态.
     */
    private boolean dragging;

    /**
     * Position of the tracked pointer at down, at a pointer switch or at the last reported drag;
     * each drag delta is measured from here.
     */
    float lastTouchX;
    float lastTouchY;

    /**
     * Distance in screen-scaled pixels that a pointer must travel before its movement counts as a
     * drag.
     */
    private final float touchSlop;
    /**
     * Velocity in pixels per second that the faster axis must reach on release for a fling to be
     * reported.
     */
    private final float minimumFlingVelocity;
    /**
     * Pointer ids stay stable while other fingers come and go, unlike indices, so the tracked
     * finger is remembered by id.
     */
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Recomputed for every event, because indices shift when other pointers lift; it is -1 when
     * the tracked id is absent from the event.
     */
    private int activePointerIndex = 0;

    private final OnScaleDragGestureListener listener;
    /**
     * Created on each down and recycled and cleared on up or cancel, so it is null between
     * gestures; every use checks for that.
     */
    private VelocityTracker velocityTracker;

    /**
     * The touch slop and fling thresholds are read once, from the context's view configuration.
     */
    public ScaleDragDetector(Context context, OnScaleDragGestureListener listener) {
        this.scaleDetector = new ScaleGestureDetector(context, this);
        this.listener = listener;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * get Y from active pointer.
     * @param event MotionEvent
     * @return y the active pointer
     */
    private float getActivePointerY(MotionEvent event) {
        float y;
        try {
            // If activePointerIndex is not valid for this event, for example -1, the indexed read
            // throws and the primary pointer's y is used instead.
            y = MotionEventCompat.getY(event, activePointerIndex);
        } catch (Exception e) {
            y = event.getY();
        }

        return y;
    }

    public boolean isDragging() {
        // Becomes true once the current gesture passes the touch slop, and is reset on the next
        // down.
        return dragging;
    }

    public boolean isScaling() {
        // True only while the scale detector reports a two-finger scale in progress.
        return scaleDetector.isInProgress();
    }

    /**
     * 双指缩放，将有效的缩放比例交给监听器.
     * @param detector ScaleGestureDetector.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // A NaN or infinite factor never reaches the listener; returning false lets the scale
        // detector keep accumulating span changes until it gets an accepted step.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) return false;
        // Example: fingers moving from 200 px apart to 220 px apart give a factor of 1.1, centred
        // on their midpoint.
        listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    /**
     * 缩放结束，通知监听器.
     * @param detector ScaleGestureDetector.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.onScaleEnd();
    }

    /**
     * 获取手指的有效X坐标.
     * @param event MotionEvent
     * @return the finger x.
     */
    private float getActivePointerX(MotionEvent event) {
        float x;
        try {
            // Same fallback as getActivePointerY: an invalid index makes the read throw, and the
            // primary pointer's x is used.
            x = MotionEventCompat.getX(event, activePointerIndex);
        } catch (Exception e) {
            x = event.getX();
        }

        return x;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Because the scale detector sees every event, one two-finger move can yield both an
        // onScale and an onDrag.
        scaleDetector.onTouchEvent(event);

        final int action = MotionEventCompat.getActionMasked(event);
        // Must run before processMotionAction, which reads activePointerIndex and, after a pointer
        // switch, the lastTouch values set here.
        updateActivePointer(action, event);
        processMotionAction(action, event);

        // Returns true for every event, whatever was detected.
        return true;
    }

    /**
     * 通过ID的变换标识第一根和第二根手指.
     * @param action MotionEvent Action类型，
     * @param event MotionEvent
     */
    private void updateActivePointer(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Ends tracking; the lookup below then resolves pointer id 0 instead.
                activePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int index = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, index);
                // Only the tracked pointer lifting needs handling here; other lifts just shift
                // indices, and the lookup below absorbs that.
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = index == 0 ? 1 : 0;
                    // Takes index 1 if the lifting pointer was at 0, and index 0 otherwise, so the
                    // new pointer is always one that stays down.
                    activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                    // Rebasing on the new finger keeps the next move delta from jumping by the
                    // distance between the two fingers.
                    lastTouchX = MotionEventCompat.getX(event, newPointerIndex);
                    lastTouchY = MotionEventCompat.getY(event, newPointerIndex);
                }
                break;
            }
        }

        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        activePointerIndex = pointerIndex;
    }

    /**
     * 处理手指的不同动作.
     * @param action MotionEvent Action类型
     * @param event MotionEvent
     */
    private void processMotionAction(int action, MotionEvent event) {

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // Each gesture gets a fresh tracker, seeded with the down event.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastTouchX = getActivePointerX(event);
                lastTouchY = getActivePointerY(event);
                // Cleared so that a tap that never passes the slop is never reported as a drag.
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActivePointerX(event);
                final float y = getActivePointerY(event);
                // Until a drag starts, lastTouch stays at the down point, so the distance builds
                // up from there.
                final float dx = x - lastTouchX, dy = y - lastTouchY;

                // Example: with a slop of 8, a move of dx=6, dy=6 gives sqrt(72)≈8.49, which is at
                // least 8; the drag starts, and the first delta includes that whole distance.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    // Rebasing after each report makes every later delta incremental.
                    lastTouchX = x;
                    lastTouchY = y;

                    // Besides the down event, only moves made after the slop is passed reach the
                    // tracker.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    // A cancel drops the tracker without any fling.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A release that never became a drag skips the fling check.
                if (dragging) {
                    if (velocityTracker != null) {
                        lastTouchX = getActivePointerX(event);
                        lastTouchY = getActivePointerY(event);

                        // Compute velocity within the last 1000ms
                        velocityTracker.addMovement(event);
                        // A unit of 1000 gives velocities in pixels per second, the same unit as
                        // minimumFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity, perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            // Passes the release point and negated velocities; a finger moving
                            // right at 2000 px/s gives velocityX -2000.
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    // Recycled on every up, whether or not a drag happened.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Always accepts the start of a pinch, so the scale detector goes on to call onScale.
        return true;
    }
}
