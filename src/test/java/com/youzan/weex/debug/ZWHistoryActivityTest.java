package com.youzan.weex.debug;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.mobile.youzan.zcpconfig.ZWeexSharedPreferencesManager;
import com.youzan.weex.ZWeexJsonUtils;
import com.youzan.weex.ui.ZWeexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The Weex debug tool's scan history (ZWHistoryActivity) and the Weex page host it opens
 * (ZWeexActivity, also the wsc://weex route's host). The Weex engine here is a stand-in without
 * a JS engine, so a page ends in the host's own load-failure message naming the bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class ZWHistoryActivityTest {

    @Test
    public void theHistoryListsScansNewestFirstAndOpensOneInTheWeexHost() {
        String first = "http://192.168.1.8:8081/dist/goods-list.js";
        String second = "http://192.168.1.8:8081/dist/order.bundle.wx?a=1";
        // as the scanner saves its results, oldest first
        ZWeexSharedPreferencesManager.getInstance("weex_demo").putString("history",
                ZWeexJsonUtils.toJsonString(Arrays.asList(first, second)));
        // written on the preferences' own thread
        waitFor(() -> !ZWeexSharedPreferencesManager.getInstance("weex_demo").getString("history", "").isEmpty());

        ZWHistoryActivity history = open(ZWHistoryActivity.class, new Intent());
        idle();
        assertEquals(Arrays.asList(second, first, "扫码历史"), texts(history));
        ListView list = history.findViewById(R.id.history_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = next();
        assertEquals(ZWeexActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first, opened.getStringExtra(ZWeexActivity.EXTRA_JS_URL));

        ZWeexActivity page = open(ZWeexActivity.class, opened);
        idle();
        // the host's own message for a bundle the engine can't run, naming the bundle
        String shown = texts(page).get(0);
        assertTrue(shown, shown.startsWith("页面加载失败（-3）：") && shown.endsWith(first));

        // the route: a page no Weex config lists, and no page at all
        ZWeexActivity unknown = openLink("wsc://weex?url=" + Uri.encode("https://h5.example/v2/showcase/goods"), ZWeexActivity.class);
        idle();
        assertEquals(Arrays.asList("页面加载失败（-2）：can not locate config"), texts(unknown));
        ZWeexActivity none = openLink("wsc://weex", ZWeexActivity.class);
        idle();
        assertEquals(Arrays.asList("没有要打开的页面地址"), texts(none));
    }
}
