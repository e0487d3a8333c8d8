/*
 * A single-method callback, invoked with no arguments, for a rollback.
 */
package com.youzan.hotpatch;

public interface RollbackCallBack {
    void onRollback();
}
