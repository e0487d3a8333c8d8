/*
 * Builds a customer tag in code on an xhdpi screen and checks that its text size equals 11dp
 * converted with that screen's display metrics.
 */
package com.dornevik.kdt.business.customer.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The outlined customer tag built in code: its text is 11dp high on a screen of any density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class CustomerTagVIewTest {

    @Test
    public void aTagBuiltInCodeHasElevenDpText() {
        Context context = RuntimeEnvironment.getApplication();
        CustomerTagVIew tag = new CustomerTagVIew(context, Color.RED, "VIP");

        // At xhdpi the density is 2, so 11dp comes to 22 pixels; the half-pixel tolerance allows
        // for rounding inside the view.
        float elevenDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, context.getResources().getDisplayMetrics());
        assertEquals(elevenDp, tag.getTextSize(), 0.5f);
    }
}
