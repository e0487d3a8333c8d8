/*
 * Holds one gallery entry decoded by Gson, with private fields reached through plain getters and
 * setters, and passes it between Android components as a Parcelable. Gson fills the fields by
 * their @SerializedName keys, so the JSON key id lands in brochureId, while alias, title,
 * background and url use their own names. writeToParcel and the Parcel constructor walk all
 * thirteen fields in the same order. That order is the parcel's layout, so both methods must
 * change together.
 */
package com.dornevik.kdt.business.marketing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GalleryListItem implements Parcelable {
    /**
     * Filled from the JSON key id. The accessors keep the name brochureId, so only this annotation
     * ties the two together.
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
     * An int, not a boolean: Gson copies the JSON number unchanged, and callers interpret its
     * values themselves.
     */
    @SerializedName("is_delete")
    private int isDelete;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("goods_ids")
    private List<String> goodsIds;
    private String url;

    /**
     * Gives Gson a no-arg constructor; every field starts as null or 0.
     */
    public GalleryListItem() {
    }

    public String getAlias() {
        return alias;
    }

    public String getBackground() {
        return background;
    }

    public String getBrochureId() {
        return brochureId;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the held list itself, not a copy, so changes made through it alter this item. It is
     * null when the JSON had no goods_ids.
     */
    public List<String> getGoodsIds() {
        return goodsIds;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public String getKdtId() {
        return kdtId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public int getShowType() {
        return showType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThirdTitle() {
        return thirdTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBrochureId(String brochureId) {
        this.brochureId = brochureId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGoodsIds(List<String> goodsIds) {
        this.goodsIds = goodsIds;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThirdTitle(String thirdTitle) {
        this.thirdTitle = thirdTitle;
    }

    public void setTitle(String title) {
        this.title = title;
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
        // writeStringList records a null list differently from an empty one, and
        // createStringArrayList turns that mark back into null, so a missing goodsIds survives the
        // round trip.
        dest.writeStringList(this.goodsIds);
        dest.writeString(this.url);
    }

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
        // Builds a fresh ArrayList, so after unparceling, the item no longer shares its list with
        // the sender.
        this.goodsIds = in.createStringArrayList();
        this.url = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild items, and arrays of items,
     * from a Parcel.
     */
    public static final Parcelable.Creator<GalleryListItem> CREATOR = new Parcelable.Creator<GalleryListItem>() {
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
