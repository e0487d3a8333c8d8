/*
 * Adds a tag picker above a goods list and lets a subclass react when the user picks a different
 * tag. Clicking the header opens a full-screen drop-down list that fills in two stages. First, a
 * request rebuilds the special tags in the shared GoodsListCache. Then paged requests append the
 * ordinary tags, those of type 0, after them. The chosen id sits in a static field shared by all
 * instances. tagsLoaded marks that the list for the open popup already holds tags, and
 * cachedTagList keeps the last full list so it can be shown at once when paging restarts.
 */
package com.dornevik.kdt.business.goods.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.GoodsListCache;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.GoodsCategoryAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsTagEntity;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.zui.DropDownWindow;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Header view Fragment
 */
public abstract class GoodsMultipleChooseHeaderGroupFragment extends BaseFragment implements
        View.OnClickListener {
    protected TextView tagText;
    /**
     * Static, so every instance of every subclass reads and writes the same value; "-1" means no
     * tag is chosen.
     */
    protected static String selectedTagId;

    private GoodsCategoryAdapter tagAdapter;
    private List<GoodsTagEntity> tagList;
    private List<GoodsTagEntity> cachedTagList;
    /**
     * Next page that loadTags asks for. It is reset to 1 on each popup opening and goes up by one
     * after each full page.
     */
    private int pageNo = 1;
    private DropDownWindow dropDownWindow;
    private DropDownListView dropDownListView;
    /**
     * Cleared by the popup's dismiss listener, so each new opening loads its tags again.
     */
    private boolean tagsLoaded; // 标签是否已加载

    private View tagSelectView; // 选择分组下拉框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagList = new ArrayList<>();
        cachedTagList = new ArrayList<>();
        selectedTagId = "-1";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets this same tagList object, so changes made to tagList appear after
        // notifyDataSetChanged.
        tagAdapter = new GoodsCategoryAdapter(attachActivity, tagList);
        FrameLayout frameLayout = (FrameLayout) view
                .findViewById(R.id.goods_list_head_container);
        frameLayout.setVisibility(View.VISIBLE);
        View fragmentView = attachActivity.getLayoutInflater().inflate(R
                .layout.fragment_multiple_choose_goods_list_header_view, null);
        tagSelectView = fragmentView.findViewById(R.id.select_goods_tag_view);
        tagText = (TextView) fragmentView.findViewById(R.id.select_goods_tag);
        // With no tag chosen, the label shows the default text; any other id leaves the label as
        // it was inflated.
        if (selectedTagId.equals("-1")) {
            tagText.setText(R.string.goods_tag_default);
        }
        tagSelectView.setOnClickListener(this);
        frameLayout.addView(fragmentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared id here means the next fragment starts with no tag chosen.
        selectedTagId = "-1";
    }
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == tagSelectView) {
            showTagPopup();
        }
    }
    /**
     * show tag list popup
     */
    private void showTagPopup() {
        // Each opening starts from an empty list at page 1, and a new window replaces the field
        // that the async callbacks check.
        tagList.clear();
        pageNo = 1;

        dropDownWindow =
                new DropDownWindow(attachActivity, R.layout.drop_down_good_tag);
        dropDownWindow.findView(R.id.dropdown_goods_tag_actionbar).setVisibility(View.GONE);
        dropDownWindow.findView(R.id.dropdown_goods_category_shadow_layer)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dropDownWindow.dismiss();
                    }
                });

        dropDownListView = (DropDownListView) dropDownWindow.findView(R
                .id.dropdown_goods_category_list);
        tagAdapter.setSelectMode(0);
        dropDownListView.setAdapter(tagAdapter);
        dropDownListView.setOnBottomStyle(false);
        // Reaching the bottom of the list calls loadTags for the next page.
        dropDownListView.setOnBottomListener(loadMoreListener);

        tagAdapter.setOnTagSelectListener(new GoodsCategoryAdapter.OnTagSelectListener() {
            @Override
            public void onTagSelected(int position) {
                // The position indexes tagList, the list that backs the adapter.
                GoodsTagEntity tag = tagList.get(position);
                // Ids are compared as strings. Picking the tag that is already chosen only closes
                // the popup, without calling onTagChosen.
                if (!(tag.id + "").equals(selectedTagId)) {
                    selectedTagId = tag.id + "";
                    onTagChosen(tag);
                    // The adapter gets a one-element list, so only the chosen tag is marked; for
                    // example, id 42 gives selectedTagId "42" and a list holding 42L.
                    List<Long> choosedTagIds = new ArrayList<>();
                    choosedTagIds.add(selectedTagId == null ? null : Long
                            .valueOf(Long.parseLong(selectedTagId)));
                    tagAdapter.setSelectedIds(choosedTagIds);
                    tagText.setText(tag.name);
                }
                dropDownWindow.dismiss();
            }
        });

        dropDownWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        dropDownWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        dropDownWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        dropDownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagsLoaded = false;
            }
        });
        DropDownWindow window = dropDownWindow;
        View anchor = tagSelectView;
        // If DropDownWindow is a PopupWindow, it is shown through VdsAgent.showAsDropDown;
        // otherwise it is shown directly.
        if (!((Object) window instanceof PopupWindow)) {
            window.showAsDropDown(anchor, 0, 0);
        } else {
            VdsAgent.showAsDropDown((PopupWindow) (Object) window, anchor, 0, 0);
        }

        // When the cache already holds special tags and tagsLoaded is false, paging starts at
        // once, and page 1 puts the cached special tags first. Otherwise the special tags are
        // fetched first, and that response then starts paging.
        if (GoodsListCache.GoodsListCacheHolder.specialTags.size() > 0 && !tagsLoaded) {
            loadTags();
        } else {
            loadCachedTags();
        }
        // Posted so it runs after the list has laid out with the adapter, scrolling back to the
        // top.
        dropDownListView.post(new Runnable() {
            @Override
            public void run() {
                dropDownListView.setSelection(0);
            }
        });
    }
    /**
     * Asks for the first 10 tags, oldest first, and rebuilds specialTags from them. It keeps tags
     * whose numeric type is positive and whose type string matches neither the hot nor the other
     * resource string. Tags of the new type are put at index 0, so the response A (kept), B (new)
     * gives [B, A].
     */
    private void loadCachedTags() {
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "10");
        params.put("page_no", "1");
        params.put("order_by", "created:asc");
        new HttpRequest.HttpRequestBuilder(attachActivity)
                .api("kdt.itemcategories.tags/1.0.0/getpage")
                .responseKeys(new String[]{"response", "tags"})
                .params(params)
                .showLoading(true)
                .callback(new HttpCallback<List<GoodsTagEntity>>() {
                    @Override
                    public void onResponse(List<GoodsTagEntity> goodsTagEntities, int key) {
                        // Cleared before refilling, so repeated openings do not stack duplicates
                        // in the shared cache.
                        GoodsListCache.GoodsListCacheHolder.specialTags.clear();
                        int goodsTagEntitySize = goodsTagEntities.size();
                        for (int i = 0; i < goodsTagEntitySize; i++) {
                            GoodsTagEntity tag = goodsTagEntities.get(i);
                            if (Integer.parseInt(tag.type) > 0 && !String.valueOf(tag
                                    .type).equals(attachActivity.getString(R.string
                                    .goods_tag_tag_hot)) && !String.valueOf(tag.type)
                                    .equals(attachActivity.getString(R.string.goods_tag_tag_other))) {
                                if (String.valueOf(tag.type).equals(attachActivity
                                        .getString(R.string.goods_tag_tag_new))) {
                                    GoodsListCache.GoodsListCacheHolder.specialTags.add(0, tag);
                                } else {
                                    GoodsListCache.GoodsListCacheHolder.specialTags.add(tag);
                                }
                            }
                        }
                        // The response may arrive after the popup has closed; in that case only
                        // the cache is updated.
                        if (dropDownWindow != null && dropDownWindow.isShowing() && !tagsLoaded) {
                            // Shown at once, though the page 1 response of loadTags clears the
                            // list and adds specialTags again.
                            tagList.addAll(0, GoodsListCache.GoodsListCacheHolder.specialTags);
                            tagsLoaded = true;
                            loadTags();
                        }
                    }
                }).execute();
    }
    /**
     * 获取标签
     */
    private void loadTags() {
        // 回到第一页,先显示缓存
        if (pageNo == 1 && cachedTagList.size() > 0) {
            tagList.clear();
            tagList.addAll(cachedTagList);
            tagsLoaded = true;
            tagAdapter.notifyDataSetChanged();
        }

        // Pages hold 15 tags, and the loading indicator is shown only for the first page.
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "15");
        params.put("page_no", "" + pageNo);
        new HttpRequest.HttpRequestBuilder(attachActivity)
                .api("kdt.itemcategories.tags/1.0.0/getpage")
                .responseKeys(new String[]{"response", "tags"})
                .params(params)
                .showLoading(pageNo == 1)
                .callback(new HttpCallback<List<GoodsTagEntity>>() {
                    @Override
                    public void onResponse(List<GoodsTagEntity> goodsTagEntities, int key) {
                        // Page 1 replaces the whole list, special tags first; later pages append
                        // to it.
                        if (1 == pageNo) {
                            tagList.clear();
                            tagList.addAll(GoodsListCache.GoodsListCacheHolder.specialTags);
                        }
                        int goodsTagEntitySize = goodsTagEntities.size();
                        for (int i = 0; i < goodsTagEntitySize; i++) {
                            GoodsTagEntity tag = goodsTagEntities.get(i);
                            // Only tags of type 0 are added here; tags of other types reach the
                            // list only through specialTags.
                            if (Integer.parseInt(tag.type) == 0) {
                                tagList.add(tag);
                            }
                        }

                        // A snapshot of the full list, shown at once the next time loadTags runs
                        // with pageNo 1.
                        cachedTagList.clear();
                        cachedTagList.addAll(tagList);

                        tagAdapter.notifyDataSetChanged();

                        // 判断是否有更多
                        if (goodsTagEntitySize >= 15) {
                            dropDownListView.setAutoLoadOnBottom(true);
                            dropDownListView.onBottomComplete();
                            dropDownListView.setHasMore(true);
                            dropDownListView.setOnBottomStyle(true);
                            // For a callback key of -99 the page number stays the same, so the
                            // next bottom load asks for that page again.
                            if (key != -99) {
                                pageNo++;
                            }
                        } else {
                            dropDownListView.setHasMore(false);
                            dropDownListView.setOnBottomStyle(false);
                            dropDownListView.setAutoLoadOnBottom(false);
                        }
                    }

                    @Override
                    public void onError(MetroplexError error) {
                        super.onError(error);
                        // On error, the progress bar is shown if nothing has loaded yet, and
                        // hidden otherwise.
                        if (tagList.size() == 0) {
                            showProgressBar();
                        } else {
                            hideProgressBar();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after onResponse or onError and hides the progress bar in either
                        // case.
                        hideProgressBar();
                    }
                }).execute();
    }

    /**
     * Set as the list's bottom listener in showTagPopup.
     */
    private View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadTags();
        }
    };

    /**
     * Called only when the picked tag's id differs from the current one, after selectedTagId is
     * updated and before the label changes.
     */
    abstract void onTagChosen(GoodsTagEntity tag);

}
