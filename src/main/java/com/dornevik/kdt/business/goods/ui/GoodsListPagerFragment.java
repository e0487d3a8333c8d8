/*
 * Shows the shop's goods as tabbed lists in a ViewPager (on sale, sold out and, outside
 * multi-store mode, inventory), with a dropdown that filters every tab by one goods group. Group
 * tags come from two requests to the same paging API. loadTagCache keeps special tags (positive
 * type) in the static GoodsListCache holder. loadTagPage then pages in ordinary tags (type 0)
 * behind them, and tagList, cachedTags, pageNo and tagsLoaded carry this state between the popup,
 * its callbacks and the requests. A local broadcast after goods are added clears the group filter
 * and jumps to a tab. The host activity calls showMoreMenu for group management and batch edit.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.GoodsListCache;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.GoodsCategoryAdapter;
import com.dornevik.kdt.business.goods.adapter.GoodsListPagerAdapter;
import com.dornevik.kdt.business.goods.component.CustomViewPager;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.core.util.DensityUtil;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.dornevik.kdt.medium.module.pager.PagerSlidingTabStrip;
import com.dornevik.kdt.medium.role.RoleManager;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.analytics.AnalyticsManager;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.DropDownWindow;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表的Viewpager
 */
public class GoodsListPagerFragment extends BaseDataFragment {
    private View rootView;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private View createGoodsView;
    private View fenxiaoMarketView;
    private TextView createGoodsButton;
    private TextView categoryText;
    private DropDownListView categoryListView;
    private GoodsListPagerAdapter pagerAdapter;
    private GoodsCategoryAdapter categoryAdapter;
    /**
     * Backing list of categoryAdapter: special tags from the static cache first, then ordinary
     * tags page by page; cleared on every click of the group title.
     */
    private List<GoodsTagEntity> tagList;
    private View categoryLayout;
    private ImageView arrowImage;
    /**
     * True once tagList has been filled for the popup now open; the popup's dismiss listener
     * resets it, and the open path uses it with the static cache to pick loadTagCache or
     * loadTagPage.
     */
    private boolean tagsLoaded;
    private ImageView searchOverlayView;
    /**
     * categoryPopup is null whenever the group dropdown is closed, which makes the title click a
     * toggle and lets getCategoryPopup report visibility.
     */
    private DropDownWindow categoryPopup, morePopup;
    /**
     * Written by onPageSelected and read by openMultipleEdit; also taken from arguments so mode 1
     * can open on a given tab.
     */
    private int listType = 0;//当前列表tab位置
    private int pagerMode = 0; //0 表示商品展示，1 表示商品定位,2 多店商品列表(选择)
    /**
     * Next page for loadTagPage; reset to 1 on each title click and advanced only after a full
     * page of 15 arrives.
     */
    private int pageNo = 1;

    /**
     * Snapshot of tagList after the last page response, shown at once on the next page-1 load
     * before the network answers.
     */
    private List<GoodsTagEntity> cachedTags = new ArrayList<>();
    /**
     * Null means no group filter. The argument arrives as a string and Long.valueOf throws
     * NumberFormatException if it is not numeric.
     */
    private Long tagId = null;//商品分组，用于定位

    public static GoodsListPagerFragment newInstance() {
        return new GoodsListPagerFragment();
    }

