/*
 * Keeps, as a single enum instance, in-memory records of printed orders, each mirrored to its own
 * file. One map holds order number to print time in milliseconds, and three string maps are split
 * into takeaway, diancan and qrcode orders. init builds per-shop file names, picks a directory and
 * starts background jobs that load, prune and rewrite each file. markOrderPrinted and
 * markOrdersPrinted only touch memory, and persistAllCaches writes all four maps back on the io
 * scheduler. Each file holds one serialized String of JSON from JsonUtils, and every compound
 * change locks on its map so loads, prunes and copies don't interleave.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.content.Context;
import android.text.TextUtils;

import com.dornevik.kdt.business.print.service.ActionError;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.medium.shop.ShopManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 已经打印订单的列表
 */
public enum LocalPrintOrderManager {
    instance;

    /**
     * Each file name is its prefix plus ShopManager.getKdtId(), so shop 42 uses
     * printed_order_cache_42, which keeps different shops' records in separate files.
     */
    private String printedOrderTimeCacheKey;
    private String printedQrcodeOrderNumberCacheKey;
    private String printedDiancanOrderNumberCacheKey;
    private String printedTakeawayOrderNumberCacheKey;
    /**
     * Order number mapped to the epoch milliseconds of its last print; cleanup drops entries older
     * than a day.
     */
    private final Map<String, Long> mPrintedOrderTimeCaches = new ConcurrentHashMap<>();
    /**
     * Values are read as ';'-separated strings; clearStaleCache compares the second part with
     * DateUtils.getDateKey().
     */
    private final Map<String, String> mPrintedTakeawayOrderNumberCaches = new ConcurrentHashMap<>();
    private final Map<String, String> mPrintedQrcodeOrderNumberCaches = new ConcurrentHashMap<>();
    private final Map<String, String> mPrintedDiancanOrderNumberCaches = new ConcurrentHashMap<>();

    /**
     * Directory chosen in init; while it is null or empty, every read and write returns at once.
     */
    private String mCacheDir;

    /**
     * Set after the first load of order times, even a failed one; volatile so that a write on the
     * io thread is seen by saves running on other threads.
     */
    private volatile boolean mOrderTimesLoaded;

