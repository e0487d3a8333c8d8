/*
 * Shows a tabbed pager of inventory goods lists for one offline store, plus a popup list of goods
 * tags that filters those lists. Tags come from two requests. The first asks for one page of 10
 * sorted by creation, which supplies pinned non-"0" tags and counts the hidden ones. The second
 * asks for pages of 15 and keeps only type "0" tags. Each paged result goes into a PublishSubject
 * and is combined with the latest first-page result, so on page 1 the pinned tags come before the
 * paged ones when they reach the adapter. Picking a tag passes it to the pager adapter, and the
 * public methods act on the page at pagerPosition.
 */
package com.dornevik.kdt.business.store.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.adapter.GoodsTagAdapter;
import com.dornevik.kdt.business.store.adapter.InventoryPagerAdapter;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.store.entity.NewMultiStoreGoodsItemWithPriceEntity;
import com.dornevik.kdt.business.store.remote.StoreService;
import com.dornevik.kdt.business.store.remote.model.GoodsTagResponse;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.module.pager.PagerSlidingTabStrip;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.widget.viewpager.PagingEnableConfigurableViewPager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.youzan.titan.TitanRecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description: InventoryContainerFragment，多门店商品库存页面，支持按标签筛选
 */

public class InventoryContainerFragment extends BaseDataFragment implements View.OnClickListener, TitanRecyclerView.OnLoadMoreListener {

    /**
     * Page number of the last tag page delivered to the adapter. onLoadMore requests the page
     * after it, so a page that failed to arrive is asked for again.
     */
    private int lastLoadedPage;
    /**
     * Number of type "1" and "3" tags in the first page. They are left out of the list but still
     * count toward the server total when deciding whether more pages exist.
     */
    private int hiddenTagCount;

    /**
     * Page that loadTagPage requests, starting at 1. The combiner and onNext also read it to tell
     * page 1 from later pages.
     */
    private int pageNo = 1;

    private StoreService storeService;

    private String offlineId;

    private LinearLayout pagerContainer;
    private PagingEnableConfigurableViewPager pager;
    private InventoryPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;

    private TextView tagButton;

    private YouzanPopupWindow tagPopup;
    private TitanRecyclerView tagList;
    private final GoodsTagAdapter tagAdapter = new GoodsTagAdapter();

    /**
     * The BehaviorSubject keeps the first-page result, so every later tag page combines with it.
     * The PublishSubject passes each page only to subscribers present when it is emitted.
     */
    private BehaviorSubject<GoodsTagResponse> firstPageSubject = BehaviorSubject.create();
    private PublishSubject<GoodsTagResponse> pageSubject = PublishSubject.create();

    /**
     * Index of the selected pager page, kept current by the listener added in onViewCreated.
     */
    private int pagerPosition = 0;

    /**
     * Blocks a second open while the popup is showing; the dismiss listener clears it.
     */
    private boolean popupShowing;
    private GoodsTagEntity selectedTag;

