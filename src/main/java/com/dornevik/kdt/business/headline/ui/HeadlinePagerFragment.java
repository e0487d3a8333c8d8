/*
 * Shows news headline sections as a swipeable tab pager, building the section list from a JSON
 * cache in preferences and from a remote call. `loadSections` runs from `onViewCreated`. If a
 * cache exists, it builds the tabs from the cache at once. A later non-empty response only
 * rewrites the cache, which the next load reads. Without a cache, the response builds the tabs; on
 * failure a single default section is used. The fragment observes `HeadlineUpdateNotifier` between
 * `onCreateView` and `onDestroyView`. Each notification jumps to the first tab, refreshes that
 * page and stores the view time.
 */
package com.dornevik.kdt.business.headline.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.adapter.HeadlinListPagerAdapter;
import com.dornevik.kdt.business.headline.remote.HeadlineService;
import com.dornevik.kdt.business.headline.remote.response.HeadlineSectionEnity;
import com.dornevik.kdt.business.headline.remote.response.HeadlineSectionsResponse;
import com.dornevik.kdt.business.headline.ui.pager.PagerSlidingTabStripHeadLineSection;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.dornevik.kdt.overview.tangram.event.HeadlineUpdateNotifier;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.remote.RemoteServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponse;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HeadlinePagerFragment extends BaseDataFragment implements View.OnClickListener, Observer {
    private HeadlineService headlineApi;
    private ViewPager viewPager;
    private HeadlinListPagerAdapter pagerAdapter;
    private PagerSlidingTabStripHeadLineSection tabStrip;
    private int currentPage = 0;
    private List<HeadlineSectionEnity> sections;
    private static boolean cacheEnabled;

    /**
     * The flag goes into a static field, so it is shared by every instance instead of being kept
     * per fragment in its arguments.
     */
    public static HeadlinePagerFragment newInstance(boolean cacheEnable) {
        cacheEnabled = cacheEnable;
        return new HeadlinePagerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_headline_list_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.headline_list_pager);
        tabStrip = (PagerSlidingTabStripHeadLineSection) view.findViewById(R.id.headline_list_pager_tabs);
        // The service is created here so that it exists before `onViewCreated` calls
        // `loadSections`.
        headlineApi = RemoteServiceFactory.create(HeadlineService.class);
        // Registration is paired with `deleteObserver` in `onDestroyView`, so `update` only runs
        // while the views are alive.
        HeadlineUpdateNotifier.getInstance().addObserver(this);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSections();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The analytics label is read from `sections` at the same index as the page.
                // `sections` always holds the list last passed to `setupViewPager`, so positions
                // match the tabs.
                currentPage = position;
                AnalyticsAPI.with(HeadlinePagerFragment.this.getContext())
                        .event("click_toutiao_tab")
                        .type("click")
                        .pageType("com.dornevik.kdt.business.headline.ui.HeadlinePagerFragment")
                        .label(sections.get(position).getSectionName())
                        .track();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadSections() {
        // Same key that `cacheSections` writes, so a previous session's successful response is
        // shown before the network answers.
        final String cache = PrefUtils.getInstance().getString("sp.headline.sections_cache");
        if (!TextUtils.isEmpty(cache)) {
            restoreSections(cache);
        }

        final ActivitySubscriber<HeadlineSectionsResponse> subscriber = new ActivitySubscriber<HeadlineSectionsResponse>(getContext()){
            @Override
            public void onNext(HeadlineSectionsResponse headlineSectionsResponse) {
                super.onNext(headlineSectionsResponse);
                if (headlineSectionsResponse != null && headlineSectionsResponse.response != null && headlineSectionsResponse.response.size() > 0) {
                    // When the tabs were already built from the cache, the fresh list is not shown
                    // now. It only replaces the cache, so it takes effect on the next load.
                    if (TextUtils.isEmpty(cache)) {
                        setupViewPager(headlineSectionsResponse.response);
                        sections = headlineSectionsResponse.response;
                    }
                    cacheSections(headlineSectionsResponse.response);
                }
            }

            @Override
            public void onFailure(ErrorResponse error) {
                super.onFailure(error);
                // Only without a cache does failure show a toast. A one-entry default list (id 1)
                // is used if nothing was loaded, so the pager always gets at least one tab.
                if (TextUtils.isEmpty(cache)) {
                    ToastUtil.show(getAttachedContext(), R.string.headline_cant_get_section_info);
                    if (sections == null || sections.size() < 1) {
                        sections = new ArrayList<>();
                        HeadlineSectionEnity enity = new HeadlineSectionEnity();
                        enity.setId(1L);
                        enity.setSectionName("推荐");
                        enity.setSectionType("recommend");
                        sections.add(enity);
                    }
                    setupViewPager(sections);
                } else {
                    // With a cache, failure rebuilds the pager from the cached JSON a second time,
                    // replacing the adapter set up before the request.
                    restoreSections(cache);
                }
            }
        };
        // The request is wrapped in `ProgressTransformer` and delivers its result to `subscriber`,
        // whose callbacks above decide what to show.
        headlineApi.getSections()
                .compose(new ProgressTransformer<HeadlineSectionsResponse>(getContext()))
                .subscribe(subscriber);
    }

    private void cacheSections(List<HeadlineSectionEnity> sections) {
        // An empty or null list stores null under the key, and `loadSections` then treats the
        // cache as absent.
        String cache = null;
        if (sections != null && sections.size() > 0) {
            cache = new Gson().toJson(sections).toString();
        }
        PrefUtils.getInstance().put("sp.headline.sections_cache", cache);
    }

    private void restoreSections(String cache) {
        // The `TypeToken` keeps the generic element type, so Gson builds `HeadlineSectionEnity`
        // objects instead of maps.
        sections = new Gson().fromJson(cache, new TypeToken<List<HeadlineSectionEnity>>(){}.getType());
        setupViewPager(sections);
    }

    private void setupViewPager(List<HeadlineSectionEnity> sections) {
        // Network callbacks can arrive after the fragment is detached, and `getContext` and
        // `getChildFragmentManager` need an attached fragment.
        if (!this.isAdded()) {
            return;
        }

        pagerAdapter = new HeadlinListPagerAdapter(getContext(), getChildFragmentManager(), sections);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        // Set after the adapter so the strip reads the new page count and titles from it.
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.psts_text_size));
        tabStrip.setSelectedTextColor(ContextCompat.getColor(getContext(), R.color.headline_page_selected_color));
        tabStrip.setTextColor(ContextCompat.getColor(getContext(), R.color.headline_page_normal_color));

        // The `enterpage` event is labeled with the first section, the one shown when the pager is
        // built.
        if (sections.size() > 0) {
            AnalyticsAPI.with(getContext())
                    .event("enterpage")
                    .type("display")
                    .pageType("com.dornevik.kdt.business.headline.ui.HeadlinePagerFragment")
                    .label(sections.get(0).getSectionName())
                    .track();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_image_button_logo:
                attachActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        HeadlineUpdateNotifier.getInstance().deleteObserver(this);
        super.onDestroyView();
    }


    /**
     * `pagerAdapter` is still null if no sections have loaded yet. In that case only the tab index
     * and the timestamp are updated.
     */
    @Override
    public void update(Observable observable, Object data) {
        // reload data
        viewPager.setCurrentItem(0);
        if (pagerAdapter != null) {
            pagerAdapter.getFragment(0).refresh();
        }
        PrefUtils.getInstance().getPreferences()
                .edit()
                .putLong("overview_headline_last_view_time", System.currentTimeMillis())
                .apply();
    }
}
