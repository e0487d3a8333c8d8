/*
 * Holds ECard settings such as validity, title, colour, service phone, instructions and activation
 * rules, mapped by Gson from snake_case keys and carried across Android components as a
 * Parcelable. Values go into the Parcel in one fixed order with no names, so any added field must
 * sit at the same position in both writeToParcel and the Parcel constructor.
 */
package com.dornevik.kdt.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ECardEntity implements Parcelable {
    @SerializedName("validity_type")
    public int validityType;
    @SerializedName("item_validity_day")
    public int itemValidityDay;
    /**
     * The JSON key is spelled update_we_chat_bag while the field is updateWechatBag; only the
     * annotation ties them, so the field can be renamed but the key string must stay as is.
     */
    @SerializedName("update_we_chat_bag")
    public boolean updateWechatBag;
    @SerializedName("card_color")
    public String cardColor;
    @SerializedName("card_title")
    public String cardTitle;
    @SerializedName("use_address")
    public String useAddres;
    @SerializedName("card_service_tel_code")
    public String cardServiceTelCode;
    @SerializedName("card_service_tel")
    public String cardServiceTel;
    @SerializedName("instructions")
    public String instructions;
    @SerializedName("item_validity_end")
    public String itemValidityEnd;
    @SerializedName("item_validity_start")
    public String itemValidityStart;
    @SerializedName("effective_delay_hours")
    public int effectiveDelayHours;
    @SerializedName("effective_type")
    public int effectiveType;
    @SerializedName("holidays_available")
    public boolean holidaysAvailable;
    @SerializedName("code_type")
    public int codeType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.validityType);
        dest.writeInt(this.itemValidityDay);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.updateWechatBag ? (byte) 1 : (byte) 0);
        dest.writeString(this.cardColor);
        dest.writeString(this.cardTitle);
        dest.writeString(this.useAddres);
        dest.writeString(this.cardServiceTelCode);
        dest.writeString(this.cardServiceTel);
        dest.writeString(this.instructions);
        dest.writeString(this.itemValidityEnd);
        dest.writeString(this.itemValidityStart);
        dest.writeInt(this.effectiveDelayHours);
        dest.writeInt(this.effectiveType);
        dest.writeByte(this.holidaysAvailable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.codeType);
    }

    /**
     * Reads must mirror writeToParcel exactly; for example effectiveDelayHours is the twelfth
     * value written, so it must be the twelfth value read here.
     */
    public ECardEntity(Parcel in) {
        this.validityType = in.readInt();
        this.itemValidityDay = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1 written for true above.
        this.updateWechatBag = in.readByte() != 0;
        this.cardColor = in.readString();
        this.cardTitle = in.readString();
        this.useAddres = in.readString();
        this.cardServiceTelCode = in.readString();
        this.cardServiceTel = in.readString();
        this.instructions = in.readString();
        this.itemValidityEnd = in.readString();
        this.itemValidityStart = in.readString();
        this.effectiveDelayHours = in.readInt();
        this.effectiveType = in.readInt();
        this.holidaysAvailable = in.readByte() != 0;
        this.codeType = in.readInt();
    }

    public static final Parcelable.Creator<ECardEntity> CREATOR = new Parcelable.Creator<ECardEntity>() {
        @Override
        public ECardEntity createFromParcel(Parcel source) {
            return new ECardEntity(source);
        }

        @Override
        public ECardEntity[] newArray(int size) {
            return new ECardEntity[size];
        }
    };
}
