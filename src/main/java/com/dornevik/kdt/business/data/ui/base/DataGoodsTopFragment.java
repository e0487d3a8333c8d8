/*
 * Shows a ranked list of goods. loadGoods picks a traffic request or a trade request by type, maps
 * the response to a List<T> and puts it into the QuickAdapter. convert then fills each row
 * according to whether the item is a DataFlowGoodsTopEntity or a DataTradeGoodsTopEntity. The
 * view, the adapter and the DataCenterService are all built in onCreateView, so loadGoods must run
 * after the view exists. A new loadGoods call cancels the previous request, the whole block is
 * hidden while the latest result is empty or failed, and tapping a row opens that goods URL in a
 * web view.
 */
package com.dornevik.kdt.business.data.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.kdt.business.data.R;
import com.dornevik.kdt.business.data.entity.DataFlowGoodsTopEntity;
import com.dornevik.kdt.business.data.entity.DataTradeGoodsTopEntity;
import com.dornevik.kdt.business.data.remote.DataCenterService;
import com.dornevik.kdt.business.data.remote.response.DataFlowGoodsTopResponse;
import com.dornevik.kdt.business.data.remote.response.DataTradesGoodsTopResponse;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zui.textview.AmazingNumberTextView;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.yzimg.YzImgView;
import com.youzan.yzimg.interfaces.ImageController;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * 数据中心 商品排行
 */


public class DataGoodsTopFragment<T> extends BaseDataFragment {

    protected QuickAdapter<T> adapter; // 榜单
    protected TitanRecyclerView recyclerView; // 榜单显示
    private String category; // 榜单分类
    private View rootView; // 顶层布局
    public static int TYPE_FLOW = 1; // 流量数据
    public static int TYPE_TRADE = 2; // 交易数据
    /**
     * Created only in onCreateView, and both loaders call it, so it stays null until the view is
     * built.
     */
    private DataCenterService dataCenterService;
    /**
     * Rows at positions below this number get a rank badge; with 3, positions 0, 1 and 2 show 1, 2
     * and 3, and later rows show none.
     */
    private int topCount = 3;
    private Subscription goodsSubscription; // 当前榜单请求


    /**
     * Requests the traffic ranking for the range and turns the response body into List<T> by an
     * unchecked cast, so T must match the element type this endpoint returns.
     */
    private Observable<List<T>> loadFlowGoods(String startAt, String endAt) {
        Observable<List<T>> observable = dataCenterService.getBrowseTopGoods(startAt, endAt)
                .compose(new RemoteTransformer(getContext()))
                .map(new Func1<DataFlowGoodsTopResponse, List<T>>() {
                    @Override
                    public List<T> call(DataFlowGoodsTopResponse dataFlowGoodsTopResponse) {
                        return (List<T>) dataFlowGoodsTopResponse.response;
                    }
                });
        return observable;
    }

    /**
     * Branch and chain shops get the chain ranking, queried with the current shop id; every other
     * shop gets the order ranking. Both paths use the same unchecked cast to List<T> as the
     * traffic loader.
     */
    private Observable<List<T>> loadTradeGoods(String startAt, String endAt) {
        Observable<List<T>> observable;
        if (ShopManager.isBranchShop() || ShopManager.isChainShop()) {
            observable = dataCenterService.getChainTradeTopGoods(ShopManager.getShopId(), startAt, endAt)
                    .compose(new RemoteTransformer(getContext()))
                    .map(new Func1<DataTradesGoodsTopResponse, List<T>>() {
                        @Override
                        public List<T> call(DataTradesGoodsTopResponse dataTradesGoodsTopResponse) {
                            return (List<T>) dataTradesGoodsTopResponse.response;
                        }
                    });
        } else {
            observable = dataCenterService.getOrderTopGoods(startAt, endAt)
                    .compose(new RemoteTransformer(getContext()))
                    .map(new Func1<DataTradesGoodsTopResponse, List<T>>() {
                        @Override
                        public List<T> call(DataTradesGoodsTopResponse dataTradesGoodsTopResponse) {
                            return (List<T>) dataTradesGoodsTopResponse.response;
                        }
                    });
        }
        return observable;

    }

