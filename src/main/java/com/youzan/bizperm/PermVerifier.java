/*
 * Singleton that answers permission checks for the current business type and refreshes locally
 * stored permission data from the server. init must run before getInstance; the constructor opens
 * a writable greenDAO session and builds a PermCacheManager on it, and both are shared by every
 * check and refresh. Refresh methods fetch through PermTask, convert each response into entities,
 * and upsert each entity into its table through a matching save method that also hands it to the
 * cache manager. hasPermissions and getShopStatus read only that cache. Menu-permission fetches
 * can be skipped when the server's version equals one kept in SharedPreferences.
 */
package com.youzan.bizperm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.youzan.bizperm.cache.PermCacheManager;
import com.youzan.bizperm.http.PermTask;
import com.youzan.bizperm.http.converter.MenuPermResp2BizPermGroups;
import com.youzan.bizperm.http.converter.ShopPermResp2ShopPerm;
import com.youzan.bizperm.http.converter.StaffPermResp2StaffPerm;
import com.youzan.bizperm.http.entity.MenuPermResp;
import com.youzan.bizperm.http.entity.ShopPermResp;
import com.youzan.bizperm.http.entity.StaffPermResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.database.Database;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;

public class PermVerifier {
    /**
     * Set once by init under the class lock; getInstance throws until then.
     */
    private static PermVerifier instance;
    private final Context context;
    private final DaoSession daoSession;
    private final PermTask permTask = new PermTask();
    /**
     * Public and static, assigned by the constructor. hasPermissions and getShopStatus handle
     * null, but every refresh method calls getName on it directly and so needs it set.
     */
    public static Biz currentBiz;
    /**
     * Receives every entity the save methods write and serves the reads made by hasPermissions and
     * getShopStatus.
     */
    private PermCacheManager cacheManager;

    /**
     * The DAO session must exist before the cache manager, which is built from it and from
     * currentBiz.
     */
    private PermVerifier(Context context, @NonNull Biz biz) {
        this.context = context;
        PermDBHelper permDBHelper = new PermDBHelper(context);
        Database db = permDBHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        currentBiz = biz;

        cacheManager = new PermCacheManager(daoSession, currentBiz, context);
    }

    /**
     * Checks the given permissions against the static permission lists of the session's role.
     */
    private boolean checkRolePerms(long... permissions) {
        // Returns true as soon as one requested permission passes the rule for the session's role,
        // and false when none passes or the role has no case. For a cashier, asking for {a, b}
        // with a in CASHIER_DENIED and b in neither list gives true because of b. A stock manager
        // needs a permission in STOCK_MANAGER and outside BOSS_ONLY; a manager or boss needs one
        // outside BOSS_ONLY.
        BizSession bizSession = BizSession.get(context);
        switch (bizSession.getRole()) {
            case CASHIER:
                for (Long permission : permissions) {
                    if (!(Permissions.CASHIER_DENIED.contains(permission)
                            || Permissions.BOSS_ONLY.contains(permission))) {
                        return true;
                    }
                }
                return false;
            case STOCK_MANAGER:
                for (Long permission : permissions) {
                    if (Permissions.STOCK_MANAGER.contains(permission)
                            && !Permissions.BOSS_ONLY.contains(permission)) {
                        return true;
                    }
                }
                return false;
            case MANAGER:
            case BOSS:
                for (Long permission : permissions) {
                    if (!Permissions.BOSS_ONLY.contains(permission)) {
                        return true;
                    }
                }
                return false;
        }
        return false;
    }

