/*
 * Pages through the shop's on-sale goods with ItemListTask and converts each result into a
 * GoodsListEntity appended to one list that the adapter shows. The tapped goods go back to the
 * caller as result extras. Loading starts in onCreate and continues when the list is scrolled to
 * its last row or the empty view is tapped. The loading and hasMore flags turn loadNextPage into a
 * no-op while a request is in flight or after a short page. The page counter only advances on
 * success, so a failed page is requested again on the next trigger.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.biz.user.fans.FansUserUtils;
import com.youzan.mobile.biz.common.api.request.ItemFilterRequest;
import com.youzan.mobile.biz.common.api.task.ItemListTask;
import com.youzan.mobile.biz.common.vo.ItemListItemVO;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.ui.adapter.NoOperateGoodsListAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The on-sale goods chooser of the chat (wsc://goods/onsale/select, request code 17): lists the
 * shop's goods on sale page by page; a tap returns the goods to the conversation with RESULT_OK
 * and the extras it reads (title, cover_attachment_url, url, price, alias; no "weAppId": the goods
 * list holds no mini program id). The caller passes the fan's "registerType"; goods that a mini
 * program can't show are refused for mini-program users.
 */
public class OnSaleGoodListActivity extends BackableActivity {

    /** The result code the older search list ({@link SearchOnsaleGoodsListFragment}) answers with. */
    public static final int RESULT_CODE_SEARCH_ON_SALE = 0xb1;

    /**
     * Twenty rows per request; a reply shorter than this is taken as the last page.
     */
    private static final int PAGE_SIZE = 20;
    /** ItemFilterRequest's sale status for "on_sale" */
    private static final int SALE_STATUS_ON_SALE = 1;

    /**
     * Every loaded row in arrival order. The item click handler looks rows up here by list
     * position.
     */
    private final List<GoodsListEntity> goods = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ItemListTask task = new ItemListTask();
    private NoOperateGoodsListAdapter adapter;
    private TextView emptyView;
    /**
     * The fan's register type from the caller. It stays null when the extra is absent, and the
     * click check then treats the user as unknown.
     */
    private String userType;
    /**
     * The last page loaded successfully. It is 0 before the first reply, so the first request asks
     * for page 1.
     */
    private int page = 0;
    /**
     * True while a request is in flight. The scroll listener fires repeatedly near the end of the
     * list, and this flag stops those calls from starting duplicate requests.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onsale_goods_select);
        setTitle(R.string.goods_onsale_select_title);
        if (getIntent() != null) {
            userType = getIntent().getStringExtra("registerType");
        }
        emptyView = (TextView) findViewById(R.id.onsale_goods_empty);
        // Tapping the empty view retries the load, which matters when an error has left the list
        // empty.
        emptyView.setOnClickListener(v -> loadNextPage());
        ListView listView = (ListView) findViewById(R.id.onsale_goods_list);
        adapter = new NoOperateGoodsListAdapter(this);
        adapter.setEntities(goods);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onGoodsClick(goods.get(position), view);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // the next page once the last row shows
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Example: with 20 rows and 8 visible, showing rows 12 to 19 gives 12 + 8 >=
                    // 20, which triggers the next page. The totalItemCount > 0 test skips the
                    // empty list before the first reply.
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The page number is only committed to page on success, so an error leaves page unchanged
        // and the same page is requested again.
        final int next = page + 1;
        ItemFilterRequest request = new ItemFilterRequest.Maker().setSaleStatus(SALE_STATUS_ON_SALE).build();
        disposables.add(task.getItemList(this, next, PAGE_SIZE, request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    loading = false;
                    page = next;
                    // A full page of 20 items means more may follow; a reply of 7 items sets
                    // hasMore to false and ends paging.
                    hasMore = items.size() >= PAGE_SIZE;
                    for (ItemListItemVO vo : items) {
                        goods.add(toEntity(vo));
                    }
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
                }, error -> {
                    loading = false;
                    // Falls back to the exception's toString when it has no message, so the toast
                    // still names the error.
                    ToastUtil.show(this, !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : error.toString());
                    emptyView.setVisibility(goods.isEmpty() ? View.VISIBLE : View.GONE);
                }));
    }

    /** The list row the goods adapters bind, from the goods list's view object (price in cents). */
    private static GoodsListEntity toEntity(ItemListItemVO vo) {
        GoodsListEntity entity = new GoodsListEntity();
        entity.numIid = vo.getItemId();
        entity.title = vo.getTitle();
        entity.alias = vo.getAlias();
        // Cents to currency units: 1999 becomes 19.99.
        entity.price = vo.getPrice() / 100.0;
        entity.picUrl = vo.getPicUrl();
        // The thumbnail falls back to the full picture when the list gives none. This thumbnail is
        // the cover sent back on tap.
        entity.picThumbUrl = vo.getPicThumbUrl() != null ? vo.getPicThumbUrl() : vo.getPicUrl();
        entity.detailUrl = vo.getDetailUrl();
        entity.shareUrl = vo.getShareUrl();
        // Counts and type that come back null default to 0.
        entity.num = vo.getTotalStock() != null ? vo.getTotalStock() : 0;
        entity.soldNum = vo.getTotalSoldNum() != null ? vo.getTotalSoldNum() : 0;
        entity.itemType = vo.getItemType() != null ? vo.getItemType() : 0;
        entity.isListing = vo.isDisplay();
        return entity;
    }

    /** As the search list does: goods a mini program can't show are not sent to a mini-program user. */
    private void onGoodsClick(GoodsListEntity entity, View view) {
        TextView labelNotSupportMiniProgram = (TextView) view.findViewById(R.id.label_not_support_mini_program);
        // A visible not-supported label on the row marks goods a mini program can't show. Such
        // goods are refused when the fan's type is unknown or is a mini-program user, and go
        // through for other users.
        if (labelNotSupportMiniProgram != null && labelNotSupportMiniProgram.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(userType)) {
                ToastUtil.show(this, getString(R.string.goods_onsale_select_no_user_type));
                return;
            } else if (FansUserUtils.isMiniProgramUser(userType)) {
                ToastUtil.show(this, getString(R.string.goods_onsale_select_not_mini_program));
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra("title", entity.getTitle());
        data.putExtra("cover_attachment_url", entity.picThumbUrl);
        // Prefers the detail page address and falls back to the share address when the detail
        // address is empty.
        data.putExtra("url", !TextUtils.isEmpty(entity.detailUrl) ? entity.detailUrl : entity.shareUrl);
        data.putExtra("price", entity.price);
        data.putExtra("alias", entity.alias);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposes any page request still in flight, so its callbacks don't update the adapter and
        // views of a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
