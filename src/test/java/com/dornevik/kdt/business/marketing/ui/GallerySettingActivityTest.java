/*
 * Walks a brochure from the list through its preview to its settings twice: first to rename it,
 * then to delete it. Each screen is opened from the intent the previous one started. Results reach
 * the preview only because the test hands each settings result to it with receiveResult. described
 * finds a view by content description, and clickable then takes that view or its first descendant
 * with a click listener, so the preview's edit action can be pressed even if the listener sits on
 * a child. The list is opened again after each change to show what the server kept.
 */
package com.dornevik.kdt.business.marketing.ui;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.next;
import static com.dornevik.kdt.SignedInShop.open;
import static com.dornevik.kdt.SignedInShop.openLink;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.SignedInShop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import localserver.LocalShopServer;

/**
 * A brochure edited from the brochures (wsc://marketing/brochures): its row's edit opens the
 * preview with its tool bar, whose edit opens the brochure's settings; the titles saved there are
 * kept by the server and the list shows them when it comes back; deleted there, it leaves the
 * list and its preview closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySettingActivityTest {
    private static LocalShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SignedInShop.startServer();
    }

    @AfterClass
    public static void stopServer() {
        SignedInShop.stopServer(server);
    }

    /** The view with the description, or its first descendant that takes clicks. */
    private static View described(View v, String description) {
        // String.valueOf turns a null description into the text "null", so a view without one
        // matches only that exact text. The search is depth-first and returns the first match in
        // child order, or null.
        if (description.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = described(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View v) {
        // A view with its own listener is returned before its children; otherwise the first
        // descendant with one, depth first, or null.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theTitlesSavedInTheSettingsAreKeptAndListed() {
        signIn(server);
        GalleryManageActivity brochures = openLink("wsc://marketing/brochures", GalleryManageActivity.class);
        waitFor(() -> texts(brochures).contains("下午茶套餐"));
        ListView list = brochures.findViewById(R.id.gallery_manage_list);
        // Binds position 0 into a new row view instead of reading an attached child, so the row
        // exists even before the list has laid out.
        View row = list.getAdapter().getView(0, null, list); // newest first: 下午茶套餐
        SignedInShop.clickText(row, brochures.getString(R.string.edit));
        Intent toPreview = next();
        assertEquals(GalleryPreviewActivity.class.getName(), toPreview.getComponent().getClassName());
        GalleryPreviewActivity preview = open(GalleryPreviewActivity.class, toPreview);
        idle();

        // The edit action is looked up by its content description, the edit string, across the
        // preview's whole window.
        View edit = described(preview.getWindow().getDecorView(), preview.getString(R.string.edit));
        assertNotNull(edit);
        clickable(edit).performClick();
        Intent toSettings = next();
        assertEquals(GallerySettingActivity.class.getName(), toSettings.getComponent().getClassName());
        GallerySettingActivity settings = open(GallerySettingActivity.class, toSettings);
        EditText title = settings.findViewById(R.id.gallery_setting_title);
        // The settings open filled with the brochure's current title.
        assertEquals("下午茶套餐", title.getText().toString());
        title.setText("秋日下午茶");
        ((EditText) settings.findViewById(R.id.gallery_setting_third_title)).setText("买二送一");
        // The third title is changed too, but only the main title is checked afterwards.
        settings.findViewById(R.id.gallery_setting_save).performClick();
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result carries the updated brochure as a parcelable whose title is already the new
        // one.
        assertEquals("秋日下午茶", ((com.dornevik.kdt.business.marketing.model.GalleryListItem) shadowOf(settings)
                .getResultIntent().getParcelableExtra(GallerySettingActivity.EXTRA_BROCHURE_DETAIL)).getTitle());

        GalleryManageActivity again = openLink("wsc://marketing/brochures", GalleryManageActivity.class);
        waitFor(() -> texts(again).contains("秋日下午茶"));
        // The old title must be gone, so the row was renamed rather than added.
        assertFalse(texts(again).contains("下午茶套餐"));

        // the brochure deleted in its settings: the preview closes with them, and the list no longer has it
        shadowOf(preview).receiveResult(toSettings, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        clickable(described(preview.getWindow().getDecorView(), preview.getString(R.string.edit))).performClick();
        Intent toSettingsAgain = next();
        GallerySettingActivity settingsAgain = open(GallerySettingActivity.class, toSettingsAgain);
        assertEquals("秋日下午茶", ((EditText) settingsAgain.findViewById(R.id.gallery_setting_title)).getText().toString());
        settingsAgain.findViewById(R.id.gallery_setting_delete).performClick();
        waitFor(settingsAgain::isFinishing);
        // Deleting ends settings with RESULT_BROCHURE_DELETED; the test passes that code to the
        // preview with a null intent.
        assertEquals(GallerySettingActivity.RESULT_BROCHURE_DELETED, shadowOf(settingsAgain).getResultCode());
        shadowOf(preview).receiveResult(toSettingsAgain, GallerySettingActivity.RESULT_BROCHURE_DELETED, null);
        // On that result the preview finishes itself.
        assertTrue(preview.isFinishing());
        GalleryManageActivity left = openLink("wsc://marketing/brochures", GalleryManageActivity.class);
        // the list the screen had before may show first: wait for the one that follows it
        waitFor(() -> texts(left).contains("春季新茶") && !texts(left).contains("秋日下午茶"));
    }
}
