/*
 * Read-through cache of permission records in front of the greenDAO tables. Each get method checks
 * an in-memory map first and, on a miss, runs a query through DaoSession. Each query method then
 * stores what it found through a cache method, so later gets are served from memory. Staff
 * permissions are keyed by bid, staffId and biz joined with "|", shop permissions by group id and
 * kdtId, and biz permissions by group id. No code here removes entries, and cached objects
 * themselves are handed back to callers.
 */
package com.youzan.bizperm.cache;

import android.content.Context;
import android.util.Log;

import com.youzan.bizperm.Biz;
import com.youzan.bizperm.BizPerms;
import com.youzan.bizperm.BizPermsDao;
import com.youzan.bizperm.BizSession;
import com.youzan.bizperm.DaoSession;
import com.youzan.bizperm.ShopPerm;
import com.youzan.bizperm.ShopPermDao;
import com.youzan.bizperm.StaffPerm;
import com.youzan.bizperm.StaffPermDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责缓存和查询权限数据
 */

public class PermCacheManager {
    /**
     * Only getCurrentStaffPerm uses this, to look up the current BizSession.
     */
    private Context context;

    private DaoSession daoSession;

    /**
     * Its name is the third part of every key written by cacheStaffPerm.
     */
    private Biz biz;

    /**
     * Plain HashMaps with no locking; access must stay on one thread. Keys put "|" between their
     * parts.
     */
    private final Map<String, StaffPerm> staffPermCache = new HashMap<>();
    /**
     * Keyed by menu item id and kdtId joined with "|", as built in cacheShopPerm and
     * getCachedShopPerm.
     */
    private final Map<String, ShopPerm> shopPermCache = new HashMap<>();
    /**
     * Keyed by group id alone; a later BizPerms with the same group id replaces the earlier one.
     */
    private final Map<Long, BizPerms> bizPermsCache = new HashMap<>();

    public PermCacheManager(DaoSession daoSession, Biz biz, Context context) {
        this.daoSession = daoSession;
        this.biz = biz;
        this.context = context;
    }

    /**
     * Returns null when neither the cache nor the database has a row for this group id and kdtId.
     */
    public ShopPerm getShopPerm(long groupId, String kdtId) {
        ShopPerm perm = getCachedShopPerm(groupId, kdtId);

        // get from cache
        if (perm != null) {
            return perm;
        }

        return queryShopPerm(groupId, kdtId);
    }


    public ShopPerm getCachedShopPerm(long groupId, String kdtId) {
        // Key is groupId, "|", then kdtId, for example 12 and "34" give "12|34", distinct from 1 and
        // "234"; this must match cacheShopPerm.
        String key = String.valueOf(groupId) + "|" + kdtId;

        return shopPermCache.get(key);
    }

    /**
     * Splits the ids into cached and uncached, queries the database only for the uncached ones,
     * and merges the two. For example, with ids [5, 2, 9] and only 2 cached, the query is for [5,
     * 9], and if both rows exist the result is [2, 5, 9]. Ids with no row are simply missing from
     * the result.
     */
    public List<BizPerms> getBizPerms(List<Long> groupIds) {
        BizPermCacheInfo cacheInfo = partitionBizPermCache(groupIds);

        // An empty list here means every requested id was found in memory.
        if (cacheInfo.groupIds == null || cacheInfo.groupIds.isEmpty()) {
            // 都拿到了，直接返回
            return cacheInfo.getSortedPerms();
        }

        // 还有没缓存的数据，去数据库拿啊！
        List<BizPerms> newBizPerms = queryBizPerms(cacheInfo.groupIds);

        if (newBizPerms != null) {
            for (BizPerms bizPerms : newBizPerms) {
                if (bizPerms == null) {
                    continue;
                }
                // Each call re-sorts and then appends, so the new rows sit at the end until the
                // final getSortedPerms sorts them into place.
                cacheInfo.getSortedPerms().add(bizPerms);
            }
        }

        return cacheInfo.getSortedPerms();
    }

    /**
     * 内部方法，不做线程切换
     */
    public List<BizPerms> queryBizPerms(List<Long> groupIds) {
        // Runs one IN query over all the missing ids, and the rows it finds are put in
        // bizPermsCache.
        List<BizPerms> result = daoSession.getBizPermsDao().queryBuilder()
                .where(BizPermsDao.Properties.GroupID.in(groupIds))
                .list();

        // 缓存一下
        cacheBizPerms(result);

        return result;
    }

