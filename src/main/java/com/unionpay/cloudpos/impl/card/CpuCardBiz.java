package com.unionpay.cloudpos.impl.card;

/**
 * Static-only holder with no members yet.
 */
public final class CpuCardBiz {

   
    /***
     * Cannot instantiate this class.
     */
    private CpuCardBiz() {
    }
}
