/*
 * Shows a searchable, paged list of goods the user can tick, then writes those ticks back to a
 * goods group tag. Loading starts with an empty keyword when the fragment first becomes visible. A
 * search submit or the clear button restarts it, and each bottom-of-list event loads the next
 * page. loadGoods shares pageNo, goodsList and hasMore with all of these triggers. Each row tap
 * flips its checkbox and pushes the running selectedCount to the host GoodsChooseActivity's menu.
 * addTagToGoods first posts the checked ids and then chains into removeTagFromGoods, which posts
 * the adapter's filtered ids and closes the activity with result code 10000.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.mobile.biz.wsc.http.BaseTask;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.http.ErrorResponse;
import com.youzan.mobile.biz.wsc.ui.adapter.GroupGoodsAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseDataFragment;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 商品选择
 */
public class GoodsChooseFragment extends BaseDataFragment {

    private EditText searchEdit;
    private DropDownListView listView;
    private ImageView searchIcon, clearIcon;
    private View emptyView;

    private GroupGoodsAdapter adapter;
    private List<GoodsListEntity> goodsList;
    /**
     * Next page to request, counted from 1. It is reset to 1 for a new keyword and advanced only
     * by a successful response that reports more pages.
     */
    private int pageNo = 1;

    /**
     * Set by each successful response to whether pages remain beyond the one just loaded, then
     * passed to updateLoadState.
     */
    private boolean hasMore;
    /**
     * Group tag from the ADD_GOODS_GROUP_TID_KEY argument. It is handed to the adapter and sent as
     * the tag parameter in both the add and delete requests.
     */
    private String tagId;
    /**
     * Sent as the tag_id filter only on the special-role list request.
     */
    private String newTagId;
    /**
     * Starts from the GOODS_SELECTED_LIST_NUM argument and changes by one per row tap. It is not
     * reset when the list reloads, so ticks made before a new search still count.
     */
    private int selectedCount; // 已勾选的商品个数
    private String lastKeyword = ""; // 上一次搜索的关键字

    public static GoodsChooseFragment newInstance() {
        return new GoodsChooseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, both tag ids stay null and selectedCount stays 0.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            newTagId = bundle.getString("GOODS_GROUP_NEW_TAG_ID_KEY");
            tagId = bundle.getString("ADD_GOODS_GROUP_TID_KEY");
            selectedCount = bundle.getInt("GOODS_SELECTED_LIST_NUM");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.item_sdk_fragment_choose_goods, container, false);

