package com.youzan.mobile.biz.common.ui.list;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.wantui.widget.YZNavigationBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import localserver.LocalShopServer;

/** The goods list at wsc://goods/main, narrowed by its group filter and searched by keyword, as the server answers them. */
@RunWith(RobolectricTestRunner.class)
public class ItemListFilterTest {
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
    public void groupFilterAndSearchNarrowTheList() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        View goods = list.findViewById(R.id.goods_list_content);
        waitFor(() -> texts(goods).contains("陶瓷咖啡杯"));
        // the bar's XML gives no title size or menu padding: the title keeps the layout's 17sp, the items no padding
        YZNavigationBar bar = list.findViewById(R.id.navBar);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, list.getResources().getDisplayMetrics()),
                ((TextView) bar.findViewById(R.id.bar_title)).getTextSize(), 0.5f);
        assertEquals(0, bar.getItemAt(0).getView().getPaddingLeft());
        // nor does the notice bar's XML give a text size: its text keeps the layout's size
        assertTrue(((TextView) list.findViewById(R.id.noticeBar).findViewById(R.id.tv_notice_text)).getTextSize() > 0);

        // the group filter: "热销" keeps only the goods on sale in that group
        SignedInShop.idle();
        list.findViewById(R.id.goods_group).performClick();
        View panel = list.findViewById(R.id.goods_groups_container);
        waitFor(() -> texts(panel).contains("热销"));
        clickText(panel, "热销");
        waitFor(() -> !texts(goods).contains("陶瓷咖啡杯"));
        assertEquals(Arrays.asList("手冲咖啡豆 250g"), titles(goods));

        // the bar's search: a keyword lists the matching goods of every sale status
        ((YZNavigationBar) list.findViewById(R.id.navBar)).getItemAt(0).getView().performClick();
        ItemSearchActivity search = open(ItemSearchActivity.class, next());
        EditText input = search.findViewById(R.id.search_input);
        input.setText("咖啡");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View found = search.findViewById(R.id.fragment_container);
        waitFor(() -> titles(found).size() == 3);
        assertEquals(Arrays.asList("陶瓷咖啡杯", "挂耳咖啡 10 包", "手冲咖啡豆 250g"), titles(found));
    }

    /** The goods titles among the list's texts (the seed's titles). */
    private static List<String> titles(View goods) {
        List<String> t = texts(goods);
        t.retainAll(Arrays.asList("手冲咖啡豆 250g", "挂耳咖啡 10 包", "陶瓷咖啡杯", "手摇磨豆机"));
        return t;
    }
}
