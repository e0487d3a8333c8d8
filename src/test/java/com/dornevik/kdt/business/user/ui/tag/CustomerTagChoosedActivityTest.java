/*
 * Checks the list of a customer's tags, reached from an order's buyer through the customer detail.
 * The list is checked when it first opens and again after the activity is rebuilt from its saved
 * state. The restored helper imitates the system recreating an ended screen. It pauses, stops and
 * saves the live screen, sends the bundle through a parcel, and builds a fresh activity from what
 * comes back.
 */
package com.dornevik.kdt.business.user.ui.tag;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.peekNext;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.trade.ui.CloseOrderActivity;
import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.ui.detail.FansDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalShopServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerTagChoosedActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stop() {
        SignedInShop.stopServer(server);
    }

    /**
     * The screen as the system brings it back after its process was ended: a new one from the state
     * the old one saved, read back from a parcel.
     */
    private static <T extends Activity> T restored(ActivityController<T> screen, Intent intent, Class<T> type) {
        Bundle state = new Bundle();
        // Pausing and stopping before saving follows the lifecycle order in which the system saves
        // state.
        screen.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Passing the bundle through a parcel forces every value to be written and read back as a
        // real restore would; reading with the activity's class loader lets custom parcelable
        // types be rebuilt.
        parcel.writeBundle(state);
        // Reading must start at position 0, where the write began.
        parcel.setDataPosition(0);
        Bundle back = parcel.readBundle(type.getClassLoader());
        parcel.recycle();
        // The same intent with the saved bundle; setup runs creation through resume with that
        // state.
        return Robolectric.buildActivity(type, intent).setup(back).get();
    }

    /**
     * The customer detail's tag row opens the tags that the shop gave this customer, and only those,
     * also once the system has brought the screen back after its process was ended.
     */
    @Test
    public void theCustomersTagsAreListed() {
        signIn(server);
        Activity order = open(CloseOrderActivity.class, new Intent().putExtra("extra_order_id", "E20261201100512001"));
        waitFor(() -> texts(order).contains("Zhou Min"));
        order.findViewById(com.dornevik.kdt.business.trade.R.id.fragment_trade_close_payer_container).performClick();
        waitFor(() -> peekNext() != null);
        Activity detail = open(FansDetailActivity.class, next());
        waitFor(() -> texts(detail).contains("Zhou Min"));
        detail.findViewById(R.id.user_detail_go_tag_detail_btn).performClick();
        Intent tagsIntent = next();
        assertEquals(CustomerTagChoosedActivity.class.getName(), tagsIntent.getComponent().getClassName());
        // Built through a controller instead of open so that restored can later pause, stop and
        // save this same instance.
        ActivityController<CustomerTagChoosedActivity> screen = Robolectric.buildActivity(CustomerTagChoosedActivity.class, tagsIntent).setup();
        Activity tags = screen.get();
        waitFor(() -> texts(tags).contains("Tea lover"));
        // A shop tag not given to this customer must be absent, showing that only the customer's
        // own tags are listed.
        assertFalse(texts(tags).contains("Repeat buyer"));

        Activity back = restored(screen, tagsIntent, CustomerTagChoosedActivity.class);
        // The rebuilt screen may load again, so the test waits before checking the same two tags.
        waitFor(() -> texts(back).contains("Tea lover"));
        assertFalse(texts(back).contains("Repeat buyer"));
    }
}
