/*
 * Builds a CheckBoxView from an attribute set that gives both its mode, 1, and a text size of
 * 14sp. It checks that both values survive: the mode reads back as RadioCircle, and the size
 * matches 14sp converted to pixels with the display metrics, within 0.01.
 */
package com.youzan.mobile.education.weex.address;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.youzan.mobile.education.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckBoxViewTest {

    @Test
    public void aRadioCircleModeAndTextSizeSetInXmlAreBothKept() {
        Application app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yzwidget_checkbox_mode, "1")
                .addAttribute(android.R.attr.textSize, "14sp")
                .build();
        CheckBoxView view = new CheckBoxView(app, attrs);
        assertEquals(CheckBoxView.CheckBoxMode.RadioCircle, view.getCheckBoxMode());
        // getTextSize returns pixels, so the expected value is 14sp converted with the same
        // display metrics the view uses.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, app.getResources().getDisplayMetrics()),
                view.getTextSize(), 0.01f);
    }
}
