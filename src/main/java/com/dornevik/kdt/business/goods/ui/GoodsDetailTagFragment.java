/*
 * Lets the user pick which groups a goods item belongs to, from a paged, searchable list of groups
 * fetched through GoodsApi. The starting selection is parsed from a JSON array of tags given to
 * newInstance, and a hidden default group is looked up in GoodsDataCache. selectedIds,
 * selectedTags and tagList are shared by initTags, loadTags, addTag and the item click handler.
 * initTags must run before loadTags so that the first page can rebuild tagList with the selected
 * tags at its head. On completion, submitTags either sends the chosen ids to the server for the
 * goods id or returns the selected tags as JSON to the calling activity.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.GoodsDataCache;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsMultipleEditTagsAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.goods.remote.GoodsApi;
import com.dornevik.kdt.business.goods.remote.response.AddGroupResponse;
import com.dornevik.kdt.business.goods.remote.response.RetrieveGroupsResponse;
import com.dornevik.kdt.business.goods.remote.response.UpdateGoodsResponse;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;
import com.youzan.mobile.zui.listview.DropDownListView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 宝贝分组
 */
public class GoodsDetailTagFragment extends BaseFragment implements View.OnClickListener {

    private DropDownListView listView;
    private Button addTagButton;
    private TextView completeView;

    //搜索关键字
    private String keyword = "";
    //初始化也是当前页码
    private int pageIndex;
    /**
     * Ids of the currently chosen groups; it also holds the hidden default group's id when that
     * group was part of the starting tags.
     */
    private Set<Long> selectedIds;
    /**
     * Snapshot of selectedIds taken at the end of initTags, which submitTags compares against to
     * see whether anything changed.
     */
    private List<Long> initialIds;

    /**
     * Chosen tags in display order, with the hidden default first when present; it is the head of
     * tagList after each first-page load.
     */
    private List<GoodsTagEntity> selectedTags;
    /**
     * Backing list of the adapter: the selected tags followed by fetched groups that are not
     * selected.
     */
    private List<GoodsTagEntity> tagList;

    private GoodsMultipleEditTagsAdapter tagAdapter;

    /**
     * Raw JSON array of the goods item's current tags, parsed once in initTags.
     */
    private String tagsJson;
    private long goodsId;
    /**
     * When true, submitTags updates the goods on the server; when false, it hands the selection
     * back through the activity result.
     */
    private boolean saveRemotely;

    private InputMethodManager inputMethodManager;
    private GoodsApi goodsApi;

    /**
     * Values are kept in plain fields rather than in a Bundle, so they are set only when the
     * fragment is built through this method.
     */
    public static GoodsDetailTagFragment newInstance(String tags, long goodsId, boolean saveRemotely) {
        GoodsDetailTagFragment fragment = new GoodsDetailTagFragment();
        fragment.tagsJson = tags;
        fragment.goodsId = goodsId;
        fragment.saveRemotely = saveRemotely;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity when onCreate runs; the manager is used later to close the
        // keyboard after the add-group dialog.
        inputMethodManager = (InputMethodManager) getAttachActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts paging at the first page before onViewCreated triggers the first load.
        pageIndex = 1;
        goodsApi = com.youzan.mobile.remote.CarmenServiceFactory.create(GoodsApi.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_goods_detail_tag, container, false);
        listView = (DropDownListView) rootView.findViewById(R.id.goods_detail_tag_list);
        listView.setOnItemClickListener(itemClickListener);
        addTagButton = (Button) rootView.findViewById(R.id.goods_detail_tag_add_tag);
        completeView = (TextView) rootView.findViewById(R.id.complete);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The collections are created here, before the adapter and initTags, which both need them
        // to exist.
        selectedIds = new HashSet<>();
        initialIds = new ArrayList<>();
        selectedTags = new ArrayList<>();
        tagList = new ArrayList<>();

        // The adapter wraps tagList itself, so later changes to tagList show up after
        // notifyDataSetChanged.
        tagAdapter = new GoodsMultipleEditTagsAdapter(attachActivity, tagList);
        listView.setAdapter(tagAdapter);
        // Load-more is off until loadTags learns from a response that more pages exist.
        listView.setOnBottomStyle(false);
        listView.setAutoLoadOnBottom(false);
        addTagButton.setOnClickListener(this);
        completeView.setOnClickListener(this);
        // initTags fills selectedTags before loadTags runs, because a first-page response rebuilds
        // tagList from selectedTags.
        initTags();
        loadTags();//拉取后端的分组数据
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getFragmentName() {
        return GoodsDetailTagFragment.class.getSimpleName();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == addTagButton) {
            showAddTagDialog();
        } else if (view == completeView) {
            // Passes the fragment's own goodsId and saveRemotely fields into submitTags.
            submitTags(goodsId, saveRemotely);
        }
    }