    /**
     * @return 查询是否有数据
     */
    public Observable<Boolean> observeHasRecords() {
        // Counts the rows of the BizPerms table; refreshBizPerms uses the result to decide whether
        // the version check may skip a fetch.
        return daoSession
                .getBizPermsDao()
                .rx()
                .count()
                .map(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long count) {
                        return count != null && count > 0;
                    }
                });
    }

    /**
     * 是否缺少某些权限
     *
     * @return true if lacks
     */
    @Deprecated
    public boolean lacksPermissions(@NonNull long... permissions) {
        // Empty input is answered here instead of by negating hasPermissions, which would give
        // false because hasPermissions returns true for empty input.
        if (permissions.length == 0) {
            return true;
        }
        return !hasPermissions(permissions);
    }


    /**
     * merge two bitmasks like a or operation
     */
    private static long[] orBitmasks(long[] mask0, long[] mask1) {
        // ORs word by word and treats the shorter array as padded with zeros, so the result has
        // the longer length; for example [1, 2] with [4] gives [5, 2].
        long[] newMask = new long[Math.max(mask0.length, mask1.length)];
        for (int i = 0; i < newMask.length; i++) {
            // The condition holds only while index i lies within mask0.
            long first = mask0.length >= i + 1 ? mask0[i] : 0L;
            long second = mask1.length >= i + 1 ? mask1[i] : 0L;
            newMask[i] = first | second;
        }
        return newMask;
    }

    /**
     * Writes role, kdtId and staffId into the shared BizSession and persists it, so later
     * hasPermissions and getShopStatus calls see these ids.
     */
    public void saveSession(String bid, String staffId, BizSession.Role role) {
        BizSession instance = BizSession.get(context);
        instance.setRole(role);
        instance.setKdtId(bid);
        instance.setStaffId(staffId);
        instance.save(context);
    }

    /**
     * Double-checked locking creates the instance only once; later calls, even with a different
     * biz, change nothing. The application context is stored, not the caller's context.
     */
    public static void init(@NonNull Context context, @NonNull Biz biz) {
        if (instance == null) {
            synchronized (PermVerifier.class) {
                if (instance == null) {
                    instance = new PermVerifier(context.getApplicationContext(), biz);
                }
            }
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags; the refresh pipelines print stack traces
     * only when it is set.
     */
    private boolean isDebuggable() {
        int flags = context.getApplicationInfo().flags;
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Fails fast instead of returning null, so any caller that runs before init gets an
     * IllegalStateException.
     */
    public static PermVerifier getInstance() {
        if (instance == null) {
            throw new IllegalStateException("checker not init");
        }
        return instance;
    }

    /**
     * Whether the current session holds the given permissions.
     */
    @Deprecated
    public boolean hasPermissions(@NonNull long... permissions) {
        // An empty request or no business type counts as allowed. CASHIER uses the static role
        // lists. RETAIL and WSC need session ids, a cached StaffPerm for the session's kdtId,
        // staffId and biz name, and at least one cached BizPerms group among the requested ids;
        // the groups' masks are ORed and the result is true when the staff mask shares any set bit
        // with it. Any other biz is allowed.
        if (permissions.length == 0) {
            return true;
        }
        if (currentBiz == null) {
            return true;
        }
        switch (currentBiz) {
            case CASHIER:
                return checkRolePerms(permissions);
            case RETAIL:
            case WSC:
                BizSession bizSession = BizSession.get(context);
                // Without both ids no cached StaffPerm can be looked up, so the check denies.
                if (bizSession.getKdtId() == null || bizSession.getStaffId() == null) {
                    android.util.Log.d("PermVerifier", "invalid session");
                    return false;
                }
                StaffPerm staffPerm = cacheManager.getStaffPerm(bizSession.getKdtId(), bizSession.getStaffId(), currentBiz.getName());
                if (staffPerm == null) {
                    return false;
                }
                // The cache lookup takes a boxed List, so each requested id is copied in.
                List<Long> sveeBizPermIds = new ArrayList<>();
                for (Long permission : permissions) {
                    sveeBizPermIds.add(permission);
                }
                List<BizPerms> permissionGroups = cacheManager.getBizPerms(sveeBizPermIds);
                if (permissionGroups == null || permissionGroups.isEmpty()) {
                    return false;
                }
                // The staff's comma-separated permissions string is parsed into the long[] mask
                // that is tested against the groups' combined mask.
                long[] mask0 = StringUtil.splitToLongArray(staffPerm.getPermissions(), ",");
                long[] mask1 = mergeBitmasks(permissionGroups);
                return intersects(mask0, mask1);

            default:
                return true;
        }
    }

    /**
     * merge list of bizPerms into one bitmask
     */
    private static long[] mergeBitmasks(@NonNull List<BizPerms> bizPermsList) {
        // Starting from an empty array, an empty list yields an empty mask, and intersects then
        // returns false. Otherwise the result is as long as the longest group mask.
        long[] mask = {};
        for (BizPerms bizPerms : bizPermsList) {
            long[] permBitmask = StringUtil.splitToLongArray(bizPerms.getPermissions(), ",");
            mask = orBitmasks(mask, permBitmask);
        }
        return mask;
    }

    /**
     * whether the two bitmasks share any set bit
     */
    private static boolean intersects(@NonNull long[] mask0, @NonNull long[] mask1) {
        // Words present in only one array are compared against 0, and empty input gives false. For
        // [1, 8] against [2], word 0 gives 1 & 2 = 0 and word 1 gives 8 & 0 = 0, so false; against
        // [0, 8] word 1 gives 8, so true.
        boolean intersect = false;
        for (int i = 0; i < Math.max(mask0.length, mask1.length); i++) {
            long first = mask0.length >= i + 1 ? mask0[i] : 0L;
            long second = mask1.length >= i + 1 ? mask1[i] : 0L;
            intersect |= (first & second) != 0L;
        }
        return intersect;
    }

    /**
     * 远程获取用户权限
     */
    @SuppressWarnings("Convert2MethodRef")
    public Observable<Object> refreshStaffPerm(@NonNull final String bid, @NonNull final String staffId, @NonNull final String envPrefix) {
        // Fetches staff permissions for bid and the current biz name. A null response or a failed
        // conversion emits a single null. Otherwise the session is saved with role UNKNOWN and the
        // converted StaffPerm is upserted through saveStaffPerm. doOnError only prints the error,
        // which still reaches the subscriber.
        Observable<StaffPermResp> staffPermRespObservable = permTask.fetchStaffPerms(bid, currentBiz.getName());

        return staffPermRespObservable
                // staffpermres -> staffperm
                .flatMap(new Func1<StaffPermResp, Observable<?>>() {
                    @Override
                    public Observable<?> call(StaffPermResp staffPermResp) {
                        if (staffPermResp == null)
                            return Observable.just(null);
                        // saveSession runs before conversion, so it is stored even when the
                        // converter then returns null.
                        saveSession(staffId, envPrefix, BizSession.Role.UNKNOWN);
                        StaffPermResp2StaffPerm s2StaffPerm = new StaffPermResp2StaffPerm(staffId, envPrefix, currentBiz.getName());
                        StaffPerm staffPerm = s2StaffPerm.convert(staffPermResp);
                        if (staffPerm == null)
                            return Observable.just(null);
                        return saveStaffPerm(staffPerm);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Printing is limited to debuggable builds, and the error is not consumed
                        // here.
                        if (isDebuggable()) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 远程获取权限点
     *
     * @param envPrefix env
     */
    @SuppressWarnings("Convert2MethodRef")
    public Observable<Object> refreshBizPerms(@NonNull final String envPrefix, final boolean forceFetch) {
        // Passes the table's has-records flag to fetchBizPerms as checkDiskLock, so a matching
        // version can skip the fetch only when rows are already stored.
        return observeHasRecords()
                .flatMap(new Func1<Boolean, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Boolean hasRecords) {
                        // hasRecords is the value mapped from the count query and is unboxed here.
                        Observable<Object> observable = fetchBizPerms(envPrefix, hasRecords, forceFetch);
                        // The returned value of concatWith is discarded, so this call leaves
                        // observable unchanged.
                        if (hasRecords)   //disk available
                            observable.concatWith(Observable.just(null));
                        return observable;
                    }
                });
    }

    /**
     * 远程获取权限点
     *
     * @param envPrefix     env
     * @param checkDiskLock 检查disk锁
     */
    @SuppressWarnings("Convert2MethodRef")
    private Observable<Object> fetchBizPerms(@NonNull final String envPrefix, final boolean checkDiskLock, final boolean forceFetch) {
        // Requests the menu permissions for envPrefix and the biz name. Each converted group is
        // then saved, and the server version is recorded once all saves have emitted.
        return permTask.fetchMenuPerms(envPrefix, currentBiz.getName())
                .flatMap(new Func1<MenuPermResp, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(final MenuPermResp menuPermResp) {
                        final MenuPermResp.ResponseBean res = menuPermResp.getResponse();
                        // A missing response body gives -1, which can never match a cached version
                        // and so never causes a skip.
                        final int serverVersion = res != null ? res.getVersion() : -1;
                        // Defaults to 0 when no version has been stored for this biz.
                        final int menuPermVersion = getCachedMenuVersion(currentBiz, context);
                        // Skips only when the fetch is not forced, rows exist and the versions
                        // match: with forceFetch false, records present and both versions equal to
                        // 7, one null is emitted and nothing is written.
                        if (!forceFetch && checkDiskLock && serverVersion != -1 && menuPermVersion == serverVersion) {
                            Log.i("PermVerifier", "getBizPerms serverVersion == menuPermVersion == [" + menuPermVersion + "]");
                            return Observable.just(null);
                        }
                        MenuPermResp2BizPermGroups menuPermResp2BizPermGroups = new MenuPermResp2BizPermGroups(currentBiz.getName());
                        List<BizPerms> bizPermsList = menuPermResp2BizPermGroups.convert(menuPermResp);
                        if (bizPermsList == null || bizPermsList.isEmpty()) {
                            return Observable.just(null);
                        }
                        // Each group gets its own upsert stream; zip subscribes to all of them.
                        List<Observable<BizPerms>> observables = new ArrayList<>();
                        for (BizPerms bizPerms : bizPermsList) {
                            Observable<BizPerms> bizPermsObservable = saveBizPerms(bizPerms);
                            observables.add(bizPermsObservable);
                        }
                        // The combiner runs only once every save has emitted, so a failed save
                        // errors the zip and leaves the old version in place, and the next refresh
                        // will not skip.
                        return Observable.zip(observables, new FuncN<Object>() {
                            @Override
                            public Object call(Object... args) {
                                saveMenuVersion(currentBiz, serverVersion, context);
                                return null;
                            }
                        });
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (isDebuggable()) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 缓存用户权限
     */
    public Observable<StaffPerm> saveStaffPerm(StaffPerm staffPerm) {
        // Upserts keyed on bid, staffId and biz. No match inserts the entity; several matches are
        // deleted in one transaction and the entity is inserted; exactly one match lends its id
        // and the row is updated. The cache manager is handed the entity on each path before the
        // database write runs.
        return Observable
                .just(staffPerm)
                .flatMap(new Func1<StaffPerm, Observable<List<StaffPerm>>>() {
                    @Override
                    public Observable<List<StaffPerm>> call(StaffPerm staffPerm) {
                        return daoSession
                                .getStaffPermDao()
                                .queryBuilder()
                                .where(StaffPermDao.Properties.bidProperty.eq(staffPerm.getBid()))
                                .where(StaffPermDao.Properties.staffIdProperty.eq(staffPerm.getStaffId()))
                                .where(StaffPermDao.Properties.bizProperty.eq(staffPerm.getBiz()))
                                .rx()
                                .list();
                    }
                })
                .flatMap(new Func1<List<StaffPerm>, Observable<StaffPerm>>() {
                    @Override
                    public Observable<StaffPerm> call(List<StaffPerm> staffPerms) {
                        // A null or empty result means no stored row has this key.
                        if (staffPerms == null || staffPerms.isEmpty()) {
                            cacheManager.cacheStaffPerm(staffPerm);
                            return daoSession.getStaffPermDao().rx().insert(staffPerm);
                        } else if (staffPerms.size() > 1) {
                            // Duplicates are deleted first, so one row remains for the key after
                            // the insert.
                            return daoSession
                                    .getStaffPermDao()
                                    .rx()
                                    .deleteInTx(staffPerms)
                                    .flatMap(new Func1<Void, Observable<StaffPerm>>() {
                                        @Override
                                        public Observable<StaffPerm> call(Void aVoid) {
                                            cacheManager.cacheStaffPerm(staffPerm);
                                            return daoSession
                                                    .getStaffPermDao()
                                                    .rx()
                                                    .insert(staffPerm);
                                        }
                                    });
                        } else {
                            // Copying the stored id makes update overwrite that row, because
                            // greenDAO updates by primary key.
                            staffPerm.setId(staffPerms.get(0).getId());
                            cacheManager.cacheStaffPerm(staffPerm);
                            return daoSession.getStaffPermDao().rx().update(staffPerm);
                        }
                    }
                });
    }

    /**
     * 缓存权限点
     */
    public Observable<BizPerms> saveBizPerms(BizPerms bizPerms) {
        // Same upsert pattern as saveStaffPerm, keyed only on GroupID; each branch passes a
        // one-element list to the cache manager.
        return Observable
                .just(bizPerms)
                .flatMap(new Func1<BizPerms, Observable<List<BizPerms>>>() {
                    @Override
                    public Observable<List<BizPerms>> call(BizPerms bizPerms) {
                        return daoSession
                                .getBizPermsDao()
                                .queryBuilder()
                                .where(BizPermsDao.Properties.GroupID.eq(bizPerms.getGroupID()))
                                .rx()
                                .list();
                    }
                })
                .flatMap(new Func1<List<BizPerms>, Observable<BizPerms>>() {
                    @Override
                    public Observable<BizPerms> call(List<BizPerms> bizPermses) {
                        // A null or empty result means no stored group has this GroupID.
                        if (bizPermses == null || bizPermses.isEmpty()) {
                            cacheManager.cacheBizPerms(Arrays.asList(bizPerms));
                            return daoSession.getBizPermsDao().rx().insert(bizPerms);
                        } else if (bizPermses.size() > 1) {
                            // Several rows sharing a GroupID are deleted together in one
                            // transaction, then the new group is inserted.
                            return daoSession
                                    .getBizPermsDao()
                                    .rx()
                                    .deleteInTx(bizPermses)
                                    .flatMap(new Func1<Void, Observable<BizPerms>>() {
                                        @Override
                                        public Observable<BizPerms> call(Void aVoid) {
                                            cacheManager.cacheBizPerms(Arrays.asList(bizPerms));
                                            return daoSession.getBizPermsDao().rx().insert(bizPerms);
                                        }
                                    });
                        } else {
                            // Taking over the existing id makes the following update replace that
                            // row instead of adding one.
                            bizPerms.setId(bizPermses.get(0).getId());
                            cacheManager.cacheBizPerms(Arrays.asList(bizPerms));
                            return daoSession.getBizPermsDao().rx().update(bizPerms);
                        }
                    }
                });
    }


    /**
     * Holds a count and a sparse array keyed by long; its private constructor limits creation to
     * PermVerifier's own code.
     */
    public static class PermResult {

        private int permCount = 0;
        private LongSparseArray<Integer> permsByKey = new LongSparseArray<>();

        private PermResult() {
        }

    }

    //region 门店表
    private int getShopStatusForKdt(long menuItemId, final String kdtId) {
        // Reads only the cache, returning -2 when no ShopPerm exists for this menu item and shop.
        ShopPerm shopPerm = cacheManager.getShopPerm(menuItemId, kdtId);
        return shopPerm == null ? -2 : shopPerm.getStatus();
    }

    /**
     * 获取门店权限
     * 无缓存或会话无效时返回 -2
     *
     * @param menuItemId 权限点id
     */
    @Deprecated
    public int getShopStatus(long menuItemId) {
        // Returns -2 when no biz is set or the session lacks kdtId or staffId; staffId is only
        // checked, while the lookup uses kdtId.
        if (currentBiz == null) {
            android.util.Log.e("PermVerifier", "checkShopPerm: mBiz == null");
            return -2;
        }
        BizSession bizSession = BizSession.get(context);
        String kdtId = bizSession.getKdtId();
        if (kdtId == null || bizSession.getStaffId() == null) {
            android.util.Log.e("PermVerifier", "checkShopPerm: ktdId == null || bizSession.getStaffId() == null");
            return -2;
        }
        return getShopStatusForKdt(menuItemId, kdtId);
    }


    /**
     * 远程获取门店权限
     */
    public Observable<Object> refreshShopPerms(@NonNull final String bid, @NonNull final String ktdid) {
        // Fetches shop permissions for bid and the biz name, stamps each converted ShopPerm with
        // ktdid, and upserts each one. An empty conversion emits a single null, and the zip emits
        // one null after all saves. There is no doOnError here, so errors reach the subscriber
        // without being printed.
        Observable<ShopPermResp> permRespObservable = permTask.fetchShopPerms(bid, currentBiz.getName());
        return permRespObservable
                .flatMap(new Func1<ShopPermResp, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(ShopPermResp shopPermResp) {
                        // The converter receives ktdid, which saveShopPerm then uses as part of
                        // the row key.
                        ShopPermResp2ShopPerm shopPermResp2ShopPerm = new ShopPermResp2ShopPerm(ktdid);
                        List<ShopPerm> shopPerms = shopPermResp2ShopPerm.convert(shopPermResp);
                        if (shopPerms == null || shopPerms.isEmpty()) {
                            return Observable.just(null);
                        }
                        List<Observable<ShopPerm>> observables = new ArrayList<>();
                        for (ShopPerm shopPerm : shopPerms) {
                            Observable<ShopPerm> shopPermObservable = saveShopPerm(shopPerm);
                            observables.add(shopPermObservable);
                        }
                        // The combiner ignores the saved entities and only marks that all saves
                        // have finished.
                        return Observable
                                .zip(observables, new FuncN<Object>() {
                                    @Override
                                    public Object call(Object... args) {
                                        return null;
                                    }
                                });
                    }
                });
    }

    /**
     * 缓存门店权限点
     */
    public Observable<ShopPerm> saveShopPerm(ShopPerm shopPerm) {
        // Same upsert pattern as saveStaffPerm, keyed on menuItemId and ktdid, which is the pair
        // getShopStatus looks up.
        return Observable
                .just(shopPerm)
                .flatMap(new Func1<ShopPerm, Observable<List<ShopPerm>>>() {
                    @Override
                    public Observable<List<ShopPerm>> call(ShopPerm shopPerm) {
                        return daoSession
                                .getShopPermDao()
                                .queryBuilder()
                                .where(ShopPermDao.Properties.menuItemIdColumn.eq(shopPerm.getMenuItemId()))
                                .where(ShopPermDao.Properties.ktdidColumn.eq(shopPerm.getKtdid()))
                                .rx()
                                .list();
                    }
                })
                .flatMap(new Func1<List<ShopPerm>, Observable<ShopPerm>>() {
                    @Override
                    public Observable<ShopPerm> call(List<ShopPerm> shopPerms) {
                        // A null or empty result means this menu item has no stored row for this
                        // shop.
                        if (shopPerms == null || shopPerms.isEmpty()) {
                            cacheManager.cacheShopPerm(shopPerm);
                            return daoSession.getShopPermDao().rx().insert(shopPerm);
                        } else if (shopPerms.size() > 1) {
                            return daoSession
                                    .getShopPermDao()
                                    .rx()
                                    .deleteInTx(shopPerms)
                                    .flatMap(new Func1<Void, Observable<ShopPerm>>() {
                                        @Override
                                        public Observable<ShopPerm> call(Void aVoid) {
                                            cacheManager.cacheShopPerm(shopPerm);
                                            return daoSession.getShopPermDao().rx().insert(shopPerm);
                                        }
                                    });
                        } else {
                            // The existing id turns the write into an update of that row.
                            shopPerm.setId(shopPerms.get(0).getId());
                            cacheManager.cacheShopPerm(shopPerm);
                            return daoSession.getShopPermDao().rx().update(shopPerm);
                        }
                    }
                });
    }

    //endregion


    private synchronized int getCachedMenuVersion(Biz biz, Context context) {
        return context.getSharedPreferences("biz_menu_version", Context.MODE_PRIVATE).getInt(biz.getName(), 0);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getCachedMenuVersion sees the new value.
     */
    private synchronized void saveMenuVersion(Biz biz, int version, Context context) {
        context.getSharedPreferences("biz_menu_version", Context.MODE_PRIVATE).edit().putInt(biz.getName(), version).apply();
    }
}
