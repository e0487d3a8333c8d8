/*
 * Lets the user pick which goods groups (tags) a goods item belongs to. loadInitialTags seeds the
 * selection from the JSON given to newInstance, and loadGroups pages through groups from the
 * server, optionally filtered by the search keyword, appending unselected ones after the selected
 * tags in candidateTags, the list the adapter shows. Row clicks toggle tags in and out of
 * selectedTags, and addTag creates a group on the server and inserts it into the list. The
 * complete button calls finishWithResult, which either returns the selected tags as JSON to the
 * caller or, when saveOnConfirm is set, sends changed group ids to the server and finishes on
 * success.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.api.response.ItemBooleanResponse;
import com.youzan.mobile.biz.common.api.service.ItemListService;
import com.youzan.mobile.biz.common.vo.ItemAndGroupRelateVO;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.GoodsDataCache;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.api.response.AddGroupResponse;
import com.youzan.mobile.biz.wsc.api.response.RetrieveGroupsResponse;
import com.youzan.mobile.biz.wsc.api.response.SuccessResponse;
import com.youzan.mobile.zui.listview.DropDownListView;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsMultipleEditTagsAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.wantui.widget.LoadingButton;
import com.youzan.wantui.widget.SearchBarView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

/**
 * Update goods' tags
 */
