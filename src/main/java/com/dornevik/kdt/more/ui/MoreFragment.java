package com.dornevik.kdt.more.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.FileUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.more.R;
import com.dornevik.kdt.more.adapter.AdPagerAdapter;
import com.dornevik.kdt.more.adapter.MoreAdapter;
import com.dornevik.kdt.overview.model.ExhibitionModel;
import com.dornevik.kdt.more.model.MenuModel;
import com.dornevik.kdt.more.remote.MoreService;
import com.dornevik.kdt.more.remote.response.ExhibitionResponse;
import com.dornevik.kdt.more.remote.response.MenuResponse;
import com.dornevik.kdt.more.remote.response.UreadResponse;
import com.dornevik.kdt.more.widget.MoreItemRightDecoration;
import com.dornevik.kdt.more.widget.ShopInfoView;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.remote.rx.transformer.SchedulerTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.carousel.pager.CarouselPager;
import com.youzan.mobile.zui.imageview.BezelImageView;
import com.youzan.mobile.zui.recyclerview.ZanRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.internal.util.ActionSubscriber;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private CarouselPager topCarousel;
    private CarouselPager bottomCarousel;
    private MoreAdapter adapter;
    private MoreService moreService;
    private BezelImageView newSignView;
    private ShopInfoView shopInfoView;
    /**
     * 存放各个栏目的item个数, 如: 第一个栏目有3个item, 第二个栏目有4个item
     * 那么 sectionSizes = [3, 4];
     */
    private List<Integer> sectionSizes;

    /**
     * 栏目的最后一个item位置(用来生成分割线时用)
     */
    private final List<Integer> sectionOffsets = new ArrayList<>();
    private int itemMarginBottom;
    private int scrollThreshold;
    private ZanRecyclerView recyclerView;

    /**
     * Reads the exhibition list cached under "exhibition_key"; an empty cache, bad JSON or any
     * thrown error all end in the empty-sequence factory instead of an error, so the cache path
     * never reaches the toast in the error action.
     */
    private Observable<List<List<ExhibitionModel>>> loadCachedExhibitions() {
        return Observable.defer(new Func0<Observable<List<List<ExhibitionModel>>>>() {
            @Override
            public Observable<List<List<ExhibitionModel>>> call() {

                // Deferred so the preferences are read only when subscribed, which requires
                // getActivity() to be non-null at that moment.
                String jsonCache = new PrefUtils(getActivity().getSharedPreferences("more_list", Context.MODE_PRIVATE)).getString("exhibition_key", "");

                if(TextUtils.isEmpty(jsonCache)){
                    return Observable.empty();
                }

                try {
                    List<List<ExhibitionModel>> models =
                            new Gson().fromJson(jsonCache,
                                    new TypeToken<List<List<ExhibitionModel>>>() {}.getType());
                    return Observable.just(models);
                } catch (Exception e){
                    return Observable.empty();
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends List<List<ExhibitionModel>>>>() {
            @Override
            public Observable<? extends List<List<ExhibitionModel>>> call(Throwable throwable) {
                return Observable.empty();
            }
        });
    }

    /**
     * Fetches exhibitions from the server; a response with no body, no list or an empty list is
     * filtered out and emits nothing, so the cache is left untouched.
     */
    private Observable<List<List<ExhibitionModel>>> fetchExhibitions() {
        return moreService.getExhibitions().compose(new RemoteTransformer(getContext()))
                .filter(new Func1<ExhibitionResponse, Boolean>() {
                    @Override
                    public Boolean call(ExhibitionResponse response) {
                        boolean validData = !(response.response == null ||
                                response.response.exhibitions == null ||
                                response.response.exhibitions.size() <= 0);

                        return validData;
                    }
                }).map(new Func1<ExhibitionResponse, List<List<ExhibitionModel>>>() {
                    @Override
                    public List<List<ExhibitionModel>> call(ExhibitionResponse response) {
                        return response.response.exhibitions;
                    }
                });
    }

    private Observable<UreadResponse> fetchUnreadCount() {
        if (null == moreService) {
            moreService = CarmenServiceFactory.createService(MoreService.class);
        }

        return moreService.getUnreadCount().compose(new RemoteTransformer(getContext()));
    }

    /**
     * Adds the section gap below the last item of each section; the positions come from
     * sectionOffsets, so the decoration is only correct after updateSectionOffsets has run for the
     * current header count and sectionSizes.
     */
    private RecyclerView.ItemDecoration offsetDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (sectionOffsets.contains(position)) {
                outRect.bottom = itemMarginBottom;
            } else {
                outRect.bottom = 0;
            }
        }
    };

    /**
     * Both the cached and the fetched menus go through the same filtering; each one that passes
     * calls showMenus, which in turn starts the exhibition load from the matching source.
     */
    private void loadMenus() {
        filterMenus(loadCachedMenus()).subscribe(createMenuSubscriber(true));
        filterMenus(fetchMenus()).subscribe(createMenuSubscriber(false));
    }

    private Observable<MenuResponse> loadCachedMenus() {
        return Observable.defer(new Func0<Observable<MenuResponse>>() {
            @Override
            public Observable<MenuResponse> call() {

                // Seeded from the asset file in onCreateView when empty, so on first launch this
                // normally emits the default menu.
                String jsonCache = new PrefUtils(getActivity().getSharedPreferences("more_list", Context.MODE_PRIVATE)).getString("menu_key", "");

                if(TextUtils.isEmpty(jsonCache)){
                    return Observable.empty();
                }

                try {
                    MenuResponse menuResponse = new Gson().fromJson(jsonCache, MenuResponse.class);
                    return  Observable.just(menuResponse);
                } catch (Exception e) {
                    return Observable.empty();
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends MenuResponse>>() {
            @Override
            public Observable<? extends MenuResponse> call(Throwable throwable) {
                return Observable.empty();
            }
        });
    }

    /**
     * Every server menu response is written to "menu_key" before filtering, including one whose
     * list is empty, so the next cached load reads that response.
     */
    private Observable<MenuResponse> fetchMenus() {
        if (null == moreService) {
            moreService = CarmenServiceFactory.createService(MoreService.class);
        }

        return moreService.getMenu(AppUtil.getVersionName()).compose(new RemoteTransformer(getContext()))
                .map(new Func1<MenuResponse, MenuResponse>() {
                    @Override
                    public MenuResponse call(MenuResponse response) {

                        new PrefUtils(getActivity().getSharedPreferences("more_list", Context.MODE_PRIVATE))
                                .putValue("menu_key", new Gson().toJson(response));
                        return response;
                    }
                });
    }

    /**
     * 计算栏目边距
     *
     * @see RecyclerView.ItemDecoration#getItemOffsets(Rect, View, RecyclerView, RecyclerView.State)
     */
    private void updateSectionOffsets() {
        // Worked example: with 2 header views and sectionSizes [3, 4], the list starts as [1, 3,
        // 4] and becomes [1, 4, 8]; position 1 is the last header and 4 and 8 end the two
        // sections.
        sectionOffsets.clear();
        // Header views hold the first positions, so the last header sits at headerCount - 1; with
        // no headers this is -1, which no child position matches.
        int offset = recyclerView.getHeaderCount() - 1;

        sectionOffsets.add(offset);
        sectionOffsets.addAll(sectionSizes);
        int size = sectionOffsets.size();

        for (int i = 1; i < size; i++) {
            sectionOffsets.set(i, sectionOffsets.get(i) + sectionOffsets.get(i - 1));
        }
        // Removed before being added so that repeated calls never register this decoration twice,
        // which would apply the gap more than once.
        recyclerView.removeItemDecoration(offsetDecoration);
        recyclerView.addItemDecoration(offsetDecoration);
    }

    private CarouselPager createCarousel(List<ExhibitionModel> list) {
        CarouselPager carouselPager = new CarouselPager(getContext());
        // A quarter of the screen width, e.g. 1080 px wide gives a 270 px tall carousel.
        int height = PhoneUtils.getScreenWidth(getActivity()) / 4;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        carouselPager.setLayoutParams(params);
        if (null != list) {
            carouselPager.setViewPagerAdapter(new AdPagerAdapter(list));
        }
        return carouselPager;
    }

    /**
     * Cached results draw carousels; fetched results are only written to the cache (see
     * showExhibitions). Toasting the error message is wrapped in a catch because the fragment's
     * context may be gone by then.
     */
    private Subscriber<List<List<ExhibitionModel>>> createExhibitionSubscriber(final boolean fromCache) {
        return new ActionSubscriber<>(new Action1<List<List<ExhibitionModel>>>() {
            @Override
            public void call(List<List<ExhibitionModel>> exhibitionModels) {
                showExhibitions(exhibitionModels, fromCache);
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                try{
                    ToastUtils.showTextToast(getContext(), throwable.getMessage());
                } catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }, new Action0() {
            @Override
            public void call() {
            }
        });
    }

    private void loadExhibitions(boolean fromCache) {
        if (fromCache) {
            loadCachedExhibitions().subscribe(createExhibitionSubscriber(true));
        } else {
            fetchExhibitions().subscribe(createExhibitionSubscriber(false));
        }
    }

    private Subscriber<List<MenuModel>> createMenuSubscriber(boolean fromCache) {
        final boolean loadFromCache = fromCache;
        return new ActionSubscriber<>(new Action1<List<MenuModel>>() {
            @Override
            public void call(List<MenuModel> menuModels) {
                showMenus(menuModels, loadFromCache);
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
            }
        }, new Action0() {
            @Override
            public void call() {
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before loadMenus, because filterMenus clears and fills this list during
        // emission.
        sectionSizes = new ArrayList<>();
        loadMenus();
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);

        if (v.getId() == R.id.toolbar_settings) {
            ZanURLRouter
                    .from(getContext())
                    .action("android.intent.action.VIEW")
                    .url("wsc://settings")
                    .navigate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wsc_more_fragment_more, container, false);
        newSignView = (BezelImageView) view.findViewById(R.id.new_sign);
        final TextView titleView = (TextView) view.findViewById(R.id.toolbar_text_title);
        titleView.setText(R.string.wsc_more_mine);
        view.findViewById(R.id.toolbar_settings).setOnClickListener(this);

        recyclerView = (ZanRecyclerView) view.findViewById(R.id.recycler_view);
        shopInfoView = new ShopInfoView(getContext());

        String jsonCache = new PrefUtils(getActivity().getSharedPreferences("more_list", Context.MODE_PRIVATE)).getString("menu_key", "");
        //add default menu.
        if(TextUtils.isEmpty(jsonCache)) {
            String jsonString = FileUtils.readAssetText(getActivity(), "mine_menu.json");
            new PrefUtils(getActivity().getSharedPreferences("more_list", Context.MODE_PRIVATE)).putValue("menu_key", jsonString);
        }

        // Title alpha ramps from 0 to 255 over the first 80 dp of scroll; e.g. with an 80 dp
        // threshold of 240 px, a 120 px offset gives scale 0.5 and alpha 127.
        scrollThreshold = PhoneUtils.dpToPx(getActivity(),80.0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reads the offset from the field, not the callback parameter, which shadows it in
                // this method.
                int scrollY = MoreFragment.this.recyclerView.computeVerticalScrollOffset();
                if(scrollY > scrollThreshold){
                    titleView.setTextColor(Color.argb(255, 50, 50, 50));
                } else {
                    float scale = (float) scrollY/(float)scrollThreshold;
                    int key = (int)(scale*255f);
                    titleView.setTextColor(Color.argb(key, 50, 50, 50));
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            fetchUnreadCount().subscribe(new Observer<UreadResponse>() {
                @Override
                public void onNext(UreadResponse ureadResponse) {
                    if (null != ureadResponse) {
                        UreadResponse.Response response = ureadResponse.response;
                        if (null != response) {
                            if (response.multiServiceMsgCount > 0 || response.serviceManagerMsgCount > 0) {
                                if (null != adapter) {
                                    adapter.setNewSignFlag(true);
                                } else {
                                    adapter.setNewSignFlag(false);
                                }
                            }else {
                                adapter.setNewSignFlag(false);
                            }
                        }
                    }
                }

                @Override
                public void onCompleted() { }

                @Override
                public void onError(Throwable throwable) { }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records in the default preferences that this screen has been shown once it is paused.
        PrefUtils.getDefault().putValue("more_menu_showed", Boolean.valueOf(true));
        if (null != topCarousel) {
            topCarousel.stopAutoPlay();
        }

        if (null != bottomCarousel) {
            bottomCarousel.stopAutoPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 更新头像显示
        shopInfoView.setAvatar(UrlUtils.toThumbnailUrl(AccountsManager.getAdminAvatar()));
        shopInfoView.setNickName(AccountsManager.getNickname());
        shopInfoView.setAccount(AccountsManager.getLastAccount());
        shopInfoView.setShopName(ShopManager.getTeam());

        if (null != topCarousel) {
            topCarousel.startAutoPlay();
        }

        if (null != bottomCarousel) {
            bottomCarousel.startAutoPlay();
        }

        fetchUnreadCount().subscribe(new Observer<UreadResponse>() {
            @Override
            public void onNext(UreadResponse ureadResponse) {
                if (null != ureadResponse) {
                    UreadResponse.Response response = ureadResponse.response;
                    if (null != response) {
                        if (response.multiServiceMsgCount > 0 || response.serviceManagerMsgCount > 0) {
                            if (null != adapter) {
                                adapter.setNewSignFlag(true);
                            } else {
                                adapter.setNewSignFlag(false);
                            }
                        }else {
                            adapter.setNewSignFlag(false);
                        }
                    }
                }
            }

            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable throwable) { }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The section gap size read by offsetDecoration; it must be set before any layout pass
        // calls that decoration.
        itemMarginBottom = getResources().getDimensionPixelSize(R.dimen.item_margin_vertical);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MoreItemRightDecoration(getContext(), 0));
        adapter = new MoreAdapter();
        recyclerView.setAdapter(adapter);

        shopInfoView.setBackgroundColor(Color.WHITE);
        // The shop info view is added as the first header, ahead of any top carousel, which is why
        // header count drives the section offsets.
        recyclerView.addHeaderView(shopInfoView);
    }

    private void showMenus(List<MenuModel> menuModels, boolean fromCache) {
        // Exhibitions are loaded from the same source as the menus; the offsets are recomputed
        // here and again once carousels change the header count.
        adapter.setMenus(menuModels);
        loadExhibitions(fromCache);
        updateSectionOffsets();
    }

    /**
     * Flattens the menu sections into one list for the adapter while recording the size of each
     * section after filtering, so sectionSizes follows the visible items rather than the raw
     * response.
     */
    private Observable<List<MenuModel>> filterMenus(Observable<MenuResponse> responseObservable) {
        return responseObservable.compose(new SchedulerTransformer())
                .filter(new Func1<MenuResponse, Boolean>() {
                    @Override
                    public Boolean call(MenuResponse response) {
                        boolean validData = !(response.response == null ||
                                response.response.menus == null ||
                                response.response.menus.size() <= 0);

                        return validData;
                    }
                }).map(new Func1<MenuResponse, List<ArrayList<MenuModel>>>() {
                    @Override
                    public List<ArrayList<MenuModel>> call(MenuResponse response) {
                        // Cleared once per valid response, before the per-section sizes below are
                        // appended, so sizes from an earlier emission do not add up.
                        sectionSizes.clear();
                        return response.response.menus;
                    }
                }).concatMap(new Func1<List<ArrayList<MenuModel>>, Observable<ArrayList<MenuModel>>>() {
                    @Override
                    public Observable<ArrayList<MenuModel>> call(List<ArrayList<MenuModel>> arrayLists) {
                        return Observable.from(arrayLists);
                    }
                }).concatMap(new Func1<ArrayList<MenuModel>, Observable<MenuModel>>() {
                    @Override
                    public Observable<MenuModel> call(ArrayList<MenuModel> menuModels) {
                        List<MenuModel> filterMenus = new ArrayList<>();
                        for (MenuModel menu : menuModels) {
                            // 处理客户端暂时不支持的权限
                            if (isMenuVisible(menu)) {
                                filterMenus.add(menu) ;
                            }
                        }
                        // A section where every item is hidden still adds 0, so the section count
                        // matches the response and two boundaries fall on the same position.
                        sectionSizes.add(filterMenus.size());

                        return Observable.from(filterMenus);
                    }
                }).toList();
    }

    /**
     * 客户端暂不支持的权限
     */
    private boolean isMenuVisible(MenuModel model) {
        if (null == model) {
            return false;
        }

        // Only this tool type is gated on role; every other non-null menu is shown.
        if ("goto_native:fenxiaoMarket".equals(model.getToolType())) {
            int role = UserPermissionManage.getInstance().getRole();
            return role == 0 || role == 1
                    || role == 8 || role == 15;
        }

        return true;
    }

    private void showExhibitions(List<List<ExhibitionModel>> exhibitionsList, boolean fromCache) {
        // Fetched data is only stored for the next cached load and never drawn now, so a new
        // exhibition set shows up only after the next cached load.
        if(!fromCache) {
            new PrefUtils(getActivity().getSharedPreferences("more_list", Context.MODE_PRIVATE))
                    .putValue("exhibition_key", new Gson().toJson(exhibitionsList));
            return;
        }

        int size = exhibitionsList.size();

        // One list is a top carousel only; two lists show the bottom carousel and the top one only
        // if the second list is non-empty; any other count adds nothing.
        if(size == 1){
            List<ExhibitionModel> exhibitionModels = exhibitionsList.get(0);

            if(null == exhibitionModels || exhibitionModels.size() <= 0){
                // do nothing.
            } else {
                topCarousel = createCarousel(exhibitionModels);
                recyclerView.addHeaderView(topCarousel);
                topCarousel.startAutoPlay();
            }
        }

        if(size == 2){
            //轮播图
            List<ExhibitionModel> bottomData = exhibitionsList.get(1);

            if(null == bottomData || bottomData.size() <= 0){
                //do nothing.
            } else {
                bottomCarousel = createCarousel(bottomData);
                recyclerView.addFooterView(bottomCarousel);
                bottomCarousel.startAutoPlay();

                // The first list is not checked for null or empty here, unlike the single-list
                // case.
                topCarousel = createCarousel(exhibitionsList.get(0));
                recyclerView.addHeaderView(topCarousel);
                topCarousel.startAutoPlay();
            }
        }

        // Called even when no carousel was added, so offsets always follow the current header
        // count.
        updateSectionOffsets();
    }

}
