/*
 * Makes a new goods virtual through the goods-type screen, which must show the card row in the
 * editor, and opens that row's card screen. Once the screen's colours have arrived, its colour row
 * opens a chooser dialog whose grid must hold 10 entries. Clicking the third entry must set the
 * preview's background to the colour given by "#509fc9".
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.ui.edit.virtualcard.CouponWechatCardSettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalShopServer;

/** The wsc editor's WeChat card screen, a virtual goods' row: its colour chooser offers the shop's card colours, and the picked one is previewed. */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsWechatCardTest {
    /**
     * Started and stopped once for the class by the static methods below.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void cardColourIsPicked() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        list.findViewById(R.id.goods_publish).performClick();
        idle();
        // Typed as AddGoodsActivity, so onActivityResult below is called without a cast.
        AddGoodsActivity editor = open(AddGoodsActivity.class, next());
        waitFor(() -> editor.findViewById(R.id.item_no_sku_price_input) != null);

        // the card row belongs to virtual goods
        editor.findViewById(R.id.goods_type_choose).performClick();
        Activity types = open(GoodsTypeActivity.class, next());
        ListView rows = types.findViewById(R.id.goods_type_list);
        // The same entry, position 2, that the type test expects to be the virtual type.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        editor.onActivityResult(AddGoodsActivity.REQUEST_CODE_CHOOSE_GOODS_TYPE,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // The card row must be visible once the type result has been applied.
        assertTrue(editor.findViewById(R.id.goods_synchronize_wechat_card).isShown());
        editor.findViewById(R.id.goods_synchronize_wechat_card).performClick();
        Activity card = open(CouponWechatCardSettingActivity.class, next());
        // the colour row answers once the shop's colours have arrived
        waitFor(() -> {
            try {
                card.findViewById(R.id.container_color).performClick();
                return true;
            } catch (NullPointerException notYet) {
                return false;
            }
        });
        idle();
        // The colour grid is looked up inside the chooser dialog that the click raised.
        GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.color_chooser_grid);
        assertEquals(10, colours.getAdapter().getCount());
        colours.performItemClick(colours.getChildAt(2), 2, 2);
        idle();
        // The preview's background is cast to ColorDrawable and its colour compared with the
        // parsed hex value; another drawable type fails the cast.
        assertEquals(Color.parseColor("#509fc9"), ((ColorDrawable) card.findViewById(R.id.image_color).getBackground()).getColor());
    }
}
