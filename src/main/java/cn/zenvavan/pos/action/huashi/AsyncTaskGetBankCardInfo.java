/*
 * Polls the magnetic stripe reader on a background thread until it returns data that CardUtil
 * accepts as bank card decode data, the poll budget runs out, or finish() is called, and then
 * reports the outcome on the UI thread. doInBackground fills the single Result object, and
 * onPostExecute sends it to onSuccess with the decoded data or to onFail with a timeout message.
 * finish() may be called from another thread while the loop is running.
 */
package cn.zenvavan.pos.action.huashi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

@TargetApi(3)
@Deprecated
public class AsyncTaskGetBankCardInfo extends AsyncTask<Object, String, AsyncTaskGetBankCardInfo.Result> {

    private OnGetCardNo onGetCardNo;
    private Result result;
    Activity context;
    int count;//轮询到第几次
    /**
     * Set by finish() on the caller's thread and read in the loop condition, so it is volatile to
     * make that write visible to the background thread.
     */
    private volatile boolean finished;
    String cardDecodeData;

    private static final String Tag = "AsyncTaskGetBankCardInfo";

    public AsyncTaskGetBankCardInfo(OnGetCardNo onGetCardNo) {
        this.onGetCardNo = onGetCardNo;
        result = new Result();
    }

    /**
     * The loop sees this only after its current 700 ms sleep. If it is called before the task
     * starts, one read still happens, because the do-while body runs before the condition and
     * doInBackground resets count to 0.
     */
    public void finish() {
        finished = true;
        count = 100;
    }

    public class Result {
        public boolean isSuccess;
        public String info;

        @Override
        public String toString() {
            return "Result{" +
                    "isSuccess=" + isSuccess +
                    ", info='" + info + '\'' +
                    '}';
        }
    }

    /**
     * 0:context
     */
    @Override
    protected Result doInBackground(Object... params) {
        // params[0] must be an Activity, or this cast throws on the background thread.
        context = (Activity) params[0];
        count = 0;

        MagneticReader magneticReader = WeiposImpl.as().openMagneticReader();
        cardDecodeData = magneticReader.getCardDecodeData();
        // Each pass reads once and stops at the first accepted data. count runs from 0 to 49, so
        // there are at most 50 reads and about 35 seconds of sleeping.
        do {
            cardDecodeData = magneticReader.getCardDecodeData();
            if (TextUtils.isEmpty(cardDecodeData)) {
            }
            if (cardDecodeData != null) {
                if (CardUtil.isBankCardDecodeData(cardDecodeData)) {
                    result.isSuccess = true;
                    result.info = cardDecodeData;
                    break;

                }

            }
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                // Restores the interrupt status and stops polling, which then ends the same way as
                // a timeout.
                Thread.currentThread().interrupt();
                break;
            }
        } while (!finished && ++count < 50);
        // Every exit without a match reports the same "card swipe timed out" text, whether the
        // budget ran out, finish() was called or the thread was interrupted.
        if (!result.isSuccess) {
            result.info = "刷卡超时!";
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (result.isSuccess) {
            onGetCardNo.onSuccess(result.info);
        } else {
            onGetCardNo.onFail(result.info);
        }
    }

    public interface OnGetCardNo {
        void onSuccess(String cardNo);

        void onFail(String msg);
    }

}
