/*
 * Shows a goods-tag picker in the header of a multiple-choice goods list and reports the chosen
 * tag to a subclass through onTagSelected. onViewCreated inflates the header, and a click on it
 * opens a full-screen dropdown popup. The popup's list is filled from a static tag cache, either
 * directly or after fetchCachedTags refills that cache, followed by paged server requests in
 * loadTagPage. The last tag list is kept in firstPageTags so that a reopened popup shows it at
 * once. The static selectedTagId is shared by every instance and is reset to "-1" on create and
 * destroy.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.GoodsDataCache;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsTagListAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组,带头部的多选商品组件
 * 通用组件
 */

public abstract class GoodsMultipleChooseHeaderGroupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so every instance of this fragment shares one selection; "-1" marks that no tag has
     * been chosen yet and drives the default header text.
     */
    protected static String selectedTagId;
    /**
     * Backing list of the popup adapter. It is handed to the adapter once and afterwards only
     * cleared and refilled in place, never reassigned, so notifyDataSetChanged picks up each
     * change.
     */
    private List<GoodsTagEntity> tagList;
    private GoodsTagListAdapter tagAdapter;
    private View selectTagView;
    protected TextView selectTagText;
    private YouzanPopupWindow popupWindow;
    private DropDownListView dropDownListView;
    private YzRefreshLayout refreshLayout;
    /**
     * Next server page to request; it is reset to 1 on every popup open and advanced only after a
     * full page.
     */
    private int pageNo = 1;
    /**
     * Snapshot of tagList after the latest successful page, shown immediately when the popup
     * reopens before the network reply arrives.
     */
    private List<GoodsTagEntity> firstPageTags;
    /**
     * True once cached tags have been placed at the top of tagList for the current popup; it is
     * cleared on dismiss so the next open starts over.
     */
    private boolean cachedTagsShown;

    /**
     * Refills GoodsDataCache.GoodsList.tagList from the first page of tags (10, oldest first),
     * keeping only special tags. If the popup is still open and has not shown the cache, it puts
     * the cache at the top of the list and starts the normal paging.
     */
    private void fetchCachedTags() {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "10");
        params.put("page_no", "" + 1);
        params.put("order_by", "created:asc");
        new DefaultTask.Builder(getActivity()).setPath("kdt.itemcategories.tags/1.0.0/getpage")
                .setSignParams(new String[]{"response", "tags"}).setParams(params).setSignRequest(true)
                .setCallback(new BaseTaskCallback<List<GoodsTagEntity>>() {
                    @Override
                    public void onSuccess(List<GoodsTagEntity> tags, int totalResult) {
                        // The cache is rebuilt from scratch on every success, so tags removed on
                        // the server do not linger.
                        GoodsDataCache.GoodsList.tagList.clear();
                        int count = tags.size();
                        for (int i = 0; i < count; i++) {
                            GoodsTagEntity tag = tags.get(i);
                            // Tags whose numeric type is 0 or below, or equal to the hot or other
                            // resource strings, are left out of the cache. Ordinary type-0 tags
                            // are added later by loadTagPage, so they never appear twice.
                            if (Integer.parseInt(tag.type) <= 0
                                    || String.valueOf(tag.type).equals(getActivity().getString(R.string.item_sdk_goods_tag_tag_hot))
                                    || String.valueOf(tag.type).equals(getActivity().getString(R.string.item_sdk_goods_tag_tag_other))) {
                                continue;
                            } else if (String.valueOf(tag.type).equals(getActivity().getString(R.string.item_sdk_goods_tag_tag_new))) {
                                GoodsDataCache.GoodsList.tagList.add(0, tag);
                                continue;
                            }
                            GoodsDataCache.GoodsList.tagList.add(tag);
                        }
                        // The reply may arrive after the popup was dismissed; in that case the
                        // cache is only stored and the list is left alone.
                        if (popupWindow != null && popupWindow.isShowing() && !cachedTagsShown) {
                            tagList.addAll(0, GoodsDataCache.GoodsList.tagList);
                            cachedTagsShown = true;
                            loadTagPage();
                        }
                    }
                }).post();
    }

    /**
     * Builds a fresh popup on every open, wires item clicks and load-more, and then fills the list
     * either from the existing cache or by fetching it first.
     */
    private void showTagPopup() {
        // Empties the list and restarts paging at 1, so each open begins from the first page.
        tagList.clear();
        pageNo = 1;
        popupWindow = new YouzanPopupWindow(getActivity(), R.layout.item_sdk_drop_down_good_tag);
        popupWindow.findView(R.id.dropdown_goods_tag_actionbar).setVisibility(View.GONE);
        popupWindow.findView(R.id.dropdown_goods_category_shadow_layer).setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                popupWindow.dismiss();
            }
        });
        dropDownListView = (DropDownListView) popupWindow.findView(R.id.dropdown_goods_category_list);
        refreshLayout = (YzRefreshLayout) popupWindow.findView(R.id.yz_refresh_layout);
        tagAdapter.setSelectedPosition(0);
        dropDownListView.setAdapter(tagAdapter);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadTagPage();
            }
        });
        tagAdapter.setClickListener(new GoodsTagListAdapter.categoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                GoodsTagEntity entity = tagList.get(position);
                // A tap on the already selected tag only closes the popup, without calling
                // onTagSelected again.
                if (!(entity.id + "").equals(selectedTagId)) {
                    selectedTagId = entity.id + "";
                    onTagSelected(entity);
                    List<Long> ids = new ArrayList<>();
                    ids.add(selectedTagId == null ? null : Long.parseLong(selectedTagId));
                    tagAdapter.setSelectedIds(ids);
                    selectTagText.setText(entity.name);
                }
                // The popup closes on every tap, whether or not the selection changed.
                popupWindow.dismiss();

            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Lets the next open show the cached tags again, because the dismissed popup's
                // list is discarded.
                cachedTagsShown = false;
            }
        });
        popupWindow.showAsDropDown(selectTagView, 0, 0);

        // With a non-empty cache, paging starts at once; otherwise fetchCachedTags fills the cache
        // first and then calls loadTagPage itself.
        if (GoodsDataCache.GoodsList.tagList.size() > 0 && !cachedTagsShown) {
            loadTagPage();
        } else {
            fetchCachedTags();
        }

        //列表布局完成后滚动到第一项
        dropDownListView.post(new Runnable() {
            @Override
            public void run() {
                dropDownListView.setSelection(0);
            }
        });

    }

    /**
     * Requests page pageNo (15 per page). On page 1 it first shows the firstPageTags snapshot,
     * then rebuilds the list as the cache followed by the type-0 tags that came back.
     */
    private void loadTagPage() {
        // Prefills from the snapshot so a reopened popup is not empty while the request runs. This
        // also makes onStart skip the progress indicator.
        if (pageNo == 1 && firstPageTags.size() > 0) {
            tagList.clear();
            tagList.addAll(firstPageTags);
            cachedTagsShown = true;
            tagAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "15");
        params.put("page_no", "" + pageNo);
        // The request is signed only for page 1.
        new DefaultTask.Builder(getActivity()).setPath("kdt.itemcategories.tags/1.0.0/getpage")
                .setSignParams(new String[]{"response", "tags"}).setParams(params).setSignRequest(1 == pageNo)
                .setCallback(new BaseTaskCallback<List<GoodsTagEntity>>() {
                    @Override
                    public void onSuccess(List<GoodsTagEntity> entities, int status) {
                        // On page 1 the cached special tags are put back at the top, replacing the
                        // prefilled snapshot, so nothing is duplicated.
                        if (1 == pageNo) {
                            tagList.clear();
                            tagList.addAll(GoodsDataCache.GoodsList.tagList);
                        }
                        int count = entities.size();
                        for (int i = 0; i < count; i++) {
                            GoodsTagEntity tagEntity = entities.get(i);
                            // Only type-0 tags are added from the paged response; special types
                            // come from the cache alone.
                            if (Integer.parseInt(tagEntity.type) == 0) {
                                tagList.add(tagEntity);
                            }
                        }
                        // The snapshot becomes the full list built so far, including later pages,
                        // for the next open.
                        firstPageTags.clear();
                        firstPageTags.addAll(tagList);
                        tagAdapter.notifyDataSetChanged();
                        // A full page means more may follow. For example, 15 results enable bottom
                        // auto-load and move pageNo from 1 to 2, while 9 results turn load-more
                        // off. With status -99 pageNo is not advanced, so the next load asks for
                        // the same page again.
                        if (count >= 15) {
                            dropDownListView.setAutoLoadOnBottom(true);
                            dropDownListView.onBottomComplete();
                            dropDownListView.setHasMore(true);
                            dropDownListView.setOnBottomStyle(true);
                            if (status != -99)
                                pageNo++;
                        } else {
                            dropDownListView.setHasMore(false);
                            dropDownListView.setOnBottomStyle(false);
                            dropDownListView.setAutoLoadOnBottom(false);
                        }
                    }

                    @Override
                    public void onStart(RequestApi requestApi) {
                        super.onStart(requestApi);

                        // The progress indicator appears only when there is nothing to show yet,
                        // such as a first open with an empty snapshot.
                        if (tagList.size() == 0) {
                            showProgress();
                        } else {
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Runs after success or failure, so the progress indicator and the
                        // load-more animation never stay active.
                        hideProgress();
                        refreshLayout.finishLoadMore();
                    }
                }).post();

    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == selectTagView) {
            showTagPopup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are created here rather than in onViewCreated. They therefore outlive view
        // recreation, and the adapter built later receives the same tagList object.
        tagList = new ArrayList<>();
        firstPageTags = new ArrayList<>();
        selectedTagId = "-1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static selection so the next instance starts with the default header.
        selectedTagId = "-1";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tagAdapter = new GoodsTagListAdapter(getActivity(), tagList);
        FrameLayout headerContainer = (FrameLayout) view.findViewById(R.id.goods_list_head_container);
        headerContainer.setVisibility(View.VISIBLE);
        // Inflated without a parent and then added to the header container by hand, which is also
        // made visible here.
        @SuppressLint("InflateParams") View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_sdk_fragment_multiple_choose_goods_list_header_view, null);
        selectTagView = headerView.findViewById(R.id.select_goods_tag_view);
        selectTagText = (TextView) headerView.findViewById(R.id.select_goods_tag);
        // The default label is set only when no tag is selected; otherwise the layout's own text
        // stays until a tag is tapped.
        if(selectedTagId.equals("-1")){
            selectTagText.setText(R.string.item_sdk_goods_tag_default);
        }
        selectTagView.setOnClickListener(this);
        headerContainer.addView(headerView);
    }

    /**
     * Package-private, so only subclasses in this package can implement it. It is called only when
     * a different tag is tapped, with that tag's entity.
     */
    abstract void onTagSelected(@Nullable GoodsTagEntity goodsTagEntity);
}