public class GoodsDetailTagFragment extends BaseFragment
  implements View.OnClickListener {
  /**
   * Package-private together with inputMethodManager because GoodsDetailTagFragment$5 reads both
   * to hide the keyboard.
   */
  DropDownListView tagListView;
  InputMethodManager inputMethodManager;
  private GoodsMultipleEditTagsAdapter tagAdapter;
  /**
   * Chosen tag entities, kept at the head of candidateTags and serialized by selectedTagsJson.
   */
  private List<GoodsTagEntity> selectedTags;
  /** Tags shown in the list: the selected ones, the groups loaded page by page and newly
   *  added groups.
   */
  private List<GoodsTagEntity> candidateTags;
  /**
   * Ids of the chosen tags, handed to the adapter in loadInitialTags; loadGroups uses it to skip
   * tags already listed, and finishWithResult compares and sends it.
   */
  private Set<Long> selectedIds;
  /**
   * Snapshot of selectedIds taken once in loadInitialTags, so finishWithResult can skip the update
   * request when nothing changed.
   */
  private List<Long> originalIds;
  private long goodsId;
  /**
   * When true, the complete button saves the selection to the server instead of returning it to
   * the calling activity.
   */
  private boolean saveOnConfirm;
  private LoadingButton completeButton;
  private WscItemRemoteApi itemRemoteApi;
  private ItemListService itemListService;
  private String tagsJson;
  /**
   * One-based page for loadGroups; reset to 1 on every new search and advanced only while the
   * total shows more groups.
   */
  private int page;
  /**
   * Cached tag whose type equals the hide-name string resource; if several match, the last one in
   * the cache wins.
   */
  private GoodsTagEntity hideTag;
  /**
   * True when the initial JSON held the hide tag; it then sits at index 0 of selectedTags, and
   * addTag inserts without skipping an extra slot.
   */
  private boolean hideTagSelected = false;
  private String searchKeyword = "";
  private SearchBarView searchBar;

  /**
   * Reused holder for the single relation entry sent by updateGoodsTags when isNotSpecialRole is
   * false.
   */
  private ArrayList<ItemAndGroupRelateVO> relateVOs = new ArrayList<>();
  /**
   * Set as the list's bottom listener in loadInitialTags; each tap requests the page stored in
   * page, which onNext has already advanced.
   */
  private View.OnClickListener loadMoreListener =
    new View.OnClickListener() {
      @Override
      @AutoTrackInstrumented
      public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        loadGroups();
      }
    };

  private AdapterView.OnItemClickListener itemClickListener =
    new AdapterView.OnItemClickListener() {
      @Override
      @AutoTrackInstrumented
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoTrackHelper.trackListView(parent, view, position);
        // Clicks at positions beyond candidateTags are ignored.
        if (position >= candidateTags.size()) return;
        boolean isAlreadySelected = false;

        // Membership is tested against selectedIds; this listener never changes that set itself
        // and only passes the id to toggleSelection.
        Long clickedId = candidateTags.get(position).id;
        Iterator<Long> iterator = selectedIds.iterator();
        for (int i = 0; i < selectedIds.size(); i++) {
          Long selectedId = iterator.next();
          if (clickedId.equals(selectedId)) {
            isAlreadySelected = true;
            break;
          }
        }
        if (isAlreadySelected) {
          // remove matches by equals, and the entries at the head of candidateTags are the same
          // objects that were copied from selectedTags.
          selectedTags.remove(candidateTags.get(position));
        } else {
          selectedTags.add(candidateTags.get(position));
        }
        tagAdapter.toggleSelection(candidateTags.get(position).id);
      }
    };

  /**
   * Serializes the chosen tag entities in list order for the result intent built in
   * finishWithResult.
   */
  private String selectedTagsJson() {
    Gson gson = new Gson();
    return gson.toJson(selectedTags);
  }

  /**
   * Must run after onViewCreated has created the lists and the adapter.
   */
  private void loadInitialTags() {
    Gson gson = new Gson();
    selectedIds.clear();
    originalIds.clear();
    JsonArray array = null;
    for (int i = 0; i < GoodsDataCache.GoodsList.tagList.size(); i++) {
      if (getActivity()
        .getString(R.string.item_sdk_goods_tag_tag_hide_name)
        .equals(GoodsDataCache.GoodsList.tagList.get(i).type)) {
        hideTag = GoodsDataCache.GoodsList.tagList.get(i);
      }
    }
    JsonParser parser = new JsonParser();
    // An empty tagsJson leaves array null, so the loop below adds nothing and the selection starts
    // empty.
    if (!StringUtils.isEmpty(tagsJson)) {
      array = parser.parse(tagsJson).getAsJsonArray();
    }
    hideTagSelected = false;
    for (int i = 0; array != null && i < array.size(); i++) {
      // entity.type must parse as an integer; Integer.parseInt throws NumberFormatException
      // otherwise and the whole load stops.
      GoodsTagEntity entity =
        gson.fromJson(array.get(i).getAsJsonObject(), GoodsTagEntity.class);
      // whether is hide tag
      if (Integer.parseInt(entity.type) == 1) {
        if (hideTag != null) {
          if (entity.id == hideTag.id) {
            hideTagSelected = true;
            selectedIds.add(hideTag.id);
          }
        }
      }

      // Entries of type 0 or 2 go straight into the selection, while the type-1 entry counts only
      // when its id matches the cached hideTag.
      if (Integer.parseInt(entity.type) == 0 || Integer.parseInt(entity.type) == 2) {
        selectedTags.add(entity);
        selectedIds.add(entity.id);
      }
    }

    if (hideTagSelected && hideTag != null) {
      // add hide tag to the first
      selectedTags.add(0, hideTag);
    }

    // Copied before any click so it keeps the initial selection for the change check.
    originalIds.addAll(selectedIds);
    tagAdapter.setSelectedTagIds(selectedIds);
    tagListView.setOnBottomListener(loadMoreListener);
    // The list shows only the selected tags until loadGroups returns.
    candidateTags.addAll(selectedTags);
    tagAdapter.notifyDataSetChanged();
  }

  private void initSearchBar() {
    searchBar.setBackgroundMode(SearchBarView.BackgroundMode.SHALLOW);
    searchBar.setCancelable(false, false);
    searchBar.setShowScan(false, false);
    searchBar.setHint("\u8bf7\u8f93\u5165\u5206\u7ec4\u540d\u79f0");
    // Closing or clearing the bar drops the keyword and reloads page 1, and submitting searches
    // with the entered text.
    searchBar.setOnSearchBarCallback(new SearchBarView.OnSearchBarCallbackExpand() {
      @Override
      public void onClickClose(@NotNull View view) {
        resetSearch();
      }

      @Override
      public void searchCleanContent(@NotNull View view) {
        resetSearch();
      }

      @Override
      public void searchSubmit(@NotNull View view, @NotNull CharSequence charSequence) {
        search(charSequence.toString());
      }

      @Override
      public void focusChanged(boolean isFocus) {
      }

      @Override
      public void searchScanner(@NotNull View view) {
      }
    });
  }

  private void loadGroups() {
    // Keyword and page are captured so onNext can tell whether a newer search or page request has
    // started since this one was sent.
    final String keyword = searchKeyword;
    final int requestPage = page;
    Observable<Response<RetrieveGroupsResponse>> requestResponse =
      itemRemoteApi.searchGoodsGroups(String.valueOf(20), String.valueOf(page),
        keyword);

    // When isNotSpecialRole is true, listGoodsGroups is used instead, with 0L for admins and 2L
    // otherwise; other roles get the searchGoodsGroups request.
    Observable<Response<RetrieveGroupsResponse>> maskedRequestResponse =
      StoreUtil.INSTANCE.isNotSpecialRole()
        ? itemRemoteApi.listGoodsGroups(String.valueOf(20), String.valueOf(page),
          keyword, StoreUtil.INSTANCE.isAdminRole() ? 0L : 2L)
        : requestResponse;

    maskedRequestResponse
      .compose(new RemoteTransformer<>(this.getActivity()))
      .map(new Function<RetrieveGroupsResponse, RetrieveGroupsResponse.Response>() {
        @Override
        public RetrieveGroupsResponse.Response apply(
          RetrieveGroupsResponse retrieveGroupsResponse)
          throws Exception {
          return retrieveGroupsResponse.response;
        }
      })
      .doOnSubscribe(new Consumer<Disposable>() {
        @Override
        public void accept(Disposable disposable) throws Exception {
          // Reads the field page, so the spinner shows for first pages and keyword searches but
          // not for plain load-more pages.
          if (page == 1 || !StringUtils.isEmpty(keyword)) {
            showLoading();
          }
        }
      })
      .doOnComplete(new Action() {
        @Override
        public void run() {
          hideLoading();
        }
      })
      .doOnError(new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {
          hideLoading();
        }
      })
      .subscribe(
        new ToastObserver<RetrieveGroupsResponse.Response>(getActivity()) {
          @Override
          public void onNext(RetrieveGroupsResponse.Response response) {
            // A response for an older page or keyword no longer matches the list being shown.
            if (requestPage != page || !keyword.equals(searchKeyword)) return;
            List<GoodsTagEntity> tags = response.tags;
            int size = tags.size();
            // A first page replaces the list: selected tags first, then this page's groups.
            if (page == 1) {
              candidateTags.clear();
              candidateTags.addAll(selectedTags);
            }
            for (int i = 0; i < size; i++) {
              GoodsTagEntity entity = tags.get(i);
              // goods custom tag and hide tag only
              if (Integer.parseInt(entity.type) == 0 ||
                String.valueOf(entity.type)
                  .equals(getActivity().getString(R.string.item_sdk_goods_tag_tag_hide_name))) {
                // Tags already selected are skipped because they already head the list.
                boolean isSelected = false;
                Iterator<Long> iterator = selectedIds.iterator();
                while (iterator.hasNext()) {
                  long selectedId = iterator.next();
                  if (entity.id == selectedId) isSelected = true;
                }
                if (!isSelected) {
                  candidateTags.add(entity);
                }
              }
            }
            tagAdapter.notifyDataSetChanged();
            // More may exist while the total exceeds the groups covered by the pages loaded so
            // far, at 20 per page; e.g. a total of 27 moves to page 2, and stops there.
            if (response.totalResults > page * 20) {
              tagListView.setAutoLoadOnBottom(true);
              tagListView.onBottomComplete();
              tagListView.setHasMore(true);
              tagListView.setOnBottomStyle(true);
              page++;
            } else {
              tagListView.setHasMore(false);
              tagListView.setOnBottomStyle(false);
              tagListView.setAutoLoadOnBottom(false);
            }
          }
        }
      );
  }

  /**
   * Creates a group named name on the server; GoodsDetailTagFragment$4 calls this from the add-tag
   * dialog.
   */
  final void addTag(String name) {
    itemRemoteApi.addGoodsGroup(name)
      .compose(new RemoteTransformer<>(getActivity()))
      .map(new Function<AddGroupResponse, GoodsTagEntity>() {
        @Override
        public GoodsTagEntity apply(AddGroupResponse addGroupResponse)
          throws Exception {
          return addGroupResponse.response.tag;
        }
      })
      .doOnSubscribe(new Consumer<Disposable>() {
        @Override
        public void accept(Disposable disposable) throws Exception {
          showLoading();
        }
      })
      .doOnComplete(new Action() {
        @Override
        public void run() {
          hideLoading();
        }
      })
      .doOnError(new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
          hideLoading();
        }
      })
      .subscribe(
        new ToastObserver<GoodsTagEntity>(getActivity()) {
          @Override
          public void onNext(GoodsTagEntity responseTag) {
            // A new group whose name lacks the active keyword is not listed, though the success
            // toast still shows; with an empty keyword every name matches.
            if (!responseTag.name.contains(searchKeyword)) {
              ToastUtils.show(getActivity(), R.string.item_sdk_goods_tag_add_success);
              return;
            }
            // The new tag goes right after the selected tags, e.g. index 3 with three selected;
            // with a hide tag present but unselected it goes one slot further, to 4, if
            // candidateTags holds more than 3 entries.
            int index;
            if (hideTag != null) {
              index = selectedTags.size();
              if (!hideTagSelected && index < candidateTags.size()) index++;
            } else index = selectedTags.size();
            candidateTags.add(index, responseTag);
            tagAdapter.notifyDataSetChanged();
            ToastUtils.show(getActivity(), R.string.item_sdk_goods_tag_add_success);
          }
        }
      )
    ;
  }

  /**
   * Clears the keyword and restarts at page 1 so the next response rebuilds the list.
   */
  public void resetSearch() {
    searchKeyword = "";
    page = 1;
    loadGroups();
  }

  @Override
  @AutoTrackInstrumented
  public void onClick(View view) {
    AutoTrackHelper.trackViewOnClick(view);
    // Only the complete button is handled; whether it saves or returns the selection depends on
    // saveOnConfirm.
    if (view == completeButton) {

      finishWithResult(goodsId, saveOnConfirm);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inputMethodManager =
      (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // Paging starts at page 1; search and resetSearch set it back there.
    page = 1;
    itemRemoteApi = CarmenServiceFactory.create(WscItemRemoteApi.class);
    itemListService = CarmenServiceFactory.create(ItemListService.class);
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
  ) {
    View view =
      inflater.inflate(R.layout.item_sdk_fragment_goods_detail_tag, container, false);
    tagListView = (DropDownListView) view.findViewById(R.id.goods_detail_tag_list);
    tagListView.setOnItemClickListener(itemClickListener);
    completeButton = (LoadingButton) view.findViewById(R.id.complete);
    searchBar = (SearchBarView) view.findViewById(R.id.search_bar_goods_group);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    selectedIds = new HashSet<>();

    originalIds = new ArrayList<>();
    selectedTags = new ArrayList<>();

    candidateTags = new ArrayList<>();

    tagAdapter = new GoodsMultipleEditTagsAdapter(getActivity(), candidateTags);
    tagAdapter.setOnItemClickListener(itemClickListener);
    tagListView.setAdapter(tagAdapter);
    tagListView.setOnBottomStyle(false);
    tagListView.setAutoLoadOnBottom(false);
    completeButton.setOnClickListener(this);

    // Order matters: loadInitialTags fills selectedTags before loadGroups, whose first page
    // rebuilds candidateTags starting from those tags.
    loadInitialTags();
    initSearchBar();
    loadGroups();
  }

  public void search(String key) {
    searchKeyword = key;
    page = 1;
    loadGroups();
  }

  /**
   * Saves ids, a comma-separated group id list, for goods gId, through updateGoodsGroup when
   * isNotSpecialRole is true and through updateItemGroup with a JSON relation list otherwise. On a
   * true flag it sets result code 38 and finishes the activity; on false it stays open.
   */
  private void updateGoodsTags(String tags, String gId) {
    //区分超门超店的接口分组
    if (StoreUtil.INSTANCE.isNotSpecialRole()) {
      itemRemoteApi.updateGoodsGroup(tags, gId)
        .compose(new RemoteTransformer<>(getActivity()))
        .map(new Function<SuccessResponse, Boolean>() {
          @Override
          public Boolean apply(SuccessResponse addUpdateGoodsGroupResponse)
            throws Exception {
            return addUpdateGoodsGroupResponse.response.isSuccess;
          }
        })
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            showLoading();
          }
        })
        .doOnComplete(new Action() {
          @Override
          public void run() throws Exception {
            hideLoading();
          }
        })
        .doOnError(new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            hideLoading();
          }
        })
        .subscribe(
          new ToastObserver<Boolean>(getActivity()) {
            @Override
            public void onNext(Boolean flag) {
              if (!flag) return;
              ToastUtils.show(getActivity(),
                R.string.item_sdk_goods_tag_update_goods_detail_success);
              Intent intend = new Intent();
              getActivity().setResult(38, intend);
              getActivity().finish();
            }
          }
        );
    } else {
      // a single relation entry is sent per request
      relateVOs.clear();
      relateVOs.add(new ItemAndGroupRelateVO());
      relateVOs.get(0).setGoodsId(Long.valueOf(gId));
      // Empty pieces are skipped, so an empty ids string, which split turns into one empty
      // element, sends an empty group list; "5,9" gives [5, 9].
      String[] tagsArray = tags.split(",");
      ArrayList<Long> ids = new ArrayList<>();
      for (String id : tagsArray) {
        if (!id.isEmpty()) {
          ids.add(Long.valueOf(id));
        }
      }
      relateVOs.get(0).setGroupIds(ids);
      itemListService.updateItemGroup(JsonUtils.toJson(relateVOs))
        .compose(
          new RemoteTransformer<>(getActivity())
        )
        .map(new Function<ItemBooleanResponse, Boolean>() {
          @Override
          public Boolean apply(ItemBooleanResponse itemBooleanResponse) {
            return itemBooleanResponse.getResponse().isSuccess();
          }
        })
        .doOnSubscribe(new Consumer<Disposable>() {
          @Override
          public void accept(Disposable disposable) throws Exception {
            showLoading();
          }
        })
        .doOnComplete(new Action() {
          @Override
          public void run() throws Exception {
            hideLoading();
          }
        })
        .doOnError(new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            hideLoading();
          }
        })
        .subscribe(
          new ToastObserver<Boolean>(getActivity()) {
            @Override
            public void onNext(Boolean flag) {
              if (flag) {
                ToastUtils.show(getActivity(),
                  R.string.item_sdk_goods_tag_update_goods_detail_success);
                Intent intend = new Intent();
                getActivity().setResult(38, intend);
                getActivity().finish();
              }
            }
          }
        );
    }
  }

  /**
   * tagsJson is a JSON array of tag entities; the values are stored in fields and read later in
   * onViewCreated and finishWithResult.
   */
  public static GoodsDetailTagFragment newInstance(
    String tagsJson, long goodsId, boolean saveOnConfirm
  ) {
    GoodsDetailTagFragment fragment = new GoodsDetailTagFragment();
    fragment.tagsJson = tagsJson;
    fragment.goodsId = goodsId;
    fragment.saveOnConfirm = saveOnConfirm;
    return fragment;
  }

  /**
   * Finishes the screen, either saving the selection for gId when needUpdate is true or returning
   * it to the caller.
   */
  public void finishWithResult(long gId, boolean needUpdate) {
    if (needUpdate) {
      // A goods id of 0 leaves the screen open and sends nothing.
      if (gId == 0) {
        return;
      }
      // Counts selected ids found in originalIds, only when both sizes match; e.g. {3,7} against
      // [7,3] gives same 2, so the activity finishes without a request.
      int same = 0;
      if (originalIds.size() == selectedIds.size()) {
        Iterator<Long> iterator = selectedIds.iterator();
        for (int i = 0; i < selectedIds.size(); i++) {
          boolean isSelected = false;
          Long clickedId = iterator.next();
          for (int j = 0; j < originalIds.size(); j++) {
            if (originalIds.get(j).equals(clickedId)) {
              isSelected = true;
              break;
            }
          }
          if (isSelected) same++;
        }
      }
      if (same == originalIds.size() && same == selectedIds.size()) {
        getActivity().finish();
        return;
      }
      int size = selectedIds.size();
      String ids = "";
      // Joins the ids in HashSet iteration order and drops the trailing comma, e.g. ids 4 and 8
      // give "4,8" or "8,4"; an empty set stays "".
      Iterator<Long> iterator = selectedIds.iterator();
      for (int i = 0; i < selectedIds.size(); i++) {
        ids += iterator.next() + ",";
      }
      ids = size > 0 ? ids.substring(0, ids.length() - 1) : ids;

      updateGoodsTags(ids, String.valueOf(gId));
      return;
    }

    // Without saving, the selected tags go back as JSON under goods_tags_result with result code
    // 23.
    Intent intend = new Intent();
    intend.putExtra("goods_tags_result", selectedTagsJson());
    getActivity().setResult(23, intend);
    getActivity().finish();
  }
}
