/*
 * Collects item-list filter settings (category, list type, sort order, stock and sale status,
 * keyword, group) and turns their integer codes into the strings or values a query needs. Maker
 * fills one instance through chained setters, and build hands that same instance back. Parcelable
 * support lets the request pass between Android components, carrying saleStatus and groupId.
 */
package com.youzan.mobile.biz.common.api.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class ItemFilterRequest implements Parcelable {

    public Long categoryId;
    public int listType;
    /**
     * 排序方式
     */
    public String orderBy;
    /**
     * 库存状态
     */
    public int stockStatus;
    /**
     * 上架状态
     */
    public int saleStatus;
    private String keyword;

    public Long groupId;

    /**
     * Maps the stock code to its name: 1 gives OVERSTOCK, 2 gives LACKSTOCK, and 0 or any other
     * code gives null.
     */
    public String getStockStatusName() {
        switch (stockStatus) {
            case 0:
                return null;
            case 2:
                return "LACKSTOCK";
            case 1:
                return "OVERSTOCK";
        }
        return null;
    }

    /**
     * Maps the sale code: 1 gives on_sale, 2 gives sold_out and 3 gives in_stock, while 0 and
     * unknown codes give null.
     */
    public String getSaleStatusName() {
        switch (saleStatus) {
            case 0:
                return null;
            case 1:
                return "on_sale";
            case 3:
                return "in_stock";
            case 2:
                return "sold_out";
        }
        return null;
    }

    @Nullable
    public String getKeyword() {
        return keyword;
    }

    /**
     * Translates the local list type into another code: 3 becomes 1 and 2 becomes 0. Every other
     * value gives null, including the 1 set by Maker.setCategoryId(-1).
     */
    public Integer getListType() {
        switch (listType) {
            case 3:
                return 1;
            case 2:
                return 0;
        }
        return null;
    }

    @Nullable
    public String getGroupIdText() {
        // A null group stays null; otherwise the decimal text is returned, so 42L gives "42".
        return groupId == null ? null : String.valueOf(groupId);
    }

    public interface QueryType {
    }

    public interface Source {
    }

    public interface Type {
    }

    public ItemFilterRequest(){}

    /**
     * Edits request in place, and build returns that same object rather than a copy, so setters
     * called after build still change it.
     */
    public static class Maker {
        public ItemFilterRequest request = new ItemFilterRequest();

        public Maker setRequest(ItemFilterRequest request) {
            this.request = request;
            if (this.request == null) {
                this.request = new ItemFilterRequest();
            }
            return this;
        }

        public Maker setListType(int type) {
            request.listType = type;
            return this;
        }

        public Maker setSaleStatus(int saleStatus) {
            request.saleStatus = saleStatus;
            return this;
        }

        public Maker setCategoryId(Long categoryId) {
            // -1 means no category: listType is forced to 1 and categoryId is stored as null. So
            // setCategoryId(-1L) leaves categoryId null and listType 1, while setCategoryId(5L)
            // stores 5 and keeps the current listType.
            if (categoryId == -1) {
                setListType(1);
            }
            request.categoryId = categoryId == -1 ? null : categoryId;
            return this;
        }

        public ItemFilterRequest build() {
            return request;
        }

        public Maker setGroupId(Long groupId) {
            request.groupId = groupId;
            return this;
        }

        public Maker setOrderBy(String orderBy) {
            request.orderBy = orderBy;
            return this;
        }

        public Maker setKeyword(String keyword) {
            request.keyword = keyword;
            return this;
        }

        public Maker setStockStatus(int stock_status) {
            request.stockStatus = stock_status;
            return this;
        }
    }

    public static final Creator<ItemFilterRequest> CREATOR = new Creator<ItemFilterRequest>() {
        @Override
        public ItemFilterRequest createFromParcel(Parcel in) {
            return new ItemFilterRequest(in);
        }

        @Override
        public ItemFilterRequest[] newArray(int size) {
            return new ItemFilterRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes saleStatus then groupId, and the Parcel constructor must read them back in this
        // same order. writeValue lets a null groupId come back as null.
        parcel.writeInt(saleStatus);
        parcel.writeValue(groupId);
    }

    protected ItemFilterRequest(Parcel in) {
        saleStatus = in.readInt();
        groupId = (Long) in.readValue(Long.class.getClassLoader());
    }
}
