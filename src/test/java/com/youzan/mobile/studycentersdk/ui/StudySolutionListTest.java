/*
 * Opens the solution list link, finds the screen's first ViewPager by walking the view tree and
 * reads the texts under its children. Child 0 holds the two tab titles and child 1 the industry
 * page. Selecting the second tab brings a third child with the scene page.
 */
package com.youzan.mobile.studycentersdk.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import com.dornevik.kdt.SignedInShop;
import java.util.List;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudySolutionListTest {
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
    public void theSolutionsLinkListsTheShopsSolutionsByIndustryAndByScene() {
        signIn(server);
        // the recommend menu's solution entry opens this link: two tabs, the industry solutions
        // first, each with its provider and its counts of contents and apps
        StudyMainActivity solutions = openLink("youzan://study/solution/list", StudyMainActivity.class);
        // Looked up right after opening, before any list arrives, so the pager must already be in
        // the layout.
        ViewPager pager = findPager(solutions.getWindow().getDecorView());
        waitFor(() -> texts(solutions).contains("Clothing"));
        assertEquals(List.of("按行业", "按场景"), texts(pager.getChildAt(0)));
        // Each card reads as provider, name, then counts, with several counts joined by spaced
        // bars.
        assertEquals(List.of("由服务市场提供", "Fresh food", "2篇内容", "由应用市场和服务市场提供", "Clothing", "1篇内容   |   1个应用"),
                texts(pager.getChildAt(1)));
        pager.setCurrentItem(1);
        idle();
        // Waiting for a third child that holds the scene's name covers both the page being added
        // and its list arriving.
        waitFor(() -> pager.getChildCount() == 3 && texts(pager.getChildAt(2)).contains("Bring back old customers"));
        assertEquals(List.of("由应用市场提供", "Bring back old customers", "1篇内容   |   2个应用"), texts(pager.getChildAt(2)));
    }

    /**
     * Depth-first search for the first ViewPager in child order; returns null if the tree has
     * none.
     */
    private static ViewPager findPager(android.view.View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
