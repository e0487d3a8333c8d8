/*
 * Adds a goods with one photo and one video through the picture grid of the wsc editor, against a
 * local shop server. pickFromSheet taps the grid's add cell, picks a choice in its action sheet
 * and returns the picker it started. The test answers that picker with a file it wrote itself.
 * After saving, the reopened goods is checked: its grid order, its uploaded image URL, and the
 * bytes its video screen would play. laidOut, grid and cells find the grid's RecyclerView and give
 * it a size, so its cells exist as child views that can be clicked.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.clickText;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.youzan.mobile.biz.wsc.ui.share.ShareGoodsAfterAddSuccessActivity;
import com.youzan.mobile.biz.wsc.ui.video.VideoActivity;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import localserver.LocalShopServer;

/**
 * The wsc editor's picture grid: its add cell offers photos or a video; a photo and a video picked
 * there are uploaded when the new goods is saved (the video to the upload host its token names),
 * and the reopened goods plays its video from the file the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsMediaUploadTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
     */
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
    public void aPickedPhotoAndVideoAreUploadedWithTheGoods() throws Exception {
        signIn(server);
        // Code that checks the external storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        list.findViewById(R.id.goods_publish).performClick();
        idle();
        Activity editor = open(AddGoodsActivity.class, next());
        // Both the price input and the grid fragment must be present before the form is filled.
        waitFor(() -> editor.findViewById(R.id.item_no_sku_price_input) != null && grid(editor) != null);
        ((EditText) editor.findViewById(R.id.goods_name_edit_view)).setText("带视频的马克杯");
        ((EditText) editor.findViewById(R.id.item_no_sku_price_input)).setText("39.00");
        ((EditText) editor.findViewById(R.id.item_no_sku_num_input)).setText("5");

        // the add cell's sheet: photos, answered by the picker with a photo the test wrote
        File photo = new File(editor.getCacheDir(), "mug-front.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = pickFromSheet(editor, "选择照片");
        // The photo choice starts ImagePickerActivity for a result.
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // receiveResult delivers the result to the editor for the request that matches this
        // intent.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected_urls", chosen));
        idle();

        // then a video, answered by the media picker with a clip the test wrote (its first frame is the cover)
        File clip = new File(editor.getCacheDir(), "mug-clip.mp4");
        byte[] clipBytes = new byte[3000];
        // Each byte is its index cast to byte, so the content runs 0 to 255 and then wraps; the
        // bytes downloaded at the end are compared with these.
        for (int i = 0; i < clipBytes.length; i++) clipBytes[i] = (byte) i;
        Files.write(clip.toPath(), clipBytes);
        // Registers the grey bitmap as the frame at time 1 for the clip's FileProvider uri, so
        // frame lookups for that uri return it. The authority is the package name plus
        // ".biz.wsc.fileprovider".
        ShadowMediaMetadataRetriever.addFrame(editor, FileProvider.getUriForFile(editor,
                editor.getPackageName() + ".biz.wsc.fileprovider", clip), 1L, bitmap);
        picker = pickFromSheet(editor, "选择视频");
        assertEquals(ZanImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("selected_pic_uri", Uri.fromFile(clip).toString()));
        idle();
        assertEquals(2, grid(editor).getDataItems().size());
        // Two items are in the grid, and the one at index 0 has view type 2; the reopened goods is
        // checked the same way.
        assertEquals(2, grid(editor).getDataItems().get(0).getViewType());

        editor.findViewById(R.id.sale_goods_button).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        waitFor(editor::isFinishing);
        // Saving a new goods then starts the share screen.
        assertEquals(ShareGoodsAfterAddSuccessActivity.class.getName(), next().getComponent().getClassName());

        // read back: the goods opens with its video first, played from the file the server keeps
        Activity again = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(again).contains("带视频的马克杯"));
        clickText(again.findViewById(R.id.goods_list_content), "带视频的马克杯");
        Activity reopened = open(AddGoodsActivity.class, next());
        // The reopened grid fills once the goods has loaded, so both it and its two items are
        // waited for.
        waitFor(() -> grid(reopened) != null && grid(reopened).getDataItems().size() == 2);
        assertEquals(2, grid(reopened).getDataItems().get(0).getViewType());
        // The second item's uri is one of the URLs the server handed out for uploads.
        assertTrue(server.uploadedUrls().contains(grid(reopened).getDataItems().get(1).getUri()));
        // Clicking the first cell's container starts the video screen for the item at index 0.
        laidOut(reopened).getChildAt(0).findViewById(R.id.container).performClick();
        Intent play = next();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        // The video URL the screen gets serves exactly the clip bytes written above, so the server
        // kept the uploaded file.
        assertArrayEquals(clipBytes, read(play.getStringExtra("videoUrl")));
    }

    /**
     * Before tapping, every for-result start recorded so far is drained, so the one returned
     * afterwards is the one the chosen sheet item started. The sheet is the "actionSheet" child
     * fragment of "addGoodsFragment". Every sheet item whose text contains the choice is clicked.
     * Returns null if no activity was started.
     */
    private static ShadowActivity.IntentForResult pickFromSheet(Activity editor, String choice) {
        // Each getNextStartedActivityForResult() call in the condition removes one recorded start,
        // so the empty loop runs until none is left.
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            // the screens started so far (the editor itself, for its result) are not the picker
        }
        RecyclerView cells = laidOut(editor);
        // The add cell is the grid's last child.
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) editor).getSupportFragmentManager()
                .findFragmentByTag("addGoodsFragment").getChildFragmentManager().findFragmentByTag("actionSheet");
        RecyclerView items = sheet.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // The sheet's items must already be bound for a view holder to exist at each position.
            View item = items.findViewHolderForAdapterPosition(i).itemView;
            if (texts(item).contains(choice)) item.findViewById(R.id.ll_container).performClick();
        }
        idle();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    private static RecyclerView laidOut(Activity editor) {
        RecyclerView cells = cells(grid(editor).getView());
        // Measuring at exactly 1080 by 1920 and laying out gives the RecyclerView a size, so it
        // creates its cell views as children.
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 1920);
        return cells;
    }

    private static DraggableGridFragment grid(Activity editor) {
        // Returns null until the grid fragment is added under this tag, which the waits above rely
        // on.
        return (DraggableGridFragment) ((FragmentActivity) editor).getSupportFragmentManager()
                .findFragmentByTag("TAG_DRAGGABLE_GRID_VIEW");
    }

    private static byte[] read(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            // Reads until read() returns -1 at end of stream, so the whole response body ends up
            // in out.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static RecyclerView cells(View v) {
        // Depth-first search of the view tree; the first RecyclerView found is returned, and null
        // if there is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView f = cells(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
