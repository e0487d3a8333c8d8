package com.dornevik.kdt.overview.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.ms.banner.Banner;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The workbench's headline flipper: the server's headline lines, two a page, without their topics;
 * the assistant's card with the shop's checks (none left to do, the projects waiting to be switched
 * on), the banner with the slot's advertisements, no request for the business the shop's profile
 * names, and the scanner's quick after-sale for a shop in the consumer guarantee; a tap on the
 * headline card opens the headline tab with the server's sections and the card's headlines.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchHeadlineTest {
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
    public void theHeadlinesFlipTwoAPage() {
        signIn(server);
        TabMainActivity main = open(TabMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class));
        waitFor(() -> texts(main).contains("支付金额(元)"));
        RecyclerView cards = cards(main.getWindow().getDecorView());
        // the headline card stands below the fold: scroll down to it
        waitFor(() -> {
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            idle();
            return main.findViewById(R.id.c_d_headline_flipper_layout) != null
                    && ((ViewGroup) main.findViewById(R.id.c_d_headline_flipper_layout)).getChildCount() > 0;
        });
        ViewFlipper flipper = main.findViewById(R.id.c_d_headline_flipper_layout);
        List<List<String>> pages = new ArrayList<>();
        // the page not shown yet is hidden: its titles are read all the same
        for (int i = 0; i < flipper.getChildCount(); i++) pages.add(titles(flipper.getChildAt(i), new ArrayList<>()));
        assertEquals(List.of(
                List.of("• 年末备货：茶饮店铺如何安排节日库存", "• 用满减满送提升客单价的三个做法"),
                List.of("• 新手开店：从上架第一件商品开始")), pages);

        waitFor(() -> {
            cards.scrollToPosition(5);
            idle();
            return texts(cards).containsAll(List.of("查看0项待处理任务", "开启会员储值，提升复购", "开启满减送，提升客单价"));
        });
        waitFor(() -> {
            cards.scrollToPosition(11);
            idle();
            Banner banner = banner(cards);
            return banner != null && banner.getViewPager().getAdapter() != null && banner.getViewPager().getAdapter().getCount() == 2;
        });
        // the shop's profile names its business: no card asks for it, and no error is shown
        assertFalse(ShadowToast.showedToast("no such service: fuwu.business.profile.status/1.0.0/get"));
        // the shop joined the consumer guarantee: its scanner offers the quick after-sale
        waitFor(() -> {
            main.findViewById(R.id.scanView).performClick();
            Intent scan = next();
            return scan != null && scan.getBooleanExtra("isShowQuickAfterSell", false);
        });
        // a tap on the headline card switches to the headline tab: its sections, and the
        // recommended section's headlines, the card's own
        waitFor(() -> {
            cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
            idle();
            return main.findViewById(R.id.c_d_headline_flipper_layout) != null;
        });
        View card = main.findViewById(R.id.c_d_headline_flipper_layout);
        while (card.getParent() != cards) card = (View) card.getParent();
        card.performClick();
        waitFor(() -> main.findViewById(R.id.headline_list_pager_tabs) != null
                && texts(main.findViewById(R.id.headline_list_pager_tabs)).equals(List.of("推荐", "经营", "营销", "学习")));
        waitFor(() -> texts(main).containsAll(List.of(
                "年末备货：茶饮店铺如何安排节日库存", "用满减满送提升客单价的三个做法", "新手开店：从上架第一件商品开始")));
    }

    private static List<String> titles(View v, List<String> into) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) titles(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    private static Banner banner(View v) {
        if (v instanceof Banner && v.isShown()) return (Banner) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Banner b = banner(((ViewGroup) v).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    private static RecyclerView cards(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getItemCount() > 3) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = cards(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
