/*
 * Lets the user pick several goods from a paged, searchable and tag-filtered list, then returns
 * the picks as JSON to the hosting activity. onCreate reads the starting selection, limits and
 * disabled ids from the arguments; onCreateView builds the list and bottom bar and starts
 * loadGoods. loadGoods appends pages of 20 to goodsList, and taps or select-all change
 * selectedList through addSelected and removeSelected. Those two also keep tagGoodsMap, a per-tag
 * index of the selection, in step with it. The adapter is given goodsList and selectedList once
 * and is notified after each change, so every mutation must go through these shared lists.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.GoodsMultipleChooseAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsJoinRewardEntity;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.goods.entity.SimpleGoodsModel;
import com.dornevik.kdt.core.utils.CollectionUtil;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.core.utils.ViewHolderUtil;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpError;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc 用于卡券选择商品或者其他地方使用
 */

public class GoodsMultipleChooseNewFragment extends GoodsMultipleChooseHeaderGroupFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout emptyView;
    private DropDownListView listView;
    private TextView confirmButton;
    private CheckBox allCheckBox;
    private View allView;

    private GoodsMultipleChooseAdapter goodsAdapter;
    private List<GoodsListEntity> goodsList;
    private List<GoodsJoinRewardEntity> joinRewards;
    /**
     * Maximum number of selected goods; -1 means no limit. onCreate sets it to 50 only for
     * marketing type 3.
     */
    private int selectLimit = -1;

    //选择的商品
    private ArrayList<GoodsListEntity> selectedList;

    //初始化的选择
    private List<GoodsListEntity> initSelectedList;

    /**
     * Selected goods grouped by tag id as a string, with the "-1" key holding every indexed item;
     * addSelected and removeSelected keep it in step with selectedList.
     */
    private Map<String, List<GoodsListEntity>> tagGoodsMap;
    private boolean hasMore;
    /**
     * Search text sent as the "q" parameter; empty or null sends no search.
     */
    private String keyword;
    private String rangeType;

    private int marketingType;
    private long activityId;

    private boolean shouldDisableChosen;
    /**
     * Ids that the user may not deselect when shouldDisableChosen is set. Items with these ids are
     * also added to selectedList on page load when not already selected.
     */
    private Set<Long> disabledIds = new HashSet<>();

    /**
     * Number of the next page to request, starting at 1; loadGoods increments it only while more
     * results remain.
     */
    private int pageNo3 = 1;

    /**
     * Returns an instance with no arguments, so onCreate leaves every option at its default (no
     * limit, no disabled ids, marketing type 0).
     */
    public static GoodsMultipleChooseNewFragment showTagPopup() {

        return new GoodsMultipleChooseNewFragment();
    }

    /**
     * The lists are created here rather than in onCreateView, because onCreate already calls
     * addSelected for goods passed in the arguments.
     */
    public GoodsMultipleChooseNewFragment() {
        goodsList = new ArrayList<>();
        selectedList = new ArrayList<>();
        tagGoodsMap = new HashMap<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty()) {
            if (arguments.containsKey("TYPE_MARKETING")) {
                marketingType = arguments.getInt("TYPE_MARKETING",
                        0);
                //选择商品限制为50件
                if (marketingType == 3) {
                    selectLimit = 50;
                }
            }

            // This block must run before the disable block below, which copies the ids of exactly
            // these preselected goods into disabledIds. Items added here skip selectLimit, so the
            // selection can start above 50.
            if (arguments.containsKey("GOODS_SELECTED_LIST")) {
                List<GoodsListEntity> list =
                        JsonUtils.jsonToList(arguments.getString("GOODS_SELECTED_LIST"),
                                GoodsListEntity.class);
                for (GoodsListEntity entity : list) {
                    // Goes through addSelected so the preselected goods are also indexed in
                    // tagGoodsMap.
                    addSelected(entity);
                }
            }

            if (arguments.containsKey("GOODS_LIST_ACTIVITY_ID")) {
                activityId =
                        arguments.getLong("GOODS_LIST_ACTIVITY_ID");
            }

            if (arguments.containsKey(
                    "SHOULE_CHOOSEN_GODS_DISABLE")) {
                shouldDisableChosen = arguments.getBoolean(
                        "SHOULE_CHOOSEN_GODS_DISABLE", false);
                if (shouldDisableChosen) {
                    for (GoodsListEntity selectItem : selectedList) {
                        disabledIds.add(selectItem.numIid);
                    }
                }
            }

            // Extra locked ids arrive as a JSON array of longs and are merged into the same set,
            // so they are also added to selectedList when a loaded page contains them.
            if (arguments.containsKey("goods_selected_disable")) {
                String idsJson = arguments.getString("goods_selected_disable");
                if (!TextUtils.isEmpty(idsJson)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<HashSet<Long>>() {
                    }.getType();
                    disabledIds.addAll((HashSet<Long>) gson.fromJson(idsJson, type));
                }
            }

            if (arguments.containsKey("goods_init_selected_list")) {
                initSelectedList = arguments.getParcelableArrayList(
                        "goods_init_selected_list");
            }

            if (arguments.containsKey("goods_rangetype")) {
                rangeType = arguments.getString("goods_rangetype");
            }
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_multiple_choose, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.goods_list_container);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(this);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_list_background);

        listView = (DropDownListView) rootView.findViewById(R.id.goods_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-null tag on the row's checkbox view marks the item as not choosable;
                // tapping it shows an alert instead of changing the selection.
                if (ViewHolderUtil.findView(view, R.id.goods_list_item_checkbox).getTag() == null) {
                    toggleSelection(goodsList.get(position), goodsList, joinRewards);
                    updateConfirmButton();
                } else {
                    DialogUtil.showAlert(getActivity(), R.string.app_marketing_join_good_cannot_choose,
                            R.string.know, false);
                }
            }
        });

        FrameLayout listBottomContainer =
                (FrameLayout) rootView.findViewById(R.id.goods_list_bottom_container);
        listBottomContainer.setVisibility(View.VISIBLE);
        View bottomView = attachActivity.getLayoutInflater()
                .inflate(R.layout.fragment_multiple_choose_goods_list_bottom_view,
                        null);
        confirmButton = (TextView) bottomView.findViewById(R.id.goods_multiple_choose_button);
        confirmButton.setText(R.string.confirm);
        allView = bottomView.findViewById(R.id.goods_multiple_choose_all_view);
        allCheckBox = (CheckBox) bottomView.findViewById(R.id.goods_multiple_choose_all_checkbox);
        allView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Runs before any data loads, so the confirm button starts disabled unless goods were
        // preselected in the arguments.
        updateConfirmButton();
        listBottomContainer.addView(bottomView);

        joinRewards = new ArrayList<>();

        // The adapter receives the shared goodsList and selectedList, which are later mutated in
        // place, so only notifyDataSetChanged is needed after each change.
        goodsAdapter = new GoodsMultipleChooseAdapter(getActivity());
        goodsAdapter.setInitSelectedList(initSelectedList);
        goodsAdapter.setRangeType(rangeType);
        goodsAdapter.setGoodsList(goodsList);
        goodsAdapter.setSelectedList(selectedList);
        listView.setAdapter(goodsAdapter);

        // The first page loads right after the views exist; loadGoods makes no request before
        // emptyView is set.
        loadGoods();
        // Scrolling to the bottom requests the next page, using whatever pageNo3 the previous
        // response left.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });

        return rootView;
    }

    @Override
    public void onRefresh() {
        // Resets to page 1, so the next response clears goodsList before adding its items.
        resetPaging(1);
        loadGoods();
    }

    private void resetPaging(int index) {
        pageNo3 = index;
        hasMore = true;
        // listView can still be null when setKeyword or loadCachedTags runs before onCreateView,
        // so the view is only touched once it exists.
        if (listView != null) {

            // Turns off bottom loading and clears footer text until a response switches them back
            // on, so no further page is requested during the reload.
            listView.setOnBottomStyle(false);
            listView.setAutoLoadOnBottom(false);
            listView.setFooterNoMoreText("");
            listView.setFooterDefaultText("");
            goodsAdapter.notifyDataSetChanged();
        }
    }

    public void loadCachedTags() {
        keyword = "";
        onRefresh();
    }

    /**
     * Builds the request parameters from the current filters. Example: marketing type 2, activity
     * 42, tag "-1" and keyword "shoe" give {current_activity_id: "42", q: "shoe"}; loadGoods then
     * adds page_no and page_size.
     */
    private Map<String, String> loadTags() {
        Map<String, String> options = new HashMap<>();
        if (marketingType == 2) {
            // The activity id is only added for marketing type 2.
            options.put("current_activity_id", activityId + "");
        }

        // "-1" is the all-goods tag, so it sends no tag filter.
        if (!selectedTagId.equals("-1")) {
            options.put("tag_id", "" + selectedTagId);
        }

        if (!StringUtils.isEmpty(keyword)) {
            options.put("q", keyword);
        }
        return options;
    }

    private String getApiMethod() {
        // Marketing type 2 lists goods through the reward-items API, and every other type uses the
        // on-sale items API.
        String method =
                ((marketingType == 2) ? "kdt.ump.reward.items/1.0.0/get"
                        : "kdt.items.onsale/1.0.0/get");
        return method;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == allView) {
            // The box acts as a toggle: checked clears the selection through unselectAll,
            // unchecked selects the loaded goods through selectAllItems.
            if (allCheckBox.isChecked()) {
                unselectAll();
                allCheckBox.setChecked(false);
            } else {
                selectAllItems(goodsList, joinRewards);
                // In type 3 the box stays unchecked once 50 or more goods are selected, because
                // selectAllItems may have stopped at the limit before reaching every item.
                if (marketingType != 3 || selectedList.size() < 50) {
                    allCheckBox.setChecked(true);
                }
            }
            updateConfirmButton();
        } else if (view == confirmButton) {
            //添加商品时才做50件的限制，其他的在商品选择界面校验
            if (marketingType == 3) {
                // selectLimit stops taps at 50, but goods from the arguments and locked goods
                // added by loadGoods bypass that limit, so the count can still be above 50 here.
                if (selectedList.size() > 50) {
                    DialogUtil.showAlert(getContext(), getString(R.string.gallery_add_goods_limit, 50),
                            R.string.know, false);
                } else {
                    Intent intent = new Intent();
                    // The result is the selection simplified to SimpleGoodsModel in selectedList
                    // order and serialized with Gson, returned with result code 163.
                    intent.putExtra("result_selected_ids",
                            new Gson().toJson(getSelectedSimpleGoods()));
                    attachActivity.setResult(163, intent);
                    attachActivity.finish();
                }
            } else {
                // Exactly 1000 passes. Only a count above 1000 is rejected.
                if (selectedList.size() > 1000) {
                    ToastUtil2.show(getActivity(),
                            getString(R.string.coupon_applies_to_no_more_than_1000_goods));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result_selected_ids",
                            new Gson().toJson(getSelectedSimpleGoods()));

                    attachActivity.setResult(163, intent);
                    attachActivity.finish();
                }
            }
        }
    }

    /**
     * Keeps selectedList order; an empty selection gives an empty list.
     */
    private ArrayList<SimpleGoodsModel> getSelectedSimpleGoods() {
        int size = selectedList.size();
        ArrayList<SimpleGoodsModel> simplifyGoodsList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            simplifyGoodsList.add(selectedList.get(i).simplify());
        }
        return simplifyGoodsList;
    }

    /**
     * Deselects only goods that are also in the currently loaded goodsList, leaving locked ids in
     * place when shouldDisableChosen is set. Example: selected A, B and C, loaded A and B, B
     * locked: only A is removed. For a tag other than "-1" with no tagGoodsMap entry, nothing
     * changes.
     */
    private void unselectAll() {
        List<GoodsListEntity> selectList = tagGoodsMap.get(selectedTagId);
        if (selectList != null) {
            if ("-1".equals(selectedTagId)) {
                // Loops over a copy, because removeSelected removes from selectedList and the tag
                // lists, and doing that while iterating the original would throw
                // ConcurrentModificationException.
                for (GoodsListEntity selectItem : new ArrayList<>(selectedList)) {
                    if (goodsList != null) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (goodsList.get(i).numIid == selectItem.numIid) {
                                if (shouldDisableChosen && disabledIds != null
                                        && disabledIds.contains(selectItem.numIid)) {
                                    break;
                                } else {
                                    removeSelected(selectItem);
                                    break;
                                }
                            }
                        }
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            } else {
                // For a specific tag, the candidates come from that tag's bucket in tagGoodsMap
                // instead of the whole selection.
                for (GoodsListEntity selectItem : new ArrayList<>(selectList)) {
                    if (goodsList != null) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (goodsList.get(i).numIid == selectItem.numIid) {
                                if (shouldDisableChosen && disabledIds != null
                                        && disabledIds.contains(selectItem.numIid)) {
                                    break;
                                } else {
                                    removeSelected(selectItem);
                                    break;
                                }
                            }
                        }
                    }
                }
                goodsAdapter.notifyDataSetChanged();
            }
        } else if ("-1".equals(selectedTagId)) {
            for (GoodsListEntity selectItem : new ArrayList<>(selectedList)) {
                if (goodsList != null) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (goodsList.get(i).numIid == selectItem.numIid) {
                            if (shouldDisableChosen && disabledIds != null
                                    && disabledIds.contains(selectItem.numIid)) {
                                break;
                            } else {
                                removeSelected(selectItem);
                                break;
                            }
                        }
                    }
                }
            }
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the first selected item whose numIid matches goods, then drops it from the tag
     * index; nothing changes when it is not selected.
     */
    private void removeSelected(GoodsListEntity goods) {
        for (GoodsListEntity selectItem : selectedList) {
            if (selectItem.numIid == goods.numIid) {
                selectedList.remove(selectItem);
                removeFromTags(goods);
                // The break is needed because removing during the for-each would throw on the next
                // iteration.
                break;
            }
        }
    }

    /**
     * Mirrors addToTags: it must compute the same keys, including selectedTagId for "new" tags at
     * the time of the call, or the item stays in a bucket.
     */
    private void removeFromTags(GoodsListEntity goods) {
        for (GoodsTagEntity tag : goods.itemTags) {
            String tagId = "";
            if (getString(R.string.goods_tag_tag_new).equals(tag.type)) {
                // Tags of the "new" type are removed from selectedTagId, the key addToTags stores
                // them under.
                tagId = selectedTagId;
            } else {
                tagId = tag.id + "";
            }

            if (tagGoodsMap.containsKey(tagId)) {
                List<GoodsListEntity> tagList = tagGoodsMap.get(tagId);
                if (tagList != null && containsItem(tagList, goods)) {
                    for (GoodsListEntity commonItem : tagList) {
                        if (commonItem.numIid == goods.numIid) {
                            tagList.remove(commonItem);
                            break;
                        }
                    }
                }
            }
        }

        // Every indexed item also lives in the "-1" bucket, so it is removed there too.
        if (tagGoodsMap.containsKey("-1")) {
            List<GoodsListEntity> totalTagList = tagGoodsMap.get("-1");
            if (totalTagList != null && containsItem(totalTagList, goods)) {
                for (GoodsListEntity tagGoods : totalTagList) {
                    if (tagGoods.numIid == goods.numIid) {
                        totalTagList.remove(tagGoods);
                        break;
                    }
                }
            }
        }
    }

    @Override
    void onTagChosen(GoodsTagEntity entity) {
        onRefresh();
        allCheckBox.setChecked(false);
    }

    private void updateConfirmButton() {
        // Confirm is enabled only when at least one item is selected.
        confirmButton.setEnabled(selectedList.size() > 0);
    }

    /**
     * Appends without a duplicate check, so callers must first make sure the numIid is not already
     * selected. Goods with no tags are not indexed in tagGoodsMap.
     */
    private void addSelected(GoodsListEntity goods) {
        selectedList.add(goods);
        if (CollectionUtil.isNotEmpty(goods.itemTags)) {
            addToTags(goods);
        }
    }

    private void addToTags(GoodsListEntity goods) {
        for (GoodsTagEntity tag : goods.itemTags) {
            String tagId = "";
            // "new" tags are filed under the currently chosen tag id instead of their own id.
            if (getString(R.string.goods_tag_tag_new).equals(tag.type)) {
                tagId = selectedTagId;
            } else {
                tagId = tag.id + "";
            }
            if (tagGoodsMap.containsKey(tagId)) {
                List<GoodsListEntity> updateList = tagGoodsMap.get(tagId);
                if (updateList == null) {
                    updateList = new ArrayList<>();
                }
                if (!containsItem(updateList, goods)) {
                    updateList.add(goods);
                }
            } else {
                List<GoodsListEntity> newList = new ArrayList<>();
                newList.add(goods);
                tagGoodsMap.put(tagId, newList);
            }
        }

        // Each indexed item is also added once to the "-1" bucket, which unselectAll uses for the
        // all-goods tag.
        if (tagGoodsMap.containsKey("-1")) {
            List<GoodsListEntity> updateList = tagGoodsMap.get("-1");
            if (updateList == null) {
                updateList = new ArrayList<>();
            }
            if (!containsItem(updateList, goods)) {
                updateList.add(goods);
            }
        } else {
            List<GoodsListEntity> newList = new ArrayList<>();
            newList.add(goods);
            tagGoodsMap.put("-1", newList);
        }
    }

    /**
     * Goods match by numIid, not by object identity, because the same goods can arrive as
     * different objects from arguments and from pages.
     */
    private boolean containsItem(List<GoodsListEntity> list, GoodsListEntity goods) {
        for (GoodsListEntity commonItem : list) {
            if (commonItem.numIid == goods.numIid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds every loaded item that is not yet selected, skipping goods for which
     * checkItemJoinReward returns 2, and stops at selectLimit. Example: limit 50 with 48 selected
     * adds two items; on the third it shows the toast once and stops.
     */
    private void selectAllItems(List<GoodsListEntity> goodsList,
            List<GoodsJoinRewardEntity> joinRewards) {
        // Ids are collected into a set first so each membership check is constant time while the
        // loop runs.
        Set<Long> selectItemIds = new HashSet<>();
        for (GoodsListEntity selectItem : selectedList) {
            selectItemIds.add(selectItem.numIid);
        }

        for (GoodsListEntity item : goodsList) {
            int checkResult = GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, item.numIid);
            //已经参加了该营销活动的，不能重复参与
            if (2 == checkResult) {
                continue;
            }
            if (selectItemIds.contains(item.numIid)) {
                continue;
            } else if (selectLimit != -1 && selectedList.size() >= selectLimit) {
                ToastUtil2.show(getActivity(),
                        String.format(getActivity().getString(R.string.gallery_add_goods_limit),
                                selectLimit));
                break;
            }

            addSelected(item);
        }

        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Tapping a selected item deselects it, unless its id is locked while shouldDisableChosen is
     * set; tapping an unselected item selects it unless the limit is reached. The select-all box
     * is then recomputed.
     */
    private void toggleSelection(GoodsListEntity goods, List<GoodsListEntity> goodsList,
            List<GoodsJoinRewardEntity> joinRewards) {
        Set<Long> selectItemIds = new HashSet<>();
        for (GoodsListEntity scGoods : selectedList) {
            selectItemIds.add(scGoods.numIid);
        }
        if (selectItemIds.contains(goods.numIid)) {
            if (shouldDisableChosen && disabledIds != null && disabledIds.contains(goods.numIid)) {
                ToastUtil.show(getActivity(), "不能删除已选择的商品");
            } else {
                removeSelected(goods);
            }
        } else if (selectLimit != -1 && selectItemIds.size() >= selectLimit) {
            ToastUtil2.show(getActivity(),
                    String.format(getActivity().getString(R.string.gallery_add_goods_limit),
                            selectLimit));
        } else {
            addSelected(goods);
        }

        goodsAdapter.notifyDataSetChanged();

        updateAllCheckBox(goodsList, joinRewards);
    }

    /**
     * Checks the box only when at least one loaded item is choosable and every choosable item is
     * selected. Example: three goods, one with result 2 and two selected, give checked; three
     * goods that all return 2 give unchecked.
     */
    private void updateAllCheckBox(List<GoodsListEntity> goodsList,
            List<GoodsJoinRewardEntity> joinRewards) {
        boolean allSelected = false;
        Set<Long> selectItemIds = new HashSet<>();
        for (GoodsListEntity scGoods : selectedList) {
            selectItemIds.add(scGoods.numIid);
        }

        int goodsCanChooseLen = 0;
        for (GoodsListEntity entity : goodsList) {
            int checkResult = GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, entity.numIid);
            //统计可以选择的商品数
            if (2 != checkResult) {
                goodsCanChooseLen += 1;
            }
        }
        if (goodsCanChooseLen > 0) {
            allSelected = true;
        }

        for (GoodsListEntity entity : goodsList) {
            //已经参加了该营销活动的，不能重复参与
            int checkResult = GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, entity.numIid);
            if (2 == checkResult) {
                continue;
            }
            if (!selectItemIds.contains(entity.numIid)) {
                allSelected = false;
                break;
            }
        }
        allCheckBox.setChecked(allSelected);
    }

    /**
     * Changing the keyword always reloads from page 1.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        onRefresh();
    }

    private void loadGoods() {
        Map<String, String> values = loadTags();
        // Before onCreateView emptyView is null and no request is sent, so early calls to
        // setKeyword or onTagChosen only change the filters.
        if (values != null && emptyView != null) {

            emptyView.setVisibility(View.GONE);
            values.put("page_no", pageNo3 + "");
            values.put("page_size",
                    20 + "");

            new HttpRequest.HttpRequestBuilder(getActivity()).setMethod(getApiMethod())
                    .setParams(values)
                    .setCallback(new HttpCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response, int httpId) {
                            if (response.has("response")) {
                                JsonArray itemsJsonObj =
                                        response.getAsJsonObject("response")
                                                .getAsJsonArray("items");
                                int totalItems =
                                        response.getAsJsonObject("response")
                                                .get("total_results")
                                                .getAsInt();

                                List<GoodsListEntity> list =
                                        JsonUtils.jsonArrayToList(itemsJsonObj, GoodsListEntity.class);

                                parseJoinRewards(response);

                                // Page 1 is a fresh load or refresh, so the old items are dropped;
                                // later pages append.
                                if (pageNo3 == 1) {
                                    goodsList.clear();
                                }

                                goodsList.addAll(list);
                                //保持已经选择的商品的勾选：只针对disabledIds去做标记勾选
                                for (GoodsListEntity goods : list) {
                                    if (disabledIds.contains(goods.numIid)
                                            && !containsItem(selectedList, goods)) {
                                        selectedList.add(goods);
                                    }
                                }

                                // More pages remain when the total is at least the number of items
                                // covered so far. Example: 45 results: page 1 gives 45>=20 and
                                // page 2 gives 45>=40, so the next request is page 3; page 3 gives
                                // 45>=60 false and pageNo3 stays at 3.
                                hasMore = totalItems >= pageNo3 * 20
                                        ? true : false;
                                if (hasMore) {
                                    pageNo3++;
                                }
                                listView.setOnBottomStyle(true);
                                listView.setAutoLoadOnBottom(true);
                                goodsAdapter.notifyDataSetChanged();
                                updateEmptyView();

                                listView.setFooterNoMoreText(
                                        getString(R.string.drop_down_list_footer_no_more_text));
                                listView.setFooterDefaultText(
                                        getString(R.string.drop_down_list_footer_default_text));

                                listView.setHasMore(hasMore);
                                listView.onBottomComplete();
                                // Newly loaded items are unselected, so the select-all box is
                                // cleared after every page.
                                allCheckBox.setChecked(false);
                            }
                        }

                        @Override
                        public void onStart(MetroplexError error) {
                            super.onStart(error);
                            // Only page-1 loads show the pull-to-refresh spinner; later pages rely
                            // on the list footer.
                            if (pageNo3 == 1) {
                                refreshLayout.setRefreshing(true);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            // On error or failure, bottom loading is switched off, so the bottom
                            // listener stops requesting pages until a refresh re-enables it.
                            stopLoading();
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            stopLoading();
                        }
                    })
                    .execute();
        }
    }

    private void stopLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        listView.onBottomComplete();
        listView.setOnBottomStyle(false);
        listView.setAutoLoadOnBottom(false);
    }

    /**
     * Appends the "joins" of each response to joinRewards and passes the list to the adapter.
     * Entries build up across pages and refreshes, because the list is only recreated in
     * onCreateView.
     */
    private void parseJoinRewards(JsonObject response) {
        JsonArray joinRewardArray =
                response.getAsJsonObject("response").getAsJsonArray("joins");
        List<GoodsJoinRewardEntity> tempList =
                JsonUtils.jsonArrayToList(joinRewardArray, GoodsJoinRewardEntity.class);
        if (joinRewards == null) {
            joinRewards = new ArrayList<>();
        }
        CollectionUtil.addAll(joinRewards, tempList);
        goodsAdapter.setJoinRewards(joinRewards);
    }

    private void updateEmptyView() {
        // Shows the empty view only when no goods are loaded at all.
        emptyView.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
