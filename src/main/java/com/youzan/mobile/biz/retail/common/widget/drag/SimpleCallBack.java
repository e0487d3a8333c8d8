/*
 * An ItemTouchHelper callback that lets RecyclerView items be dragged, and in list layouts swiped,
 * and reports drag events to an ItemTouchHelperAdapter. getMovementFlags picks directions from the
 * layout manager, and onMove forwards position swaps to the adapter. onSelectedChanged and
 * clearView tell the adapter about selection changes and release. Dragging stays off until
 * setDragEnabled(true).
 */
package com.youzan.mobile.biz.retail.common.widget.drag;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.google.android.flexbox.FlexboxLayoutManager;

public class SimpleCallBack extends ItemTouchHelper.Callback {

  private boolean swipeEnabled;
  private boolean longPressDragEnabled;
  private boolean dragEnabled;
  private ItemTouchHelperAdapter adapter;

  public void setDragEnabled(boolean enable){
    this.dragEnabled = enable;
  }

  @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    if (adapter != null){
      adapter.onDragFinished();
    }
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Only view type 0 can move. Any other type, or any item while drag is off, gets no drag and
    // no swipe flags; for example, a header with type 1 stays fixed.
    if (viewHolder.getItemViewType() != 0 || !dragEnabled){
      return makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE,ItemTouchHelper.ACTION_STATE_IDLE);
    };
    // Grid and flexbox items can be dragged in all four directions and never swiped. Other layouts
    // drag vertically and swipe toward start or end.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView
        .getLayoutManager() instanceof FlexboxLayoutManager) {
      int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
      return makeMovementFlags(dragFlags, swipeFlags);
    }
  }

  @Override public boolean isItemViewSwipeEnabled() {
    return this.swipeEnabled;
  }

  @Override public boolean isLongPressDragEnabled() {
    return this.longPressDragEnabled;
  }

  @Override public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
      float dY, int actionState, boolean isCurrentlyActive) {
    // Action state 1 is ItemTouchHelper.ACTION_STATE_SWIPE: the item slides with the finger and
    // fades with distance. For example, dX 150 on a 300-pixel-wide item gives alpha 0.5. Drags use
    // the default drawing.
    if (actionState == 1) {
      float alpha = 1.0F - Math.abs(dX) / (float)(viewHolder.itemView.getWidth());
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
      RecyclerView.ViewHolder target) {
    return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    super.onSelectedChanged(viewHolder, actionState);
    // Passes true when the helper returns to idle, and false while an item is selected for a drag
    // or swipe.
    if (adapter != null){
      adapter.onDragStateChanged(actionState == ItemTouchHelper.ACTION_STATE_IDLE);
    }
  }

  @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    Log.d("test", "onSwiped: ");
  }

  public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onDragStateChanged(boolean free);

    boolean onDragFinished();
  }
}
