/*
 * Opens RichEditorActivity with starting HTML, finds its HulkRichEditor web view by walking the
 * view tree, and plays the page's side of the exchange. When the page finishes loading, the editor
 * must send the URL-encoded HTML through HK.setHtml, and a hulk-state URL reports the decorations
 * at the cursor. After each report, the text colour button opens a popup palette of six
 * HulkColorPicker views, and checked lists those that show their check mark. Clicking a picker
 * must send foreColor with its colour upper-cased and close the palette. The test sets activity
 * and editor before the helpers use them.
 */
package com.youzan.hulkeditor;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dornevik.kdt.R;
import com.youzan.mobile.biz.wsc.ui.edit.RichEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rich editor's text colours (HulkColorPicker) as the goods description editor
 * (RichEditorActivity) shows them for the colour at the cursor and applies the one picked.
 */
@RunWith(RobolectricTestRunner.class)
public class HulkColorPickerTest {

    /**
     * Picker view ids in palette order. picker and checked index into this array, so index 4 is
     * the fifth colour.
     */
    private static final int[] PICKERS = {R.id.rich_editor_pick_color1, R.id.rich_editor_pick_color2,
            R.id.rich_editor_pick_color3, R.id.rich_editor_pick_color4, R.id.rich_editor_pick_color5,
            R.id.rich_editor_pick_color6};

    private RichEditorActivity activity;
    private HulkRichEditor editor;

    /** The editor page reports the decorations at the cursor, then the colour button opens the palette. */
    private PopupWindow paletteAt(String state) {
        // The state arrives through the web view client's URL override, the way the page reports
        // it. It comes before the button click so the palette opened next reflects it.
        shadowOf((WebView) editor).getWebViewClient().shouldOverrideUrlLoading(editor, "hulk-state://" + state);
        activity.findViewById(R.id.rich_editor_text_color).performClick();
        idle();
        // The palette is taken as the latest popup the shadowed application saw, so the palette
        // must be the last popup opened.
        PopupWindow palette = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(palette.isShowing());
        return palette;
    }

    private static HulkColorPicker picker(PopupWindow palette, int i) {
        return palette.getContentView().findViewById(PICKERS[i]);
    }

    /** The colours of the palette's pickers that show the check mark. */
    private static List<String> checked(PopupWindow palette) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < PICKERS.length; i++) {
            if (picker(palette, i).findViewById(R.id.hulk_color_selected_img).getVisibility() == View.VISIBLE) {
                found.add(picker(palette, i).getColorStr());
            }
        }
        return found;
    }

    @Test
    public void thePaletteMarksTheColourAtTheCursorAndThePickedOneReachesTheEditor() {
        activity = open(RichEditorActivity.class, new Intent()
                .putExtra(RichEditorActivity.EXTRA_DEFAULT_HTML, "<p>Jasmine tea</p>"));
        idle();
        // The editor is found by type, depth-first from the decor view.
        editor = find(activity.getWindow().getDecorView());
        WebViewClient page = shadowOf((WebView) editor).getWebViewClient();
        page.onPageFinished(editor, "file:///android_asset/");
        assertEquals("HK.setHtml('%3Cp%3EJasmine%20tea%3C%2Fp%3E');", shadowOf((WebView) editor).getLastEvaluatedJavascript());

        PopupWindow palette = paletteAt("TEXTCOLOR%3D%2329B5F0");
        List<String> colours = new ArrayList<>();
        for (int i = 0; i < PICKERS.length; i++) colours.add(picker(palette, i).getColorStr());
        assertEquals(java.util.Arrays.asList("#595959", "#e53e35", "#29b5f0", "#10bf3c", "#d34b8b", "#ffb637"), colours);
        // the page's upper-case colour matches the preset
        assertEquals(java.util.Arrays.asList("#29b5f0"), checked(palette));

        // Index 4 is #d34b8b, which the editor must send upper-cased.
        picker(palette, 4).findViewById(R.id.hulk_color_selected_btn).performClick();
        assertEquals("HK.exec('foreColor','#D34B8B');", shadowOf((WebView) editor).getLastEvaluatedJavascript());
        assertFalse(palette.isShowing());

        // the page's black is the first preset; with bold too the colour is still read; no colour marks none
        assertEquals(java.util.Arrays.asList("#595959"), checked(paletteAt("TEXTCOLOR%3D%23000000")));
        assertEquals(java.util.Arrays.asList("#10bf3c"), checked(paletteAt("BOLD%26TEXTCOLOR%3D%2310BF3C")));
        assertTrue(checked(paletteAt("BOLD")).isEmpty());
    }

    /**
     * Depth-first search that returns the first HulkRichEditor met, or null if the tree holds
     * none.
     */
    private static HulkRichEditor find(View v) {
        if (v instanceof HulkRichEditor) return (HulkRichEditor) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                HulkRichEditor f = find(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
