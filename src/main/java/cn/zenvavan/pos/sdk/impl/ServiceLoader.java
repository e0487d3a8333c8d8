/*
 * Creates and caches one implementation object per SDK interface on demand. The constructor fills
 * configs with pairs of interface and implementing class. getService first looks in the services
 * cache; on a miss it instantiates the mapped class through its no-argument constructor and stores
 * the result. clear empties only the cache, so the mapping stays and the next getService builds
 * new objects, as ScannerImp.destory relies on. as keeps a single loader, created on first use.
 */
package cn.zenvavan.pos.sdk.impl;

import cn.zenvavan.pos.sdk.AccManager;
import cn.zenvavan.pos.sdk.AuthorizationManager;
import cn.zenvavan.pos.sdk.BeepManager;
import cn.zenvavan.pos.sdk.BizServiceInvoker;
import cn.zenvavan.pos.sdk.BizServiceProvider;
import cn.zenvavan.pos.sdk.DataChannel;
import cn.zenvavan.pos.sdk.EsamManager;
import cn.zenvavan.pos.sdk.InstallManager;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.LedLightManager;
import cn.zenvavan.pos.sdk.Logger;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.Ped;
import cn.zenvavan.pos.sdk.Photograph;
import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.pos.sdk.Printer;
import cn.zenvavan.pos.sdk.PsamManager;
import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.SdkLockManager;
import cn.zenvavan.pos.sdk.SerialportManager;
import cn.zenvavan.pos.sdk.ServiceManager;
import cn.zenvavan.pos.sdk.Sonar;
import cn.zenvavan.pos.sdk.Stm32Manager;
import cn.zenvavan.pos.sdk.TabUIManager;
import cn.zenvavan.pos.sdk.UIManager;
import cn.zenvavan.pos.sdk.WPOSInstall;

import java.util.HashMap;
import java.util.Iterator;

final class ServiceLoader {
	/**
	 * Cache of live implementation objects, keyed by interface. It is emptied by clear.
	 */
	private final HashMap<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	/**
	 * Fixed mapping from interface to implementation class, filled only in the constructor.
	 */
	private final HashMap<Class<?>, Class<?>> configs = new HashMap<Class<?>, Class<?>>();
	private static ServiceLoader instance;

	private ServiceLoader() {

		configs.put(WPOSInstall.class, WPOSInstallImp.class);
		configs.put(Stm32Manager.class, Stm32ManagerImp.class);

		configs.put(EsamManager.class, EsamManagerImp.class);
		configs.put(InstallManager.class, InstallManagerImp.class);
		configs.put(Logger.class, LoggerImp.class);
		configs.put(SdkLockManager.class, SdkLockManagerImp.class);
		configs.put(BizServiceProvider.class, BizServiceProviderImp.class);
		configs.put(BeepManager.class, BeepManagerImp.class);
		configs.put(LedLightManager.class, LedLightManagerImp.class);
		configs.put(AuthorizationManager.class, AuthorizationManagerImp.class);

		configs.put(Sonar.class, SonarImp.class);
		configs.put(Ped.class, PedImp.class);
		configs.put(BizServiceInvoker.class, BizServiceInvokerImp.class);
		configs.put(ServiceManager.class, ServiceManagerImp.class);

		configs.put(PsamManager.class, PsamManagerImp.class);

		configs.put(MagneticReader.class, MagneticReaderImp.class);
		configs.put(LatticePrinter.class, LatticePrinterImp.class);
		configs.put(Printer.class, PrinterImp.class);
		configs.put(Photograph.class, PhotographImp.class);
		configs.put(Scanner.class, ScannerImp.class);
		configs.put(DataChannel.class, DataChannelImp.class);
		configs.put(PiccManager.class, PiccManagerImpl.class);
		configs.put(UIManager.class, UIManagerImp.class);
		configs.put(SerialportManager.class, SerialportManagerImpl.class);
		configs.put(AccManager.class, AccManagerImp.class);
		configs.put(TabUIManager.class, TabUIManagerImp.class);

	}

	final static ServiceLoader as() {
		if (instance == null) {
			instance = new ServiceLoader();
		}
		return instance;
	}

	final void clear() {
		this.services.clear();
	}

	@SuppressWarnings("unchecked")
	final <T> T getService(Class<?> service) {
		Object obj = services.get(service);
		if (obj == null) {
			// An interface with no entry yields a null cls. cls.newInstance() then throws
			// NullPointerException, which is caught, so null is returned. A constructor that
			// throws, such as one raising DeviceStatusException, also returns null and caches
			// nothing, so the next call tries again.
			Class<?> cls = configs.get(service);
			try {
				// Class.newInstance needs a no-argument constructor reachable from this package,
				// such as those of PsamManagerImp, ScannerImp and SdkLockManagerImp.
				obj = cls.newInstance();
				services.put(service, obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The cast is unchecked. A mismatched target type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) obj;
	}

	/**
	 * Iterates over the live cache, so it covers only services already created through getService.
	 */
	final Iterator<Object> getServices() {
		return this.services.values().iterator();
	}

}
