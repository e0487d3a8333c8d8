/*
 * Runs a pushed study article from notification to page under Robolectric, with the page, cover
 * and audio served by the local server. Push messages go through the push intent service, which
 * posts notifications whose saved intents are checked and then used to open the article screen. On
 * the page, the test checks the comment count, the favour and the share. It then calls the page's
 * JavaScript bridge, which opens the comment box and drives the audio player service; the player's
 * progress broadcasts are heard by a receiver. Queues of started activities and services are
 * drained before each step, so the next intent read belongs to that step.
 */
package com.dornevik.kdt.business.study.ui;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.headline.ui.LeaveWordDialog;
import com.dornevik.kdt.business.main.ui.SplashActivity;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.mobile.push.receiver.GetuiIntentService;
import com.youzan.mobile.share.ui.ShareActivity;
import com.youzan.mobile.studycentersdk.R;
import com.youzan.mobile.studycentersdk.media.AudioPlayerService;
import com.youzan.mobile.studycentersdk.ui.StudyMainActivity;
import com.youzan.mobile.studycentersdk.ui.StudyMainRecommendListFragment;
import com.youzan.wantui.widget.YZNavigationBar;
import com.youzan.x5web.YZBaseWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalShopServer;

/**
 * A study article pushed to the merchant ("cms.bbs.notice") opens with its bar below the page: the
 * comment count, a comment written in the comment box, the favour, and the share; the page's own
 * calls open the comment box and play its audio in the study player, moved where the page asks; the
 * favoured article is listed in my study (the study tab's my-study item).
 */
