/*
 * Shows a paged, searchable list of goods groups fetched through GoodsApi, lets the user tick
 * several of them, and hands the ticked set to MultiGroupDeleteActivity. onCreate seeds the
 * selection from a JSON argument, onCreateView builds the list and the bottom bar and starts the
 * first load, and loadGroups appends pages of 20 rows to mGroups. mGroups and mSelectedGroups are
 * given to the adapter once and afterwards only changed in place, with notifyDataSetChanged after
 * each change. Selection is matched by id rather than by object, because preselected entries are
 * parsed copies and not the loaded rows.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.ui.adapter.GroupMultiChooseAdapter;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.goods.remote.GoodsApi;
import com.dornevik.kdt.business.goods.remote.response.RetrieveGroupsResponse;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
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

public class MultiSelectGroupFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Argument key whose value is a JSON array of groups that start out selected.
     */
    private static final String SELECTED_LIST = "selected_list";

    private GroupMultiChooseAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayout mEmptyView;
    private DropDownListView mListView;

    private GoodsApi mGoodsApi;
    /**
     * One-based number of the next page to request; page 1 means the response replaces mGroups
     * instead of being appended.
     */
    private int mPageNo = 1;
    private boolean mHasMore;
    /**
     * Sent as the search parameter of every request; set to an empty string in onCreate and
     * resetSearch.
     */
    private String mKeyword;

    private View mSelectAllView;
    private CheckBox mSelectAllCheckBox;
    private TextView mChooseButton;

    /**
     * Every loaded row across all pages, in order; item clicks index straight into it by position.
     */
    private List<GoodsTagEntity> mGroups = new ArrayList<>();
    /**
     * Declared as ArrayList because it is passed as a parcelable array list extra to the delete
     * screen.
     */
    private ArrayList<GoodsTagEntity> mSelectedGroups = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyword = "";
        mGoodsApi = com.youzan.mobile.remote.CarmenServiceFactory.create(GoodsApi.class);

        Bundle bundle = getArguments();
        // Without arguments or without the key the selection stays empty.
        boolean isNotEmpty = bundle != null && !bundle.isEmpty();
        if (!isNotEmpty || !bundle.containsKey(SELECTED_LIST)) return;
        String selectedGroupsStr = bundle.getString(SELECTED_LIST);
        // Each parsed entry is added as is, so duplicates in the JSON stay duplicated.
        List<GoodsTagEntity> selectedGroups = JsonUtils.parseList(selectedGroupsStr, GoodsTagEntity.class);
        for (GoodsTagEntity entity : selectedGroups) {
            mSelectedGroups.add(entity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_group_multi_select,
                container, false);
        mRefreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.group_list_container);
        mRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_0);
        mRefreshLayout.setOnRefreshListener(this);



        mEmptyView = (LinearLayout) rootView.findViewById(R.id.empty_list_background);
        TextView emptyText = (TextView) rootView.findViewById(R.id.empty_list_text);
        emptyText.setText(R.string.empty_group_list);
        mListView = (DropDownListView) rootView
                .findViewById(R.id.group_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Toggles the clicked row, which also resyncs the select-all box against mGroups,
                // then refreshes the button count.
                toggleSelection(mGroups.get(position), mGroups);
                updateChooseButton();
            }
        });

        FrameLayout bottomContainer = (FrameLayout)rootView.findViewById(R.id.group_list_bottom_container);
        bottomContainer.setVisibility(View.VISIBLE);

        // Inflated with no parent and added to the bottom container below, after its listeners are
        // set.
        View chooseView = attachActivity.getLayoutInflater().inflate(R.layout.fragment_multiple_choose_goods_list_bottom_view, null);
        mChooseButton = (TextView)chooseView.findViewById(R.id.goods_multiple_choose_button);
        mSelectAllView = chooseView.findViewById(R.id.goods_multiple_choose_all_view);
        mSelectAllCheckBox = (CheckBox)chooseView.findViewById(R.id.goods_multiple_choose_all_checkbox);

        mSelectAllView.setOnClickListener(this);
        mChooseButton.setOnClickListener(this);
        // Called before any load so the preselected count already shows on the button.
        updateChooseButton();
        bottomContainer.addView(chooseView);

        mAdapter = new GroupMultiChooseAdapter(getActivity());
        mAdapter.setTags(mGroups);
        mAdapter.setSelectedTags(mSelectedGroups);
        mListView.setAdapter(mAdapter);

        // Must run after mEmptyView is found, because loadGroups does nothing while mEmptyView is
        // null.
        loadGroups();

        // Reaching the bottom requests mPageNo, which the previous successful page already
        // advanced.
        mListView.setOnBottomListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadGroups();
            }
        });

        return rootView;
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 makes the next response replace mGroups.
        resetPaging(1);
        loadGroups();
    }

    private void resetPaging(int page) {
        mPageNo = page;
        mHasMore = true;

        // The guard covers calls through searchKeyword or resetSearch made before onCreateView;
        // mAdapter is set in the same method as mListView.
        if (mListView != null) {
            mListView.setOnBottomStyle(false);
            mListView.setAutoLoadOnBottom(false);
            mListView.setFooterNoMoreText("");
            mListView.setFooterDefaultText("");
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Does not reload; the new keyword is used by the next load.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void resetSearch() {
        mKeyword ="";
        onRefresh();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // When checked, clearing removes every selection, including preselected groups that are
        // not in mGroups; when unchecked, only groups already loaded are added.
        if (v == mSelectAllView) {
            if (mSelectAllCheckBox.isChecked()) {
                clearSelected();
                mSelectAllCheckBox.setChecked(false);
            } else {
                mSelectAllCheckBox.setChecked(true);
                selectAll(mGroups);
            }
            updateChooseButton();
        } else if (v == mChooseButton) {
            // The result comes back to the activity under request code 162, not to this fragment.
            Intent intent = new Intent(getContext(), MultiGroupDeleteActivity.class);
            intent.putParcelableArrayListExtra("key_select_group", mSelectedGroups);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivityForResult(intent,
                    162);
        }
    }

    private void clearSelected() {
        mSelectedGroups.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void removeSelected(GoodsTagEntity toBeRemove) {
        for (GoodsTagEntity selected : mSelectedGroups) {
            // Compares ids; returning right after the remove stops the loop before the iterator
            // moves on over the changed list.
            if (selected.id == toBeRemove.id) {
                mSelectedGroups.remove(selected);
                return;
            }
        }
    }

    private void updateChooseButton() {
        mChooseButton.setEnabled(mSelectedGroups.size() > 0);
        // Example: three selected gives the add_group text followed by "(3)" and an enabled
        // button; zero gives the plain text and a disabled button.
        mChooseButton.setText(getString(R.string.add_group) + (mSelectedGroups.size()> 0? "("+mSelectedGroups.size()+")":""));
    }

    private void addSelected(GoodsTagEntity toBeAdd) {
        // No duplicate check here; selectAll and toggleSelection test by id before calling.
        mSelectedGroups.add(toBeAdd);
        mAdapter.notifyDataSetChanged();
    }

    private void selectAll(List<GoodsTagEntity> entityList) {
        // An id set is built first so that groups already selected are not added a second time.
        Set<Long> selectedIdSet = new HashSet<>();
        for (GoodsTagEntity entity : mSelectedGroups) {
            selectedIdSet.add(entity.id);
        }
        Iterator<GoodsTagEntity> iterator = entityList.iterator();
        while (iterator.hasNext()) {
            GoodsTagEntity selected = iterator.next();
            if (!selectedIdSet.contains(selected.id)) {
                addSelected(selected);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * entityList is the list the select-all box is compared against after the toggle.
     */
    private void toggleSelection(GoodsTagEntity entity, List<GoodsTagEntity> entityList) {
        Set<Long> selectedIdSet = new HashSet<>();
        for (GoodsTagEntity selected : mSelectedGroups) {
            selectedIdSet.add(selected.id);
        }
        if (selectedIdSet.contains(entity.id)) {//移除
            removeSelected(entity);
        } else {//添加
            addSelected(entity);
        }
        mAdapter.notifyDataSetChanged();
        updateSelectAllCheckBox(entityList);
    }

    private void updateSelectAllCheckBox(List<GoodsTagEntity> entityList) {
        Set<Long> selectedIdSet = new HashSet<>();
        for (GoodsTagEntity selected : mSelectedGroups) {
            selectedIdSet.add(selected.id);
        }
        boolean selectAll = false;
        // Starts true only when the list has rows, so an empty list never shows the box checked.
        // Example: loaded ids 1 and 2 with only 1 selected gives false.
        selectAll = entityList.iterator().hasNext();
        Iterator<GoodsTagEntity> iterator = entityList.iterator();
        while (iterator.hasNext()) {
            if (!selectedIdSet.contains(iterator.next().id)) {
                selectAll = false;
                break;
            }
        }
        mSelectAllCheckBox.setChecked(selectAll);
    }

    /**
     * Does nothing before onCreateView, since mAdapter is null until then.
     */
    public void refreshView(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            updateChooseButton();
        }
    }

    /**
     * Unlike setKeyword, this reloads from page 1 at once.
     */
    public void searchKeyword(String key) {
        mKeyword = key;
        onRefresh();
    }

    private void loadGroups() {
        if ( mEmptyView!= null) {
            mEmptyView.setVisibility(View.GONE);
            // The pull-to-refresh spinner is shown for the first page only; later pages use the
            // list footer.
            if (mPageNo == 1) {
                mRefreshLayout.setRefreshing(true);
            }
            // Page size 20 is sent as a string and must match the 20 used to compute mHasMore.
            mGoodsApi.retrieveGroups(String.valueOf(20), String.valueOf(mPageNo), mKeyword)
                    .compose(new ProgressTransformer<RetrieveGroupsResponse>(getActivity()))
                    .map(new Function<RetrieveGroupsResponse, RetrieveGroupsResponse.RetrieveGroupsBody>() {
                        @Override
                        public RetrieveGroupsResponse.RetrieveGroupsBody apply(RetrieveGroupsResponse response) throws Exception {
                            return response.response;
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            // The progress bar is shown only for the first page.
                            if (mPageNo == 1) {
                                showProgressBar();
                            }
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideProgressBar();
                            if (mRefreshLayout.isRefreshing()) {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            hideProgressBar();
                            showLoadError();
                        }
                    })
                    .subscribe(new ActivitySubscriber<RetrieveGroupsResponse.RetrieveGroupsBody>(getActivity()) {
                        @Override
                        public void onNext(RetrieveGroupsResponse.RetrieveGroupsBody body) {
                            List<GoodsTagEntity> groups = body.tags;

                            // The first page replaces what was there, so a refresh or new search
                            // drops old rows.
                            if (mPageNo == 1) {
                                mGroups.clear();
                            }

                            mGroups.addAll(groups);
                            // Example: totalResults 45 on page 2 gives 45 >= 40, so mPageNo
                            // becomes 3; on page 3, 45 >= 60 is false and mPageNo stays 3.
                            mHasMore = body.totalResults >= (mPageNo * 20);
                            if (mHasMore) {
                                mPageNo++;
                            }

                            // Turns bottom loading back on after resetPaging or showLoadError
                            // turned it off.
                            mListView.setOnBottomStyle(true);
                            mListView.setAutoLoadOnBottom(true);
                            mAdapter.notifyDataSetChanged();
                            updateEmptyView();

                            mListView.setFooterNoMoreText(getString(R.string.drop_down_list_footer_no_more_text));
                            mListView.setFooterDefaultText(getString(R.string.drop_down_list_footer_default_text));
                            mListView.setHasMore(mHasMore);
                            mListView.finishLoading();
                            //重置全选框
                            mSelectAllCheckBox.setChecked(false);
                        }
                    });
        }
    }

    private void showLoadError() {
        // Bottom loading stays off after an error until a later successful load turns it on again.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        mListView.finishLoading();
        mListView.setOnBottomStyle(false);
        mListView.setAutoLoadOnBottom(false);
    }

    private void updateEmptyView() {
        // The empty background shows only when no row is loaded at all.
        mEmptyView.setVisibility(mGroups.size() == 0 ? View.VISIBLE : View.GONE);
    }

}
