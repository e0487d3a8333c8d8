/*
 * Groups int constant sets for Android's @IntDef lint checks: text type (plain text or number) and
 * text alignment (left or right). The annotations are kept only in source, and TextInputType
 * declares no values.
 */
package com.youzan.mobile.zui.item;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Item {
    @IntDef({TextType.TI_ZTYPE_TEXT, TextType.TI_ZTYPE_NUMBER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextType {
        int TI_ZTYPE_TEXT = 1;
        int TI_ZTYPE_NUMBER = 2;
    }

    @IntDef({TextAlign.TI_TA_LEFT, TextAlign.TI_TA_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextAlign {
        int TI_TA_LEFT = 1;
        int TI_TA_RIGHT = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TextInputType {
    }
}
