/*
 * Starts a LocalShopServer once for the class, signs in against it, and opens PromotionActivity.
 * It polls until some DropDownListView holds data rows, then picks the one showing "满100减20". From
 * there it climbs to the enclosing YzRefreshLayout and checks that its only YzClassicFooter shows
 * the nothing-more text. Finally it clicks the promotion's row and checks that the editor intent
 * carries activity_id 8001.
 */
package com.youzan.wantui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.marketing.ui.PromotionActivity;
import com.dornevik.kdt.business.marketing.ui.PromotionAddOrEditActivity;
import com.youzan.mobile.zui.listview.DropDownListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalShopServer;

/**
 * The shop's full-reduction promotions ({@code PromotionActivity}'s pager): each state's page is a
 * {@code YzRefreshLayout} around a zui {@code DropDownListView}; the ongoing page lists the server's ongoing
 * promotions, its footer says there is no more once a page comes back short, and a row opens the promotion's
 * editor.
 */
@RunWith(RobolectricTestRunner.class)
public class YzRefreshLayoutTest {
    /**
     * One server is shared by every test in the class; it is created in startServer and released
     * in stopServer.
     */
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    @Test
    public void ongoingPromotionsListEndsAndOpensTheEditor() {
        SignedInShop.signIn(server);
        PromotionActivity screen = SignedInShop.open(PromotionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class));
        List<DropDownListView> lists = new ArrayList<>();
        // Each poll clears and rebuilds the list of DropDownListViews, so lists from earlier
        // layouts don't linger. The poll succeeds once any adapter counts more entries than its
        // header and footer rows together.
        SignedInShop.waitFor(() -> {
            lists.clear();
            find(screen.getWindow().getDecorView(), DropDownListView.class, lists);
            for (DropDownListView l : lists) {
                // beyond the list's own footer row
                if (l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount()) {
                    return true;
                }
            }
            return false;
        });
        DropDownListView ongoing = null;
        // If several lists show the text, the last one found is kept.
        for (DropDownListView l : lists) {
            if (SignedInShop.texts(l).contains("满100减20")) ongoing = l;
        }
        // fewer than a page: the footer of its refresh layout says there is no more
        View page = ongoing;
        List<YzRefreshLayout> refresh = new ArrayList<>();
        // Walks up one parent at a time until the subtree holds a YzRefreshLayout. This takes the
        // nearest ancestor level that contains one, not the whole pager.
        while (refresh.isEmpty()) {
            page = (View) page.getParent();
            find(page, YzRefreshLayout.class, refresh);
        }
        List<YzClassicFooter> footers = new ArrayList<>();
        find(refresh.get(0), YzClassicFooter.class, footers);
        // Exactly one footer is expected inside that refresh layout; its text is the string that
        // says there is no more.
        assertEquals(1, footers.size());
        assertTrue(SignedInShop.texts(footers.get(0)).contains(
                screen.getString(com.youzan.wantui.R.string.srl_footer_nothing)));

        int row = 0;
        while (!SignedInShop.texts(ongoing.getChildAt(row)).contains("满100减20")) row++;
        // Child indexes count only the attached rows. Adding the first visible position gives the
        // adapter position; for example, a first visible position of 2 and row 1 give position 3.
        int position = ongoing.getFirstVisiblePosition() + row;
        ongoing.performItemClick(ongoing.getChildAt(row), position, ongoing.getAdapter().getItemId(position));
        Intent editor = SignedInShop.next();
        assertEquals(PromotionAddOrEditActivity.class.getName(), editor.getComponent().getClassName());
        // getLongExtra returns 0 when activity_id is missing, so a missing extra fails against
        // 8001.
        assertEquals(8001L, editor.getLongExtra("activity_id", 0));
    }

    /**
     * Depth-first search that includes the starting view itself and appends every match in
     * visiting order to the caller's list.
     */
    static <T> void find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
