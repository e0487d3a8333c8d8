/*
 * Sends a doXiaoFei request from IC-card data. params[0] is the IPos, [1] the YiTong channel, [2]
 * the IC card data string, [3] the PIN, and [4] a String passed unchanged as doXiaoFei's second
 * argument. The CardInfo is encrypted by the IPos before sending. Any exception becomes a
 * TradingItem(7) whose respCode text names the exception class and up to four stack frames.
 */
package cn.zenvavan.pos.action.yitong;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.huashi.AsyncTaskPos;
import cn.zenvavan.pos.action.huashi.OnActionResultListener;

/**
 *
 * 功能: 易通使用消费者的IC卡资料消费
 *
 */
public class AsyncTaskYiTongConsumeByIC extends AsyncTaskPos{

	public AsyncTaskYiTongConsumeByIC(OnActionResultListener resultListener) {
		super(resultListener);		
	}

	@Override
	protected TradingItem doInBackground(Object... params) {
		TradingItem item = null;
		try {
			IPos pos = (IPos)params[0];
			YiTong yi = (YiTong)params[1];
			CardInfo info = new CardInfo();
			info.pin = (String)params[3];
			info.setIcCardData((String)params[2]);
			info = pos.encrypt(info);
			// A null result from doXiaoFei makes the println below throw, which also ends in the
			// error item.
			item = yi.doXiaoFei(info,(String)params[4]);
			System.out.println("消费:"+item.isOK+" "+item.respCode+" "+item.result);
		} catch (Exception e) {
			item = new TradingItem(7);
			StringBuilder sb = new StringBuilder();
			sb.append("FF:");
			sb.append("C:");
			sb.append(e.getClass().getName() + "\n");
			StackTraceElement[] se = e.getStackTrace();
			int max = 4;
			if(se != null) {
				for(int i=0; i<max && i<se.length; i++) {
					sb.append("类"+se[i].getClassName()+" 行"+se[i].getLineNumber()+"\n");
				}
			}
			item.respCode = new RespCode(sb.toString());
		}
		return item;
	}
	
}
