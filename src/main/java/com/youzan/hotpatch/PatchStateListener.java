/*
 * Callbacks for the start, result, success, failure, up-to-date and rollback stages of a patch
 * check, which OutListener forwards.
 */
package com.youzan.hotpatch;

public interface PatchStateListener {
    void onStart();

    // false:需要更新，true:不需要更新
    void onResult(boolean canIgnore);

    void onSuccess();

    void onFailure();

    void onUpToDate();

    void onRollbackStart();

    void onRollbackEnd();
}
