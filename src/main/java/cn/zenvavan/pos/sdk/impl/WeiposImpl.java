/*
 * Holds one process-wide connection to the terminal's main service and reports how it went through
 * the caller's OnInitListener. init resolves the service by its action and binds it with
 * BIND_AUTO_CREATE, then returns at once. The ServiceConnection callbacks later store the binder
 * and set the init flag. On disconnect they clear both and the ServiceLoader cache. The open
 * methods hand the requested interface type to ServiceLoader.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.pos.sdk.Scanner;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.service.IWeiposService;

/**
 * The SDK's centre: binds to the terminal's main service and hands the sub-service
 * implementations (built by {@link ServiceLoader}) the binder they look their services up in.
 * Where no terminal service is installed, init reports the error to the listener.
 */
public final class WeiposImpl implements Weipos {
    private static final String TAG = "Weipos";
    /** The action the terminal's main service answers to. */
    static final String SERVICE_ACTION = "cn.zenvavan.service.IWeiposService";

    /**
     * Created lazily by as(). The single instance keeps the listener and the binding state across
     * repeated init calls.
     */
    private static WeiposImpl instance;

    private Context context;
    private String pkgName;
    private OnInitListener listener;
    /**
     * Set by onServiceConnected. It is cleared on disconnect or by checkWeiposService when the
     * binder has died, and null means not connected.
     */
    private volatile IWeiposService weiposService;
    /**
     * True only from a connection with a non-null binder until a disconnect or a dead-binder
     * check.
     */
    private volatile boolean init;
    /**
     * True after bindService succeeded until onServiceConnected runs, so a second init during that
     * window does not bind twice.
     */
    private boolean binding;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cleared before the null check, so even after a failed connection a later init is
            // free to bind again.
            binding = false;
            weiposService = IWeiposService.Stub.asInterface(service);
            if (weiposService == null) {
                init = false;
                sendInitErr("no device: the terminal service gave no binder");
                return;
            }
            init = true;
            // Read into a local so the null check and the call see the same listener even if init
            // replaces it in between.
            OnInitListener l = listener;
            if (l != null) {
                l.onInitOk();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Sub-services built on the dead binder are dropped with it, so later opens do not
            // reuse them.
            weiposService = null;
            init = false;
            ServiceLoader.as().clear();
            OnInitListener l = listener;
            if (l != null) {
                l.onDestroy();
            }
        }
    };

    private WeiposImpl() {
    }

    public static synchronized Weipos as() {
        if (instance == null) {
            instance = new WeiposImpl();
        }
        return instance;
    }

    @Override
    public void init(Context context, OnInitListener listener) {
        // Stored before any check so that even the missing-context error reaches this listener.
        this.listener = listener;
        if (context == null) {
            sendInitErr("no context");
            return;
        }
        // The application context is used so the binding is not tied to an Activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.pkgName = context.getPackageName();
        // If the binder is already alive, success is reported synchronously without binding again.
        if (checkWeiposService()) {
            if (listener != null) {
                listener.onInitOk();
            }
            return;
        }
        // A bind is pending, and its onServiceConnected will notify the listener just stored.
        if (binding) {
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        ResolveInfo info = this.context.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null) {
            sendInitErr("no device: the terminal service is not installed");
            return;
        }
        // Android 5.0 and later reject implicit service intents in bindService, so the resolved
        // component is set explicitly.
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        try {
            // A SecurityException from bindService is treated like a false return, and both end in
            // the error below.
            binding = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            binding = false;
        }
        if (!binding) {
            sendInitErr("no device: cannot bind the terminal service");
        }
    }

    /**
     * Both the flag and a live binder are required, so a dead service process reads as not
     * initialised before onServiceDisconnected arrives.
     */
    boolean isInit() {
        return init && checkWeiposService();
    }

    /** Whether the main service is bound and its binder alive. */
    boolean checkWeiposService() {
        IWeiposService service = weiposService;
        if (service == null) {
            return false;
        }
        IBinder binder = service.asBinder();
        // Clearing the state here also leaves binding untouched, so the next init goes through
        // resolve and bind again.
        if (binder == null || !binder.isBinderAlive()) {
            weiposService = null;
            init = false;
            return false;
        }
        return true;
    }

    IWeiposService getWeiposService() {
        return weiposService;
    }

    String getPkgName() {
        return pkgName;
    }

    void sendInitErr(String message) {
        Log.e(TAG, "init error: " + message);
        OnInitListener l = listener;
        if (l != null) {
            l.onError(message);
        }
    }

    void logCanNotFoundSubService(String className) {
        Log.w(TAG, "sub-service not found for " + className);
    }

    @Override
    public LatticePrinter openLatticePrinter() {
        // Each open method returns whatever ServiceLoader holds for that interface type; no
        // connection check is made here.
        return ServiceLoader.as().getService(LatticePrinter.class);
    }

    @Override
    public MagneticReader openMagneticReader() {
        return ServiceLoader.as().getService(MagneticReader.class);
    }

    @Override
    public PiccManager openPiccManager() {
        return ServiceLoader.as().getService(PiccManager.class);
    }

    @Override
    public Scanner openScanner() {
        return ServiceLoader.as().getService(Scanner.class);
    }
}
