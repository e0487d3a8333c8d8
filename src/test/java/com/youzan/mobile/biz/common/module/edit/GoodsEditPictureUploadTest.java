/*
 * Checks that a photo added in the goods editor is uploaded on save. The test opens goods 5003 and
 * waits for its picture grid. It lays out the grid so its add cell exists, then picks photos from
 * the action sheet and answers ImagePickerActivity by hand with the existing picture and a new PNG
 * file. It then saves through the confirm dialog. Finally it checks that the server took one
 * upload and that the reopened editor shows the original picture first and the uploaded url
 * second.
 */
package com.youzan.mobile.biz.common.module.edit;

import static com.dornevik.kdt.SignedInShop.find;
import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.wsc.ui.image.ImagePickerActivity;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import localserver.LocalShopServer;

/**
 * The goods editor's picture grid: a photo picked from the grid's add cell is uploaded when the goods is saved,
 * and the reopened editor shows the goods' pictures with the uploaded one served by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditPictureUploadTest {
    /**
     * Started once before the class's test and stopped after it.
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

    /**
     * Depth-first search returning the first RecyclerView under the given view, or null if there
     * is none.
     */
    private static RecyclerView cells(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView f = cells(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The editor's main fragment sits in R.id.fragment_container; its child fragment manager holds
     * the action sheet.
     */
    private static Fragment editorFragment(Activity editor) {
        return ((android.support.v4.app.FragmentActivity) editor).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Looks up the picture grid by its fragment tag; it is null until the editor has added the
     * grid.
     */
    private static DraggableGridFragment grid(Activity editor) {
        return (DraggableGridFragment) ((android.support.v4.app.FragmentActivity) editor).getSupportFragmentManager()
                .findFragmentByTag("TAG_DRAGGABLE_GRID_VIEW");
    }

    private static Activity openEditor(Activity from) {
        GoodsEditUtils.INSTANCE.openGoodsEditPage(from, 5003L, 0L, -1);
        Activity editor = open(GoodsEditActivity.class, next());
        // Also waits until the grid exists and holds at least one picture, so the goods' own
        // picture has loaded before the test reads it.
        waitFor(() -> texts(editor).contains("陶瓷咖啡杯") && grid(editor) != null && grid(editor).getDataItems().size() > 0);
        return editor;
    }

    @Test
    public void aPickedPhotoIsUploadedWithTheGoods() throws Exception {
        signIn(server);
        // Robolectric reports external storage as mounted from this point on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        waitFor(() -> texts(list).contains("陶瓷咖啡杯"));
        Activity editor = openEditor(list);
        // The goods' one picture, kept so it can be passed back in the picker's answer and
        // compared after reload.
        String cup = grid(editor).getDataItems().get(0).getUri();
        assertEquals("https://img.shop.example/goods/cup.jpg", cup);

        // the grid's add cell offers video or photos: photos
        RecyclerView cells = cells(grid(editor).getView());
        // A RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt would return nothing. The add cell is the last child.
        cells.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 1080, 1920);
        cells.getChildAt(cells.getChildCount() - 1).performClick();
        idle();
        // The sheet is a DialogFragment tagged "actionSheet" in the editor fragment's child
        // manager, not the activity's.
        DialogFragment sheet = (DialogFragment) editorFragment(editor).getChildFragmentManager().findFragmentByTag("actionSheet");
        assertTrue(texts(sheet.getView()).contains("选择照片"));
        RecyclerView items = sheet.getView().findViewById(R.id.recycler_view);
        // Position 1 is the photo choice. findViewHolderForAdapterPosition returns null if that
        // row has not been laid out.
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_container).performClick();
        idle();

        // the picker, with the goods' picture chosen already, answers with it and a new photo
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Writes a real 60×60 PNG into the cache directory, so the upload has a readable file.
        File photo = new File(editor.getCacheDir(), "mug-side.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer repeats the existing url alongside the new path. The grid must end with 2
        // items, not 3, so the existing picture is not added twice.
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(cup);
        chosen.add(photo.getPath());
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePickerActivity.RESULT_SELECTED_URLS, chosen));
        idle();
        assertEquals(2, grid(editor).getDataItems().size());

        editor.findViewById(R.id.goodsEditSaveBtn).performClick();
        // Polls until a dialog holding the confirm text exists; getLatestDialog can be null before
        // then.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm)) != null);
        View confirm = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        while (!confirm.isClickable()) confirm = (View) confirm.getParent();
        confirm.performClick();
        waitFor(editor::isFinishing);

        // read back: the cup's picture, then the uploaded photo as the server serves it
        assertEquals(1, server.uploadedUrls().size());
        Activity again = openEditor(list);
        waitFor(() -> grid(again).getDataItems().size() == 2);
        assertEquals(cup, grid(again).getDataItems().get(0).getUri());
        // The second picture's uri must equal the url the server recorded for the upload, in the
        // same order as picked.
        assertEquals(server.uploadedUrls().get(0), grid(again).getDataItems().get(1).getUri());
    }
}
