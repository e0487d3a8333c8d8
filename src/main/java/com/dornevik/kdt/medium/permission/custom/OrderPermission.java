package com.dornevik.kdt.medium.permission.custom;

public class OrderPermission {
    private boolean orderView;
    private boolean orderEdit;
    private boolean orderExport;

    private boolean orderManage;

    /** Set on its own (finance, pre-sales roles) for order access without the basic grant. */
    private boolean enabled;

    public OrderPermission setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Order access that was switched on without the edit right: closing, price change and
     * sending goods are then off.
     */
    public boolean isRestricted() {
        return enabled && !orderEdit;
    }

    public boolean isOrderManage() {
        return orderManage;
    }

    /**
     * Leaves orderManage unchanged; only setOrderManage sets it.
     */
    public void grantBasic() {
        this.orderView = true;
        this.orderEdit = true;
        this.orderExport = true;
    }

    public OrderPermission setOrderManage(boolean orderManage) {
        this.orderManage = orderManage;
        return this;
    }
}
