/*
 * An image view that stores a natural width and height set from outside and returns them through
 * the Weex Measurable interface. Both values stay 0 until setNaturalSize is called.
 */
package com.youzan.weex.extend.component;

import android.content.Context;

import com.taobao.weex.ui.component.WXImage;
import com.youzan.yzimg.YzImgView;

public class EnYzImageView extends YzImgView implements WXImage.Measurable {

    int naturalWidth;
    int naturalHeight;

    public EnYzImageView(Context context) {
        super(context);
    }

    public void setNaturalSize(int naturalWidth, int naturalHeight) {
        this.naturalWidth = naturalWidth;
        this.naturalHeight = naturalHeight;
    }

    @Override
    public int getNaturalHeight() {
        return naturalHeight;
    }

    @Override
    public int getNaturalWidth() {
        return naturalWidth;
    }
}
