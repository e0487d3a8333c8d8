// Stand-in for the "com.ms.banner" Banner library (JCenter/JitPack era, not served): told which page was clicked.
package com.ms.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
