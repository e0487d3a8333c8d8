/*
 * RecyclerView that shows DraggableData items in a vertical grid, where items can be dragged after
 * a long press while editable. The constructor builds, in order, the grid layout manager, the
 * drag-drop manager, and a DraggableGridAdapter wrapped by that manager; the wrapped adapter is
 * what the view uses. Detaching from the window releases the manager, the wrapped adapter and the
 * layout manager, and the next attach rebuilds them through rebuildDragDrop. Most setters forward
 * straight to the adapter, so they rely on the constructor having created it.
 */
package com.youzan.mobile.rigorimagedragview;

import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.rigorimagedragview.data.DataProvider;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemDecoration;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemShadowDecoration;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridAdapter;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;

import java.util.ArrayList;
import java.util.List;

public class DraggableLayout extends RecyclerView {

  private DraggableGridAdapter adapter;
  private View addButtonView;
  private @LayoutRes
  int addButtonLayoutRes = 0;
  private RecyclerViewDragDropManager dragDropManager;
  private List<DraggableData> draggableDatas;
  private boolean editable = true;
  private ItemDecoration itemDecoration;
  private GridLayoutManager layoutManager;
  /**
   * Default capacity is a 4-by-4 grid, 16 items. This value and spanCount are passed to the
   * adapter when it is created.
   */
  private int maxCount = 4 * 4;
  private boolean showOverview = true;
  private int spanCount = 4;
  private Adapter wrappedAdapter;
  private Builder builder;

  public DraggableLayout(Context context) {
    super(context);
    init(context);
  }

  public DraggableLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public DraggableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  /**
   * Adds one spacing decoration for the current spanCount. Callers must remove the previous
   * decoration first, as setSpanCount does, or both stay attached.
   */
  private void addItemDecoration2() {
    int itemSpacing = this.getResources().getDimensionPixelSize(R.dimen.draggable_grid_item_spacing);
    if (usesPlainDecoration()) {
      itemDecoration = new DraggableGridItemDecoration(spanCount, itemSpacing, true);
    } else {
      itemDecoration = new DraggableGridItemShadowDecoration(
          (NinePatchDrawable) ContextCompat.getDrawable(this.getContext(), R.drawable.material_shadow_z1),
          spanCount, itemSpacing, true);
    }
    this.addItemDecoration(itemDecoration);
  }

  private boolean usesPlainDecoration() {
    return true;
  }

