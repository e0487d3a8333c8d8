// Stand-in for the "com.ms.banner" Banner library (JCenter/JitPack era, not served): the plain sliding page transition.
package com.ms.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f);
        page.setTranslationX(0f);
    }
}
