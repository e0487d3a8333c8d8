/*
 * Bridge action type whose implementer performs a close when invoked.
 */
package com.youzan.mobile.biz.retail.common.web.jsbridges;

public interface ICloseAction extends IJsBridgetAction {
    void doClose();
}