    @Override
    protected void loadFirstData() {

    }

    /**
     * The category string becomes the list title. onCreate reads it back from the arguments, so
     * the fragment has to be built here for getArguments to hold it.
     */
    public static DataGoodsTopFragment newInstance(String category) {
        DataGoodsTopFragment fragment = new DataGoodsTopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the whole block, title included, when the list is null or empty, and shows it
     * otherwise.
     */
    public void updateEmptyView(List<T> entities) {
        if (entities != null && entities.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getString("category");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.data_goods_top_list,
                container, false);
        TextView titleTv = (TextView) rootView.findViewById(R.id.fragment_analysis_goods_top_title);
        titleTv.setText(category);
        recyclerView = (TitanRecyclerView) rootView.findViewById(R.id.fragment_analysis_goods_top);
        // 列表分割线
        int headerWidth = ViewUtils.dpToPx(getActivity(), 85.0F);
        // The divider is inset 85dp on the left, converted to pixels for the current screen, so it
        // starts past that margin rather than at the row edge.
        recyclerView.addItemDecoration(new HorizontalDivider.Builder(getActivity())
                .margin(headerWidth, 0).size(1).build());
        // Starts with an empty list; rows appear only after loadGoods delivers data through
        // setData.
        adapter = new QuickAdapter<T>(R.layout.data_goods_top_item, new ArrayList<T>()) {

            @Override
            public void convert(AutoViewHolder autoViewHolder, int i, T t) {
                View topIconView = autoViewHolder.getView(R.id.data_goods_top_item_top_icon);
                TextView topIconTv = autoViewHolder.getTextView(R.id.data_goods_top_item_top_icon_tv);
                // i is the row position, so the row's rank is i + 1. For example, i = 2 shows "3"
                // with its badge, while i = 3 with topCount 3 hides the badge.
                if (topCount > i) {
                    String indexStr = "";
                    indexStr += i + 1;
                    topIconTv.setText(indexStr); // 显示排名
                    topIconView.setVisibility(View.VISIBLE);
                } else {
                    topIconView.setVisibility(View.GONE);
                }
                // One item layout serves both rankings, so the slot titles are rewritten on each
                // row. Traffic items fill the two number slots with mUv and mPayedUserCnt, and
                // trade items fill them with mPayedGoodsNum and mPayedAmount. Items of any other
                // type only get the rank badge.
                if (t instanceof DataFlowGoodsTopEntity) {
                    // title
                    autoViewHolder.getTextView(R.id.data_goods_top_item_browse_title).setText(R.string.data_top_browse_title);
                    autoViewHolder.getTextView(R.id.data_goods_top_item_pay_title).setText(R.string.data_top_payer_title);
                    // 商品图片
                    ImageController controller = ((YzImgView) autoViewHolder.getView(R.id.data_goods_top_item_img))
                            .placeholder(R.drawable.image_default);
                    DataFlowGoodsTopEntity dataFlowGoodsTopEntity = (DataFlowGoodsTopEntity) t;
                    controller.load(dataFlowGoodsTopEntity.mImageUrl);
                    // 商品名称
                    autoViewHolder.getTextView(R.id.data_goods_top_item_goods_name).setText(dataFlowGoodsTopEntity.mTitle);
                    // 浏览
                    AmazingNumberTextView browseTv = (AmazingNumberTextView) autoViewHolder
                            .getView(R.id.data_goods_top_item_browse_num);
                    browseTv.setText(dataFlowGoodsTopEntity.mUv);
                    // 付款人
                    AmazingNumberTextView payTv = (AmazingNumberTextView) autoViewHolder
                            .getView(R.id.data_goods_top_item_payer_num);
                    payTv.setText(dataFlowGoodsTopEntity.mPayedUserCnt);
                } else if (t instanceof DataTradeGoodsTopEntity) {
                    autoViewHolder.getTextView(R.id.data_goods_top_item_browse_title).setText(R.string.data_top_pay_nums_title);
                    autoViewHolder.getTextView(R.id.data_goods_top_item_pay_title).setText(R.string.data_top_pay_amount_title);
                    // 商品图片
                    ImageController controller = ((YzImgView) autoViewHolder.getView(R.id.data_goods_top_item_img))
                            .placeholder(R.drawable.image_default);
                    DataTradeGoodsTopEntity dataTradeGoodsTopEntity = (DataTradeGoodsTopEntity) t;
                    controller.load(dataTradeGoodsTopEntity.mImageUrl);
                    // 商品名称
                    autoViewHolder.getTextView(R.id.data_goods_top_item_goods_name).setText(dataTradeGoodsTopEntity.mTitle);
                    // 付款件数
                    AmazingNumberTextView browseTv = (AmazingNumberTextView) autoViewHolder
                            .getView(R.id.data_goods_top_item_browse_num);
                    browseTv.setText(dataTradeGoodsTopEntity.mPayedGoodsNum);
                    // 付款金额
                    AmazingNumberTextView payTv = (AmazingNumberTextView) autoViewHolder.getView(R.id.data_goods_top_item_payer_num);
                    payTv.setText(dataTradeGoodsTopEntity.mPayedAmount);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Drops taps that have no backing item. For example, with 3 items, position 3 is
                // past the last index 2 and is ignored.
                if (adapter == null || (adapter.getData() == null)
                        || (position > adapter.getData().size() - 1)) {
                    return;
                }
                String goodUrl = null;
                if (adapter.getItem(position) instanceof DataFlowGoodsTopEntity) {
                    goodUrl = ((DataFlowGoodsTopEntity) adapter.getItem(position)).mUrl;
                } else if (adapter.getItem(position) instanceof DataTradeGoodsTopEntity) {
                    goodUrl = ((DataTradeGoodsTopEntity) adapter.getItem(position)).mUrl;
                }
                // An item of neither entity type, or one with no URL, makes the tap do nothing.
                if (goodUrl == null) {
                    return;
                }

                ActionUtils.openWebView(getContext(), goodUrl);
            }
        });
        recyclerView.setFocusable(false);
        dataCenterService = CarmenServiceFactory.createService(DataCenterService.class);
        return rootView;
    }

    /**
     * type must be TYPE_FLOW or TYPE_TRADE; any other value returns at once and leaves the running
     * request, if any, untouched.
     */
    public void loadGoods(String startAt, String endAt, int type) {
        Observable<List<T>> observable = null;
        if (DataGoodsTopFragment.TYPE_FLOW == type) {
            observable = loadFlowGoods(startAt, endAt);
        } else if (DataGoodsTopFragment.TYPE_TRADE == type) {
            observable = loadTradeGoods(startAt, endAt);
        }

        if (null == observable) {
            return;
        }

        // Cancel the earlier request so its late response cannot replace the list shown for the
        // newer range.
        if (goodsSubscription != null) {
            goodsSubscription.unsubscribe();
        }
        goodsSubscription = observable.subscribe(new ToastSubscriber<List<T>>(getActivity()) {

            @Override
            public void onNext(List<T> ts) {
                if (adapter == null) {
                    return;
                }
                // A null list keeps the rows already shown, but updateEmptyView still hides the
                // block.
                if (ts != null) {
                    adapter.setData(ts);
                }
                updateEmptyView(ts);
            }

            @Override
            public void onError(Throwable e) {
                // Let the base subscriber handle the error first, then hide the block as for an
                // empty result.
                super.onError(e);
                updateEmptyView(null);
            }
        });
    }
}
