/*
 * Binds a DraggableDataProvider's items into a grid of square cells and lets advrecyclerview's
 * drag manager reorder them. The cell type comes from each item's view type: 0 is a draggable
 * image, 1 the add cell and 2 a video cell. The add cell is a real entry, addPlaceholder, appended
 * to the provider while showAddButton is set. appendItems inserts before it and drops it once the
 * count passes maxItems, and removeItemAt appends it again when there is room. Drags start only on
 * type 0 cells, never drop onto the add cell, and ignore moves to position 0 while the first
 * position is locked.
 */
package com.youzan.mobile.rigorimagedragview.draggable;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.data.DraggableDataProvider;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;
import com.youzan.mobile.rigorimagedragview.utils.DrawableUtils;
import com.youzan.mobile.rigorimagedragview.utils.MediaUtils;
import com.youzan.mobile.rigorimagedragview.utils.YzLog;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class DraggableGridAdapter extends RecyclerView.Adapter<ViewHolder>
        implements DraggableItemAdapter<DraggableGridAdapter.DraggableGridItemViewHolder> {
    /**
     * Side length in pixels of each square cell; the constructor derives it from the display
     * width, and setContainerWidth recomputes it from the container width.
     */
    private int itemSize;

    /**
     * Upper bound that appendItems and removeItemAt compare against the provider count, which
     * includes the placeholder; bindNormalItem also uses it to choose the video label.
     */
    private int maxItems;

    /**
     * Controls both whether the placeholder is inserted and whether image and video cells show
     * their delete button.
     */
    private boolean showAddButton;

    /**
     * Each callback may be null; every click handler checks for null before calling it.
     */
    private ItemAddCallback addCallback;
    private ItemClickCallback clickCallback;
    private ItemDeleteCallback deleteCallback;

    private Context context;

    /**
     * The shared item list; because the placeholder lives in it, getCount and every position
     * include that entry.
     */
    private DraggableDataProvider provider;

    private int spanCount;

    /**
     * When set, an overview band covers the first real image: position 0, or position 1 when the
     * first position is locked.
     */
    private boolean showOverview;

    /**
     * Only changes which add-cell label bindNormalItem picks; video cells are chosen by an item's
     * view type 2, not by this flag.
     */
    private boolean videoMode;

    /**
     * While set, onMoveItem ignores moves to position 0, the overview band moves to position 1,
     * and the add-cell labels change.
     */
    private boolean firstPositionLocked;

    /**
     * Inset subtracted on both sides of the add cell, so that cell's side is itemSize minus twice
     * this value.
     */
    private int itemPadding;

    /**
     * Zero means no custom layout; when nonzero it is used for the add cell ahead of customView.
     */
    @LayoutRes
    private int customLayoutRes = 0;

    /**
     * A single supplied view that serves as the add cell's itemView when customLayoutRes is 0.
     */
    private View customView;

    /**
     * Zero until setContainerWidth is called; setSpanCount recomputes the cell size from this
     * stored value.
     */
    private int containerWidth;

    /**
     * Gives the DraggableItemConstants drag-state flags a short prefix for bindDraggableItem.
     */
    private interface Draggable extends DraggableItemConstants {
    }

    /**
     * Holder for type 0 cells; its base class supplies the drag-state flags that bindDraggableItem
     * reads to choose a background.
     */
    public static class DraggableGridItemViewHolder extends AbstractDraggableItemViewHolder {

        public FrameLayout container;
        public YzImgView image;
        public TextView overview;
        public ImageView deleteButton;

        public DraggableGridItemViewHolder(View v) {
            super(v);

            container = (FrameLayout) v.findViewById(R.id.container);
            image = (YzImgView) v.findViewById(R.id.item_image);
            overview = (TextView) v.findViewById(R.id.item_overview);
            deleteButton = (ImageView) v.findViewById(R.id.item_delete);
        }

    }

    /**
     * Built-in add cell; label is the text view that bindNormalItem sizes and fills.
     */
    public static class NormalGridItemViewHolder extends ViewHolder {
        public TextView label;
        public View itemView;

        public NormalGridItemViewHolder(View v) {
            super(v);

            itemView = v;
            label = (TextView) v.findViewById(R.id.item_add);
        }

    }

    /**
     * Wraps the add cell when it comes from customLayoutRes or customView, so only itemView is
     * known.
     */
    public static class CustomNormalGridItemViewHolder extends ViewHolder {
        public View itemView;

        public CustomNormalGridItemViewHolder(View v) {
            super(v);

            itemView = v;
        }

    }

    /**
     * Holder for type 2 cells, with a duration label and an overview view that is always shown.
     */
    public static class VideoGridItemViewHolder extends ViewHolder {

        public FrameLayout container;
        public YzImgView image;
        public View overview;
        public TextView time;
        public ImageView deleteButton;

        public VideoGridItemViewHolder(View v) {
            super(v);

            container = (FrameLayout) v.findViewById(R.id.container);
            image = (YzImgView) v.findViewById(R.id.item_image);
            overview = v.findViewById(R.id.item_overview);
            time = (TextView) v.findViewById(R.id.item_video_time);
            deleteButton = (ImageView) v.findViewById(R.id.item_delete);
        }

    }

    /**
     * The one placeholder instance: id -100 keeps its stable id fixed, and view type 1 selects the
     * add cell. Because it is an anonymous class, equality is identity, so contains and remove in
     * the provider match only this object.
     */
    private final DraggableData addPlaceholder = new DraggableData() {
        @Override
        public long getId() {
            return -100;
        }

        @Override
        public String getUri() {
            return "";
        }

        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public Object getData() {
            return null;
        }

    };

    /**
     * Same as the full constructor with videoMode off.
     */
    public DraggableGridAdapter(Context context, DraggableDataProvider provider, int spanCount, int maxItems, boolean showAddButton, boolean showOverview) {
        this(context, provider, spanCount, maxItems, showAddButton, showOverview, false);
    }

    public DraggableGridAdapter(Context context, DraggableDataProvider provider, int spanCount, int maxItems, boolean showAddButton, boolean showOverview, boolean videoMode) {
        this.context = context;
        this.provider = provider;
        this.maxItems = maxItems;
        this.spanCount = spanCount;
        this.showAddButton = showAddButton;
        this.showOverview = showOverview;
        this.videoMode = videoMode;
        // The display width minus spanCount + 1 gaps, divided among the columns and truncated:
        // width 1080, spacing 10 and spanCount 4 give (1080 - 50) / 4 = 257.
        itemSize = (int) ((context.getResources().getDisplayMetrics().widthPixels
               - context.getResources().getDimension(R.dimen.draggable_grid_item_spacing) * (spanCount + 1))
               / spanCount);
        itemPadding = (int) context.getResources().getDimension(R.dimen.draggable_grid_item_padding);
        // DraggableItemAdapter requires stable ID, and also
        // have to implement the getItemId() method appropriately.
        setHasStableIds(true);

        // The placeholder goes in during construction, after any items the provider already holds.
        insertAddPlaceholder();
    }

    /**
     * Appends the placeholder at the end when showAddButton is set; replaceItems calls this after
     * clearing, so new items land in front of it.
     */
    private void insertAddPlaceholder() {
        if(showAddButton){
            provider.addItem(addPlaceholder);
            notifyItemRangeInserted(0, 1);
        }
    }

    /**
     * Takes effect on later binds and moves only; nothing is rebound here.
     */
    public void setFirstPositionLocked(boolean firstPositionLocked) {
        this.firstPositionLocked = firstPositionLocked;
    }

    /**
     * Also removes the placeholder; replaceItems puts it back afterwards.
     */
    public void clearItems() {
        provider.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    /**
     * Stable ids come straight from the items, so the ids in the provider must be distinct; the
     * placeholder uses -100.
     */
    @Override
    public long getItemId(int position) {
        return provider.getItem(position).getId();
    }

    /**
     * The value is whatever the item reports: onCreateViewHolder gives any value other than 1 or 2
     * the draggable layout, while onBindViewHolder binds only 0, 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        return provider.getItem(position).getViewType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            default:
                holder = new DraggableGridItemViewHolder(inflater.inflate(R.layout.grid_item_draggable, parent, false));
                break;
            case 1:
                // For the add cell, customLayoutRes is checked first, then customView, then the
                // built-in layout.
                if (customLayoutRes != 0) {
                    holder = new CustomNormalGridItemViewHolder(inflater.inflate(customLayoutRes, parent, false));
                } else if(customView !=null){
                    holder = new CustomNormalGridItemViewHolder(customView);
                } else {
                    holder = new NormalGridItemViewHolder(inflater.inflate(R.layout.grid_item_normal, parent, false));
                }
                break;
            case 2:
                holder = new VideoGridItemViewHolder(inflater.inflate(R.layout.grid_item_video, parent, false));
                break;
        }
        return holder;
    }

    public void setCustomLayoutRes(@LayoutRes int customLayoutRes) {
        this.customLayoutRes = customLayoutRes;
    }

    /**
     * Recomputes the cell size from the given width and rebinds every cell: width 720, spacing 10
     * and spanCount 3 give (720 - 40) / 3 = 226.
     */
    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
        itemSize = (int) (
            (containerWidth -
            context.getResources().getDimension(R.dimen.draggable_grid_item_spacing) * (spanCount + 1))
            / spanCount);
        notifyDataSetChanged();
    }

    /**
     * Stores the new limit only; the placeholder is not added or removed until the next
     * appendItems or removeItemAt.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    /**
     * Recomputes itemSize from the last width passed to setContainerWidth and rebinds every cell.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        setContainerWidth(containerWidth);
    }

    /**
     * The type 1 test mirrors the one in onCreateViewHolder, so the cast matches the holder class
     * made there as long as customView and customLayoutRes do not change in between.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                bindDraggableItem(((DraggableGridItemViewHolder) holder), position);
                break;
            case 1:
                if (customView == null && customLayoutRes == 0) {
                    bindNormalItem(((NormalGridItemViewHolder) holder), position);
                } else {
                    bindCustomNormalItem(((CustomNormalGridItemViewHolder) holder), position);
                }
                break;
            case 2:
                bindVideoItem((VideoGridItemViewHolder) holder, position);
                break;
        }
    }

    /**
     * Only type 0 cells can start a drag, so add and video cells stay put; x and y are ignored, so
     * the whole cell works as a handle.
     */
    @Override
    public boolean onCheckCanStartDrag(DraggableGridItemViewHolder holder, int position, int x, int y) {
        // x, y --- relative from the itemView's top-left
        return holder.getItemViewType() == 0;
    }

    /**
     * Gives no range, so the only limits on moves here are onCheckCanDrop and the
     * locked-first-position test in onMoveItem.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(DraggableGridItemViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        YzLog.log("DraggableGridAdapter","onMoveItem(fromPosition = "+fromPosition +", toPosition = "+toPosition+")");
        // With the first position locked, a move to 0 changes neither the provider nor the view:
        // dragging from 2 to 0 leaves both as they are.
        if (firstPositionLocked && toPosition == 0) {
        } else {
            // The data moves first and the view is told second, so the view always reads the new
            // order.
            provider.moveItem(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // the add placeholder (view type 1) is never a drop target
        return 1 != provider.getItem(dropPosition).getViewType();
    }

    /**
     * Stores the flag only; no placeholder is inserted or removed until replaceItems, appendItems
     * or removeItemAt runs.
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    public void setShowOverview(boolean showOverview) {
        this.showOverview = showOverview;
    }


    /**
     * With the add button, count includes the placeholder at the end, so the new items go in
     * before it. For example, with [a, b, P], maxItems 4 and new items [c, d], the list becomes
     * [a, b, c, d, P]; the count 5 is over 4, so P is removed, leaving [a, b, c, d].
     */
    public void appendItems(List<DraggableData> items) {
        int count = provider.getCount();
        if (showAddButton) {
            provider.addItems(count - 1, items);
            if(provider.getCount() > maxItems){
                // Remove Placeholder
                provider.removeItem(addPlaceholder);
            }
            notifyItemRangeInserted(count, items.size());
        } else {
            // Without the add button there is no placeholder, so the items go at the end.
            provider.addItems(count, items);
            notifyItemRangeInserted(count, items.size());
        }
    }


    /**
     * The order matters: clear, then the placeholder, then the items, so the items land before the
     * placeholder and the maxItems check runs again.
     */
    public void replaceItems(List<DraggableData> items) {
        clearItems();
        insertAddPlaceholder();
        appendItems(items);
    }

    /**
     * Removes the entry at position and may bring the placeholder back when the count drops below
     * maxItems.
     */
    public void removeItemAt(int position) {
        provider.removeItem(position);
        if (showAddButton) {
            // Removing an item can free a slot; the placeholder comes back at the end if it is
            // missing, reported at the end of the list as it was before the removal below.
            if (provider.getCount() < maxItems && !provider.getItems().contains(addPlaceholder)) {
                provider.addItem(addPlaceholder);
                notifyItemInserted(provider.getCount());
            }
        }
        notifyItemRemoved(position);
        // The cells from position onward are rebound because their click and delete handlers
        // captured their positions at bind time.
        notifyItemRangeChanged(position, provider.getCount());
    }

    /**
     * Returns whatever the provider returns, which includes the placeholder while it is present;
     * with DataProvider this is its live backing list.
     */
    public List<DraggableData> getItems() {
        return provider.getItems();
    }

    /**
     * Sizes the cell and image to itemSize and loads the uri at that target size. The click and
     * delete handlers capture this position and item, so they stay correct only until the next
     * rebind.
     */
    private void bindDraggableItem(final DraggableGridItemViewHolder holder, final int position) {
        final DraggableData item = provider.getItem(position);
        holder.container.getLayoutParams().width = itemSize;
        holder.container.getLayoutParams().height = itemSize;
        holder.image.getLayoutParams().width = itemSize;
        holder.image.getLayoutParams().height = itemSize;
        holder.image.setTargetSize(itemSize, itemSize).load(item.getUri());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (clickCallback != null) {
                    clickCallback.onItemClick(position, item);
                }
            }
        });

        // Delete buttons follow showAddButton, so a grid without the add cell is also read-only
        // per item.
        if (showAddButton) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View view) {
                    AutoTrackHelper.trackViewOnClick(view);
                    if (deleteCallback != null) {
                        deleteCallback.onItemDelete(position, item);
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }



        // The overview band marks the first real image: position 0, or position 1 when position 0
        // is locked. Its height is a third of the cell, so 257 gives 85.
        if ((showOverview && !firstPositionLocked && position == 0)
           || (showOverview && firstPositionLocked && 1 == position)) {

            holder.overview.getLayoutParams().width = itemSize;
            holder.overview.getLayoutParams().height = itemSize / 3;
            holder.overview.setVisibility(View.VISIBLE);
        } else {
            holder.overview.setVisibility(View.GONE);
        }

        // The background changes only when the drag state flags report an update: the held item
        // gets the active background and its foreground state cleared, other items get the
        // dragging background during a drag, and the normal background returns afterwards.
        final int dragState = holder.getDragStateFlags();
        if ((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;

            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // clear the foreground drawable state of the active item
                DrawableUtils.clearState(holder.container.getForeground());

            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }
            holder.container.setBackgroundResource(bgResId);
        }

    }

    /**
     * The label is inset by itemPadding on each side, so 257 with padding 8 gives 241.
     */
    private void bindNormalItem(final NormalGridItemViewHolder holder, int position) {
        provider.getItem(position);
        holder.label.getLayoutParams().width = itemSize - 2 * itemPadding;
        holder.label.getLayoutParams().height = itemSize - 2 * itemPadding;
        // The count includes the placeholder, so 1 means the grid is otherwise empty. In video
        // mode the checks run in order: only the placeholder; locked with one item; unlocked at
        // maxItems; unlocked otherwise; locked otherwise.
        if (videoMode) {
            int resId = R.string.add_item_overview_video;

            if (provider.getCount() == 1) {
                resId = R.string.add_item_overview_video;
            } else if (firstPositionLocked && 2 == provider.getCount()) {
                resId = R.string.add_item_overview;
            } else if (!firstPositionLocked && provider.getCount() == maxItems) {
                resId = R.string.add_item_video;
            } else if (!firstPositionLocked) {
                resId = R.string.add_item_detail_video;
            } else {
                resId = R.string.add_item_detail;
            }
            holder.label.setText(resId);
        } else {
            // Outside video mode the label shows add_item_overview for an empty grid and
            // add_item_detail otherwise.
            holder.label.setText(provider.getCount() == 1 ? R.string.add_item_overview : R.string.add_item_detail);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (addCallback != null) {
                    addCallback.onItemAdd();
                }
            }
        });

    }

    /**
     * Sizes the supplied add view like the built-in one and routes its clicks to addCallback.
     */
    private void bindCustomNormalItem(final CustomNormalGridItemViewHolder holder, int position) {
        provider.getItem(position);
        holder.itemView.getLayoutParams().width = itemSize - 2 * itemPadding;
        holder.itemView.getLayoutParams().height = itemSize - 2 * itemPadding;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (addCallback != null) {
                    addCallback.onItemAdd();
                }
            }
        });

        // Direct children are made non-clickable so that taps fall through to itemView's listener;
        // deeper descendants keep their own clickability.
        if (holder.itemView instanceof ViewGroup) {
            ViewGroup vg = ((ViewGroup) holder.itemView);
            int count = ((ViewGroup) holder.itemView).getChildCount();
            for (int i=0; i<count; i++) {
                vg.getChildAt(i).setClickable(false);
            }
        }
    }

    /**
     * Binds a video cell at a fixed size; the cell shows its duration text and overview band, and
     * its delete button follows showAddButton.
     */
    private void bindVideoItem(final VideoGridItemViewHolder holder, final int position) {

        final DraggableData item = provider.getItem(position);
        holder.container.getLayoutParams().width = itemSize;
        holder.container.getLayoutParams().height = itemSize;
        holder.image.getLayoutParams().width = itemSize;
        holder.image.getLayoutParams().height = itemSize;
        // Video files get a frame bitmap through the MediaUtils listener; any other uri is loaded
        // as a still image at the cell size.
        if (MediaUtils.isVideoFile(item.getUri())) {
            MediaUtils.loadVideoFrame(item.getUri(), new MediaUtils.LoadVideoFrameListener() {
                @Override
                public void onFrameReady(Bitmap bitmap) {
                    holder.image.setImageBitmap(bitmap);
                }
            });
        } else {
            holder.image.setTargetSize(itemSize, itemSize).load(item.getUri());
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if (clickCallback != null) {
                    clickCallback.onItemClick(position, item);
                }
            }
        });


        if (showAddButton) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View view) {
                    AutoTrackHelper.trackViewOnClick(view);
                    if (deleteCallback != null) {
                        deleteCallback.onItemDelete(position, item);
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // getData must be null or a String, since it is cast directly; null shows 00:00.
        String time = item.getData() == null ? "00:00" : (String) (item.getData());
        holder.time.setText(time);

        // The overview band is always shown on video cells at a third of the height, and the
        // background stays normal because these cells never start a drag.
        holder.overview.getLayoutParams().width = itemSize;
        holder.overview.getLayoutParams().height = itemSize / 3;
        holder.overview.setVisibility(View.VISIBLE);
        holder.container.setBackgroundResource(R.drawable.bg_item_normal_state);

    }

    /**
     * Nothing happens here; the data has already moved in onMoveItem.
     */
    @Override
    public void onItemDragStarted(int position) {

    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {

    }

    public void setAddCallback(ItemAddCallback addCallback) {
        this.addCallback = addCallback;
    }

    public void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void setDeleteCallback(ItemDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    /**
     * Read when add cells are created and bound, and used only when customLayoutRes is 0.
     */
    public void setCustomView(View mAddPlaceHolderView) {
        this.customView = mAddPlaceHolderView;
    }
}
