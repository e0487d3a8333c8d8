/*
 * Holds one dated point of interaction counts, decoded by DashBoardInteractDetailItem.getPointList
 * from its point_list text. date has no annotation, so it binds to the key date, and the other
 * three longs bind to their snake_case keys. The order of the fields does not matter to the
 * mapping.
 */
package com.dornevik.kdt.business.data.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class InteractPoint {
    private long date;
    @SerializedName("interact_uv")
    private long interactUv;
    @SerializedName("receive_pv")
    private long receivePv;
    @SerializedName("interact_pv")
    private long interactPv;

    public long getDate() {
        return date;
    }

    public long getInteractPv() {
        return interactPv;
    }

    public long getInteractUv() {
        return interactUv;
    }

    public long getReceivePv() {
        return receivePv;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setInteractPv(long interactPv) {
        this.interactPv = interactPv;
    }

    public void setInteractUv(long interactUv) {
        this.interactUv = interactUv;
    }

    public void setReceivePv(long receivePv) {
        this.receivePv = receivePv;
    }
}
