/*
 * Holds one address record of a store, mapped by Gson from snake_case keys and carried between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order with the same types, because a Parcel holds no field names.
 * CREATOR is how Android rebuilds instances from that data.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ShopAddressModel implements Parcelable {

    @SerializedName("id")
    public long id;

    public String type;

    @SerializedName("contact_name")
    public String contactName;

    @SerializedName("region_id")
    public long regionId;

    @SerializedName("area")
    public String area;

    @SerializedName("address")
    public String address;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("is_default")
    public int isDefault;

    @SerializedName("is_return")
    public int isReturn;

    @SerializedName("is_invoice")
    public int isInvoice;

    @SerializedName("is_return_default")
    public int isReturnDefault;

    @SerializedName("is_invoice_default")
    public int isInvoiceDefault;

    @SerializedName("area_code")
    public String areaCode;

    @SerializedName("telephone")
    public String telephone;

    @SerializedName("extension_number")
    public String extensionNumber;

    @SerializedName("country_index")
    public int countryIndex;
    @SerializedName("country_code")
    public String countryCode;

    public String province;
    public String city;

    /**
     * Field initializers run through the no-argument constructor, so these stay false when the
     * JSON lacks them.
     */
    public boolean showSelect = false;
    public boolean isSelect = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. A field added here must be read at the same
        // position in ShopAddressModel(Parcel), or every later read takes the wrong value.
        dest.writeLong(this.id);
        dest.writeString(this.type);
        dest.writeString(this.contactName);
        dest.writeLong(this.regionId);
        dest.writeString(this.area);
        dest.writeString(this.address);
        dest.writeString(this.mobile);
        dest.writeInt(this.isDefault);
        dest.writeInt(this.isReturn);
        dest.writeInt(this.isInvoice);
        dest.writeInt(this.isReturnDefault);
        dest.writeInt(this.isInvoiceDefault);
        dest.writeString(this.areaCode);
        dest.writeString(this.telephone);
        dest.writeString(this.extensionNumber);
        dest.writeInt(this.countryIndex);
        dest.writeString(this.countryCode);
        dest.writeString(province);
        dest.writeString(city);
        // Booleans go out as one byte, 1 or 0, and the reader turns any non-zero byte back into
        // true.
        dest.writeByte(showSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
    }

    public ShopAddressModel() {
    }

    protected ShopAddressModel(Parcel in) {
        this.id = in.readLong();
        this.type = in.readString();
        this.contactName = in.readString();
        this.regionId = in.readLong();
        this.area = in.readString();
        this.address = in.readString();
        this.mobile = in.readString();
        this.isDefault = in.readInt();
        this.isReturn = in.readInt();
        this.isInvoice = in.readInt();
        this.isReturnDefault = in.readInt();
        this.isInvoiceDefault = in.readInt();
        this.areaCode = in.readString();
        this.telephone = in.readString();
        this.extensionNumber = in.readString();
        this.countryIndex = in.readInt();
        this.countryCode = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.showSelect = in.readByte() != 0;
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to unmarshal the class. createFromParcel defers
     * to the Parcel constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<ShopAddressModel> CREATOR = new Parcelable.Creator<ShopAddressModel>() {
        @Override
        public ShopAddressModel createFromParcel(Parcel source) {
            return new ShopAddressModel(source);
        }

        @Override
        public ShopAddressModel[] newArray(int size) {
            return new ShopAddressModel[size];
        }
    };
}
