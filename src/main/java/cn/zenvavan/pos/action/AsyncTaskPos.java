/*
 * Base class for background trading tasks. A subclass produces a TradingItem in doInBackground,
 * and onPostExecute passes it to the listener's success or fail according to isOK.
 */
package cn.zenvavan.pos.action;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public abstract class AsyncTaskPos extends AsyncTask<Object, String, TradingItem> {

	protected String TAG = this.getClass().getName();
	protected OnActionResultListener onActionResultListener;

	public AsyncTaskPos(OnActionResultListener onActionResultListener) {
		this.onActionResultListener = onActionResultListener;
	}

	@Override
	protected void onPostExecute(TradingItem result) {
		try {
			if (result.isOK) {
				onActionResultListener.success(result);
			} else {
				onActionResultListener.fail(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TradingItem t = new TradingItem(result.type);
			StringBuilder builder = new StringBuilder();
			builder.append("FF:C:").append(e.getClass().getName()).append("\n");
			StackTraceElement[] stack = e.getStackTrace();
			if (stack != null) {
				for (int i = 0; i < 4 && i < stack.length; i++) {
					builder.append("类").append(stack[i].getClassName()).append(" 行").append(stack[i].getLineNumber()).append("\n");
				}
			}
			t.respCode = new RespCode(builder.toString());
			onActionResultListener.fail(t);
		}
	}

	public interface OnActionResultListener {
		public void success(TradingItem item);

		public void fail(TradingItem item);
	}

}