        searchEdit = v.findViewById(R.id.fragment_choose_goods_search_container_edit);
        listView = v.findViewById(R.id.fragment_choose_goods_list);
        searchIcon = v.findViewById(R.id.fragment_choose_goods_search_container_search);
        clearIcon = v.findViewById(R.id.fragment_choose_goods_search_container_close);
        emptyView = v.findViewById(R.id.empty_list_background);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created only once, so the list survives view recreation. The adapter wraps this same
        // instance, which is why loadGoods can clear or append to it and then call
        // notifyDataSetChanged.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGoods();
                    return true;
                }
                return false;
            }
        });

        // 点击清空按钮清空搜索框，重新查询
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                searchEdit.setText("");
                searchGoods();
            }
        });

        // Shows the clear icon on any focus change, whether focus is gained or lost, and nothing
        // here hides it again.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                clearIcon.setVisibility(View.VISIBLE);
            }
        });

        adapter = new GroupGoodsAdapter(goodsList, tagId);
        adapter.setEditMode(true);
        listView.setAdapter(adapter);
        // Fires when the list reaches its bottom and loads the page held in pageNo.
        final View.OnClickListener onBottomListener = new DropListOnBottomListener();
        listView.setOnBottomListener(onBottomListener);
        listView.setShowFooterWhenNoMore(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AutoTrackHelper.trackListView(adapterView, view, position);
                // The checkbox comes from the row's cached views. Its state after the toggle
                // decides the direction of the count: with 3 selected, ticking an unchecked row
                // gives 4.
                final AppCompatCheckBox box = ViewHolderUtils.getCachedView(view,
                        R.id.fragment_group_goods_edit_list_item_checkbox);
                adapter.setItemChecked(box, !box.isChecked());
                if (box.isChecked()) {
                    selectedCount++;
                    ((GoodsChooseActivity) getActivity()).refreshMenu(selectedCount);
                } else {
                    selectedCount--;
                    ((GoodsChooseActivity) getActivity()).refreshMenu(selectedCount);
                }
            }
        });
    }

    /**
     * 搜索商品
     */
    private void searchGoods() {
        final InputMethodManager inputMethodManager =
                (InputMethodManager) searchEdit.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the search box's window token before the request is
        // sent.
        inputMethodManager.hideSoftInputFromWindow(
                searchEdit.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Repeating the same keyword sends no request and keeps pageNo, so the next bottom
        // scroll loads the next page.
        if (lastKeyword != null && lastKeyword.equals(searchEdit.getText().toString())) {
            // Do nothing
        } else {
            // Resetting to 1 makes the response replace the list instead of appending to it.
            pageNo = 1;
            lastKeyword = searchEdit.getText().toString();
            loadGoods(searchEdit.getText().toString());
        }
    }

    @Override
    protected void onFirstVisible() {
        // The first load uses no keyword.
        loadGoods("");
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The empty background is attached only when loading ends with nothing in the list.
        if (goodsList == null || goodsList.size() == 0) {
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Ends the bottom-loading state, and keeps automatic loading at the bottom only while more
     * pages remain.
     */
    private void updateLoadState(boolean hasMore) {
        listView.setHasMore(hasMore);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(hasMore);
    }

    /**
     * 加载商品列表
     *
     * @param keyword 搜索关键字
     */
    private void loadGoods(String keyword) {
        final Map<String, String> param = new HashMap<>();
        String path;
        // Two backends are used. The ordinary role lists goods without a tag filter, while a
        // special role queries with tag_id set to newTagId.
        if (StoreUtil.INSTANCE.isNotSpecialRole()) {
            path = "wsc.app.items/1.0.0/list";
        } else {
            param.put("tag_id", newTagId);
            path = "kdt.items/1.0.0/get";
        }
        param.put("page_no", pageNo + "");
        param.put("q", keyword);
        // The page size of 20 must match the divisor used in the page count below.
        param.put("page_size", "20");
        new DefaultTask.Builder(getActivity())
                .setPath(path)
                .setSignParams(new String[]{"response"})
                .setParams(param)
                .setCallback(new BaseTaskCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result, int statusCode) {
                        if (result != null) {
                            // Page 1 replaces the list; later pages append to it.
                            if (1 == pageNo) {
                                goodsList.clear();
                            }
                            final JsonArray items = result
                                    .getAsJsonArray("items");
                            // total_results is read before any checks. Items are parsed only when
                            // the total is positive and the array is present and non-empty.
                            final int total = result.get("total_results").getAsInt();
                            if (total > 0 && items != null && items.size() > 0) {
                                final Gson gson = new Gson();
                                for (int i = 0; i < items.size(); i++) {
                                    final GoodsListEntity data = gson.fromJson(items.get(i),
                                            GoodsListEntity.class);
                                    goodsList.add(data);
                                }
                            }
                            ((GoodsChooseActivity) getActivity()).refreshMenu(selectedCount);
                            adapter.notifyDataSetChanged();

                            // Ceiling division over pages of 20. A total of 45 gives 2 + 1 = 3
                            // pages: at pageNo 1, hasMore becomes true and pageNo moves to 2; at
                            // pageNo 3, hasMore becomes false and pageNo stays at 3. A total of 0
                            // gives 0 pages and no more loading.
                            int pageCount = total / 20;
                            if (total % 20 != 0) {
                                pageCount += 1;
                            }

                            if (pageNo < pageCount) {
                                hasMore = true;
                                pageNo++;
                            } else {
                                hasMore = false;
                            }

                            updateLoadState(hasMore);
                        }
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        // The spinner shows only while the list is empty. A new search over a
                        // non-empty list keeps the old rows until its response clears them, so no
                        // spinner appears.
                        if (goodsList != null && goodsList.size() == 0) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so the empty view check in
                        // hideLoading also happens after a failed load.
                        hideLoading();
                    }
                }).post();
    }

    public void addTagToGoods() {
        // The checked ids are joined with a leading comma, which substring(1) then drops:
        // {"7","9"} gives ",7,9" and then "7,9". Because the set is a HashSet, the order of ids is
        // unspecified.
        final HashSet<String> tids = adapter.getCheckedIds();
        if (tids != null && tids.size() != 0) {
            final Iterator<String> iterator = tids.iterator();
            String idStr = "";
            while (iterator.hasNext()) {
                final String id = iterator.next();
                idStr += "," + id;
            }
            idStr = idStr.substring(1);
            final Map<String, String> map = new HashMap<>();
            map.put("num_iids", idStr);
            final String path;
            // Both backends take the tag under the same key, tag_ids.
            map.put("tag_ids", tagId);
            if (StoreUtil.INSTANCE.isNotSpecialRole()) {
                path = "wsc.app.goods.group/1.0.0/updategoods";
            } else {
                path = "kdt.items.update/1.0.0/tag";
            }
            new DefaultTask.Builder(getActivity())
                    .setPath(path)
                    .setParams(map)
                    .setCallback(new BaseTaskCallback<Object>() {
                        @Override
                        public void onStart(RequestApi requestApi) {
                            super.onStart(requestApi);
                            showLoading();
                        }

                        @Override
                        public void onSuccess(Object result, int statusCode) {
                            // Removal is chained only from a successful add, so a failed add never
                            // reaches the delete step.
                            removeTagFromGoods();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideLoading();
                        }
                    })
                    .post();
        } else {
            // When nothing is checked, the flow goes straight to the removal step.
            removeTagFromGoods();
        }
    }

    private void removeTagFromGoods() {
        // Builds the comma list the same way as addTagToGoods, but from the adapter's filtered
        // ids.
        final HashSet<String> dsTids = adapter.getFilteredIds();
        if (dsTids != null && dsTids.size() != 0) {
            final Iterator<String> dsIterator = dsTids.iterator();
            String dsStr = "";
            while (dsIterator.hasNext()) {
                final String id = dsIterator.next();
                dsStr += "," + id;
            }
            dsStr = dsStr.substring(1);
            final Map<String, String> dsMap = new HashMap<>();
            String path;
            dsMap.put("num_iids", dsStr);

            // The tag key differs by backend: tag_id for the ordinary role, tag_ids for a special
            // role.
            if (StoreUtil.INSTANCE.isNotSpecialRole()) {
                path = "wsc.app.goods.group/1.0.0/deletegoods";
                dsMap.put("tag_id", tagId);
            } else {
                path = "kdt.items.tag/1.0.0/delete";
                dsMap.put("tag_ids", tagId);
            }

            new DefaultTask.Builder(getActivity())
                    .setPath(path)
                    .setParams(dsMap)
                    .setErrorNoticeMode(BaseTask.TaskErrorNoticeMode.NONE)
                    .setCallback(new BaseTaskCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result, int statusCode) {
                            // A "response" key shows the success toast. An "error_response" key
                            // shows the server's msg text, but still closes with the same result
                            // code. A body with neither key leaves the screen open.
                            if (result.has("response")) {
                                ToastUtils.showShort(getActivity(),
                                        R.string.item_sdk_app_marketing_add_success);
                                getActivity().setResult(10000, new Intent());
                                getActivity().finish();
                            } else if (result.has("error_response")) {
                                ToastUtils.showShort(getActivity(),
                                        result.getAsJsonObject("error_response")
                                                .get("msg")
                                                .getAsString());
                                getActivity().setResult(10000, new Intent());
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onRequestError() {
                            super.onRequestError();
                            getActivity().setResult(10000, new Intent());
                            getActivity().finish();
                        }

                        @Override
                        public void onServerError(ErrorResponse error) {
                            super.onServerError(error);
                            getActivity().setResult(10000, new Intent());
                            getActivity().finish();
                        }
                    }).post();
        } else {
            // With nothing to remove, the flow reports success and closes as though the request
            // had succeeded.
            ToastUtils.showShort(getActivity(), R.string.item_sdk_app_marketing_add_success);
            getActivity().setResult(10000, new Intent());
            getActivity().finish();
        }
    }

    /**
     * Declared as an inner, non-static class so it can read searchEdit.
     */
    class DropListOnBottomListener implements View.OnClickListener {

        @Override
        @AutoTrackInstrumented
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            // Uses the search box's current text, not lastKeyword. Text typed but never submitted
            // therefore becomes the keyword for the next page, while pageNo still follows the
            // earlier search.
            loadGoods(searchEdit.getText().toString());
        }
    }
}
