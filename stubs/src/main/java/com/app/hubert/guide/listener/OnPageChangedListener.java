// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served): told when the guide moves to another page.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int position);
}
