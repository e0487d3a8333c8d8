// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served): told when the guide is shown and removed.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
