/*
 * Repeatedly asks HuaShi.checkResult about a card number and serial until the reply has isSuccess
 * set or the overall timeout passes, and returns the last reply. Before each request it sleeps for
 * the next delay in the table. PosHuaShiUtil.checkResult returns this task, so a caller can call
 * finish() to stop it early.
 */
package cn.zenvavan.pos.action.huashi;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;

public class AsyncTaskPosHuaShiCheckResult extends AsyncTaskPos {
    private int pull2RequestCount = 0;//轮询到第几次了
    private volatile long timeOut;//=转换成毫秒
    /**
     * Delay in milliseconds before each request. The first request comes after 20 s, then every 10
     * s, with 20 s waits before the 6th and 11th requests. From the 15th request on, the last
     * entry (10000) repeats.
     */
    public static long[] delaye2Byte = new long[]
            {20000, 10000, 10000, 10000, 10000, 20000, 10000, 10000, 10000, 10000, 20000, 10000, 10000, 10000, 10000};

    public AsyncTaskPosHuaShiCheckResult(OnActionResultListener onActionResultListener) {
        super(onActionResultListener);
    }


    /**
     * Zeroing the timeout ends the loop at the next elapsed-time check after the current sleep,
     * without sending another request.
     */
    public void finish() {
        timeOut = 0;
    }

    @Override
    protected TradingItem doInBackground(Object... params) {
        long start = System.currentTimeMillis();
        String cardNo = (String) params[0];
        String searial = (String) params[1];
        HuaShi huaShi = (HuaShi) params[2];
        // params[3] must be a Long, because casting an Object to long unboxes a Long.
        // PosHuaShiUtil.checkResult autoboxes its long argument to match.
        timeOut = (long) params[3];
        boolean pullSuccess = false;
        TradingItem checkResultTradingItem = null;
        do {
            try {
                Thread.sleep(delaye2Byte[Math.min(pull2RequestCount++, delaye2Byte.length - 1)]);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
            // The check runs after the sleep and before the request, so no new request starts once
            // the time is up. A request already in progress is not cut short. If this exits before
            // the first request, the method returns null.
            if (System.currentTimeMillis() - start > timeOut) {
                break;
            }
            checkResultTradingItem = huaShi.checkResult(cardNo, searial);
            pullSuccess = checkResultTradingItem.isSuccess;
        } while (!pullSuccess);
        return checkResultTradingItem;
    }
}
