/*
 * Gets the module class registered under "yz-edu-address-picker" from the Weex engine and creates
 * an instance of it. That instance is given a Weex instance hosted by a bare activity. The test
 * passes a two-province region tree as a JSON string and picks down through the sheet to a leaf.
 * It then checks that the callback got one list of Address objects in the order picked. The click
 * and find helpers locate a visible text and tap the nearest clickable view around it.
 */
package com.youzan.mobile.education.weex.extend;

import static com.dornevik.kdt.SignedInShop.idle;
import static com.dornevik.kdt.SignedInShop.signIn;
import static com.dornevik.kdt.SignedInShop.texts;
import static com.dornevik.kdt.SignedInShop.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.SignedInShop;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.mobile.education.weex.address.Address;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalShopServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The education pages' address picker ("yz-edu-address-picker" Weex module): the page's own
 * region tree, one level after the other, the chosen path back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EduAddressPickerModuleTest {
    /**
     * Shared by the class's tests: created in start and shut down in stop.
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
    public void thePathPickedDownToALeafGoesBackToThePage() throws Exception {
        signIn(server);
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Creating the instance through the engine's registry checks that the module is registered
        // under that name, not just that the class exists.
        EduAddressPickerModule picker = (EduAddressPickerModule) WXSDKEngine.getModuleClass("yz-edu-address-picker").getDeclaredConstructor().newInstance();
        // The Weex instance is built on a plain activity so that the picker sheet has a window to
        // show over.
        picker.mWXSDKInstance = new WXSDKInstance(page);
        JSONObject args = new JSONObject();
        // The tree holds 浙江省 → 杭州市 → two districts, and 广东省 → 深圳市, whose childAddress list is
        // empty.
        args.put("address", "[{\"id\":\"330000\",\"name\":\"浙江省\",\"parentId\":\"0\",\"childAddress\":["
                + "{\"id\":\"330100\",\"name\":\"杭州市\",\"parentId\":\"330000\",\"childAddress\":["
                + "{\"id\":\"330106\",\"name\":\"西湖区\",\"parentId\":\"330100\"},{\"id\":\"330110\",\"name\":\"余杭区\",\"parentId\":\"330100\"}]}]},"
                + "{\"id\":\"440000\",\"name\":\"广东省\",\"parentId\":\"0\",\"childAddress\":["
                + "{\"id\":\"440300\",\"name\":\"深圳市\",\"parentId\":\"440000\",\"childAddress\":[]}]}]");
        List<Object> answers = new ArrayList<>();
        // Both invoke methods record their answer, so the single answer is counted whichever one
        // the module uses.
        picker.showAddressPicker(args, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet opens with one "请选择" tab and the two provinces, and nothing else is visible
        // yet.
        assertEquals(List.of("请选择", "浙江省", "广东省"), texts(sheet));
        click(sheet, "浙江省");
        click(sheet, "杭州市");
        // a tab per level picked so far; the districts of the city listed
        assertEquals(List.of("浙江省", "杭州市", "请选择"), texts(sheet).subList(0, 3));
        // The city's districts come last among the visible texts, in the order the tree gives
        // them.
        assertEquals(List.of("西湖区", "余杭区"), texts(sheet).subList(texts(sheet).size() - 2, texts(sheet).size()));
        click(sheet, "余杭区");

        // Only picking a leaf answers the page, so the earlier province and city taps added
        // nothing.
        assertEquals(1, answers.size());
        List<String> picked = new ArrayList<>();
        // Each element is an Address, reduced to "id name" so the whole path can be compared in
        // one assertion.
        for (Object a : (List<?>) answers.get(0)) picked.add(((Address) a).getId() + " " + ((Address) a).getName());
        assertEquals(List.of("330000 浙江省", "330100 杭州市", "330110 余杭区"), picked);
    }

    /**
     * The text itself may sit inside a clickable row, so the search climbs parents until it finds
     * a click listener. It fails if none exists, and it idles after the click so the sheet has
     * redrawn before the next lookup.
     */
    private static void click(View root, String text) {
        View found = find(root, text);
        while (found != null && !found.hasOnClickListeners()) {
            // At the top of the view tree the parent is not a View, so the climb ends with null
            // there.
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) throw new AssertionError("nothing to click around " + text);
        found.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Only visible views match, so a text on a hidden page or tab is never the one clicked;
        // contentEquals compares the text with any spans it carries.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        // The search is depth-first in child order, and the first match found is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
