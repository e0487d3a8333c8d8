package com.youzan.mobile.rigorimagedragview.draggable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.store.entity.ItemImgEntity;
import com.dornevik.kdt.business.store.ui.StoreDetailActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.rigorimagedragview.R;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The store editor's photo grid ({@code StoreDetailActivity} with the store's images, as the store list
 * opens it): a {@code DraggableGridFragment} holding the images, read-only for a merchant without the store-detail
 * permission (no add cell, no delete buttons); a photo opens the preview with the store's photos. The same grid
 * made editable, full at four photos, brings its add cell back when a photo is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DraggableGridFragmentTest {
    @Test
    public void storePhotoGridShowsPhotosAndPreviews() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("https://img.example/store/front.jpg",
                "https://img.example/store/counter.jpg"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("is_multi_store", true).putStringArrayListExtra("selected_uris", photos);
        StoreDetailActivity store = SignedInShop.open(StoreDetailActivity.class, open);
        SignedInShop.idle();
        DraggableGridFragment grid = (DraggableGridFragment) store.getSupportFragmentManager()
                .findFragmentByTag("TAG_DRAGGABLE_GRID_VIEW");
        assertNotNull(grid);
        List<String> uris = new ArrayList<>();
        for (DraggableData data : grid.getDataItems()) uris.add(data.getUri());
        assertEquals(photos, uris);

        RecyclerView cells = find(grid.getView());
        SignedInShop.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() == 2);
        layOut(cells);
        // a merchant without the store-detail permission: no add cell and no delete buttons
        assertEquals(2, cells.getChildCount());
        assertEquals(View.GONE, cells.getChildAt(0).findViewById(R.id.item_delete).getVisibility());

        // a photo opens the preview on it, with all the store's photos
        cells.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        // the preview opens once the picker has kept the list (an AsyncTask)
        SignedInShop.waitFor(() -> SignedInShop.peekNext() != null);
        Intent preview = SignedInShop.next();
        assertEquals(PreviewMultiPicsPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getExtras().toString(), preview.getExtras().toString().contains("counter.jpg"));

        // the same grid as an editor with the permission gets it, full at four photos: a photo
        // deleted brings the add cell back, and the list is told of both changes
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        DraggableGridFragment edit = DraggableGridFragment.newInstance(4, 4, true, false);
        List<DraggableData> shots = new ArrayList<>();
        for (long i = 1; i <= 4; i++) shots.add(new ItemImgEntity("https://img.example/store/" + i + ".jpg", "", i));
        edit.setData(shots);
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), edit).commitNow();
        RecyclerView full = find(edit.getView());
        layOut(full);
        int[] told = {full.getAdapter().getItemCount()};
        full.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] -= count;
            }
        });
        full.getChildAt(0).findViewById(R.id.item_delete).performClick();
        assertEquals(4, full.getAdapter().getItemCount());
        assertEquals(4, told[0]);
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
