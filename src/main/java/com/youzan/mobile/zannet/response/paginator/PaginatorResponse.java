/*
 * Holds one page of items together with its paging data, both filled by Gson from the "items" and
 * "paginator" keys.
 */
package com.youzan.mobile.zannet.response.paginator;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 带有分页信息的列表响应对象
 */
@Keep
public class PaginatorResponse<E> {

    @SerializedName("items")
    private List<E> items;

    @SerializedName("paginator")
    private Paginator paginator;

    public List<E> getItems() {
        return items;
    }

    public Paginator getPaginator() {
        return paginator;
    }

    /**
     * Treats the pages so far as covering page times pageSize entries. Example: page 2, size 20,
     * total 45 gives 40 < 45, so true. Without paginator data it returns false.
     */
    public boolean hasNext() {
        return paginator != null
                && paginator.getPage() * paginator.getPageSize() < paginator.getTotalCount();
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    public void setPaginator(Paginator paginator) {
        this.paginator = paginator;
    }
}