    /**
     * Registered for "GoodsListPagerFragment.ACTION_UPDATE_LIST" in onActivityCreated and removed
     * in onDestroyView; ACTION_MODE 0 goes to the first tab, 4 to the third, and any other value
     * (the default -1 included) is ignored.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int actionMode = intent.getIntExtra("GoodsListPagerFragment.ACTION_MODE", -1);
            if (0 == actionMode) {
                // A group filter is cleared first so the new goods show in the unfiltered list:
                // title, pager filter, adapter selection and tagId are all reset together.
                if (null != tagId) {
                    resetCategoryTitle();
                    pagerAdapter.setTagId(null);
                    categoryAdapter.setSelectedTagIds(new ArrayList<Long>());
                    tagId = null;
                }
                viewPager.setCurrentItem(0);
                ToastUtil2.show(getAttachActivity(), R.string.add_goods_success);
            } else if (4 == actionMode) {
                if (null != tagId) {
                    resetCategoryTitle();
                    pagerAdapter.setTagId(null);
                    categoryAdapter.setSelectedTagIds(new ArrayList<Long>());
                    tagId = null;
                }
                viewPager.setCurrentItem(2);
                ToastUtil2.show(getAttachActivity(), R.string.add_goods_success);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the fragment runs in display mode 0 on the first
        // tab with no group filter.
        Bundle bundle = getArguments();

        if (null != bundle && !bundle.isEmpty()) {
            if (bundle.containsKey("GOODS_LIST_PAGER_MODE")) {
                pagerMode = bundle.getInt("GOODS_LIST_PAGER_MODE", 0);
            }
            if (bundle.containsKey("GOODS_LIST_TYPE")) {
                listType = bundle.getInt("GOODS_LIST_TYPE", 0);
            }
            if (bundle.containsKey("GOODS_LIST_TAG")) {
                String tag = bundle.getString("GOODS_LIST_TAG");
                if (!TextUtils.isEmpty(tag)) {
                    tagId = Long.valueOf(tag);
                }
            }
        }

        // Multi-store mode hides the group selector in onViewCreated, so the special-tag prefetch
        // is skipped there.
        if (2 != pagerMode) {
            loadTagCache();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and finds views; all wiring happens in onViewCreated, which relies on
        // these fields being set.
        rootView = inflater.inflate(R.layout.fragment_goods_list_pager, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.goods_list_pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.goods_list_pager_tabs);
        createGoodsView = rootView.findViewById(R.id.create_goods_view);
        fenxiaoMarketView = rootView.findViewById(R.id.go_to_fenxiao_market);
        createGoodsButton = (TextView) rootView.findViewById(R.id.create_goods_button);
        categoryText = (TextView) rootView.findViewById(R.id.category_list);
        categoryLayout = rootView.findViewById(R.id.category_list_layout);
        arrowImage = (ImageView) rootView.findViewById(R.id.fans_info_arrow);
        searchOverlayView = (ImageView) rootView.findViewById(R.id.search_overlay_view);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchOverlayView.setVisibility(View.GONE);
        final List<String> titles = new ArrayList<String>();
        // Multi-store mode gets only two tabs and no group selector, and the create button is
        // relabelled for putting goods on shelf.
        if (2 == pagerMode) {
            titles.add(attachActivity.getString(R.string.goods_list_title_onsale));
            titles.add(attachActivity.getString(R.string.goods_list_title_soldout));

            categoryLayout.setVisibility(View.GONE);
            createGoodsButton.setText(R.string.multi_store_up_shelf);
        } else {
            titles.add(attachActivity.getString(R.string.goods_list_title_onsale));
            titles.add(attachActivity.getString(R.string.goods_list_title_soldout));
            titles.add(attachActivity.getString(R.string.goods_list_title_inventory));
        }

        // The current group goes to the adapter as a string, or null for no filter, along with the
        // mode so each page can load accordingly.
        pagerAdapter = new GoodsListPagerAdapter(getContext(), getChildFragmentManager(), titles, (null == tagId) ? null : "" + tagId, pagerMode);
        viewPager.setAdapter(pagerAdapter);
        //viewpager可能会回收item，keep3个item在内存中可以保证刷新界面时，不需要重新加载view
        viewPager.setOffscreenPageLimit(3);

        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(attachActivity.getResources().getDimensionPixelSize(R.dimen.psts_text_size));
        tabStrip.setTextColor(getResources().getColor(R.color.pager_sliding_tab_strip_normal_text));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.pager_sliding_tab_strip_selected_text));
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the visible tab so batch edit opens on the same status list; the tab title
                // doubles as the analytics label.
                listType = position;
                AnalyticsManager.getInstance().trackEventWithLabel(GoodsListPagerFragment.this.getContext(), "goods.list.status.switch", titles.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Locate mode opens on the requested tab and then locks swiping, the tab strip and the
        // group selector so the user stays on it.
        if (1 == pagerMode) {
            viewPager.setCurrentItem(listType);
            //切换到指定商品分组，禁用旧的tab和标题
            setControlsEnabled(false);
        }

        categoryLayout.setOnClickListener(categoryClickListener);

        // The create-goods bar shows only with goods permission and never in locate mode.
        if (RoleManager.getInstance().getShopInfo().getGoodsPermission().isAllowed() && 1 != pagerMode) {
            createGoodsView.setVisibility(View.VISIBLE);

            createGoodsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // 添加商品
                    AnalyticsManager.getInstance().trackEvent(GoodsListPagerFragment.this.getContext(), "goods.add");
                    FragmentActivity activity = getActivity();
                    // The add flow lives in the host activity, so the click does nothing under any
                    // other activity.
                    if (activity instanceof GoodsListPagerActivity) {
                        ((GoodsListPagerActivity) activity).gotoAddGoods();
                    }
                }
            });
        } else {
            createGoodsView.setVisibility(View.GONE);
        }

        fenxiaoMarketView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 分销市场
                ZanURLRouter.from(getContext())
                        .url("wsc://marketing/fenxiao")
                        .navigate();
            }
        });

        // The list and adapter are made once per fragment instance; later view recreations reuse
        // them.
        if (null == tagList) {
            tagList = new ArrayList<>();
            categoryAdapter = new GoodsCategoryAdapter(getContext(), tagList);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //监听更新列表的广播
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The receiver is registered once the activity exists and removed in onDestroyView, so
        // broadcasts reach it only while the view is alive.
        broadcastManager.registerReceiver(updateReceiver, new IntentFilter("GoodsListPagerFragment.ACTION_UPDATE_LIST"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    /**
     * 启用或禁用标题栏点击事件.
     */
    private void setControlsEnabled(boolean enabled) {
        ((CustomViewPager) viewPager).setPagingEnabled(enabled);
        tabStrip.setEnabled(enabled);
        categoryLayout.setEnabled(enabled);
    }

