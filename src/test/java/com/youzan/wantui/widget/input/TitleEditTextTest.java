package com.youzan.wantui.widget.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.SignedInShop;
import com.youzan.mobile.biz.common.util.ItemMiniEditUIUtils;
import com.youzan.wantui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A goods editor's weight field: a {@code TitleEditText} with the editor's weight rule
 * ({@code ItemMiniEditUIUtils.setWeightEditView}) and an error check as the SKU editors set one; the title shows,
 * typing keeps three decimals, the error line follows the check, and a read-only field takes no focus. Hosted by
 * a plain activity (the goods editors need the goods part's screens and server).
 */
@RunWith(RobolectricTestRunner.class)
public class TitleEditTextTest {

    @Test
    public void weightFieldKeepsThreeDecimalsAndShowsItsError() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TitleEditText weight = new TitleEditText(host);
        host.setContentView(weight);
        weight.setTitle("重量(kg)");
        ItemMiniEditUIUtils.Companion.setWeightEditView(weight.getEditText());
        weight.setErrorFormatChecker((ErrorFormatChecker) text -> text.isEmpty() ? "请输入重量" : null);
        SignedInShop.idle();
        assertTrue(SignedInShop.texts(weight).contains("重量(kg)"));

        EditText edit = weight.getEditText();
        edit.setText("2.34567");
        assertEquals("2.345", weight.getText());
        assertEquals(View.GONE, weight.findViewById(R.id.error_text).getVisibility());
        edit.setText("");
        assertEquals(View.VISIBLE, weight.findViewById(R.id.error_text).getVisibility());
        assertTrue(SignedInShop.texts(weight).contains("请输入重量"));
        edit.setText("1.5");
        assertEquals(View.GONE, weight.findViewById(R.id.error_text).getVisibility());

        ItemMiniEditUIUtils.Companion.setReadOnlyTitleEditView(host, weight);
        assertFalse(weight.getEditTextFocusable());
    }
}
