/*
 * Holds the account component's settings and hands out API service objects built from them. A
 * Builder fills in defaults and constructs the instance; building installs a security component
 * and sets the shared HTTP client with an auth interceptor. The caller must then register the
 * instance with setSingletonInstance before services() returns it. getService creates each API
 * class once by reflection and caches it by class.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youzan.mobile.account.api.BaseAPI;
import com.youzan.mobile.account.config.DefaultRequestNeedAuthHandler;
import com.youzan.mobile.account.config.IRequestNeedAuth;
import com.youzan.mobile.account.remote.AuthInterceptor;
import com.youzan.mobile.remote.ZanRemote;
import com.youzan.mobile.security.ZanSecurity;
import com.youzan.mobile.zandeviceinfo.ZanDeviceInfoManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ZanAccount {

    /**
     * 安全组件认证权限
     */
    public static final String ACCOUNT_SECURITY_GROUP = "ACCOUNT_SECURITY_GROUP";

    /**
     * Volatile so a thread reading services() sees the instance set under the lock.
     */
    private static volatile ZanAccount singleton;
    private WeakReference<Context> contextRef;
    private AppInfo appInfo;
    @ClientType
    private Integer clientType;
    private AccountStore accountStore;
    private HashMap<Class<? extends BaseAPI>, BaseAPI> services;
    private IRequestNeedAuth iRequestNeedAuth;

    /**
     * Returns null until setSingletonInstance has been called.
     */
    public static ZanAccount services() {
        return singleton;
    }

    /**
     * Control the global singleton instance.
     */
    public static void setSingletonInstance(ZanAccount singleton) {
        if (singleton == null) throw new IllegalArgumentException("Singleton must not be null.");

        synchronized (ZanAccount.class) {
            // The singleton can be set only once; a second call fails, even with the same
            // instance.
            if (ZanAccount.singleton != null) {
                throw new IllegalStateException("Singleton already exists.");
            }
            ZanAccount.singleton = singleton;
        }
    }

    public AccountStore accountStore() {
        return this.accountStore;
    }

    @ClientType
    public Integer clientType() {
        // If no client type was given, the business client is assumed.
        return clientType == null ? ClientType.TYPE_BUSINESS : clientType;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseAPI> T getService(Class<T> service) {
        // A class already made is returned from the cache, so each API class has one instance.
        T instance = (T) services.get(service);
        if (instance != null) {
            return instance;
        }

        try {
            // The context is held weakly, so creating a new service fails if it has been
            // collected.
            Context context = contextRef.get();
            if (context == null) {
                throw new IllegalStateException("no way here");
            }
            // Every service class must declare a constructor taking exactly a Context, AppInfo and
            // AccountStore; a missing or failing constructor ends up as IllegalArgumentException.
            instance = service.getDeclaredConstructor(Context.class, AppInfo.class, AccountStore.class).newInstance(context, appInfo, accountStore);
            services.put(service, instance);

            return instance;
        } catch (Exception e) {
            throw new IllegalArgumentException("Illegal Service", e);
        }
    }

    public IRequestNeedAuth iUrlNeedAuth() {
        // Builder.build always supplies a handler, so this default matters only if that field is
        // null.
        if (iRequestNeedAuth == null) {
            iRequestNeedAuth = new DefaultRequestNeedAuthHandler();
        }
        return iRequestNeedAuth;
    }

    private ZanAccount(Context context, String deviceId, String deviceType, @ClientType Integer clientType, AccountStore store, ZanSecurity.ComponentInstaller componentInstaller, IRequestNeedAuth iRequestNeedAuth) {
        contextRef = new WeakReference<>(context);
        appInfo = new AppInfo(deviceId, deviceType);
        this.clientType = clientType;
        accountStore = store;
        services = new HashMap<>();
        this.iRequestNeedAuth = iRequestNeedAuth;

        // Building the account therefore has the side effect of registering the security group
        // with the installer.
        componentInstaller.install(ACCOUNT_SECURITY_GROUP, R.drawable.zanaccount);

        // The global HTTP client is replaced by one whose builder adds an AuthInterceptor using
        // this store and device id.
        ZanRemote.setHttpClient(
                ZanRemote.newHttpClientBuilder().addInterceptor(
                        new AuthInterceptor(context, deviceId, store)
                )
        );
    }

    public static class Builder {
        @ClientType
        Integer clientType;
        Context context;
        String deviceId;
        String deviceType;
        AccountStore store;
        ZanSecurity.ComponentInstaller componentInstaller;
        IRequestNeedAuth iRequestNeedAuth;

        /**
         * @param context Used for SharedPreferences
         */
        public Builder(Context context, ZanSecurity.ComponentInstaller componentInstaller) {
            // The application context is kept so the builder does not hold a short-lived Context.
            this.context = context.getApplicationContext();
            this.componentInstaller = componentInstaller;
        }

        public Builder appendTokenWhen(IRequestNeedAuth iRequestNeedAuth) {
            this.iRequestNeedAuth = iRequestNeedAuth;
            return this;
        }

        /**
         * Create the {@link ZanAccount} instances.
         */
        public ZanAccount build() {
            // Without a custom store, accounts are kept in SharedPreferences.
            if (store == null) {
                store = new SPAccountStore(context);
            }

            if (iRequestNeedAuth == null) {
                iRequestNeedAuth = new DefaultRequestNeedAuthHandler();
            }

            // An empty or missing device type falls back to the phone model.
            if (TextUtils.isEmpty(deviceType)) {
                deviceType = Build.MODEL;
            }

            // Device info is initialized before the account is built.
            ZanDeviceInfoManager.init(context);

            return new ZanAccount(context, deviceId, deviceType, clientType, store, componentInstaller, iRequestNeedAuth);
        }

        public Builder clientType(@ClientType Integer clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 不传入则默认为 android.os.Build.MODEL
         */
        public Builder deviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        /**
         * 账户信息存储, 不传入则默认使用 SharedPreferences 存储
         */
        public Builder store(AccountStore store) {
            this.store = store;
            return this;
        }
    }
}
