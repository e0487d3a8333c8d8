/*
 * Lets the user pick several goods from a paged list filtered by tag and keyword, then hands the
 * choice to GoodsMultipleDeleteActivity. onCreate copies the arguments into fields: marketing
 * type, preselected goods, activity id, locked goods and range type. onCreateView wires the list,
 * the adapter and the bottom bar, then loadGoods fetches 20 items per page into goodsList.
 * Selection state lives in selectedGoods, which is given to the adapter, and in goodsByTag, an
 * index by tag key that addSelected and removeSelected keep in step. Refresh, search and tag
 * changes all reset paging to page 1 and reload; page 1 replaces the list and later pages append
 * to it.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.GoodsMultipleChooseAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsJoinRewardEntity;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.goods.entity.SimpleGoodsModel;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.CollectionUtil;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.core.utils.ViewHolderUtil;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.dornevik.kdt.medium.http.HttpError;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商品多选fragment
 */
public class GoodsMultipleChooseFragment extends GoodsMultipleChooseHeaderGroupFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * -1 means no limit. onCreate sets 50 only for marketing type 3, and toggleGoods and selectAll
     * check it before adding.
     */
    private int maxCount = -1;//多选商品的数量上限，若不设置则为-1.

    /*不允许选择已经选过的商品_Start*/

    private Set<Long> disabledIds = new HashSet<>(); //不能取消选择的商品的id
    /**
     * When true, ids in disabledIds (taken from the preselected goods in onCreate) can't be
     * deselected by toggleGoods or deselectCurrentTag, and the set is passed on to the next
     * screen.
     */
    private boolean chosenDisabled;

    /* 不允许选择已经选过的商品_End */

    private long activityId;//活动ID

    // 标志营销工具的类型
    private int marketingType;
    /**
     * The adapter receives this same list object in onCreateView, so it is cleared and appended in
     * place and never reassigned.
     */
    private List<GoodsListEntity> goodsList = new ArrayList<>();//商品列表
    //缓存用户当前选择的商品
    private ArrayList<GoodsListEntity> selectedGoods = new ArrayList<>();

    //根据标签索引商品
    private Map<String, List<GoodsListEntity>> goodsByTag = new HashMap<>();
    /**
     * Reward-join records gathered from every loaded page; goods for which checkItemJoinReward
     * returns 2 are skipped by selectAll and by the all-checkbox count.
     */
    private List<GoodsJoinRewardEntity> joinRewards;
    /**
     * Next page to request, starting at 1; loadGoods advances it only while hasMore is true.
     */
    private int pageNo2 = 1;
    private boolean hasMore;

    private String keyword;//搜索关键字
    private LinearLayout emptyView;//空背景
    private DropDownListView listView;//商品列表
    private GoodsMultipleChooseAdapter adapter;
    private TextView chooseButton;
    private View allView;
    private CheckBox allCheckBox;

    private String rangeType;

    private SwipeRefreshLayout refreshLayout;//下拉刷新

    /**
     * Passed to the adapter as it is; stays null when the argument is absent.
     */
    private List<GoodsListEntity> initSelectedList;//初始化已选商品数据列表


    /**
     * 创建商品选择Fragment
     */
    public static GoodsMultipleChooseFragment showTagPopup() {
        // The fragment is created with no arguments; onCreate reads only what is set with
        // setArguments before it is attached.
        GoodsMultipleChooseFragment fragment = new GoodsMultipleChooseFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments every field keeps its default: no cap, nothing preselected, nothing
        // locked.
        if (bundle != null && !bundle.isEmpty()) {

            if (bundle.containsKey("TYPE_MARKETING")) {
                marketingType = bundle.getInt("TYPE_MARKETING", 0);
                // Only marketing type 3 gets a cap of 50; the other types keep maxCount at -1,
                // though the choose button still refuses more than 1000.
                if (marketingType == 3) {
                    maxCount = 50;
                }
            }

            if (bundle.containsKey("GOODS_SELECTED_LIST")) {
                String selectedList = bundle.getString("GOODS_SELECTED_LIST");
                // Preselected goods arrive as a JSON array string; each goes through addSelected
                // so it is also filed by its tags.
                List<GoodsListEntity> orderArray = JsonUtils.parseList(selectedList, GoodsListEntity.class);
                for (GoodsListEntity order : orderArray) {
                    addSelected(order);
                }
            }

            //添加活动ID
            if (bundle.containsKey("GOODS_LIST_ACTIVITY_ID")) {
                activityId = bundle.getLong("GOODS_LIST_ACTIVITY_ID");
            }

            /*获取不能多选的ids列表_Start*/
            if (bundle.containsKey("SHOULE_CHOOSEN_GODS_DISABLE")) {
                // This block must run after GOODS_SELECTED_LIST is read, because the locked ids
                // are copied from selectedGoods; with the order swapped nothing would be locked.
                chosenDisabled = bundle.getBoolean("SHOULE_CHOOSEN_GODS_DISABLE", false);
                if (chosenDisabled) {
                    for (GoodsListEntity item : selectedGoods) {
                        disabledIds.add(item.numIid);
                    }
                }
            }
            /*获取不能多选的ids列表_End*/

            if (bundle.containsKey("goods_init_selected_list")) {
                //已选商品初始化
                initSelectedList = bundle.getParcelableArrayList("goods_init_selected_list");
            }

            if (bundle.containsKey("goods_rangetype")) {
                rangeType = bundle.getString("goods_rangetype");
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_goods_multiple_choose, container, false);
        //Refresh and Drop down list
        refreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.goods_list_container);
        refreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        refreshLayout.setOnRefreshListener(this);
        emptyView = (LinearLayout) rootview.findViewById(R.id.empty_list_background);

        listView = (DropDownListView) rootview.findViewById(R.id.goods_list);
        // A row whose checkbox view carries a non-null tag is not selectable: the tap shows a
        // dialog instead of toggling.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                View checkBox = ViewHolderUtil.get(view, R.id.goods_list_item_checkbox);
                if (checkBox.getTag() == null) {
                    // Position i indexes goodsList, the list that backs the adapter; the count on
                    // the button is refreshed after every toggle.
                    toggleGoods(goodsList.get(i), goodsList, joinRewards);
                    updateSelectedCount();
                } else {
                    DialogUtil.showDialog(getActivity(), R.string.app_marketing_join_good_cannot_choose, R.string.know, false);
                }

            }
        });
        // 添加底部Button
        FrameLayout container2 = (FrameLayout) rootview.findViewById(R.id.goods_list_bottom_container);
        container2.setVisibility(View.VISIBLE);
        // The bottom bar is inflated without a parent and then added to container2; its two
        // clickable views are routed to this fragment's onClick.
        View bottomView = attachActivity.getLayoutInflater().inflate(R.layout.fragment_multiple_choose_goods_list_bottom_view, null);
        chooseButton = (TextView) bottomView.findViewById(R.id.goods_multiple_choose_button);
        allView = bottomView.findViewById(R.id.goods_multiple_choose_all_view);
        allCheckBox = (CheckBox) bottomView.findViewById(R.id.goods_multiple_choose_all_checkbox);
        allView.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        // Runs here, after chooseButton is assigned, so the button already shows the count of
        // goods preselected in onCreate.
        updateSelectedCount();

        container2.addView(bottomView);

        // Reset each time the view is created, so reward data from an earlier view is dropped.
        joinRewards = new ArrayList<>();

        adapter = new GoodsMultipleChooseAdapter(getActivity());

        //添加初始已选商品的列表
        adapter.setInitSelectedList(initSelectedList);
        //添加rangeType
        adapter.setRangeType(rangeType);
        // This fragment only mutates these same list objects and then calls notifyDataSetChanged;
        // it never hands the adapter new lists.
        adapter.setGoodsList(goodsList);
        adapter.setSelectedGoods(selectedGoods);

        listView.setAdapter(adapter);

        // First load requests pageNo2, which is 1 on a fresh fragment.
        loadGoods();

        // Reaching the bottom of the list requests pageNo2, which loadGoods already advanced to
        // the next page.
        listView.setOnBottomListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View view) {
                VdsAgent.onClick(this, view);
                loadGoods();
            }
        });
        return rootview;
    }

    @Override
    public void onRefresh() {
        // Paging is reset first so the request asks for page 1, which makes onResponse clear
        // goodsList before adding.
        resetPaging(1);
        loadGoods();
    }

    /**
     * Sets the page and assumes more data, turns off bottom auto-load and blanks the footer texts
     * until loadGoods' response turns them back on. Before onCreateView listView is null, and only
     * the two paging fields change.
     */
    private void resetPaging(int newPage) {
        pageNo2 = newPage;
        hasMore = true;
        if (listView != null) {
            listView.setOnBottomStyle(false);
            listView.setAutoLoadOnBottom(false);
            listView.setFooterNoMoreText("");
            listView.setFooterDefaultText("");
            adapter.notifyDataSetChanged();
        }
    }

    public void loadCachedTags() {
        // Clears the search keyword and reloads page 1 under the current tag.
        keyword = "";
        onRefresh();
    }

    //建立请求用的参数
    private Map<String, String> buildRequestParams() {
        // Activity id is sent only for type 2, tag_id only when a tag other than "-1" (all tags)
        // is chosen, and q only for a non-empty keyword. loadGoods adds the paging keys. Never
        // returns null.
        Map<String, String> request = new HashMap<>();
        if (marketingType == 2) {
            request.put("current_activity_id", activityId + "");
        }

        if (!selectedTagId.equals("-1")) {
            request.put("tag_id", selectedTagId + "");
        }

        if (!StringUtils.isEmpty(keyword)) {
            request.put("q", keyword);
        }

        return request;
    }

    //    获取商品列表请求的apiName
    private String getApiName() {
        String apiName;
        // Type 2 lists reward goods tied to current_activity_id; every other type lists goods on
        // sale.
        if (marketingType == 2) {
            apiName = "kdt.ump.reward.items/1.0.0/get";
        } else {
            apiName = "kdt.items.onsale/1.0.0/get";
        }
        return apiName;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The parent's handler runs first for its own views; the checks below react only to the
        // two bottom-bar views.
        super.onClick(v);

        // If the box is checked, goods of the current tag on the loaded pages are deselected;
        // otherwise everything loaded is selected. For type 3 the box checks only if the selection
        // stayed under maxCount: with 45 selected and 10 new goods loaded, selectAll adds 5 to
        // reach 50 and shows a toast, and 50 < 50 is false, so the box stays unchecked.
        if (v == allView) {
            if (allCheckBox.isChecked()) {
                deselectCurrentTag();
                allCheckBox.setChecked(false);
            } else {
                selectAll(goodsList, joinRewards);
                if (marketingType != 3) {
                    allCheckBox.setChecked(true);
                } else {
                    if (selectedGoods.size() < maxCount) {
                        allCheckBox.setChecked(true);
                    }
                }
            }

            updateSelectedCount();

        } else if (v == chooseButton) {
            // Type 3 refuses more than maxCount. Every other type refuses more than 1000.
            if (marketingType == 3) {
                if (selectedGoods.size() > maxCount) {
                    DialogUtil.showDialog(getContext(), getString(R.string.gallery_add_goods_limit, maxCount), R.string.know, false);
                } else {
                    // Only simplified models are sent. REORDER_TO_FRONT brings an existing
                    // instance forward, and request code 1 comes back to the hosting activity,
                    // because the activity starts it.
                    Intent intent = new Intent(getContext(), GoodsMultipleDeleteActivity.class);
                    intent.putParcelableArrayListExtra("list_of_selected_goods", getSimplifiedSelected());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivityForResult(intent, 1);
                }
            } else {
                if (selectedGoods.size() > 1000) {
                    ToastUtil2.show(getActivity(), getString(R.string.coupon_applies_to_no_more_than_1000_goods));
                } else {
                    Intent intent = new Intent(getContext(), GoodsMultipleDeleteActivity.class);
                    intent.putParcelableArrayListExtra("list_of_selected_goods", getSimplifiedSelected());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    //添加disabledIds
                    if (chosenDisabled) {//如果传过来disabledIds代表不能选不然为自由选择.
                        // Locked ids go as a JSON array of numIids under DISABLE_GOODS_SET; only
                        // this non-type-3 path sends them.
                        intent.putExtra("DISABLE_GOODS_SET", new Gson().toJson(disabledIds));
                    }

                    getActivity().startActivityForResult(intent, 1);
                }
            }

        }
    }

    /**
     * Converts the selection to SimpleGoodsModel in selection order, pre-sized to the selection
     * count.
     */
    private ArrayList<SimpleGoodsModel> getSimplifiedSelected() {
        int count = selectedGoods.size();
        ArrayList<SimpleGoodsModel> simplifiedSelected = new ArrayList<>(count);
        for (int i = 0; i < count; ++i) {
            simplifiedSelected.add(selectedGoods.get(i).simplify());
        }
        return simplifiedSelected;
    }

    /**
     * Deselects only goods that are also in goodsList (the loaded pages) and not locked. With "-1"
     * it walks selectedGoods; with a specific tag it walks that tag's index list, and does nothing
     * if the tag has no entry.
     */
    private void deselectCurrentTag() {
        List<GoodsListEntity> goods = goodsByTag.get(selectedTagId);
        if (goods != null) {
            //让所有标签失效时只让当前页面的商品失效
            if ("-1".equals(selectedTagId)) {
                // Iterates a copy because removeSelected removes from selectedGoods during the
                // loop.
                for (GoodsListEntity temp : new ArrayList<>(selectedGoods)) {
                    if (goodsList != null) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (goodsList.get(i).numIid == temp.numIid) {
                                if (chosenDisabled) {//判断是否该item能被多选
                                    if (disabledIds != null && disabledIds.contains(temp.numIid)) {
                                        // Leaves the inner loop with the locked goods still
                                        // selected; the outer loop moves on to the next one.
                                        break;//不让删除
                                    }
                                    removeSelected(temp);
                                } else {
                                    removeSelected(temp);
                                }
                                // Each selected goods matches at most one list row, so the scan
                                // stops at the first numIid match.
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else {

                // Copy again, since removeFromTagIndex removes from this very index list.
                for (GoodsListEntity temp : new ArrayList<>(goods)) {
                    if (goodsList != null) {
                        for (int i = 0; i < goodsList.size(); i++) {
                            if (goodsList.get(i).numIid == temp.numIid) {
                                if (chosenDisabled) {//判断是否该item能被多选
                                    if (disabledIds != null && disabledIds.contains(temp.numIid)) {
                                        break;
                                    }
                                    removeSelected(temp);
                                } else {
                                    removeSelected(temp);
                                }
                                break;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();

            }
        } else if ("-1".equals(selectedTagId)) {
            for (GoodsListEntity temp : new ArrayList<>(selectedGoods)) {
                if (goodsList != null) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (goodsList.get(i).numIid == temp.numIid) {
                            if (chosenDisabled) {
                                if (disabledIds != null && disabledIds.contains(temp.numIid)) {
                                    break;
                                }
                                removeSelected(temp);
                            } else {
                                removeSelected(temp);
                            }
                            break;
                        }

                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches by numIid rather than by object, removes the first match and then unfiles it from
     * the tag index. Breaking right after remove keeps the for-each from touching the changed
     * list. Nothing happens if the goods isn't selected.
     */
    private void removeSelected(GoodsListEntity item) {
        for (GoodsListEntity order2 : selectedGoods) {
            if (order2.numIid == item.numIid) {
                selectedGoods.remove(order2);
                removeFromTagIndex(item);
                break;
            }
        }
    }

    /**
     * Undoes indexByTag: removes the item from each of its tag keys and from the "-1" bucket,
     * using the same key rules.
     */
    private void removeFromTagIndex(GoodsListEntity item) {
        for (GoodsTagEntity tag : item.itemTags) {
            String tagKey;
            if (getString(R.string.goods_tag_tag_new).equals(tag.type)) {
                // On removal, items with the "new" tag type are looked up under the selected tag,
                // as indexByTag files them.
                tagKey = selectedTagId;
            } else {
                tagKey = "" + tag.id;
            }
            if (goodsByTag.containsKey(tagKey)) {
                List<GoodsListEntity> goods = goodsByTag.get(tagKey);
                if (goods != null && containsGoods(goods, item)) {
                    for (GoodsListEntity temp : goods) {
                        if (temp.numIid == item.numIid) {
                            // Break right after removing so the for-each over goods doesn't
                            // continue on the modified list.
                            goods.remove(temp);
                            break;
                        }
                    }
                }
            }
        }
        //-1代表全部标签
        if (goodsByTag.containsKey("-1")) {
            // The "-1" bucket holds every indexed selected goods whatever its tags.
            List<GoodsListEntity> goods = goodsByTag.get("-1");
            if (goods != null && containsGoods(goods, item)) {
                for (GoodsListEntity temp : goods) {
                    if (temp.numIid == item.numIid) {
                        goods.remove(temp);
                        break;
                    }
                }
            }
        }
    }

    @Override
    void onTagChosen(GoodsTagEntity tag) {
        // A new tag means a new page-1 list, so the all-checkbox no longer applies and is cleared.
        onRefresh();
        allCheckBox.setChecked(false); //左下角全选按钮设置为false
    }

    private void updateSelectedCount() {
        // Enabled only with at least one selection; with 3 selected the label is followed by
        // "(3)", and with none it is the bare label.
        chooseButton.setEnabled(selectedGoods.size() > 0);
        chooseButton.setText(getString(R.string.goods_add_selected_goods) +
                (selectedGoods.size() > 0 ? ("(" + selectedGoods.size() + ")") : ""));
    }

    /**
     * Adds without a duplicate check; toggleGoods and selectAll look up the numIid before calling.
     * Goods with no tags are kept out of goodsByTag.
     */
    private void addSelected(GoodsListEntity item) {
        selectedGoods.add(item);
        if (CollectionUtil.isNotEmpty(item.itemTags)) {
            indexByTag(item);
        }
    }

    /**
     * Files the item under each of its tag keys and under "-1", skipping any list that already
     * holds its numIid. A non-"new" tag with id 17 uses the key "17".
     */
    private void indexByTag(GoodsListEntity item) {
        for (GoodsTagEntity tag : item.itemTags) {
            String tagKey;
            //“最新”标签使用当前选中的标签作为 key
            if (getString(R.string.goods_tag_tag_new).equals(tag.type)) {
                tagKey = selectedTagId;
            } else {
                tagKey = "" + tag.id;
            }

            if (goodsByTag.containsKey(tagKey)) {
                List<GoodsListEntity> goods = goodsByTag.get(tagKey);
                if (goods == null) {
                    goods = new ArrayList<>();
                }
                if (!containsGoods(goods, item)) {
                    goods.add(item);
                }
            } else {
                List<GoodsListEntity> goods = new ArrayList<>();
                goods.add(item);
                goodsByTag.put(tagKey, goods);
            }
        }
        //-1代表全部标签
        if (goodsByTag.containsKey("-1")) {
            List<GoodsListEntity> goods = goodsByTag.get("-1");
            if (goods == null) {
                goods = new ArrayList<>();
            }
            if (!containsGoods(goods, item)) {
                goods.add(item);
            }
        } else {
            List<GoodsListEntity> goods = new ArrayList<>();
            goods.add(item);
            goodsByTag.put("-1", goods);
        }
    }

    /**
     * Linear scan by numIid, so two different objects for the same goods count as a match.
     */
    private boolean containsGoods(List<GoodsListEntity> list, GoodsListEntity item) {
        for (GoodsListEntity temp : list) {
            if (temp.numIid == item.numIid) {
                return true;
            }
        }
        return false;
    }


    /**
     * Collects selected ids into a set for quick lookups, then adds every loaded goods that is
     * neither join status 2 nor already selected, stopping at the cap with one toast.
     */
    private void selectAll(List<GoodsListEntity> goodsList, List<GoodsJoinRewardEntity> joinRewards) {
        Set<Long> selectedGoodsNumId = new HashSet<>();
        for (GoodsListEntity goods : selectedGoods) {
            selectedGoodsNumId.add(goods.numIid);
        }

        for (GoodsListEntity goods : goodsList) {
            if (GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, goods.numIid)
                    == 2 ||
                    selectedGoodsNumId.contains(goods.numIid)) {
                continue;
            } else {
                // Checked before each add, so the selection ends at exactly maxCount: with a cap
                // of 50 and 48 selected, two are added and the third candidate triggers the toast.
                if (maxCount != -1 && selectedGoods.size() >= maxCount) {
                    ToastUtil2.show(getActivity(), String.format(getActivity().
                            getString(R.string.gallery_add_goods_limit), maxCount));
                    break;
                }
                addSelected(goods);
            }
        }

        // The adapter is notified once after the loop rather than per item.
        adapter.notifyDataSetChanged();
    }

    /**
     * A selected goods is removed unless it is locked, in which case a toast is shown; an
     * unselected goods is added unless the cap is reached. The row list and the all-checkbox are
     * refreshed either way.
     */
    private void toggleGoods(GoodsListEntity goods, List<GoodsListEntity> goodsList,
                             List<GoodsJoinRewardEntity> joinRewards) {

        Set<Long> selectedGoodsNumId = new HashSet<>();
        for (GoodsListEntity item : selectedGoods) {
            selectedGoodsNumId.add(item.numIid);
        }

        if (selectedGoodsNumId.contains(goods.numIid)) {
            //判断是否该item能被多选
            if (chosenDisabled) {
                if (disabledIds != null && disabledIds.contains(goods.numIid)) {
                    ToastUtil.show(getActivity(), "不能删除已选择的商品");
                } else {
                    removeSelected(goods);
                }
            } else {
                removeSelected(goods);
            }
        } else {
            // Uses the count before the toggle: with a cap of 50 and 50 selected, the 51st is
            // refused.
            if (maxCount != -1 && selectedGoodsNumId.size() >= maxCount) {
                ToastUtil2.show(getActivity(), getString(R.string.gallery_add_goods_limit, maxCount));
            } else {
                addSelected(goods);
            }
        }

        adapter.notifyDataSetChanged();
        updateAllCheckBox(goodsList, joinRewards);
    }

    /**
     * Checks the box only when the loaded list has at least one selectable goods (status not 2)
     * and every one of them is selected. Three goods with one of status 2 and the other two
     * selected gives checked; if all three are status 2 the count is 0 and the box stays
     * unchecked.
     */
    private void updateAllCheckBox(List<GoodsListEntity> goodsList,
                                   List<GoodsJoinRewardEntity> joinRewards) {
        Set<Long> selectedGoodsNumId = new HashSet<>();
        for (GoodsListEntity item : selectedGoods) {
            selectedGoodsNumId.add(item.numIid);
        }

        int countJoinForever = 0; //计算当前商品列表中可选商品的数量
        for (GoodsListEntity goods : goodsList) {
            if (GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, goods.numIid)
                    != 2) {
                countJoinForever++;
            }
        }
        boolean allChecked = countJoinForever > 0;

        for (GoodsListEntity goods : goodsList) {
            if (GoodsJoinRewardEntity.checkItemJoinReward(joinRewards, goods.numIid)
                    == 2) {
                continue;
            }
            if (!selectedGoodsNumId.contains(goods.numIid)) {
                allChecked = false;
                break;
            }
        }
        allCheckBox.setChecked(allChecked);
    }

    /**
     * Before onCreateView the adapter is null and this does nothing.
     */
    public void loadTags() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateSelectedCount();
        }
    }

    public void search(String kw) {
        // The keyword is sent as q on the page-1 reload.
        keyword = kw;
        onRefresh();
    }

    //加载商品列表
    private void loadGoods() {
        Map<String, String> params = buildRequestParams();
        // A null emptyView means the view isn't created yet, so no request is sent;
        // buildRequestParams itself never returns null.
        if (params == null || emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        params.put("page_no", pageNo2 + "");
        // The page size of 20 is also the divisor in the hasMore test below.
        params.put("page_size", "20");

        new HttpRequest.HttpRequestBuilder(getActivity())
                .apiName(getApiName())
                .params(params)
                .callback(new HttpCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result, int status) {
                        // A result without "response" leaves the list, paging and footer as they
                        // were.
                        if (result.has("response")) {
                            JsonArray itemsArray = result.getAsJsonObject("response").getAsJsonArray("items");
                            int total = result.getAsJsonObject("response").get("total_results").getAsInt();
                            List<GoodsListEntity> moreGoods = JsonUtils.parseList(itemsArray, GoodsListEntity.class);

                            // Reward data is parsed before the adapter is notified, so rows see
                            // the join status of the new goods.
                            parseJoinRewards(result);

                            // Page 1 replaces the list; later pages append to it.
                            if (pageNo2 == 1) {
                                goodsList.clear();
                            }
                            goodsList.addAll(moreGoods);
                            // There is more while total >= 20 * page: with a total of 45, page 2
                            // gives 45 >= 40, so pageNo2 becomes 3, and page 3 gives 45 >= 60, so
                            // loading stops.
                            hasMore = total >= 20 * pageNo2;
                            if (hasMore) {
                                pageNo2++;
                            }
                            listView.setOnBottomStyle(true);
                            listView.setAutoLoadOnBottom(true);
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                            listView.setFooterNoMoreText(getString(R.string.drop_down_list_footer_no_more_text));
                            listView.setFooterDefaultText(getString(R.string.drop_down_list_footer_default_text));
                            listView.setHasMore(hasMore);
                            // Ends the bottom-load state of the list so the next bottom reach can
                            // load again.
                            listView.onBottomComplete();

                            //重置全选按钮状态
                            allCheckBox.setChecked(false);
                        }
                    }

                    @Override
                    public void onBefore(MetroplexError metroplexError) {
                        super.onBefore(metroplexError);
                        // The pull-down spinner shows only for first-page loads; later pages rely
                        // on the list footer.
                        if (pageNo2 == 1) {
                            refreshLayout.setRefreshing(true);
                        }

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(HttpError e) {
                        super.onError(e);
                        // Stops the spinner and turns off bottom auto-load. goodsList and pageNo2
                        // are unchanged, so a later refresh or bottom click asks for the same page
                        // again.
                        finishLoading();
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        finishLoading();
                    }
                }).execute();
    }

    private void finishLoading() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        listView.onBottomComplete();
        listView.setOnBottomStyle(false);
        listView.setAutoLoadOnBottom(false);
    }

    //解析是否活动，判断该item是否能选择
    private void parseJoinRewards(JsonObject result) {
        // Appends this page's joins to the running list and hands it to the adapter again.
        JsonArray rewardArray = result.getAsJsonObject("response").getAsJsonArray("joins");
        List<GoodsJoinRewardEntity> moreJoinRewards = JsonUtils.parseList(rewardArray, GoodsJoinRewardEntity.class);
        if (joinRewards == null) {
            joinRewards = new ArrayList<>();
        }
        CollectionUtil.addAll(joinRewards, moreJoinRewards);
        adapter.setJoinRewards(joinRewards);

    }

    private void updateEmptyView() {
        // Shown only when the loaded list holds no goods.
        emptyView.setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