    /**
     * Example: an entry stamped 25 hours ago gives 90,000,000 ms, which is more than 86,400,000,
     * so it is removed; one stamped exactly 24 hours ago stays, because the test is strictly
     * greater. Removal goes through the iterator while the map lock is held.
     */
    private void removeExpiredOrderTimes() {
        synchronized (mPrintedOrderTimeCaches) {
            Iterator<Map.Entry<String, Long>> iterator = mPrintedOrderTimeCaches.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> item = iterator.next();
                // drop entries older than one day
                if (System.currentTimeMillis() - item.getValue() > 86400000L) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Replaces the in-memory map with the file contents, keeping entries put before the load; a
     * missing or unreadable file leaves only those entries.
     */
    private void loadPrintedOrderTimes() {
        if (TextUtils.isEmpty(mCacheDir)) {
            return;
        }
        synchronized (mPrintedOrderTimeCaches) {
            // Snapshot of the orders marked before the load; they are put back after the file is
            // read, so for the same order the in-memory time overrides the stored one.
            Map<String, Long> pendingTimes = new HashMap<>(mPrintedOrderTimeCaches);
            mPrintedOrderTimeCaches.clear();
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(mCacheDir + File.separator + printedOrderTimeCacheKey);
                ois = new ObjectInputStream(fis);
                // The file holds a String written by savePrintedOrderTimes. Any failure here,
                // whether a missing file, bad data or a wrong type, lands in the catch and leaves
                // the map empty until the snapshot is restored.
                mPrintedOrderTimeCaches.putAll((Map<? extends String, ? extends Long>) JsonUtils.parseMap(ois.readObject().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the ObjectInputStream also closes the file stream beneath it; the file
                // stream is closed on its own only when the ObjectInputStream constructor failed.
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mPrintedOrderTimeCaches.putAll(pendingTimes);
            // Set even when the read failed, so that later saves are allowed.
            mOrderTimesLoaded = true;
        }
    }

    private void savePrintedOrderTimes() {
        // Skipping saves until the load has run keeps an early save from replacing the stored file
        // with only the orders marked since start.
        if (TextUtils.isEmpty(mCacheDir) || !mOrderTimesLoaded) {
            return;
        }
        final ConcurrentHashMap<String, Long> copyCaches;
        synchronized (mPrintedOrderTimeCaches) {
            // The copy is made under the lock and the file is written outside it, so disk work
            // doesn't block markers or pruning.
            copyCaches = new ConcurrentHashMap<>(mPrintedOrderTimeCaches);
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(mCacheDir + File.separator + printedOrderTimeCacheKey));
            oos.writeObject(JsonUtils.mapToJsonObjectAlt(copyCaches).toString());
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    private void cleanUpOrderTimesAsync() {
        // Runs load, prune, then save on an io thread; pruning before loading would miss the
        // stored entries, and a save before loading is blocked by mOrderTimesLoaded. The emitted
        // map only triggers the work, and errors go to a level-0 ActionError, which ignores them.
        Observable.just(mPrintedOrderTimeCaches)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, Long>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Long> cache) {
                        loadPrintedOrderTimes();
                        removeExpiredOrderTimes();
                        savePrintedOrderTimes();
                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean present) {

                    }
                }, ActionError.createDefault());
    }

    /**
     * Background save only; it writes nothing until cleanUpOrderTimesAsync has loaded the file.
     */
    private void saveOrderTimesAsync() {
        Observable.just(mPrintedOrderTimeCaches)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, Long>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Long> cache) {
                        savePrintedOrderTimes();
                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean present) {

                    }
                }, ActionError.createDefault());
    }

    /**
     * Starts four independent background writes with no ordering between them; each one returns at
     * once while mCacheDir is unset.
     */
    public void persistAllCaches() {
        saveOrderTimesAsync();
        saveCacheAsync(printedTakeawayOrderNumberCacheKey, mPrintedTakeawayOrderNumberCaches);
        saveCacheAsync(printedDiancanOrderNumberCacheKey, mPrintedDiancanOrderNumberCaches);
        saveCacheAsync(printedQrcodeOrderNumberCacheKey, mPrintedQrcodeOrderNumberCaches);
    }

    /**
     * Same pattern as saveOrderTimesAsync, but for one string map written to the file named by
     * cacheKey.
     */
    private void saveCacheAsync(final String cacheKey, final Map<String, String> cache) {
        Observable.just(cache)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, String> cache) {
                        writeCache(cache, cacheKey);
                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean present) {

                    }
                }, ActionError.createDefault());
    }

    /**
     * Same copy-then-write steps as savePrintedOrderTimes, but with no loaded-flag check, so each
     * call rewrites the file with the map's current contents.
     */
    private void writeCache(Map<String, String> cache, String cacheKey) {
        if (TextUtils.isEmpty(mCacheDir)) {
            return;
        }
        ConcurrentHashMap<String, String> copyCaches;
        synchronized (cache) {
            copyCaches = new ConcurrentHashMap<>(cache);
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(mCacheDir + File.separator + cacheKey));
            oos.writeObject(JsonUtils.mapToJsonObjectAlt(copyCaches).toString());
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Must run before the other calls so that file names and mCacheDir exist. When the app cache
     * directory exists, files go to the app's files directory, otherwise to the external cache
     * directory; with neither, it returns and all persistence is skipped. The four load jobs then
     * run in parallel.
     */
    public void init(Context context) {
        final String kdtId = String.valueOf(ShopManager.getKdtId());
        printedOrderTimeCacheKey = "printed_order_cache_" + kdtId;
        printedTakeawayOrderNumberCacheKey = "printed_takeaway_order_number_cache_" + kdtId;
        printedQrcodeOrderNumberCacheKey = "printed_qrcode_order_number_cache_" + kdtId;
        printedDiancanOrderNumberCacheKey = "printed_diancan_order_number_cache_" + kdtId;
        if (context.getApplicationContext().getCacheDir() != null) {
            mCacheDir = String.valueOf(context.getApplicationContext().getFilesDir());
        } else if (context.getExternalCacheDir() != null) {
            mCacheDir = String.valueOf(context.getExternalCacheDir());
        } else {
            return;
        }
        cleanUpOrderTimesAsync();
        loadAndSyncCacheAsync(printedTakeawayOrderNumberCacheKey, mPrintedTakeawayOrderNumberCaches);
        loadAndSyncCacheAsync(printedDiancanOrderNumberCacheKey, mPrintedDiancanOrderNumberCaches);
        loadAndSyncCacheAsync(printedQrcodeOrderNumberCacheKey, mPrintedQrcodeOrderNumberCaches);
    }

    /**
     * Clears the map before reading, so unlike order times, any entries put before the load are
     * lost; a failed read leaves the map empty.
     */
    private void readCache(Map<String, String> cache, String cacheKey) {
        if (TextUtils.isEmpty(mCacheDir)) {
            return;
        }
        synchronized (cache) {
            cache.clear();
            FileInputStream fis = null;
            ObjectInputStream ois = null;
            try {
                fis = new FileInputStream(mCacheDir + File.separator + cacheKey);
                ois = new ObjectInputStream(fis);
                cache.putAll((Map<? extends String, ? extends String>) JsonUtils.parseMap(ois.readObject().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Read, drop stale entries, then write back, so the file matches the pruned in-memory map.
     */
    private void loadAndSyncCacheAsync(final String cacheKey, final Map<String, String> cache) {
        Observable.just(cache)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, String> cache) {
                        readCache(cache, cacheKey);
                        clearStaleCache(cache, cacheKey);
                        writeCache(cache, cacheKey);
                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, ActionError.createDefault());
    }

    /**
     * A value such as "x;k" whose k differs from today's DateUtils.getDateKey() empties the whole
     * map, not just that entry; values without ';' never count as stale. The loop breaks right
     * after the clear.
     */
    private void clearStaleCache(Map<String, String> cache, String cacheKey) {
        synchronized (cache) {
            for (Map.Entry<String, String> item : cache.entrySet()) {
                String[] split = item.getValue().split(";");
                if (split.length > 1) {
                    if (!TextUtils.equals(split[1], DateUtils.getDateKey())) {
                        cache.clear();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each order gets its own current-time stamp, in memory only until persistAllCaches runs; an
     * empty list changes nothing, and a null list throws NullPointerException.
     */
    public void markOrdersPrinted(List<String> orderNos) {
        for (String orderNo : orderNos) {
            putPrintedOrderTime(orderNo, System.currentTimeMillis());
        }
    }

    /**
     * The put is made under the map lock so it can't fall between a load's clear and its restore,
     * or interrupt a prune.
     */
    private void putPrintedOrderTime(String orderNo, long time) {
        synchronized (mPrintedOrderTimeCaches) {
            mPrintedOrderTimeCaches.put(orderNo, time);
        }
    }

    public void markOrderPrinted(String orderNo) {
        putPrintedOrderTime(orderNo, System.currentTimeMillis());
    }
}
