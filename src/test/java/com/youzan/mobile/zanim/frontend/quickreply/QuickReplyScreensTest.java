package com.youzan.mobile.zanim.frontend.quickreply;

import static com.dornevik.kdt.SignedInShop.clickable;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanim.UserFactory;
import com.youzan.mobile.zanim.frontend.groupmanage.GroupEntity;
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupActivity;
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyGroupSettingsActivity;
import com.youzan.mobile.zanim.frontend.groupmanage.QuickReplyManageActivity;
import com.youzan.mobile.zanim.frontend.newconversation.DkfConversationActivity;
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox;
import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolboxAdapter;
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingGroupListFragment;
import com.youzan.mobile.zanim.frontend.quickreply.replymanage.QuickReplySettingTypedFragment;
import com.youzan.mobile.zanim.impermission.IMPermissionManager;
import com.youzan.mobile.zanim.model.QuickReply;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import localserver.LocalShopServer;

/**
 * Quick replies: the messages tab brings the shop's groups and replies into the user's database;
 * from a conversation's toolbox, the quick-reply sheet opens their management, whose more menu
 * creates a personal reply in a group picked on the group screen, kept by the server and in the
 * database; the sheet's search then finds it. With the permissions loaded, the management's menu
 * and its group settings offer the team's replies and groups.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickReplyScreensTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the IM socket's port is fixed (7079): wait while another run on this machine holds it
        for (int i = 0; server == null; i++) {
            try {
                server = SignedInShop.startServer();
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(2000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The IM client reads its server (LubanBoxIP) at the app's start: this machine's IM socket. */
    @Before
    public void pointImAtThisMachine() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPersonalReplyIsCreatedInAPickedGroupAndFound() {
        signIn(server);
        Intent talkTab = new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")).putExtra("key_is_choose_team", true);
        TabMainActivity talk = open(TabMainActivity.class, talkTab);
        waitFor(() -> texts(talk).contains("Li Lei"));
        // the messages tab, shown with the IM client signed in, syncs the quick replies
        TabMainActivity again = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView chats = again.findViewById(R.id.message_recyclerview);
        waitFor(() -> texts(chats).contains("Li Lei"));
        rowOf(chats, "Li Lei").performClick();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, next());

        // the toolbox's quick-reply icon opens the suggestion sheet; its settings button the management screen
        conversation.findViewById(R.id.btn_extra).performClick();
        waitFor(() -> iconOf(conversation.getWindow().getDecorView(), R.drawable.zanim_ic_quick_reply) != null);
        iconOf(conversation.getWindow().getDecorView(), R.drawable.zanim_ic_quick_reply).performClick();
        SignedInShop.idle();
        QuickReplySuggestion suggestion = null;
        for (Fragment f : conversation.getSupportFragmentManager().getFragments()) {
            if (f instanceof QuickReplySuggestion) suggestion = (QuickReplySuggestion) f;
        }
        View sheet = suggestion.getDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.settings).performClick();
        QuickReplyManageActivity manage = open(QuickReplyManageActivity.class, next());

        // a new personal reply, from the management screen's more menu
        ViewGroup barItems = manage.findViewById(R.id.right_item_panel);
        barItems.getChildAt(barItems.getChildCount() - 1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_personal_quick_reply).performClick();
        Intent toCreate = next();
        assertFalse(toCreate.getBooleanExtra("is_team_extra", true));
        CreateReplyActivity create = open(CreateReplyActivity.class, toCreate);
        // no group yet: refused with the screen's own prompt
        ((TextView) create.findViewById(R.id.input_edit)).setText("今天下单，明天发货。");
        clickable(create.findViewById(R.id.nav_bar), "确定").performClick();
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.group_choose).performClick();
        Intent pickGroup = next();
        QuickReplyGroupActivity groups = open(QuickReplyGroupActivity.class, pickGroup);
        RecyclerView list = groups.findViewById(R.id.recyclerview);
        waitFor(() -> texts(list).contains("我的常用"));
        rowOf(list, "我的常用").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        shadowOf(create).receiveResult(pickGroup, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        assertEquals("我的常用", ((TextView) create.findViewById(R.id.group_name)).getText().toString());

        // only blanks: refused too
        ((TextView) create.findViewById(R.id.input_edit)).setText("   ");
        clickable(create.findViewById(R.id.nav_bar), "确定").performClick();
        assertEquals("请输入快捷短语内容", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((TextView) create.findViewById(R.id.input_edit)).setText("今天下单，明天发货。");
        ((TextView) create.findViewById(R.id.keyword_name)).setText("发货时间");
        clickable(create.findViewById(R.id.nav_bar), "确定").performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // kept by the server (its reply list) and in the user's database, in the picked group
        List<String> onServer = new ArrayList<>();
        for (QuickReply r : CarmenServiceFactory.createService(QuickReplyEditService.class).fetchQuickReplies(0)
                .blockingFirst().body().getResponse().getItems()) {
            onServer.add(r.getGroupName() + ":" + r.getMessage());
        }
        assertTrue(onServer.toString(), onServer.contains("我的常用:今天下单，明天发货。"));
        waitFor(() -> {
            for (QuickReply r : UserFactory.getInstance().getDatabase().quickReplyDao().findAllReplies()
                    .subscribeOn(Schedulers.io()).blockingGet()) {
                if ("今天下单，明天发货。".equals(r.getMessage()) && "发货时间".equals(r.getKeyword())) return true;
            }
            return false;
        });

        // the suggestion sheet's search finds it by its text
        sheet.findViewById(R.id.search).performClick();
        QuickReplySearchActivity search = open(QuickReplySearchActivity.class, next());
        TextView input = search.findViewById(R.id.search_input);
        input.setText("明天发货");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.result_list);
        waitFor(() -> found.isShown() && texts(found).toString().contains("今天下单，明天发货。"));

        // the next search lists that term in its history, and its row searches again
        search.finish();
        QuickReplySearchActivity searchAgain = open(QuickReplySearchActivity.class, search.getIntent());
        RecyclerView history = searchAgain.findViewById(R.id.history_list);
        waitFor(() -> texts(history).contains("明天发货"));
        rowOf(history, "明天发货").performClick();
        RecyclerView foundAgain = searchAgain.findViewById(R.id.result_list);
        waitFor(() -> foundAgain.isShown() && texts(foundAgain).toString().contains("今天下单，明天发货。"));

        // the management screen's group list: its second group picked, then the first removed;
        // the list follows with the one left
        Fragment tabs = manage.getSupportFragmentManager().findFragmentById(R.id.container);
        QuickReplySettingGroupListFragment groupTab = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof QuickReplySettingTypedFragment) {
                groupTab = (QuickReplySettingGroupListFragment) f.getChildFragmentManager().findFragmentById(R.id.category_list);
                break;
            }
        }
        RecyclerView groupRows = groupTab.getView().findViewById(R.id.recyclerview);
        waitFor(() -> groupRows.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder second = groupRows.getAdapter().createViewHolder(groupRows, 0);
        groupRows.getAdapter().bindViewHolder(second, 1);
        second.itemView.findViewById(R.id.container).performClick();
        SignedInShop.idle();
        GroupEntity first = groupTab.getGroupList().get(0).getEntity();
        Single.fromCallable(() -> UserFactory.getInstance().getDatabase().quickReplyGroupDao().deleteGroup(first))
                .subscribeOn(Schedulers.io()).blockingGet();
        waitFor(() -> groupRows.getAdapter().getItemCount() == 1);

        // with the permissions already loaded, the menu offers the team's replies and the group
        // settings page the team's groups beside the personal ones
        IMPermissionManager.setPermissions(Collections.singletonList("setting_quick_reply"));
        QuickReplyManageActivity manageAgain = open(QuickReplyManageActivity.class, manage.getIntent());
        ViewGroup againItems = manageAgain.findViewById(R.id.right_item_panel);
        againItems.getChildAt(againItems.getChildCount() - 1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.add_team).getVisibility());
        menu.findViewById(R.id.add_group).performClick();
        QuickReplyGroupSettingsActivity settings = open(QuickReplyGroupSettingsActivity.class, next());
        assertEquals(2, ((TabLayout) settings.findViewById(R.id.zanim_tab)).getTabCount());
    }

    /** The toolbox icon of the tool with that drawable, once its grid is laid out, or null. */
    private static View iconOf(View view, int drawable) {
        if (view instanceof GridView && ((GridView) view).getAdapter() instanceof ToolboxAdapter) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ToolBox) grid.getAdapter().getItem(i)).getIcon() == drawable) return grid.getChildAt(i).findViewById(R.id.icon);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = iconOf(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no " + text + " in " + texts(list));
    }
}
