/*
 * Checks that a click on goods_edit in GoodsEditSKUPopup's content view calls the listener's
 * onEdit with the exact goods object given to setGoods. The popup is built from an empty attribute
 * set, and setGoods and setListener are both called before the click.
 */
package com.youzan.mobile.biz.retail.ui.phone.widget;

import static org.junit.Assert.assertSame;

import android.view.View;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.http.dto.GoodsSPUDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GoodsEditSKUPopupTest {

    @Test
    public void tappingEditHandsTheGoodsToTheListener() {
        // A one-element array lets the anonymous listener record the goods it receives, because
        // inner classes can only capture effectively final locals.
        final GoodsSPUDTO[] edited = new GoodsSPUDTO[1];
        GoodsEditSKUPopup popup = new GoodsEditSKUPopup(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        GoodsSPUDTO goods = new GoodsSPUDTO();
        goods.setName("奶茶");
        popup.setGoods(goods);
        popup.setListener(new GoodsEditSKUPopup.OnEditClickListener() {
            @Override
            public void onSend(View view, GoodsSPUDTO g) {
            }

            @Override
            public void onEdit(View view, GoodsSPUDTO g) {
                edited[0] = g;
            }

            @Override
            public void onDelete(View view, GoodsSPUDTO g) {
            }
        });
        popup.getContentView().findViewById(R.id.goods_edit).performClick();
        // assertSame checks that the listener got the same instance, not just an equal one.
        assertSame(goods, edited[0]);
    }
}
