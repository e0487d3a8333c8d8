package com.unionpay.cloudpos.impl.card;

public final class CpuCard {
    /**
     * Empty nested result type.
     */
    static public class CmdResult {
       
    }

    /***
     * Cannot instantiate this class.
     */
    private CpuCard() {
    }

}
