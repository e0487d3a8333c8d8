/*
 * Shows a goods list with pull-to-refresh and auto load-more, where the API method and filter
 * params come from a type number and an optional tag id. These are read from the arguments or set
 * through setGoodsTag. OperateGoodsListFragment calls the overridden hooks to build its requests.
 * Item menu actions edit, put on shelf, take off shelf, delete or share goods; the three state
 * changes pass a callback that removes the item from goodsList and refreshes the adapter.
 */
package com.dornevik.kdt.business.goods.ui;

import android.os.Bundle;
import android.view.View;

import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.BaseGoodsAdapter;
import com.dornevik.kdt.business.goods.adapter.GoodsListAdapter;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;

import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.Map;

public class CommonGoodsListFragment extends OperateGoodsListFragment {
    /**
     * 0 selects on-sale goods, 1 the sold_out banner and 2 the for_shelved banner. Any other value
     * gives an empty API method and null params.
     */
    private int goodsType = 0;
    private String goodsTag = null;

    public static CommonGoodsListFragment requestGoodsPage() {
        return new CommonGoodsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Each value is read only when its key is present, so missing keys keep the defaults 0 and
        // null.
        if (bundle != null && !bundle.isEmpty()) {
            if(bundle.containsKey("GOODS_TYPE")){
                goodsType = bundle.getInt("GOODS_TYPE", 0);
            }

            if(bundle.containsKey("GOODS_TAG")){
                goodsTag = bundle.getString("GOODS_TAG");
            }
        }
    }
    @Override
    protected String getFragmentName() {
        return "CommonGoodsListFragment";
    }

    @Override
    protected boolean shouldLoadOnVisible() {
        return true;
    }

    @Override
    protected boolean canPullRefresh() {
        return true;
    }

    @Override
    protected boolean canAutoLoadMore() {
        return true;
    }

    @Override
    protected String getApiMethod() {
        // Types 1 and 2 share the inventory method and differ only in the banner param; an unknown
        // type leaves the method as "".
        String method = "";

        switch (goodsType){
            case 0:
                method = "kdt.items.onsale/1.0.0/get";
                break;
            case 1:
                method = "kdt.items.inventory/1.0.0/get";
                break;
            case 2:
                method = "kdt.items.inventory/1.0.0/get";
                break;

        }
        return method;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();

        // The tag filter is added before the type switch, but the default case replaces the whole
        // map with null, tag included.
        if(goodsTag != null ){
            params.put("tag_id", goodsTag);
        }

        switch (goodsType){
            case 0:
                break;
            case 1:
                params.put("banner", "sold_out");
                break;
            case 2:
                params.put("banner", "for_shelved");
                break;
            default:
                params = null;
                break;
        }
        return params;
    }

    @Override
    protected boolean isSinglePage() {
        return true;
    }

    @Override
    protected BaseGoodsAdapter createAdapter() {
        final GoodsListAdapter adapter = new GoodsListAdapter(getContext());

        adapter.setActionListener(new GoodsListAdapter.GoodsItemActionListener() {
            @Override
            public void onItemAction(final GoodsListEntity item, int menuId) {
                // The popup menu is dismissed before any branch runs, even for menu ids not
                // handled below.
                adapter.getActionMenu().dismiss();

                if (menuId == R.id.edit_goods) {
                    editGoods(item);
                } else if (menuId == R.id.up_shelf) {
                    enableGoods(item, new Action() {
                        @Override
                        public void run() {
                            // The item is removed from the backing list by identity and the
                            // adapter redrawn, so the list changes without another request.
                            goodsList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (menuId == R.id.down_shelf) {
                    disableGoods(item, new Action() {
                        @Override
                        public void run() {
                            goodsList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (menuId == R.id.delete_goods) {
                    deleteGoods(item, new Action() {
                        @Override
                        public void run() {
                            goodsList.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else if (menuId == R.id.share_goods) {
                    shareGoods(item);
                }
            }
        });

        return adapter;
    }

    @Override
    protected void onGoodsItemClick(GoodsListEntity goods, View view) {
        // Tapping an item opens its detail page; menu actions come only through the listener
        // above.
        GoodsDetailWebviewActivity.start(attachActivity, goods);
    }

    /**
     * Only changes the params of the next request built by getRequestParams; this method does not
     * reload anything.
     */
    public void setGoodsTag(String tag){
        goodsTag = tag;
    }
}