    /**
     * combineLatest emits only after both subjects have emitted once, and then again on each new
     * page or first-page result. If page 1 arrives before the first page, it is held and
     * delivered, merged, when the first page lands.
     */
    private void subscribeGoodsTags() {
        Observable.combineLatest(pageSubject, firstPageSubject, new BiFunction<GoodsTagResponse, GoodsTagResponse, GoodsTagResponse>() {

            @Override
            public GoodsTagResponse apply(GoodsTagResponse response, GoodsTagResponse firstPage) throws Exception {
                // Merging happens only on page 1 and only when the first page has tags. A missing
                // inner response or tag list is replaced by the first-page tags, and totalResult
                // becomes their count. For example, 3 first-page tags give totalResult 3.
                if (pageNo <= 1 && null != firstPage && null != firstPage.response && null != firstPage.response.tags && firstPage.response.tags.size() != 0) {
                    if (null == response.response) {
                        GoodsTagResponse.Response r1 = new GoodsTagResponse.Response();
                        r1.tags = firstPage.response.tags;
                        r1.totalResult = firstPage.response.tags.size();
                        response.response = r1;
                    } else if (null == response.response.tags) {
                        response.response.tags = firstPage.response.tags;
                        response.response.totalResult = firstPage.response.tags.size();
                    } else {
                        // Prepends in place, so pinned tags sit above the paged type "0" tags.
                        response.response.tags.addAll(0, firstPage.response.tags);
                    }
                }
                return response;
            }
        })
                .map(new Function<GoodsTagResponse, GoodsTagResponse.Response>() {

                    @Override
                    public GoodsTagResponse.Response apply(GoodsTagResponse response) throws Exception {
                        // Only the inner Response goes downstream; the outer wrapper is dropped
                        // here.
                        return response.response;
                    }
                })
                .subscribe(new Observer<GoodsTagResponse.Response>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GoodsTagResponse.Response response) {
                        // Page 1 replaces the list, and later pages append to it.
                        if (pageNo == 1) {
                            tagAdapter.clearData();
                        }

                        lastLoadedPage = pageNo;
                        tagAdapter.appendData(response.tags);
                        // Example: with 15 tags shown, 2 hidden and a total of 30, 17 < 30 keeps
                        // load more on. With 28 shown, 28 + 2 = 30 turns it off.
                        tagAdapter.setLoadMoreEnabled(tagAdapter.getDataCount() + hiddenTagCount < response.totalResult);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error can come from the first-page request, which feeds
                        // firstPageSubject directly. After it this subscription ends, and no later
                        // tag page reaches the adapter.
                        tagAdapter.setLoadMoreEnabled(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the popup and wires its list only on the first call; later calls do nothing.
     */
    private void initTagPopup() {
        if (null == tagPopup) {
            tagPopup = new YouzanPopupWindow(getActivity(), R.layout.popup_window_goods_tag);
            tagList = (TitanRecyclerView) tagPopup.findView(R.id.goods_tag_list);
            tagAdapter.setOnSelectListener(new GoodsTagAdapter.OnSelectListener() {
                @Override
                public void onSelect(GoodsTagEntity entity) {
                    // Dismissing first lets the dismiss listener restore the arrow, flag and
                    // dimming. Then the choice is shown on the button and applied to the pager's
                    // lists.
                    tagPopup.dismissPopup();
                    selectedTag = entity;

                    tagButton.setText(selectedTag.name);
                    pagerAdapter.filterByTag(selectedTag);
                }
            });

            tagPopup.setPopupWidth(-1);

            tagPopup.setPopupElevation(8.f);
            tagList.setAdapter(tagAdapter);
            // The list starts with no more to load, and this fragment serves as its load-more
            // listener, which drives onLoadMore.
            tagList.setHasMore(false);
            tagList.setOnLoadMoreListener(this);

            // Resets the arrow, the flag and the window's dimming on every dismiss, which lets the
            // popup open again.
            tagPopup.setPopupDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tagButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.store_category_show_arrow, 0);
                    popupShowing = false;
                    Activity activity = getActivity();
                    if (null != activity) {
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        activity.getWindow().setAttributes(lp);
                    }
                }
            });
        }
    }

    /**
     * Requests page pageNo with 15 tags and no ordering, and keeps only type "0" tags. The result
     * goes into pageSubject for the combiner. Errors are swallowed here, so a failed page emits
     * nothing and lastLoadedPage is left unchanged.
     */
    private void loadTagPage() {
        if (pageNo == 1) {
            hiddenTagCount = 0;
        }

        storeService
                .fetchGoodsTagPage(15, pageNo, null)
                .compose(new RemoteTransformerRx2<GoodsTagResponse>(getContext()))
                .map(new Function<GoodsTagResponse, GoodsTagResponse>() {
                    @Override
                    public GoodsTagResponse apply(GoodsTagResponse response) throws Exception {
                        GoodsTagResponse.Response r1 = response.response;
                        // A reply without an inner response passes through unchanged; the combiner
                        // may then fill it from the first page.
                        if (null == r1) {
                            return response;
                        }
                        List<GoodsTagEntity> list = new ArrayList<>();
                        for (GoodsTagEntity entity : r1.tags) {
                            // Example: types ["0", "2", "0"] leave the two "0" tags, in order.
                            if (TextUtils.equals(entity.type, "0")) {
                                list.add(entity);
                            }
                        }
                        r1.tags = list;
                        return response;
                    }
                })
                .subscribe(new Observer<GoodsTagResponse>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(GoodsTagResponse response) {
                        pageSubject.onNext(response);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns an observable that sends nothing until onViewCreated subscribes firstPageSubject to
     * it. Type "0" tags are dropped, "1" and "3" are only counted, "2" tags go to the front, and
     * all others keep their order.
     */
    private Observable<GoodsTagResponse> requestFirstTagPage() {
        return storeService
                .fetchGoodsTagPage(10, 1, "created:asc")
                .compose(new RemoteTransformerRx2<GoodsTagResponse>(getContext()))
                .map(new Function<GoodsTagResponse, GoodsTagResponse>() {
                    @Override
                    public GoodsTagResponse apply(GoodsTagResponse response) throws Exception {

                        List<GoodsTagEntity> list = new ArrayList<>();
                        for (GoodsTagEntity entity : response.response.tags) {
                            if (TextUtils.equals(entity.type, "0")) {
                                // type 为 "0" 的标签由分页请求加载
                            } else if (TextUtils.equals(entity.type, "1")) {
                                hiddenTagCount++;
                            } else if (TextUtils.equals(entity.type, "3")) {
                                hiddenTagCount++;
                            } else if (TextUtils.equals(entity.type, "2")) {
                                // Inserting at index 0 reverses the "2" tags among themselves.
                                // Types ["2"a, "4"b, "2"c] give [c, a, b].
                                list.add(0, entity);
                            } else {
                                list.add(entity);
                            }
                        }
                        response.response.tags = list;
                        return response;
                    }
                });
    }

    /**
     * onCreate reads the id back under the same key and expects arguments to be set, so the
     * fragment should be created through this method.
     */
    public static InventoryContainerFragment newInstance(String offlineId) {
        Bundle bundle = new Bundle();
        bundle.putString("offline_id_extra", offlineId);

        InventoryContainerFragment fragment = new InventoryContainerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Reverses hidePager: it shows the pager, enables the current list, leaves selection mode and
     * allows swiping.
     */
    public void dispatchLoad() {
        pagerContainer.setVisibility(View.VISIBLE);
        pagerAdapter.setListEnabled(pagerPosition, true);
        pagerAdapter.exitSelectionMode(pagerPosition);
        pager.setPagingEnabled(true);
    }

    /**
     * Hides the pager and locks the current page in selection mode with its list and swiping
     * disabled.
     */
    public void hidePager() {
        pagerContainer.setVisibility(View.GONE);
        pagerAdapter.setListEnabled(pagerPosition, false);
        pagerAdapter.enterSelectionMode(pagerPosition);
        pager.setPagingEnabled(false);
    }

    /**
     * All of these accessors act on the page at pagerPosition only.
     */
    public List<NewMultiStoreGoodsItemWithPriceEntity> getCurrentGoodsItems() {
        return pagerAdapter.getGoodsList(pagerPosition);
    }

    @InventoryGoodsListFragment.SoldStatus
    public int getCurrentSoldStatus() {
        return pagerAdapter.getSoldStatus(pagerPosition);
    }

    public void refreshCurrentList() {
        pagerAdapter.refreshGoodsList(pagerPosition);
    }

    public void refreshPager() {
        pagerAdapter.refreshFragment(pagerPosition);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v == tagButton) {
            if (popupShowing) {
                return;
            }
            initTagPopup();

            // The flag is set before the activity check and the show call, so a second click
            // during this path returns early.
            popupShowing = true;

            Activity activity = getActivity();
            if (null == activity) {
                return;
            }

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Dims the window behind the popup; the dismiss listener restores the alpha.
            lp.alpha = 0.4f;
            activity.getWindow().setAttributes(lp);

            // Places the popup directly under the button, offset by 0.5 dp converted to pixels,
            // then swaps in the hide arrow.
            tagPopup.showBelow(tagButton, 0, PhoneUtils.dpToPx(getContext(), 0.5));
            tagButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.store_category_hide_arrow, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        // The key must match the one newInstance writes.
        offlineId = args.getString("offline_id_extra");
        // Each fragment instance builds its own service for the tag requests.
        storeService = CarmenServiceFactory.createService(StoreService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_inventory_container, null, false);

        pager = (PagingEnableConfigurableViewPager) inflate.findViewById(R.id.inventory_list_pager);
        // The adapter gets the activity's support fragment manager and this store's id for its
        // goods lists.
        pagerAdapter = new InventoryPagerAdapter(getContext(), getActivity().getSupportFragmentManager(), offlineId);
        tabStrip = (PagerSlidingTabStrip) inflate.findViewById(R.id.inventory_list_pager_tabs);
        pagerContainer = (LinearLayout) inflate.findViewById(R.id.pager_sliding_view);
        tagButton = (TextView) inflate.findViewById(R.id.goods_tag_button);
        tagButton.setOnClickListener(this);
        tagButton.setText(R.string.store_tag_title);
        tagButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.store_category_show_arrow, 0);
        pager.setAdapter(pagerAdapter);
        // Keeps up to 3 pages on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
        // Binding happens after setAdapter so the strip can read the adapter's tabs.
        tabStrip.setViewPager(pager);

        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.psts_text_size));
        tabStrip.setTextColor(ContextCompat.getColor(getContext(), R.color.pager_sliding_tab_strip_normal_text));
        tabStrip.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.pager_sliding_tab_strip_selected_text));
        return inflate;
    }

    @Override
    public void onLoadMore() {
        // Example: after page 2 has loaded, the next request is for page 3.
        pageNo = lastLoadedPage + 1;

        loadTagPage();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must subscribe before loadTagPage, because the PublishSubject drops a page emitted with
        // no subscriber. The BehaviorSubject replays the first page whenever it arrives.
        subscribeGoodsTags();

        // The first-page result and any error go straight into firstPageSubject.
        requestFirstTagPage()
                .subscribe(firstPageSubject);

        // Resets paging so the initial load is page 1, which clears the adapter and merges the
        // pinned tags.
        pageNo = 1;
        loadTagPage();
    }
}
