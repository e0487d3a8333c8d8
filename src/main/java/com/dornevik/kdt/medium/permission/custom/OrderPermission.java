package com.dornevik.kdt.medium.permission.custom;

public class OrderPermission {
    private boolean orderView;
    private boolean orderEdit;
    private boolean orderExport;

    private boolean orderManage;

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
