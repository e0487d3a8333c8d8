package com.youzan.mobile.zanim.model;

/**
 * Reception state of the signed-in agent (reqType 47): the most customers the agent takes at once,
 * the customers in reception now, the inactive ones still held, and the customers waiting in queue.
 * Absent keys read as 0.
 */
public class Reception {
    private int receiveNumberMax;
    private int receptionNum;
    private int inactiveNum;
    private int waitingTotal;

    public int getReceiveNumberMax() {
        return receiveNumberMax;
    }

    public int getReceptionNum() {
        return receptionNum;
    }

    public int getInactiveNum() {
        return inactiveNum;
    }

    public int getWaitingTotal() {
        return waitingTotal;
    }
}