    /**
     * 标题栏分组选择点击事件
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Both opening and closing start over: the list is emptied and paging restarts at page
            // 1.
            tagList.clear();
            pageNo = 1;

            // Closing: restores the down arrow and clears the adapter's checked row. dismiss also
            // fires the dismiss listener, which resets tagsLoaded.
            if (null != categoryPopup) {
                categoryPopup.dismiss();
                arrowImage.setImageDrawable(attachActivity.getResources().getDrawable(R.drawable.goods_catogory_show_arrow));//设置下拉箭头
                categoryAdapter.setCheckedPosition(-1);//恢复adapter item默认勾选状态
                categoryPopup = null;
            } else {
                // Opening builds a new full-screen popup each time; its shadow layer closes it on
                // tap.
                categoryPopup = new DropDownWindow(attachActivity, R.layout.popup_window_category);
                categoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                categoryPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                arrowImage.setImageDrawable(attachActivity.getResources().getDrawable(R.drawable.goods_catogory_hide_arrow));//设置上拉箭头

                categoryListView = (DropDownListView) categoryPopup.findView(R.id.dropdown_goods_category_list);
                categoryPopup.findView(R.id.dropdown_goods_category_shadow_layer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        categoryPopup.dismiss();
                    }
                });

                // The current title text and its tag (a group id, or whatever was last set) let
                // the adapter mark the active group.
                categoryAdapter.setCurrentTagName(categoryText.getText().toString());
                categoryAdapter.setCurrentTag(categoryText.getTag());
                categoryAdapter.setScrollPosition(0);//弹出分组列表滑动到第一个分组
                categoryListView.setAdapter(categoryAdapter);
                // 把上拉加载跟封装起来
                categoryListView.setOnBottomStyle(false);
                categoryListView.setOnBottomListener(bottomLoadListener);

                // Picking a group filters and refreshes every tab, records tagId, updates the
                // title text, width and tag, and closes the popup.
                categoryAdapter.setOnTagSelectListener(new GoodsCategoryAdapter.OnTagSelectListener() {
                    @Override
                    public void onTagSelected(int position) {
                        categoryAdapter.setCheckedPosition(position);
                        categoryAdapter.notifyDataSetChanged();
                        pagerAdapter.setTagId("" + tagList.get(position).id);
                        pagerAdapter.refresh();

                        tagId = tagList.get(position).id;
                        List<Long> goodsTags = new ArrayList<Long>();
                        goodsTags.add(tagId);
                        categoryAdapter.setSelectedTagIds(goodsTags);
                        fitCategoryText(tagList.get(position).name);
                        categoryText.setText(tagList.get(position).name);
                        categoryText.setTag(tagList.get(position).id);
                        categoryPopup.dismiss();
                        categoryPopup = null;
                        AnalyticsManager.getInstance().trackEventWithLabel(attachActivity, "goods.list.group.switch", tagList.get(position).name);
                    }
                });

                // On API levels above N the height is recomputed as the screen height minus the
                // title view's bottom edge, so the popup fills only the area below it; e.g. 1920
                // px screen and bottom at 300 px gives 1620 px.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {

                    //获取view在当前窗口内的可视坐标（即去除statu bar，view在当前window内的坐标）
                    Rect rect = new Rect();
                    categoryText.getGlobalVisibleRect(rect);

                    int popupHeight = (categoryText.getResources().getDisplayMetrics().heightPixels - rect.bottom);

                    categoryPopup.setHeight(popupHeight);
                }

                DropDownWindow popup = categoryPopup;
                int offsetY = DensityUtil.dpToPx(getContext(), 0.5);
                // PopupWindow 交由 VdsAgent 弹出，以便统计
                if (!((Object) popup instanceof PopupWindow)) {
                    popup.showAsDropDown(categoryText, 0, offsetY);
                } else {
                    VdsAgent.showAsDropDown((PopupWindow) (Object) popup, categoryText, 0, offsetY);
                }

                // Covers every way the popup closes (shadow tap, selection, toggle): restores the
                // arrow, clears tagsLoaded for the next opening and nulls the reference.
                categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        tagsLoaded = false;
                        arrowImage.setImageDrawable(attachActivity.getResources().getDrawable(R.drawable.goods_catogory_show_arrow));//设置下拉箭头
                        categoryPopup = null;
                    }
                });

                // With special tags already cached, paging starts at once and page 1 prepends
                // them. Otherwise loadTagCache fetches them first and its callback starts paging
                // while the popup is still showing.
                if (GoodsListCache.GoodsListCacheHolder.tags.size() > 0 && !tagsLoaded) {
                    loadTagPage();
                } else {
                    loadTagCache();
                }

                // Posted so the jump to the first row runs after the list has applied the adapter.
                categoryListView.post(new Runnable() {
                    @Override
                    public void run() {
                        categoryListView.setSelection(0);
                    }
                });
            }
        }
    };

    /**
     * 分组列表上拉加载
     */
    private View.OnClickListener bottomLoadListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // Loads page pageNo, which the previous full-page response already advanced.
            VdsAgent.onClick(this, view);
            loadTagPage();
        }
    };

    /**
     * 重置分组标题为列表中的第一个分组
     */
    private void resetCategoryTitle() {
        // Falls back to the default group title when no tags are loaded; in that branch the
        // title's tag keeps its previous value.
        if (null != tagList && tagList.size() > 0) {
            fitCategoryText(tagList.get(0).name);
            categoryText.setText(tagList.get(0).name);
            categoryText.setTag(tagList.get(0).id);
            categoryAdapter.setCurrentTagName(categoryText.getText().toString());
            categoryAdapter.setCurrentTag(categoryText.getTag());

        } else {
            fitCategoryText(attachActivity.getString(R.string.goods_tag_title));
            categoryText.setText(attachActivity.getString(R.string.goods_tag_title));
        }
    }

    /**
     * 调整分组显示的textView的宽度
     */
    private void fitCategoryText(String text) {
        // The text gets its natural width unless the text, a 15 dp margin and the arrow together
        // overflow the layout, in which case it gets the remaining width; e.g. layout 300 px,
        // arrow 40 px, margin 45 px and text 250 px gives 335 > 300, so width 215.
        ViewGroup.LayoutParams params = categoryText.getLayoutParams();

        int textWidth = (int) categoryText.getPaint().measureText(text);
        if (DensityUtil.dpToPx(getContext(), 15.0) + textWidth + arrowImage.getMeasuredWidth() > categoryLayout.getMeasuredWidth()) {
            params.width = categoryLayout.getMeasuredWidth() - DensityUtil.dpToPx(getContext(), 15.0) - arrowImage.getMeasuredWidth();
            categoryText.setLayoutParams(params);
        } else {
            params.width = textWidth;
            categoryText.setLayoutParams(params);
        }
    }

    /**
     * 打开商品多选编辑界面
     */
    public int openMultipleEdit() {
        // Carries the current tab and the pager's current group id; REORDER_TO_FRONT brings an
        // existing edit screen forward instead of stacking another. The result is always 0.
        Intent intent = new Intent(attachActivity, GoodsMultipleEditActivity.class);
        intent.putExtra("GOODS_LIST_TYPE", listType);
        intent.putExtra("GOODS_LIST_TAG", pagerAdapter.getTagId());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        attachActivity.startActivity(intent);

        return 0;
    }

    /**
     * 加载分组，并缓存到静态列表
     */
    private void loadTagCache() {
        // Fetches the first 10 tags, oldest first, with a loading indicator. Called from onCreate,
        // when the popup is not yet shown, it only fills the static cache.
        Map<String, String> params = new HashMap<>();
        params.put("page_size", "10");
        params.put("page_no", "1");
        params.put("order_by", "created:asc");

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(attachActivity)
                .api("kdt.itemcategories.tags/1.0.0/getpage")
                .responseKeys(new String[]{"response", "tags"})
                .params(params)
                .showLoading(true)
                .callback(new HttpCallback<List<GoodsTagEntity>>() {
                    @Override
                    public void onResponse(List<GoodsTagEntity> tagsList, int requestCount) {
                        // The static cache is rebuilt from scratch on each response, so it holds
                        // only this page's qualifying tags.
                        GoodsListCache.GoodsListCacheHolder.tags.clear();
                        for (int i = 0; i < tagsList.size(); i++) {
                            GoodsTagEntity tag = tagsList.get(i);
                            // Keeps tags whose type parses as positive and does not equal the
                            // goods_tag_tag_hot or goods_tag_tag_other strings; a non-numeric type
                            // throws NumberFormatException. A tag matching goods_tag_tag_new goes
                            // to the front.
                            if (Integer.parseInt(tag.type) > 0 && !String.valueOf(tag.type).equals(attachActivity.getString(R.string.goods_tag_tag_hot))
                                    && !String.valueOf(tag.type).equals(attachActivity.getString(R.string.goods_tag_tag_other))) {
                                if (String.valueOf(tag.type).equals(attachActivity.getString(R.string.goods_tag_tag_new))) {
                                    GoodsListCache.GoodsListCacheHolder.tags.add(0, tag);
                                } else {
                                    GoodsListCache.GoodsListCacheHolder.tags.add(tag);
                                }
                            }
                        }

                        // Feeds the list only when the popup is open and not yet filled; the
                        // cached tags then sit ahead of the ordinary tags that the loadTagPage
                        // call adds.
                        if (null != categoryPopup && categoryPopup.isShowing() && !tagsLoaded) {
                            tagList.addAll(0, GoodsListCache.GoodsListCacheHolder.tags);
                            tagsLoaded = true;
                            loadTagPage();

                        }
                    }

                });
        builder.execute();
    }

    /**
     * 分页加载分组列表数据
     */
    private void loadTagPage() {

        // On page 1 the last snapshot is shown immediately so the popup is not empty while the
        // request runs; the response replaces it.
        if (1 == pageNo && cachedTags.size() > 0) {
            tagList.clear();
            tagList.addAll(cachedTags);
            tagsLoaded = true;
            categoryAdapter.notifyDataSetChanged();
        }

        Map<String, String> params = new HashMap<>();
        params.put("page_size", "15");
        params.put("page_no", "" + pageNo);

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(attachActivity)
                .api("kdt.itemcategories.tags/1.0.0/getpage")
                .responseKeys(new String[]{"response", "tags"})
                .params(params)
                .showLoading(1 == pageNo ? true : false)
                .callback(new HttpCallback<List<GoodsTagEntity>>() {
                    @Override
                    public void onResponse(List<GoodsTagEntity> list, int requestCount) {
                        // Page 1 rebuilds the list as the static special tags followed by this
                        // page's type-0 tags; tags of other types in the response are skipped
                        // because the cache supplies them.
                        if (1 == pageNo) {
                            tagList.clear();
                            tagList.addAll(GoodsListCache.GoodsListCacheHolder.tags);
                        }

                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            GoodsTagEntity item = list.get(i);
                            if (Integer.parseInt(item.type) == 0) {
                                tagList.add(item);
                            }
                        }

                        // Stores the merged list for the next page-1 load.
                        cachedTags.clear();
                        cachedTags.addAll(tagList);
                        categoryAdapter.notifyDataSetChanged();

                        // A full page of 15 means more may follow, so bottom loading stays on;
                        // pageNo advances unless requestCount is -99. E.g. 15 items move pageNo
                        // from 1 to 2, while 7 items end paging and leave pageNo as it is.
                        if (size >= 15) {
                            categoryListView.setAutoLoadOnBottom(true);
                            categoryListView.onBottomComplete();
                            categoryListView.setHasMore(true);
                            categoryListView.setOnBottomStyle(true);

                            if (-99 != requestCount) {
                                pageNo++;
                            }

                        } else {
                            categoryListView.setHasMore(false);
                            categoryListView.setOnBottomStyle(false);
                            categoryListView.setAutoLoadOnBottom(false);
                        }
                    }

                    @Override
                    public void onError(MetroplexError error) {
                        super.onError(error);
                        if (tagList.size() == 0) {
                            showProgressBar();
                        } else {
                            hideProgressBar();
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgressBar();
                    }
                });
        builder.execute();
    }
    /**
     * 显示分组管理和批量编辑的popWindows
     */
    public void showMoreMenu() {
        // Builds a new menu on each call, with group management and batch edit entries.
        morePopup = new DropDownWindow(attachActivity, R.layout.popup_window_goods_more, false);

        //加载“更多”按钮窗口的布局
        int screenWidth = attachActivity.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        TextView categoryManage = (TextView) morePopup.findView(R.id.category_management);
        TextView multiOperation = (TextView) morePopup.findView(R.id.multi_operation);
        categoryManage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != morePopup) {
                    AnalyticsManager.getInstance().trackEvent(attachActivity, "goods.group.manage");
                    Intent intent = new Intent(getActivity(), GoodsGroupManageActivity.class);
                    // Started from the activity with request code 10001, so the activity, not this
                    // fragment, gets the result.
                    getActivity().startActivityForResult(intent, 10001);
                    morePopup.dismiss();
                }
            }
        });
        multiOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AnalyticsManager.getInstance().trackEvent(attachActivity, "goods.multiple.manage");
                if (null != morePopup) {
                    morePopup.dismiss();
                }
                // Batch edit needs goods permission; without it an alert is shown instead.
                if (RoleManager.getInstance().getShopInfo().getGoodsPermission().isAllowed()) {
                    openMultipleEdit();
                } else {
                    //显示无权限提示框
                    DialogUtil.showAlert(attachActivity, R.string.no_permission, R.string.confirm, true);
                }
            }
        });

        DropDownWindow popup = morePopup;
        // Anchors under the host toolbar, so the host must be GoodsListPagerActivity. The x offset
        // puts the menu near the right edge; e.g. 1080 px width with 145 dp = 435 px gives 645.
        Toolbar toolBar = ((GoodsListPagerActivity) attachActivity).getToolBar();
        int offsetX = screenWidth - DensityUtil.dpToPx(getContext(), 145.0);
        int offsetY = DensityUtil.dpToPx(getContext(), 2.0);
        // PopupWindow 交由 VdsAgent 弹出，以便统计
        if (!((Object) popup instanceof PopupWindow)) {
            popup.showAsDropDown(toolBar, offsetX, offsetY);
        } else {
            VdsAgent.showAsDropDown((PopupWindow) (Object) popup, toolBar, offsetX, offsetY);
        }

    }

    /**
     * 获取弹出popWindows，用来判断是否正在显示。
     */
    public DropDownWindow getCategoryPopup() {
        // Non-null only while the group dropdown is open, because every dismissal path sets the
        // field to null.
        return categoryPopup;
    }

}
