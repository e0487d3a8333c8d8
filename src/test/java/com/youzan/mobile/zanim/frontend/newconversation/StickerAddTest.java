/*
 * Covers adding a sticker under Robolectric. It seeds a fake gallery with one JPEG, opens Li Lei's
 * conversation, selects the emotion pad's second tab, and taps the last grid cell to reach
 * AddEmoticonActivity. There, the first list cell opens ZanImagePickerActivity, which in turn
 * starts ChoosePicActivity. The test picks the picture and carries each screen's result back by
 * hand: grid to picker, picker to sticker screen, sticker screen to conversation. It then checks
 * one upload, four items on the sticker screen and four cells in the pad. The stickers and find
 * helpers walk the shown views under the input layout.
 */
package com.youzan.mobile.zanim.frontend.newconversation;

import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.sticker.StickerEmotionPadAdapter;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.ZanImagePickerCropTest;
import com.youzan.imagepicker.choosepic.ChoosePicActivity;
import com.youzan.mobile.zanim.picker.ui.AddEmoticonActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import localserver.LocalShopServer;

/**
 * The agent adds a sticker from the conversation's emotion pad: its add button opens the sticker
 * screen, whose add cell opens the image picker; the picked picture is uploaded and saved as one
 * of the shop's stickers, and the pad shows it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StickerAddTest {
    /**
     * Started once for the class. Its uploadedUrls list shows whether the picked picture went to
     * the storage host.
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

    /** The IM client reads its server (LubanBoxIP) at the app's start: this machine's IM socket. */
    @Before
    public void pointImAtThisMachine() throws Exception {
        // The shared_prefs folder of the app package's data dir under Robolectric's temp
        // directory, made if missing.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.dornevik.kdt-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        // The whole file is rewritten, holding LubanBoxIP as its only entry.
        Files.write(prefs.resolve("com.dornevik.kdt_preferences.xml"), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map><string name=\"LubanBoxIP\">localhost</string></map>\n").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPicturePickedOnTheStickerScreenJoinsThePad() throws Exception {
        signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions only, since no photo is taken in this test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone's gallery: one picture; the chat hands it to its uploader under its file provider
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 40x30 JPEG at quality 90, written into the app's external Pictures directory.
        File tea = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tea.jpg");
        try (FileOutputStream out = new FileOutputStream(tea)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The one gallery row mirrors the written file: its path, its name, a JPEG mime type, its
        // real byte length and its 40x30 size.
        ZanImagePickerCropTest.Gallery.images = Collections.singletonList(
                new Object[]{tea.getPath(), tea.getName(), 100L, "image/jpeg", tea.length(), 40, 30});
        // Gallery is registered under the MediaStore authority, so media queries against that
        // authority reach it.
        Robolectric.setupContentProvider(ZanImagePickerCropTest.Gallery.class, MediaStore.AUTHORITY);
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));

        open(TabMainActivity.class, new Intent(app, TabMainActivity.class).putExtra("key_is_choose_team", true));
        TabMainActivity talk = open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab?tab=talk")));
        RecyclerView list = talk.findViewById(R.id.message_recyclerview);
        // The list must have attached children and one of them must show Li Lei before the loop
        // clicks it.
        waitFor(() -> list.getChildCount() > 0 && texts(list).contains("Li Lei"));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Li Lei")) list.getChildAt(i).performClick();
        }
        // Kept for symmetry with the other flows. Only the conversation activity built from it is
        // used.
        Intent chat = next();
        DkfConversationActivity conversation = open(DkfConversationActivity.class, chat);
        RecyclerView history = conversation.findViewById(R.id.conversation_view);
        // The history must have rows before the pad is opened, so the input layout is in its
        // loaded state.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);

        // the pad's sticker tab: the shop's two stickers and, last, the add button
        conversation.findViewById(android.R.id.toggle).performClick();
        View input = conversation.findViewById(R.id.input_layout);
        // Lets the opened pad lay out. find returns only shown views, so a TabLayout that is not
        // yet displayed would be missed.
        SignedInShop.idle();
        find(input, TabLayout.class).getTabAt(1).select();
        // Three cells means two stickers from the server plus the add button. stickers gives null
        // until the grid holds more than one cell.
        waitFor(() -> stickers(input) != null && stickers(input).getCount() == 3);
        GridView pad = stickers(input);
        // Position 2, the last of three cells, is the add button. performItemClick needs a view,
        // so one is built from the adapter for that position.
        pad.performItemClick(pad.getAdapter().getView(2, null, pad), 2, pad.getAdapter().getItemId(2));
        // Kept so that the sticker screen's result can be delivered to the conversation at the
        // end.
        Intent toStickers = next();
        AddEmoticonActivity stickerScreen = open(AddEmoticonActivity.class, toStickers);
        RecyclerView saved = stickerScreen.findViewById(R.id.emoticon_list);
        // Both the adapter count and the attached children must be three, so that getChildAt(0)
        // below refers to a laid-out cell.
        waitFor(() -> saved.getAdapter().getItemCount() == 3 && saved.getChildCount() == 3);

        // the add cell opens the image picker; one picture picked
        saved.getChildAt(0).performClick();
        // Two intents follow in turn: the picker's first, then the grid's that the picker starts.
        Intent toPicker = next();
        ZanImagePickerActivity picker = open(ZanImagePickerActivity.class, toPicker);
        Intent toGrid = next();
        ChoosePicActivity grid = open(ChoosePicActivity.class, toGrid);
        RecyclerView pictures = grid.findViewById(R.id.fragment_recyclerView);
        // Two items for a single gallery picture. Position 1 is the one tapped below.
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 2);
        // Measures and lays out the grid at 1080x1920 by hand. Without a layout pass,
        // findViewHolderForAdapterPosition returns null.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 1920);
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic_grid_item_image_selected_sign_container).performClick();
        // The action bar's single menu text confirms the choice and sets the grid's result.
        grid.findViewById(R.id.actionbar_single_menu_item_text).performClick();
        // Results travel back innermost first: the grid's result code and intent go to the picker,
        // then the picker's go to the sticker screen. Reversing the order would read the picker's
        // result before it has one.
        shadowOf(picker).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(stickerScreen).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // uploaded and saved: the screen lists three stickers; back in the chat the pad has them
        waitFor(() -> saved.getAdapter().getItemCount() == 4);
        // Exactly one upload, which is the picked picture.
        assertEquals(1, server.uploadedUrls().size());
        // Finishing first means the sticker screen's result code and intent are read in the state
        // they have when it closes.
        stickerScreen.finish();
        shadowOf(conversation).receiveResult(toStickers, shadowOf(stickerScreen).getResultCode(), shadowOf(stickerScreen).getResultIntent());
        // The pad now has four cells: three stickers and the add button.
        waitFor(() -> stickers(input) != null && stickers(input).getCount() == 4);
    }

    /** The sticker grid, once the server's stickers are in it (the add button comes last), or null. */
    private static GridView stickers(View input) {
        // The first shown GridView is accepted only if it has a StickerEmotionPadAdapter and more
        // than one cell. A different grid that happens to be first, or the sticker grid holding
        // just its add button, gives null rather than a search for the next grid.
        GridView grid = find(input, GridView.class);
        return grid != null && grid.getAdapter() instanceof StickerEmotionPadAdapter && grid.getAdapter().getCount() > 1 ? grid : null;
    }

    /** The first shown view of the type under the view, or null. */
    private static <T> T find(View view, Class<T> type) {
        // Depth-first, parent before children. A match must be shown, meaning it and all its
        // ancestors are visible and attached, so views on unselected tabs are skipped.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Returns the first hit in child order, and no later match is looked at.
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        // Neither the view nor any view under it is a shown instance of the type.
        return null;
    }
}
