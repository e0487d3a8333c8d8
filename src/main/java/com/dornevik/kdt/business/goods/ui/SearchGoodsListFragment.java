/*
 * Shows goods search results from the "kdt.items/1.0.0/get" API as a single page, with pull
 * refresh and automatic load-more turned off, and loads when the fragment becomes visible.
 * setSearchKeyword stores the keyword, clears the current list and calls refreshGoods, and
 * getRequestParams then adds that keyword to the request. Each row's menu is routed to the parent
 * class's edit, shelf, delete and share helpers. The three helpers that change goods state are
 * handed loadNextPage as their follow-up action. Tapping a row opens the goods detail web view.
 */
package com.dornevik.kdt.business.goods.ui;

import android.view.View;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.BaseGoodsAdapter;
import com.dornevik.kdt.business.goods.adapter.GoodsListAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Action;

public class SearchGoodsListFragment extends OperateGoodsListFragment {

    /**
     * Null until setSearchKeyword accepts a keyword; while it is null, getRequestParams returns an
     * empty map.
     */
    private String mKeyword;

    public static SearchGoodsListFragment requestGoodsPage() {
        return new SearchGoodsListFragment();
    }

    @Override
    protected String getFragmentName() {
        return "SearchGoodsListFragment";
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        return true;
    }

    @Override
    protected boolean canPullRefresh() {
        return false;
    }

    @Override
    protected boolean canAutoLoadMore() {
        return false;
    }

    @Override
    protected boolean isSinglePage() {
        return true;
    }

    @Override
    protected String getApiMethod() {
        return "kdt.items/1.0.0/get";
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // The keyword is sent only once it has been set, so a load triggered by visibility before
        // any search carries no parameters.
        if (mKeyword != null) {
            params.put("", mKeyword);
        }
        return params;
    }

    public void setSearchKeyword(String keyword) {
        // An empty keyword is ignored and the previous results stay on screen; null passes this
        // check because equals is called on the literal.
        if ("".equals(keyword)) {
            return;
        }
        // A search that arrives while a load is flagged as running is dropped rather than queued.
        if (mIsLoading) {
            return;
        }
        // The flag is raised before clearing and refreshing, so a second call made during this
        // load stops at the check above.
        mIsLoading = true;
        this.mKeyword = keyword;
        // Clearing before refreshGoods keeps rows from the old keyword from showing next to the
        // new results.
        mGoodsList.clear();
        refreshGoods();
    }

    @Override
    protected BaseGoodsAdapter createAdapter() {
        GoodsListAdapter goodsAdapter = new GoodsListAdapter(attachActivity);
        goodsAdapter.setOnGoodsActionListener(new GoodsListAdapter.GoodsItemActionListener() {
            @Override
            public void onGoodsAction(GoodsListEntity goods, int menuId) {
                if (menuId == R.id.edit_goods) {
                    editGoods(goods);
                } else if (menuId == R.id.up_shelf) {
                    // enableGoods, disableGoods and deleteGoods each receive an Action whose run
                    // calls loadNextPage, which is how the list is fetched again after a state
                    // change.
                    enableGoods(goods, new Action() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                } else if (menuId == R.id.down_shelf) {
                    disableGoods(goods, new Action() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                } else if (menuId == R.id.delete_goods) {
                    deleteGoods(goods, new Action() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                } else if (menuId == R.id.share_goods) {
                    shareGoods(goods);
                }
            }
        });
        return goodsAdapter;
    }

    @Override
    protected void onGoodsItemClick(GoodsListEntity goods, View itemView) {
        // A row tap opens the detail page, while the per-row menu handled in createAdapter covers
        // editing and shelf changes.
        GoodsDetailWebviewActivity.start(attachActivity, goods);
    }

}
