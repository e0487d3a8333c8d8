/*
 * A single-method callback that receives a boolean allow result.
 */
package com.youzan.hotpatch;

public interface ResultCallBack {
    void onResult(boolean allow);
}
