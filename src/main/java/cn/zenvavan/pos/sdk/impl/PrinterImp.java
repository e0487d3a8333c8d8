/*
 * Prints text and exchanges raw bytes with a remote print service, registered under the key
 * "service_print", through the mIPrintService handle inherited from PrinterBaseImpl. Each call
 * runs checkSelf first and goes on only if the handle is then non-null. Remote failures are
 * caught, their stack traces printed, and an error message is sent through sendEventMsg with code
 * 0 instead of being thrown. DeadObjectException is caught before the broader clauses, so a dead
 * service process gets its own message.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.Printer;
import cn.zenvavan.service.print.IPrintService;

final class PrinterImp extends PrinterBaseImpl implements Printer {

	static final String SERVICE_NAME = "service_print";

	public void destory() {
		super.destory();
	}

	public void goBlackLabel() {
		checkSelf();
		if (mIPrintService != null) {
			try {
				mIPrintService.goBlackLabel();
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数"
						+ "goBlackLabel" + "异常！ " + e.getMessage());
			}
		}
	}

	public void printText(String content, FontFamily fontFamily,
			FontSize fontSize, FontStyle fontStyle, IPrint.Gravity gravity) {
		// A null content is rejected before checkSelf, so no service lookup happens for it.
		if (content == null) {
			sendEventMsg(0, "打印内容为空！ ");
			return;
		}
		checkSelf();
		if (mIPrintService != null) {
			try {
				// The enums travel as ordinal positions, so reordering constants in FontFamily,
				// FontSize, FontStyle or Gravity changes what the service receives. A null enum
				// throws NullPointerException here, which the Exception clause turns into an event
				// message.
				mIPrintService.printText(content, fontFamily.ordinal(),
						fontSize.ordinal(), fontStyle.ordinal(),
						gravity.ordinal());
			} catch (DeadObjectException e) {
				e.printStackTrace();
				sendEventMsg(0, "服务异常，请稍后调用！ "
						+ e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数"
						+ "printText" + "异常！ " + e.getMessage());
			}
		}
	}

	public int readData(byte[] readBuf, int sleepTime) {
		checkSelf();
		if (mIPrintService != null) {
			try {
				return mIPrintService.readData(readBuf, sleepTime);
			} catch (DeadObjectException e) {
				e.printStackTrace();
				sendEventMsg(0, "服务异常，请稍后调用！ "
						+ e.getMessage());
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数"
						+ "readData" + "异常！ " + e.getMessage());
			}
		}
		// 0 is returned both when no handle exists and when the remote call failed.
		return 0;
	}

	public void writeData(byte[] writeBuf, int writeBufLen) {
		checkSelf();
		if (mIPrintService != null) {
			try {
				mIPrintService.writeData(writeBuf, writeBufLen);
			} catch (DeadObjectException e) {
				e.printStackTrace();
				sendEventMsg(0, "服务异常，请稍后调用！ "
						+ e.getMessage());
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数"
						+ "writeData" + "异常！ " + e.getMessage());
			}
		}
	}

	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

}
