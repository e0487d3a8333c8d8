/*
 * Binds each trade in an order list to one row showing status, buyer, order number, up to two
 * goods lines, refund and memo markers, postage, total, a row of action buttons and optional
 * nested delivery lists. bindItemViewHolder fills the row and passes the trade's server-supplied
 * actions to the inner ViewHolder. Its bindButtons turns those actions into IconTextButtons,
 * putting a locally built print button first when PosUtils.enabled is set. A tapped action goes
 * through performAction, which checks the user's permission for that button title and then
 * forwards type, sub-type and parameter to the AdapterClickListener from setListener. Nested
 * delivery adapters are created once per ViewHolder and refilled on later binds.
 */
package com.dornevik.kdt.business.trade.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.remote.ThirdPartyActionService;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;
import com.dornevik.kdt.medium.biz.trades.TradesItem;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButton;
import com.dornevik.kdt.business.marketing.ui.widget.iconbutton.IconTextButtonsGroup;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.divider.HorizontalDivider;
import com.youzan.titan.internal.ItemClickSupport;
import com.youzan.yzimg.YzImgView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc   : 订单列表适配器
 */

public class TradesListAdapter extends TitanAdapter<TradesItem> {
    /**
     * Used to inflate rows, read format strings and build IconTextButtons inside ViewHolder.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Always prints two decimals and at least one integer digit, e.g. 5 becomes "5.00" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat priceFormat = new DecimalFormat("#0.00");
    /**
     * Null until setListener is called; performAction and the print listener check it, but
     * ViewHolder.onClick calls it directly, so it must be set before rows can be clicked.
     */
    private AdapterClickListener listener;
    /**
     * One divider instance is added to both nested lists of every ViewHolder.
     */
    private HorizontalDivider divider;
    /**
     * Built once per adapter and handed to every nested delivery adapter that the view holders
     * create.
     */
    private ThirdPartyActionService actionService;
    /**
     * Handed only to each ViewHolder's DeliveryListAdapter when that adapter is first created.
     */
    private DeliveryListAdapter.DeliveryRefreshListener deliveryRefreshListener;
    private AutoDeliveryListAdapter.AutoDeliveryRefreshListener autoDeliveryRefreshListener;


    /**
     * The list is stored by reference as data, so the adapter reads whatever the caller's list
     * holds at bind time.
     */
    public TradesListAdapter(Context context,
                             List<TradesItem> items,
                             DeliveryListAdapter.DeliveryRefreshListener deliveryRefreshListener,
                             AutoDeliveryListAdapter.AutoDeliveryRefreshListener autoDeliveryRefreshListener) {
        this.data = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        actionService = CarmenServiceFactory.createService(ThirdPartyActionService.class);
        divider = new HorizontalDivider.Builder(context)
                .sizeResId(R.dimen.item_border_line_height)
                .colorResId(R.color.light_theme_separate_line).build();
        this.deliveryRefreshListener = deliveryRefreshListener;
        this.autoDeliveryRefreshListener = autoDeliveryRefreshListener;
    }

