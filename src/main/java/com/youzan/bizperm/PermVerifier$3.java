/*
 * Maps a nullable row count to true only when it is above zero.
 */
package com.youzan.bizperm;

import rx.functions.Func1;

class PermVerifier$3 implements Func1<Long, Boolean> {
    PermVerifier$3() {
    }

    @Override
    public Boolean call(Long count) {
        return count != null && count > 0;
    }
}
