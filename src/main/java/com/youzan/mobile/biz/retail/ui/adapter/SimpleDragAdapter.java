/*
 * Binding adapter whose items can be reordered by dragging and that can show an extra "add" cell
 * at the end. getItemCount adds that slot while the data holds fewer than maxCount items and
 * addButtonEnabled is true. getItemViewType gives the slot the reserved type Integer.MAX_VALUE -
 * 3. onCreateViewHolder inflates that type from the empty-image layout, and onBindViewHolder gives
 * it addClickListener instead of data.
 */
package com.youzan.mobile.biz.retail.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsImageEmptyBinding;
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingAdapter;
import com.youzan.mobile.biz.retail.common.adapter.QuickBindingViewHolder;
import com.youzan.mobile.biz.retail.common.widget.drag.SimpleCallBack;

import java.util.Collections;

public class SimpleDragAdapter<T> extends QuickBindingAdapter<T>
    implements SimpleCallBack.ItemTouchHelperAdapter {

  private int maxCount;
  private boolean addButtonEnabled;
  private View.OnClickListener addClickListener;

  /**
   * Uses the data count, not getItemCount, so the add cell can never be dragged or used as a drop
   * target.
   */
  private boolean isValidPosition(int position) {
    return position < getDataCount() && position >= 0;
  }

  @Override public boolean onItemMove(int fromPosition, int toPosition) {
    if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
      //交换内部数据位置
      if (fromPosition < toPosition) {
        for (int i = fromPosition; i < toPosition; i++) {
          Collections.swap(getData(), i, i + 1);
        }
      } else {
        for (int i = fromPosition; i > toPosition; i--) {
          Collections.swap(getData(), i, i - 1);
        }
      }
      // A single moved event matches the net effect of the swaps above.
      notifyItemMoved(fromPosition, toPosition);
      return true;
    }
    return false;
  }

  @Override public void onDragStateChanged(boolean isDragging) {
  }

  @Override public boolean onDragFinished() {
    return false;
  }

  @Override public int getItemCount() {
    int itemCount = super.getItemCount();
    // Example: 3 items with maxCount 9 and the button enabled gives 4. Once there are 9 items, the
    // count stays 9 and the add cell disappears.
    if (itemCount < maxCount && addButtonEnabled) {
      return itemCount + 1;
    }
    return itemCount;
  }

  @Override public int getItemViewType(int position) {
    // getItemCount exceeds getDataCount only when the add slot is present, and the slot is always
    // the last position.
    if ((getItemCount() > getDataCount()) && (position == getItemCount() - 1)) {
      return Integer.MAX_VALUE - 3;
    }
    return super.getItemViewType(position);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The add cell has no data item, so it must not go to the superclass binding.
    if (holder.getItemViewType() == Integer.MAX_VALUE - 3) {
      holder.itemView.setOnClickListener(addClickListener);
    } else {
      super.onBindViewHolder(holder, position);
    }
  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == Integer.MAX_VALUE - 3) {
      return new QuickBindingViewHolder(ItemSdkRetailGoodsImageEmptyBinding.inflate(
          LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }
    return super.onCreateViewHolder(viewGroup, viewType);
  }

  protected SimpleDragAdapter() {
    super(0, 0, null);
  }
}
