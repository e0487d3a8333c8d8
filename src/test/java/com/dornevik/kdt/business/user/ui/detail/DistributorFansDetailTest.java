package com.dornevik.kdt.business.user.ui.detail;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.ui.CloseOrderActivity;
import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.ui.coupon.UserCouponListActivity;
import com.dornevik.kdt.business.user.ui.fenxiao.FenxiaoInfoBaseActivity;
import com.dornevik.kdt.business.user.ui.level.FansLevelListActivity;
import com.dornevik.kdt.business.user.ui.tag.FansTagListActivity2;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class DistributorFansDetailTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    private static Intent buyerOf(String orderNo) {
        Activity order = open(CloseOrderActivity.class, new Intent().putExtra("extra_order_id", orderNo));
        waitFor(() -> texts(order).contains("Lin Tao"));
        order.findViewById(com.dornevik.kdt.business.trade.R.id.fragment_trade_close_payer_container).performClick();
        waitFor(() -> peekNext() != null);
        Intent fans = next();
        assertEquals("wsc://fans/detail", fans.getDataString());
        // the buyer goes to their detail with the nickname that their order gives
        assertEquals("Lin Tao", ((FansInfo) fans.getParcelableExtra("extra_fans_info")).getNickname());
        assertEquals(FansDetailActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(fans, 0).activityInfo.name);
        return fans;
    }

    /**
     * The screen as the system brings it back after its process was ended: a new one from the state
     * the old one saved, read back from a parcel.
     */
    private static <T extends Activity> T restored(ActivityController<T> screen, Intent intent, Class<T> type) {
        Bundle state = new Bundle();
        screen.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(type.getClassLoader());
        parcel.recycle();
        return Robolectric.buildActivity(type, intent).setup(back).get();
    }

    /**
     * A distributor buyer (fans type 7) opens from their orders as a fan (wsc://fans/detail): from
     * their mini-program order with their summary, coupons, level card and tags, and a tag given
     * there is kept, also on the tag screen that the system brought back after its process was
     * ended; from their plain order with their team, its level and its purchases.
     */
    @Test
    public void aDistributorBuyerOpensAsAFan() {
        signIn(server);
        Intent fans = buyerOf("E20261110090000013");
        Activity detail = open(FansDetailActivity.class, fans);
        // one paid order, the level card "Tea Club", two coupons held, no tag yet
        waitFor(() -> texts(detail).containsAll(Arrays.asList("Lin Tao", "ZhejiangNingbo", "Tea Club")));
        assertEquals("2", ((android.widget.TextView) detail.findViewById(R.id.user_detail_preferential_tv)).getText().toString());
        assertEquals("1", ((android.widget.TextView) detail.findViewById(R.id.user_detail_order_tv)).getText().toString());
        assertFalse(texts(detail).contains("Tea lover"));

        detail.findViewById(R.id.user_detail_layout_preferential).performClick();
        Intent coupons = next();
        assertEquals(UserCouponListActivity.class.getName(), coupons.getComponent().getClassName());
        Activity held = open(UserCouponListActivity.class, coupons);
        waitFor(() -> texts(held).containsAll(Arrays.asList("Distributor welcome coupon", "Spring tea coupon")));

        detail.findViewById(R.id.user_detail_vip_identity).performClick();
        Intent levels = next();
        assertEquals(FansLevelListActivity.class.getName(), levels.getComponent().getClassName());
        Activity cards = open(FansLevelListActivity.class, levels);
        waitFor(() -> texts(cards).containsAll(Arrays.asList("Tea Club", "Summer Pass")));
        assertFalse(texts(cards).contains("Bread Friends"));

        // the shop's tag "Tea lover" given to them is kept: the detail opened again shows it
        detail.findViewById(R.id.user_detail_tags).performClick();
        Intent tagsIntent = next();
        assertEquals(FansTagListActivity2.class.getName(), tagsIntent.getComponent().getClassName());
        Activity tags = open(FansTagListActivity2.class, tagsIntent);
        waitFor(() -> texts(tags).contains("Tea lover"));
        clickText(tags.getWindow().getDecorView(), "Tea lover");
        shadowOf(tags).clickMenuItem(R.id.actionbar_save);
        waitFor(tags::isFinishing);
        Activity again = open(FansDetailActivity.class, fans);
        waitFor(() -> texts(again).contains("Tea lover"));

        // the tag screen brought back by the system shows the tag given and saves what it shows
        again.findViewById(R.id.user_detail_tags).performClick();
        Intent tagsAgain = next();
        Activity back = restored(Robolectric.buildActivity(FansTagListActivity2.class, tagsAgain).setup(),
                tagsAgain, FansTagListActivity2.class);
        waitFor(() -> texts(back).contains("Tea lover"));
        shadowOf(back).clickMenuItem(R.id.actionbar_save);
        waitFor(back::isFinishing);
        Activity third = open(FansDetailActivity.class, fans);
        waitFor(() -> texts(third).contains("Tea lover"));

        // their plain order opens their team: its level and purchases, and its base info
        Activity team = open(FansDetailActivity.class, buyerOf("E20261108150000014"));
        waitFor(() -> texts(team).containsAll(Arrays.asList("Lin's Tea Corner", "Silver distributor")));
        team.findViewById(R.id.fenxiao_detail_menu_container).performClick();
        Intent base = next();
        assertEquals(FenxiaoInfoBaseActivity.class.getName(), base.getComponent().getClassName());
        Activity info = open(FenxiaoInfoBaseActivity.class, base);
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("Lin's Tea Corner", "Ships to Ningbo stores", "640.00")));
    }
}