    /**
     * Adds refundNum over every goods entry; a null or empty list gives 0, and entries with
     * refundNum 1 and 2 give 3.
     */
    private int sumRefundNum(List<TradeGoodsListItemEntity> items) {
        int sum = 0;
        if (items != null && items.size() > 0) {
            for (TradeGoodsListItemEntity item : items) {
                sum += item.refundNum;
            }
        }
        return sum;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches the view itself.
        return new ViewHolder(inflater.inflate(R.layout.fragment_trades_list_item, parent, false));
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewholder = (ViewHolder) holder;
        TradesItem tradesItem = data.get(position);
        final List<TradeGoodsListItemEntity> items = tradesItem.orders;
        int index;
        // Caps the goods slots at two: a trade with five goods gets size 2, one with a single good
        // gets size 1; with no goods the slot loop below is skipped entirely.
        int size = 1;
        if (items != null && items.size() >= 2) {
            size = 2;
        }

        // Stored so that click handlers and bindButtons can later look the trade up with
        // data.get(position).
        viewholder.setPosition(position);
        viewholder.statusText.setText(tradesItem.statusStr);
        // Falls back to an empty string so a recycled row does not keep the previous buyer's name.
        viewholder.clientName.setText(tradesItem.fansInfo != null ? tradesItem.fansInfo.fansNickName : "");
        viewholder.createdTimeText.setText(tradesItem.created);
        viewholder.tidText.setText(tradesItem.tid);
        // Total refunded quantity across all goods; the label is shown only when it is above zero.
        int feedbackNum = sumRefundNum(items);
        if (feedbackNum > 0) {
            viewholder.refundNumText.setVisibility(View.VISIBLE);
            viewholder.refundNumText.setText(String.format(context.getString(R.string.trade_refund_num_format),
                    feedbackNum));
        } else {
            viewholder.refundNumText.setVisibility(View.GONE);
            viewholder.refundNumText.setText(String.format(context.getString(R.string.trade_refund_num_format),
                    feedbackNum));
        }

        // The trade's own feedBackNum takes precedence over buyWayStr; when neither is set, the
        // label is hidden.
        if (tradesItem.feedBackNum > 0) {
            viewholder.refundStatus.setVisibility(View.VISIBLE);
            viewholder.refundStatus.setText(String.format(context.getString(R.string.trade_feedback_format),
                    tradesItem.feedBackNum));
        } else if (!StringUtils.isEmpty(tradesItem.buyWayStr)) {
            viewholder.refundStatus.setVisibility(View.VISIBLE);
            viewholder.refundStatus.setText(tradesItem.buyWayStr);
        } else {
            viewholder.refundStatus.setVisibility(View.GONE);
        }

        // The icon only flags that a memo exists; the memo text is not shown in the row.
        if (!StringUtils.isEmpty(tradesItem.tradeMemo)) {
            viewholder.memoLogo.setVisibility(View.VISIBLE);
        } else {
            viewholder.memoLogo.setVisibility(View.GONE);
        }

        if (items != null && items.size() > 0) {
            for (index = 0; index < size; index++) {
                TradeGoodsListItemEntity goodsListItemEntity = items.get(index);
                if (index == 0) {
                    viewholder.firstSubTrade.setVisibility(View.VISIBLE);
                    // Hiding the second slot here stops a recycled row from keeping a second slot
                    // when the trade has one good; at index 1 it is shown again.
                    viewholder.secondSubTrade.setVisibility(View.GONE);
                    viewholder.firstSubTradeTitle.setText(goodsListItemEntity.getTitle());
                    // Only when the period detail carries both a SKU and a delivery time, the two
                    // formatted strings are joined into one period description for the slot.
                    if (tradesItem.periodOrderDetail != null && tradesItem.periodOrderDetail.periodSku != null && tradesItem.periodOrderDetail.periodDeliverTime != null) {
                        String skuString = String.format(context.getString(R.string.period_orders_sku), tradesItem.periodOrderDetail.periodSku)
                                + String.format(context.getString(R.string.period_orders_deliver_time), tradesItem.periodOrderDetail.periodDeliverTime);
                        // With no SKU properties, the period text takes over the goods SKU line
                        // and the extra SKU line is hidden; otherwise the goods line shows the
                        // properties and the extra line shows the period text.
                        if (StringUtils.isEmpty(goodsListItemEntity.skupropertiesname)) {
                            viewholder.firstSubTradeSku.setVisibility(View.GONE);
                            viewholder.firstSubGoodsSku.setText(skuString);
                        } else {
                            viewholder.firstSubGoodsSku.setText(goodsListItemEntity.skupropertiesname);
                            viewholder.firstSubTradeSku.setVisibility(View.VISIBLE);
                            viewholder.firstSubTradeSku.setText(skuString);
                        }
                    } else {
                        viewholder.firstSubTradeSku.setVisibility(View.GONE);
                        viewholder.firstSubGoodsSku.setText(goodsListItemEntity.skupropertiesname);
                    }
                    viewholder.firstSubTradePic.load(items.get(index).picthumbpath);
                } else if (index == 1) {
                    viewholder.secondSubTrade.setVisibility(View.VISIBLE);
                    viewholder.secondSubTradeTitle.setText(goodsListItemEntity.getTitle());
                    viewholder.secondSubTradePic.load(goodsListItemEntity.picthumbpath);
                    // Like the first slot, this checks detail, SKU and delivery time before
                    // formatting its fields.
                    if (tradesItem.periodOrderDetail != null && tradesItem.periodOrderDetail.periodSku != null && tradesItem.periodOrderDetail.periodDeliverTime != null) {
                        String skuString = String.format(context.getString(R.string.period_orders_sku), tradesItem.periodOrderDetail.periodSku)
                                + String.format(context.getString(R.string.period_orders_deliver_time), tradesItem.periodOrderDetail.periodDeliverTime);
                        if (StringUtils.isEmpty(goodsListItemEntity.skupropertiesname)) {
                            viewholder.secondSubTradeSku.setVisibility(View.GONE);
                            viewholder.secondSubGoodsSku.setText(skuString);
                        } else {
                            viewholder.secondSubGoodsSku.setText(goodsListItemEntity.skupropertiesname);
                            viewholder.secondSubTradeSku.setVisibility(View.VISIBLE);
                            viewholder.secondSubTradeSku.setText(skuString);
                        }
                    } else {
                        viewholder.secondSubTradeSku.setVisibility(View.GONE);
                        viewholder.secondSubGoodsSku.setText(goodsListItemEntity.skupropertiesname);
                    }
                }
            }
        } else {
            // With no goods, both slots are hidden and no picture is loaded.
            viewholder.firstSubTrade.setVisibility(View.GONE);
            viewholder.secondSubTrade.setVisibility(View.GONE);
        }
        // The count is turned into a string first, so the trades_total_num format has to accept a
        // string argument.
        viewholder.totalNumText.setText(String.format(context.getString(R.string.trades_total_num), "" + tradesItem.num));

        // Only an exact 0 shows the free-postage text; any other amount is formatted, e.g. 8
        // becomes "8.00".
        if (tradesItem.postFee == 0.00) {
            viewholder.postageFeeText.setText(context.getString(R.string.trades_postage_fee_free));
        } else {
            viewholder.postageFeeText.setText(String.format(context.getString(R.string.trades_postage_fee), priceFormat.format(tradesItem.postFee)));
        }
        viewholder.totalPriceText.getPaint().setFakeBoldText(true);
        viewholder.totalPriceText.setText(String.format(context.getString(R.string.unit_rmb), priceFormat.format(tradesItem.payment)));
        List<ServerActionModel> buttonList = tradesItem.buttonList;
        if (buttonList.size() > 0) {
            // The separator above the buttons appears only when the trade has at least one action.
            viewholder.separateLine.setVisibility(View.VISIBLE);
        } else {
            viewholder.separateLine.setVisibility(View.GONE);
        }

        //判断是否为pos收银下单
        List<IconTextButton> buttons = viewholder.bindButtons(buttonList, PosUtils.enabled);
        viewholder.buttonGroup.setToolButtons(buttons);
        // The holder itself handles these clicks and tells them apart by view id in onClick.
        viewholder.clientName.setOnClickListener(viewholder);
        viewholder.subTradesContainer.setOnClickListener(viewholder);
        // Hidden when either bound of the delivery window is empty or "0"; both bounds must be set
        // for the timing label to show.
        if (TextUtils.isEmpty(tradesItem.deliveryStartTime) || "0".equals(tradesItem.deliveryStartTime)
                || TextUtils.isEmpty(tradesItem.deliveryEndTime) || "0".equals(tradesItem.deliveryEndTime)) {
            viewholder.tradeTimingText.setVisibility(View.GONE);
        } else {
            viewholder.tradeTimingText.setVisibility(View.VISIBLE);
        }
        viewholder.tradeTimingText.setOnClickListener(viewholder);

        // The nested list and its line appear only for a non-empty deliveryList; the holder reuses
        // one adapter and swaps in this trade's entries.
        if (ListUtils.isEmpty(tradesItem.deliveryList)) {
            viewholder.deliveryList.setVisibility(View.GONE);
            viewholder.deliveryListLine.setVisibility(View.GONE);
        } else {
            viewholder.deliveryList.setVisibility(View.VISIBLE);
            viewholder.deliveryListLine.setVisibility(View.VISIBLE);
            viewholder.deliveryList.setAdapter(viewholder.getDeliveryAdapter(position));
        }

        if (ListUtils.isEmpty(tradesItem.autoThirdCallEntityList)) {
            viewholder.autoDeliveryList.setVisibility(View.GONE);
        } else {
            // Only the first entry decides visibility: it needs status 1 and automaticDelivery
            // true, otherwise the list stays hidden.
            if (tradesItem.autoThirdCallEntityList.get(0).status == 1 && tradesItem.autoThirdCallEntityList.get(0).automaticDelivery){
                viewholder.autoDeliveryList.setVisibility(View.VISIBLE);
                viewholder.autoDeliveryList.setAdapter(viewholder.getAutoDeliveryAdapter(position));
            }else {
                viewholder.autoDeliveryList.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Splits the tool type on ':' so "x:y" yields type "x" and sub-type "y", while a value without
     * a colon yields an empty sub-type.
     */
    private void performAction(TradesItem tradesItem, ServerActionModel serverActionModel) {
        String[] types = serverActionModel.getToolType().split(":");
        String type = types[0];
        String subType = types.length > 1 ? types[1] : "";
        String uri = serverActionModel.getParameterStr();
        String title = serverActionModel.getTitle();
        // With permission control on, each of six button titles is paired with its own permission
        // code; a missing code shows a toast and stops the action, and titles outside this set
        // pass through.
        if (UserPermissionManage.getInstance().isPermissionControlEnabled()) {
            if (!WscPermissions.hasPermission(107101101L) && title.equals("查看物流")) {
                ToastUtil.show(R.string.no_biz_permission);
                return;
            }
            if (!WscPermissions.hasPermission(107101102L) && title.equals("改价")) {
                ToastUtil.show(R.string.no_biz_permission);
                return;
            }
            if (!WscPermissions.hasPermission(107101103L) && title.equals("关闭")) {
                ToastUtil.show(R.string.no_biz_permission);
                return;
            }
            if (!WscPermissions.hasPermission(107101104L) && title.equals("备注")) {
                ToastUtil.show(R.string.no_biz_permission);
                return;
            }
            if (!WscPermissions.hasPermission(107101105L) && title.equals("发货")) {
                ToastUtil.show(R.string.no_biz_permission);
                return;
            }
            if (!WscPermissions.hasPermission(107101107L) && title.equals("打印")) {
                ToastUtil.show(R.string.no_biz_permission);
                return;
            }
        } else {
            // Without permission control, a restricted order permission blocks only three of the
            // titles and shows a different toast.
            if (UserPermissionManage.getInstance().getStoreTabPermission().getOrderPermission().isRestricted() && (title.equals("改价") || title.equals("关闭") || title.equals("发货"))) {
                ToastUtil.show(R.string.user_trade_no_permission);
                return;
            }
        }
        // Arguments reach the listener as type, sub-type and parameter string, in that order.
        if (listener != null) {
            listener.onActionClick(tradesItem, type, subType, uri);
        }
    }

    @Override
    public int getDataCount() {
        return data.size();
    }

    @Override
    public long getItemIdForPosition(int position) {
        // Item ids equal adapter positions, so a trade's id changes whenever it moves in the list.
        return position;
    }

    public void setListener(AdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views, keeps a growing pool of action buttons and lazily built nested
     * delivery adapters, and records the bound position for its click handlers.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemClickSupport.OnItemClickListener {
        TextView clientName, statusText, createdTimeText, tidText, totalNumText,
                postageFeeText, totalPriceText,
                tradeTimingText, firstSubGoodsSku, secondSubGoodsSku;
        IconTextButtonsGroup buttonGroup;
        ImageView memoLogo;
        View subTradesContainer, separateLine, firstSubTrade, secondSubTrade;
        YzImgView firstSubTradePic, secondSubTradePic;
        TextView firstSubTradeTitle, secondSubTradeTitle, firstSubTradeSku, secondSubTradeSku;
        TextView refundStatus, refundNumText;
        TitanRecyclerView deliveryList, autoDeliveryList;
        View deliveryListLine;
        /**
         * Starts with three reusable buttons; bindButtons adds more when a trade needs them, never
         * removes any, and returns a prefix of the pool.
         */
        List<IconTextButton> buttons = new ArrayList<>(Arrays.asList(new IconTextButton(context), new IconTextButton(context), new IconTextButton(context)));
        /**
         * Both nested adapters stay null until the first bind that needs them, and are then
         * refilled instead of rebuilt.
         */
        DeliveryListAdapter deliveryAdapter;
        AutoDeliveryListAdapter autoDeliveryAdapter;
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            clientName = (TextView) itemView.findViewById(R.id.trade_client);
            statusText = (TextView) itemView.findViewById(R.id.trade_status);
            createdTimeText = (TextView) itemView.findViewById(R.id.trade_created_time);
            tidText = (TextView) itemView.findViewById(R.id.trade_tid);
            totalNumText = (TextView) itemView.findViewById(R.id.trades_total_num);
            postageFeeText = (TextView) itemView.findViewById(R.id.trades_postage_fee);
            totalPriceText = (TextView) itemView.findViewById(R.id.trades_total_price);
            buttonGroup = (IconTextButtonsGroup) itemView.findViewById(R.id.button_list_container);
            memoLogo = (ImageView) itemView.findViewById(R.id.memo_logo);
            subTradesContainer = itemView.findViewById(R.id.sub_trades_container);
            separateLine = itemView.findViewById(R.id.container_separate_line);
            firstSubTrade = itemView.findViewById(R.id.first_sub_trade);

            firstSubTradePic = (YzImgView) itemView.findViewById(R.id.first_sub_trade_pic);
            firstSubTradeTitle = (TextView) itemView.findViewById(R.id.first_sub_trade_title);
            firstSubTradeSku = (TextView) itemView.findViewById(R.id.first_sub_trade_sku);
            secondSubTrade = itemView.findViewById(R.id.second_sub_trade);

            secondSubTradePic = (YzImgView) itemView.findViewById(R.id.second_sub_trade_pic);
            secondSubTradeTitle = (TextView) itemView.findViewById(R.id.second_sub_trade_title);
            secondSubTradeSku = (TextView) itemView.findViewById(R.id.second_sub_trade_sku);

            refundStatus = (TextView) itemView.findViewById(R.id.refund_status);
            refundNumText = (TextView) itemView.findViewById(R.id.refund_num);
            tradeTimingText = (TextView) itemView.findViewById(R.id.trade_timing);

            firstSubGoodsSku = (TextView) itemView.findViewById(R.id.first_sub_goods_sku);
            secondSubGoodsSku = (TextView) itemView.findViewById(R.id.second_sub_goods_sku);
            deliveryList = (TitanRecyclerView) itemView.findViewById(R.id.delivery_list);
            autoDeliveryList = (TitanRecyclerView) itemView.findViewById(R.id.auto_delivery_list);
            deliveryListLine = itemView.findViewById(R.id.delivery_list_horizontal_line);

            // Decorations are added once at construction rather than per bind, so recycling a row
            // does not stack dividers.
            deliveryList.addItemDecoration(divider);
            autoDeliveryList.addItemDecoration(divider);
            // Turning off nested scrolling lets the inner lists move with the outer list.
            deliveryList.setNestedScrollingEnabled(false);
            autoDeliveryList.setNestedScrollingEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setInitialPrefetchItemCount(1);
            deliveryList.setLayoutManager(layoutManager);
            // Takes the place of the manager set just above; this one reports that it cannot
            // scroll vertically, so the inner list lays out its rows inside the outer row.
            deliveryList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            autoDeliveryList.setLayoutManager(layoutManager);
            // Same non-scrolling manager as for deliveryList, taking the place of the one set on
            // the line above.
            autoDeliveryList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }

        /**
         * 按钮绑定
         */
        public List<IconTextButton> bindButtons(List<ServerActionModel> buttonList, boolean posSwitch) {
            //去除后端写好的打印按钮，用移动端本地的按钮
            for (final ServerActionModel action : buttonList) {
                // Removes the first action with this title from the trade's list; the break right
                // after the removal keeps the for-each iterator from advancing over the changed
                // list.
                if (action.getTitle().equals("打印")) {
                    buttonList.remove(action);
                    break;
                }
            }
            // Counts the buttons missing from the pool, with one extra slot for print when POS is
            // on: 4 actions and a pool of 3 give 4-3+1 = 2 new buttons with POS on, and 1 without.
            int restButtons;
            if (posSwitch) {
                restButtons = buttonList.size() - buttons.size() + 1;
            } else {
                restButtons = buttonList.size() - buttons.size();
            }
            if (restButtons > 0) {
                for (int index = 0; index < restButtons; index++) {
                    buttons.add(new IconTextButton(context));
                }
            }
            if (posSwitch) {
                // The print button always takes slot 0, and its operate data is the Integer
                // position, which buttonClickListener casts back.
                final IconTextButton button = buttons.get(0);
                button.setButtonTextViewText(context.getString(R.string.printer_print));
                button.setButtonImageViewRes(R.drawable.iconfont_dayin);
                button.setOperateData(position);
                button.setButtonClickListener(buttonClickListener);
            }
            for (int index = 0, size = buttonList.size(); index < size; index++) {
                final ServerActionModel action = buttonList.get(index);
                final IconTextButton button;
                if (posSwitch) {
                    // With POS on, server actions are shifted one slot to the right to leave room
                    // for the print button.
                    button = buttons.get(index + 1);
                } else {
                    button = buttons.get(index);
                }
                button.setContentDescription(action.getTitle());
                button.setButtonTextViewText(action.getTitle());
                button.setButtonImageViewUrl(action.getIcon());
                // The operate data is the TradesItem itself, which the click callback casts back
                // before passing it to performAction.
                button.setOperateData(data.get(position));
                button.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view, Object operateData) {
                        performAction((TradesItem) operateData, action);
                    }
                });
            }
            // 打印按钮占第一个位置
            return buttons.subList(0, posSwitch ? buttonList.size() + 1 : buttonList.size());
        }

        /**
         * The first call builds the adapter with this trade's entries and the refresh listener;
         * later calls only swap in the new trade's entries, so a recycled holder shows the current
         * trade.
         */
        public AutoDeliveryListAdapter getAutoDeliveryAdapter(int position) {
            if (autoDeliveryAdapter == null) {
                autoDeliveryAdapter = new AutoDeliveryListAdapter(context, data.get(position).autoThirdCallEntityList, actionService);
                autoDeliveryAdapter.setRefreshListener(autoDeliveryRefreshListener);
            } else {
                autoDeliveryAdapter.setItems(data.get(position).autoThirdCallEntityList);
            }
            return autoDeliveryAdapter;
        }

        /**
         * Works the same way as getAutoDeliveryAdapter, refilling through setData2 after the first
         * creation.
         */
        public DeliveryListAdapter getDeliveryAdapter(int position) {
            if (deliveryAdapter == null) {
                deliveryAdapter = new DeliveryListAdapter(context, data.get(position).deliveryList, actionService);
                deliveryAdapter.setRefreshListener(deliveryRefreshListener);
            } else {
                deliveryAdapter.setData2(data.get(position).deliveryList);
            }
            return deliveryAdapter;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @AutoTrackInstrumented
        @Override
        public void onClick(View v) {
            // The click is reported to the tracking helper before it is dispatched by view id.
            AutoTrackHelper.trackViewOnClick(v);
            int id = v.getId();
            if (id == R.id.trade_client) {
                // In a simplified shop, clicks on the buyer name are ignored.
                if (ShopManager.isSimplified()) {
                    return;
                }
                listener.onClientClick(data.get(position));
            } else if (id == R.id.sub_trades_container) {
                listener.onTradeClick(data.get(position));
            } else if (id == R.id.trade_timing) {
                listener.onTimingClick(data.get(position), v);
            }
        }

        @Override
        public void onItemClick(RecyclerView parent, View view, int position, long id) {
            if (PosUtils.enabled) {
                if (position == 0) {
                    if (listener != null) {
                        listener.onActionClick(data.get(this.position), "print", "", "");
                    }
                } else {
                    TradesItem tradesItem = data.get(this.position);
                    performAction(tradesItem, tradesItem.buttonList.get(position - 1));
                }
            } else {
                TradesItem tradesItem = data.get(this.position);
                performAction(tradesItem, tradesItem.buttonList.get(position));
            }
        }
    }

    /**
     * Callbacks through which the host screen handles row, timing, buyer and action clicks.
     */
    public interface AdapterClickListener {
        void onTradeClick(TradesItem tradesItem);

        void onTimingClick(TradesItem tradesItem, View v);

        /**
         * performAction passes type, sub-type and parameter string here; the print paths pass
         * "print" and two empty strings.
         */
        void onActionClick(TradesItem tradesItem, String action, String title, String url);

        void onClientClick(TradesItem tradesItem);
    }

    /**
     * 打印按钮
     */
    private IconTextButton.ButtonClickListener buttonClickListener = new IconTextButton.ButtonClickListener() {
        @Override
        public void onButtonClick(View v, Object operateData) {
            if (listener != null) {
                listener.onActionClick(data.get((Integer) operateData), "print", "", "");
            }
        }
    };
}
