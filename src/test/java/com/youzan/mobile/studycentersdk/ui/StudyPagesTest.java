package com.youzan.mobile.studycentersdk.ui;

import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.studycentersdk.ui.banner.StudyBanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalShopServer;

/**
 * The study tab (wsc://main/tab?tab=study) and the study centre's pages by their links (youzan://study/topic with the "type" extra, and
 * youzan://study/activity): the courses, the topics and the activities the server lists; the tab's banner strip.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPagesTest {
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
    public void theStudyTabAndLinksListCoursesTopicsAndActivities() {
        signIn(server);
        // the study tab's recommend feed: the courses, topics and activities
        TabMainActivity tab = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=study")));
        waitFor(() -> texts(tab).containsAll(List.of("Opening a shop in seven days", "Winning back old customers")));
        System.out.println("[study-tab] " + texts(tab));
        // its banner strip: the shop's business's banner in effect now, not the one past its end
        ViewPager banners = (ViewPager) ((StudyBanner) tab.findViewById(R.id.banner_container)).getChildAt(0);
        waitFor(() -> banners.isShown() && banners.getAdapter().getCount() == 1 && banners.getChildCount() == 1);
        assertEquals("Winter selling guide", banners.getChildAt(0).getContentDescription().toString());
        // a row that showed the open activity, reused for the one without a status, keeps no badge or button
        RecyclerView feed = tab.findViewById(R.id.rv_recommend);
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = feed.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(feed, 4);
        Map<String, Integer> at = new HashMap<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItemViewType(i) != 4) continue;
            rows.bindViewHolder(row, i);
            at.put(((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString(), i);
        }
        rows.bindViewHolder(row, at.get("Double twelve sales camp"));
        rows.bindViewHolder(row, at.get("Spring stocking talk"));
        assertEquals(List.of("Spring stocking talk"), texts(row.itemView));

        StudyMainActivity courses = link("youzan://study/topic", 1);
        waitFor(() -> texts(courses).contains("Opening a shop in seven days"));
        assertFalse(texts(courses).contains("Winning back old customers"));

        StudyMainActivity topics = link("youzan://study/topic", 2);
        waitFor(() -> texts(topics).contains("Winning back old customers"));
        assertFalse(texts(topics).contains("Opening a shop in seven days"));

        // turned (recreated), the screen shows its restored list again
        ActivityController<StudyMainActivity> turned = Robolectric.buildActivity(StudyMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("youzan://study/topic")).putExtra("type", 2)).setup();
        waitFor(() -> texts(turned.get()).contains("Winning back old customers"));
        turned.recreate();
        waitFor(() -> texts(turned.get()).contains("Winning back old customers"));

        StudyMainActivity activities = link("youzan://study/activity", 0);
        waitFor(() -> texts(activities).containsAll(List.of("Double twelve sales camp", "Live selling workshop")));
        System.out.println("[study-activity] " + texts(activities));
    }

    private static StudyMainActivity link(String url, int type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (type > 0) intent.putExtra("type", type);
        assertEquals(StudyMainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(StudyMainActivity.class, intent);
    }
}
