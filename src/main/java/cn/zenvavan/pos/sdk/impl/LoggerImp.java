/*
 * Passes log lines and log-archive requests to a remote logging service reached through a binder.
 * setService turns the supplied binder into the interface that getService exposes and that every
 * call uses, and destory drops it. Each call first passes the inherited canInvoke check. The five
 * logging methods forward tag and message unchanged. The three archive methods first ask the
 * service for a second interface by a fixed export name and then call that. A RemoteException is
 * only printed, so callers get no signal beyond a null result.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Logger;
import cn.zenvavan.service.logs.ILogService;
import cn.zenvavan.service.logs.ILogWalker;

import java.util.List;

public class LoggerImp extends AbstractBaseImp implements Logger {
	
	/**
	 * Key that all three archive methods pass to queryInterface to fetch the second,
	 * archive-capable interface.
	 */
	private static final String ExportName="{DFBA0CDE-B7D6-49E6-BCF1-3336AF115E24}";
	final static String SERVICE_NAME = "service_logs";
	private ILogService mILogService;

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.zenvavan.pos.sdk.impl.AbstractBaseImp#initExt()
	 */
	@Override
	void initExt() {
		// 日志服务，不用连接
	}
	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	public void destory() {
		mILogService = null;
	}

	@Override
	IInterface getService() {
		return mILogService;
	}

	@Override
	void setService(IBinder service) {
		// Clearing first means a null binder leaves no interface from an earlier connection
		// behind, so getService then returns null.
		mILogService = null;
		if (service != null) {
			mILogService = ILogService.Stub.asInterface(service);
		}
	}

	@Override
	public void d(String tag, String msg) {
		// When canInvoke is false the line is dropped without notice, and a RemoteException is
		// only printed; the same holds for the other four logging methods.
		if (canInvoke()) {
			try {
				mILogService.d(tag, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void e(String tag, String msg) {
		if (canInvoke()) {
			try {
				mILogService.e(tag, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void i(String tag, String msg) {
		if (canInvoke()) {
			try {
				mILogService.i(tag, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void v(String tag, String msg) {
		if (canInvoke()) {
			try {
				mILogService.v(tag, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void w(String tag, String msg) {
		if (canInvoke()) {
			try {
				mILogService.w(tag, msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void zipLogCached() {
		if(!canInvoke()){
			return;
		}
		try {
			// The archive operations are not on the main interface; a null binder for the export
			// name means none is offered, and the call ends quietly.
			IBinder ext=mILogService.queryInterface(ExportName);
			if(ext==null){
				return;
			}
			ILogWalker ilw = ILogWalker.Stub.asInterface(ext);
			if(ilw==null){
				return;
			}
			ilw.zipLogCached();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void zipLogFileAndDelOrg(String logFileName) {
		if(!canInvoke()){
			return;
		}
		try {
			IBinder ext=mILogService.queryInterface(ExportName);
			if(ext==null){
				return;
			}
			ILogWalker ilw=ILogWalker.Stub.asInterface(ext);
			if(ilw==null){
				return;
			}
			ilw.zipLogFileAndDelOrg(logFileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	@Override
	public List<String> queryZipLogFileNames() {
		if(!canInvoke()){
			// null comes back for a refused call, a missing interface and a RemoteException alike,
			// so callers cannot tell these apart.
			return null;
		}
		try {
			IBinder ext=mILogService.queryInterface(ExportName);
			if(ext==null){
				return null;
			}
			ILogWalker ilw=ILogWalker.Stub.asInterface(ext);
			if(ilw==null){
				return null;
			}
			return ilw.queryZipLogFileNames();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}
}
