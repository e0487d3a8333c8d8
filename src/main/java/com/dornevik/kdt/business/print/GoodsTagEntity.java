/*
 * Holds a goods tag with id, name, type and item number. Gson reads it from JSON through the
 * serialized keys, and it travels between Android components as a Parcelable. It can also be built
 * from a ticket-style group, which fills only the id and name.
 */
package com.dornevik.kdt.business.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.print.service.entity.TicketStyleEntity;

public class GoodsTagEntity implements Parcelable {

    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("item_num")
    public String itemNum;


    /**
     * Copies only the group id and name, so type and itemNum stay null; a null group leaves id at
     * 0 and every string null.
     */
    public GoodsTagEntity(TicketStyleEntity.GroupDTO groupDTO) {
        if (groupDTO != null) {
            this.id = groupDTO.groupId;
            this.name = groupDTO.groupName;
        }
    }

    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                ", name:'" + name + '\'' +
                ", type:'" + type + '\'' +
                ", item_num:" + itemNum +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, type and itemNum in that order; the Parcel constructor reads them back in
     * the same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.itemNum);
    }

    protected GoodsTagEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
        this.itemNum = in.readString();
    }

    public static final Parcelable.Creator<GoodsTagEntity> CREATOR = new Parcelable.Creator<GoodsTagEntity>() {
        @Override
        public GoodsTagEntity createFromParcel(Parcel source) {
            return new GoodsTagEntity(source);
        }

        @Override
        public GoodsTagEntity[] newArray(int size) {
            return new GoodsTagEntity[size];
        }
    };
}
