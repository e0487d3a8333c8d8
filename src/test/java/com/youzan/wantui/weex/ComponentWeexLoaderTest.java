package com.youzan.wantui.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dornevik.kdt.SignedInShop;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;
import com.youzan.wantui.weex.module.YZDialogModule;
import com.youzan.wantui.weex.module.YZToastModule;
import com.youzan.wantui.widget.input.ZanEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The widget kit's Weex tags and modules, registered at start (the application's set-up calls
 * {@code ZanEduModule.init} and {@code ZanStoreWeexUtils.init}, which call {@code ComponentWeexLoader.initialize});
 * a page's call to the {@code yz-toast} module shows the kit's toast, and its call to {@code yz-dialog}'s input
 * dialog shows the page's title and text; the {@code yz-input} tag's field keeps a pasted text of many lines to its
 * two lines.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentWeexLoaderTest {

    @Test
    public void startRegistersTagsAndModulesAndToastModuleShows() throws Exception {
        for (String tag : new String[]{"yz-checkbox", "yz-searchbar", "yz-button", "yz-input", "yz-form-input",
                "yz-multi-input", "yz-switch"}) {
            assertNotNull(tag, WXSDKEngine.getComponentHolder(tag));
        }
        assertEquals(YZToastModule.class, WXSDKEngine.getModuleClass("yz-toast"));
        assertEquals(YZDialogModule.class, WXSDKEngine.getModuleClass("yz-dialog"));
        assertNotNull(WXSDKEngine.getModuleClass("yz-address-picker"));

        // a page on a screen calls yz-toast.showToast({title})
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WXModule toast = WXSDKEngine.getModuleClass("yz-toast").newInstance();
        toast.mWXSDKInstance = new WXSDKInstance(page);
        JSONObject args = new JSONObject();
        args.put("title", "店铺已保存");
        ((YZToastModule) toast).showToast(args);
        SignedInShop.idle();
        Toast shown = ShadowToast.getLatestToast();
        assertNotNull(shown);
        assertTrue(SignedInShop.texts(shown.getView()).contains("店铺已保存"));

        // the page calls yz-dialog.showInputDialog({title, content})
        YZDialogModule dialog = (YZDialogModule) WXSDKEngine.getModuleClass("yz-dialog").newInstance();
        dialog.mWXSDKInstance = new WXSDKInstance(page);
        JSONObject input = new JSONObject();
        input.put("title", "修改库存");
        input.put("content", "请输入新的库存数");
        dialog.showInputDialog(input, null);
        SignedInShop.idle();
        List<String> texts = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                texts = SignedInShop.texts(((DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        assertNotNull(texts);
        assertTrue(texts.toString(), texts.contains("修改库存"));
        assertTrue(texts.toString(), texts.contains("请输入新的库存数"));

        // the yz-input tag's field (a ZanEditText of two lines at most) takes a pasted text of 150 lines
        ZanEditText field = new ZanEditText(page);
        page.setContentView(field);
        SignedInShop.idle();
        StringBuilder pasted = new StringBuilder();
        for (int i = 0; i < 150; i++) pasted.append("第").append(i).append("行\n");
        field.getEditText().setText(pasted);
        SignedInShop.idle();
        assertEquals("第0行\n第1行", field.getEditText().getText().toString());
    }
}
