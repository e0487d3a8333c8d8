/*
 * A screen for choosing goods to add to or remove from a group tag. It loads goods from the server
 * in pages of twenty, and can be searched by text. Tapping a row toggles its checkbox and updates
 * a selected count that the hosting GoodsChooseActivity shows in its menu. updateGoodsTags first
 * sends the added ids to the tag-update endpoint. Only after that succeeds does
 * removeTagsAndFinish send the removed ids to the tag-delete endpoint. That step ends the activity
 * with result code 10000.
 */
package com.dornevik.kdt.business.goods.ui;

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
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.GoodsEditAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.core.utils.ViewHolderUtil;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.HttpCacheMode;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpError;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GoodsChooseFragment extends BaseDataFragment {

    /**
     * search EditText
     */
    private EditText searchEdit;

    private ImageView clearIcon;

    private ImageView searchIcon;



    /**
     * ListView
     */
    private DropDownListView listView;

    private GoodsEditAdapter adapter;

    /**
     * Page size sent as page_size; it is also the divisor for the total-page count.
     */
    private final int COUNT_PER_PAGE = 20;

    /**
     * Next page to request. It starts at 1, a new search resets it to 1, and each response that
     * has further pages advances it.
     */
    private int pageNo = 1;

    private View emptyView;

    /**
     * Starts as "" to match the initial loadData request, so pressing search with an empty box on
     * first show does not reload.
     */
    private String lastQuery = "";

    /**
     * This same list object is handed to the adapter, so the response handler fills it in place
     * and then calls notifyDataSetChanged.
     */
    private List<GoodsListEntity> goodsList;

    private String tagId;

    private String groupTid;

    /**
     * Seeded from the arguments and changed by one on each row tap; it is only passed to the
     * activity's menu, never sent to the server.
     */
    private int selectedCount;

    private boolean hasMore;

    public static GoodsChooseFragment newInstance() {
        GoodsChooseFragment fragment = new GoodsChooseFragment();

        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them tagId, groupTid and selectedCount stay null, null
        // and 0.
        Bundle bundle = getArguments();
        if (null != bundle) {
             tagId = bundle.getString("GOODS_GROUP_NEW_TAG_ID_KEY");
            groupTid = bundle.getString("ADD_GOODS_GROUP_TID_KEY");

            selectedCount = bundle.getInt("GOODS_SELECTED_LIST_NUM");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_goods, container, false);
        searchEdit = (EditText) view.findViewById(R.id.fragment_choose_goods_search_container_edit);
        listView = (DropDownListView) view.findViewById(R.id.fragment_choose_goods_list);

        searchIcon = (ImageView) view.findViewById(R.id.fragment_choose_goods_search_container_search);
        clearIcon = (ImageView) view.findViewById(R.id.fragment_choose_goods_search_container_close);
        emptyView = view.findViewById(R.id.empty_list_background);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps an existing list when the view is created again, so rows already loaded survive
        // and the new adapter shows them.
        if (null == goodsList) {
            goodsList = new ArrayList<>();
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch();
                    handled = true;
                }
                return handled;
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the text then searching reloads the unfiltered list from page 1, unless
                // lastQuery was already empty.
                searchEdit.setText("");

                onSearch();

            }

        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the clear icon on any focus change, whether focus is gained or lost.
                clearIcon.setVisibility(View.VISIBLE);
            }
        });

        // The adapter gets groupTid and tracks added and removed ids itself; updateGoodsTags later
        // reads them through getAddedIds and getRemovedIds.
        adapter = new GoodsEditAdapter(goodsList, groupTid);
        adapter.setShowCheckBox(true);
        listView.setAdapter(adapter);
        listView.setOnBottomListener(new SearchClickListener());
        listView.setShowFooterWhenNoMore(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the checkbox again after setItemChecked. If it is now unchecked the count
                // drops by one, otherwise it rises by one, and the new value goes straight to
                // refreshMenu.
                AppCompatCheckBox chechBox = (AppCompatCheckBox) ViewHolderUtil.get(view,
                        R.id.fragment_group_goods_edit_list_item_checkbox);

                // toggle the item, then update the selected count shown in the menu
                adapter.setItemChecked(chechBox, !chechBox.isChecked());

                ((GoodsChooseActivity)attachActivity).refreshMenu(!chechBox.isChecked() ? --selectedCount : ++selectedCount);
            }
        });
    }

    /**
     * Runs from each request's onFinish, so the empty background is attached only once a request
     * ends with no goods in the list.
     */
    @Override
    protected void hideProgressBar() {
        super.hideProgressBar();
        if (null == goodsList || 0 == goodsList.size()) {
            listView.setEmptyView(emptyView);

        }
    }



    @Override
    protected void loadData() {

        loadGoods("");
    }


    /**
     * A new search resets to page 1. The request is only sent when the text differs from
     * lastQuery, so submitting the same text again leaves paging as it is.
     */
    private void onSearch() {
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the activity's currently focused view for the window token when hiding the
        // keyboard.
        imm.hideSoftInputFromWindow(attachActivity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Example: if lastQuery is "shoe" and the box still reads "shoe", nothing is sent. If it
        // reads "shoes", pageNo becomes 1, lastQuery becomes "shoes" and page 1 is fetched.
        if (lastQuery == null || !lastQuery.equals(searchEdit.getText().toString())) {
            pageNo = 1;
            lastQuery = searchEdit.getText().toString();
            loadGoods(searchEdit.getText().toString());
        }


    }

    /**
     * Tells the list whether another page exists, ends its current bottom-loading state, and turns
     * automatic loading at the bottom on or off to match.
     */
    private void setLoadMoreState(boolean flag) {
        listView.setHasMore(flag);
        listView.onBottomComplete();
        listView.setAutoLoadOnBottom(flag);
    }


    /**
     * Bottom-of-list handler. It fetches pageNo, which onResponse already moved forward, using
     * lastQuery rather than the text currently in the box.
     */
    class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            loadGoods(lastQuery);
        }
    }

    private void loadGoods(String query) {
        // Every request sends tag_id, the current pageNo, the query and the page size. The
        // response handler then decides from pageNo whether to replace or append.
        Map<String, String> requestParam = new HashMap<>();
        requestParam.put("tag_id", tagId);
        requestParam.put("page_no", pageNo + "");
        requestParam.put("q", query);
        requestParam.put("page_size", COUNT_PER_PAGE + "");
        new HttpRequest.HttpRequestBuilder(attachActivity)
                .method("kdt.items/1.0.0/get")
                .responseKeys(new String[]{"response"})
                .params(requestParam)
                .callback(new HttpCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject jsonObject, int statusCode) {
                        if (null != jsonObject) {

                            // Page 1 means a fresh load or a new search, so the old rows are
                            // dropped. Later pages append to what is already shown.
                            if (1 == pageNo) {
                                goodsList.clear();
                            }

                            JsonArray array = jsonObject.getAsJsonArray("items");
                            int total = jsonObject.get("total_results").getAsInt();
                            // Rows are added only when the total is positive and the items array
                            // is present and non-empty. The paging below still runs either way.
                            if (total > 0 && null != array &&
                                    array.size() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < array.size(); i++) {

                                    GoodsListEntity goods = gson.fromJson(array.get(i), GoodsListEntity.class);
                                    goodsList.add(goods);
                                }
                            }

                            ((GoodsChooseActivity)attachActivity).refreshMenu(selectedCount);

                            adapter.notifyDataSetChanged();

                            // Rounds up. With 45 results: 45 / 20 = 2 with remainder 5, so 3
                            // pages. After pages 1 and 2, pageNo moves to the next page and more
                            // loading stays on. After page 3, pageNo stays at 3 and it is switched
                            // off. With 0 results totalPages is 0, so hasMore is false.
                            int totalPages = total / COUNT_PER_PAGE;
                            if (total % COUNT_PER_PAGE != 0) {
                                totalPages++;
                            }

                            if (pageNo < totalPages) {
                                hasMore = true;
                                pageNo++;
                            } else {
                                hasMore = false;
                            }
                            setLoadMoreState(hasMore);


                        }
                    }

                    @Override
                    public void onRequestError(MetroplexError error) {
                        super.onRequestError(error);
                        // The progress bar is shown again only when nothing has been loaded yet. A
                        // failed later page leaves the existing rows visible.
                        if (null != goodsList && 0 == goodsList.size()) {
                            showProgressBar();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs on success and on failure, so the progress state and the empty-view
                        // check always follow a request.
                        hideProgressBar();
                    }
                }).execute();

    }

    public void updateGoodsTags() {
        // Nothing added means no request here. Control goes straight to the removal step, which
        // still finishes the activity.
        HashSet<String> goodsIds = adapter.getAddedIds();
        if (null != goodsIds && goodsIds.size() != 0) {
            Iterator<String> it = goodsIds.iterator();
            String ids = "";
            while (it.hasNext()) {
                String id = it.next();
                // Each id gets a leading comma, and substring(1) then drops the first one. For ids
                // 7 and 9 this gives ",7,9" and then "7,9"; the set's iteration order decides the
                // sequence. The size check above ensures there is a comma to drop.
                ids += "," + id;
            }
            ids = ids.substring(1);
            Map<String, String> requestParam = new HashMap<>();
            requestParam.put("num_iids", ids);
            requestParam.put("tag_ids", groupTid);
            new HttpRequest.HttpRequestBuilder(attachActivity)
                    .method("kdt.items.update/1.0.0/tag")
                    .params(requestParam)
                    .callback(new HttpCallback<Object>() {

                        @Override
                        public void onResponse(Object o, int i) {

                            // Removal starts only after the add request succeeds, so the two
                            // changes reach the server in this order.
                            removeTagsAndFinish();

                        }

                        @Override
                        public void onRequestError(MetroplexError error) {
                            super.onRequestError(error);
                            // On a failed add, the removal step is never reached and the activity
                            // is not finished, so the user stays on this screen.
                            showProgressBar();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgressBar();
                        }
                    }).execute();
        } else {
            removeTagsAndFinish();
        }
    }

    /**
     * Sends the removed ids the same way, joined by commas, to the delete endpoint, with caching
     * turned off. Every outcome it handles ends in setResult(10000) and finish.
     */
    private void removeTagsAndFinish() {
        String ids = "";
        HashSet<String> goodsIds = adapter.getRemovedIds();
        if (null != goodsIds && goodsIds.size() != 0) {
            Iterator<String> it = goodsIds.iterator();

            while (it.hasNext()) {
                String id = it.next();
                ids += "," + id;
            }
            ids = ids.substring(1);
            final Map<String, String> requestParam = new HashMap<>();
            requestParam.put("tag_ids", groupTid);
            requestParam.put("num_iids", ids);

            new HttpRequest.HttpRequestBuilder(attachActivity)
                    .method("kdt.items.tag/1.0.0/delete")
                    .params(requestParam)
                    .cacheMode(HttpCacheMode.Type.NONE)
                    .callback(new HttpCallback<JsonObject>() {

                        @Override
                        public void onResponse(JsonObject object, int statusCode) {
                            // The success toast shows only when the body has "response". An
                            // "error_response" shows the server's msg instead. A body with neither
                            // key leaves the screen open.
                            if (object.has("response")) {
                                ToastUtil2.show(attachActivity, R.string.app_marketing_add_success);
                                attachActivity.setResult(10000, new Intent());
                                attachActivity.finish();
                            } else if (object.has("error_response")) {
                                ToastUtil2.show(attachActivity,
                                        object.getAsJsonObject("error_response").get("msg").getAsString());
                                attachActivity.setResult(10000, new Intent());
                                attachActivity.finish();
                            }


                        }

                        @Override
                        public void onError(HttpError error) {
                            // Transport errors and failures close the screen with the same result
                            // code but show no message.
                            super.onError(error);

                            attachActivity.setResult(10000, new Intent());


                            attachActivity.finish();
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            attachActivity.setResult(10000, new Intent());
                            attachActivity.finish();
                        }


                    })
                    .execute();

        } else {

            // With nothing to remove, the screen still reports success and finishes with code
            // 10000.
            ToastUtil2.show(attachActivity, R.string.app_marketing_add_success);

            attachActivity.setResult(10000, new Intent());
            attachActivity.finish();

        }
    }


}
