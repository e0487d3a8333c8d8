/*
 * Creates the ZAHManager Weex module from its registered class and attaches a WXSDKInstance built
 * on a bare activity. It then opens the address picker with a saved area. Each level shows as a
 * new AlertDialog list: level waits for that dialog, and choose clicks a row and returns the next
 * level. The regions come from the local shop server after signIn. The test checks which row each
 * level marks, then that the callback receives one map with the picked area's id and names.
 */
package com.youzan.mobile.assetsphonesdk.module;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import com.dornevik.kdt.SignedInShop;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The assets pages' address picker ("ZAHManager" Weex module, registered when a shop is chosen):
 * province, city and district from the server's regions, the page's default area marked.
 */
@RunWith(RobolectricTestRunner.class)
public class ZAHAddressPickerTest {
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
    public void theAreaPickedLevelByLevelGoesBackToThePage() throws Exception {
        signIn(server);
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The module is looked up by its registered name and built through its no-argument
        // constructor.
        ZAHManagerModule manager = (ZAHManagerModule) WXSDKEngine.getModuleClass("ZAHManager").getDeclaredConstructor().newInstance();
        // The module takes its context from this instance, so it must be set before the picker is
        // shown.
        manager.mWXSDKInstance = new WXSDKInstance(page);
        List<Object> answers = new ArrayList<>();
        Map<String, Object> saved = new HashMap<>();
        saved.put("areaId", "330106");
        saved.put("province", "浙江省");
        saved.put("city", "杭州市");
        saved.put("region", "西湖区");
        // Both callback methods record the answer, so the answer count is the same whichever
        // method the module calls.
        manager.showAddressPicker(saved, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });

        ListView provinces = level(null);
        assertEquals(List.of("浙江省", "广东省"), names(provinces));
        // The saved province is the first row, so it is marked at position 0.
        assertEquals(0, provinces.getCheckedItemPosition());
        ListView cities = choose(provinces, 1);
        // the saved city is not in this province: nothing marked
        assertEquals(List.of("深圳市"), names(cities));
        assertEquals(ListView.INVALID_POSITION, cities.getCheckedItemPosition());
        ListView districts = choose(cities, 0);
        assertEquals(List.of("南山区", "龙华区"), names(districts));
        // getChildAt(position) matches the adapter position only while the list is scrolled to the
        // top, which holds for these short lists.
        districts.performItemClick(districts.getChildAt(1), 1, 1);
        idle();

        assertEquals(1, answers.size());
        Map<?, ?> area = (Map<?, ?>) answers.get(0);
        // The id comes back as a Long taken from the picked district, not as the string passed in
        // the saved area.
        assertEquals(440309L, area.get("areaId"));
        assertEquals("广东省", area.get("province"));
        assertEquals("深圳市", area.get("city"));
        assertEquals("龙华区", area.get("region"));
    }

    private static ListView choose(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        return level(list);
    }

    /** The list of the next level's dialog (another than the one before). */
    private static ListView level(ListView before) {
        // Right after a click the previous dialog can still be the latest one showing. Requiring a
        // different list view waits for the next level's dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.getListView();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each item's toString is the name shown in its row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        return names;
    }
}