@RunWith(RobolectricTestRunner.class)
public class StudyWebViewActivityTest {
    /**
     * Shared local server for the class.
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

    /**
     * Depth-first search for the first bridge web view in the view tree; returns null when there
     * is none.
     */
    private static YZBaseWebView web(View v) {
        if (v instanceof YZBaseWebView) return (YZBaseWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                YZBaseWebView found = web(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPushedArticleShowsItsCommentsFavourAndShare() {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // Starts the app from its launcher entry before any push arrives.
        open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

        // The article's page and cover addresses point at the local server, so opening the page
        // loads the served article.
        GTTransmitMessage data = new GTTransmitMessage();
        data.setPayload(("{\"uri\":\"cms.bbs.notice\",\"title\":\"学习\",\"content\":\"新文章：写好商品标题\","
                + "\"params\":{\"url\":\"" + server.url() + "study/article.html?id=9101\",\"id\":\"9101\",\"title\":\"写好商品标题\","
                + "\"img\":\"cover\",\"contentImg\":\"" + server.url() + "study/cover.png\"}}").getBytes(StandardCharsets.UTF_8));
        // Delivers the message the way a push would arrive: the "payload" action with the message
        // extra, through a created service given one start command.
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        // The notification's pending intent keeps the intent it will send; resolving it through
        // the package manager shows which activity it opens.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StudyWebViewActivity.class.getName(), app.getPackageManager().resolveActivity(opens, 0).activityInfo.name);

        // an article with "img" but no "contentImg", titled with "&": shown too, its page address keeps the whole title
        data.setPayload(("{\"uri\":\"cms.bbs.notice\",\"title\":\"学习\",\"content\":\"新文章：备货&促销\","
                + "\"params\":{\"id\":\"9102\",\"title\":\"备货&促销\",\"img\":\"cover\"}}").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildIntentService(GetuiIntentService.class,
                new Intent().putExtra("action", "payload").putExtra("message", data)).create().startCommand(0, 1);
        // Notifications build up across messages, so the second is picked out by its id rather
        // than by position.
        waitFor(() -> notifications.getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(shadowOf(n.contentIntent).getSavedIntent().getData()).contains("id=9102")));
        Uri headline = notifications.getAllNotifications().stream().map(n -> shadowOf(n.contentIntent).getSavedIntent().getData())
                .filter(u -> String.valueOf(u).contains("id=9102")).findFirst().get();
        // The "&" inside the title must be encoded in the query, or the parameter would stop at
        // "备货".
        assertEquals("备货&促销", headline.getQueryParameter("title"));

        // Opens the first article from its notification's intent.
        StudyWebViewActivity page = open(StudyWebViewActivity.class, opens);

        // two comments so far; a third written in the comment box is counted
        TextView count = page.findViewById(R.id.tv_comment_num);
        // The count of two is loaded from the server; nothing is read before it appears.
        waitFor(() -> "2".equals(count.getText().toString()));
        page.findViewById(R.id.tv_comment).performClick();
        // Tapping the comment label shows the comment box as the latest dialog; publishing from it
        // raises the count to three.
        LeaveWordDialog box = (LeaveWordDialog) ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(com.dornevik.kdt.R.id.input)).setText("标题短一点更好");
        box.findViewById(com.dornevik.kdt.R.id.tv_publish).performClick();
        waitFor(() -> "3".equals(count.getText().toString()));

        // favoured, then no longer
        ImageView favour = page.findViewById(R.id.iv_favor);
        favour.performClick();
        // Which drawable the favour icon was created from tells whether it is selected, so each
        // tap is waited on until the icon changes.
        waitFor(() -> shadowOf(favour.getDrawable()).getCreatedFromResId() == R.drawable.study_sdk_ic_favor_selected);
        favour.performClick();
        waitFor(() -> shadowOf(favour.getDrawable()).getCreatedFromResId() == R.drawable.study_sdk_ic_favor);

        // Drains every activity started so far, so that next() after the share tap returns the
        // share intent.
        while (next() != null) {
            // screens the start opened before
        }
        page.findViewById(R.id.iv_share).performClick();
        Intent toShare = next();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        String shared = toShare.getStringExtra(ShareActivity.EXTRA_SHARE);
        // The shared content must carry the article's title and page address.
        assertTrue(shared, shared.contains("写好商品标题") && shared.contains("study/article.html"));
        assertTrue(texts(page).toString(), texts(page).contains("3"));

        // the page's own calls: its comment box, and its audio in the study player, moved to 30 s
        YZBaseWebView web = web(page.getWindow().getDecorView());
        // Calls the bridge directly, as the page's script would; a new dialog other than the
        // earlier comment box must then show.
        web.getJsBridgeManager().call("{\"name\":\"cmsNewComment\",\"params\":{}}");
        waitFor(() -> ShadowDialog.getLatestDialog() != box && ShadowDialog.getLatestDialog().isShowing());
        String audio = server.url() + "study/article.mp3";
        // Registers a 60 000 ms length for the audio address, so the shadow media player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(audio)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Starts at -1 so that no broadcast yet is told apart from progress 0; the receiver keeps
        // only the latest progress.
        AtomicInteger heard = new AtomicInteger(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.set(intent.getIntExtra(AudioPlayerService.EXTRA_PLAYING_PROGRESS, -1));
            }
        }, new IntentFilter(AudioPlayerService.BROADCAST_ACTION));
        // Drains services started earlier, so the next one started belongs to the audio call.
        while (shadowOf(app).getNextStartedService() != null) {
            // services the start ran before
        }
        web.getJsBridgeManager().call("{\"name\":\"syncAudioAssets\",\"params\":{\"name\":\"写好商品标题\",\"duration\":\"60\",\"url\":\"" + audio + "\"}}");
        // The bridge call starts the player service, whose intent must carry the audio address.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(audio, play.getStringExtra(AudioPlayerService.EXTRA_URL));
        // The started service is not run on its own, so it is built and given its start command
        // here.
        Robolectric.buildService(AudioPlayerService.class, play).create().startCommand(0, 1);
        // Progress of one second or more shows that playback has begun.
        waitFor(() -> heard.get() >= 1);
        web.getJsBridgeManager().call("{\"name\":\"seekToTime\",\"params\":{\"offset\":\"30\"}}");
        // Seeking to 30 seconds must lift the broadcast progress to at least 30.
        waitFor(() -> heard.get() >= 30);

        // favoured again, the article is in my study's favourites, opened by the study tab's my-study item
        favour.performClick();
        waitFor(() -> shadowOf(favour.getDrawable()).getCreatedFromResId() == R.drawable.study_sdk_ic_favor_selected);
        TabMainActivity tab = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=study")));
        // The study fragment's navigation bar holds the item that opens my study.
        YZNavigationBar bar = tab.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudyMainRecommendListFragment).findFirst().get()
                .getView().findViewById(R.id.toolbar_actionbar);
        // Clears earlier started activities so that next() below returns my study.
        while (next() != null) {
            // screens opened before
        }
        // Walks the bar's items until getItemAt returns null and clicks the one whose index is
        // 273.
        for (int i = 0; bar.getItemAt(i) != null; i++) {
            if (bar.getItemAt(i).getIndex() == 273) bar.getItemAt(i).getView().performClick();
        }
        StudyMainActivity mine = open(StudyMainActivity.class, next());
        // Waits until my study lists the favoured article.
        waitFor(() -> texts(mine).contains("Writing goods titles that sell"));
    }
}
