/*
 * Holds one gallery list entry, filled from JSON by Gson and passed between Android components as
 * a Parcelable. Gson sets the private fields directly using the @SerializedName keys, so the
 * getters and setters only expose those fields to other code. writeToParcel and the Parcel
 * constructor must handle the same thirteen fields in the same order.
 */
package com.dornevik.kdt.business.marketing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GalleryListItem implements Parcelable{
    /**
     * The JSON key "id" goes into brochureId, so code that needs the id must call getBrochureId.
     */
    @SerializedName("id")
    private String brochureId;
    @SerializedName("kdt_id")
    private String kdtId;
    private String alias;
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("third_title")
    private String thirdTitle;
    private String background;
    @SerializedName("show_type")
    private int showType;
    @SerializedName("show_title")
    private String showTitle;
    /**
     * Kept as the raw int from the JSON; nothing in this class turns it into a boolean.
     */
    @SerializedName("is_delete")
    private int isDelete;
    @SerializedName("create_time")
    private String createTime;
    /**
     * Filled from the "goods_ids" array and stays null when the JSON has no such key.
     */
    @SerializedName("goods_ids")
    private List<String> goodsIds;

    private String url;

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public String getBrochureId() {
        return brochureId;
    }

    public void setBrochureId(String brochureId) {
        this.brochureId = brochureId;
    }

    public String getKdtId() {
        return kdtId;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getThirdTitle() {
        return thirdTitle;
    }

    public void setThirdTitle(String thirdTitle) {
        this.thirdTitle = thirdTitle;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<String> getGoodsIds() {
        return goodsIds;
    }

    public void setGoodsIds(List<String> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brochureId);
        dest.writeString(this.kdtId);
        dest.writeString(this.alias);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.thirdTitle);
        dest.writeString(this.background);
        dest.writeInt(this.showType);
        dest.writeString(this.showTitle);
        dest.writeInt(this.isDelete);
        dest.writeString(this.createTime);
        // writeStringList keeps a null list separate from an empty one, and createStringArrayList
        // in the reader returns null for it.
        dest.writeStringList(this.goodsIds);
        dest.writeString(this.url);
    }

    public GalleryListItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding a field to only one of the two
     * methods misaligns every later value, for example by reading a string where showType's int
     * was written.
     */
    protected GalleryListItem(Parcel in) {
        this.brochureId = in.readString();
        this.kdtId = in.readString();
        this.alias = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.thirdTitle = in.readString();
        this.background = in.readString();
        this.showType = in.readInt();
        this.showTitle = in.readString();
        this.isDelete = in.readInt();
        this.createTime = in.readString();
        this.goodsIds = in.createStringArrayList();
        this.url = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR by name to rebuild single items
     * and typed arrays from a Parcel.
     */
    public static final Creator<GalleryListItem> CREATOR = new Creator<GalleryListItem>() {
        @Override
        public GalleryListItem createFromParcel(Parcel source) {
            return new GalleryListItem(source);
        }

        @Override
        public GalleryListItem[] newArray(int size) {
            return new GalleryListItem[size];
        }
    };
}
