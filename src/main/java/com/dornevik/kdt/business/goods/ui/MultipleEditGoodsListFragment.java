/*
 * Runs a bulk-edit goods list: tapping a row toggles its selection, and a bottom bar offers select
 * all, delete, shelf up or down, and tag editing over the selected goods. Selection is kept in the
 * static GoodsListCache.GoodsListCacheHolder: selectedGoods holds the chosen entities, and
 * tagGoodsMap copies each one into a list per tag id plus a "-1" group. In this class every add
 * goes through selectGoods and every removal through removeGoods, which keeps both structures in
 * step. goodsType, read from the arguments in onCreate, picks the API method, the banner request
 * parameter and whether the shelf button lists or delists. Bulk actions join the selected numIid
 * values into one comma-separated string and send one HTTP request; on success they set result 43
 * on the host activity and finish it.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.GoodsListCache;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.BaseGoodsAdapter;
import com.dornevik.kdt.business.goods.adapter.MultipleEditGoodsAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsJoinRewardEntity;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.youzan.metroplex.MetroplexError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * One onClick serves all four bottom-bar views, which it tells apart by comparing view references.
 */
public class MultipleEditGoodsListFragment extends AbsGoodsListFragment implements View.OnClickListener {

    /**
     * Tag id taken from the "GOODS_TAG" argument and sent as tag_id; while null, no tag filter is
     * added to the request.
     */
    private String goodsTag = null;
    /**
     * Taken from the "GOODS_TYPE" argument, default 0. Values 0, 1 and 2 choose the endpoint and
     * banner; any other value makes getRequestParams return null and getApiMethod return an empty
     * method.
     */
    private int goodsType = 0;
    /**
     * The same list instance is handed to the adapter in createAdapter and read by
     * checkItemJoinReward here, so the rows and the select-all logic judge eligibility from one
     * list.
     */
    private List<GoodsJoinRewardEntity> joinRewardList;

    private View chooseAllView;
    private CheckBox chooseAllCheckBox;
    private LinearLayout editTagAction;
    private LinearLayout upShelfAction;
    private LinearLayout deleteAction;
    private TextView upShelfText;
    private ImageView upShelfIcon;


    /**
     * Kept with its concrete type so that selection changes can call notifyDataSetChanged on it
     * directly.
     */
    private MultipleEditGoodsAdapter adapter2;

