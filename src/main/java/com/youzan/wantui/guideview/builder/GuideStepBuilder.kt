/*
 * Holds a private, empty ViewConfiguration that nothing in this class reads.
 */
package com.youzan.wantui.guideview.builder

import com.youzan.wantui.guideview.utils.ViewConfiguration

class GuideStepBuilder {
    private var viewConfiguration = ViewConfiguration()
}
