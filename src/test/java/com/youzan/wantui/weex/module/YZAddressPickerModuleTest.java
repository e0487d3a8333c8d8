/*
 * Takes the yz-address-picker module class from the Weex engine, binds an instance to a plain
 * activity through a WXSDKInstance, and calls showAddressPicker with a JSON area tree. The test
 * then finds the AddressPickerSheetFragment among the activity's fragments and walks down the tree
 * by tapping visible names. It checks that the callback fires exactly once, with the full path,
 * and that the dialog no longer shows.
 */
package com.youzan.wantui.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.SignedInShop;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.youzan.wantui.widget.addresspicker.Address;
import com.youzan.wantui.widget.addresspicker.AddressPickerSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Weex page's call to the kit's {@code yz-address-picker} module shows the area sheet with
 * the page's areas; the merchant goes down province, city, district, and the page gets the whole path back.
 */
@RunWith(RobolectricTestRunner.class)
public class YZAddressPickerModuleTest {
    /**
     * Two provinces. 浙江省 has the cities 杭州市, with two districts, and 宁波市, with an empty child
     * list. 上海市 has no children. Each child's parentId equals its parent's id, and the tapped path
     * ends at the district 330106.
     */
    private static final String AREAS = "[{\"id\":\"33\",\"name\":\"浙江省\",\"childAddress\":["
            + "{\"id\":\"3301\",\"name\":\"杭州市\",\"parentId\":\"33\",\"childAddress\":["
            + "{\"id\":\"330106\",\"name\":\"西湖区\",\"parentId\":\"3301\"},{\"id\":\"330105\",\"name\":\"拱墅区\",\"parentId\":\"3301\"}]},"
            + "{\"id\":\"3302\",\"name\":\"宁波市\",\"parentId\":\"33\",\"childAddress\":[]}]},"
            + "{\"id\":\"31\",\"name\":\"上海市\",\"childAddress\":[]}]";

    /**
     * Depth-first search that returns the first TextView whose whole text equals the name and
     * which isShown. This skips a matching label that sits in a hidden view. It returns null when
     * no visible view matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Waits for the name to appear, since a level may fill in only after the previous tap. It then
     * climbs from the TextView to the first ancestor with a click listener, because the label
     * itself need not hold one.
     */
    private static void tap(View root, String text) {
        SignedInShop.waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        SignedInShop.idle();
    }

    @Test
    public void pagePicksProvinceCityAndDistrict() throws Exception {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YZAddressPickerModule module = (YZAddressPickerModule) WXSDKEngine.getModuleClass("yz-address-picker").newInstance();
        module.mWXSDKInstance = new WXSDKInstance(page);
        List<Object> answers = new ArrayList<>();
        JSONObject args = new JSONObject();
        args.put("address", AREAS);
        // Both callback forms record into the same list, so the size counts every answer the
        // module sends, kept alive or not.
        module.showAddressPicker(args, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        SignedInShop.idle();
        AddressPickerSheetFragment sheet = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddressPickerSheetFragment) sheet = (AddressPickerSheetFragment) f;
        }
        assertNotNull(sheet);
        // The sheet's views live in its dialog's window, so lookups start from that decor view.
        View root = sheet.getDialog().getWindow().getDecorView();

        tap(root, "浙江省");
        tap(root, "杭州市");
        // a city with districts is no answer yet
        assertEquals(0, answers.size());
        tap(root, "西湖区");

        // Only the district tap, a leaf, produces an answer, which is a list of Address objects
        // from province to district.
        assertEquals(1, answers.size());
        @SuppressWarnings("unchecked")
        List<Address> path = (List<Address>) answers.get(0);
        List<String> names = new ArrayList<>();
        for (Address a : path) names.add(a.getName());
        assertEquals(java.util.Arrays.asList("浙江省", "杭州市", "西湖区"), names);
        assertEquals("330106", path.get(2).getId());
        SignedInShop.idle();
        // The ternary turns the check into a readable failure message. The assertion passes when
        // the dialog is null or no longer showing.
        assertNull(sheet.getDialog() != null && sheet.getDialog().isShowing() ? "still showing" : null);
    }
}