  /**
   * Drag starts only after a 750 ms long press, never on plain movement. Drop checking is enabled
   * in the drag-drop manager.
   */
  private void createDragDropManager() {
    dragDropManager = new RecyclerViewDragDropManager();
    dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));
    dragDropManager.setCheckCanDropEnabled(true);
    dragDropManager.setInitiateOnLongPress(true);
    dragDropManager.setInitiateOnMove(false);
    dragDropManager.setLongPressTimeout(750);
  }

  /**
   * Wraps the existing adapter again, so the items survive a detach. The old wrapped adapter is
   * released first. The layout manager is recreated only if detach cleared it, and the new manager
   * attaches to the view only when editable.
   */
  private void rebuildDragDrop() {
    setAdapter(null);
    if (wrappedAdapter != null) {
      WrapperAdapterUtils.releaseAll(wrappedAdapter);
    }
    if (layoutManager == null) {
      layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
    }
    createDragDropManager();
    wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
    setLayoutManager(layoutManager);
    setAdapter(wrappedAdapter);
    if (getItemAnimator() == null) {
      setItemAnimator(new RefactoredDefaultItemAnimator());
    }
    if (editable) {
      dragDropManager.attachRecyclerView(this);
    }
  }

  private void initView(Context context) {
    builder = new Builder(this);
    setClipChildren(true);
    setClipToPadding(false);
    setScrollBarStyle(RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY);
    setVerticalScrollBarEnabled(true);
    setHorizontalScrollBarEnabled(false);
  }

  /**
   * The drag-drop manager must exist before the adapter is wrapped, and the wrapped adapter, not
   * the inner one, is set on the view. The container width is sent through post, because getWidth
   * is still 0 before the first layout pass.
   */
  private void initAdapter(Context context) {
    // RecyclerView
    layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);
    // drag & drop manager
    createDragDropManager();
    final DataProvider dataProvider = new DataProvider();
    // adapter
    adapter = new DraggableGridAdapter(
        getContext(),
        dataProvider, spanCount, maxCount, editable, showOverview);
    // A layout resource for the add button takes precedence over a custom view.
    if (addButtonLayoutRes != 0) {
      adapter.setCustomLayoutRes(addButtonLayoutRes);
    } else if (addButtonView != null) {
      adapter.setCustomView(addButtonView);
    }
    // Deleting only removes the item from the adapter; no outside callback is invoked here.
    adapter.setDeleteCallback(new ItemDeleteCallback() {
      @Override
      public void onItemDelete(int position, DraggableData data) {
        adapter.removeItemAt(position);
      }
    });
    wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);

    final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();
    setLayoutManager(layoutManager);
    setAdapter(wrappedAdapter); // requires *wrapped* adapter
    setItemAnimator(animator);
    addItemDecoration2();
    if (editable) {
      dragDropManager.attachRecyclerView(this);
    }
    if (draggableDatas != null) {
      adapter.replaceItems(draggableDatas);
    }
    post(new Runnable() {
      @Override
      public void run() {
        adapter.setContainerWidth(getWidth());
      }
    });
  }

  /**
   * Returns a new list of the adapter's items without those of view type 1, or an empty list when
   * there is no adapter.
   */
  public List<DraggableData> getDraggableDatas() {
    List<DraggableData> urls = new ArrayList<>();
    if (adapter != null) {
      List<DraggableData> items = adapter.getItems();
      for (DraggableData item : items) {
        if (1 != item.getViewType()) {
          urls.add(item);
        }
      }
    }
    return urls;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Rebuilds what onDetachedFromWindow released when the view is attached again.
    if (dragDropManager == null) {
      rebuildDragDrop();
    }
  }

  /**
   * Setting dragDropManager to null is what makes onAttachedToWindow rebuild the drag setup on the
   * next attach. The layout manager is cleared as well and recreated by rebuildDragDrop.
   */
  @Override
  protected void onDetachedFromWindow() {
    if (dragDropManager != null) {
      dragDropManager.release();
      dragDropManager = null;
    }
    setItemAnimator(null);
    setAdapter(null);
    if (wrappedAdapter != null) {
      WrapperAdapterUtils.releaseAll(wrappedAdapter);
      wrappedAdapter = null;
    }
    layoutManager = null;
    super.onDetachedFromWindow();
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (!hasWindowFocus) {
      // Cancel any drag in progress when the window loses focus.
      if (dragDropManager != null) {
        dragDropManager.cancelDrag();
      }
    }
  }

  /**
   * desc: 设置添加按钮的样式
   */
  public void setAddButtonLayoutRes(@LayoutRes int addButtonLayoutRes) {
    this.addButtonLayoutRes = addButtonLayoutRes;
    adapter.setCustomLayoutRes(addButtonLayoutRes);
  }

  /**
   * desc: 设置添加按钮的样式
   */
  public void setAddButtonView(View addButtonView) {
    this.addButtonView = addButtonView;
    adapter.setCustomView(addButtonView);
  }

  /**
   * desc: 设置拖拽数据
   */
  public void setDraggableDatas(List<DraggableData> draggableDatas) {
    if (adapter == null) {
      this.draggableDatas = draggableDatas;
    } else {
      adapter.replaceItems(draggableDatas);
    }
  }

  /**
   * desc: 设置是否可拖动
   */
  public void setEditable(boolean editable) {
    // The add button's visibility follows the flag. Turning editing off releases the manager but
    // keeps its reference, so a later attach does not rebuild it.
    boolean wasEditable = this.editable;
    this.editable = editable;
    adapter.setShowAddButton(editable);
    if (this.editable) {
      // Rebuilds the drag manager only when editing is turned back on, avoiding a second attach.
      if (!wasEditable) {
        rebuildDragDrop();
      }
    } else {
      dragDropManager.release();
    }
  }

  /**
   * desc: 设置添加按钮的点击事件
   */
  public void setItemAddCallback(ItemAddCallback addCallback) {
    adapter.setAddCallback(addCallback);
  }

  /**
   * desc: 设置Item的点击事件,注意,当添加按钮没有被设置的时候，点击的是添加Item的按钮点击事件
   */
  public void setItemClickCallback(ItemClickCallback clickCallback) {
    adapter.setClickCallback(clickCallback);
  }

  /**
   * desc: 最大的条目个数
   */
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
    adapter.setMaxItems(maxCount);
  }

  /**
   * desc: 设置是否显示第一个页面的遮罩和索引
   */
  public void setShowOverview(boolean showOverview) {
    this.showOverview = showOverview;
    adapter.setShowOverview(showOverview);
  }

  /**
   * desc: 设置每行显示的数目
   */
  public void setSpanCount(int spanCount) {
    // Updates the adapter and the layout manager, then swaps the decoration so that spacing is
    // recomputed for the new column count.
    this.spanCount = spanCount;
    adapter.setSpanCount(spanCount);
    layoutManager.setSpanCount(spanCount);
    removeItemDecoration(itemDecoration);
    addItemDecoration2();
  }

    private void init(Context context) {
        initView(context);
        initAdapter(context);
    }

  /**
   * Holds only the layout it was created for and exposes no configuration.
   */
  public static class Builder {

    private DraggableLayout layout;

    Builder(DraggableLayout layout) {
      this.layout = layout;
    }

  }
}
