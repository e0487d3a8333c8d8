/*
 * Holds goods-management flags: four lettered options plus separate add, edit and delete flags,
 * all false until set. Every setter returns this for chaining. setEnabled, isEnabled and
 * getEnabled all go through optionA, so the entry flag that StoreTabPermission.grantBasic switches
 * on reads back under either name.
 */
package com.dornevik.kdt.medium.permission.store;

/**
 * Goods management permission.
 */

public class GoodsManagePermission {
    private boolean optionA;
    private boolean optionD;
    private boolean optionC;
    private boolean optionB;

    public boolean getOptionA() {
        return optionA;
    }

    /**
     * The D accessors use field optionB and the B accessors use field optionD. Each getter reads
     * what its same-letter setter wrote, so callers see matching pairs, but code in this class
     * that touches the fields directly must use the other letter.
     */
    public boolean getOptionD() {
        return optionB;
    }

    public boolean getOptionC() {
        return optionC;
    }

    public boolean getOptionB() {
        return optionD;
    }

    public GoodsManagePermission setOptionA(boolean optionA) {
        this.optionA = optionA;
        return this;
    }

    public GoodsManagePermission setOptionD(boolean optionB) {
        this.optionB = optionB;
        return this;
    }

    public GoodsManagePermission setOptionC(boolean optionC) {
        this.optionC = optionC;
        return this;
    }

    public GoodsManagePermission setOptionB(boolean optionD) {
        this.optionD = optionD;
        return this;
    }

    /*
     * Flags the network-manager grant sets by name. The entry flag is optionA, the one that
     * grantBasic sets; add, edit and delete are kept apart.
     */
    private boolean addEnabled;
    private boolean editEnabled;
    private boolean deleteEnabled;

    /**
     * Writes optionA, so a later setOptionA(false) also turns isEnabled and getEnabled off.
     */
    public GoodsManagePermission setEnabled(boolean enabled) {
        return setOptionA(enabled);
    }

    public boolean isEnabled() {
        return optionA;
    }

    /** Same as {@link #isEnabled()}. */
    public boolean getEnabled() {
        return optionA;
    }

    public GoodsManagePermission setAddEnabled(boolean addEnabled) {
        this.addEnabled = addEnabled;
        return this;
    }

    public boolean isAddEnabled() {
        return addEnabled;
    }

    public GoodsManagePermission setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
        return this;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public GoodsManagePermission setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
        return this;
    }
}
