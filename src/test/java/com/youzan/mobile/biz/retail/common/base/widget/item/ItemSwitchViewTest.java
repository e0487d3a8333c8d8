/*
 * Checks that ItemSwitchView takes its starting checked state from the switchItemChecked
 * attribute. A set that holds only a title leaves the switch off. Robolectric's attribute set
 * builder supplies the attributes that an inflated layout would carry.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.AttributeSet;

import com.youzan.mobile.biz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ItemSwitchViewTest {

    @Test
    public void aSwitchRowSetCheckedInXmlStartsChecked() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.item_sdk_retail_switchItemTitle, "自动上架")
                .addAttribute(R.attr.item_sdk_retail_switchItemChecked, "true")
                .build();
        assertTrue(new ItemSwitchView(RuntimeEnvironment.getApplication(), attrs).getSwitchView().isChecked());

        AttributeSet unchecked = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.item_sdk_retail_switchItemTitle, "自动上架")
                .build();
        // With no checked attribute the switch starts unchecked, so the default is off.
        assertFalse(new ItemSwitchView(RuntimeEnvironment.getApplication(), unchecked).getSwitchView().isChecked());
    }
}
