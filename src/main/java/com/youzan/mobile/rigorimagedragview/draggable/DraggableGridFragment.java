/*
 * Hosts a RecyclerView grid of DraggableData items that can be reordered by long-press drag and
 * drop. The grid settings (span count, max count, editable, overview, video support) come from the
 * factory methods, are saved to and restored from the instance-state bundle, and are passed to a
 * new adapter in onViewCreated. Data given to setData is stored and also applied in onViewCreated,
 * so it can be supplied before or after the view exists. The add and click callbacks and the
 * custom layout are also read in onViewCreated. onDestroyView releases the drag manager,
 * RecyclerView and wrapper adapter so the next onViewCreated builds fresh ones.
 */
package com.youzan.mobile.rigorimagedragview.draggable;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.data.DataProvider;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemDecoration;
import com.youzan.mobile.rigorimagedragview.decoration.DraggableGridItemShadowDecoration;
import com.youzan.mobile.rigorimagedragview.event.ItemAddCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemClickCallback;
import com.youzan.mobile.rigorimagedragview.event.ItemDeleteCallback;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DraggableGridFragment extends Fragment {

    /**
     * A layoutRes for an inflating.
     */
    @LayoutRes
    private int layoutRes = 0;
    /**
     * Bundle keys, one per config field; onCreate reads them back with the same defaults as the
     * field initialisers below.
     */
    private static final String STATE_SPAN_COUNT = "STATE_SPAN_COUNT";
    private static final String STATE_MAX_COUNT = "STATE_MAX_COUNT";
    private static final String STATE_EDITABLE = "STATE_EDITABLE";
    private static final String STATE_SHOW_OVERVIEW = "STATE_SHOW_OVERVIEW";
    private static final String STATE_VIDEO_SUPPORT = "STATE_VIDEO_SUPPORT";
    /**
     * Defaults used by the no-arg constructor; the factory methods overwrite them through
     * initConfig before the fragment is attached.
     */
    private int spanCount = 4;
    private int maxCount = 16;
    private boolean editable = true;
    private boolean videoSupport = false;
    private boolean showOverview = true;

    /**
     * Add and click callbacks are only read in onViewCreated, so set them before the view is
     * created for them to reach the adapter.
     */
    private ItemAddCallback addCallback;
    private ItemClickCallback clickCallback;
    private ItemDeleteCallback deleteCallback;
    /**
     * Passed to the adapter as a custom view only when no layoutRes has been set.
     */
    private View emptyView;

    /**
     * The drag manager's wrapper around adapter; the RecyclerView holds this, not adapter, and
     * onDestroyView releases it.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewDragDropManager dragDropManager;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Null until the first onViewCreated, which is why getDataItems, setData and setEditable test
     * it.
     */
    private DraggableGridAdapter adapter;
    /**
     * Holds the last data-set given to setData; onViewCreated applies it.
     */
    private List<DraggableData> pendingData;

    /**
     * Fragments need a public no-arg constructor for re-creation; this one re-applies the field
     * defaults.
     */
    public DraggableGridFragment() {
        initConfig(spanCount, maxCount, editable, showOverview, videoSupport);
    }

    /**
     * Help the caller to get the local data-set.
     *
     * @return the data-set.
     */
    public List<DraggableData> getDataItems() {
        // A new list is built on each call, and it is empty before the view has been created.
        List<DraggableData> res = new ArrayList<>();
        if (adapter != null) {
            for (DraggableData data : adapter.getItems()) {
                // view type 1 is excluded from the returned data-set
                if (1 != data.getViewType()) {
                    res.add(data);
                }
            }
        }
        return res;
    }

    /**
     * Show data-set.
     * <p>
     * If the view is not created yet, the data-set is kept and shown once it is.
     *
     * @param data an new data-set.
     */
    public void setData(List<DraggableData> data) {
        // Kept even when the adapter exists, so a view re-created after onDestroyView shows the
        // latest data again.
        pendingData = data;
        if (adapter != null) {
            adapter.replaceItems(data);
        }
    }

    /**
     * To change the editable mode after the view initialise.
     * <p>
     * Note: Don't call it before the view initialise.
     *
     * @param setEditable changed editable mode.
     */
    public void setEditable(boolean setEditable) {
        // Before the view exists the call is dropped and not remembered. The editable field is
        // left unchanged, and drag attachment was decided in onViewCreated, so this only toggles
        // the add button.
        if (adapter == null) {
            return;
        }
        adapter.setShowAddButton(setEditable);
    }

    /**
     * Set whether show overview picture.
     *
     * @param isShown is show.
     */
    public void setOverviewShown(boolean isShown) {
        // adapter is dereferenced without a check, so call this only after onViewCreated.
        adapter.setFirstPositionLocked(isShown);
    }

    /**
     * Set a custom layoutRes; it is applied when the view is created.
     *
     * @param layoutId which is a layoutRes to inflate.
     */
    public void setLayoutRes(@LayoutRes int layoutId) {
        // Only read in onViewCreated; 0 means none, and a non-zero value takes priority over
        // emptyView.
        this.layoutRes = layoutId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Null on first creation, in which case the values from the factory method are kept.
        if (savedInstanceBundle != null) {
            spanCount = savedInstanceBundle.getInt(STATE_SPAN_COUNT, 4);
            maxCount = savedInstanceBundle.getInt(STATE_MAX_COUNT, 16);
            editable = savedInstanceBundle.getBoolean(STATE_EDITABLE, true);
            showOverview = savedInstanceBundle.getBoolean(STATE_SHOW_OVERVIEW, true);
            videoSupport = savedInstanceBundle.getBoolean(STATE_VIDEO_SUPPORT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Always inflates the same layout, which must contain the draggable_grid_view
        // RecyclerView; layoutRes is applied to the adapter instead.
        return inflater.inflate(R.layout.fragment_draggable_grid_view, container, false);
    }

    @Override
    public void onDestroyView() {
        // Fields are nulled after release so a later onViewCreated creates new instances instead
        // of reusing released ones.
        if (dragDropManager != null) {
            dragDropManager.release();
            dragDropManager = null;
        }

        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if (wrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        // adapter is not cleared, so getDataItems and setData still reach the old adapter until
        // the next onViewCreated replaces it.
        layoutManager = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Stops any drag in progress when the fragment pauses; dragDropManager is only set between
        // onViewCreated and onDestroyView.
        dragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these five settings survive re-creation; callbacks, layoutRes and data have to be
        // supplied again.
        outState.putInt(STATE_SPAN_COUNT, spanCount);
        outState.putInt(STATE_MAX_COUNT, maxCount);
        outState.putBoolean(STATE_EDITABLE, editable);
        outState.putBoolean(STATE_SHOW_OVERVIEW, showOverview);
        outState.putBoolean(STATE_VIDEO_SUPPORT, videoSupport);
    }

    @AutoTrackInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        AutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        // The view returned from onCreateView, the same one passed in as view.
        final View fragmentView = getView();
        recyclerView = (RecyclerView)fragmentView.findViewById(R.id.draggable_grid_view);

        layoutManager = new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false);

        // drag & drop manager
        dragDropManager = new RecyclerViewDragDropManager();
        dragDropManager.setDraggingItemShadowDrawable((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z3));//开启后向下拖拽直接显示四周阴影

        // Lets the adapter decide whether a dragged item may be dropped on a given target.
        dragDropManager.setCheckCanDropEnabled(true);

        // A drag starts only after a press held for 750 ms, never from a plain touch move.
        dragDropManager.setInitiateOnLongPress(true);
        dragDropManager.setInitiateOnMove(false);
        dragDropManager.setLongPressTimeout(750);

        final DataProvider dataProvider = new DataProvider();
        // Takes the config values current at this moment; later changes to the fields do not reach
        // this adapter.
        adapter = new DraggableGridAdapter(getContext(), dataProvider, spanCount, maxCount, editable, showOverview, videoSupport);
        // A layoutRes wins over emptyView when both are set.
        if (layoutRes != 0) {
            adapter.setCustomLayoutRes(layoutRes);
        } else if (emptyView != null) {
            adapter.setCustomView(emptyView);
        }
        adapter.setAddCallback(addCallback);
        adapter.setClickCallback(clickCallback);
        // The item is removed first, then the user callback receives the original position and
        // data. deleteCallback is read at delete time, so it can be changed after the view exists.
        adapter.setDeleteCallback(new ItemDeleteCallback() {
            @Override
            public void onItemDelete(int position, DraggableData data) {
                adapter.removeItemAt(position);
                if (deleteCallback != null) {
                    deleteCallback.onItemDelete(position, data);
                }
            }
        });
        //noinspection unchecked
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);
        final RefactoredDefaultItemAnimator animator = new RefactoredDefaultItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);

        final int spacing = getResources().getDimensionPixelSize(R.dimen.draggable_grid_item_spacing);
        if (useGridDecoration()) {
            recyclerView.addItemDecoration(
                    new DraggableGridItemDecoration(spanCount, spacing, true)
            );
        } else {
            recyclerView.addItemDecoration(
                    new DraggableGridItemShadowDecoration((NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1),
                            spanCount, spacing, true)
            );
        }
        // When not editable the manager is never attached, so no drag can start, though the
        // wrapped adapter is still installed.
        if (editable) {
            dragDropManager.attachRecyclerView(recyclerView);
        }

        // Applies data given to setData before the view existed or before a re-creation.
        if (pendingData != null) {
            adapter.replaceItems(pendingData);
        }

        // Posted so it runs after the RecyclerView has been laid out; before that getWidth returns
        // 0.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.setContainerWidth(recyclerView.getWidth());
            }
        });
    }

    /**
     * Same as newInstanceWithVideo with videoSupport set to false.
     */
    public static DraggableGridFragment newInstance(int spanCount, int maxCount, boolean editable, boolean showOverview) {
        DraggableGridFragment actResFrag = new DraggableGridFragment();
        actResFrag.initConfig(spanCount, maxCount, editable, showOverview, false);
        return actResFrag;
    }

    /**
     * Only writes fields, so it affects the grid only when called before onViewCreated.
     */
    private void initConfig(int spanCount, int maxCount, boolean editable, boolean showOverview, boolean videoSupport) {
        this.spanCount = spanCount;
        this.maxCount = maxCount;
        this.editable = editable;
        this.showOverview = showOverview;
        this.videoSupport = videoSupport;
    }

    /**
     * 新建 grid
     * @param spanCount 一行数目
     * @param maxCount 最大量
     * @param editable 可否编辑
     * @param showOverview 是否显示总览
     * @param videoSupport 支持视频
     * @return 新建的 fragment
     */
    public static DraggableGridFragment newInstanceWithVideo(int spanCount, int maxCount, boolean editable, boolean showOverview, boolean videoSupport) {
        DraggableGridFragment actResFrag = new DraggableGridFragment();
        actResFrag.initConfig(spanCount, maxCount, editable, showOverview, videoSupport);
        return actResFrag;
    }

    /**
     * is show grid decoration, else show shadow decoration
     */
    private boolean useGridDecoration() {
        return true; // 返回 true 则使用 Grid decoration
    }

    public void setAddCallback(ItemAddCallback addCallback) {
        this.addCallback = addCallback;
    }
    public void setClickCallback(ItemClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Unlike the add and click callbacks, this one takes effect even after the view is created,
     * through the wrapper in onViewCreated.
     */
    public void setDeleteCallback(ItemDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

}
