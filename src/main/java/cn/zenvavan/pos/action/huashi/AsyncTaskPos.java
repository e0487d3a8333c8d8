/*
 * Base for tasks that run one request in doInBackground and return a TradingItem. onPostExecute
 * passes that item, on the UI thread, to the listener's success or fail according to its isOK
 * flag. If the listener throws, the exception becomes a failure item and is passed to fail. That
 * item's RespCode text is "FF:C:", the exception class and up to four stack frames. errorItem
 * builds the same text for an exception raised inside a task.
 */
package cn.zenvavan.pos.action.huashi;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;

@SuppressLint("NewApi")
public abstract class AsyncTaskPos extends AsyncTask<Object, String, TradingItem> {
    /**
     * Uses the runtime class name, so each subclass gets its own full name as the tag.
     */
    protected String TAG = this.getClass().getName();//项目中的全名
    protected OnActionResultListener onActionResultListener;

    public AsyncTaskPos(OnActionResultListener onActionResultListener) {
        this.onActionResultListener = onActionResultListener;
    }

    @Override
    protected void onPostExecute(TradingItem tradingItem) {
        // An exception thrown by the listener is caught here and reported through fail, so it does
        // not propagate out of the UI-thread callback.
        try {
            if (tradingItem.isOK) {
                onActionResultListener.success(tradingItem);
            } else {
                onActionResultListener.fail(tradingItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //在操作界面输出异常信息
            tradingItem = new TradingItem(tradingItem.type);
            StringBuilder sb = new StringBuilder();
            sb.append("FF:C:").append(e.getClass().getName()).append("\n");
            StackTraceElement[] stackTrace = e.getStackTrace();
            if (stackTrace != null) {
                // Only the first four frames are added, each as its class name and line number. A
                // shorter trace adds as many frames as it has.
                for (int j = 0; j < 4; j++) {
                    if (j < stackTrace.length) {
                        sb.append("类" + stackTrace[j].getClassName() + " 行" + stackTrace[j].getLineNumber() + "\n");
                    }
                }
            }

            tradingItem.respCode = new RespCode(sb.toString());
            onActionResultListener.fail(tradingItem);
        }
    }

    /**
     * The result of a task that failed with e: code "FF", the exception's class and at most four
     * stack frames, as the tasks report their failures.
     */
    protected static TradingItem errorItem(int type, Exception e) {
        TradingItem tradingItem = new TradingItem(type);
        StringBuilder sb = new StringBuilder();
        sb.append("FF:C:").append(e.getClass().getName()).append("\n");
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace != null) {
            for (int j = 0; j < 4 && j < stackTrace.length; j++) {
                sb.append("类" + stackTrace[j].getClassName() + " 行" + stackTrace[j].getLineNumber() + "\n");
            }
        }
        tradingItem.respCode = new RespCode(sb.toString());
        return tradingItem;
    }
}
