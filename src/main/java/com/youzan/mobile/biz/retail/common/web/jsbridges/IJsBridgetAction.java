package com.youzan.mobile.biz.retail.common.web.jsbridges;

/**
 * 标示接口
 */
public interface IJsBridgetAction {
}