    //点击加号显示编辑标签 dialog
    private void showAddTagDialog() {
        final GoodsTagEditDialog dialog = GoodsTagEditDialog.newInstance();
        dialog.setTitle(attachActivity.getString(R.string.goods_tag_add_tag));
        dialog.setConfirmText(attachActivity.getString(R.string.add));
        dialog.setConfirmListener(new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                // The dialog's text is read when the user confirms, and it is sent to the server
                // as the new group's name.
                addTag(dialog.getTagText());
            }
        });
        dialog.setDismissListener(new GoodsTagEditDialog.DismissListener() {
            @Override
            public void onDismissed() {
                // Closes the keyboard the dialog's text field may have opened, using the list's
                // window token.
                inputMethodManager.hideSoftInputFromWindow(listView.getWindowToken(), 0);//dismiss键盘
            }
        });
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) attachActivity).getSupportFragmentManager().beginTransaction();
        VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentTransaction, "ADD_DIALOG");
    }

    //添加宝贝分组标签
    private void addTag(String name) {
        // Creates the group on the server and unwraps the new tag from the response; the progress
        // bar is shown on subscribe and hidden on completion or error.
        goodsApi.addGroup(name)
                .compose(new ProgressTransformer<AddGroupResponse>(getActivity()))
                .map(new Function<AddGroupResponse, GoodsTagEntity>() {
                    @Override
                    public GoodsTagEntity apply(AddGroupResponse addGroupResponse) throws Exception {
                        return addGroupResponse.response.tag;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressBar();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressBar();
                    }
                })
                .subscribe(new ActivitySubscriber<GoodsTagEntity>(getActivity()) {
                    @Override
                    public void onNext(GoodsTagEntity responseBody) {
                        // The new tag is inserted only when its name contains the current search
                        // keyword, so it is not shown in a filtered list it does not match; the
                        // same success toast is shown either way.
                        if (responseBody.name.contains(keyword)) {
                            // The new tag goes just after the selected block. Example: with 3
                            // selected tags, a known default tag that is not among them, and 10
                            // rows, the index is 4; with the default among them it is 3.
                            int indexToAdd;
                            if (defaultTag != null) {
                                indexToAdd = selectedTags.size();
                                if (!hasDefaultTag) {
                                    if (indexToAdd < tagList.size()) {
                                        indexToAdd++;
                                    }
                                }
                            } else {
                                indexToAdd = selectedTags.size();
                            }
                            tagList.add(indexToAdd, responseBody);
                            tagAdapter.notifyDataSetChanged();
                            ToastUtil2.show(attachActivity, R.string.goods_tag_add_success);
                        } else {
                            ToastUtil2.show(attachActivity, R.string.goods_tag_add_success);
                        }
                    }
                });
    }

    /**
     * Does nothing when saveRemotely is true and goodsId is 0.
     */
    public void submitTags(long goodsId, boolean saveRemotely) {
        if (saveRemotely) {//直接更新宝贝分组数据
            if (goodsId != 0) {
                // Counts ids present in both sets; a count equal to both sizes means the selection
                // is unchanged. Example: initial {5,7}, selected {7,5} gives 2, so the screen just
                // closes; selected {5,9} gives 1, so an update is sent.
                int sameCount = 0;
                //判断是否发生改变
                if (initialIds.size() == selectedIds.size()) {
                    for (long id : selectedIds) {
                        for (int i = 0; i < initialIds.size(); i++) {
                            if (initialIds.get(i).equals(id)) {
                                sameCount += 1;
                                break;
                            }
                        }
                    }
                }
                if (sameCount == initialIds.size() && sameCount == selectedIds.size()) {
                    //数值未发生改变 退出界面即可
                    attachActivity.finish();
                } else {
                    //把Id拼成 id1,id2,id3 ...的字符串
                    int size = selectedIds.size();
                    // Builds a comma-joined id list such as "5,9", in HashSet iteration order; the
                    // trailing comma is cut only when at least one id was added.
                    String ids = "";
                    for (Long id : selectedIds) {
                        ids += String.valueOf(id) + ",";
                    }
                    if (size > 0) {
                        ids = ids.substring(0, ids.length() - 1);
                    }
                    updateGoodsTags(ids, String.valueOf(goodsId));
                }
            }
        } else {//通过onActivityResult传回
            Intent intent = new Intent();
            // Returns the selected tags as a JSON array, built from selectedTags rather than
            // selectedIds.
            intent.putExtra("goods_tags_result", selectedTagsJson());
            attachActivity.setResult(23, intent);
            attachActivity.finish();
        }
    }

    private void updateGoodsTags(String tagIds, String tagGoodsId) {
        // Sends the comma-joined group ids and the goods id, then unwraps the updated goods item
        // from the response.
        goodsApi.updateGoods(tagIds, tagGoodsId)
                .compose(new ProgressTransformer<UpdateGoodsResponse>(getActivity()))
                .map(new Function<UpdateGoodsResponse, GoodsListEntity>() {
                    @Override
                    public GoodsListEntity apply(UpdateGoodsResponse updateGoodsResponse) throws Exception {
                        return updateGoodsResponse.response.item;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressBar();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgressBar();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgressBar();
                    }
                })
                .subscribe(new ActivitySubscriber<GoodsListEntity>(getActivity()) {
                    @Override
                    public void onNext(GoodsListEntity responseBody) {
                        ToastUtil2.show(GoodsDetailTagFragment.this.getActivity(), R.string.goods_tag_update_goods_detail_success);
                        Intent intent = new Intent();
                        // Hands the server's version of the item's tags back to the caller, under
                        // the same extra key as the local path but with a different result code.
                        intent.putExtra("goods_tags_result", responseBody.itemTags.toString());
                        GoodsDetailTagFragment.this.getActivity().setResult(38, intent);
                        GoodsDetailTagFragment.this.getActivity().finish();
                    }
                });
    }

    //序列化已选的标签的json字符串
    private String selectedTagsJson() {
        return new Gson().toJson(selectedTags);
    }

    /**
     * Cached tag whose type equals the hide-name string; stays null when the cache has no such
     * tag.
     */
    private GoodsTagEntity defaultTag;
    /**
     * True only when the incoming tags include the default tag; addTag uses it to choose the
     * insertion index.
     */
    private boolean hasDefaultTag = false;

    //初始化已选择标签 Id和tag 同时记录初始化数量
    private void initTags() {
        Gson gson = new Gson();
        selectedIds.clear();
        initialIds.clear();
        // Scans the whole cached tag list, so if several tags match the hide-name type, the last
        // one wins.
        for (int i = 0; i < GoodsDataCache.GoodsList.tagList.size(); i++) {
            if (attachActivity.getString(R.string.goods_tag_tag_hide_name).equals(GoodsDataCache.GoodsList.tagList.get(i).type)) {
                defaultTag = GoodsDataCache.GoodsList.tagList.get(i);
            }
        }
        JsonParser parser = new JsonParser();
        // A null or empty tagsJson leaves the array null, so the loop below is skipped and the
        // starting selection is empty.
        JsonArray tagsArray = StringUtils.isEmpty(tagsJson) ? null : parser.parse(tagsJson).getAsJsonArray();
        hasDefaultTag = false;
        for (int i = 0; tagsArray != null && i < tagsArray.size(); i++) {
            GoodsTagEntity goodsTag = gson.fromJson(tagsArray.get(i).getAsJsonObject(), GoodsTagEntity.class);

            // A tag counts as the hidden default group only when its type parses to 1 and its id
            // matches the cached default tag. Integer.parseInt throws on a null or non-numeric
            // type, so every incoming tag must carry a numeric type. hasDefaultTag is reset before
            // the loop and set when any element in the array is the default tag.
            if (Integer.parseInt(goodsTag.type) == 1 && (defaultTag != null && goodsTag.id == defaultTag.id)) {//隐藏的默认分组
                hasDefaultTag = true;
                selectedIds.add(defaultTag.id);
            }

            // Normal groups, type 0, go into both selectedTags and selectedIds; tags of any other
            // type are left out of selectedTags.
            if (Integer.parseInt(goodsTag.type) == 0) {//正常的分组
                selectedTags.add(goodsTag);
                selectedIds.add(goodsTag.id);
            }
        }

        // The default tag goes to index 0 of selectedTags only when one of the parsed tags was the
        // default. The list then always starts with it, and addTag relies on that ordering.
        if (hasDefaultTag && defaultTag != null) {//将隐藏默认分组置顶
            selectedTags.add(0, defaultTag);
        }

        // Taken after the default tag's id has been added, so a default group from the starting
        // tags counts as an unchanged selection.
        initialIds.addAll(selectedIds);
        // The adapter receives selectedIds to mark which rows show as checked.
        tagAdapter.setSelectedTagIds(selectedIds);
        // Load-more is wired here, after the selection exists, since each load-more call filters
        // its results against selectedIds.
        listView.setOnBottomListener(loadMoreListener);
        tagList.addAll(selectedTags);
        tagAdapter.notifyDataSetChanged();
    }

    //重置搜索关键字
    public void resetSearch() {
        // Both search methods reset to page 1, so the next response replaces the list instead of
        // appending to it.
        keyword = "";
        pageIndex = 1;
        loadTags();
    }

    //通过搜索关键字拉取指定分组
    public void search(String text) {
        keyword = text;
        pageIndex = 1;
        loadTags();
    }

    //拉取后端的分组数据
    private void loadTags() {
        // The keyword is captured when the request is built, so the progress check on subscribe
        // uses the keyword of this request.
        final String text = keyword;
        // Requests 20 groups per page; the paging check below assumes the same page size.
        goodsApi.retrieveGroups(String.valueOf(20), String.valueOf(pageIndex), text)
                .compose(new ProgressTransformer<RetrieveGroupsResponse>(getActivity()))
                .map(new Function<RetrieveGroupsResponse, RetrieveGroupsResponse.RetrieveGroupsBody>() {
                    @Override
                    public RetrieveGroupsResponse.RetrieveGroupsBody apply(RetrieveGroupsResponse retrieveGroupsResponse) throws Exception {
                        return retrieveGroupsResponse.response;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // A spinner is shown only for a first page or a keyword search, not for
                        // plain load-more pages.
                        if (pageIndex == 1 || !StringUtils.isEmpty(text)) {
                            showProgressBar();
                        }
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideProgressBar();
                    }
                })
                .subscribe(new ActivitySubscriber<RetrieveGroupsResponse.RetrieveGroupsBody>(getActivity()) {
                    @Override
                    public void onNext(RetrieveGroupsResponse.RetrieveGroupsBody responseBody) {
                        List<GoodsTagEntity> items = responseBody.tags;
                        int size = items.size();
                        // A first page rebuilds the list from the selected tags so that they
                        // always lead it; later pages append.
                        if (pageIndex == 1) {
                            tagList.clear();
                            tagList.addAll(selectedTags);
                        }
                        for (int i = 0; i < size; i++) {
                            GoodsTagEntity item = items.get(i);
                            //过滤掉隐藏的默认分组（或者选中的分组）
                            if (Integer.parseInt(item.type) == 0 || String.valueOf(item.type).equals(attachActivity.getString(R.string.goods_tag_tag_hide_name))) {
                                boolean flag = false;
                                for (long id : selectedIds) {
                                    if (item.id == id) {
                                        flag = true;
                                    }
                                }
                                if (!flag) {
                                    tagList.add(item);
                                }
                            }
                        }
                        tagAdapter.notifyDataSetChanged();
                        // Load-more stays enabled while totalResults exceeds the groups covered by
                        // the pages loaded so far, at 20 per page. pageIndex advances only on a
                        // successful response, so a failed page is requested again on the next trigger.
                        if (responseBody.totalResults > pageIndex * 20) {
                            listView.setAutoLoadOnBottom(true);
                            listView.onBottomComplete();
                            listView.setHasMore(true);
                            listView.setOnBottomStyle(true);
                            pageIndex++;
                        } else {
                            listView.setHasMore(false);
                            listView.setOnBottomStyle(false);
                            listView.setAutoLoadOnBottom(false);
                        }
                    }
                });
    }

    /**
     * Fetches the page held in pageIndex, which the last successful response has already advanced.
     */
    private View.OnClickListener loadMoreListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            loadTags();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            //判断是会否存在选中此项
            boolean isExist = false;
            // Looks up the clicked row's id, then walks selectedIds to see whether that group is
            // currently chosen.
            Long itemId = tagList.get(position).id;
            Iterator iterator = selectedIds.iterator();
            for (int i = 0; i < selectedIds.size(); i++) {
                if (itemId.equals(iterator.next())) {
                    isExist = true;
                    break;
                }
            }
            // Keeps selectedTags in step with the toggle: it removes the group if it was chosen,
            // otherwise adds it. The adapter then flips the id's checked state.
            if (isExist) {
                selectedTags.remove(tagList.get(position));
            } else {
                selectedTags.add(tagList.get(position));
            }
            tagAdapter.toggleSelection(tagList.get(position).id);
        }
    };

}
