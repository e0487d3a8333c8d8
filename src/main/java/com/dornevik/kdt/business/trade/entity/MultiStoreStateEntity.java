/*
 * Carries five Gson-mapped fields, two strings and three ints, that can also be passed through a
 * Parcel. CREATOR rebuilds an instance with the protected Parcel constructor from the data
 * writeToParcel wrote.
 */
package com.dornevik.kdt.business.trade.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MultiStoreStateEntity implements Parcelable{

    @SerializedName("default_offline_id")
    public String defaultOfflineId;
    @SerializedName("id")
    public String id;
    @SerializedName("separate_price")
    public int separatePrice;
    @SerializedName("separate_stock")
    public int separateStock;
    @SerializedName("status")
    public int status;


    /**
     * Reads the two strings and then the three ints in exactly the order writeToParcel writes
     * them; adding or reordering a field means changing both methods together, or values land in
     * the wrong fields.
     */
    protected MultiStoreStateEntity(Parcel in) {
        defaultOfflineId = in.readString();
        id = in.readString();
        separatePrice = in.readInt();
        separateStock = in.readInt();
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultOfflineId);
        dest.writeString(id);
        dest.writeInt(separatePrice);
        dest.writeInt(separateStock);
        dest.writeInt(status);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; newArray only allocates an array of nulls.
     */
    public static final Creator<MultiStoreStateEntity> CREATOR = new Creator<MultiStoreStateEntity>() {
        @Override
        public MultiStoreStateEntity createFromParcel(Parcel in) {
            return new MultiStoreStateEntity(in);
        }

        @Override
        public MultiStoreStateEntity[] newArray(int size) {
            return new MultiStoreStateEntity[size];
        }
    };
}