    /**
     * A cache hit needs the biz argument to match the manager's own biz name, because
     * cacheStaffPerm builds its key from biz.getName() and not from this argument.
     */
    public StaffPerm getStaffPerm(String bid, String staffId, String biz) {
        // get from cache
        StaffPerm perm = getCachedStaffPerm(bid, staffId, biz);

        if (perm != null) {
            return perm;
        }

        // A cache miss queries the database for the bid, staffId and biz
        // passed in.
        return queryStaffPerm(bid, staffId, biz);
    }

    public StaffPerm getCachedStaffPerm(String bid, String staffId, String biz) {
        // Same "|"-separated key as cacheStaffPerm; a null part becomes "null" in the key.
        String key = bid + "|" + staffId + "|" + biz;

        return staffPermCache.get(key);
    }

    /**
     * Skips the memory lookup and always queries the database, using the session's kdtId as bid;
     * the row it finds is still cached.
     */
    public StaffPerm getCurrentStaffPerm() {
        BizSession session = BizSession.get(context);
        return queryStaffPerm(session.getKdtId(), session.getStaffId(),
                biz.getName());
    }

    /**
     * Each id goes to exactly one of the two lists, keeping its input order. An id repeated in the
     * input is added once for each time it appears.
     */
    public BizPermCacheInfo partitionBizPermCache(List<Long> groupIds) {
        List<BizPerms> cachedBizPerms = new ArrayList<>();
        List<Long> needQueryGroupIds = new ArrayList<>();

        for (Long groupId : groupIds) {
            BizPerms perms = bizPermsCache.get(groupId);

            if (perms == null) {
                needQueryGroupIds.add(groupId);
            } else {
                cachedBizPerms.add(perms);
            }
        }

        return new BizPermCacheInfo(cachedBizPerms, needQueryGroupIds);
    }

    /**
     * limit(1) makes the query return at most the first matching row, or an empty list when none
     * match.
     */
    public ShopPerm queryShopPerm(long groupId, String kdtId) {
        // query from db
        List<ShopPerm> shopPerms = daoSession.getShopPermDao().queryBuilder()
                .where(ShopPermDao.Properties.menuItemIdColumn.eq(groupId))
                .where(ShopPermDao.Properties.ktdidColumn.eq(kdtId))
                .limit(1)
                .list();

        if (shopPerms == null || shopPerms.isEmpty()) {
            return null;
        }

        if (shopPerms.size() > 1) {
            Log.e("PermCacheManager", "ShopPerm query for MenuItemId = " + groupId + ", KtdId = " + kdtId +
                    ", count = " + shopPerms.size());

            // delete others
            daoSession.getShopPermDao().deleteInTx(shopPerms.subList(1, shopPerms.size()));
        }

        // The first row is cached under its menu item id and kdtId, then returned.
        ShopPerm perm = shopPerms.get(0);

        // 缓存一下
        cacheShopPerm(perm);

        return perm;
    }


    /**
     * A null perm is ignored. The key's third part is the manager's biz name rather than
     * perm.getBiz(), so it matches lookups that pass biz.getName().
     */
    public void cacheStaffPerm(StaffPerm perm) {
        if (perm == null) {
            return;
        }

        String key = perm.getBid() + "|" + perm.getStaffId() + "|" + biz.getName();
        staffPermCache.put(key, perm);
    }

    public void cacheShopPerm(ShopPerm perm) {
        if (perm == null) {
            return;
        }

        // Must produce the same string as getCachedShopPerm, for example menu item 12 and "34"
        // give "12|34".
        String key = perm.getMenuItemId() + "|" + perm.getKtdid();
        shopPermCache.put(key, perm);
    }

    /**
     * Null or empty input changes nothing. Null items are skipped, and for a repeated group id the
     * last one in the list wins.
     */
    public void cacheBizPerms(List<BizPerms> perms) {
        if (perms == null || perms.isEmpty()) {
            return;
        }

        for (BizPerms p : perms) {
            if (p == null) {
                continue;
            }

            bizPermsCache.put(p.getGroupID(), p);
        }
    }

    /**
     * 从本地数据库查询
     */
    public StaffPerm queryStaffPerm(String bid, String staffId, String biz) {
        // All three conditions must match; limit(1) keeps only the first matching row.
        List<StaffPerm> staffPerms = daoSession.getStaffPermDao().queryBuilder()
                .where(StaffPermDao.Properties.bidProperty.eq(bid))
                .where(StaffPermDao.Properties.staffIdProperty.eq(staffId))
                .where(StaffPermDao.Properties.bizProperty.eq(biz))
                .limit(1)
                .list();

        if (staffPerms == null || staffPerms.isEmpty()) {
            return null;
        }

        // Stored with cacheStaffPerm, so later getStaffPerm calls with the manager's biz name are
        // served from memory.
        StaffPerm perm = staffPerms.get(0);

        // 放入缓存
        cacheStaffPerm(perm);

        return perm;
    }
}
