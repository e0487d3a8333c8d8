/*
 * Polls the magnetic reader on a background thread until it returns data that CardUtil accepts as
 * a bank card, then reports the outcome to OnGetCardNo from onPostExecute. Polling runs every 600
 * ms for at most 50 attempts, about 30 seconds. The first execute argument must be the Activity.
 * Calling finish() from another thread ends the polling early.
 */
package cn.zenvavan.pos.action;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

/**
 * 银行卡信息获取功能，
 * 
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AsyncTaskGetBankCardInfo extends AsyncTask<Object, String, AsyncTaskGetBankCardInfo.Result> {

	private static final String Tag = "TaskGetBankCardInfo";
	private OnGetCardNo onGetCardNo;

	public interface OnGetCardNo {
		public void onSuccess(String info);

		public void onFail(String info);
	}

	public class Result {
		public boolean isSuccess;
		public String info;

		@Override
		public String toString() {
			return "Result{" + "isSuccess=" + isSuccess + ", info='" + info + '\'' + '}';
		}
	}

	private Result result;

	public AsyncTaskGetBankCardInfo(OnGetCardNo onGetCardNo) {
		this.onGetCardNo = onGetCardNo;
		result = new Result();
	}

	String cardDecodeData;
	Activity context;
	int count;
	volatile boolean finished;

	/**
	 * 设置刷卡任务为终止
	 */
	public void finish() {
		// The volatile flag is checked after each sleep, so the loop stops within about one
		// polling interval.
		finished = true;
		count = 100;
	}

	@Override
	protected AsyncTaskGetBankCardInfo.Result doInBackground(Object... obj) {
		context = (Activity) obj[0];
		count = 0;
		MagneticReader mag = WeiposImpl.as().openMagneticReader();
		cardDecodeData = mag.getCardDecodeData();
		do {
			cardDecodeData = mag.getCardDecodeData();
			if (cardDecodeData != null && (CardUtil.isBankCardDecodeData(cardDecodeData))) {
				result.isSuccess = true;
				result.info = cardDecodeData;
				break;
			}
			// An interrupt, such as one from cancel(true), stops polling at once.
			try {
				Thread.sleep(600);
			} catch (InterruptedException e) {
				Log.i(Tag, "swpingCardTask " + this + " is finish");
				break;
			}
			count++;
		} while (count < 50 && !finished);
		// The timeout message is also returned when polling ends through finish() or an interrupt.
		if (!result.isSuccess) {
			result.info = "刷卡超时!";
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskGetBankCardInfo.Result result) {
		if (result.isSuccess) {
			onGetCardNo.onSuccess(result.info);
		} else {
			onGetCardNo.onFail(result.info);
		}
	}
}
