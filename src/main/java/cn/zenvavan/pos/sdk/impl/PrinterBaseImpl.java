/*
 * Each print call runs checkSelf first and then forwards to the print service, turning its enums
 * into ordinals. When no service is found the calls do nothing (queryPrinterState returns -1);
 * null content and RemoteException are reported through sendEventMsg, which only logs a warning.
 * Subclasses supply just the service name.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.print.IPrintService;

/**
 * What the terminal's printers share: the print-service binder (looked up by the subclass's
 * service name and looked up again when it died), event reporting and the calls of IPrint.
 */
abstract class PrinterBaseImpl {
	private static final String TAG = "WeiposPrinter";

	final WeiposImpl parent;
	IPrintService mIPrintService;

	/**
	 * Takes the instance WeiposImpl.as() returns, which must be a WeiposImpl for the cast to
	 * succeed.
	 */
	PrinterBaseImpl() {
		this((WeiposImpl) WeiposImpl.as());
	}

	PrinterBaseImpl(WeiposImpl parent) {
		this.parent = parent;
		// checkSelf runs inside the constructor, so a subclass's getServiceName is called before
		// that subclass's own fields are initialised and should return a constant.
		checkSelf();
	}

	abstract String getServiceName();

	/** Makes sure mIPrintService is a live binder; leaves it null when the terminal has none. */
	void checkSelf() {
		if (mIPrintService != null) {
			IBinder b = mIPrintService.asBinder();
			// Both checks must pass to keep the cached binder; otherwise it is cleared and looked
			// up afresh below.
			if (b.isBinderAlive() && b.pingBinder()) {
				return;
			}
			mIPrintService = null;
		}
		// Without a bound terminal service, mIPrintService stays null and every print call becomes
		// a no-op.
		if (!parent.checkWeiposService()) {
			return;
		}
		IWeiposService posService = parent.getWeiposService();
		try {
			IBinder service = posService.getService(getServiceName());
			if (service != null) {
				mIPrintService = IPrintService.Stub.asInterface(service);
			} else {
				parent.logCanNotFoundSubService(getClass().getName());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			// A RemoteException during lookup goes to the parent's init-error reporting and leaves
			// mIPrintService null.
			parent.sendInitErr(e.getMessage());
		}
	}

	/**
	 * Only logs at warn level; every caller in this class passes 0 as what.
	 */
	void sendEventMsg(int what, String msg) {
		Log.w(TAG, "printer event " + what + ": " + msg);
	}

	/**
	 * Only drops the reference; the next call's checkSelf fetches the binder again, so the printer
	 * can still be used after destory.
	 */
	public void destory() {
		mIPrintService = null;
	}

	public void printText(String content, IPrint.FontFamily fontFamily, IPrint.FontSize fontSize,
			IPrint.FontStyle fontStyle) {
		// Null content is rejected before the service check, so it is reported even when no
		// printer exists.
		if (content == null) {
			sendEventMsg(0, "打印内容为空！ ");
			return;
		}
		checkSelf();
		if (mIPrintService != null) {
			try {
				// Alignment is fixed to LEFT; enums travel as their ordinals, so reordering an
				// IPrint enum changes what the service receives.
				mIPrintService.printText(content, fontFamily.ordinal(), fontSize.ordinal(),
						fontStyle.ordinal(), IPrint.Gravity.LEFT.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数" + "printText" + "异常！ " + e.getMessage());
			}
		}
	}

	public void printQrCode(String content, int size, IPrint.Gravity gravity) {
		if (content == null) {
			sendEventMsg(0, "打印内容为空！ ");
			return;
		}
		checkSelf();
		if (mIPrintService != null) {
			try {
				mIPrintService.printQrCode(content, size, gravity.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数" + "printQrCode" + "异常！ " + e.getMessage());
			}
		}
	}

	public void printImage(byte[] png, IPrint.Gravity gravity) {
		if (png == null) {
			sendEventMsg(0, "打印内容为空！ ");
			return;
		}
		checkSelf();
		if (mIPrintService != null) {
			try {
				mIPrintService.printImage(png, gravity.ordinal());
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数" + "printImage" + "异常！ " + e.getMessage());
			}
		}
	}

	public void feed(int lines) {
		checkSelf();
		if (mIPrintService != null) {
			try {
				// lines is passed as given, with no range check here.
				mIPrintService.feed(lines);
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数" + "feed" + "异常！ " + e.getMessage());
			}
		}
	}

	/** The printer's state code, 0 when ready; -1 when there is no print service to ask. */
	public int queryPrinterState() {
		checkSelf();
		if (mIPrintService != null) {
			try {
				return mIPrintService.queryPrinterState();
			} catch (RemoteException e) {
				e.printStackTrace();
				sendEventMsg(0, "调用函数" + "queryPrinterState" + "异常！ " + e.getMessage());
			}
		}
		// -1 is also returned after a RemoteException, so callers cannot tell the two cases apart.
		return -1;
	}
}
