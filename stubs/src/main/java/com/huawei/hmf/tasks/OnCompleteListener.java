// Stand-in for Huawei HMS (com.huawei.hmf.tasks, not served): told when a Task finishes.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
