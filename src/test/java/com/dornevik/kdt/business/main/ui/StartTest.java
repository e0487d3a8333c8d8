package com.dornevik.kdt.business.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.cards.ui.MemberCardsListActivity;
import com.dornevik.kdt.business.data.ui.DataCenterContainerActivity;
import com.dornevik.kdt.business.goods.ui.OnSaleGoodListActivity;
import com.dornevik.kdt.business.login.ui.LoginActivity;
import com.dornevik.kdt.business.marketing.ui.GalleryManageActivity;
import com.dornevik.kdt.business.store.ui.InventoryActivity;
import com.dornevik.kdt.business.team.ui.ChooseShopActivity;
import com.dornevik.kdt.overview.apprevision.page.AppListActivity;
import com.dornevik.kdt.overview.ui.DashboardSettingActivity;
import com.dornevik.kdt.overview.ui.NoviceTaskActivity;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.notice.frontend.NoticeCenterActivity;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationActivity;
import com.youzan.mobile.privacypolicytool.ui.PrivacyWelcomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalShopServer;

/**
 * The start as a user meets it, with the manifest's own application and the local shop server:
 * launcher, consent, guide, sign-in, shop choice and the tab screen. Each screen's texts are printed
 * and its picture is written to target/start/. The application is created lazily, so that the
 * IM setting is stored, as a previous run would leave it, before the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp") // tall enough for both conversations under the notice check's banner
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    private static final String PHONE = "13800000000";
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = LocalShopServer.start();
        System.setProperty("kdt.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("kdt.server");
        server.stop();
    }

    /**
     * The IM socket's setting (LubanBoxIP, which the app reads at its start) points at this
     * machine, where the local server's IM socket runs.
     */
    @Before
    public void pointImAtThisMachine() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void launchWalksFromConsentThroughSignInToTheTabScreen() {
        LoginActivity signIn = open(LoginActivity.class, throughConsentAndGuide());
        View root = show("login", signIn);

        ((TextView) root.findViewById(R.id.login_new_account)).setText(PHONE);
        ((CompoundButton) root.findViewById(R.id.agreement_action_agree)).setChecked(true);
        press(root.findViewById(R.id.login_count_down_button));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String code = server.sentSmsCode(PHONE);

        // a wrong code: the app's own error, and the sign-in screen stays
        ((TextView) root.findViewById(R.id.login_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        press(root.findViewById(R.id.login_new_login_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Wrong verification code"));
        System.out.println("[login-wrong-code] " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(signIn.isFinishing());
        assertNull(peekNext());
        ShadowDialog.getLatestDialog().dismiss();

        // the right code signs in (the listener takes one press a second)
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); }
        ((TextView) root.findViewById(R.id.login_verification_code)).setText(code);
        press(root.findViewById(R.id.login_new_login_button));
        waitFor(() -> peekNext() != null);
        Intent chooser = next();
        assertEquals("wsc://shop/choose", chooser.getDataString());

        ChooseShopActivity choose = open(ChooseShopActivity.class, chooser);
        RecyclerView list = choose.findViewById(R.id.team_list);
        waitFor(() -> list.getChildCount() == 6);
        show("shops", choose);
        assertEquals("Lin's Tea House", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        waitFor(() -> peekNext() != null);
        Intent tab = next();
        assertEquals(TabMainActivity.class.getName(), tab.getComponent().getClassName());

        // the workbench shows the shop's figures of the day and its common apps
        TabMainActivity main = open(TabMainActivity.class, tab);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("支付金额(元)"));
        // the common apps stand below the figures and the assistant's card: scroll down to them
        RecyclerView workbench = main.findViewById(R.id.overview_dynamic_recycler);
        waitFor(() -> {
            for (int i = 0; i < workbench.getAdapter().getItemCount() && !texts(main.getWindow().getDecorView()).contains("数据中心"); i++) {
                workbench.scrollToPosition(i);
                idle();
            }
            return texts(main.getWindow().getDecorView()).contains("数据中心");
        });
        show("tabs", main);
        assertEquals(TabMainActivity.TAB_CONTENT_SHOP, shownTab(main).getTag());
        System.out.println("workbench: " + shownTab(main).getClass().getName());

        // a link names the tab to open
        TabMainActivity linked = open(TabMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=marketing")));
        idle();
        show("tab-marketing", linked);
        assertEquals(TabMainActivity.TAB_CONTENT_MARKET, shownTab(linked).getTag());

        // the orders tab shows the order states that the server lists, and the shop's orders
        TabMainActivity orders = open(TabMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=trade")));
        assertEquals(TabMainActivity.TAB_CONTENT_TRADE, shownTab(orders).getTag());
        waitFor(() -> texts(orders.getWindow().getDecorView()).containsAll(Arrays.asList("To ship", "E20261204180012004")));
        show("tab-orders", orders);

        // the chosen shop's member cards, by the route that the customer chat opens
        Intent cards = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://card/list"));
        assertEquals(MemberCardsListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(cards, 0).activityInfo.name);
        MemberCardsListActivity cardList = open(MemberCardsListActivity.class, cards);
        ListView cardRows = cardList.findViewById(R.id.member_cards_list);
        waitFor(() -> cardRows.getAdapter() != null && cardRows.getAdapter().getCount() == 2);
        show("member-cards", cardList);

        // the data centre, which the workbench links to, with the shop's figures over the last days
        Intent data = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://data/center"));
        assertEquals(DataCenterContainerActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(data, 0).activityInfo.name);
        DataCenterContainerActivity center = open(DataCenterContainerActivity.class, data);
        waitFor(() -> texts(center.getWindow().getDecorView()).containsAll(Arrays.asList("付款金额(元)", "近7天")));
        show("data-center", center);

        // goods management (the workbench's "商品管理"): the shop's goods on sale
        Activity goods = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).containsAll(Arrays.asList("陶瓷咖啡杯", "手冲咖啡豆 250g")));
        assertFalse(texts(goods.getWindow().getDecorView()).contains("挂耳咖啡 10 包"));
        show("goods", goods);

        // the stores' goods, by the workbench's link
        Activity storeGoods = openLink("wsc://store/goods", InventoryActivity.class);
        waitFor(() -> texts(storeGoods.getWindow().getDecorView()).contains("龙井茶 250g"));
        show("store-goods", storeGoods);
        // its tag filter dims the screen while open, and closing it brightens the screen again
        storeGoods.findViewById(R.id.goods_tag_button).performClick();
        assertEquals(0.4f, storeGoods.getWindow().getAttributes().alpha, 0f);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals(1f, storeGoods.getWindow().getAttributes().alpha, 0f);

        // all apps, from the workbench's "全部": the app groups under the common apps
        Activity apps = openLink("wsc://application/list", AppListActivity.class);
        waitFor(() -> texts(apps.getWindow().getDecorView()).containsAll(Arrays.asList("店铺", "店铺管理")));
        show("all-apps", apps);

        // the notification centre: a row per kind of notice
        Activity notices = openLink("youzan://im/notificationList", NoticeCenterActivity.class);
        waitFor(() -> texts(notices.getWindow().getDecorView()).containsAll(Arrays.asList("新订单通知", "发货提醒")));
        show("notices", notices);

        // the marketing brochures
        Activity brochures = openLink("wsc://marketing/brochures", GalleryManageActivity.class);
        waitFor(() -> texts(brochures.getWindow().getDecorView()).containsAll(Arrays.asList("春季新茶", "下午茶套餐")));
        show("brochures", brochures);

        // the messages tab: the customers' conversations from the IM socket
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        waitFor(() -> texts(talk.getWindow().getDecorView()).containsAll(Arrays.asList("Li Lei", "Han Meimei")));
        show("tab-talk", talk);

        // a conversation: its history, and a reply sent, kept by the server and read back
        ((RecyclerView) talk.findViewById(R.id.message_recyclerview)).getChildAt(0).performClick();
        Intent chat = next();
        assertEquals("youzan://im/conversation", chat.getDataString());
        DkfConversationActivity conversation = open(DkfConversationActivity.class, chat);
        waitFor(() -> texts(conversation.getWindow().getDecorView()).contains("Hello, is the blue mug still in stock?"));
        ((TextView) conversation.findViewById(android.R.id.edit)).setText("It ships this afternoon.");
        SignedInShop.tap(conversation.findViewById(R.id.btn_send));
        waitFor(() -> newestMessages(conversation).contains("It ships this afternoon."));
        show("conversation", conversation);
        DkfConversationActivity reopened = open(DkfConversationActivity.class, chat);
        waitFor(() -> newestMessages(reopened).contains("It ships this afternoon."));

        // the chat's goods chooser: a goods on sale, picked and handed back to the conversation
        OnSaleGoodListActivity goodsChooser = openLink("wsc://goods/onsale/select", OnSaleGoodListActivity.class);
        ListView onSale = goodsChooser.findViewById(R.id.onsale_goods_list);
        waitFor(() -> onSale.getAdapter() != null && onSale.getAdapter().getCount() == 3 && onSale.getChildCount() == 3);
        show("goods-chooser", goodsChooser);
        onSale.performItemClick(onSale.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(goodsChooser).getResultCode());
        assertEquals("陶瓷咖啡杯", shadowOf(goodsChooser).getResultIntent().getStringExtra("title"));

        // the workbench's data card settings and novice tasks
        Activity cardSettings = openLink("wsc://dashboard/setting", DashboardSettingActivity.class);
        waitFor(() -> texts(cardSettings.getWindow().getDecorView()).containsAll(Arrays.asList("交易数据", "流量数据")));
        show("dashboard-setting", cardSettings);
        Activity novice = openLink("wsc://novicetask/list", NoviceTaskActivity.class);
        waitFor(() -> texts(novice.getWindow().getDecorView()).contains("完善店铺品牌信息"));
        show("novice-tasks", novice);
    }

    /** Opens the screen that the manifest gives a link, checking which one it is. */
    private static <T extends Activity> T openLink(String url, Class<T> expected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        assertEquals(expected.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(expected, intent);
    }

    /** Launcher to the sign-in screen on a fresh install; returns the sign-in intent. */
    private static Intent throughConsentAndGuide() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = open(SplashActivity.class, launch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent consent = next();
        assertEquals("yz://privacy/welcome", consent.getDataString());
        assertTrue(splash.isFinishing());

        PrivacyWelcomeActivity welcome = open(PrivacyWelcomeActivity.class, consent);
        show("consent", welcome);
        welcome.findViewById(R.id.red_btn).performClick();
        Intent guide = next();
        assertEquals(GuidePagerActivity.class.getName(), guide.getComponent().getClassName());

        GuidePagerActivity pager = open(GuidePagerActivity.class, guide);
        show("guide", pager);
        pager.findViewById(R.id.guide_skip).performClick();
        Intent login = next();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    private static Fragment shownTab(AppCompatActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith("TAB_CONTENT_") && f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent peekNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds; the app's requests run on their own threads. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(50);
        }
    }

    /** A finger's press and release, which the sign-in buttons' behaviour listeners read. */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Prints the screen's texts and writes its picture to target/start/NAME.png. */
    private static View show(String name, Activity activity) {
        View root = activity.getWindow().getDecorView();
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + texts(root));
        File dir = new File("target/start");
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return root;
    }

    /** Scrolls the conversation to its newest message, as the reader does, and returns the screen's texts. */
    private static List<String> newestMessages(Activity conversation) {
        RecyclerView messages = conversation.findViewById(R.id.conversation_view);
        if (messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0) {
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
        }
        return texts(conversation.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return found;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
