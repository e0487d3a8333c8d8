/*
 * Holds one dated point of fan counts. Under Gson's default naming, the keys read are the field
 * names add, date, fresh and gone, so renaming a field changes the JSON key it binds to.
 */
package com.dornevik.kdt.business.data.entity;

public class FansPoint {
    private int add;
    private long date;
    private int fresh;
    private int gone;

    public int getAdd() {
        return add;
    }

    public long getDate() {
        return date;
    }

    public int getFresh() {
        return fresh;
    }

    public int getGone() {
        return gone;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setFresh(int fresh) {
        this.fresh = fresh;
    }

    public void setGone(int gone) {
        this.gone = gone;
    }
}
