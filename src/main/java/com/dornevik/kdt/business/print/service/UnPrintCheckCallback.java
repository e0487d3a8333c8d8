/*
 * Callback for unprinted-order queries: one method receives only the count, the other receives the
 * order entities.
 */
package com.dornevik.kdt.business.print.service;

import com.dornevik.kdt.business.print.service.entity.NewOrderEntity;

import java.util.List;

/**
 * 查询未打印订单的回调
 */
public interface UnPrintCheckCallback {
    void onUnPrintCountLoaded(int num);

    void onUnPrintOrdersLoaded(List<NewOrderEntity> entities);
}
