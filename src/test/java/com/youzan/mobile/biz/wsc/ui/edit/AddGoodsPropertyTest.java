package com.youzan.mobile.biz.wsc.ui.edit;

import static com.dornevik.kdt.SignedInShop.clickText;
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
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornevik.kdt.SignedInShop;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.common.module.property.PropertyManageFragment;
import com.youzan.mobile.biz.common.module.property.PropertyNameSelectFragment;
import com.youzan.mobile.biz.common.module.property.PropertyValueSelectFragment;
import com.youzan.mobile.biz.common.ui.list.ItemListActivity;
import com.youzan.mobile.biz.retail.common.base.WrapperActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.LocalShopServer;

/**
 * A tea-bake goods' property row in the wsc editor: a property and one of its values are picked on the
 * property screens, saved with the goods and shown again when the goods is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGoodsPropertyTest {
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
    public void pickedPropertyIsSavedAndReadBack() {
        signIn(server);
        open(TabMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("wsc://main/tab")));
        Activity editor = openTea();
        assertEquals(editor.getString(R.string.item_sdk_tea_bake), hint(editor, R.id.goods_type_choose));

        // the property screen opens on the name pick, as the goods has no property yet
        editor.findViewById(R.id.goods_property).performClick();
        Intent manageIntent = next();
        assertEquals(PropertyManageFragment.class.getName(), manageIntent.getStringExtra(WrapperActivity.EXTRA_FRAGMENT_CLASS));
        Activity manage = open(WrapperActivity.class, manageIntent);
        Intent nameIntent = next();
        assertEquals(PropertyNameSelectFragment.class.getName(), nameIntent.getStringExtra(WrapperActivity.EXTRA_FRAGMENT_CLASS));
        Activity names = open(WrapperActivity.class, nameIntent);
        waitFor(() -> texts(names).containsAll(Arrays.asList("甜度", "加料")));
        clickText(names.getWindow().getDecorView(), "甜度");
        returnResult(manage, nameIntent, names);

        // its values, all checked at first: only "少糖" kept
        Intent valueIntent = next();
        assertEquals(PropertyValueSelectFragment.class.getName(), valueIntent.getStringExtra(WrapperActivity.EXTRA_FRAGMENT_CLASS));
        Activity values = open(WrapperActivity.class, valueIntent);
        waitFor(() -> texts(values).containsAll(Arrays.asList("标准糖", "少糖", "无糖")));
        values.findViewById(R.id.property_value_check_all).performClick();
        clickText(values.getWindow().getDecorView(), "少糖");
        values.findViewById(R.id.property_value_save).performClick();
        returnResult(manage, valueIntent, values);
        // the picked property joins the list above its add row: the list scrolled to its top
        RecyclerView picked = manage.findViewById(R.id.property_manage_list);
        picked.scrollToPosition(0);
        idle();
        assertTrue(texts(manage).toString(), texts(manage).containsAll(Arrays.asList("甜度", "少糖")));
        manage.findViewById(R.id.property_manage_save).performClick();
        assertTrue(manage.isFinishing());
        // the editor asked for the property screen under request code 80
        ((AddGoodsActivity) editor).onActivityResult(80, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        idle();
        assertEquals("甜度", hint(editor, R.id.goods_property));

        editor.findViewById(R.id.confirm_edit).performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.item_sdk_confirm));
        waitFor(editor::isFinishing);

        // read back: the goods opens again with the property and its picked value
        Activity again = openTea();
        assertEquals("甜度", hint(again, R.id.goods_property));
        again.findViewById(R.id.goods_property).performClick();
        Activity shown = open(WrapperActivity.class, next());
        idle();
        assertTrue(texts(shown).toString(), texts(shown).containsAll(Arrays.asList("甜度", "少糖")));
        assertTrue(texts(shown).toString(), !texts(shown).contains("无糖"));
    }

    /** The tea-bake goods opened from the goods list, its property row shown once it has loaded. */
    private static Activity openTea() {
        Activity list = openLink("wsc://goods/main", ItemListActivity.class);
        // the goods on sale, the tea last: the list scrolled to its end
        RecyclerView rows = find(list.findViewById(R.id.goods_list_content), RecyclerView.class);
        waitFor(() -> {
            if (rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0) rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return texts(list).contains("桂花乌龙奶茶");
        });
        clickText(list.findViewById(R.id.goods_list_content), "桂花乌龙奶茶");
        Activity editor = open(AddGoodsActivity.class, next());
        EditText title = editor.findViewById(R.id.goods_name_edit_view);
        waitFor(() -> "桂花乌龙奶茶".equals(title.getText().toString())
                && editor.findViewById(R.id.goods_property_container).getVisibility() == View.VISIBLE);
        return editor;
    }

    /** Hands the finished screen's result to the screen that started it last. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    private static String hint(Activity editor, int row) {
        TextView hint = editor.findViewById(row).findViewById(R.id.text_hint);
        return String.valueOf(hint.getHint());
    }
}
