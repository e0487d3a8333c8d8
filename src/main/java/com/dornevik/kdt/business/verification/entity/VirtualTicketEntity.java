/*
 * Carries one virtual ticket's details (ticket and order numbers, verify time, user, title, price,
 * image, customer and verifier), mapped from snake_case JSON keys. It passes between Android
 * components as a Parcelable. All nine fields are strings, written and read in one fixed order,
 * and CREATOR rebuilds instances from a Parcel.
 */
package com.dornevik.kdt.business.verification.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VirtualTicketEntity implements Parcelable {
    @SerializedName("ticket_no") public String ticketNo;
    /**
     * roderNo receives the order_no value, so code that needs the order number reads this field.
     */
    @SerializedName("order_no") public String roderNo;
    @SerializedName("verify_time") public String verifyTime;
    @SerializedName("user_id") public String userId;
    @SerializedName("title") public String title;
    @SerializedName("pay_price") public String payPrice;
    @SerializedName("image_url") public String imageUrl;
    @SerializedName("customer_name") public String customerName;
    @SerializedName("verify_person") public String verifyPerson;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written back to back with no tags, so the constructor must read them in
        // exactly this order. writeString and readString carry null through as null.
        dest.writeString(this.ticketNo);
        dest.writeString(this.roderNo);
        dest.writeString(this.verifyTime);
        dest.writeString(this.userId);
        dest.writeString(this.title);
        dest.writeString(this.payPrice);
        dest.writeString(this.imageUrl);
        dest.writeString(this.customerName);
        dest.writeString(this.verifyPerson);
    }

    /**
     * Only this Parcel constructor is declared, so the class has no no-argument constructor.
     */
    protected VirtualTicketEntity(Parcel in) {
        this.ticketNo = in.readString();
        this.roderNo = in.readString();
        this.verifyTime = in.readString();
        this.userId = in.readString();
        this.title = in.readString();
        this.payPrice = in.readString();
        this.imageUrl = in.readString();
        this.customerName = in.readString();
        this.verifyPerson = in.readString();
    }

    public static final Parcelable.Creator<VirtualTicketEntity> CREATOR = new Parcelable
            .Creator<VirtualTicketEntity>() {
        @Override
        public VirtualTicketEntity createFromParcel(Parcel source) {
            return new VirtualTicketEntity(source);
        }

        @Override
        public VirtualTicketEntity[] newArray(int size) {
            return new VirtualTicketEntity[size];
        }
    };

}
