/*
 * Holds one administrative region parsed from JSON, with its id and name. Its level, root id and
 * parent id are derived from the decimal digits of the id alone. For 110101 the level is 3, the
 * parent is 110100 and the root is 110000.
 */
package com.dornevik.kdt.medium.module.region;

/**
 * 行政区域
 */
public class Region {
    /**
     * region id
     *  id % 10000 的末两位不为0表示三级区域，中间两位不为0表示二级区域，否则为一级区域
     *  id / 10000 * 10000 表示根region id
     */
    private long id;

    // region name
    private String name;

    /**
     * Uses the last four digits: nonzero last two digits give 3, else nonzero middle two give 2,
     * else 1; 110100 has remain 100, so it is level 2.
     */
    public int getLevel() {
        long remain = id % 10000L;
        long lastFive = remain % 100L;
        long firstTwo = remain / 100L;

        int distinct = 1;
        if (0L != lastFive) {
            distinct = 3;
        } else if (0L != firstTwo) {
            distinct = 2;
        }

        return distinct;
    }

    /**
     * Clears the last four digits, for example 110101 becomes 110000.
     */
    public long getRootId() {
        long firstTwo = id / 10000L;

        return firstTwo * 10000L;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    /**
     * Level 3 clears the last two digits and level 2 clears the last four; level 1 returns 0. An
     * id like 110001 gets parent 110000, skipping the middle level.
     */
    public long getParentId() {
        long remain = id % 10000L;
        long lastFive = remain % 100L;
        long firstTwo = remain / 100L;

        long parentId = 0;
        if (0L != lastFive) {
            parentId = id / 100L;
            parentId *= 100L;
        } else if (0L != firstTwo) {
            parentId = id / 10000L;
            parentId *= 10000L;
        }

        return parentId;
    }
}
