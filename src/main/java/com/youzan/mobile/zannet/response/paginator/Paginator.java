package com.youzan.mobile.zannet.response.paginator;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Where a page of a list stands: its number (from 1), its size and the count of all items.
 */
@Keep
public class Paginator {

    @SerializedName("page")
    private int page;

    @SerializedName("page_size")
    private int pageSize;

    @SerializedName("total_count")
    private int totalCount;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
