/*
 * Holds one certification record that Gson fills from snake_case JSON keys, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same 22
 * fields in one fixed order. The CREATOR rebuilds instances through that constructor.
 */
package com.dornevik.kdt.business.team.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CertificationDetailModel implements Parcelable{

    @SerializedName("kdt_id")
    public String kdtId;

    @SerializedName("status")
    public int status;

    @SerializedName("notice")
    public String notice;

    @SerializedName("comments")
    public String comments;

    @SerializedName("failed_reason")
    public String failedReason;

    @SerializedName("checked_result")
    public String checkedResult;

    /**
     * Held as a long, unlike createdTime and updatedTime, which arrive as strings.
     */
    @SerializedName("checked_time")
    public long checkedTime;

    @SerializedName("cp_account_id")
    public String cpAccountId;

    @SerializedName("cert_type")
    public int certType;

    @SerializedName("id_card_no")
    public String idCardNo;

    @SerializedName("id_card_name")
    public String idCardName;

    @SerializedName("id_card_type")
    public int idCardType;

    @SerializedName("company_name")
    public String companyName;

    @SerializedName("id_card_front_photo_uri")
    public String idCardFrontPhotoUri;

    @SerializedName("id_card_back_photo_uri")
    public String idCardBackPhotoUri;

    @SerializedName("business_license")
    public String businessLicense;

    @SerializedName("business_license_photo_uri")
    public String businessLicensePhotoUri;

    @SerializedName("weixin_pay_order_no")
    public String weixinPayOrderNo;

    @SerializedName("organization_name")
    public String organizationName;

    @SerializedName("credential_photo_uri")
    public String credentialPhotoUri;

    @SerializedName("created_time")
    public String createdTime;

    @SerializedName("updated_time")
    public String updatedTime;

    /**
     * No-argument constructor so Gson can instantiate the model before setting the fields.
     */
    public CertificationDetailModel(){

    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and numbers, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types here must match the Parcel constructor exactly; a field added to one but
        // not the other shifts every later read.
        dest.writeString(this.kdtId);
        dest.writeInt(this.status);
        dest.writeString(this.notice);
        dest.writeString(this.comments);
        dest.writeString(this.failedReason);
        dest.writeString(this.checkedResult);
        dest.writeLong(this.checkedTime);
        dest.writeString(this.cpAccountId);
        dest.writeInt(this.certType);
        dest.writeString(this.idCardNo);
        dest.writeString(this.idCardName);
        dest.writeInt(this.idCardType);
        dest.writeString(this.companyName);
        dest.writeString(this.idCardFrontPhotoUri);
        dest.writeString(this.idCardBackPhotoUri);
        dest.writeString(this.businessLicense);
        dest.writeString(this.businessLicensePhotoUri);
        dest.writeString(this.weixinPayOrderNo);
        dest.writeString(this.organizationName);
        dest.writeString(this.credentialPhotoUri);
        dest.writeString(this.createdTime);
        dest.writeString(this.updatedTime);
    }

    /**
     * Reads in the same order writeToParcel writes, e.g. after the writeLong of checkedTime comes
     * readLong, not readInt.
     */
    protected CertificationDetailModel(Parcel in) {
        this.kdtId = in.readString();
        this.status = in.readInt();
        this.notice = in.readString();
        this.comments = in.readString();
        this.failedReason = in.readString();
        this.checkedResult = in.readString();
        this.checkedTime = in.readLong();
        this.cpAccountId = in.readString();
        this.certType = in.readInt();
        this.idCardNo = in.readString();
        this.idCardName = in.readString();
        this.idCardType = in.readInt();
        this.companyName = in.readString();
        this.idCardFrontPhotoUri = in.readString();
        this.idCardBackPhotoUri = in.readString();
        this.businessLicense = in.readString();
        this.businessLicensePhotoUri = in.readString();
        this.weixinPayOrderNo = in.readString();
        this.organizationName = in.readString();
        this.credentialPhotoUri = in.readString();
        this.createdTime = in.readString();
        this.updatedTime = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds instances through the Parcel
     * constructor and sizes typed arrays.
     */
    public static final Creator<CertificationDetailModel> CREATOR = new Creator<CertificationDetailModel>() {
        @Override
        public CertificationDetailModel createFromParcel(Parcel source) {
            return new CertificationDetailModel(source);
        }

        @Override
        public CertificationDetailModel[] newArray(int size) {
            return new CertificationDetailModel[size];
        }
    };
}
