/*
 * Bridge action type that receives a GotoMethod describing where to navigate.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges;

import com.youzan.mobile.biz.retail.common.web.jsbridges.dto.GotoMethod;

public interface IGotoAction extends IJsBridgetAction {
    void doGoto(GotoMethod gotoMethod);
}
