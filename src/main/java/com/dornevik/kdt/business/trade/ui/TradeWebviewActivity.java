/*
 * Web view screen for a trade's detail that implements the page's bridge interfaces and turns each
 * bridge call into a native screen. putData stores the order number and asks TradeDataHolder to
 * fetch the trade, which later actions read. Send goods and memo use the stored number, while
 * price change and close need the fetched trade item and do nothing until it exists. Five actions
 * pass a permission gate first: in business-permission mode a specific permission code must be
 * held. Otherwise send, price change and close also stop on a restricted order tab, and all five
 * stop on a denied business permission, each with a toast.
 */
package com.dornevik.kdt.business.trade.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.remote.InitiativeRefundService;
import com.dornevik.kdt.business.trade.remote.response.InitiativeRefundListResponse;
import com.dornevik.kdt.business.trade.utils.TradeDataHolder;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.IPutDataWithOrderID;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeActvieRefund;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeChangePrice;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeClose;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeEduSignUp;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeMemo;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeSendGoods;
import com.dornevik.kdt.medium.web.jsbridge.interfaces.ITradeUser;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeWebviewActivity extends WebViewActivity implements IPutDataWithOrderID, ITradeMemo, ITradeUser, ITradeChangePrice, ITradeClose, ITradeSendGoods, ITradeActvieRefund, ITradeEduSignUp
{
    /**
     * Set to this activity when a refund starts, and used as the launch context inside the refund
     * callback.
     */
    private Activity activity;
    /**
     * Order number from the latest putData call; it stays null until the page calls putData.
     */
    private String tradeOrderNo;

    /**
     * Opens shipping for the stored order number only once one has arrived through putData. The
     * analytics event is recorded only in that case.
     */
    @Override
    public void doSendGoods() {
        if (UserPermissionManage.getInstance().isBizPermissionMode()) {
            if (!WscPermissions.hasPermission(107101105L)) {
                ToastUtil.showToast(R.string.no_biz_permission);
                return;
            }
        } else if (UserPermissionManage.getInstance().getStoreTabPermission().getOrderPermission().isRestricted()) {
            ToastUtil.showToast(R.string.user_trade_no_permission);
            return;
        } else if (UserPermissionManage.getInstance().isBizPermissionDenied()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }
        if (!TextUtils.isEmpty(tradeOrderNo)) {
            ZanAnalytics.getInstance().onEvent(this, "order.detail.send");
            SendGoodsActivity.startSendGoodsActivity(this, tradeOrderNo);
        }
    }

    /**
     * Looks up the refundable items for the order and picks a screen. When refunds are allowed and
     * the goods type is VIRTUAL_TICKET, it opens the single-item refund screen with the first
     * listed item and the pay way; otherwise it opens the refund list, and both pass 9. A response
     * with no body opens nothing, and request errors are left to ToastSubscriber.
     */
    @Override
    public void doTradeActvieRefund(String orderNo) {
        activity = this;
        if (UserPermissionManage.getInstance().isBizPermissionMode()) {
            if (!WscPermissions.hasPermission(107101106L)) {
                ToastUtil.showToast(R.string.no_biz_permission);
                return;
            }
        } else if (UserPermissionManage.getInstance().isBizPermissionDenied()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }

        if (!TextUtils.isEmpty(orderNo)) {
            CarmenServiceFactory.createService(InitiativeRefundService.class).getRefundableList(orderNo).compose(new RemoteTransformer<>(getBaseContext())).subscribe(new ToastSubscriber<InitiativeRefundListResponse>(getBaseContext()) {
                @Override
                public void onNext(InitiativeRefundListResponse orderInfo) {
                    if (orderInfo.getResponse() != null) {
                        if (orderInfo.getResponse().isAllowRefund() && "VIRTUAL_TICKET".equals(orderInfo.getResponse().getGoodsType())) {
                            InitiativeRefundActivity.Companion.start(TradeWebviewActivity.this.activity, orderNo, orderInfo.getResponse().getPayWay(), orderInfo.getResponse().getList().get(0), 9, true);
                        } else {
                            InitiativeRefundListActivity.Companion.start(TradeWebviewActivity.this.activity, orderNo, 9);
                        }
                    }
                }
            });

        }

    }

    @Override
    public void doTradeChangePrice() {
        if (UserPermissionManage.getInstance().isBizPermissionMode()) {
            if (!WscPermissions.hasPermission(107101102L)) {
                ToastUtil.showToast(R.string.no_biz_permission);
                return;
            }
        } else if (UserPermissionManage.getInstance().getStoreTabPermission().getOrderPermission().isRestricted()) {
            ToastUtil.showToast(R.string.user_trade_no_permission);
            return;
        } else if (UserPermissionManage.getInstance().isBizPermissionDenied()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }
        // The price screen opens only with a fetched trade item. Until the fetch started by
        // putData completes, the call does nothing.
        if (TradeDataHolder.getInstance(this).getTradeItem() != null) {
            ZanAnalytics.getInstance().onEvent(this, "order.detail.reprice");
            ModifyPriceActivity.startModifyPriceActivity(this, TradeDataHolder.getInstance(this).getTradeItem(), 10000);
        }
    }

    @Override
    public void doTradeClose() {
        if (UserPermissionManage.getInstance().isBizPermissionMode()) {
            if (!WscPermissions.hasPermission(107101103L)) {
                ToastUtil.showToast(R.string.no_biz_permission);
                return;
            }
        } else if (UserPermissionManage.getInstance().getStoreTabPermission().getOrderPermission().isRestricted()) {
            ToastUtil.showToast(R.string.user_trade_no_permission);
            return;
        } else if (UserPermissionManage.getInstance().isBizPermissionDenied()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }
        // Like price change, closing waits for the fetched trade item.
        if (TradeDataHolder.getInstance(this).getTradeItem() != null) {
            ZanAnalytics.getInstance().onEvent(this, "order.detail.close");
            CloseOrderActivity.startTradeCloseActivity(this, TradeDataHolder.getInstance(this).getTradeItem());
        }
    }

    @Override
    public void doTradeMemo(final String tradeMemo) {
        if (UserPermissionManage.getInstance().isBizPermissionMode()) {
            if (!WscPermissions.hasPermission(107101104L)) {
                ToastUtil.showToast(R.string.no_biz_permission);
                return;
            }
        } else if (UserPermissionManage.getInstance().isBizPermissionDenied()) {
            ToastUtil.showToast(R.string.no_biz_permission);
            return;
        }
        ZanAnalytics.getInstance().onEvent(this, "order.detail.comment");
        // Unlike send goods, the memo editor is opened even while tradeOrderNo is still null.
        // TradeDataHolder receives the value as it is.
        TradeDataHolder.getInstance(this).openTradeComment(tradeOrderNo);
    }

    @Override
    public void jumpToEduSignUp(final @NotNull String orderNumber) {
        // Shops where isShopRoleOne holds are refused with a toast before the order number is
        // checked.
        if (ShopManager.isShopRoleOne()) {
            ToastUtil.showToast(R.string.order_edu_main_chain_cannot_operator_this_action);
            return;
        }
        if (!TextUtils.isEmpty(orderNumber)) {
            // The sign-up page address and the order number are wrapped as {"params": {...}} and
            // passed as a JSON string extra to the edu route. If building the JSON fails, the
            // stack trace is printed and the route still opens with whatever data was built.
            HashMap<String, String> params = new HashMap<>();
            params.put("url", "https://weex.mall.example/weex/education-weex/sign-up.html");
            params.put("preOrderNo", orderNumber);
            final JSONObject data = new JSONObject();
            try {
                data.put("params", JsonUtils.mapToJsonObject(params));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZanURLRouter.from(this).setUrl("youzan://edu/weex").putExtra("EXTRA_DATA", data.toString()).navigate();

        }
    }

    @Override
    public void putData(final String s) {
        // The order number is stored before the fetch starts, so send and memo can use it even
        // while the fetch is still running.
        this.tradeOrderNo = s;
        TradeDataHolder.getInstance(this).fetchTradeItem(s);
    }

    @Override
    public void doTradeUser() {

    }


}
