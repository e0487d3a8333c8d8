package com.dornevik.kdt.wsc.order.ui;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.wsc.order.R;
import com.dornevik.kdt.wsc.order.entity.SerializableParamMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Supplier;

import localserver.LocalShopServer;

/**
 * The order centre's list (wsc://order/list, where the shop assistant's checks lead): a card per order,
 * newest first, with its number, state, buyer, goods and amount; tapping the card opens the order.
 * Each card's buttons act on its order: the local orders to accept (as the assistant's check opens
 * them) are accepted from the card, which then offers shipping; a pick-up order is verified by
 * scanning; an unpaid order is cancelled with a reason; a refund to deal with opens its page. The
 * refunds (wsc://order/refund/list) and orders of one order keep to it, also once the system has
 * brought the screen back after its process was ended.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        for (int i = 0; ; i++) {
            try {
                server = SignedInShop.startServer();
                return;
            } catch (java.net.BindException e) {
                // the server's IM socket port is fixed; another run on this machine may hold it
                if (i == 120) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void theCardsShowTheOrdersAndOpenThem() {
        signIn(server);
        OrderListActivity list = openLink("wsc://order/list", OrderListActivity.class);
        waitFor(() -> texts(list).contains("E20261205112233005"));
        idle();
        List<String> card = texts(list);
        System.out.println("[order-centre] " + card);
        assertEquals(List.of("E20261205112233005", "Closed", "Li Na", "Ordinary order", "Glass tea cup", "￥25.00", "x2"),
                card.subList(card.indexOf("E20261205112233005"), card.indexOf("x2") + 1));
        assertEquals(List.of("共2件商品，应收(含运费)：", "56", ".00"),
                card.subList(card.indexOf("共2件商品，应收(含运费)："), card.indexOf(".00") + 1));

        // the first card is the newest order's
        list.findViewById(R.id.total_layout).performClick();
        Intent detail = next();
        assertEquals("wsc://order/detail", detail.getDataString());
        assertEquals("E20261205112233005", detail.getStringExtra("extra_order_id"));
        // a refund awaiting the seller is dealt with on its page
        clickText(list.getWindow().getDecorView(), "去处理");
        String refund = Uri.parse(next().getDataString()).getQueryParameter("url");
        assertEquals("E20261203091545003", Uri.parse(refund).getQueryParameter("order_no"));

        SerializableParamMap filters = new SerializableParamMap();
        filters.getMap().put("expressType", "city");
        filters.getMap().put("state", "toconfirm");
        OrderListActivity toAccept = open(OrderListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/list"))
                .putExtra("ORDER_TYPE_KEY", 2).putExtra("order_param_key", filters));
        waitFor(() -> texts(toAccept).contains("E20261120193000009"));
        idle();
        // the card of the newest of them, as the list draws it now
        Supplier<View> accepting = () -> card(toAccept, "E20261120193000009");
        List<String> before = texts(accepting.get());
        assertEquals(List.of("备注", "接单"), before.subList(before.indexOf("备注"), before.size()));
        clickText(accepting.get(), "接单");
        waitFor(() -> texts(accepting.get()).contains("发货"));
        List<String> after = texts(accepting.get());
        assertEquals("To ship", after.get(after.indexOf("E20261120193000009") + 1));
        clickText(accepting.get(), "发货");
        Intent ship = next();
        assertEquals("wsc://order/send/goods", ship.getDataString());
        assertEquals("E20261120193000009", ship.getStringExtra("trade_tid"));

        // a pick-up order waiting for its buyer is verified by scanning
        filters.getMap().put("state", "tosend");
        OrderListActivity toSend = open(OrderListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/list"))
                .putExtra("order_param_key", filters));
        waitFor(() -> texts(toSend).contains("E20261202143020002"));
        ((RecyclerView) toSend.findViewById(R.id.rv_order_list)).scrollToPosition(1);
        waitFor(() -> texts(toSend).contains("E20261128093000007"));
        clickText(card(toSend, "E20261128093000007"), "核销");
        assertEquals("wsc://verify/scan", next().getDataString());

        // an unpaid order is cancelled from its card with a reason, and then offers only its memo
        filters.getMap().put("state", "topay");
        OrderListActivity toPay = open(OrderListActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/list"))
                .putExtra("order_param_key", filters));
        waitFor(() -> texts(toPay).contains("E20261201100512001"));
        idle();
        Supplier<View> unpaid = () -> card(toPay, "E20261201100512001");
        List<String> offered = texts(unpaid.get());
        assertEquals(List.of("备注", "取消订单", "改价"), offered.subList(offered.indexOf("备注"), offered.size()));
        clickText(unpaid.get(), "取消订单");
        waitFor(() -> toPay.getSupportFragmentManager().findFragmentByTag("cancelOrder") != null);
        idle();
        View sheet = toPay.getSupportFragmentManager().findFragmentByTag("cancelOrder").getView();
        clickText(sheet, "Duplicate order");
        clickText(sheet, "OK");
        waitFor(() -> texts(unpaid.get()).contains("Closed"));
        List<String> closed = texts(unpaid.get());
        assertEquals("备注", closed.get(closed.size() - 1));
        assertFalse(closed.contains("取消订单"));

        // the refunds of one order, and the orders tab beside them, keep to that order, also on the
        // screen that the system brings back after its process was ended
        SerializableParamMap oneOrder = new SerializableParamMap();
        oneOrder.getMap().put("keyword", "E20261121100000010");
        Intent toRefunds = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://order/refund/list")).putExtra("order_param_key", oneOrder);
        ActivityController<OrderListActivity> refunds = Robolectric.buildActivity(OrderListActivity.class, toRefunds).setup();
        waitFor(() -> texts(refunds.get()).containsAll(List.of("售后编号：R20261121110000002", "E20261121100000010")));
        idle();
        assertFalse(texts(refunds.get()).contains("售后编号：R20261204100000001"));
        assertFalse(texts(refunds.get()).contains("E20261205112233005"));
        OrderListActivity back = restored(refunds, toRefunds);
        waitFor(() -> texts(back).containsAll(List.of("售后编号：R20261121110000002", "E20261121100000010")));
        idle();
        assertFalse(texts(back).contains("售后编号：R20261204100000001"));
        assertFalse(texts(back).contains("E20261205112233005"));
    }

    /**
     * The screen as the system brings it back after its process was ended: a new one from the state
     * the old one saved, read back from a parcel.
     */
    private static OrderListActivity restored(ActivityController<OrderListActivity> screen, Intent intent) {
        Bundle state = new Bundle();
        screen.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(OrderListActivity.class.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup(back).get();
    }

    /** The card that shows the order, as its list draws it now. */
    private static View card(OrderListActivity list, String orderNo) {
        View v = find(list.getWindow().getDecorView(), orderNo);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