    /**
     * Returns an instance with no arguments set, so unless the caller adds a Bundle, onCreate
     * keeps goodsType 0 and goodsTag null.
     */
    public static MultipleEditGoodsListFragment
            requestGoodsPage() {
        MultipleEditGoodsListFragment h5MultipleEditGoodsListFragment = new MultipleEditGoodsListFragment();

        return h5MultipleEditGoodsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, or an empty Bundle, the field defaults stay in place.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        if (bundle.containsKey("GOODS_TYPE")) {
            goodsType = bundle.getInt("GOODS_TYPE", 0);
        }
        if (bundle.containsKey("GOODS_TAG")) {
            goodsTag = bundle.getString("GOODS_TAG");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout bottomContainer = (FrameLayout) view.findViewById(R.id.goods_list_bottom_container);
        bottomContainer.setVisibility(View.VISIBLE);
        // Inflated with no parent and attached at the end of this method. Because there is no
        // parent, the layout_ attributes on the inflated root are not applied.
        View bottomView = attachActivity.getLayoutInflater().inflate(R.layout.fragment_multiple_edit_goods_list_bottom_view, null);
        chooseAllView = bottomView.findViewById(R.id.goods_multiple_choose_all_view);
        chooseAllCheckBox = (CheckBox) bottomView.findViewById(R.id.goods_multiple_choose_all_checkbox);
        deleteAction = (LinearLayout) bottomView.findViewById(R.id.goods_multiple_action_delete);
        editTagAction = (LinearLayout) bottomView.findViewById(R.id.goods_multiple_action_edit_tag);
        upShelfAction = (LinearLayout) bottomView.findViewById(R.id.goods_multiple_action_up_shelf);
        upShelfText = (TextView) bottomView.findViewById(R.id.goods_multiple_action_up_shelf_text);
        upShelfIcon = (ImageView) bottomView.findViewById(R.id.goods_multiple_icon_up_shelf);
        chooseAllView.setOnClickListener(this);
        deleteAction.setOnClickListener(this);
        editTagAction.setOnClickListener(this);
        upShelfAction.setOnClickListener(this);


        // Types 0 and 1 show the down-shelf label and types 2 the up-shelf label, which matches
        // the request onClick sends for each. Any other type keeps whatever the layout defines.
        if (goodsType == 0
                || 1 == goodsType
                ) {
            upShelfText.setText(R.string.down_shelf);
            upShelfIcon.setImageResource(R.drawable.toolbar_downshelf);

        } else if (2 == goodsType) {
            upShelfText.setText(R.string.up_shelf);
            upShelfIcon.setImageResource(R.drawable.toolbar_upshelf);
        }

        bottomContainer.addView(bottomView);
    }

    @Override
    protected BaseGoodsAdapter createAdapter() {
        // Each call replaces the field with a new empty list, and the new adapter shares that same
        // instance.
        joinRewardList = new ArrayList<>();
        adapter2 = new MultipleEditGoodsAdapter(attachActivity);
        adapter2.setJoinRewardList(joinRewardList);
        return adapter2;
    }

    @Override
    protected void onGoodsItemClick(GoodsListEntity goods, View view) {
        toggleSelection(goods, goodsList ,joinRewardList);
    }
    /**
     * Membership is tested by numIid, not by object identity, so a reloaded entity with the same
     * numIid counts as selected. After the toggle the rows are redrawn and the choose-all box is
     * worked out again from the shared cache.
     */
    private void toggleSelection(GoodsListEntity goods ,List<GoodsListEntity> goodeList , List<GoodsJoinRewardEntity> joinRewardList){
        Set<Long> numIds = new HashSet<>();
        for (GoodsListEntity goodsEntity : GoodsListCache.GoodsListCacheHolder.selectedGoods) {
            numIds.add(goodsEntity.numIid);
        }
        if (numIds.contains(goods.numIid)) {
            removeGoods(goods);
        } else {
            selectGoods(goods);
        }
        adapter2.notifyDataSetChanged();
        updateChooseAllState(goodeList , joinRewardList);
    }
    /**
     * The box is checked only when at least one row is eligible (checkItemJoinReward does not
     * return 2) and every eligible row is selected. For example, with three rows where one returns
     * 2 and the other two are selected, the box is checked. If all three return 2, joinGoodsCount
     * stays 0 and the box stays unchecked.
     */
    private void updateChooseAllState( List<GoodsListEntity> goodsList , List<GoodsJoinRewardEntity> joinRewardList ){
        //判断选择全部按钮状态
        Set<Long> curSelectNumIids = new HashSet<>();
        for (GoodsListEntity curGoodsEntity : GoodsListCache.GoodsListCacheHolder.selectedGoods) {
            curSelectNumIids.add(curGoodsEntity.numIid);
        }
        int joinGoodsCount = 0;
        //判断商品全部为参与分销后商品的情况,使标记一直为 false
        for (GoodsListEntity goodsEntity : goodsList) {
            if (2
                    != GoodsJoinRewardEntity.checkItemJoinReward(joinRewardList,
                    goodsEntity.numIid)) {
                joinGoodsCount++;
            }
        }
        boolean chooseAll = false;
        if (joinGoodsCount > 0) {
            chooseAll = true;
        }

        // Stops at the first eligible row whose numIid is not selected, which is enough to clear
        // the flag.
        for (GoodsListEntity goodsEntity : goodsList) {
            //未参与分销 && 没选中过的 => 不是全选
            if (2
                    != GoodsJoinRewardEntity.checkItemJoinReward(joinRewardList,
                    goodsEntity.numIid)){
                if (!curSelectNumIids.contains(goodsEntity.numIid)) {
                    chooseAll = false;
                    break;
                }
            }
        }
        chooseAllCheckBox.setChecked(chooseAll);

    }

    /**
     * Adds the entity without any duplicate check. Both callers, toggleSelection and selectAll,
     * first make sure its numIid is not already selected.
     */
    protected void selectGoods(GoodsListEntity goods) {
        GoodsListCache.GoodsListCacheHolder.selectedGoods.add(goods);
        addToTagGroups(goods);
    }

    /**
     * A goods joins one group per tag. The key is the tag id as a string, except for tags whose
     * type equals the goods_tag_tag_new string; those are filed under
     * GoodsMultipleChooseHeaderGroupFragment.selectedTagId. Each group skips a goods whose numIid
     * is already in it.
     */
    private void addToTagGroups(GoodsListEntity goods) {
        for (GoodsTagEntity goodsTag : goods.itemTags) {
            String tagId;
            if (getString(R.string.goods_tag_tag_new).equals(goodsTag.type)) {
                tagId = GoodsMultipleChooseHeaderGroupFragment.selectedTagId;
            } else {
                tagId = goodsTag.id + "";
            }
            if (GoodsListCache.GoodsListCacheHolder.tagGoodsMap.containsKey(tagId)) {
                List<GoodsListEntity> goodsList = GoodsListCache.GoodsListCacheHolder.tagGoodsMap.get(tagId);
                if (goodsList == null) {
                    goodsList = new ArrayList<>();
                }
                if (!containsGoods(goodsList, goods)) {
                    goodsList.add(goods);
                }

            } else {
                // The first selected goods for a tag creates that tag's group.
                List<GoodsListEntity> goodsList = new ArrayList<>();
                goodsList.add(goods);
                GoodsListCache.GoodsListCacheHolder.tagGoodsMap.put(tagId, goodsList);
            }
        }
//将商品添加到全部商品的分组中去
        if (GoodsListCache.GoodsListCacheHolder.tagGoodsMap.containsKey("-1")) {
            List<GoodsListEntity> goodsList = GoodsListCache.GoodsListCacheHolder.tagGoodsMap.get("-1");
            if (goodsList == null) {
                goodsList = new ArrayList<>();
            }
            if (!containsGoods(goodsList, goods)) {
                goodsList.add(goods);
            }
        } else {
            List<GoodsListEntity> goodsList = new ArrayList<>();
            goodsList.add(goods);
            GoodsListCache.GoodsListCacheHolder.tagGoodsMap.put("-1", goodsList);
        }


    }

    /**
     * Linear scan that matches on numIid, so it costs time in proportion to the group size.
     */
    private boolean containsGoods(List<GoodsListEntity> goodsList, GoodsListEntity goods) {
        for (GoodsListEntity goodsEntity : goodsList) {
            if (goodsEntity.numIid == goods.numIid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first selected entity with the same numIid. Returning right after the
     * remove ends the iteration over the collection that was just changed. When nothing matches,
     * the tag groups are left as they are.
     */
    private void removeGoods(GoodsListEntity gModel) {
        for (GoodsListEntity goods : GoodsListCache.GoodsListCacheHolder.selectedGoods) {
            if (goods.numIid == gModel.numIid) {
                GoodsListCache.GoodsListCacheHolder.selectedGoods.remove(goods);
                removeFromTagGroups(gModel);
                return;
            }
        }
    }

    /**
     * Uses the argument's own itemTags to find the groups. It removes at most one entry per group,
     * and the break after each remove ends that loop over the changed list.
     */
    private void removeFromTagGroups(GoodsListEntity gModel) {
        for (GoodsTagEntity goodsTag : gModel.itemTags) {
            String tagId;
            if (getString(R.string.goods_tag_tag_new).equals(goodsTag.type)) {
                // Removal maps "new" tags to the same group as addToTagGroups does,
                // GoodsMultipleChooseHeaderGroupFragment.selectedTagId.
                tagId = GoodsMultipleChooseHeaderGroupFragment.selectedTagId;
            } else {
                tagId = goodsTag.id + "";
            }
            if (GoodsListCache.GoodsListCacheHolder.tagGoodsMap.containsKey(tagId)) {
                List<GoodsListEntity> goodsList = GoodsListCache.GoodsListCacheHolder.tagGoodsMap.get(tagId);
                if (goodsList != null && containsGoods(goodsList, gModel)) {
                    for (GoodsListEntity goodsEntity : goodsList) {
                        if (goodsEntity.numIid == gModel.numIid) {
                            goodsList.remove(goodsEntity);
                            break;
                        }
                    }
                }
            }

        }
        //将商品从全部商品的分组中移除
        if(GoodsListCache.GoodsListCacheHolder.tagGoodsMap.containsKey("-1")){
            List<GoodsListEntity> goodsList = GoodsListCache.GoodsListCacheHolder.tagGoodsMap.get("-1");
            if(goodsList != null && containsGoods(goodsList ,gModel)){
                for (GoodsListEntity goodsEntity : goodsList) {
                    if(goodsEntity.numIid == gModel.numIid){
                        goodsList.remove(goodsEntity);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        return false;
    }

    @Override
    protected boolean canPullRefresh() {
        return true;
    }

    @Override
    protected boolean canAutoLoadMore() {
        return true;
    }

    /**
     * For example, goodsType 2 with goodsTag "12" gives {tag_id=12, banner=for_shelved}, and
     * goodsType 0 sends only tag_id if it is set. An unknown type returns null, which also drops
     * tag_id.
     */
    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        if (goodsTag != null) {
            params.put("tag_id", goodsTag);
        }
        switch (goodsType) {
            case 0:
                break;
            case 1:
                params.put("banner", "sold_out");
                break;
            case 2:
                params.put("banner", "for_shelved");
                break;
            default:
                params = null;
                break;
        }
        return params;
    }

    /**
     * Types 1 and 2 share the inventory endpoint and are told apart only by the banner parameter
     * from getRequestParams.
     */
    @Override
    protected String getApiMethod() {
        String apiMethod = "";
        switch (goodsType) {
            case 0:
                apiMethod = "kdt.items.onsale/1.0.0/get";
                break;
            case 1:
                apiMethod = "kdt.items.inventory/1.0.0/get";
                break;
            case 2:
                apiMethod = "kdt.items.inventory/1.0.0/get";
                break;
            default:
                break;
        }
        return apiMethod;
    }

    @Override
    protected boolean isSinglePage() {
        return true;
    }

    @Override
    protected void onDataLoaded(JsonObject jsonObject, int totalGoodsCount) {
        // The box is cleared after each load because the new rows have not been checked against
        // the selection. This method itself leaves the cached selection in selectedGoods and
        // tagGoodsMap as it is.
        super.onDataLoaded(jsonObject, totalGoodsCount);
        chooseAllCheckBox.setChecked(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the handler does its own work.
        VdsAgent.onClick(this, v);
        // The tap lands on the wrapping view, so the box is set by hand here. When it is checked,
        // this deselects the rows of the current list; otherwise it selects every eligible row.
        if (v == chooseAllView) {
            if (chooseAllCheckBox.isChecked()) {
                retryFetch();
                chooseAllCheckBox.setChecked(false);
            } else {
                selectAll(goodsList,joinRewardList);
                chooseAllCheckBox.setChecked(true);
            }
        } else if (v == deleteAction) {
            // The count is read before filtering, so the dialog shows every selected goods while
            // the request carries only the ones that are not member cards. For example, with 5
            // selected and 2 member cards, the message says 5 and 3 ids are sent.
            final int count = GoodsListCache.GoodsListCacheHolder.selectedGoods.size();
            if (count == 0) {
                DialogUtil.showAlert(getContext(), R.string.choose_no_goods_notice, R.string.confirm, true);
            } else if (hasSupplierItem()) {
                showSupplierGoodsTip();
            } else {

                // With no scheduler set, this Observable emits on the calling thread during
                // subscribe, so the dialog opens within this click.
                updateFooter().subscribe(new Action1<List<Long>>() {
                    @Override
                    public void call(List<Long> longList) {
                        // An empty list means every selected goods is a member card, so deletion
                        // is refused with an alert.
                        if (longList.size() > 0) {
                            String content = String.format(getString(R.string.goods_multiple_delete_message), count);
                            DialogUtil.showConfirmDialog(getContext(), R.string.goods_multiple_delete_title, content,
                                    R.string.confirm, R.string.cancel, new DialogUtil.DialogListener() {
                                        @Override
                                        public void onConfirm() {
                                            deleteGoods(TextUtils.join(",", longList));
                                        }

                                    }, null, true);
                        } else {
                            DialogUtil.showAlertWithListener(getContext(), R.string.goods_member_card_delete_disabled,
                                    R.string.know, (DialogUtil.DialogListener) null, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

            }

        } else if (v == upShelfAction) {
            // Type 2 lists the goods and types 0 and 1 delist them. Any other type gets no dialog
            // after the empty and supplier checks.
            final int count = GoodsListCache.GoodsListCacheHolder.selectedGoods.size();
            if (count == 0) {
                DialogUtil.showAlert(getContext(), R.string.choose_no_goods_notice, R.string.confirm, true);
            } else if (hasSupplierItem()) {
                showSupplierGoodsTip();
            } else if (2 == goodsType) {
                String content = String.format(getString(R.string.goods_multiple_up_shelf_message), count);
                DialogUtil.showConfirmDialog(getContext(), R.string.goods_multiple_up_shelf_title, content,
                        R.string.confirm, R.string.cancel, new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                // The ids are joined only after the user confirms, so they reflect
                                // the selection at that moment.
                                updateEmptyVisibility().subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String itemNuIds) {
                                        listGoods(itemNuIds);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }

                        }, null, true);
            } else if (goodsType == 0
                    || 1 == goodsType) {
                String content = String.format(getString(R.string.goods_multiple_down_shelf_message), count);
                DialogUtil.showConfirmDialog(getContext(), R.string.goods_multiple_down_shelf_title, content,
                        R.string.confirm, R.string.cancel, new DialogUtil.DialogListener() {
                            @Override
                            public void onConfirm() {
                                updateEmptyVisibility().subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String itemNuIds) {
                                        delistGoods(itemNuIds);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                });
                            }

                        }, null, true);
            }
        } else if (v == editTagAction) {
            // Unlike delete and shelf, this action has no supplier check.
            if (GoodsListCache.GoodsListCacheHolder.selectedGoods.size() == 0) {
                DialogUtil.showAlert(getContext(), R.string.choose_no_goods_notice, R.string.confirm, true);
            } else {
                updateEmptyVisibility().subscribe(new Action1<String>() {
                    @Override
                    public void call(String numIids) {
                        Activity activity = getActivity();
                        Intent intent = new Intent(activity, GoodsMultipleEditTagActivity.class);
                        intent.putExtra("extra_goods_ids", numIids);
                        // Started from the host activity, so request code 44 comes back to the
                        // activity's onActivityResult, not to this fragment's.
                        activity.startActivityForResult(intent, 44);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Deselects every goods in the "-1" group whose numIid is in the current goodsList. Selections
     * not shown in this list stay in place. It iterates over a copy because removeGoods changes
     * the "-1" list. When there is no "-1" group, nothing changes and the rows are not redrawn.
     */
    private void retryFetch() {
        List<GoodsListEntity> selectAllGoodsList = GoodsListCache.GoodsListCacheHolder.tagGoodsMap.get("-1");
        if (selectAllGoodsList != null) {
            List<GoodsListEntity> tempList = new ArrayList<>(selectAllGoodsList);
            for (GoodsListEntity goodsEntity : tempList) {

                if (goodsList != null) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        GoodsListEntity entity = goodsList.get(i);
                        if (entity.numIid == goodsEntity.numIid) {
                            removeGoods(goodsEntity);
                            break;
                        }
                    }
                }

            }
            adapter2.notifyDataSetChanged();
        }

    }

    /**
     * Adds each row that is eligible (checkItemJoinReward does not return 2) and not yet selected
     * by numIid. The set of selected ids is built once, before the loop starts.
     */
    private void selectAll(List<GoodsListEntity> goododsList  , List<GoodsJoinRewardEntity> joinRewardList) {
        Set<Long> numIids = new HashSet<>();
        for (GoodsListEntity goodsEntity : GoodsListCache.GoodsListCacheHolder.selectedGoods) {
            numIids.add(goodsEntity.numIid);
        }
        for (GoodsListEntity goods : goododsList) {
            if (2
                    != GoodsJoinRewardEntity.checkItemJoinReward(joinRewardList,
                    goods.numIid)
                    && !numIids.contains(goods.numIid)) {
                selectGoods(goods);
            }

        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * 将选中商品的ID用逗号拼接
     */
    private Observable<String> updateEmptyVisibility() {
        // Emits one string. For example, selected numIids 101 and 205 give "101,205", in the
        // iteration order of selectedGoods.
        return Observable.from(GoodsListCache.GoodsListCacheHolder.selectedGoods)
                .map(new Func1<GoodsListEntity, Long>() {
                    @Override
                    public Long call(GoodsListEntity goodsEntity) {
                        return goodsEntity.numIid;
                    }
                })
                .toList()
                .map(new Func1<List<Long>, String>() {
                    @Override
                    public String call(List<Long> longList) {
                        return TextUtils.join(",", longList);
                    }
                });
    }

    /**
     * 获取选中商品中非会员卡商品的ID
     */
    private Observable<List<Long>> updateFooter() {
        // Drops null entries and member cards, then emits the remaining numIids as a single list.
        // The delete handler tests that list's size.
        return Observable.from(GoodsListCache.GoodsListCacheHolder.selectedGoods)
                .filter(new Func1<GoodsListEntity, Boolean>() {
                    @Override
                    public Boolean call(GoodsListEntity goodsEntity) {
                        return goodsEntity != null && !goodsEntity.isMemberCard();
                    }
                })
                .map(new Func1<GoodsListEntity, Long>() {
                    @Override
                    public Long call(GoodsListEntity goodsEntity) {
                        return goodsEntity.numIid;
                    }
                })
                .toList();
    }

    /**
     * Sends the ids to the delete endpoint and reads response.is_success as a Boolean. The toast
     * depends on whether the selection held member cards, since those were left out of the
     * request.
     */
    private void deleteGoods(String ids) {

        Map<String, String> params = new HashMap<>();
        params.put("num_iids", ids);
        (new HttpRequest.HttpRequestBuilder(getActivity()))
                .method("kdt.items/1.0.0/delete")
                .responseKeys(new String[]{"response", "is_success"})
                .params(params).callback(new HttpCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean aBoolean, int i) {
                        Activity activity = getActivity();
                        // getActivity returns null once the fragment is detached, so a late
                        // response then does nothing.
                        if (aBoolean && activity != null) {
                            if (hasMemberCard()) {
                                ToastUtil2.showLong(activity, R.string.goods_multiple_delete_success_without_member_card);
                            } else {
                                ToastUtil2.show(activity, R.string.goods_multiple_delete_success_message);
                            }

                            Intent intent = new Intent();
                            // The "-1" extra under goods_tags_result goes back with result code 43
                            // for the caller to read.
                            intent.putExtra("goods_tags_result", "-1");
                            activity.setResult(43, intent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(MetroplexError error) {
                        super.onError(error);
                        showProgressBar();
                    }

                    @Override
                    public void onFinish() {
                        // The progress bar is hidden when the request finishes, whether it
                        // succeeded or failed.
                        super.onFinish();
                        hideProgressBar();
                    }
                }).send();
    }

    /**
     * Follows the same pattern as deleteGoods but calls the listing endpoint, and the toast is
     * chosen without looking at member cards.
     */
    private void listGoods(String ids) {

        Map<String, String> params = new HashMap<>();
        params.put("num_iids", ids);
        (new HttpRequest.HttpRequestBuilder(getContext()))
                .method("kdt.items.update/1.0.0/listing")
                .responseKeys(new String[]{"response", "is_success"})
                .params(params).callback(new HttpCallback<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean, int i) {
                Activity activity = getActivity();
                if (aBoolean && activity != null) {
                    ToastUtil2.show(getContext(), R.string.goods_multiple_listing_success_message);
                    Intent intent = new Intent();
                    intent.putExtra("goods_tags_result", "-1");
                    activity.setResult(43, intent);
                    activity.finish();
                }
            }

            @Override
            public void onError(MetroplexError error) {
                super.onError(error);
                showProgressBar();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        }).send();
    }

    /**
     * Follows the same pattern as listGoods but calls the delisting endpoint.
     */
    private void delistGoods(String ids) {

        Map<String, String> params = new HashMap<>();
        params.put("num_iids", ids);
        (new HttpRequest.HttpRequestBuilder(getContext()))
                .method("kdt.items.update/1.0.0/delisting")
                .responseKeys(new String[]{"response", "is_success"})
                .params(params).callback(new HttpCallback<Boolean>() {
            @Override
            public void onResponse(Boolean aBoolean, int i) {
                Activity activity = getActivity();
                if (aBoolean && activity != null) {
                    ToastUtil2.show(activity, R.string.goods_multiple_delisting_success_message);
                    Intent intent = new Intent();
                    intent.putExtra("goods_tags_result", "-1");
                    activity.setResult(43, intent);
                    activity.finish();
                }
            }

            @Override
            public void onError(MetroplexError error) {
                super.onError(error);
                showProgressBar();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgressBar();
            }
        }).send();
    }


    /**
     * True when any selected entity has supplierItem set. Callers check this before they run the
     * delete and shelf actions.
     */
    private boolean hasSupplierItem() {
        for (GoodsListEntity goods : GoodsListCache.GoodsListCacheHolder.selectedGoods) {
            if (goods.supplierItem) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断选中商品中是否有会员卡
     */
    private boolean hasMemberCard() {
        // Called when the delete response arrives, so it reads the selection at that time; it only
        // chooses the text of the success toast.
        for (GoodsListEntity goodsEntity : GoodsListCache.GoodsListCacheHolder.selectedGoods) {
            if (goodsEntity.isMemberCard()) {
                return true;
            }
        }
        return false;
    }

    private void showSupplierGoodsTip() {
        DialogUtil.showAlert(getContext(), R.string.msg_contain_supplier_goods_tip, R.string.know, false);

    }
}
