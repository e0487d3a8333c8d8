/*
 * Holds one dated point of bill, express and order counts, decoded by
 * DashBoardOrderDetailItem.getPointList. With no annotations, the JSON keys are the field names
 * bill, date, express and order, so renaming a field breaks the binding.
 */
package com.dornevik.kdt.business.data.entity;

public class OrderPoint {
    private int bill;
    private long date;
    private int express;
    private int order;

    public int getBill() {
        return bill;
    }

    public long getDate() {
        return date;
    }

    public int getExpress() {
        return express;
    }

    public int getOrder() {
        return order;
    }

    public void setBill(int bill) {
        this.bill = bill;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
