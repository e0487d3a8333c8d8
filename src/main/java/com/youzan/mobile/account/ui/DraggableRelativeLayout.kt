/*
 * A RelativeLayout that the user drags sideways inside its parent by changing translationX. It
 * reports each step to a DragListener. On a press it records the touch x and the largest offset.
 * Each move shifts the view by the finger's travel, clamped to 0..xMax. Release or cancel ends the
 * drag. While sliding is forbidden, it swallows every touch without moving or notifying.
 */
package com.youzan.mobile.account.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout

class DraggableRelativeLayout : RelativeLayout {
  /**
   * 构造方法
   */
  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super (context, attrs, defStyleAttr, defStyleRes)
  
  /**
   * 拖动的监听接口
   */
  private var dragListener: SlideSquareFragment.DragListener? = null

  private var viewWidth: Float = -1F
  private var startMoveX: Float = 0F
  private var xMax: Float = -1F

  private var canSlide: Boolean = true
  
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    if (event == null) {
      return super.onTouchEvent(event)
    }

    // The event is consumed here, so neither the listener nor super sees it.
    if (!canSlide) {
      return true
    }
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        startMoveX = event.x
        viewWidth = width.toFloat()
        // This assumes the parent is a ViewGroup; with a 1000 px parent and a 200 px child, xMax
        // is 800.
        xMax = (parent as ViewGroup).width.toFloat() - width
        dragListener?.startDrag()
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        val direction = event.x > startMoveX
        // x equals left plus translationX, so these checks ignore moves that push further past
        // either edge.
        if (x < 0 && !direction) {
          // 位置左侧达到了最大
          return true
        }
        if (x > xMax && direction) {
          // 位置右侧达到了最大
          return true
        }
        
        // This works out as translationX + (event.x - startMoveX); at translationX 100, pressed at
        // 50 and now at 80, next is 130.
        var next = x + (event.x - startMoveX) - left
        next = when {
          next < 0 -> 0F
          next in 0F..xMax -> next
          else -> xMax
        }
        translationX = next
        dragListener?.drag(translationX)
        return true
      }
      // No return here, so the event still reaches super.onTouchEvent.
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
        dragListener?.endDrag()
      }
    }
    return super.onTouchEvent(event)
  }
  
  /**
   * 禁止滑动的方法
   */
  fun forbidSliding() {
    canSlide = false
  }

  /**
   * 恢复滑动
   */
  fun resumeSliding() {
    canSlide = true
  }

  /**
   * 设置监听
   */
  fun setOnDragListener(dragListener: SlideSquareFragment.DragListener) {
    this.dragListener = dragListener
  }
}
