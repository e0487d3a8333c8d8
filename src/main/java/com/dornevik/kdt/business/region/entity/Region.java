/*
 * Holds one region row. Root, parent and level are all derived from id by splitting its last four
 * decimal digits into two two-digit groups.
 */
package com.dornevik.kdt.business.region.entity;

public class Region {

    public static final int LEVEL_0 = 0;

    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    public static final int LEVEL_4 = 4;

    private long id;

    private long root_id;

    private long parent_id;

    private int level;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRootId() {
        // Drops the last four digits, so 330106 becomes 330000.
        return id / 10000 * 10000;
    }

    public long getParentId() {
        // For 330106: child is 106 and course is 6, so the parent is 330100. For 330100: course is
        // 0 and child is 1, so the parent is 330000. For 330000 both are 0, so the parent is 0 and
        // the row is top level.
        long child = id % 10000;
        long course = child % 100;
        child /= 100;
        long parent = 0;
        if (0 != course) {
            parent = id / 100 * 100;
        } else if (0 != child) {
            parent = id / 10000 * 10000;
        }
        return parent;
    }

    public int getLevel() {
        // Uses the same split as getParentId: 330106 is level 3, 330100 is level 2 and 330000 is
        // level 1.
        long cunzhenfenli = id % 10000;
        long zhenfenli = cunzhenfenli % 100;
        long fenli = cunzhenfenli / 100;
        int level = LEVEL_1;
        if (0 != zhenfenli) {
            level = LEVEL_3;
        } else if (0 != fenli) {
            level = LEVEL_2;
        }
        return level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
