/*
 * Shows a paged goods list fetched from one of two server paths and lets the user pick many goods,
 * keeping the choice in selectedGoods. onCreate reads the arguments, then onCreateView builds the
 * list and bottom bar, hands goodsList and selectedGoods to the adapter and posts the first page
 * through loadGoods. Row clicks, select-all and page callbacks change the selection only through
 * addSelectedGoods and removeSelectedGoods, which keep tagGoodsMap in step, and then call
 * notifyDataSetChanged. The bottom button sends the selection to GoodsMultipleDeleteActivity,
 * subject to a size cap that depends on marketingType.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsJoinRewardEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.entity.SimpleGoodsModel;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsMultipleChooseAdapter;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.youzan.mobile.biz.wsc.utils.ListUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.util.ToastUtil;
import com.youzan.wantui.widget.YzRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsMultipleChooseFragment extends GoodsMultipleChooseHeaderGroupFragment implements OnRefreshListener {

    /**
     * Request code for GoodsMultipleDeleteActivity; both launch paths start it through the host
     * activity with this code.
     */
    private static final int REQUEST_CODE_SELECTED_GOODS = 1;

    /**
     * Cap checked on the bottom button for every marketing type except 3: with 1001 or more
     * selected, a toast is shown and nothing is launched.
     */
    private static final int NORMAL_CASE_MAX_SELECTED = 1000;
    private DropDownListView listView;
    private LinearLayout emptyView;
    /**
     * Set after each successful page from total_results; setPage resets it to true.
     */
    private boolean hasMore;
    private View selectAllView;
    private CheckBox selectAllCheckBox;
    /**
     * Next page number sent as page_no. It starts at 1, is reset by setPage, and grows by one
     * after a page only when hasMore is true.
     */
    private int pageNo2;
    /**
     * Rows on screen. Page 1 replaces the contents and later pages append to it.
     */
    private List<GoodsListEntity> goodsList;
    /**
     * Current selection in click order. It can hold goods from pages or tags that are no longer
     * shown.
     */
    private ArrayList<GoodsListEntity> selectedGoods;
    /**
     * Maps a tag id string to the selected goods filed under it. Key "-1" holds every selected
     * goods that has at least one tag; goods without tags are never indexed.
     */
    private Map<String, List<GoodsListEntity>> tagGoodsMap;
    private YzRefreshLayout refreshLayout2;
    private GoodsMultipleChooseAdapter adapter;
    private String keyword;
    /**
     * Null unless the goods_init_selected_list argument is present; it is passed as-is to the
     * adapter.
     */
    private List<GoodsListEntity> initialSelected;
    private String rangeType;
    private TextView selectedButton;

    // 营销活动ID
    private long activityId = 0;

    // 营销活动类型，用于确定选中量校验的逻辑
    private int marketingType;

    /**
     * Join records gathered from the "joins" array of each page. A goods for which
     * checkItemJoinReward returns 2 is skipped by select-all and by the select-all state.
     */
    private List<GoodsJoinRewardEntity> joinRewards;

    // 当数量达到上限时，表示不能再继续选择
    private int selectionLimit = -1;
    /**
     * numIids of the goods preselected through the arguments when disableChosen is set. These
     * cannot be toggled off or deselected in bulk.
     */
    private Set<Long> disabledIds;
    private boolean disableChosen;


    /**
     * Sets the defaults that hold when onCreate finds no arguments: no selection limit, page 1 and
     * empty collections.
     */
    public GoodsMultipleChooseFragment() {
        this.disabledIds = new HashSet<>();
        this.selectionLimit = -1;
        this.pageNo2 = 1;
        this.goodsList = new ArrayList<>();
        this.selectedGoods = new ArrayList<>();
        this.tagGoodsMap = new HashMap<>();
    }


    /**
     * Returns a fresh fragment with no arguments attached. Unless arguments are set before
     * onCreate, onCreate returns early and every default stays.
     */
    public static GoodsMultipleChooseFragment fetchCachedTags() {
        return new GoodsMultipleChooseFragment();
    }

    /**
     * The button is enabled only with a non-empty selection, and the count is appended: 3 selected
     * gives the label followed by "(3)", while 0 selected gives the bare label.
     */
    private void updateSelectedButton() {
        selectedButton.setEnabled(selectedGoods.size() > 0);
        selectedButton.setText(getString(R.string.item_sdk_goods_add_selected_goods)
                + (selectedGoods.size() > 0 ? "(" + selectedGoods.size() + ")" : ""));
    }

    /**
     * For example, with marketingType 2, activity 88, tag "5" and an empty keyword, this yields
     * current_activity_id=88 and tag_id=5. selectedTagId must be non-null, and "-1" means no tag
     * filter.
     */
    @NonNull
    private Map<String, String> buildRequestParams() {
        final Map<String, String> parameters = new HashMap<>();
        if (marketingType == 2) {
            parameters.put("current_activity_id", activityId + "");
        }

        if (!selectedTagId.equals("-1")) {
            parameters.put("tag_id", selectedTagId + "");
        }
        if (!StringUtils.isEmpty(keyword)) {
            parameters.put("q", keyword);
        }

        return parameters;
    }

    /**
     * Marketing type 2 uses the reward-items path, which also reads current_activity_id; every
     * other type uses the generic items list.
     */
    private String getApiPath() {
        if (marketingType == 2) {
            return "kdt.ump.reward.items/2.0.0/get";
        }

        return "wsc.app.items.type/1.0.0/list";
    }

    /**
     * Converts each selected goods with simplify(), in selection order, so the list can go into
     * the intent as a parcelable ArrayList.
     */
    private ArrayList<SimpleGoodsModel> getSimplifiedSelected() {
        final int size = selectedGoods.size();
        final ArrayList<SimpleGoodsModel> list = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            list.add(selectedGoods.get(i).simplify());
        }
        return list;
    }

    private void updateEmptyView() {
        emptyView.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Used on request or server errors; passing false to both calls marks the pull-to-refresh and
     * the load-more as failed.
     */
    private void finishRefreshing() {
        refreshLayout2.finishRefresh(false);
        refreshLayout2.finishLoadMore(false);
    }

    /**
     * Removes from the selection every goods that is both a candidate and on the loaded page,
     * leaving the locked ones. For tag "-1", the candidates are the whole selection. For any other
     * tag they are the goods filed under that tag, and if no list is filed under it the method
     * does nothing at all. Example: under "-1", with ids 1, 2 and 3 selected and rows 2, 3 and 4
     * loaded, ids 2 and 3 are removed.
     */
    private void deselectMissingGoods() {
        final List<GoodsListEntity> taggedList = tagGoodsMap.get(selectedTagId);
        if (taggedList == null) {
            // "All" tag
            if ("-1".equals(selectedTagId)) {
                // The loop works on a copy because removeSelectedGoods removes from selectedGoods,
                // and changing it during the for-each would throw ConcurrentModificationException.
                final List<GoodsListEntity> old = new ArrayList<>(selectedGoods);
                // Iterate all selected goods
                for (GoodsListEntity entity : old) {
                    if (goodsList != null) {
                        // Current list
                        for (int i = 0; i < goodsList.size(); ++i) {
                            if (goodsList.get(i).numIid == entity.numIid) {
                                // Filter
                                if (disableChosen && disabledIds != null && disabledIds.contains(entity.numIid)) {
                                    // A locked goods stays selected. The break only ends the row
                                    // scan for this candidate.
                                    break;
                                }
                                removeSelectedGoods(entity);
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }


        } else {
            // "All" tag walks the selected goods, other tags walk their own goods
            final List<GoodsListEntity> old = new ArrayList<>("-1".equals(selectedTagId) ? selectedGoods : taggedList);
            // The loop walks a snapshot because removeSelectedGoods also removes from the tag list
            // being walked. A selected goods without tags is never in a tag list, so it survives
            // here.
            for (GoodsListEntity entity : old) {
                if (goodsList != null) {
                    for (int i = 0; i < goodsList.size(); ++i) {
                        if (goodsList.get(i).numIid == entity.numIid) {
                            if (disableChosen && disabledIds != null && disabledIds.contains(entity.numIid)) {
                                break;
                            }
                            removeSelectedGoods(entity);
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts one page of 20 for the current keyword, tag and page number. Before onCreateView has
     * run, emptyView is null and the call does nothing.
     */
    private void loadGoods() {
        final Map<String, String> params = buildRequestParams();
        if (params == null) {
            return;
        }
        if (emptyView == null) {
            return;
        }
        // The empty view is hidden while loading, and updateEmptyView decides it again once a page
        // arrives.
        emptyView.setVisibility(View.GONE);
        params.put("page_no", "" + pageNo2);
        params.put("page_size", String.valueOf(20));
        new DefaultTask.Builder(getActivity())
                .setPath(getApiPath())
                .setParams(params)
                .setCallback(new BaseTaskCallback<JsonObject>() {

                    @Override
                    public void onStart(RequestApi request) {
                        super.onStart(request);

                    }

                    @Override
                    public void onRequestError() {
                        super.onRequestError();
                        finishRefreshing();
                    }

                    @Override
                    public void onServerError(ErrorResponse errorResponse) {
                        super.onServerError(errorResponse);
                        finishRefreshing();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends only the pull-to-refresh. The load-more footer is finished in
                        // onSuccess or finishRefreshing.
                        refreshLayout2.finishRefresh();

                    }

                    @Override
                    public void onSuccess(JsonObject response, int id) {
                        // A body without a "response" object leaves the list and page number
                        // unchanged.
                        if (response.has("response")) {
                            final JsonArray arr = response.getAsJsonObject("response").getAsJsonArray("items");
                            final int totalNum = response.getAsJsonObject("response").get("total_results").getAsInt();
                            final List<GoodsListEntity> newList = JsonUtils.toList(arr, GoodsListEntity.class);
                            // Join records are parsed before the adapter is notified, so the new
                            // rows are drawn with their join state.
                            parseJoinRewards(response);
                            // Page 1 comes from a refresh, keyword, tag or first load, so it
                            // replaces the rows instead of appending.
                            if (pageNo2 == 1) {
                                goodsList.clear();
                            }
                            goodsList.addAll(newList);
                            // With total 45: page 1 gives 45 >= 20, so the next page is 2; page 2
                            // gives 45 >= 40, so it is 3; page 3 gives 45 >= 60, which is false,
                            // so no more pages. With total exactly 40, page 2 still sets hasMore
                            // and one more page is requested.
                            hasMore = totalNum >= (pageNo2 * 20);
                            if (hasMore) {
                                pageNo2++;
                            }
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                            // The third argument marks the footer as having no more data once
                            // hasMore is false.
                            refreshLayout2.finishLoadMore(0, true, !hasMore);
                            // Each new page unchecks select-all, even when every new row is
                            // already selected.
                            selectAllCheckBox.setChecked(false);
                        }
                    }


                })
                .post();
    }

    /**
     * Redraws the list and the button label once the view exists. Before onCreateView it does
     * nothing.
     */
    public void showTagPopup() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateSelectedButton();
        }
    }

    /**
     * Clears the keyword and reloads from page 1, keeping the current tag.
     */
    public void loadTagPage() {
        keyword = "";
        setPage(1);
        loadGoods();
    }

    /**
     * Handles the select-all bar and the bottom button; super.onClick handles the views of the
     * parent class.
     */
    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        super.onClick(v);
        if (v == selectAllView) {
            // A checked box means the user is deselecting, so only the loaded rows' goods leave
            // the selection. Otherwise every loaded, unjoined, unselected row is added up to the
            // limit.
            if (selectAllCheckBox.isChecked()) {
                deselectMissingGoods();
                selectAllCheckBox.setChecked(false);
            } else {
                selectGoods(goodsList, joinRewards);
                //全选后达到上限则不勾选全选框
                boolean shouldCheck = !(marketingType == 3 && selectedGoods.size() >= 50);
                selectAllCheckBox.setChecked(shouldCheck);
            }
            updateSelectedButton();
        } else if (v == selectedButton) {
            if (marketingType == 3) {
                // Type 3 lets exactly 50 through and blocks 51 or more. Other types block above
                // 1000, so at most 1000 reach the next screen.
                if (selectedGoods.size() > 50) {
                    DialogUtils.showMessageDialog(getContext(), getString(R.string.item_sdk_gallery_add_goods_limit, 50), R.string.item_sdk_know, false);
                } else {
                    // intent to delete view
                    Intent intent = new Intent(getContext(), GoodsMultipleDeleteActivity.class);
                    intent.putParcelableArrayListExtra("list_of_selected_goods", getSimplifiedSelected());
                    // REORDER_TO_FRONT brings an existing instance of the delete screen forward
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // The request goes through the activity, so the result comes back to the
                    // activity's onActivityResult.
                    getActivity().startActivityForResult(intent, REQUEST_CODE_SELECTED_GOODS);
                }
            } else {
                if (selectedGoods.size() > NORMAL_CASE_MAX_SELECTED) {
                    ToastUtils.showShort(getActivity(), getString(R.string.item_sdk_coupon_applies_to_no_more_than_1000_goods));
                    return;
                }
                // intent to delete view
                Intent intent = new Intent(getContext(), GoodsMultipleDeleteActivity.class);
                intent.putParcelableArrayListExtra("list_of_selected_goods", getSimplifiedSelected());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Locked ids travel as a JSON array of numIids, for example [12,34], only when
                // locking is on.
                if (disableChosen) {
                    intent.putExtra("DISABLE_GOODS_SET", new Gson().toJson(disabledIds));
                }
                getActivity().startActivityForResult(intent, REQUEST_CODE_SELECTED_GOODS);
            }
        }
    }

    /**
     * The order of reads matters. The marketing type sets the limit first, but preselected goods
     * are added without a limit check, so type 3 can start above 50. Locked ids can only come from
     * goods already added from GOODS_SELECTED_LIST.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        if (args == null || args.isEmpty()) {
            return;
        }

        if (args.containsKey("TYPE_MARKETING")) {
            // Only type 3 gets a limit (50); every other type keeps -1, meaning no limit while
            // selecting.
            marketingType = args.getInt("TYPE_MARKETING", 0);
            if (marketingType == 3) {
                selectionLimit = 50;
            }
        }

        if (args.containsKey("GOODS_SELECTED_LIST")) {
            final String string = args.getString("GOODS_SELECTED_LIST");
            // The goods are added through addSelectedGoods so that tagged goods are also indexed
            // in tagGoodsMap.
            for (GoodsListEntity entity : JsonUtils.parseList(string, GoodsListEntity.class)) {
                addSelectedGoods(entity);
            }
        }

        if (args.containsKey("GOODS_LIST_ACTIVITY_ID")) {
            activityId = args.getLong("GOODS_LIST_ACTIVITY_ID");
        }

        if (args.containsKey("SHOULE_CHOOSEN_GODS_DISABLE")) {
            disableChosen = args.getBoolean("SHOULE_CHOOSEN_GODS_DISABLE", false);
            if (disableChosen) {
                for (GoodsListEntity entity : selectedGoods) {
                    disabledIds.add(entity.numIid);
                }
            }
        }

        if (args.containsKey("goods_init_selected_list")) { // 需要指定默认选中的商品
            // The list is handed to the adapter in onCreateView and is not added to selectedGoods.
            initialSelected = args.getParcelableArrayList("goods_init_selected_list");
        }

        if (args.containsKey("goods_rangetype")) {
            rangeType = args.getString("goods_rangetype");
        }

    }

    /**
     * Wiring must come before the first load: loadGoods returns early without emptyView, and its
     * success path uses the adapter and the select-all box.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.item_sdk_fragment_goods_multiple_choose, container, false);
        refreshLayout2 = (YzRefreshLayout) view.findViewById(R.id.goods_list_container);
        refreshLayout2.setOnRefreshListener(this);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_list_background);
        listView = (DropDownListView) view.findViewById(R.id.goods_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                // A row whose checkbox carries a tag cannot be chosen and only shows a dialog.
                // Rows without a tag toggle the goods and refresh the count.
                if (ViewHolderUtils.getCachedView(view, R.id.goods_list_item_checkbox).getTag() == null) {
                    toggleGoods(goodsList.get(position), goodsList, joinRewards);
                    updateSelectedButton();
                } else {
                    DialogUtils.showMessageDialogRes(getActivity(), R.string.item_sdk_app_marketing_join_good_cannot_choose, R.string.item_sdk_know, false);
                }
            }
        });

        final FrameLayout bottomContainer = (FrameLayout) view.findViewById(R.id.goods_list_bottom_container);
        bottomContainer.setVisibility(View.VISIBLE);
        // The bottom bar is inflated from the host activity held by the parent and then added to
        // the bottom container.
        final View bottomView = hostActivity.getLayoutInflater()
                .inflate(R.layout.item_sdk_fragment_multiple_choose_goods_list_bottom_view, null);

        this.selectedButton = (TextView) bottomView.findViewById(R.id.goods_multiple_choose_button);
        this.selectAllView = bottomView.findViewById(R.id.goods_multiple_choose_all_view);
        this.selectAllCheckBox = (CheckBox) bottomView.findViewById(R.id.goods_multiple_choose_all_checkbox);
        selectAllView.setOnClickListener(this);
        selectedButton.setOnClickListener(this);
        updateSelectedButton();
        bottomContainer.addView(bottomView);

        // Reset on each view creation. parseJoinRewards appends to it and never clears it, so
        // rewards build up over refreshes.
        joinRewards = new ArrayList<>();
        adapter = new GoodsMultipleChooseAdapter(getActivity());
        adapter.addSelectedGoods(initialSelected);
        adapter.setFilterType(rangeType);
        adapter.setGoodsList(goodsList);
        adapter.setSelectedGoods(selectedGoods);
        listView.setAdapter(adapter);
        loadGoods();


        // Load-more reuses pageNo2, which the last successful page already advanced.
        refreshLayout2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadGoods();
            }
        });


        return view;
    }


    /**
     * A pull-to-refresh restarts at page 1, which clears the rows when the response arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        setPage(1);
        loadGoods();
    }

    /**
     * A new search term restarts paging from 1. q is sent only when the term is non-empty.
     */
    public void setKeyword(String s) {
        keyword = s;
        setPage(1);
        loadGoods();
    }

    /**
     * Files a selected goods under the id of each of its tags, and always under "-1". A tag whose
     * type matches the "new" tag string is filed under the tag selected at that moment. Example:
     * tags 7 and 9 put it in the lists for "7", "9" and "-1". Lists are matched by numIid, so a
     * goods is never listed twice under one key.
     */
    private void indexByTag(GoodsListEntity entity) {
        for (GoodsTagEntity t : entity.itemTags) {
            final String tid;
            if (getString(R.string.item_sdk_goods_tag_tag_new).equals(t.type)) {
                tid = selectedTagId;
            } else {
                tid = t.id + "";
            }
            if (tagGoodsMap.containsKey(tid)) {
                List<GoodsListEntity> list = tagGoodsMap.get(tid);
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (!containsGoods(list, entity)) {
                    list.add(entity);
                }
            } else {
                final List<GoodsListEntity> goodsList = new ArrayList<>();
                goodsList.add(entity);
                tagGoodsMap.put(tid, goodsList);
            }
        }
        if (tagGoodsMap.containsKey("-1")) {

            List<GoodsListEntity> list = tagGoodsMap.get("-1");
            if (list == null) {
                list = new ArrayList<>();
            }
            if (!containsGoods(list, entity)) {
                list.add(entity);
            }
        } else {
            final List<GoodsListEntity> goodsList = new ArrayList<>();
            goodsList.add(entity);
            tagGoodsMap.put("-1", goodsList);
        }

    }

    /**
     * Removes the first selected entry with the same numIid. Stopping right after the remove
     * avoids the for-each error that would follow a structural change. Tag entries are cleared
     * using the tags of the passed entity.
     */
    private void removeSelectedGoods(GoodsListEntity entity) {
        for (GoodsListEntity goods : selectedGoods) {
            if (goods.numIid == entity.numIid) {
                selectedGoods.remove(goods);
                if (ListUtils.isNotEmpty(entity.itemTags)) {
                    removeFromTagMap(entity);
                }
                break;
            }
        }
    }

    /**
     * Mirrors indexByTag with the same key rules, removing one entry per matching key and then the
     * one under "-1".
     */
    private void removeFromTagMap(GoodsListEntity entity) {
        for (GoodsTagEntity t : entity.itemTags) {
            final String tid;
            if (getString(R.string.item_sdk_goods_tag_tag_new).equals(t.type)) {
                // Here the "new" tag is removed from the selected tag's list, where indexByTag
                // filed it.
                tid = selectedTagId;
            } else {
                tid = t.id + "";
            }
            if (tagGoodsMap.containsKey(tid)) {
                List<GoodsListEntity> list = tagGoodsMap.get(tid);
                if (list != null && containsGoods(list, entity)) {
                    for (GoodsListEntity goods : list) {
                        if (goods.numIid == entity.numIid) {
                            list.remove(goods);
                            break;
                        }
                    }
                }
            }
        }
        if (tagGoodsMap.containsKey("-1")) {

            List<GoodsListEntity> list = tagGoodsMap.get("-1");
            if (list != null && containsGoods(list, entity)) {
                for (GoodsListEntity goods : list) {
                    if (goods.numIid == entity.numIid) {
                        list.remove(goods);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets paging for a fresh first page. listView and the adapter are set together in
     * onCreateView, so the non-null check also guards the adapter.
     */
    private void setPage(int page) {
        pageNo2 = page;
        hasMore = true;
        if (listView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called when the parent reports a new tag. It needs the view, since it touches the select-all
     * box.
     */
    @Override
    void onTagSelected(GoodsTagEntity entity) {
        setPage(1);
        loadGoods();
        selectAllCheckBox.setChecked(false);
    }

    /**
     * Neither duplicates nor the limit are checked here; callers check both first.
     */
    private void addSelectedGoods(GoodsListEntity entity) {
        selectedGoods.add(entity);
        if (ListUtils.isNotEmpty(entity.itemTags)) {
            indexByTag(entity);
        }
    }

    /**
     * A linear scan matching on numIid, not on object identity.
     */
    private boolean containsGoods(List<GoodsListEntity> list, GoodsListEntity entity) {
        for (GoodsListEntity g : list) {
            if (g.numIid == entity.numIid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds every row of fromList that is not joined (code 2) and not already selected, stopping
     * with a toast at the limit. Example: limit 50, 48 selected and 20 new rows gives 2 added,
     * then the toast and a stop.
     */
    private void selectGoods(List<GoodsListEntity> fromList, List<GoodsJoinRewardEntity> joinRewards) {
        final Set<Long> selectedIds = new HashSet<>();
        for (GoodsListEntity entity : selectedGoods) {
            selectedIds.add(entity.numIid);
        }

        for (GoodsListEntity entity : fromList) {

            // Aready joined
            if (2 == GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, entity.numIid)) {
                continue;
            }

            // filter
            if (selectedIds.contains(entity.numIid)) {
                continue;
            }

            // The live selection size is checked before each add, so the limit is never passed
            // here.
            if (selectionLimit != -1 && selectedGoods.size() >= selectionLimit) {
                ToastUtils.showShort(getActivity(), String.format(
                        getActivity().getString(R.string.item_sdk_gallery_add_goods_limit),
                        selectionLimit
                ));
                break;
            }
            addSelectedGoods(entity);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks the box only when there is at least one unjoined row and all of them are selected.
     * Example: 3 rows with one joined and the other two selected gives checked; all rows joined
     * gives validCount 0 and unchecked.
     */
    private void updateSelectAllState(List<GoodsListEntity> fromList, List<GoodsJoinRewardEntity> joinRewards) {
        final Set<Long> selectedIds = new HashSet<>();
        for (GoodsListEntity entity : selectedGoods) {
            selectedIds.add(entity.numIid);
        }

        int validCount = 0;
        for (GoodsListEntity entity : fromList) {

            // Aready joined
            if (2 == GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, entity.numIid)) {
                continue;
            }
            validCount++;
        }

        boolean isAllChecked = validCount > 0;
        for (GoodsListEntity entity : fromList) {
            if (2 == GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, entity.numIid)) {
                continue;
            }

            if (!selectedIds.contains(entity.numIid)) {
                isAllChecked = false;
                break;
            }
        }

        selectAllCheckBox.setChecked(isAllChecked);
    }

    /**
     * A selected goods is removed unless it is locked, in which case a toast is shown. An
     * unselected goods is added unless the limit is reached. The select-all box is then recomputed
     * for fromList.
     */
    private void toggleGoods(GoodsListEntity entity, List<GoodsListEntity> fromList, List<GoodsJoinRewardEntity> joinRewards) {
        final Set<Long> selectedIds = new HashSet<>();
        for (GoodsListEntity e : selectedGoods) {
            selectedIds.add(e.numIid);
        }

        if (selectedIds.contains(entity.numIid)) {
            if (disableChosen && disabledIds != null && disabledIds.contains(entity.numIid)) {
                ToastUtil.showToast(getActivity(), "不能删除已选择的商品");
            } else {
                removeSelectedGoods(entity);
            }
        } else { //需要做一次判断，超过上限就不可以再选中
            // The snapshot size equals the selection size here, so with limit 50 the 51st pick is
            // refused.
            if (selectionLimit != -1 && selectedIds.size() >= selectionLimit) {
                ToastUtils.showShort(getActivity(), getString(R.string.item_sdk_gallery_add_goods_limit, selectionLimit));
            } else {
                addSelectedGoods(entity);
            }
        }

        adapter.notifyDataSetChanged();
        updateSelectAllState(fromList, joinRewards);
    }

    /**
     * Appends the page's "joins" records to the running list and gives that list to the adapter.
     * Records are never removed here, so page 1 of a refresh keeps the older ones.
     */
    private void parseJoinRewards(JsonObject response) {
        List<GoodsJoinRewardEntity> newRewards = JsonUtils.toList(
                response.getAsJsonObject("response").getAsJsonArray("joins"), GoodsJoinRewardEntity.class);
        if (joinRewards == null) {
            joinRewards = new ArrayList<>();
        }
        ListUtils.addAll(joinRewards, newRewards);
        adapter.setJoinRewards(joinRewards);
    }

}
