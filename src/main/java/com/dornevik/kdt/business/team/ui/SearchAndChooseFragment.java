/*
 * Abstract base for a searchable, paged list from which one Choosable item is picked. Subclasses
 * implement loadPage and loadSearchPage and hand results back through loadItems and
 * appendSearchResults, which fill two separate lists: browsing items and search results. The
 * searching flag decides which list the adapter shows and which loader onLoadMore calls. Typed
 * queries go through a PublishSubject that drops empty text and waits one second of quiet before
 * starting search page 1; picks from the adapter are stored and forwarded to the listener set with
 * setOnSelectedListener.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.adapter.ChoosableAdapter;
import com.dornevik.kdt.business.team.entity.Choosable;
import com.dornevik.kdt.business.team.widget.SearchView;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.titan.TitanRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Search and Choose Fragment using TitanRecyclerView and ChoosableAdapter
 */

public abstract class SearchAndChooseFragment<T extends Choosable> extends BaseFragment
        implements TitanRecyclerView.OnLoadMoreListener {
    /**
     * Starts from the "current" argument and is passed to the adapter so that item shows as
     * chosen; later picks replace it.
     */
    private T selectedItem;

    private TitanRecyclerView recyclerView;
    private ChoosableAdapter<T> adapter;
    private ChoosableAdapter.OnSelectedListener<T> selectedListener;

    /**
     * Last browsing page added to items; onLoadMore asks for the next one.
     */
    private int currentPage = 0;
    private boolean searching;

    /**
     * Last page added to searchResults; reset in effect when page 1 arrives again.
     */
    private int searchPage = 0;
    private String keyword;

    /**
     * Protected so subclasses can read the browsing list; it is cleared on page 1 and grown on
     * later pages by loadItems.
     */
    protected final List<T> items = new ArrayList<>();
    private final List<T> searchResults = new ArrayList<>();

    private PublishSubject<String> querySubject = PublishSubject.create();
    /**
     * Held so onDestroyView can stop the debounced query pipeline built in onCreateView.
     */
    private Disposable queryDisposable;

    private void refreshItems() {
        adapter.setData(items);
    }

    private void refreshSearchResults() {
        adapter.setData(searchResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Unchecked cast: the parcelable under "current" is assumed to be a T.
            selectedItem = (T) args.getParcelable("current");
            keyword = args.getString("keyword");
        }
    }

    /**
     * Observer whose four callbacks all do nothing.
     */
    class ObserverAdapter<T> implements Observer<T> {

        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(T t) {

        }

        @Override
        public void onError(Throwable throwable) {

        }

        @Override
        public void onComplete() {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_and_choose_list, container,false);
        SearchView searchView = (SearchView) view.findViewById(R.id.search_view);
        recyclerView = (TitanRecyclerView) view.findViewById(R.id.recycler_view);


        // Closing the search shows the browsing list again without reloading it; search results
        // stay in memory.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searching = false;
                refreshItems();
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                searching = true;
            }
        });

        // Empty text never starts a search, so clearing the field does not reset the list.
        // debounce(1, SECONDS) runs on RxJava's computation scheduler, so onNext and
        // loadSearchPage are called off the main thread; typing "a" then "ab" within a second
        // gives one search for "ab".
        querySubject.filter(new Predicate<String>() {
            @Override
            public boolean test(String query) throws Exception {
                return !TextUtils.isEmpty(query);
            }
        }).debounce(1, TimeUnit.SECONDS).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                queryDisposable = disposable;
            }

            @Override
            public void onNext(String query) {
                searching = true;
                keyword = query;
                loadSearchPage(1, keyword);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Submit and each text change feed the same subject, so a submit right after typing is
        // merged into one search by the debounce.
        searchView.setOnQueryChangeListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                querySubject.onNext(query);
                return false;
            }

            @Override
            public void onQueryTextChange(String newText) {
                querySubject.onNext(newText);
            }
        });

        // Load-more stays on until a loaded page shows the total has been reached.
        recyclerView.setHasMore(true);
        adapter = new ChoosableAdapter<>(selectedItem);
        adapter.setOnSelectedListener(new ChoosableAdapter.OnSelectedListener<T>() {
            @Override
            public void onSelected(T item) {
                selectedItem = item;
                if (selectedListener != null) {
                    selectedListener.onSelected(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setOnLoadMoreListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (queryDisposable != null) {
            queryDisposable.dispose();
            queryDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // Paging follows the list on screen: while searching it asks for searchPage + 1 of the
        // saved keyword, else currentPage + 1.
        if (searching) {
            loadSearchPage(searchPage + 1, keyword);
        } else {
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first browsing page is requested once the view exists, since loadItems needs
        // recyclerView and adapter.
        loadPage(1);
    }

    /**
     * Page 1 replaces the results, later pages append. Load-more turns off when the list holds at
     * least total items: with total 25 and pages of 10, page 3 gives 30 and stops it. The adapter
     * is only refreshed while searching, so results that arrive after the search closed are kept
     * but not shown.
     */
    protected final void appendSearchResults(int page, List<T> searchItems, int total) {
        if (page == 1) {
            searchResults.clear();
        }
        searchResults.addAll(searchItems);
        recyclerView.setHasMore(searchResults.size() >= total ? false : true);
        searchPage = page;
        if (searching) {
            refreshSearchResults();
        }
    }

    /**
     * Page 1 clears the list first. A zero total, null or empty page only shows a toast, and
     * currentPage and the load-more state stay as they were; otherwise the rule for ending
     * load-more is the same as in appendSearchResults.
     */
    protected void loadItems(int pageTo, List<T> loadItems, int total) {
        if (pageTo == 1) {
            items.clear();
        }
        if(total == 0 || loadItems == null || loadItems.isEmpty()) {
            ToastUtils.showTextToast(getContext(), "暂无数据");
        } else {
            items.addAll(loadItems);
            recyclerView.setHasMore(items.size() >= total ? false : true);
            currentPage = pageTo;
            if (!searching) {
                refreshItems();
            }
        }
    }

    public void setOnSelectedListener(ChoosableAdapter.OnSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    /**
     * onLoadMore passes searchPage + 1 here, and appendSearchResults records the page it is given
     * as searchPage.
     */
    protected abstract void loadSearchPage(int page, String keyword);

    /**
     * onViewCreated asks for page 1 and onLoadMore for currentPage + 1; loadItems records the page
     * it is given as currentPage.
     */
    protected abstract void loadPage(int page);

}
