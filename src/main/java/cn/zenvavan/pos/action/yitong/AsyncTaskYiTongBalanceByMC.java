/*
 * Runs a YiTong balance query from magnetic-stripe data. The parameter order differs from the IC
 * tasks: params[0] is the YiTong channel, [1] the string stored as magneticCardData2, [2] the PIN
 * and [3] the IPos. The IPos encrypts the CardInfo before doChaXunYuE is called. Any exception
 * becomes a TradingItem(7) whose respCode text starts with FF:C: and then holds the exception
 * class and up to four stack frames.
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
 * 功能: 易通使用磁条卡资料查询余额
 *
 */
public class AsyncTaskYiTongBalanceByMC extends AsyncTaskPos{
	
	public AsyncTaskYiTongBalanceByMC(OnActionResultListener resultListener) {
		super(resultListener);		
	}

	@Override
	protected TradingItem doInBackground(Object... params) {
		TradingItem item = null;
		
		System.out.println("====开始查余==========================");
		try {
			YiTong yi = (YiTong)params[0];
			String s = (String)params[1];
			String pin = (String)params[2];
			IPos pos = (IPos)params[3];
			System.out.println("====开始查余==========================");
			CardInfo info = new CardInfo();
			info.pin = pin;
			info.magneticCardData2 = s;
			info = pos.encrypt(info);
			item = yi.doChaXunYuE(info);
			
			System.out.println("查询余额:"+item.isOK+" "+item.respCode+" "+item.result);
		} catch (Exception e) {
			item = new TradingItem(7);
			StringBuilder sb = new StringBuilder();
			sb.append("FF:");
			sb.append("C:");
			sb.append(e.getClass().getName() + "\n");
			StackTraceElement[] se = e.getStackTrace();
			// Caps the frames to keep the respCode text short; a shorter trace simply appends
			// fewer.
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
