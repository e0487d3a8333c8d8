/*
 * Maps a nullable row count to true only when it exceeds zero.
 */
package com.youzan.bizperm;

import rx.functions.Func1;

class PermVerifier$2 implements Func1<Long, Boolean> {
    PermVerifier$2() {
    }

    @Override
    public Boolean call(Long count) {
        return count != null && count > 0;
    }
}
