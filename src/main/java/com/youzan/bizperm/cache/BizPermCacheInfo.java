/*
 * Pairs the BizPerms already found in memory with the group ids that still need a database lookup,
 * as built by PermCacheManager.partitionBizPermCache. getSortedPerms sorts the perms list in place
 * and returns that same list object, putting an empty list in place of null.
 */
package com.youzan.bizperm.cache;

import com.youzan.bizperm.BizPerms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BizPermCacheInfo {

    public List<BizPerms> perms;
    public List<Long> groupIds;

    public BizPermCacheInfo(List<BizPerms> perms, List<Long> groupIds) {
        this.perms = perms;
        this.groupIds = groupIds;
    }

    public List<BizPerms> getSortedPerms() {
        if (perms != null) {
            Collections.sort(perms, new Comparator<BizPerms>() {
                @Override
                public int compare(BizPerms o1, BizPerms o2) {
                    // Sorts in ascending group id order; for example, group ids 9, 2, 5 come out
                    // as 2, 5, 9.
                    return o1.getGroupID().compareTo(o2.getGroupID());
                }
            });
        } else {
            perms = new ArrayList<>();
        }

        return perms;
    }
}
