/*
 * Printer operations built on the shared printer base class. The methods check the parent service,
 * let checkSelf rebind the inherited mIPrintService proxy, and forward the call. Failures are
 * reported through sendEventMsg with code 0 instead of being thrown.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.Printer;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;

class PrinterImpl extends PrinterBaseImpl implements Printer {

	protected PrinterImpl(WeiposImpl parent) throws DeviceStatusException {
		super(parent);
	}

	static final String SERVICE_NAME = "service_print";

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.zenvavan.pos.sdk.impl.PrinterBaseImpl#getServiceName()
	 */
	@Override
	String getServiceName(){
		return SERVICE_NAME;
	}

	@Override
	public void printText(String content, FontFamily fontFamily,
						  FontSize fontSize, FontStyle fontStyle, IPrint.Gravity gravity) {
		// Null text is reported as an event and never reaches the service.
		if (content == null) {
			sendEventMsg(0, "打印内容为空！ ");
			return;
		}
		if (parent.checkWeiposService()) {
			checkSelf();
			if (mIPrintService != null) {
				try {
					// Family, size, style and gravity are sent as enum ordinals, so reordering
					// those enum constants changes what the service receives. A null enum throws
					// NullPointerException, which the generic catch reports as a printText error.
					mIPrintService.printText(content, fontFamily.ordinal(),
							fontSize.ordinal(), fontStyle.ordinal(),
							gravity.ordinal());
				} catch (DeadObjectException e) {
					// DeadObjectException extends RemoteException, so it must be caught before the
					// broader handler; it gets its own try-later message.
					e.printStackTrace();
					sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数printText异常！ " + e.getMessage());
				}
			}
		}
	}

	@Override
	public int readData(byte[] data, int timeout) {
		// Stays 0 when the check fails, no proxy is bound, or the call throws.
		int result = 0;
		if (parent.checkWeiposService()) {
			checkSelf();
			if (mIPrintService != null) {
				try {
					result = mIPrintService.readData(data, timeout);
				} catch (DeadObjectException e) {
					e.printStackTrace();
					sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
				} catch (RemoteException e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数readData异常！ " + e.getMessage());
				}
			}
		}
		return result;
	}

	@Override
	public void writeData(byte[] data, int timeout) {
		// Unlike the other methods, this reaches checkSelf whatever the check returns.
		parent.checkWeiposService();
		checkSelf();
		if (mIPrintService != null) {
			try {
				mIPrintService.writeData(data, timeout);
			} catch (DeadObjectException e) {
				e.printStackTrace();
				sendEventMsg(0, "服务异常，请稍后调用！ " + e.getMessage());
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数writeData异常！ " + e.getMessage());
			}
		}
	}

	@Override
	public void goBlackLabel() {
		if (parent.checkWeiposService()) {
			checkSelf();
			if (mIPrintService != null) {
				try {
					mIPrintService.goBlackLabel();
				} catch (RemoteException e) {
					e.printStackTrace();
					sendEventMsg(0, "调用函数goBlackLabel异常！ " + e.getMessage());
				}
			}
		}
	}
}
